// Stand-in for the UC Game SDK (a sign-in and billing service): which SDK features the game turns on.
package cn.uc.gamesdk.info;

public class FeatureSwitch {
    private final boolean first;
    private final boolean second;

    public FeatureSwitch(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }

    public String toString() {
        return "[" + first + "," + second + "]";
    }
}

// Stand-in for the UC Game SDK (a sign-in and billing service): the screen setting used.
package cn.uc.gamesdk;

public enum UCOrientation {
    PORTRAIT
}

// Stand-in for the UC Game SDK (a sign-in and billing service): the float button can't be created.
package cn.uc.gamesdk;

public class UCFloatButtonCreateException extends Exception {
    public UCFloatButtonCreateException(String message) {
        super(message);
    }
}

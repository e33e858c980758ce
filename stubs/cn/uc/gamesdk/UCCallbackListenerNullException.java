// Stand-in for the UC Game SDK (a sign-in and billing service): thrown where a listener is missing.
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
    public UCCallbackListenerNullException(String message) {
        super(message);
    }
}

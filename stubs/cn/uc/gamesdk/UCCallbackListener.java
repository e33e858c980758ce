// Stand-in for the UC Game SDK (a sign-in and billing service): the SDK's answer to a call.
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {
    void callback(int code, T data);
}

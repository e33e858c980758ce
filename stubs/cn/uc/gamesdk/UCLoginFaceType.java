// Stand-in for the UC Game SDK (a sign-in and billing service): the login setting used.
package cn.uc.gamesdk;

public enum UCLoginFaceType {
    USE_WIDGET
}

// Stand-in for the UC Game SDK (a sign-in and billing service): the log setting used.
package cn.uc.gamesdk;

public enum UCLogLevel {
    DEBUG
}

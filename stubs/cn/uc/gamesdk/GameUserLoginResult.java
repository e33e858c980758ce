// Stand-in for the UC Game SDK (a sign-in and billing service): a game account's login result.
package cn.uc.gamesdk;

public class GameUserLoginResult {
    private int loginResult;
    private String sid;

    public void setLoginResult(int loginResult) {
        this.loginResult = loginResult;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}

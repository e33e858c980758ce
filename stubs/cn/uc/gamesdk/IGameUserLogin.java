// Stand-in for the UC Game SDK (a sign-in and billing service): checks a game account's name and password.
package cn.uc.gamesdk;

public interface IGameUserLogin {
    GameUserLoginResult process(String userName, String passWord);
}

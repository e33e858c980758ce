// Stand-in for the UC Game SDK, a sign-in and billing service that is not rebuilt here: it keeps what the
// game hands it, prints each call on one line, signs in without an account screen and answers every
// payment unpaid.
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

import org.json.JSONObject;

public class UCGameSDK {
    private static final UCGameSDK sdk = new UCGameSDK();

    public boolean initialised;
    public GameParamInfo gameParams;
    public UCOrientation orientation;
    public UCLoginFaceType loginFace;
    public UCCallbackListener<String> logoutListener;
    /** null while there is no float button, else "hidden" or "shown at x,y". */
    public String floatButton;
    public PaymentInfo payment;
    public String extendDataType;
    public JSONObject extendData;
    /** What the player answers in the exit dialog: -702 leaves the game, -703 goes on. */
    public int exitAnswer = -702;
    private boolean paid;
    private String sid = "";

    public static UCGameSDK defaultSDK() {
        return sdk;
    }

    private static void print(String call) {
        System.out.println("UCGameSDK." + call);
    }

    private static void check(Object listener) throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException("listener is null");
        }
    }

    public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        check(listener);
        print("setLogoutNotifyListener");
        logoutListener = listener;
    }

    public void setOrientation(UCOrientation orientation) {
        print("setOrientation " + orientation);
        this.orientation = orientation;
    }

    public void setLoginUISwitch(UCLoginFaceType loginFace) {
        print("setLoginUISwitch " + loginFace);
        this.loginFace = loginFace;
    }

    public void initSDK(Context context, UCLogLevel logLevel, boolean debug, GameParamInfo gameParams,
            UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        check(listener);
        print("initSDK " + gameParams + ", logLevel=" + logLevel + ", debug=" + debug);
        this.gameParams = gameParams;
        initialised = true;
        listener.callback(0, "initialised");
    }

    public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        check(listener);
        if (!initialised) {
            print("login: not initialised");
            listener.callback(-10, "not initialised");
            return;
        }
        sid = UUID.randomUUID().toString();
        print("login sid=" + sid);
        listener.callback(0, sid);
    }

    /** The stand-in has no account screen: a game account login signs in as the plain one does. */
    public void login(Activity activity, UCCallbackListener<String> listener, IGameUserLogin gameUserLogin, String title)
            throws UCCallbackListenerNullException {
        login(activity, listener);
    }

    public String getSid() {
        return sid;
    }

    public void logout() throws UCCallbackListenerNullException {
        check(logoutListener);
        print("logout sid=" + sid);
        sid = "";
        logoutListener.callback(0, "logged out");
    }

    public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException, UCFloatButtonCreateException {
        check(listener);
        if (sid.isEmpty()) {
            throw new UCFloatButtonCreateException("nobody is logged in");
        }
        print("createFloatButton");
        floatButton = "hidden";
    }

    public void showFloatButton(Activity activity, int x, int y, boolean visible) throws UCCallbackListenerNullException {
        print("showFloatButton x=" + x + ", y=" + y + ", visible=" + visible);
        if (floatButton != null) {
            floatButton = visible ? "shown at " + x + "," + y : "hidden";
        }
    }

    public void destoryFloatButton(Activity activity) {
        print("destoryFloatButton");
        floatButton = null;
    }

    public void enterUserCenter(Context context, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        check(listener);
        // This stub only reports the code to the listener, whereas the UC SDK opens its user
        // center screen here.
        int code = !initialised ? -10 : sid.isEmpty() ? -11 : 0;
        print("enterUserCenter: " + code);
        listener.callback(code, "user center");
    }

    public void pay(Context context, PaymentInfo payment, UCCallbackListener<OrderInfo> listener)
            throws UCCallbackListenerNullException {
        check(listener);
        print("pay " + payment + (paid ? ": paid" : ": unpaid"));
        this.payment = payment;
        if (paid) {
            listener.callback(0, new OrderInfo(UUID.randomUUID().toString(), payment.getAmount(), 1, "stand-in wallet"));
        } else {
            listener.callback(-500, null);
        }
    }

    public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
        print("exitSDK: " + exitAnswer);
        listener.callback(exitAnswer, "exit dialog");
    }

    public void notifyZone(String zoneName, String roleId, String roleName) {
        print("notifyZone " + zoneName + ", " + roleId + ", " + roleName);
    }

    public void submitExtendData(String type, JSONObject data) {
        print("submitExtendData " + type + " " + data);
        extendDataType = type;
        extendData = data;
    }
}

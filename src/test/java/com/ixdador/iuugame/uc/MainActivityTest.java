/*
 * Robolectric tests that call MainActivity's underscore methods as Unity would, then check what
 * reached the UCGameSDK singleton's public fields, the MyMsgObj messages in UnityPlayer.messages,
 * standard output and the Android log. Both the SDK and the message list are static and are shared
 * by every activity and every test, so launch() clears the messages, and a test that changes
 * exitAnswer or paid puts it back in a finally block. Token checks go to the HTTPS TokenServer
 * named by the token.host property. AsyncTask work runs inline, while results posted to the main
 * thread wait until the test idles the main looper.
 */
package com.ixdador.iuugame.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;

import com.umeng.message.UmengRegistrar;
import com.unity3d.player.UnityPlayer;

import gameserver.TokenServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Holds the host:port that TokenServer.start() returned; it is static, so the server is
     * started once and reused for as long as this class stays loaded.
     */
    private static String tokenHost;
    /**
     * defaultSDK() always returns one static instance, so these fields show what any caller, the
     * activity included, has handed the SDK.
     */
    private final UCGameSDK sdk = UCGameSDK.defaultSDK();
    /**
     * This is the same static list that UnitySendMessage appends to, so it holds every message the
     * activity sends.
     */
    private final List<String> messages = UnityPlayer.messages;
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        if (tokenHost == null) {
            // Started under Android's TLS provider, which Robolectric installs for each test.
            tokenHost = TokenServer.start();
        }
        // Set again before each test because noTokenWhenTheServerRefusesFailsOrIsAway points it at
        // broken hosts, and a later test must still reach the live server.
        System.setProperty("token.host", tokenHost);
        // Runs each AsyncTask's background step on the calling thread, so the network call
        // finishes inside execute(); only its posted result waits for idleMainLooper().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cleared after startup, so each test's exact-list assertions see only the messages that
        // the test itself caused.
        messages.clear();
    }

    /**
     * Sends System.out into a buffer while the call runs and restores the old stream in finally,
     * even when the call throws, then returns the captured text.
     */
    private static String printed(Runnable call) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            call.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }

    /**
     * Idling runs whatever the login posted to the main thread, such as the token check's result,
     * before the test makes its assertions.
     */
    private void login() {
        activity._loginTGameSDK();
        ShadowLooper.idleMainLooper();
    }

    /** The value last sent to Unity's MyMsgObj under this method, null when none was sent. */
    private String sent(String method) {
        String prefix = "MyMsgObj." + method + ": ";
        String value = null;
        // Every message is scanned and the last match is kept, so "Token: a" followed by "Token:
        // b" returns b; a message sent with an empty value returns "", not null.
        for (String message : messages) {
            if (message.startsWith(prefix)) {
                value = message.substring(prefix.length());
            }
        }
        return value;
    }

    @Test
    public void launchRegistersPushAndInitialisesSdk() {
        // A second activity is built inside printed(), because the launch() activity printed its
        // startup output before any capture began.
        String out = printed(() -> Robolectric.buildActivity(MainActivity.class).setup());
        String token = UmengRegistrar.getRegistrationId(activity);
        assertTrue(token.length() > 0);
        assertTrue(out.contains("device_token is:" + token));
        assertTrue(out.contains("PushAgent.onAppStart"));
        assertTrue(sdk.initialised);
        // The exact text comes from GameParamInfo.toString(), so it pins all four values the
        // activity sets, including the feature switch pair.
        assertEquals("cpId=44187, gameId=552343, serverId=0, featureSwitch=[true,false]", sdk.gameParams.toString());
        assertEquals(UCOrientation.PORTRAIT, sdk.orientation);
        assertEquals(UCLoginFaceType.USE_WIDGET, sdk.loginFace);
        assertNotNull(sdk.logoutListener);
        // Only the first log entry under this tag is checked; initSDK calls back with code 0.
        assertTrue(ShadowLog.getLogsForTag("UCGameSDK").get(0).msg.contains("code:0"));
    }

    @Test
    public void initSendsMacAddressPlatformAndVersion() {
        activity._initTGameSDK();
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        // The list must be exact: these three messages in this order, and nothing else.
        assertEquals(Arrays.asList("MyMsgObj.MACAddress: " + wifi.getConnectionInfo().getMacAddress(),
                "MyMsgObj.PF: androiduc", "MyMsgObj.VersonCode: 1.2.0.CN.AN.UC"), messages);
    }

    @Test
    public void loginSendsTheServersAccountAndShowsTheFloatButton() {
        // The token server speaks HTTPS alone: a sid sent in cleartext gets no account.
        login();
        String openId = sent("OpenId");
        assertNotNull(openId);
        // The account id comes back both as OpenId and as Token. TokenCheckTask keeps it and the
        // nickname in static fields, which the buy test later reads for roleId and roleName.
        assertEquals(openId, sent("Token"));
        assertEquals(openId, MainActivity.TokenCheckTask.OpenId);
        assertEquals("player" + openId, MainActivity.TokenCheckTask.NickName);
        // The float button must be both created and shown at 100,50; a button that was created but
        // not shown would read "hidden".
        assertEquals("shown at 100,50", sdk.floatButton);
    }

    @Test
    public void loginBeforeInitInitialisesAgain() {
        // With the SDK not initialised, login answers -10.
        sdk.initialised = false;
        login();
        assertTrue(sdk.initialised);
        // The -10 answer initialises the SDK again but leads to no account, so no Token message is
        // sent.
        assertNull(sent("Token"));
    }

    @Test
    public void noTokenWhenTheServerRefusesFailsOrIsAway() {
        // The argument carries no token= pair, so TokenServer sees an empty token and answers code
        // 1, which must produce no Token.
        new MainActivity.TokenCheckTask().execute("&sandbox=0");
        ShadowLooper.idleMainLooper();
        assertNull(sent("Token"));
        // The first host has a path outside the server's only context, which the HTTP server
        // answers with 404. On the second, port 1 normally has no listener, so the connection
        // fails.
        for (String host : new String[] {tokenHost + "/nowhere", "127.0.0.1:1"}) {
            System.setProperty("token.host", host);
            login();
            // Passing the host as the assertion message names the case that failed.
            assertNull(host, sent("Token"));
        }
    }

    @Test
    public void logoutDestroysTheFloatButtonAndTellsUnity() {
        login();
        // Cleared so that the login's messages don't count and only logout's two messages are
        // compared.
        messages.clear();
        activity._logoutTGameSDK();
        assertNull(sdk.floatButton);
        assertEquals("", sdk.getSid());
        assertEquals(Arrays.asList("MyMsgObj.Logout: ", "MyMsgObj.VersonCode: 1.2.0.CN.AN.UC"), messages);
    }

    @Test
    public void logoutNoticeInitialisesOnMinus10AndLogsOutOnMinus2() {
        sdk.initialised = false;
        // -10 is the code UCGameSDK's login gives when not initialised; the activity's logout
        // listener answers it by initialising.
        sdk.logoutListener.callback(-10, "");
        assertTrue(sdk.initialised);
        login();
        // -2 makes the listener log out, which empties the sid and sends Logout with an empty
        // value.
        sdk.logoutListener.callback(-2, "");
        assertEquals("", sdk.getSid());
        assertEquals("", sent("Logout"));
    }

    @Test
    public void buyPaysForTheOrderAsTheLoggedInRoleAndPrintsOnlyAPaidOrder() throws Exception {
        login();
        // pay() answers -500 while paid is false, so no order line containing ",6.0," may be
        // printed.
        String unpaid = printed(() -> activity._buyTGameSDK("gem", "order-7", "6.0", "{}"));
        assertEquals("customInfo=order-7, serverId=0, roleId=" + MainActivity.TokenCheckTask.OpenId + ", roleName="
                + MainActivity.TokenCheckTask.NickName + ", transactionNumCP=order-7, notifyUrl=null, amount=6.0",
                sdk.payment.toString());
        assertFalse(unpaid.contains(",6.0,"));
        // paid is private and has no setter, so reflection is the only way to reach the branch
        // where pay() calls back with an OrderInfo (amount 6.0, pay way 1).
        Field paid = UCGameSDK.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(sdk, true);
        try {
            String out = printed(() -> activity._buyTGameSDK("gem", "order-8", "6.0", "{}"));
            assertTrue(out.contains(",6.0,1,stand-in wallet"));
        } finally {
            // Reset in finally, so later tests keep getting unpaid answers even if this one fails.
            paid.set(sdk, false);
        }
    }

    @Test
    public void userCenterOpensOrLogsInOrInitialises() {
        login();
        // Logged in, enterUserCenter answers 0.
        assertTrue(printed(activity::_showCenterTGameSDK).contains("enterUserCenter: 0"));
        // After logout the sid is "", so the answer is -11; the activity then logs in again, and
        // the idle step delivers a new Token.
        activity._logoutTGameSDK();
        messages.clear();
        activity._showCenterTGameSDK();
        ShadowLooper.idleMainLooper();
        assertNotNull(sent("Token"));
        // Not initialised gives -10, which leads the activity to initialise.
        sdk.initialised = false;
        activity._showCenterTGameSDK();
        assertTrue(sdk.initialised);
    }

    @Test
    public void openOfficeUrlViewsTheSite() {
        activity._openOfficeUrl();
        // Robolectric records the started intent instead of opening a browser.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.baidu.com", intent.getDataString());
    }

    @Test
    public void escapeAnsweredGoOnKeepsTheGameRunning() {
        login();
        // -703 means go on; -702 is restored in finally because that is the default every other
        // test expects.
        sdk.exitAnswer = -703;
        try {
            activity._escapeTGameSDK();
        } finally {
            sdk.exitAnswer = -702;
        }
        // Going on must leave the float button shown and the activity not finishing.
        assertEquals("shown at 100,50", sdk.floatButton);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void setUserInfoSubmitsTheRoleOnlyWithANumberedZone() {
        // Cleared so that a skipped submission shows up as null rather than as an older value.
        sdk.extendData = null;
        // "s:3" gives zoneId 3, stored as a JSON number; the first string is the role level and
        // the last is the roleId.
        activity._setUserInfo("12", "300", "20", "1", "Hero", "Zone1", "s:3", "u42");
        assertEquals("loginGameRole", sdk.extendDataType);
        assertEquals("{\"roleId\":\"u42\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"zoneId\":3,\"zoneName\":\"Zone1\"}",
                sdk.extendData.toString());
        sdk.extendData = null;
        // "s:" has no number after the colon, so no role is submitted.
        activity._setUserInfo("12", "300", "20", "1", "Hero", "Zone1", "s:", "u42");
        assertNull(sdk.extendData);
    }

    @Test
    public void umengTagsHoldExactlyLevelAndVip() {
        activity._setUmengTag("1", "0");
        activity._setUmengTag("12", "3");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AddTagResult:");
        // Only the newest log entry counts; had the first pair been kept, the insertion-ordered
        // set would read [1, 0, 12, 3].
        assertEquals("status=ok, tags=[12, 3]", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void activityResultOneFinishes() {
        // Result code 2 leaves the activity running; only code 1 finishes it, whatever the request
        // code.
        activity.onActivityResult(0, 2, null);
        assertFalse(activity.isFinishing());
        activity.onActivityResult(0, 1, null);
        assertTrue(activity.isFinishing());
    }
}

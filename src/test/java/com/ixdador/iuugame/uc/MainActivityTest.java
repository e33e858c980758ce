package com.ixdador.iuugame.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;

import com.umeng.message.UmengRegistrar;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final UCGameSDK sdk = UCGameSDK.defaultSDK();
    private MainActivity activity;

    @Before
    public void launch() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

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

    @Test
    public void launchRegistersPushAndInitialisesSdk() {
        String out = printed(() -> Robolectric.buildActivity(MainActivity.class).setup());
        String token = UmengRegistrar.getRegistrationId(activity);
        assertTrue(token.length() > 0);
        assertTrue(out.contains("device_token is:" + token));
        assertTrue(out.contains("PushAgent.onAppStart"));
        assertTrue(sdk.initialised);
        assertEquals("cpId=44187, gameId=552343, serverId=0, featureSwitch=[true,false]", sdk.gameParams.toString());
        assertEquals(UCOrientation.PORTRAIT, sdk.orientation);
        assertEquals(UCLoginFaceType.USE_WIDGET, sdk.loginFace);
        assertNotNull(sdk.logoutListener);
        assertTrue(ShadowLog.getLogsForTag("UCGameSDK").get(0).msg.contains("code:0"));
    }
}

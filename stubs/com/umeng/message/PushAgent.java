// Stand-in for Umeng push, a server that commands devices: registers this device and keeps its tags.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

import java.util.UUID;

public class PushAgent {
    private static PushAgent agent;
    private final TagManager tagManager = new TagManager();

    public static synchronized PushAgent getInstance(Context context) {
        if (agent == null) {
            agent = new PushAgent();
        }
        return agent;
    }

    public void setDebugMode(boolean debug) {
        System.out.println("PushAgent.setDebugMode " + debug);
    }

    public void enable() {
        // The token is made at once and offline, whereas Umeng registers the device with its
        // server in the background.
        UmengRegistrar.registrationId = UUID.randomUUID().toString().replace("-", "");
        System.out.println("PushAgent.enable: device registered");
    }

    public void onAppStart() {
        System.out.println("PushAgent.onAppStart");
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}

// Stand-in for Umeng push, a server that commands devices: this device's registration.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    static String registrationId = "";

    /** The device token that PushAgent.enable() registered, "" before. */
    public static String getRegistrationId(Context context) {
        return registrationId;
    }
}

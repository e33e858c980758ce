// Stand-in for the Unity engine's player: each message to the game is printed and kept in order.
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    /** "gameObject.method: message", in the order they were sent. */
    public static final List<String> messages = new CopyOnWriteArrayList<String>();

    /**
     * Unity delivers this to the named GameObject's method in the scene; this stub only prints and
     * records it.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + ": " + message;
        System.out.println("UnitySendMessage " + line);
        messages.add(line);
    }
}

/*
 * Runs MainActivity as a long-lived host that is driven from standard input. A token server is
 * started unless token.host is already set. AsyncTasks go to one real background thread, and after
 * each reflected call the loop waits for that thread, runs what it posted to the main looper, and
 * then prints any activity the call started. Input ends at end of stream, which ends the test.
 */
package com.ixdador.iuugame.uc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import gameserver.TokenServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start: Robolectric creates MainActivity as Android launches it, then each line of standard input,
 * "method arg…", is called on it by name with String arguments, as the game's Unity scripts do.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    @Test
    public void play() throws Exception {
        // A token.host given from outside is kept, so the host can be pointed at another server.
        if (System.getProperty("token.host") == null) {
            System.setProperty("token.host", TokenServer.start());
        }
        ExecutorService background = Executors.newSingleThreadExecutor();
        // A real single background thread is used here, unlike the inline executor in
        // MainActivityTest, so token checks run off the main thread.
        ShadowPausedAsyncTask.overrideExecutor(background);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // For example, "_buyTGameSDK gem order-7 6.0 {}" gives the method _buyTGameSDK and
            // four String arguments. Arguments can't contain spaces, and a blank line splits to
            // [""] and is skipped.
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            Object[] args = Arrays.copyOfRange(words, 1, words.length);
            Method method;
            try {
                // Only a method declared on MainActivity itself, private ones included, with
                // exactly that many String parameters, is found.
                method = MainActivity.class.getDeclaredMethod(words[0],
                        Collections.nCopies(args.length, String.class).toArray(new Class<?>[0]));
            } catch (NoSuchMethodException e) {
                System.out.println("UnityHost: MainActivity has no " + words[0] + " with " + args.length + " arguments");
                continue;
            }
            System.out.println("UnityHost: " + line.trim());
            method.setAccessible(true);
            // An exception thrown by the method comes back wrapped in InvocationTargetException,
            // and since play() rethrows it, the loop ends.
            method.invoke(activity, args);
            // An empty task on the single thread finishes only after every task queued before it,
            // so the call's background work is done before the main looper is idled.
            background.submit(() -> { }).get();
            ShadowLooper.idleMainLooper();
            // Each call pops one started intent; if a call starts two, the second is printed after
            // the next line.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                System.out.println("UnityHost: Android starts " + started.getAction() + " " + started.getDataString());
            }
        }
    }
}

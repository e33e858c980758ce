// Stand-in for the Unity engine's activity: a plain Activity for the game's activity to extend.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty here, whereas Unity's activity creates and runs the player view.
 */
public class UnityPlayerActivity extends Activity {
}

package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player activity, which is not served: a plain activity. The
 * engine itself, which would render the game here, is not rebuilt.
 */
public class UnityPlayerActivity extends Activity {
}

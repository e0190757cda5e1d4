package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Stand-in for Firebase's Unity messaging activity, which is not served: the Unity player activity
 * with nothing added.
 */
public class MessagingUnityPlayerActivity extends UnityPlayerActivity {
}

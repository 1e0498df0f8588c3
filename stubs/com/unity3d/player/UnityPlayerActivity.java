/*
 * Stand-in for Unity's UnityPlayerActivity, which the Unity engine provides. Its onCreate makes
 * the activity Unity's current one. adjustValue hands its argument back unchanged: the stand-in
 * decodes nothing.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }

    public static String adjustValue(String value) {
        return value;
    }
}

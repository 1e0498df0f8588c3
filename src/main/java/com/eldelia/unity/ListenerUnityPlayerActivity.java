/*
 * The game's launcher activity: Unity's player activity, running its listeners' onCreate and
 * onResume from its own.
 */
package com.eldelia.unity;

import android.os.Bundle;

import com.eldelia.firebase.inappmessaging.FIAMUnityPlayerActivityListener;
import com.unity3d.player.UnityPlayerActivity;

public class ListenerUnityPlayerActivity extends UnityPlayerActivity {

    /**
     * Fixed when the activity is built; each entry is called in array order on every onCreate and
     * onResume, so a resume after a pause reaches them again.
     */
    private final UnityActivityListener[] listeners = { new FIAMUnityPlayerActivityListener() };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The super call comes first, so each listener runs after Unity's player activity has
        // finished its own creation.
        super.onCreate(savedInstanceState);
        for (UnityActivityListener listener : listeners) {
            listener.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (UnityActivityListener listener : listeners) {
            listener.onResume();
        }
    }
}

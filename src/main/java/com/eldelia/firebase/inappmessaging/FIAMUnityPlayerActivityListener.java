/*
 * Keeps one FIAMClickListener per activity listener and makes it the only click listener on the
 * shared FirebaseInAppMessaging instance each time the activity resumes. The listener is built in
 * onCreate and rebuilt in onResume if still null, so registration never receives null.
 */
package com.eldelia.firebase.inappmessaging;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.eldelia.unity.UnityActivityListener;
import com.unity3d.player.UnityPlayerActivity;

public class FIAMUnityPlayerActivityListener extends UnityActivityListener {

    private static final String PLUGIN_TAG = "FIAMUnityPlayerActivityListener";

    FIAMClickListener listener = null;

    public FIAMUnityPlayerActivityListener() {

    }

    @Override
    public void onCreate(final Bundle b) {
        Log.d(UnityPlayerActivity.adjustValue("28392C2C3B0F0E110B3E1C0C180B1326060607060415172D0E16060B1E0813"), "onCreate - ");

        listener = new FIAMClickListener();
    }

    @Override
    public void onResume() {
        Log.d(UnityPlayerActivity.adjustValue("28392C2C3B0F0E110B3E1C0C180B1326060607060415172D0E16060B1E0813"), "onResume - ");

        if(listener == null){
            listener = new FIAMClickListener();
        }

        // Clearing first means repeated resumes never stack duplicate listeners, but it also drops
        // any listener registered elsewhere.
        FirebaseInAppMessaging.getInstance().removeAllListeners();
        FirebaseInAppMessaging.getInstance().addClickListener(listener);
    }
}

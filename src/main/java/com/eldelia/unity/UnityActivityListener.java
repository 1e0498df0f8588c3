/*
 * A listener that ListenerUnityPlayerActivity runs from its own onCreate and onResume.
 */
package com.eldelia.unity;

import android.os.Bundle;

public abstract class UnityActivityListener {

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }
}

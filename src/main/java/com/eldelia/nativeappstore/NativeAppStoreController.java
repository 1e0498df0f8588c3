/*
 * Opens a store page by firing a view Intent on the UI thread of the activity captured at
 * construction. The argument is parsed directly as the Intent's data URI.
 */
package com.eldelia.nativeappstore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class NativeAppStoreController
{
    /**
     * Captured once, so a controller keeps using this activity even if Unity's current activity
     * changes later.
     */
    private Activity activity = UnityPlayer.currentActivity;

    public NativeAppStoreController()
    {
    }

    public void OpenAppInStore(final String storeUri)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(UnityPlayerActivity.adjustValue("0F1E09130108034B1B0004080F1A4F060606071F034F38282232"));
                intent.setData(Uri.parse(storeUri));
                activity.startActivity(intent);
            }
        });
    }
}

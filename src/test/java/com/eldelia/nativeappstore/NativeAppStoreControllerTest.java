/*
 * Checks that OpenAppInStore starts its intent on the activity that was current when the
 * controller was built, even after UnityPlayer.currentActivity is changed.
 */
package com.eldelia.nativeappstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.eldelia.unity.ListenerUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAppStoreControllerTest {

    @Test
    public void opensTheUriOnTheActivityCapturedAtConstruction() {
        Activity launcher = Robolectric.buildActivity(ListenerUnityPlayerActivity.class).setup().get();
        NativeAppStoreController controller = new NativeAppStoreController();
        // Swapping the current activity after construction shows that the call does not look the
        // activity up again.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();

        controller.OpenAppInStore("market://details?id=com.example.game");

        Intent started = shadowOf(launcher).getNextStartedActivity();
        // The expected action is compared as adjustValue returns it, and the URI is passed through
        // unchanged.
        assertEquals(UnityPlayerActivity.adjustValue("0F1E09130108034B1B0004080F1A4F060606071F034F38282232"), started.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.game"), started.getData());
        // The activity swapped in afterwards must have started nothing.
        assertNull(shadowOf(UnityPlayer.currentActivity).getNextStartedActivity());
    }
}

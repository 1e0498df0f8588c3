/*
 * Checks that UnityFIAMManager copies two manifest meta-data flags into FirebaseInAppMessaging,
 * and that a click reaches the callback Unity sets. The messaging instance and UnityFIAMManager's
 * callback field are static and outlive each test. setUp therefore resets both before it launches
 * ListenerUnityPlayerActivity, whose listeners run on the activity's create and resume.
 */
package com.eldelia.firebase.inappmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.eldelia.unity.ListenerUnityPlayerActivity;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.CampaignMetadata;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityFIAMManagerTest {

    /**
     * getInstance hands every test the same object, so listeners and settings from one test are
     * still set in the next unless setUp clears them.
     */
    private final FirebaseInAppMessaging messaging = FirebaseInAppMessaging.getInstance();
    private final List<FIAMDisplayMessage> clicks = new ArrayList<>();
    private ActivityController<ListenerUnityPlayerActivity> launcher;

    @Before
    public void setUp() {
        messaging.removeAllListeners();
        messaging.setMessagesSuppressed(false);
        messaging.setAutomaticDataCollectionEnabled(false);
        // Without this, a callback set by an earlier test would still receive clicks.
        UnityFIAMManager.fiamNotificationCallback = null;
        // setup() drives create, start and resume, so the launcher's listeners have run before the
        // test body starts.
        launcher = Robolectric.buildActivity(ListenerUnityPlayerActivity.class).setup();
    }

    @Test
    public void manifestFlagsSwitchSuppressionAndDataCollectionOn() {
        Activity activity = launcher.get();
        Bundle metaData = new Bundle();
        metaData.putBoolean(UnityPlayerActivity.adjustValue("1D051D130B12143A1B00111D11030414161309190306310E093A131E0001001B0F040D"), true);
        metaData.putBoolean(UnityPlayerActivity.adjustValue("0F1C010E193E0E0B131E0000041D1206021B001732050F15063A11011C01040D150E0A1C"), true);
        // The meta-data is placed on the package info after launch, and it must be there before
        // getFIAMManagerImpl runs for the flags to take effect.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;

        UnityFIAMManager.getFIAMManagerImpl(activity);

        assertTrue(messaging.areMessagesSuppressed());
        assertTrue(messaging.isAutomaticDataCollectionEnabled());
    }

    @Test
    public void noMetaDataChangesNothing() {
        // Calls the two-argument overload, passing the launcher twice; with no meta-data both
        // settings stay at the false that setUp wrote.
        UnityFIAMManager.getFIAMManagerImpl(launcher.get(), launcher.get());

        assertFalse(messaging.areMessagesSuppressed());
        assertFalse(messaging.isAutomaticDataCollectionEnabled());
    }

    /**
     * Plays one click on every listener registered with the shared messaging instance.
     */
    private void click() {
        messaging.clickMessage(new InAppMessage(new CampaignMetadata("winter sale")), new Action("https://example.com/sale"));
    }

    @Test
    public void clickOnADisplayedMessageReachesTheCallbackOnceAfterRepeatedResumes() {
        UnityFIAMManager.getFIAMManagerImpl(launcher.get()).setMessageClickWithActionCallback(clicks::add);
        // A pause and a resume run onResume a second time; the single click must still arrive
        // exactly once.
        launcher.pause().resume();

        click();

        assertEquals(1, clicks.size());
        assertEquals("winter sale", clicks.get(0).campaignName);
        assertEquals("https://example.com/sale", clicks.get(0).actionUrl);
    }

    @Test
    public void clickWithNoCallbackIsDropped() {
        // No callback is set after setUp, so the click must pass through the registered listeners
        // without throwing, and nothing is recorded.
        click();
        assertTrue(clicks.isEmpty());
    }
}

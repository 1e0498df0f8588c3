/*
 * Tests SamsungUtils. isKidsHome decides by which package resolves the home intent.
 * showKidsHomePIN starts a PIN request for result with request code 93, forwards the answer to
 * Unity, and removes the fragment that made the request. Each test starts from a fresh
 * ListenerUnityPlayerActivity, and Unity messages are read from the log tag UnitySendMessage.
 */
package com.eldelia.samsung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.eldelia.unity.ListenerUnityPlayerActivity;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SamsungUtilsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ListenerUnityPlayerActivity.class).setup().get();
    }

    /**
     * Registers a ResolveInfo for an intent with the given action and category, so the package
     * manager resolves that intent to packageName.
     */
    private void setDefaultHome(String packageName) {
        Intent home = new Intent(UnityPlayerActivity.adjustValue("0F1E09130108034B1B0004080F1A4F060606071F034F23202E2B"));
        home.addCategory(UnityPlayerActivity.adjustValue("0F1E09130108034B1B0004080F1A4F0404060B170213174F2F2A3F2B"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Home";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(home, info);
    }

    @Test
    public void kidsHomeIsTheDefaultLauncherOnlyWhenItsPackageResolves() {
        // The package from adjustValue is lower-cased before it is registered; resolving the home
        // intent to it makes isKidsHome true.
        setDefaultHome(UnityPlayerActivity.adjustValue("0D1F004F1D04044B1300141F0E07054904021E5E06080A120F0A1F0B").toLowerCase());
        assertTrue(SamsungUtils.getInstance().isKidsHome(activity));
    }

    @Test
    public void anotherLauncherIsNotKidsHome() {
        setDefaultHome("com.example.launcher");
        assertFalse(SamsungUtils.getInstance().isKidsHome(activity));
    }

    private ShadowActivity.IntentForResult showPin() {
        SamsungUtils.getInstance().showKidsHomePIN(activity);
        // Runs queued main-thread work, so the PIN request has been started before it is read
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // 93 is the request code the PIN request must be started with.
        assertEquals(93, request.requestCode);
        assertEquals("com.sec.kidsplat.parentalcontrol.intent.action.PIN", request.intent.getAction());
        return request;
    }

    private void assertPinResultSent(int resultCode, String expected) {
        // Cleared so that index 0 below is this result's message and not one left from earlier
        // work.
        ShadowLog.clear();
        shadowOf(activity).receiveResult(showPin().intent, resultCode, null);
        // Idled again so the result's handling, the message to Unity and the fragment's removal
        // have all run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The message reads Object.Method(argument), e.g. SamsungPinAgegate.HandleData(SUCCESS)
        // for RESULT_OK.
        assertEquals("SamsungPinAgegate.HandleData(" + expected + ")",
                ShadowLog.getLogsForTag("UnitySendMessage").get(0).msg);
        // After the result, the fragment looked up by its tag is no longer attached.
        assertNull(activity.getFragmentManager().findFragmentByTag(
                UnityPlayerActivity.adjustValue("3D1100121B0F00353B20380C0F0A0D0217")));
    }

    @Test
    public void pinSuccessIsSentToUnityAndTheFragmentRemovesItself() {
        assertPinResultSent(Activity.RESULT_OK, "SUCCESS");
    }

    @Test
    public void cancelledPinIsSentAsFail() {
        // RESULT_CANCELED maps to FAIL, while RESULT_OK maps to SUCCESS.
        assertPinResultSent(Activity.RESULT_CANCELED, "FAIL");
    }
}

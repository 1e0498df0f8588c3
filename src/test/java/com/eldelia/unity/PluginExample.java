/*
 * Drives each plugin once, in turn, against one launcher activity, reading each answer from
 * Robolectric's shadows (the next started activity, the log, files) and printing it. Shadow queues
 * are consumed as they are read, so each step takes the intent it caused before the next step
 * starts another. The order of steps matters for that reason, and because the In-App Messaging
 * step needs meta-data that is set just before it.
 */
package com.eldelia.unity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.eldelia.firebase.inappmessaging.UnityFIAMManager;
import com.eldelia.nativeappstore.NativeAppStoreController;
import com.eldelia.samsung.SamsungUtils;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.CampaignMetadata;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.telvovan.permissionmanager.PermissionFragment;
import com.telvovan.utils.SharedFiles;
import com.telvovan.utils.SharedFilesActivity;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The example: Robolectric plays Android and starts the launcher activity; this class makes the
 * calls that the game's C# scripts make, and prints what comes back. Where Android answers (the
 * home launcher, the PIN screen, the manifest's meta-data, the permission dialog), it plays that
 * part too. No sibling app is installed, so reading a value that is not kept here gets "".
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

    @Test
    public void run() throws Exception {
        // setup() runs create, start and resume, so the launcher's listeners have run before any
        // plugin is called.
        Activity activity = Robolectric.buildActivity(ListenerUnityPlayerActivity.class).setup().get();

        // As NativeAppStoreControllerTest checks, the intent is started on the activity that is
        // current at construction, here the launcher; getNextStartedActivity below pops it from
        // the queue.
        new NativeAppStoreController().OpenAppInStore("market://details?id=com.example.game");
        System.out.println("store page opened: " + shadowOf(activity).getNextStartedActivity().getData());

        // Android's part: the device's launcher answers the home intent.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(UnityPlayerActivity.adjustValue("0F1E09130108034B1B0004080F1A4F060606071F034F23202E2B"))
                        .addCategory(UnityPlayerActivity.adjustValue("0F1E09130108034B1B0004080F1A4F0404060B170213174F2F2A3F2B")),
                home);
        // The home intent resolves to a package other than the one isKidsHome looks for, so this
        // prints false.
        System.out.println("Kids Home is the default launcher: " + SamsungUtils.getInstance().isKidsHome(activity));

        SamsungUtils.getInstance().showKidsHomePIN(activity);
        // Runs queued main-thread work, so the PIN request has been started before it is taken
        // from the queue.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pin = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answers RESULT_OK with no data, which SamsungUtilsTest shows reaches Unity as SUCCESS;
        // the log was not cleared, so get(0) is the run's first UnitySendMessage entry.
        shadowOf(activity).receiveResult(pin, Activity.RESULT_OK, null);
        System.out.println("PIN asked with " + pin.getAction() + "; Unity got "
                + ShadowLog.getLogsForTag("UnitySendMessage").get(0).msg);

        // Android's part: the game's manifest switches both In-App Messaging flags on.
        Bundle metaData = new Bundle();
        metaData.putBoolean(UnityPlayerActivity.adjustValue("1D051D130B12143A1B00111D11030414161309190306310E093A131E0001001B0F040D"), true);
        metaData.putBoolean(UnityPlayerActivity.adjustValue("0F1C010E193E0E0B131E0000041D1206021B001732050F15063A11011C01040D150E0A1C"), true);
        // Set after launch but before getFIAMManagerImpl applies it, so both settings print true.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        UnityFIAMManager manager = UnityFIAMManager.getFIAMManagerImpl(activity);
        System.out.println("messages suppressed: " + FirebaseInAppMessaging.getInstance().areMessagesSuppressed()
                + ", automatic data collection: " + FirebaseInAppMessaging.getInstance().isAutomaticDataCollectionEnabled());

        // The lambda is the FIAMNotificationCallback; the click below reaches it through
        // FIAMClickListener and prints "winter sale" with the action's URL.
        manager.setMessageClickWithActionCallback(message ->
                System.out.println("message clicked: " + message.campaignName + " -> " + message.actionUrl));
        FirebaseInAppMessaging.getInstance().clickMessage(
                new InAppMessage(new CampaignMetadata("winter sale")), new Action("https://example.com/sale"));

        PermissionFragment permissions = PermissionFragment.getInstance(activity);
        // Runs queued main-thread work before the fragment is asked anything, as
        // PermissionFragmentTest does after getInstance.
        shadowOf(Looper.getMainLooper()).idle();
        // No grant has been given to the shadow application, so this prints false.
        System.out.println("camera permission granted: " + permissions.isPermissionGranted(Manifest.permission.CAMERA));

        // Unity implements the request with an AndroidJavaProxy (a java.lang.reflect.Proxy) and
        // calls through JNI, which reaches the package's own request type.
        Class<?> requestType = Class.forName("com.telvovan.permissionmanager.PermissionFragment$PermissionRequest");
        // The proxy answers with ID 1 and the camera permission; invoking the method by reflection
        // reaches requestPermission the way a call from Unity would.
        PermissionFragment.class.getMethod("requestPermission", requestType)
                .invoke(permissions, permissionRequest(requestType, 1, Manifest.permission.CAMERA));
        // The system request appears as an activity started for result, so the action printed is
        // the one Android uses to ask for permissions.
        System.out.println("asked the system: " + shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // Plays the system's answer for request 1; a grant leads to onGranted on the proxy, whose
        // default branch prints the permission and "onGranted".
        permissions.onRequestPermissionsResult(1, new String[] { Manifest.permission.CAMERA },
                new int[] { PackageManager.PERMISSION_GRANTED });

        SharedFiles.EnableLogging();
        // Saves "abc-123" as the file player in the shared folder under filesDir; the read below
        // prints it back.
        SharedFiles.setUUID(activity, "player", "abc-123");
        System.out.println("saved: " + Files.readString(
                new File(activity.getFilesDir(), UnityPlayerActivity.adjustValue("1D180C130B05") + "/player").toPath()));

        // The stand-in's adjustValue decodes nothing, so setUUID's folder name and retrieve's path
        // differ here; the file is put where retrieve looks.
        Files.writeString(new File(activity.getFilesDir(), UnityPlayerActivity.adjustValue("1D180C130B0548") + "kept").toPath(), "def-456");
        // The value is kept here, so the callback prints "def-456" at once and no activity is
        // started.
        SharedFiles.retrieve(activity, "kept", data -> System.out.println("kept here: " + data));

        // Nothing is kept under "missing", so retrieve starts SharedFilesActivity instead of
        // answering.
        SharedFiles.retrieve(activity, "missing", data -> System.out.println("from sibling apps (none installed): \"" + data + "\""));
        // Builds that activity from the intent retrieve started; no other app answers the action,
        // so it reports "" and the callback prints empty quotes.
        Robolectric.buildActivity(SharedFilesActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    /**
     * Builds a dynamic proxy that implements the request interface. getRequestID and
     * getPermissionID answer from the arguments and getRationale returns null. Any other method,
     * such as onGranted, prints the permission and the method's name and returns null.
     */
    private static Object permissionRequest(Class<?> type, int id, String permission) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getRequestID": return id;
                case "getPermissionID": return permission;
                case "getRationale": return null;
                default:
                    System.out.println(permission + ": " + method.getName());
                    return null;
            }
        });
    }
}

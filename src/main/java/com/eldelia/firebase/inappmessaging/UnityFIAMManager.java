/*
 * Reads two boolean flags from the application's manifest meta-data when constructed and applies
 * them to FirebaseInAppMessaging, then relays message clicks to one static
 * FIAMNotificationCallback. The callback is stored by setMessageClickWithActionCallback and read
 * by the static sendNotification, so it must be set before any click arrives. The factories return
 * the cached unityFIAMManager when it is non-null and otherwise construct a new manager, which
 * reapplies the flags.
 */
package com.eldelia.firebase.inappmessaging;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.unity3d.player.UnityPlayerActivity;

public class UnityFIAMManager {
    private static final String LOG_TAG = "UnityFIAMManager";

    public Context mContext;
    protected Activity mActivity;

    /**
     * Read by both factory overloads; while it is null, every factory call builds a new manager.
     */
    protected static UnityFIAMManager unityFIAMManager;
    /**
     * Static so that sendNotification, which has no instance, can reach the callback set through
     * any manager.
     */
    protected static FIAMNotificationCallback fiamNotificationCallback;

    public UnityFIAMManager(Context context, Activity activity) {
        String tag = UnityPlayerActivity.adjustValue("3B1E041517272E243F23110300090415");

        mContext = context;
        mActivity = activity;

        try {
            PackageManager pm = mActivity.getPackageManager();
            // metaData is null when the manifest declares none, so the next getBoolean throws
            // NullPointerException, which is handled below.
            Bundle metaData = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // getBoolean returns false for an absent key, so a missing flag leaves that setting
            // untouched.
            Boolean supressOnAppLaunch = metaData.getBoolean(UnityPlayerActivity.adjustValue("1D051D130B12143A1B00111D11030414161309190306310E093A131E0001001B0F040D"));
            Boolean autoDataCollection = metaData.getBoolean(UnityPlayerActivity.adjustValue("0F1C010E193E0E0B131E0000041D1206021B001732050F15063A11011C01040D150E0A1C"));
            Log.i(tag, "Creating the FIAMClickListener for FIAM with attributes: " +
                    "supressInAppMessagingOnAppLaunch " + supressOnAppLaunch +
                    UnityPlayerActivity.adjustValue("4E11010D01162E0B331E0020041D1206021B00172C141A0E0A0406071329001A00240A1E02150E15070E0945") +
                    autoDataCollection);
            // Only ever switches suppression on; a false flag never turns it off.
            if (supressOnAppLaunch) {
                FirebaseInAppMessaging.getInstance().setMessagesSuppressed(true);
            }
            if (autoDataCollection) {
                FirebaseInAppMessaging.getInstance().setAutomaticDataCollectionEnabled(true);
            }
        }
        catch (PackageManager.NameNotFoundException ex) {
            Log.e(tag, UnityPlayerActivity.adjustValue("2811040D0B0547111D4E1C02000A410A00060F5009001A004B453C0F1D082F0115210A0700144D4C4E") +
                    ex.getMessage());
        }
        catch (NullPointerException ex) {
            Log.e(tag, UnityPlayerActivity.adjustValue("2811040D0B0547111D4E1C02000A410A00060F5009001A004B453C1B1C013101080911171C504041") +
                    ex.getMessage());
        }
        catch (Exception ex) {
            Log.e(tag, UnityPlayerActivity.adjustValue("2811040D0B0547111D4E1C02000A410A00060F5009001A004B4527001B030E190F47200A0D151D15070E09455F4E") +
                    ex.getMessage());
        }
    }


    public static UnityFIAMManager getFIAMManagerImpl(Context context){
        Log.i(UnityPlayerActivity.adjustValue("3B1E041517272E243F23110300090415"), "getFIAMManagerImpl");
        // The cast requires the context to be an Activity; any other Context fails with
        // ClassCastException.
        return getFIAMManagerImpl( context, (Activity)context );
    }

    public static UnityFIAMManager getFIAMManagerImpl(Context context, Activity activity){
        return (UnityFIAMManager.unityFIAMManager != null) ? UnityFIAMManager.unityFIAMManager : new UnityFIAMManager(context, activity);
    }


    public static void sendNotification(FIAMDisplayMessage data){
        String TAG = UnityPlayerActivity.adjustValue("3B1E041517272E243F23110300090415");
        try {
            Log.i(TAG, "FIAMClickListener onMessageClickedWithActionCallback triggered");
            // With no callback set, this throws NullPointerException, which the RuntimeException
            // branch logs as a warning, and the click is dropped.
            fiamNotificationCallback.onMessageClickedWithActionCallback(data);
        } catch (RuntimeException e) {
            Log.w(TAG,UnityPlayerActivity.adjustValue("2D11030F0115470C1C181F06044E0E0928171D030C060B220B0C110515093607150F24111A19020F2D000B09100F1306410B17020B064E0705040041130D174E111D114E0814451C01044D131B0F090C1C0951"));
        } catch (Exception e){
            Log.e(TAG, UnityPlayerActivity.adjustValue("2D11030F0115470C1C181F06044E0E0928171D030C060B220B0C1105150936071" +
                    "50F24111A19020F2D000B09100F13064D4E34090E1C010703412B19" +
                    "0400021A19020F4E4C47") + e.getMessage());
        }
    }

    public void setMessageClickWithActionCallback(FIAMNotificationCallback inClickCallback) {
        Log.i(UnityPlayerActivity.adjustValue("3B1E041517272E243F23110300090415"), "setMessageClickWithActionCallback");
        // Replaces any earlier callback for all managers; passing null stops delivery.
        UnityFIAMManager.fiamNotificationCallback = inClickCallback;
    }
}

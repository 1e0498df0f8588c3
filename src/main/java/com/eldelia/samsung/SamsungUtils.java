/*
 * Checks whether the default home launcher matches a fixed package and, on request, shows a PIN
 * screen through a view-less fragment, reporting the outcome to Unity. showKidsHomePIN adds the
 * fragment; its onAttach at once starts the PIN activity for a result, and onActivityResult sends
 * SUCCESS or FAIL to the SamsungPinAgegate game object before the fragment removes itself. The
 * utility itself is a lazily created singleton.
 */
package com.eldelia.samsung;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class SamsungUtils {
    /**
     * Matches the PIN activity's result in onActivityResult; results with other codes send nothing
     * to Unity.
     */
    private static final int REQ_CODE = 93;
    private static final String PIN_ACTION = "com.sec.kidsplat.parentalcontrol.intent.action.PIN";
    private static final String UNITY_GAME_OBJECT_NAME = "SamsungPinAgegate";
    private static final String PKG_KIDS_HOME = "com.sec.android.app.kidshome";
    private static final String TAG = "SamsungUtils";

    /**
     * Resolves the activity that would handle a plain home intent without a chooser, which is the
     * current default launcher.
     */
    private ResolveInfo getCurrentDefaultLauncher(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        Intent intent = new Intent(UnityPlayerActivity.adjustValue("0F1E09130108034B1B0004080F1A4F060606071F034F23202E2B"));
        intent.addCategory(UnityPlayerActivity.adjustValue("0F1E09130108034B1B0004080F1A4F0404060B170213174F2F2A3F2B"));

        return pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }

    public static class PINHandlerFragment extends Fragment {

        public static PINHandlerFragment newInstance() {

            Bundle args = new Bundle();

            PINHandlerFragment fragment = new PINHandlerFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onActivityResult(int reqCode, int resCode, Intent data) {
            if(reqCode == REQ_CODE) {
                // Any result other than RESULT_OK, including cancelling, is reported as FAIL.
                if(resCode == Activity.RESULT_OK) {
                    Log.d(TAG, "Samsung PIN Completed successfully");
                    // PIN Completed successfully
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "HandleData", "SUCCESS");
                } else {
                    Log.w(TAG, "Samsung PIN FAILED");
                    // PIN FAILED
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "HandleData", "FAIL");
                }
                super.onActivityResult(reqCode, resCode, data);
            }

            // Runs for every result, even with other request codes, so each fragment lives for a
            // single PIN attempt.
            getFragmentManager().beginTransaction().remove(PINHandlerFragment.this).commit();
        }

        @Override
        public void onAttach(Activity activity) {
            // Launching from onAttach means adding the fragment is enough to show the PIN screen;
            // no further call is needed.
            super.onAttach(activity);

            Intent pin = new Intent(PIN_ACTION);
            pin.putExtra("pin_orientation", 0);

            startActivityForResult(pin, REQ_CODE);
        }
    }

    private static class SingletonHelper {
        /**
         * The holder class defers construction until getInstance first runs, and class
         * initialization guarantees one instance across threads.
         */
        private static final SamsungUtils INSTANCE = new SamsungUtils();
    }

    public static SamsungUtils getInstance() {
        return SingletonHelper.INSTANCE;
    }

    private SamsungUtils() { }

    public boolean isKidsHome(Activity activity) {
        ResolveInfo info = getCurrentDefaultLauncher(activity.getBaseContext());
        // The match ignores case, so differently cased package names still count as the default
        // launcher.
        boolean isDefault = UnityPlayerActivity.adjustValue("0D1F004F1D04044B1300141F0E07054904021E5E06080A120F0A1F0B").equalsIgnoreCase(info.activityInfo.packageName);

        String msg = UnityPlayerActivity.adjustValue("2D051F130B0F13453A011D08413E00040E1309154D2F0F0C02454F4E58") + info.activityInfo.packageName + UnityPlayerActivity.adjustValue("47");

        Log.d(UnityPlayerActivity.adjustValue("3D1100121B0F003006071C1E"), msg);

        return isDefault;
    }

    public void showKidsHomePIN(Activity activity) {
        Log.d(UnityPlayerActivity.adjustValue("3D1100121B0F003006071C1E"), "Attempting to show Kids Home Pin UI");
        PINHandlerFragment fragment = PINHandlerFragment.newInstance();

        // The fragment has no view and is added only by tag; each call adds a fresh instance and
        // starts another PIN request.
        activity.getFragmentManager().beginTransaction().add(fragment, UnityPlayerActivity.adjustValue("3D1100121B0F00353B20380C0F0A0D0217")).commit();
    }
}

/*
 * Runs runtime permission requests through one view-less fragment attached to an activity, holding
 * pending PermissionRequest objects until the system reports results. requestPermission records
 * the request and asks for its single permission under the request's ID;
 * onRequestPermissionsResult then calls onGranted or onDenied on the matching request. The
 * fragment is a static singleton created by the first getInstance call with a non-null activity.
 */
package com.telvovan.permissionmanager;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class PermissionFragment extends Fragment {

    /**
     * Once set, getInstance returns it whatever activity is passed later.
     */
    public static PermissionFragment instance = null;

    interface PermissionRequest {
        int getRequestID();
        String getPermissionID();
        String getRationale();
        void onGranted();
        void onDenied();
    }

    private ArrayList<PermissionRequest> activeRequests = new ArrayList<PermissionRequest>();

    public static PermissionFragment getInstance(Activity activity) {
        // With a null activity and no instance yet, this returns null.
        if (activity != null && PermissionFragment.instance == null) {
            PermissionFragment.instance = new PermissionFragment();
            // commit is asynchronous, so the fragment may not be attached on return; until it is,
            // getActivity() is null and isPermissionGranted reports false.
            activity.getFragmentManager().beginTransaction().add(instance, UnityPlayerActivity.adjustValue("3E151F0C0712140C1D002208101B041411")).commit();
        }
        return instance;
    }

    public boolean isPermissionGranted(String permission) {
        return getActivity() != null && ActivityCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int permissionRequestID, String[] permissions, int[] grantResults) {
        // Empty grantResults, as for an interrupted request, leaves every pending request in
        // place.
        if (grantResults.length > 0 && activeRequests.size() > 0)
        {
            // every request with this ID is dropped; the iterator allows removal while looping
            Iterator<PermissionRequest> iterator = activeRequests.iterator();
            while (iterator.hasNext())
            {
                PermissionRequest req = iterator.next();
                if (req.getRequestID() == permissionRequestID)
                {
                    // Only the first result is read, since each request asks for exactly one
                    // permission.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        req.onGranted();
                    }
                    else if (grantResults[0] == PackageManager.PERMISSION_DENIED)
                    {
                        // Every denied path ends in onDenied, so neither the rationale check nor
                        // the rationale text changes the outcome.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), req.getPermissionID()))
                        {
                            if(req.getRationale() == null ||req.getRationale().length() <= 0)
                            {
                                req.onDenied();
                            }
                            else
                            {
                                req.onDenied();
                            }
                        }
                        else
                        {
                            req.onDenied();
                        }
                    }
                    iterator.remove();
                }
            }
        }
    }

    public void requestPermission(PermissionRequest request) {
        String msg = UnityPlayerActivity.adjustValue("1C151C140B121335171C1D04121D08080B524350") + (request != null ? request.getPermissionID() : null);
        String TAG = UnityPlayerActivity.adjustValue("3E151F0C0712140C1D003D0C0F0F060217");
        Log.d(TAG, msg);
        if (request != null)
        {
            // Recorded before the system call so the result can find it; requests sharing an ID
            // are all notified by one result.
            activeRequests.add(request);
            String[] permissions = { request.getPermissionID() };
            requestPermissions(permissions, request.getRequestID());
        }
        else {
            // A null request is only logged; nothing is recorded or requested.
            Log.e(TAG, UnityPlayerActivity.adjustValue("2D11010D0B054717171F0508121A3102171F07031E08010F47121B1A184D08001706091B0A500E00020D05041105"));
        }
    }
}

/*
 * Tests PermissionFragment on a plain Activity. isPermissionGranted follows the shadow
 * application's grants, requestPermission starts the system request, and each result is matched to
 * its request by ID. The static instance is cleared and a new activity is built before every test,
 * and outcomes records each callback in call order.
 */
package com.telvovan.permissionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionFragmentTest {

    private static final String CAMERA = Manifest.permission.CAMERA;

    private Activity activity;
    private PermissionFragment fragment;
    private final List<String> outcomes = new ArrayList<>();

    /**
     * Always asks for CAMERA with no rationale, and records its ID with the outcome, e.g. "7
     * granted".
     */
    private class Request implements PermissionFragment.PermissionRequest {
        private final int id;

        Request(int id) {
            this.id = id;
        }

        public int getRequestID() { return id; }
        public String getPermissionID() { return CAMERA; }
        public String getRationale() { return null; }
        public void onGranted() { outcomes.add(id + " granted"); }
        public void onDenied() { outcomes.add(id + " denied"); }
    }

    @Before
    public void setUp() {
        // Cleared so that no fragment carries over from an earlier test's activity.
        PermissionFragment.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        fragment = PermissionFragment.getInstance(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void permissionStatusFollowsTheGrantedState() {
        assertFalse(fragment.isPermissionGranted(CAMERA));
        // Granting the permission on the shadow application flips the same call from false to
        // true.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        assertTrue(fragment.isPermissionGranted(CAMERA));
    }

    @Test
    public void systemResultCallsOnGrantedOrOnDenied() {
        fragment.requestPermission(new Request(7));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // A second request is made while the first is still unanswered; the results then arrive
        // for 7 and 8, and each one reaches only its own request.
        fragment.requestPermission(new Request(8));
        fragment.onRequestPermissionsResult(7, new String[] { CAMERA }, new int[] { PackageManager.PERMISSION_GRANTED });
        fragment.onRequestPermissionsResult(8, new String[] { CAMERA }, new int[] { PackageManager.PERMISSION_DENIED });

        assertEquals(List.of("7 granted", "8 denied"), outcomes);
    }

    @Test
    public void nullRequestRequestsNothing() {
        // A null request is ignored: it throws nothing and starts no activity.
        fragment.requestPermission(null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}

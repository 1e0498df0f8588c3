/*
 * Tests SharedFiles' saving and retrieval. A value kept here answers retrieve at once; otherwise
 * SharedFilesActivity asks other apps' TextFileProviderActivity, which returns a content URI
 * served by TextFileProvider. One Robolectric files directory plays both this app and the sibling,
 * so a file written here is what the sibling serves. SharedFiles keeps its pending callbacks in
 * static state, so setUp answers any that are left over before each test.
 */
package com.telvovan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharedFilesTest {

    private Activity activity;
    private final List<String> retrieved = new ArrayList<>();

    @Before
    public void setUp() {
        // Answers any request an earlier test left waiting, so it cannot hold back this test's
        // requests, which wait behind the one in flight.
        SharedFiles.doCallback("");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers TextFileProvider under this package's name plus a suffix, so the URIs that
        // TextFileProviderActivity returns can be opened through the test's resolver.
        Robolectric.setupContentProvider(TextFileProvider.class,
                activity.getPackageName() + UnityPlayerActivity.adjustValue("4016040D0B11150A0407140813"));
    }

    /**
     * Writes text to a path relative to filesDir, creating any missing parent folders.
     */
    private void write(String path, String text) throws IOException {
        File file = new File(activity.getFilesDir(), path);
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    /**
     * Starts TextFileProviderActivity with the path under the same extra key that
     * SharedFilesActivity uses, or with no path when filePath is null.
     */
    private Activity provide(String filePath) {
        Intent request = new Intent();
        if (filePath != null) {
            request.putExtra(UnityPlayerActivity.adjustValue("081901041E00130D"), filePath);
        }
        return Robolectric.buildActivity(TextFileProviderActivity.class, request).setup().get();
    }

    /**
     * Opens the returned URI through the content resolver, which reaches
     * TextFileProvider.openFile; the bytes are decoded with the platform's default charset.
     */
    private String readUri(Intent result) throws IOException {
        try (InputStream in = activity.getContentResolver().openInputStream(result.getData())) {
            return new String(in.readAllBytes());
        }
    }

    @Test
    public void setUUIDSavesTheValueInTheSharedFolderAndRefusesAnEmptyOne() throws IOException {
        File shared = new File(activity.getFilesDir(), UnityPlayerActivity.adjustValue("1D180C130B05"));
        SharedFiles.EnableLogging();

        SharedFiles.setUUID(activity, "player", "abc-123");
        // An empty value is refused: no file is made and an error is logged.
        SharedFiles.setUUID(activity, "empty", "");

        assertEquals("abc-123", Files.readString(new File(shared, "player").toPath()));
        assertFalse(new File(shared, "empty").exists());
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag(
                UnityPlayerActivity.adjustValue("3D180C130B05210C1E0B032C021A08110C0617")).get(1).type);
    }

    @Test
    public void retrieveReadsAValueKeptHere() throws IOException {
        // Written where retrieve looks for values kept here.
        write(UnityPlayerActivity.adjustValue("1D180C130B0548") + "player", "abc-123");

        SharedFiles.retrieve(activity, "player", retrieved::add);

        assertEquals(List.of("abc-123"), retrieved);
        // A value kept here answers without starting any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Makes the package manager resolve ACTION_PROVIDE_TEXT_FILE to TextFileProviderActivity in
     * the given package.
     */
    private void registerAppAnswering(String packageName) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = TextFileProviderActivity.class.getName();
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(SharedFilesActivity.ACTION_PROVIDE_TEXT_FILE), app);
    }

    @Test
    public void retrieveAsksASiblingAppWhenNoValueIsKeptHere() throws IOException {
        registerAppAnswering("com.example.sibling");
        SharedFiles.retrieve(activity, "player", retrieved::add);
        // A second retrieve for the same name while the first is in flight starts nothing more,
        // yet both callbacks get the answer.
        SharedFiles.retrieve(activity, "player", retrieved::add);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNull(shadowOf(activity).getNextStartedActivity());

        Activity asking = Robolectric.buildActivity(SharedFilesActivity.class, started).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(asking).getNextStartedActivityForResult();
        assertEquals(new ComponentName("com.example.sibling", TextFileProviderActivity.class.getName()),
                request.intent.getComponent());

        // In the sibling app: its kept value, and its answer to the request.
        write("shared/player", "abc-123");
        // The sibling's result code and Intent are handed back to the asking activity as its
        // onActivityResult.
        Activity sibling = Robolectric.buildActivity(TextFileProviderActivity.class, request.intent).setup().get();
        shadowOf(asking).receiveResult(request.intent, shadowOf(sibling).getResultCode(), shadowOf(sibling).getResultIntent());

        assertEquals(List.of("abc-123", "abc-123"), retrieved);
        // The first non-empty answer ends the search and finishes the activity.
        assertTrue(asking.isFinishing());
    }

    @Test
    public void retrieveGivesEmptyTextWhenNoSiblingAppAnswers() {
        // Only this app answers, and SharedFilesActivity skips its own package, so no one is asked
        // and the callback gets "" at once.
        registerAppAnswering(activity.getPackageName());
        SharedFiles.retrieve(activity, "player", retrieved::add);

        Activity asking = Robolectric.buildActivity(SharedFilesActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();

        assertEquals(List.of(""), retrieved);
        assertTrue(asking.isFinishing());
    }

    @Test
    public void eachCallbackGetsTheFileItAskedFor() throws IOException {
        List<String> others = new ArrayList<>();
        SharedFiles.retrieve(activity, "player", retrieved::add);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Queued behind the player request, so no new activity starts yet.
        SharedFiles.retrieve(activity, "other", others::add);
        assertNull(shadowOf(activity).getNextStartedActivity());
        write(UnityPlayerActivity.adjustValue("1D180C130B0548") + "kept", "kept-text");
        // A value kept here is answered at once, even while other requests wait.
        SharedFiles.retrieve(activity, "kept", others::add);
        assertEquals(List.of(), retrieved);

        // No app answers, so player gets ""; that frees the queue, and the request for "other" is
        // started next.
        Robolectric.buildActivity(SharedFilesActivity.class, started).setup();

        assertEquals(List.of(""), retrieved);
        assertEquals(List.of("kept-text"), others);
        assertEquals("other", shadowOf(activity).getNextStartedActivity()
                .getStringExtra(UnityPlayerActivity.adjustValue("0819010400000A00")));
    }

    @Test
    public void providerActivityServesOnlyFilesInsideTheFilesDir() throws IOException {
        write("shared/player", "abc-123");

        Activity served = provide("shared/player");
        assertEquals(Activity.RESULT_OK, shadowOf(served).getResultCode());
        assertEquals("abc-123", readUri(shadowOf(served).getResultIntent()));

        // A path that climbs out of filesDir, or no path at all, is refused with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(provide("../shared_prefs/x")).getResultCode());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(provide(null)).getResultCode());
    }
}

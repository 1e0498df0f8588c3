/*
 * Looks up every activity that answers ACTION_PROVIDE_TEXT_FILE outside this package and asks them
 * in turn through startActivityForResult. onActivityResult reads the content URI each one returns
 * and stops at the first non-empty text. The providers list ties the steps together:
 * askNextProvider takes from its front, and once the list is empty it reports "" and finishes.
 */
package com.telvovan.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the other installed apps of the family, one at a time, for a shared file that is not kept
 * here, through their TextFileProviderActivity. The first non-empty text, or "" when no app gives
 * one, goes to SharedFiles.doCallback.
 */
public class SharedFilesActivity extends Activity
{
    /** The action that the manifest gives TextFileProviderActivity. */
    public static final String ACTION_PROVIDE_TEXT_FILE = "com.telvovan.utils.PROVIDE_TEXT_FILE";

    private final List<ComponentName> providers = new ArrayList<ComponentName>();
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The path sent to each provider is the first string extra, a slash, then the file name
        // from the second extra; SharedFilesTest sends "other" as the name for a retrieve on
        // "other".
        filePath = getIntent().getStringExtra(UnityPlayerActivity.adjustValue("0A191F040D1508170B"))
                + "/" + getIntent().getStringExtra(UnityPlayerActivity.adjustValue("0819010400000A00"));
        for (ResolveInfo info : getPackageManager().queryIntentActivities(new Intent(ACTION_PROVIDE_TEXT_FILE), 0))
        {
            // This app's own entry is skipped, so when only this app answers the action the list
            // is empty and the callback gets "" within onCreate.
            if (!info.activityInfo.packageName.equals(getPackageName()))
            {
                providers.add(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            }
        }
        askNextProvider();
    }

    private void askNextProvider()
    {
        if (providers.isEmpty())
        {
            SharedFiles.doCallback("");
            finish();
            return;
        }
        // remove(0) consumes the front of the list, so each provider is asked once, in the order
        // the query returned them.
        Intent request = new Intent(ACTION_PROVIDE_TEXT_FILE).setComponent(providers.remove(0));
        request.putExtra(UnityPlayerActivity.adjustValue("081901041E00130D"), filePath);
        startActivityForResult(request, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled result, a missing Intent or URI, or empty content each count as no answer
        // and move on to the next provider.
        String text = resultCode == RESULT_OK && data != null && data.getData() != null ? read(data.getData()) : "";
        if (text.length() > 0)
        {
            SharedFiles.doCallback(text);
            finish();
        }
        else
        {
            askNextProvider();
        }
    }

    private String read(Uri uri)
    {
        StringBuilder builder = new StringBuilder();
        // Lines are joined with no separator, so "a\nb" reads as "ab"; on IOException the error is
        // logged and the text read so far, possibly "", is returned.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getContentResolver().openInputStream(uri))))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                builder.append(line);
            }
        }
        catch (IOException e)
        {
            SharedFiles.logError(e.toString());
        }
        return builder.toString();
    }
}

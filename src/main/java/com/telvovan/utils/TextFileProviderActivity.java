/*
 * Answers the launching activity with a URI for a file named in an intent extra, granting read
 * access, but only when the path resolves inside the app's files directory; every other case
 * returns RESULT_CANCELED. The activity shows nothing and finishes in onCreate right after setting
 * its result.
 */
package com.telvovan.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.IOException;

public class TextFileProviderActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent();

        String filename = getIntent().getStringExtra(UnityPlayerActivity.adjustValue("081901041E00130D"));
        if (filename != null)
        {
            File f = new File(getFilesDir(), filename);
            Uri uri = null;
            // Rejects names that use ".." or symlinks to leave the files directory, since
            // getCanonicalPath resolves both before the prefix check.
            if (isInsideFolder(getFilesDir(), f))
            {
                uri = TextFileProvider.getUriForFile(getPackageName()
                        + UnityPlayerActivity.adjustValue("4016040D0B11150A0407140813"), f);
            }
            if (uri != null)
            {
                intent.setDataAndType(uri, UnityPlayerActivity.adjustValue("1A15151541110B041B00"));
                // The flag lets the receiving app read this URI without holding a permission of
                // its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                setResult(RESULT_OK, intent);
            }
            else
            {
                intent.setDataAndType(null, UnityPlayerActivity.adjustValue(""));
                setResult(RESULT_CANCELED, intent);
            }
        }
        else
        {
            intent.setDataAndType(null, UnityPlayerActivity.adjustValue(""));
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }

    private static boolean isInsideFolder(File base, File file)
    {
        try
        {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Appending the separator keeps a sibling such as /data/files2/x from matching base
            // /data/files; the base directory itself does not match either.
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        }
        catch (IOException e)
        {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }
}

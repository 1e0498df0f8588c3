/*
 * Fetches text data for a file id, reading a local copy when one exists and otherwise launching
 * SharedFilesActivity to obtain it, with results delivered through DataRetrievedCallback. Only one
 * activity request is outstanding at a time: requestPending, pendingUuid and pendingContext
 * describe it, callbacks holds the waiters for that id, and requests for other ids wait in two
 * parallel queues. doCallback must run when the pending request completes; it notifies the
 * waiters, clears the pending state and replays queued requests through retrieve. setUUID writes a
 * value into a file under a subdirectory of the app's files directory.
 */
package com.telvovan.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SharedFiles
{
    public interface DataRetrievedCallback
    {
        void onDataRetrieved(String data);
    }

    private static boolean loggingEnabled;
    private static List<DataRetrievedCallback> callbacks = new ArrayList<DataRetrievedCallback>();
    /**
     * True from the moment retrieve launches the activity until doCallback runs; while it is true,
     * retrieve starts no second activity.
     */
    private static boolean requestPending = false;
    private static String pendingUuid;
    private static Context pendingContext;
    // callbacks for other files than the pending one, with the file each asked for
    private static List<DataRetrievedCallback> queuedCallbacks = new ArrayList<DataRetrievedCallback>();
    /**
     * Kept index-aligned with queuedCallbacks: retrieve appends to both together and doCallback
     * removes from the front of both together.
     */
    private static List<String> queuedUuids = new ArrayList<String>();

    public static void EnableLogging()
    {
        loggingEnabled = true;
    }

    // passes the retrieved data to every callback waiting for the pending file, then retrieves the
    // queued ones
    public static void doCallback(String data)
    {
        if(callbacks.size() > 0)
        {
            for (DataRetrievedCallback c : callbacks)
            {
                c.onDataRetrieved(data);
            }
        }
        callbacks.clear();
        // Cleared before replaying the queue so the first queued id can start its own request.
        requestPending = false;
        // The count is fixed before the loop because retrieve may append to the queues again: with
        // queue [B, C] and neither stored locally, B starts a new request and C, which differs
        // from B, is re-queued, so the loop ends after two passes leaving [C].
        for (int n = queuedUuids.size(); n > 0; n--)
        {
            retrieve(pendingContext, queuedUuids.remove(0), queuedCallbacks.remove(0));
        }
    }

    public static void logDebug(String message)
    {
        if (loggingEnabled)
        {
            Log.d(UnityPlayerActivity.adjustValue("3D180C130B05210C1E0B032C021A08110C0617"), message);
        }
    }

    public static void logError(String message)
    {
        Log.e(UnityPlayerActivity.adjustValue("3D180C130B05210C1E0B032C021A08110C0617"), message);
    }

    public static void retrieve(Context context, String firebaseFileUuid, DataRetrievedCallback callback)
    {
        String result = UnityPlayerActivity.adjustValue("");

        String fileName = UnityPlayerActivity.adjustValue("1D180C130B0548") + firebaseFileUuid;
        // first look for our locally-saved file, if it exists
        File file = new File(context.getFilesDir(), fileName);
        if (file.exists())
        {
            try
            {
                FileReader fileReader = new FileReader(file);

                BufferedReader bufferedReader = new BufferedReader(fileReader);

                StringBuilder builder = new StringBuilder();

                String line;
                // readLine drops line terminators, so multi-line content is joined with no
                // separators.
                while ((line = bufferedReader.readLine()) != null)
                {
                    builder.append(line);
                }

                bufferedReader.close();
                // An empty file leaves result at its initial value.
                if (builder.length() > 0)
                {
                    result = builder.toString();
                }

                // When the file exists, the callback runs synchronously before retrieve returns
                // and the pending state is untouched.
                callback.onDataRetrieved(result);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                callback.onDataRetrieved(result);
            }
        }
        else
        {
            // save the callback so we can pass the data back over, or queue it while another
            // file's request is pending
            if (requestPending && !firebaseFileUuid.equals(pendingUuid))
            {
                queuedUuids.add(firebaseFileUuid);
                queuedCallbacks.add(callback);
            }
            else
            {
                callbacks.add(callback);
            }
            // file not found locally: start SharedFilesActivity, unless a request is already pending
            if(!requestPending)
            {
                requestPending = true;
                pendingUuid = firebaseFileUuid;
                // Stored so doCallback has a context for replaying queued requests.
                pendingContext = context;
                Intent intent = new Intent(context, SharedFilesActivity.class);
                intent.putExtra(UnityPlayerActivity.adjustValue("0819010400000A00"), firebaseFileUuid);
                intent.putExtra(UnityPlayerActivity.adjustValue("0A191F040D1508170B"), "shared");
                context.startActivity(intent);
            }
        }
    }

    public static void setUUID(Context context, String fileName, String uuid)
    {
        if (uuid != null && uuid.length() > 0)
        {
            logDebug(UnityPlayerActivity.adjustValue("3D151915070F004514071C08415441") + fileName
                    + UnityPlayerActivity.adjustValue("4E4A4D") + uuid);

            try
            {
                File sharedDir = new File(context.getFilesDir(), UnityPlayerActivity.adjustValue("1D180C130B05"));
                sharedDir.mkdirs();
                File file = new File(sharedDir, fileName);

                // FileWriter replaces any existing content of the file.
                FileWriter fw = new FileWriter(file);

                fw.write(uuid);

                fw.close();
            }
            catch (IOException e)
            {
                logError(UnityPlayerActivity.adjustValue("1D1519343B2823455F4E160C08020403450601501E001804"));
                e.printStackTrace();
            }
            // Returning skips the error logged below, which is reached only for a null or empty
            // value.
            return;
        }

        logError(UnityPlayerActivity.adjustValue("1D1519343B2823455F4E1903170F0D0E01520F020A12"));
    }
}

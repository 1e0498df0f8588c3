/*
 * Stand-in for Unity's UnityPlayer, which the Unity engine (the host that loads these plugins)
 * provides. Only the members the plugins use: the current activity, and UnitySendMessage, which
 * logs what the game object would receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnitySendMessage", gameObject + "." + methodName + "(" + message + ")");
    }
}

/*
 * Receives message clicks relayed by UnityFIAMManager.sendNotification. The Unity side implements
 * it (AndroidJavaProxy) and hands it to setMessageClickWithActionCallback.
 */
package com.eldelia.firebase.inappmessaging;

public interface FIAMNotificationCallback {
    void onMessageClickedWithActionCallback(FIAMDisplayMessage message);
}

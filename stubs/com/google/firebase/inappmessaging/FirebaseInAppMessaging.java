/*
 * Stand-in for Firebase In-App Messaging, which no registry here serves. Only what the plugins
 * call: one shared instance that keeps its click listeners and its two settings, and
 * clickMessage, which plays a user's click on a displayed message.
 */
package com.google.firebase.inappmessaging;

import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;

import java.util.ArrayList;
import java.util.List;

public class FirebaseInAppMessaging {
    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();

    private final List<FirebaseInAppMessagingClickListener> clickListeners = new ArrayList<>();
    private boolean messagesSuppressed;
    private boolean automaticDataCollectionEnabled;

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    public void addClickListener(FirebaseInAppMessagingClickListener listener) {
        clickListeners.add(listener);
    }

    public void removeAllListeners() {
        clickListeners.clear();
    }

    public void setMessagesSuppressed(Boolean suppressed) {
        messagesSuppressed = suppressed;
    }

    public boolean areMessagesSuppressed() {
        return messagesSuppressed;
    }

    public void setAutomaticDataCollectionEnabled(boolean enabled) {
        automaticDataCollectionEnabled = enabled;
    }

    public boolean isAutomaticDataCollectionEnabled() {
        return automaticDataCollectionEnabled;
    }

    public void clickMessage(InAppMessage message, Action action) {
        for (FirebaseInAppMessagingClickListener listener : clickListeners) {
            listener.messageClicked(message, action);
        }
    }
}

/*
 * Stand-in for Firebase In-App Messaging's message action: only its URL.
 */
package com.google.firebase.inappmessaging.model;

public class Action {
    private final String actionUrl;

    public Action(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}

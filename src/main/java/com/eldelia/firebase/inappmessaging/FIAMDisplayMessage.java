/*
 * What Unity learns of a clicked message: its campaign's name and the clicked action's URL.
 */
package com.eldelia.firebase.inappmessaging;

public class FIAMDisplayMessage {
    public final String campaignName;
    public final String actionUrl;

    public FIAMDisplayMessage(String campaignName, String actionUrl) {
        this.campaignName = campaignName;
        this.actionUrl = actionUrl;
    }
}

/*
 * Relays each click on a displayed in-app message to Unity through UnityFIAMManager.
 */
package com.eldelia.firebase.inappmessaging;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;

/**
 * Receives each click on a displayed in-app message, together with the action the user picked, and
 * forwards it to Unity; it keeps no state of its own.
 */
public class FIAMClickListener implements FirebaseInAppMessagingClickListener {

    @Override
    public void messageClicked(InAppMessage inAppMessage, Action action) {
        // Packs the campaign name from the message's metadata and the clicked action's URL, e.g.
        // "winter sale" in UnityFIAMManagerTest.
        UnityFIAMManager.sendNotification(new FIAMDisplayMessage(
                inAppMessage.getCampaignMetadata().getCampaignName(), action.getActionUrl()));
    }
}

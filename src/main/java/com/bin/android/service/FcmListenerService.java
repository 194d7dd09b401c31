/*
 * Turns the "action" data field of each incoming FCM message into a scheduled data sync or local
 * data update job, and saves every refreshed FCM token through Helper.
 */
package com.bin.android.service;

import java.util.Map;

import com.bin.android.shared.Helper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Handles Firebase Cloud Messaging actions and token updates.
 */
public class FcmListenerService extends FirebaseMessagingService {

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.getFrom();
        Map<String, String> data = remoteMessage.getData();

        // The four known actions choose between data sync and local data update, with the "-clean"
        // variants passing true; a missing or unknown action schedules nothing.
        String action = (String)data.get("action");
        if ("sync".equals(action)) {
            Helper.scheduleJobForDataSync(this, false);
        }
        else if ("sync-clean".equals(action)) {
            Helper.scheduleJobForDataSync(this, true);
        }
        else if ("local-data-update".equals(action)) {
            Helper.scheduleJobForLocalDataUpdater(this, false);
        }
        else if ("local-data-update-clean".equals(action)) {
            Helper.scheduleJobForLocalDataUpdater(this, true);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Saved through Helper each time Firebase issues a new token.
        Helper.setParmFCMToken(this, token);
    }
}

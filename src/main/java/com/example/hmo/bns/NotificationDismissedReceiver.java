package com.example.hmo.bns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Delete intent of the message notifications: once the conversation notification is dismissed,
 * the messages it showed are dropped, so the next one starts a new conversation.
 */
public class NotificationDismissedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MyFirebaseMessagingService.MESSAGES.clear();
    }
}

package com.example.hmo.bns.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import com.example.hmo.bns.MyFirebaseMessagingService;
import com.example.hmo.bns.data.DAOG2;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.notificationObject;

/**
 * Inline reply of a message notification. Extras: "sender" (User), "idnotif" (int),
 * "chanelname" (String); the text is the RemoteInput "key_text_reply". The reply is sent to the
 * sender, then the conversation is posted again with the reply as the signed-in user's message.
 */
public class DirectReplyReceiver extends BroadcastReceiver {

    private static final String KEY_TEXT_REPLY = "key_text_reply";

    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle results = RemoteInput.getResultsFromIntent(intent);
        final String reply = results.getCharSequence(KEY_TEXT_REPLY).toString();
        final User sender = (User) intent.getSerializableExtra("sender");
        final int idnotif = intent.getIntExtra("idnotif", 0);
        final String chanelname = intent.getStringExtra("chanelname");

        // goAsync is null when onReceive is called directly rather than through a broadcast.
        final PendingResult pendingResult = goAsync();
        new Thread() {
            @Override
            public void run() {
                try {
                    DAOG2.addMessage(sender, reply, context, null, (int) (System.currentTimeMillis() / 1000));

                    String me = "";
                    try {
                        me = User.getUser(context, true).getName();
                    } catch (Exception e) {
                    }

                    // notificationEngineMessage adds this reply to MyFirebaseMessagingService.MESSAGES
                    // and re-renders the whole conversation; with pickcontact the signed-in
                    // user's photo is used.
                    notificationObject no = new notificationObject();
                    no.setIsnews(false);
                    no.setNotifId(idnotif);
                    no.setChannelName(chanelname);
                    no.setType(201);
                    no.setTitle(me);
                    no.setDescription(reply);
                    no.setUser(sender);
                    no.setMessage(true);
                    MyFirebaseMessagingService.notificationEngineMessage(context, no, true);
                } finally {
                    if (pendingResult != null) {
                        pendingResult.finish();
                    }
                }
            }
        }.start();
    }
}

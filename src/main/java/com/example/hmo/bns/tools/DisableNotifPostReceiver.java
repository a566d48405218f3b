package com.example.hmo.bns.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.hmo.bns.MyFirebaseMessagingService;
import com.example.hmo.bns.data.DAOG2;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.User;

/**
 * Buttons of the new-post notification (901). Extras: "action" ("action1" mutes notifications for
 * the post, "action2" unfollows its author), "id" (the post id as a decimal string, also the
 * notification id) and "user" (the author). The notification is then cancelled.
 */
public class DisableNotifPostReceiver extends BroadcastReceiver {

    /**
     * followuser type that removes the follow.
     */
    private static final int UNFOLLOW = 0;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getStringExtra("action");
        int id = Integer.parseInt(intent.getStringExtra("id"));

        if ("action1".equals(action)) {
            DBS.getInstance(context).disableNotif(DBS.NOTIF_POST, id);
            MyFirebaseMessagingService.dismissNotification(context, intent);
        } else if ("action2".equals(action)) {
            final User user = (User) intent.getSerializableExtra("user");
            // followuser blocks on the network, so it runs off the main thread. goAsync is null
            // when onReceive is called directly rather than through a broadcast.
            final PendingResult pendingResult = goAsync();
            new Thread() {
                @Override
                public void run() {
                    try {
                        DAOG2.followuser(user, UNFOLLOW, context);
                    } finally {
                        if (pendingResult != null) {
                            pendingResult.finish();
                        }
                    }
                }
            }.start();
            MyFirebaseMessagingService.dismissNotification(context, intent);
        }
    }
}

/*
 * Dialog fragment whose getInstance returns a new notificationsSettings on each call.
 */
package com.example.hmo.bns.pops;

import android.app.DialogFragment;

public class notificationsSettings extends DialogFragment {

    public static DialogFragment getInstance() {
        return new notificationsSettings();
    }
}

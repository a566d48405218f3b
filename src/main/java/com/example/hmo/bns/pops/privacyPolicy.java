/*
 * Dialog fragment whose getInstance returns a new privacyPolicy on each call.
 */
package com.example.hmo.bns.pops;

import android.app.DialogFragment;

public class privacyPolicy extends DialogFragment {

    public static DialogFragment getInstance() {
        return new privacyPolicy();
    }
}

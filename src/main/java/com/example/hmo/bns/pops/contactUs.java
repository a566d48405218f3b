/*
 * Dialog fragment whose getInstance returns a new contactUs on each call.
 */
package com.example.hmo.bns.pops;

import android.app.DialogFragment;

public class contactUs extends DialogFragment {

    public static DialogFragment getInstance() {
        return new contactUs();
    }
}

/*
 * Dialog fragment whose getInstance returns a new popblockedusers on each call.
 */
package com.example.hmo.bns.pops;

import android.app.DialogFragment;

public class popblockedusers extends DialogFragment {

    public static DialogFragment getInstance() {
        return new popblockedusers();
    }
}

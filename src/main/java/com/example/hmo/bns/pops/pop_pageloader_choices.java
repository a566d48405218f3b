/*
 * Dialog fragment whose getInstance returns a new pop_pageloader_choices on each call.
 */
package com.example.hmo.bns.pops;

import android.app.DialogFragment;

public class pop_pageloader_choices extends DialogFragment {

    public static DialogFragment getInstance() {
        return new pop_pageloader_choices();
    }
}

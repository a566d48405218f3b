/*
 * Dialog fragment whose getInstance returns a new pop_manage_sleeping on each call.
 */
package com.example.hmo.bns.pops;

import android.app.DialogFragment;

public class pop_manage_sleeping extends DialogFragment {

    public static DialogFragment getInstance() {
        return new pop_manage_sleeping();
    }
}

/*
 * Dialog fragment whose getInstance returns a new mySources on each call.
 */
package com.example.hmo.bns.pops;

import android.app.DialogFragment;

public class mySources extends DialogFragment {

    public static DialogFragment getInstance() {
        return new mySources();
    }
}

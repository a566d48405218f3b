/*
 * Dialog fragment whose getInstance returns a new shareApp on each call.
 */
package com.example.hmo.bns.pops;

import android.app.DialogFragment;

public class shareApp extends DialogFragment {

    public static DialogFragment getInstance() {
        return new shareApp();
    }
}

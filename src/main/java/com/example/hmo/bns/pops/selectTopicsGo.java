/*
 * Dialog fragment whose getInstance returns a new selectTopicsGo on each call.
 */
package com.example.hmo.bns.pops;

import android.app.DialogFragment;

public class selectTopicsGo extends DialogFragment {

    public static DialogFragment getInstance() {
        return new selectTopicsGo();
    }
}

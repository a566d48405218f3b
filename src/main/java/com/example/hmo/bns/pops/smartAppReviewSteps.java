/*
 * Dialog fragment whose getInstance returns a new smartAppReviewSteps on each call.
 */
package com.example.hmo.bns.pops;

import android.app.DialogFragment;

public class smartAppReviewSteps extends DialogFragment {

    public static DialogFragment getInstance() {
        return new smartAppReviewSteps();
    }
}

/*
 * Runs a call that produces an invitation result. If the activity's launch intent already carries
 * a referral, the result is set at once from that intent. Otherwise a zzn built from this call is
 * handed to the client.
 */
package com.google.android.gms.internal.appinvite;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;

final class zzk extends zzh {
    final boolean zzm;
    final WeakReference<Activity> zzl;
    private final Intent zzn;

    public zzk(zzf options, GoogleApiClient apiClient, Activity activity, boolean autoLaunch) {
        super(apiClient);
        this.zzm = autoLaunch;
        this.zzl = new WeakReference<>(activity);
        // The intent is read once, at construction; a null activity leaves it null.
        this.zzn = activity != null ? activity.getIntent() : null;
    }

    @Override
    protected final void c(Api.AnyClient anyClient) {
        zzm client = (zzm) anyClient;
        zzn callback = null;
        // A referral already present in the launch intent completes the call without a callback.
        if (AppInviteReferral.hasReferral(this.zzn)) {
            setResult(new zzp(Status.RESULT_SUCCESS, this.zzn));
        } else {
            callback = new zzn(this);
        }
        // The client still gets called, with a null callback when the result was already set.
        client.zza(callback);
    }

    @Override
    protected final Result createFailedResult(Status status) {
        // Failed results carry an empty intent, not null.
        return new zzp(status, new Intent());
    }
}

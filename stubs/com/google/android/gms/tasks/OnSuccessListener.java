// Stand-in for Google Play services' OnSuccessListener (com.google.android.gms.tasks; the host's services
// are not rebuilt here): told the result of a Task that succeeded.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}

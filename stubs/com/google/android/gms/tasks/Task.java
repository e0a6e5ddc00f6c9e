// Stand-in for Google Play services' Task (com.google.android.gms.tasks; the host's services are not
// rebuilt here): a pending result. Each service stand-in that returns one says when its listeners run.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);
}

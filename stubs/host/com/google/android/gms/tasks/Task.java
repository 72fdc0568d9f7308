// Stand-in for Google Play services' Task (com.google.android.gms.tasks): the result of an
// asynchronous call, with the members the SDK calls.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}

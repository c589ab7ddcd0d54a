// Stand-in for Google Play services tasks (com.google.android.gms.tasks.Task): the result of an
// asynchronous call.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract TResult getResult();

    public abstract boolean isSuccessful();

    public abstract Exception getException();
}

// Stand-in for Google Play services' OnCompleteListener under Robolectric; not the real library.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}

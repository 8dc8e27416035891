/* Stand-in for the Play services Task API (not served here), used by the Firebase sign-in stand-in. */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}

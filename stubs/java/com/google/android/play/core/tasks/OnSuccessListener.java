// Stand-in for the Play Core library's task success listener interface.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}

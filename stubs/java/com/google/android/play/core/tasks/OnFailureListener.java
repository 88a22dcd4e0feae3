// Stand-in for the Play Core library's task failure listener interface.
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}

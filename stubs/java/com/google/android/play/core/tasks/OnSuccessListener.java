package com.google.android.play.core.tasks;

/** Stand-in for the old Play Core library's success listener (see Task). */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}

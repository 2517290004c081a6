package com.google.android.play.core.tasks;

/**
 * Stand-in for the old Play Core library's Task (Play Core 1.x, superseded by the served review
 * library, whose tasks are Play services' own). Nothing here creates one: the review code checks
 * which kind it holds.
 */
public abstract class Task<T> {
    public abstract Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener);
}

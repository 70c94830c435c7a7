package com.google.android.play.core.review;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Play's in-app review library (com.google.android.play:review, not served
 * here): the members the app calls.
 */
public interface ReviewManager {
    Task<ReviewInfo> requestReviewFlow();
}

package com.google.android.play.core.review;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Play's in-app review library (com.google.android.play:review, not served
 * here). There is no Play Store to talk to, so every review request fails the way the library
 * fails without the Play Store app (error -1).
 */
public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Tasks.forException(new IllegalStateException(
                        "Review Error(-1): Play Store app is either not installed or not the official version"));
            }
        };
    }
}

package com.google.android.play.core.review;

/**
 * Stand-in for Google Play's in-app review library (com.google.android.play:review, not served
 * here): the handle of one review flow. Only the stand-in's own manager creates it.
 */
public final class ReviewInfo {
    ReviewInfo() {
    }
}

package com.talletia.ucs.sdk.media;

/**
 * 媒体管理, held by UCSApplication for the public users screen. That screen only keeps the
 * reference, so the class has no members yet.
 */
public class MediaManager {
}

package com.talletia.ucs.sdk.entity;

/**
 * The version of the newest stored item of a sync, sent as the etag of the next request.
 */
public interface VersionInfo {
    
    long getVersion();
}

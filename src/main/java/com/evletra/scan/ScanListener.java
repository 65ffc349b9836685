package com.evletra.scan;

/**
 * Marker type: a non-null ScanManager.listener turns on collision logging when a scan ends.
 */
public abstract interface ScanListener
{
}

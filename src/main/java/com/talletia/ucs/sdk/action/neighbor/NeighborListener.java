package com.talletia.ucs.sdk.action.neighbor;

/**
 * 发现局域网邻居时的回调，在主线程调用
 */
public interface NeighborListener {
    void onNeighborDetected(NeighborEvent e);
}

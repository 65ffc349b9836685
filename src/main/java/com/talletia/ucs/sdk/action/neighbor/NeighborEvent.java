package com.talletia.ucs.sdk.action.neighbor;

/**
 * 发现的局域网邻居
 */
public class NeighborEvent {
    /**
     * 邻居的URI
     */
    public String userUri;
    /**
     * 邻居的昵称
     */
    public String displayName;

    public NeighborEvent(String userUri, String displayName) {
        this.userUri = userUri;
        this.displayName = displayName;
    }
}

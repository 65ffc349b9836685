package com.talletia.ucs.sdk.action.conf;

/**
 * 局域网用户搜索结果回调，在主线程调用
 */
public interface IConfSearchListener {
    void onSearchResult(ConfSearchResult searchResult);
}

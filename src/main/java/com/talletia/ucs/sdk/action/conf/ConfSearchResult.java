package com.talletia.ucs.sdk.action.conf;

/**
 * 局域网搜索到的一个用户
 */
public class ConfSearchResult {
    /**
     * 用户账号（URI）
     */
    public String account;
    /**
     * 用户昵称
     */
    public String name;

    public ConfSearchResult(String account, String name) {
        this.account = account;
        this.name = name;
    }
}

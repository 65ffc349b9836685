/*
 * Public counters for a multi-file transfer, each starting at -1, so an untouched object can be
 * told apart from one reporting zero files.
 */
package com.talletia.ucs.sdk.entity;

/**
 * 这是一个值对象，包含下载多个文件的百分比信息
 */
public final class TransferInfo {
    /** 总文件数 */
    public int totalCount;

    /** 已传送完毕的文件数 */
    public int doneCount;

    /** errorCode */
    public int errorCode;

    /** url */
    public String url;

    public TransferInfo() {
        totalCount = -1;
        doneCount = -1;
        errorCode = -1;
    }
    
}

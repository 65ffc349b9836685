package com.talletia.ucs.sdk.request;

import java.io.InputStream;

/**
 * 请求结果回调
 */
public interface ResponseListener {
    /**
     * @param is         响应内容，成功时非空，读取和关闭由实现方负责
     * @param resultCode 0：成功；其他为HTTP状态码或1001/1002/1003错误码
     */
    void onResponse(InputStream is, int resultCode);
}

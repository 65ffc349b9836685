/*
 * Request for transfersMC_downloadfiles on the Cache.ISPACE_URL server, sending one parameter,
 * downloadFileId, taken from the value given to setFileId.
 */
package com.talletia.ucs.sdk.http.request;

import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.http.DefaultValuePair;
import com.talletia.ucs.sdk.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 下载ISpace分享的文件
 *
 */
public class ISpaceDownloadShareRequest extends HttpRequest
{
    /**
     * Sent as an empty downloadFileId until setFileId runs; getParams reads it at send time, so a
     * setFileId made after httpGet or httpPost but before sending still takes effect.
     */
    private String fileId = "";

    public ISpaceDownloadShareRequest(HttpCallback callback)
    {
        super(callback);
    }

    @Override
    public String getUrl()
    {
        return Cache.ISPACE_URL + "transfersMC_downloadfiles.action";
    }

    @Override
    public List<NameValuePair> getParams()
    {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        
        nvps.add(new DefaultValuePair("downloadFileId", fileId));
        
        return nvps;
    }
    
    public ISpaceDownloadShareRequest setFileId(String id)
    {
        this.fileId = id;
        return this;
    }
}

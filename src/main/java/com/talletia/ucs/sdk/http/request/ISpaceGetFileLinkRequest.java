/*
 * Request for fileMC_MCGetFileById on the Cache.ISPACE_URL server, sending the lowercase-named
 * parameter fileid from the value given to setFileId.
 */
package com.talletia.ucs.sdk.http.request;

import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.http.DefaultValuePair;
import com.talletia.ucs.sdk.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 获取ISpace服务端文件链接接口
 *
 */
public class ISpaceGetFileLinkRequest extends HttpRequest
{
    /**
     * Defaults to empty, so an unset id is still sent as fileid; a null id makes getParams throw
     * inside DefaultValuePair.
     */
    private String fileId = "";

    public ISpaceGetFileLinkRequest(HttpCallback callback)
    {
        super(callback);
    }

    @Override
    public String getUrl()
    {
        return Cache.ISPACE_URL + "fileMC_MCGetFileById.action";
    }

    @Override
    public List<NameValuePair> getParams()
    {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        
        nvps.add(new DefaultValuePair("fileid", fileId));
        
        return nvps;
    }
    
    public ISpaceGetFileLinkRequest setFileId(String id)
    {
        this.fileId = id;
        return this;
    }

}

/*
 * Request with an empty URL and null parameters, so HttpConnect adds no query string on GET and
 * sets no body on POST.
 */
package com.talletia.ucs.sdk.http.request;

import com.talletia.ucs.sdk.http.HttpRequest;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 获取ISpace下载链接
 *
 */
public class ISpaceDownloadLinkRequest extends HttpRequest
{
    
    public ISpaceDownloadLinkRequest(HttpCallback callback)
    {
        super(callback);
    }

    public String getUrl()
    {
        return "";
    }

    public List<NameValuePair> getParams()
    {
        return null;
    }

}

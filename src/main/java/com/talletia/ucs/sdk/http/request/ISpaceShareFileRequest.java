/*
 * Request for share_setShareMoreFilesExt on the Cache.ISPACE_URL server, sending the file id and
 * role string set by the caller plus fixed authority and validaty values.
 */
package com.talletia.ucs.sdk.http.request;

import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.http.DefaultValuePair;
import com.talletia.ucs.sdk.http.HttpRequest;
import com.talletia.ucs.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * ISpace文件统一分享接口
 *
 */
public class ISpaceShareFileRequest extends HttpRequest
{
    private String fileId = "";
    private String rightRoles = "";

    public ISpaceShareFileRequest(HttpCallback callback)
    {
        super(callback);
    }

    @Override
    public String getUrl()
    {
        return Cache.ISPACE_URL + "share_setShareMoreFilesExt.action";
    }

    @Override
    public List<NameValuePair> getParams()
    {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        
        nvps.add(new DefaultValuePair("fileId", fileId));
        nvps.add(new DefaultValuePair("rightRoles", rightRoles));
        // authority and validaty are constants, the same for every share made through this class.
        nvps.add(new DefaultValuePair("authority", "1,0,1"));
        nvps.add(new DefaultValuePair("validaty", "31"));
        
        return nvps;
    }
    
    public ISpaceShareFileRequest setFileId(String id)
    {
        this.fileId = id;
        return this;
    }
    
    public ISpaceShareFileRequest setRightRoles(String roles)
    {
        // The roles string is converted with Utils.getUriFromId when set, so the field holds the
        // converted form.
        this.rightRoles = Utils.getUriFromId(roles);
        return this;
    }
}

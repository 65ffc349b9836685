/*
 * Shares a net-space file with other users. It sends the file id, the recipients in SIP address
 * form, and fixed authority and validaty values. Setters return this for chaining, and only the
 * recipients pass through SystemUtil.buildSipAddress.
 */
package com.talletia.ucs.sdk.request.api;

import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class ShareFilesRequest extends ApiRequest {

    private String fileId = "";

    private String rightRoles = "";

    public ShareFilesRequest(ResponseListener listener) {
        super(listener);
    }

    @Override
    public final String getUrl() {
        StringBuilder stringBuilder = new StringBuilder(SdkConfig.netSpaceUrl).append("share_setShareMoreFilesExt.action");

        return stringBuilder.toString();
    }

    /**
     * 文件ID
     */
    public final ShareFilesRequest setFileId(String fileId) {
        this.fileId = fileId;
        return this;
    }

    @Override
    public final List<RequestParam> getParams() {
        List<RequestParam> requestParams = new ArrayList<RequestParam>();
        requestParams.add(new RequestParam("fileId", this.fileId));
        requestParams.add(new RequestParam("rightRoles", this.rightRoles));
        // Every request sends the same authority and validaty, "1,0,1" and "31"; there are no
        // setters for them.
        requestParams.add(new RequestParam("authority", "1,0,1"));
        requestParams.add(new RequestParam("validaty", "31"));
        return requestParams;
    }

    public final ShareFilesRequest setRightRoles(String rightRoles) {
        // Whatever the caller passes is converted by buildSipAddress as one string.
        this.rightRoles = SystemUtil.buildSipAddress(rightRoles);
        return this;
    }

}

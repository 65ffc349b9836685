/*
 * Fetches a file by id from the net-space service's get-file-by-id action, sending the id under
 * the lower-case name fileid. setFileId returns this for chaining, and an unset id is sent as an
 * empty string.
 */
package com.talletia.ucs.sdk.request.api;

import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public final class GetFileRequest extends ApiRequest {
    private String fileId = "";

    public GetFileRequest(ResponseListener listener) {
        super(listener);
    }

    @Override
    public final String getUrl() {
        // Built on SdkConfig.netSpaceUrl rather than the account web URL that most requests here
        // use.
        StringBuilder stringBuilder = new StringBuilder(SdkConfig.netSpaceUrl).append("fileMC_MCGetFileById.action");

        return stringBuilder.toString();
    }

    /**
     * 设置文件ID
     */
    public final GetFileRequest setFileId(String fileId) {
        this.fileId = fileId;
        return this;
    }

    @Override
    public final List<? extends NameValuePair> getParams() {
        List<RequestParam> requestParams = new ArrayList<RequestParam>();

        requestParams.add(new RequestParam("fileid", fileId));

        return requestParams;
    }
}

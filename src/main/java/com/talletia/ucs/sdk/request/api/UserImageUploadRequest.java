/*
 * Uploads a user's picture to the account service, sending the user login and the picture content
 * as two string parameters. Both setters store values unchanged, and the picture is sent as an
 * ordinary string parameter, either in the query or in a form body.
 */
package com.talletia.ucs.sdk.request.api;

import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class UserImageUploadRequest extends ApiRequest {
    private String userLogin = "";
    private String image = "";

    public UserImageUploadRequest(ResponseListener listener) {
        super(listener);
    }

    @Override
    public final String getUrl() {
        StringBuilder uri = new StringBuilder(SdkConfig.accountWebUrl);
        uri.append("userImage_upload.action");

        return uri.toString();
    }

    /**
     * 用户账号
     */
    public final UserImageUploadRequest setUserLogin(String userLogin) {
        this.userLogin = userLogin;
        return this;
    }

    @Override
    public final List<RequestParam> getParams() {
        List<RequestParam> requestParams = new ArrayList<RequestParam>();

        requestParams.add(new RequestParam("userLogin", userLogin));
        requestParams.add(new RequestParam("image", image));

        return requestParams;
    }

    /**
     * 头像图片内容
     */
    public final UserImageUploadRequest setImage(String image) {
        // Stored as given; any encoding of the image data must happen before this call.
        this.image = image;
        return this;
    }
}

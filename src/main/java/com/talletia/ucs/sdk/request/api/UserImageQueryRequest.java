/*
 * Queries a user's picture at the account service's userImage_query action by user login and photo
 * index. Both values are sent exactly as set, with no SIP address conversion, and both default to
 * empty strings.
 */
package com.talletia.ucs.sdk.request.api;

import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户头像查询
 * 
 * 
 */
public final class UserImageQueryRequest extends ApiRequest {
    private String userLogin = "";
    private String photoIndex = "";

    public UserImageQueryRequest(ResponseListener listener) {
        super(listener);
    }

    @Override
    public final String getUrl() {
        StringBuilder uri = new StringBuilder(SdkConfig.accountWebUrl);
        uri.append("userImage_query.action");

        return uri.toString();
    }

    /**
     * 用户账号
     */
    public final UserImageQueryRequest setUserLogin(String userLogin) {
        // Unlike several setters in this package, the login is not passed through buildSipAddress.
        this.userLogin = userLogin;
        return this;
    }

    @Override
    public final List<RequestParam> getParams() {
        List<RequestParam> requestParams = new ArrayList<RequestParam>();

        requestParams.add(new RequestParam("userLogin", userLogin));
        // photoIndex is a string sent as given, and an unset index goes out empty.
        requestParams.add(new RequestParam("photoIndex", photoIndex));

        return requestParams;
    }

    /**
     * 照片索引
     */
    public final UserImageQueryRequest setPhotoIndex(String photoIndex) {
        this.photoIndex = photoIndex;
        return this;
    }
}

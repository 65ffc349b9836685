/*
 * Creates a user at the account service for this device. The device is described by terminal type,
 * manufacturer, model and a TV id, plus an optional device type id and MAC address. getParams
 * combines the TV id with the device type id when one is present. Chainable setters fill the
 * fields before get or post, and getParams also logs the three values.
 */
package com.talletia.ucs.sdk.request.api;

import android.os.Build;
import android.text.TextUtils;

import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public class CreateUserRequest extends ApiRequest {
    private static final String TAG = CreateUserRequest.class.getSimpleName();
    private String tvId = "";
    /**
     * Unlike the other fields, this starts as null. TextUtils.isEmpty treats null and "" alike, so
     * either one leaves DeviceTypeId out.
     */
    private String deviceTypeId = null;
    private String tvMac = "";

    public CreateUserRequest(ResponseListener listener) {
        super(listener);
    }

    @Override
    public final String getUrl() {
        StringBuilder uri = new StringBuilder(SdkConfig.accountWebUrl);
        uri.append("pcuser_CreateUser.action");

        return uri.toString();
    }

    /**
     * 设置TVId
     */
    public final CreateUserRequest setTvId(String tvId) {
        this.tvId = tvId;
        return this;
    }

    @Override
    public final List<RequestParam> getParams() {
        List<RequestParam> requestParams = new ArrayList<RequestParam>();

        requestParams.add(new RequestParam("RegisterType", SdkConfig.terminalType));
        // An empty or missing build value falls back to the literal "Unkown", for both Manufactory
        // and Model.
        requestParams.add(new RequestParam("Manufactory", TextUtils.isEmpty(Build.MANUFACTURER) ? "Unkown"
                : Build.MANUFACTURER));
        requestParams.add(new RequestParam("Model", TextUtils.isEmpty(Build.MODEL) ? "Unkown" : Build.MODEL));
        if (!TextUtils.isEmpty(deviceTypeId)) {
            // The device type id is a prefix: e.g. deviceTypeId "A1" and tvId "0042" send TVId
            // "A10042" and DeviceTypeId "A1". Without a device type id, TVId is tvId alone.
            requestParams.add(new RequestParam("TVId", new StringBuilder(deviceTypeId).append(tvId).toString()));
            requestParams.add(new RequestParam("DeviceTypeId", deviceTypeId));
        } else {
            requestParams.add(new RequestParam("TVId", tvId));
        }

        // TVMac is added only when a non-empty MAC has been set.
        if (!TextUtils.isEmpty(tvMac)) {
            requestParams.add(new RequestParam("TVMac", tvMac));
        }

        Logger.d(TAG, "TVID:" + tvId + ", deviceId:" + deviceTypeId + ", mac:" + tvMac);
        return requestParams;
    }

    public final CreateUserRequest setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
        return this;
    }

    public final CreateUserRequest setTvMac(String tvMac) {
        this.tvMac = tvMac;
        return this;
    }
}

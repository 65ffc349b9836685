/*
 * Registers the device as a user by posting the terminal type, the manufacturer and model from
 * Build, and a TV id. The optional device type id and mac change what is sent: a device type id
 * prefixes the TV id and is also sent on its own, and a mac is added only when present. The values
 * are logged at debug level before the list is returned.
 */
package com.talletia.ucs.sdk.http.request;

import android.os.Build;
import android.text.TextUtils;

import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.http.DefaultValuePair;
import com.talletia.ucs.sdk.http.HttpRequest;
import com.talletia.ucs.util.log.UcsLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 用户注册请求类
 */
public class UserRegisterRequest extends HttpRequest
{
    private static final String TAG = UserRegisterRequest.class.getSimpleName();

    private String tvId = "";
    /**
     * Starts as null rather than "", and every read of it goes through TextUtils.isEmpty, which
     * treats null and "" alike.
     */
    private String deviceTypeId = null;
    private String mac = "";

    /**
     * @param callback
     */
    public UserRegisterRequest(HttpCallback callback)
    {
        super(callback);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUrl()
    {
        return new StringBuilder(Cache.ACCOUNT_WEB_ADDR).append("pcuser_CreateUser.action").toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<NameValuePair> getParams()
    {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new DefaultValuePair("RegisterType", Cache.TERMINAL_TYPE));
        // An empty or missing Build value falls back to the literal "Unkown", so this parameter is
        // never blank.
        nvps.add(new DefaultValuePair("Manufactory", TextUtils.isEmpty(Build.MANUFACTURER) ? "Unkown"
                : Build.MANUFACTURER));
        nvps.add(new DefaultValuePair("Model", TextUtils.isEmpty(Build.MODEL) ? "Unkown" : Build.MODEL));

        // With deviceTypeId "AB" and tvId "123", this sends TVId=AB123 and DeviceTypeId=AB; with
        // no device type id, it sends TVId=123 and no DeviceTypeId.
        if(!TextUtils.isEmpty(deviceTypeId))
            //如果获取到了机顶盒类型id，将其作为TVId的前缀
            nvps.add(new DefaultValuePair("TVId", new StringBuilder(deviceTypeId).append(tvId).toString()));
        else
            nvps.add(new DefaultValuePair("TVId", tvId));

        //发送机顶盒类型
        if(!TextUtils.isEmpty(deviceTypeId))
            nvps.add(new DefaultValuePair("DeviceTypeId", deviceTypeId));

        //如果获取到了机顶盒mac地址
        if(!TextUtils.isEmpty(mac))
            nvps.add(new DefaultValuePair("TVMac", mac));

        UcsLog.d(TAG, "TVID:" + tvId + ", deviceId:" + deviceTypeId + ", mac:" + mac);
        return nvps;
    }

    public UserRegisterRequest setTVId(String id)
    {
        tvId = id;
        return this;
    }

    public UserRegisterRequest setDeviceTypeId(String deviceTypeId)
    {
        this.deviceTypeId = deviceTypeId;
        return this;
    }

    public UserRegisterRequest setMac(String mac)
    {
        this.mac = mac;
        return this;
    }
}

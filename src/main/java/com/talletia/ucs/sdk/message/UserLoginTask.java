/*
 * Performs a password logon off the caller's thread. It builds a JSON client descriptor and fills
 * a UCSLogonPara with the SIP address built from the account, the password, SdkConfig.versionName
 * and that descriptor. It then resolves the SBC and AP hosts to IPs, publishes the AP IP as Global
 * XCAP_DOMAIN and calls the native logon with 6 as its first argument. A JSONException abandons
 * the attempt before the native call.
 */
package com.talletia.ucs.sdk.message;

import android.text.TextUtils;

import com.talletia.ucs.log.Logger;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.ocx.OcxNative;
import com.talletia.ucs.ocx.UCSLogonPara;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.xcap.data.Global;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class UserLoginTask implements Runnable {
	private final String account;
	private final String password;

	UserLoginTask(String account, String password) {
		this.account = account;
		this.password = password;
	}

	@Override
	public final void run() {
		String ua = null;
		try {
			JSONObject jsonUser = new JSONObject();
			jsonUser.put("u", SystemUtil.getEtag());
			// The "s" value is the inner object's toString, so it is stored as an escaped JSON
			// string rather than a nested object.
			jsonUser.put("s",
					new JSONObject().put("t",
							"TV").toString());
			
			ua = jsonUser.toString();
			UCSLogonPara para = new UCSLogonPara();
			para.chSoftPhone = SystemUtil.buildSipAddress(account);
			para.chPassword = password;
			para.chVersion = SdkConfig.versionName;
			para.chPgm = ua;

			// resolve the SBC and AP server addresses
			InetAddress sbc = null;
			InetAddress ap = null;
			// Failure of the SBC lookup skips the AP lookup, and if either is missing, neither
			// address is set.
			try {
				sbc = InetAddress.getByName(SdkConfig.pcscfAddress);
				ap = InetAddress.getByName(SdkConfig.xcapDomainName);
			} catch (UnknownHostException e) {
				Logger.error(LoginHelper.logTag, e.toString());
			}

			if (ap == null || sbc == null) {
				Logger.warn(LoginHelper.logTag, "--- ia == null ---");
			} else {
				final String sbcDomain = sbc.getHostAddress();
				if (!TextUtils.isEmpty(sbcDomain)) {
					para.sbcDomain = sbcDomain;
					para.sbcPort = SdkConfig.imsSsPort;
					Logger.debug(LoginHelper.logTag, "Get Server sbcDomainIP: "
							+ para.sbcDomain + " ,sbcPort = " + para.sbcPort);
				} else {
					Logger.warn(LoginHelper.logTag, "sbc domainIP ==null");
				}// end if

				final String apDomain = ap.getHostAddress();
				if (!TextUtils.isEmpty(apDomain)) {
					para.apDomain = apDomain;
					Logger.debug(LoginHelper.logTag, "Get Server apDomainIP: "
							+ para.apDomain);

					Global.getInstance().XCAP_DOMAIN = apDomain;
					Logger.debug(LoginHelper.logTag, "[XCAP_DOMAIN] = "
							+ Global.getInstance().XCAP_DOMAIN);
				} else {
					Logger.warn(LoginHelper.logTag, "xcap domainIP ==null");
				}// end if
			}// end if

			// Sent even when resolution failed, and then para lacks the SBC and AP addresses.
			OcxNative.jni_bLogon(6, para);
		} catch (JSONException e) {
			Logger.error(LoginHelper.logTag, e.getMessage(), e);
			return;
		}
	}
}

/*
 * Resolves the SBC host (SdkConfig.pcscfAddress) and the AP host (SdkConfig.xcapDomainName) to IP
 * strings. It copies them into a UCSLogonPara with SdkConfig.imsSsPort, publishes the AP address
 * as Global XCAP_DOMAIN, and then asks the native layer to force a logon. The DNS lookups block,
 * so LoginHelper.forceLogon runs this task on a new thread.
 */
package com.talletia.ucs.sdk.message;

import android.text.TextUtils;

import com.talletia.ucs.log.Logger;
import com.talletia.ucs.ocx.OcxNative;
import com.talletia.ucs.ocx.UCSLogonPara;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.xcap.data.Global;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class ForceLogonTask implements Runnable {
	@Override
	public final void run() {
		UCSLogonPara para = new UCSLogonPara();

		// resolve the SBC and AP server addresses
		InetAddress sbc = null;
		InetAddress ap = null;
		// If the SBC lookup throws, the AP lookup is never tried, and a failed lookup leaves its
		// variable null.
		try {
			sbc = InetAddress.getByName(SdkConfig.pcscfAddress);
			ap = InetAddress.getByName(SdkConfig.xcapDomainName);
		} catch (UnknownHostException e) {
			Logger.error(LoginHelper.logTag, e.toString());
		}

		// Both addresses are filled only when both resolved, so one failure leaves para without
		// either.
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

		// Runs even when resolution failed, passing para without the addresses.
		OcxNative.jni_bForceLogonServer(para);
	}

}

/*
 * Sends one XCAP request over HttpURLConnection. connetionProcess builds it from requestType, the
 * body passed in as aor, an optional content type and ETag, and the digest-auth state in the
 * shared Global auth object, then hands the status code to the inherited switchProcess. While no
 * realm is stored the request goes without an Authorization header; once a 401 challenge stores
 * one, switchProcess re-runs the task and this class signs the retry. setRequestType must be
 * called before the task runs, because the method, headers and body all depend on it.
 */
package com.talletia.xcap.sdk.http.logic;

import android.os.Handler;
import android.text.TextUtils;

import com.talletia.xcap.data.ConstValue;
import com.talletia.xcap.data.Global;
import com.talletia.xcap.log.XcapLog;
import com.talletia.xcap.sdk.http.IStatusListener;
import com.talletia.xcap.util.DateUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class XcapConnectionTask extends ConnectionTask {
    private static final String TAG = "XcapConnectionTask";

    private String contentType = null;

    private String eTagStr = null;

    public XcapConnectionTask(IStatusListener statusListener, Handler handler,
            String httpUrl, String aor, int fusionCode) {
        // aor becomes the inherited param, written as the request body for request types 0 and 3;
        // contentType stays null with this constructor.
        super(statusListener, handler, httpUrl, aor);
        this.fusionCode = fusionCode;
        this.httpUrl = httpUrl;
    }

    public XcapConnectionTask(IStatusListener statusListener, Handler handler,
            String httpUrl, String aor, int fusionCode, String eTag) {
        super(statusListener, handler, httpUrl, aor);
        this.fusionCode = fusionCode;
        this.eTagStr = eTag;
        this.httpUrl = httpUrl;
    }

    public XcapConnectionTask(IStatusListener statusListener, Handler handler,
            String httpUrl, String aor, String contentType, int fusionCode) {
        super(statusListener, handler, httpUrl, aor);
        this.contentType = contentType;
        this.fusionCode = fusionCode;
        this.httpUrl = httpUrl;
    }

    public XcapConnectionTask(IStatusListener statusListener, Handler handler,
            String httpUrl, String aor, String contentType, int fusionCode,
            String eTag) {
        super(statusListener, handler, httpUrl, aor);
        this.contentType = contentType;
        this.fusionCode = fusionCode;
        this.eTagStr = eTag;
        this.httpUrl = httpUrl;
    }

    /**
     * Get authroziation head key for the connection's headerProperty.
     */
    private String getAuthroization() {
        // Assembles the Digest header value, for example ' Digest
        // realm="r",nonce="n",username="u",qop=auth,uri="<url>",response="<digest>",cnonce="c",nc=1'.
        // The nonce segment is skipped when no nonce is stored, and the response value comes from
        // the auth object's setResponse for this URL.
        StringBuffer authorStr = new StringBuffer("");
        // Scheme and realm
        authorStr.append(" Digest realm=\""
                + Global.getInstance().getHttpAuth().getRealm() + "\",");
        // nonce
        if (!TextUtils.isEmpty(Global.getInstance().getHttpAuth().getNonce()))
            authorStr.append("nonce=\""
                    + Global.getInstance().getHttpAuth().getNonce());
        // username and qop
        authorStr.append("\",username=\""
                + Global.getInstance().getHttpAuth().userURI + "\",qop="
                + Global.getInstance().getHttpAuth().getQop());
        // uri and response
        authorStr.append(",uri=\"" + httpUrl + "\",response=\""
                + Global.getInstance().getHttpAuth().setResponse(httpUrl)
                + "\",cnonce=\"");
        // cnonce
        authorStr.append(Global.getInstance().getHttpAuth().cnonce);
        // nc
        authorStr.append("\",nc=" + Global.getInstance().getHttpAuth().nc);
        XcapLog.d(TAG, "authorization header built");
        return authorStr.toString();
    }

    @Override
    public void connetionProcess() throws IOException, InterruptedException {
        URL url = new URL(httpUrl);
        XcapLog.i(TAG, "send request: " + httpUrl);
        // Stored in the inherited field so clearNet can disconnect it.
        conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(timeout);
        conn.setConnectTimeout(timeout);
        conn.setUseCaches(false);
        // Set connection attrs by connection type
        XcapLog.d(TAG, "requestType: " + requestType);
        // Types 0 and 3 are the ones that write a body below.
        if (requestType == 0 || 3 == requestType) {
            conn.setDoOutput(true);
            conn.setDoInput(true);
        }
        // requestType must be a valid index into TYPES.
        conn.setRequestMethod(ConstValue.HTTP_REQUEST_TYPE.TYPES[requestType]);
        conn.setRequestProperty("Host", Global.getInstance().XCAP_DOMAIN);
        // A realm is normally stored only after an earlier 401 challenge.
        if (!TextUtils.isEmpty(Global.getInstance().getHttpAuth()
                .getRealm())) {
            // the nonce, nc and method that the header names are those that its response uses
            synchronized (Global.getInstance().getHttpAuth()) {
                Global.getInstance().getHttpAuth()
                        .setMethod(ConstValue.HTTP_REQUEST_TYPE.TYPES[requestType]);
                conn.setRequestProperty("Authorization", getAuthroization());
            }
        }
        
        conn.setRequestProperty("User-Agent", "XDM-client/OMA1.0");
        
        conn.setRequestProperty("Accept-Encoding", "");
        conn.setRequestProperty("Date", DateUtil.geGMT8Date());
        // Request types 1 and 2 carry no body
        if (1 != requestType && 2 != requestType) {
            conn.setRequestProperty(
                    "X-3GPP-Intended-Identity",
                    "\""
                            + Global.getInstance().getHttpAuth().userURI + "\"");
            // contentType is null unless a constructor with a content type was used.
            conn.setRequestProperty("Content-Type", contentType);
            // Counts param's bytes in the default charset, matching what writeData sends; param
            // must be non-null for these request types.
            conn.setRequestProperty("Content-Length",
                    String.valueOf(param.getBytes().length));
        } else {
            conn.setRequestProperty(
                    "X-3GPP-Intended-Identity",
                    "\""
                            + Global.getInstance().getHttpAuth().userURI + "\"");
            conn.setRequestProperty("Content-Length", "0");
        }

        if (!TextUtils.isEmpty(eTagStr)) {
            // The stored ETag lets the server answer 304, which switchProcess handles in its
            // default branch by posting a null body.
            conn.setRequestProperty("If-None-Match", eTagStr);
        }
        conn.setRequestProperty("Connection", "close");
        if (3 == requestType || 0 == requestType) {
            // The body must go out before getResponseCode, which sends the request.
            writeData();
        }

        try {
            responseCode = conn.getResponseCode();
        } catch (AssertionError e) {
            XcapLog.e(TAG, "[AssertionError = " + e.getMessage());
            // Treated as a 401 so that switchProcess takes the challenge path.
            responseCode = 401;
        }

        XcapLog.d(TAG, "[responseCode = " + responseCode + "]");
        // On a 401 this may recurse into runTask, and it throws InterruptedException if the task
        // timed out meanwhile.
        switchProcess(responseCode);
    }

    public int getRequestType() {
        return requestType;
    }

    /**
     * Must be set before runTask, because connetionProcess reads it when it builds the request.
     */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

}

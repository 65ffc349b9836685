/*
 * Builds and sends XCAP and plain HTTP requests for user profile, contact list, group, presence,
 * conference and account operations, and remembers which operation each sent request belonged to.
 * Each public request method builds a URL from one of two host prefixes plus a service path and
 * builds an XML or text body, escaping many interpolated values with escapeXml or an
 * XmlSerializer. It then hands both to a Request carrying the current Handler and sends it. The
 * eTag string returned by the send is the key under which putXcapEvent stores an integer operation
 * code, and putXcapObjectEvent stores caller context, often several values joined with
 * ConstValue.DEFAULT_SPLIT. Both maps are static, so all instances share them, and getXcapEvent
 * and getXcapObjectEvent hand an entry back once and delete it. setHandler has to run before the
 * request methods if their Requests are to carry a Handler.
 */
package com.talletia.xcap.sdk.core;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;
import com.talletia.ucs.ocx.IMSDispUICmdMethodPara;
import com.talletia.ucs.ocx.PublicGroupInputParaTemp;
import com.talletia.ucs.ocx.QUERY_INFO_PARAM;
import com.talletia.ucs.ocx.QueryPubSrvPara;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.xcap.data.ConstValue;
import com.talletia.xcap.data.Global;
import com.talletia.xcap.log.XcapLog;
import com.talletia.xcap.sdk.http.Request;
import com.talletia.xcap.util.Data2XmlUtils;
import com.talletia.xcap.util.StringUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.xmlpull.v1.XmlSerializer;

/**
 * Holds no state apart from the Handler and the two static maps. Every request method returns 0
 * whenever it returns normally, so a request's outcome never shows in the return value.
 */
public class XcapService {
	private static final String TAG = XcapService.class.getSimpleName();
	/**
	 * Created lazily by getInstance. The constructor is public, so other instances can exist, but
	 * they share the static maps below.
	 */
	private static XcapService xcapService = null;
	/**
	 * Passed into each Request when it is built, so a request sent before setHandler carries null.
	 * Because Request keeps its own reference, a later setHandler does not reach requests already
	 * sent.
	 */
	private Handler handler = null;
	// Xcap请求事件集合
	private static Map xacpMap = new HashMap();
	/**
	 * Maps an eTag to caller context for the same request as xacpMap. Entries leave through
	 * getXcapObjectEvent or removeXcapObjectEvent, or all at once through clearXapObjectEvent.
	 */
	private static Map xcapObjectMap = new HashMap();
	
	/**
	 * 构造方法
	 */
	public XcapService() {
	}
	
	/**
	 * 获取单例
	 */
	public static XcapService getInstance(){
		// Locking on the class object makes the null check and the creation atomic, so concurrent
		// first calls get one instance. Every call takes the lock, even after the instance exists.
		synchronized (XcapService.class) {
			if(xcapService == null)
				xcapService = new XcapService();
		}
		return xcapService;
	}
	
	/**
	 * 获取http消息头部分的URL 
	 * http://host:port
	 */
	private String getHttpUrlHead() {
		// Prefix for the account web server, taken from SdkConfig.accountWebIp and accountWebPort.
		// Only setUserName4Account with two arguments, updateHardwareMsg and updateICEmessage use
		// it; all other requests use getXcapUrlHead.
		StringBuffer sbUrlHead = new StringBuffer();
		sbUrlHead.append("http://");
		sbUrlHead.append(SdkConfig.accountWebIp);
		sbUrlHead.append(":");
		sbUrlHead.append(SdkConfig.accountWebPort);
		
		return sbUrlHead.toString();
	}

	/**
	 * 获取Xcap消息头，包括http协议,IP地址（或域名）和端口
	 * http://server_domain:port
	 */
	private String getXcapUrlHead() {
		StringBuffer sbUrlHead = new StringBuffer();
		sbUrlHead.append("http://");
		sbUrlHead.append(Global.getInstance().XCAP_DOMAIN);
		sbUrlHead.append(":");
		sbUrlHead.append(SdkConfig.httpPort);
		
		return sbUrlHead.toString();
	}
	
	/**
	 * 对比版本号
	 * @param currentVersion 现在的版本号
	 * @param chOSVersion 操作系统版本
	 * @param terminalType 终端类型
	 */
	public int bCompareVersion(String currentVersion, String chOSVersion, String terminalType) {
		// Sends the client version, terminal type and OS version to the global update-version
		// service; network and usertype go out as empty elements. The three inputs pass through
		// escapeXml, so a version such as 1.0<b> arrives as 1.0&lt;b&gt;, and a null input appears
		// as the text null in the body.
		XcapLog.d(TAG, "--- getUpdateInfo ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/update-version/global/update");
		String body = "<update-version>" +
				"<current>" + escapeXml(currentVersion) + "</current>" +
				"<terminaltype>" + escapeXml(terminalType) + "</terminaltype>" +
				"<OS>" + escapeXml(chOSVersion) + "</OS>" +
				"<network></network>" +
				"<usertype></usertype>" +
				"</update-version>";
		
		Request request = new Request(sbUrl.toString(), body, 0);
		request.setHandler(handler);
		String etag = request.sendXcapRequest(0, "application/update-version+xml");
		// Stores code 1 under the returned eTag. If the send yields a null or empty eTag,
		// putXcapEvent stores nothing and getXcapEvent later answers -1 for it.
		putXcapEvent(etag, 1);
		return 0;
	}

	/**
	 * 获取个人信息
	 * @param bodyXml 获取个人信息消息体
	 * */
	public int bGetPersonInfo(String bodyXml) {
		// The caller supplies the whole body. The URL addresses the ims-user-info index of the
		// signed-in user, whose userURI is read from Global's HTTP auth at call time. The body is
		// sent with mode 0 and the ims-pim content type, and only code 46 is stored, with no
		// context.
		XcapLog.d(TAG, "--- bGetPersonInfo ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/ims-user-info/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/index");
		
		Request request = new Request(sbUrl.toString(), bodyXml, 0);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/ims-pim+xml");
		putXcapEvent(eTag, 46);
		return 0;
	}

	/**
	 * 添加到托管名单
	 * @param cTrustMemURI 用户ID
	 * @param xmlBody 托管人员信息
	 * */
	public int bIMSAddDataToTrusteeshipList(String cTrustMemURI, String xmlBody) {
		// Addresses the trustlist document of the given user rather than the signed-in one, by
		// wrapping cTrustMemURI in a sip: scheme and a fixed domain, so the caller passes a bare
		// user id. bIMSDelDataFromTrusteeshipList builds the identical URL and content type and
		// differs only in mode 0 instead of 3 and code 80 instead of 79.
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/resource-lists/users/");
		sbUrl.append("sip:");
		sbUrl.append(cTrustMemURI);
		sbUrl.append("@im.example");
		sbUrl.append("/trustlist.xml");
		
		Request request = new Request(sbUrl.toString(), xmlBody, 3);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 79);
		// Context is the user id and the body joined by ConstValue.DEFAULT_SPLIT, so whoever takes
		// it back with getXcapObjectEvent must split on that separator to recover the two parts.
		putXcapObjectEvent(eTag, cTrustMemURI + ConstValue.DEFAULT_SPLIT + xmlBody);
		return 0;
	}
	
	/**
     * 把一个或多个人加入黑名单
     * @param userId 用户URI
     * @param bodyXml  用户列表
     */
    public int bIMSAddPersonToBlackList(String userId, String bodyXml) {
    	
    	// Targets blocklist.xml under a sip: address built from userId. addBlackListMember writes
    	// blacklist.xml under the signed-in user instead, so the two methods address different
    	// documents. bIMSDelPersonFromBlackList sends to this same URL with mode 0 and code 78.
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/resource-lists/users/");
		sbUrl.append("sip:");
		sbUrl.append(userId);
		sbUrl.append("@im.example");
		sbUrl.append("/blocklist.xml");
    	
		Request request = new Request(sbUrl.toString(), bodyXml, 3);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 77);
		putXcapObjectEvent(eTag, userId + ConstValue.DEFAULT_SPLIT + bodyXml);
		
		return 0;
    }
    
    
    /**
     * 订阅一个人
     * @param sUserName 服务URI
     * @param sUserUri
     * @param pFriendName 被订阅人URI
     * @param pFriendUri
     */
    public int bIMSAddRLSMember(String sUserName, String sUserUri, String pFriendName, String pFriendUri) {
    	// Adds pFriendName as an entry to the RLS service whose uri is sUserName, inside the
    	// signed-in user's rls-services index. The part after /~~/ is a node selector whose rl
    	// prefix is bound by the trailing xmlns() query. The whole string, quotes and brackets
    	// included, goes through StringUtils.encodeRequest before sending.
    	XcapLog.d(TAG, "--- bIMSAddRLSMember ---");
    	
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/rls-services/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI + "/index");
		sbUrl.append("/~~/rls-services/service[@uri=\"" + sUserName + "\"]");
		sbUrl.append("/list/rl:entry[@uri=\"" + pFriendName + "\"]");
		sbUrl.append("?xmlns(rl=\"urn:ietf:params:xml:ns:resource-lists\")");
		
		// The entry body escapes the friend URI for the attribute but carries a fixed ruleid and
		// empty display-name and info elements, so no argument affects anything but the uri.
		String bodyxml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><rl:entry uri=\"" + 
				escapeXml(pFriendName) + "\"><display-name></display-name><info></info>" +
				"<ruleid>1e09056782c7442fb</ruleid></rl:entry>";
		
		String url = StringUtils.encodeRequest(sbUrl.toString());
		
		Request request = new Request(url, bodyxml, 3);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 28);
		return 0;
    }
    
    /**
     * 添加好友到个人列表
     * @param userId 用户名
     * @param bodyXml 请求消息体
     */
    public int bIMSApplyFriendToMyList(String userId, String bodyXml) {
    	
    	// Same URL, caller-supplied body, mode 3 and content type as bIMSDealOneFriendReq. Only
    	// the stored code, 73 here and 74 there, tells the two apart when the eTag comes back.
    	// userId goes into the path as given, without the sip: wrapping that the trustlist and
    	// blocklist methods add.
    	StringBuffer sbUrl = new StringBuffer();
    	sbUrl.append(getXcapUrlHead());
    	sbUrl.append("/services/resource-lists/users/");
    	sbUrl.append(userId);
    	sbUrl.append("/addresslist.xml");
    	
		Request request = new Request(sbUrl.toString(), bodyXml, 3);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 73);
		putXcapObjectEvent(eTag, userId + ConstValue.DEFAULT_SPLIT + bodyXml);
		
		return 0;
    }
    
    /**
     * 修改用户密码
     * @param  newPassword 用户新密码
     * */
	public int bIMSChgMyPassWord(String newPassword) throws IOException {
		// The URL places the signed-in userURI between /user/ and /index under the modify-pwd
		// service. XmlSerializer writes the password element and escapes markup characters in the
		// text, so escapeXml is not needed here. Serializer errors surface as the IOException this
		// method declares.
		XcapLog.d(TAG, "--- modifyPassword ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/modify-pwd");
		sbUrl.append("/user/" + Global.getInstance().getHttpAuth().userURI + "/index");
		
		StringWriter writer = new StringWriter();
		XmlSerializer xml = Xml.newSerializer();
		xml.setOutput(writer);
		// A null encoding gives an XML declaration without an encoding attribute. The other
		// serializer-built bodies in this class pass UTF-8.
		xml.startDocument(null, true);
		xml.startTag(null, "password");
		xml.text(newPassword);
		xml.endTag(null, "password");
		xml.endDocument();
		xml.flush();
		
		Request request = new Request(sbUrl.toString(), writer.toString(), 3);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 12);
		return 0;
	}

    /**
     * 创建一个公共组
     * @param pPublicGroupInputParaTemp 用户组信息
     */
    public int bIMSCreateOnePublicGroup(PublicGroupInputParaTemp pPublicGroupInputParaTemp) {
    	// Generates the group id locally and reports the resulting SIP group URI to the caller by
    	// writing it into the passed parameter object. It then sends the group document produced
    	// by Data2XmlUtils.group2XML to groupId.xml under the signed-in user.
    	XcapLog.d(TAG, "--- bIMSCreateOnePublicGroup ---");
    	
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/public-group/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		// The id is the first 15 hex digits of a random UUID with its dashes removed. A UUID
		// string has 32 hex digits, so substring(0, 15) always fits, and the same id forms the
		// file name and, through SystemUtil.buildSipAddress, the group URI.
		String groupId = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 15);
		sbUrl.append("/" + groupId + ".xml");
		// 给p层返回sip的群id
		pPublicGroupInputParaTemp.cGroupURI = SystemUtil.buildSipAddress(groupId);
		String xml = Data2XmlUtils.group2XML(pPublicGroupInputParaTemp, groupId);

		Request request = new Request(sbUrl.toString(), xml, 3);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/public-group+xml");
		putXcapEvent(eTag, 20);
		// Context is the group name and the new group URI, in that order, split by
		// ConstValue.DEFAULT_SPLIT.
		putXcapObjectEvent(eTag, pPublicGroupInputParaTemp.cGroupName + ConstValue.DEFAULT_SPLIT
				+ pPublicGroupInputParaTemp.cGroupURI);
		return 0;
    }

    /**
     * 创建组
     * @param uri 创建者ID
     * @param groupName 组名称
     * @param groupCategory 请求消息体
     */
    public int bIMSCreateOnePublicGroup(String uri, String groupName, String groupCategory) {
    	// The caller supplies the owner URI and the full group document; the parameter named
    	// groupCategory is the body. The file name is the fixed groupuri.xml rather than a
    	// generated id. Only the group name is kept as context, under code 61.
    	XcapLog.d(TAG, "--- bIMSCreateOnePublicGroup ---");
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/public-group/users/");
		sbUrl.append(uri);
		sbUrl.append("/groupuri.xml");
		
		Request request = new Request(sbUrl.toString(), groupCategory, 3);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/public-group+xml");
		putXcapEvent(eTag, 61);
		putXcapObjectEvent(eTag, groupName);
		return 0;
    }
    
    /**
     * 处理邀请加入组
     * @param ownerId 用户ID
     * @param pGroupId 群ID
     * @param pInviterUri 邀请人ID
     * @param pNewStatus 新状态 0表示忽略邀请  1表示同意加入  2表示拒绝加入
     */
    public int bIMSDealInvateToOnePublicGroup(String ownerId, String pGroupId,
            String pInviterUri, int pNewStatus) {
    	// Sets the status attribute of pInviterUri's entry in the invite list of the owner's group
    	// document. The selector ends in /@status, so the body is just a quoted attribute value,
    	// not an XML element.
    	XcapLog.d(TAG, "--- bIMSDealInvateToOnePublicGroup " + "ownerID = " + ownerId +
    			", groupID = " + pGroupId + ", userID = " + pInviterUri);
    	
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/public-group/users/");
		sbUrl.append(ownerId);
		sbUrl.append("/");
		sbUrl.append(pGroupId + ".xml");
		sbUrl.append("/~~/public-group/invite/entry[@uri=\"");
		sbUrl.append(pInviterUri);
		sbUrl.append("\"]/@status");

		String bodyXml = null;
		// 0, 1 and 2 map to ignore, active and reject. Any other value leaves bodyXml null, and
		// that null is what the Request receives. The context records the number, for example the
		// group id, the separator and 1 for an acceptance.
		if (pNewStatus == 0) {
			bodyXml = "\"ignore\"";
		} else if (pNewStatus == 1) {
			bodyXml = "\"active\"";
		} else if (pNewStatus == 2) {
			bodyXml = "\"reject\"";
		}
		
		XcapLog.d(TAG, "xml = " + bodyXml);
		String url = StringUtils.encodeRequest(sbUrl.toString());
		Request request = new Request(url, bodyXml, 3);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 65);
		putXcapObjectEvent(eTag, pGroupId + ConstValue.DEFAULT_SPLIT + pNewStatus);
		return 0;
    }

    /**
     * 添加好友
     * @param uri 用户ID
     * @param bodyXml 待添加的人员
     */
    public int bIMSDealOneFriendReq(String uri, String bodyXml) {
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/resource-lists/users/");
		sbUrl.append(uri);
		sbUrl.append("/addresslist.xml");
		
		Request request = new Request(sbUrl.toString(), bodyXml, 3);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 74);
		putXcapObjectEvent(eTag, uri + ConstValue.DEFAULT_SPLIT + bodyXml);
		
		return 0;
    }

    /**
     * 处理加组请求
     * @param pDealeUri 创建者ID
     * @param cGroupId 群ID
     * @param pUserUri 请求人ID
     * @param applyStatus 处理状态  0表示忽略  1表示同意加入  2表示拒绝加入
     */
    public int bIMSDealOnePublicGroupReq(String pDealeUri, String cGroupId,
            String pUserUri, int applyStatus) {
    	// Works on the apply list instead of the invite list, with the same status mapping,
    	// including a null body for unknown values. It is stored under code 63 with the group id
    	// and the numeric status as context.
    	XcapLog.d(TAG, "--- bIMSDealOnePublicGroupInvite " + "ownerID = " + pDealeUri +
    			", groupID = " + cGroupId + ", reqUserID = " + pUserUri);
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/public-group/users/");
		sbUrl.append(pDealeUri);
		sbUrl.append("/");
		sbUrl.append(cGroupId + ".xml");
		sbUrl.append("/~~/public-group/apply/entry[@uri=\"");
		sbUrl.append(pUserUri);
		sbUrl.append("\"]/@status");
		
		String bodyXml = null;
		if (applyStatus == 0) {
			bodyXml = "\"ignore\"";
		} else if (applyStatus == 1) {
			bodyXml = "\"active\"";
		} else if (applyStatus == 2) {
			bodyXml = "\"reject\"";
		}
		XcapLog.d(TAG, "xml = " + bodyXml);
		String url = StringUtils.encodeRequest(sbUrl.toString());
		Request request = new Request(url, bodyXml, 3);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 63);
		putXcapObjectEvent(eTag, cGroupId + ConstValue.DEFAULT_SPLIT + applyStatus);
		return 0;
    }

    /** 从托管名单中删除
     * @param pUserURI 用户ID
     * @param xmlbody 待删除的人员
     */
    public int bIMSDelDataFromTrusteeshipList(String pUserURI, String xmlbody) {
    	// The caller's body names the users to drop from the trust list. Context is the user id
    	// and that body, in the same layout as the add call, so a reader can treat both codes
    	// alike.
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/resource-lists/users/");
		sbUrl.append("sip:");
		sbUrl.append(pUserURI);
		sbUrl.append("@im.example");
		sbUrl.append("/trustlist.xml");
		
		Request request = new Request(sbUrl.toString(), xmlbody, 0);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 80);
		putXcapObjectEvent(eTag, pUserURI + ConstValue.DEFAULT_SPLIT + xmlbody);
		return 0;
    }

    /**
     * 从群中删除成员
     * @param pDealeUri 用户ID
     * @param cGroupUri 群ID
     * @param cMemberURI  待删除用户ID
     */
    public int bIMSDelMemberFromOnePublicGroup(String pDealeUri, String cGroupUri, String cMemberURI) {
    	// Deletes one member entry with an empty body and mode 2. Here cGroupUri serves both as
    	// the file name stem and, unexpanded, as the list's uri attribute. Empty-body calls like
    	// this one use the no-argument sendXcapRequest, so no content type is passed.
    	XcapLog.d(TAG, "--- bIMSDelMemberFromOnePublicGroup ---");
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/public-group/users/");
		sbUrl.append(pDealeUri);
		sbUrl.append("/");
		sbUrl.append(cGroupUri + ".xml");
		sbUrl.append("/~~/public-group/list[@uri=\"");
		sbUrl.append(cGroupUri);
		sbUrl.append("\"]/entry[@uri=\"" + cMemberURI + "\"]");
		
		String url = StringUtils.encodeRequest(sbUrl.toString());
		
		Request request = new Request(url, "", 2);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 68);
		putXcapObjectEvent(eTag, cGroupUri + ConstValue.DEFAULT_SPLIT + cMemberURI);
		return 0;
    }

    /**
     * 删除群信息
     * @param pDeleUri 创建者ID
     * @param pGroupUri 群ID
     */
    public int bIMSDelOnePublicGroup(String pDeleUri, String pGroupUri) {
    	// Removes the whole document pGroupUri.xml owned by pDeleUri; the plain path is sent
    	// without StringUtils.encodeRequest. bIMSDeleteOnePublicGroup does the same for a group of
    	// the signed-in user, under code 14 instead of 67.
    	XcapLog.d(TAG, "--- bIMSDeleteOnePublicGroup ---");
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/public-group/users/");
		sbUrl.append(pDeleUri);
		sbUrl.append("/");
		sbUrl.append(pGroupUri + ".xml");
		
		Request request = new Request(sbUrl.toString(), "", 2);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 67);
		putXcapObjectEvent(eTag, pGroupUri);
		return 0;
    }

    /**
     * 从黑名单删除指定人员
     * @param userId 用户ID
     * @param xmlbody 要删除人员
     */
    public int bIMSDelPersonFromBlackList(String userId, String xmlbody) {
    	// Counterpart of bIMSAddPersonToBlackList on the same blocklist URL, using mode 0. Context
    	// is the user id and the removal body.
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/resource-lists/users/");
		sbUrl.append("sip:");
		sbUrl.append(userId);
		sbUrl.append("@im.example");
		sbUrl.append("/blocklist.xml");
		
		Request request = new Request(sbUrl.toString(), xmlbody, 0);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 78);
		putXcapObjectEvent(eTag, userId + ConstValue.DEFAULT_SPLIT + xmlbody);
		return 0;
    }

    /**
     * 删除一个列表信息
     * @param pEntryURI 待删除的URI
     */
    public int bIMSDeleteOneAddressList(String pEntryURI) {
    	// Deletes an entry from the RLS service whose uri is the rlsURI held in Global's HTTP
    	// auth. In bIMSDeleteRLSMember the caller names the service instead. Both store no
    	// context, under codes 21 and 26.
    	XcapLog.d(TAG, "--- bIMSDeleteOneAddressList ---");
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/rls-services/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI + "/index");
		sbUrl.append("/~~/rls-services/service[@uri=\"" + Global.getInstance().getHttpAuth().rlsURI + "\"]");
		sbUrl.append("/list/rl:entry[@uri=\"" + pEntryURI + "\"]");
		sbUrl.append("?xmlns(rl=\"urn:ietf:params:xml:ns:resource-lists\")");

		String url = StringUtils.encodeRequest(sbUrl.toString());
		
		Request request = new Request(url, "", 2);
		request.setHandler(handler);		
		
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 21);
		return 0;
    }

    /**
     * 从列表中删除指定人
     * @param userId 用户ID
     * @param bodyXml 待删除人员的ID列表
     */
    public int bIMSDeleteOneFromMyFriendList(String userId, String bodyXml) {
    	
    	// Third operation on addresslist.xml, beside bIMSApplyFriendToMyList and
    	// bIMSDealOneFriendReq. It differs by mode 0 and code 75, with the body listing whom to
    	// remove.
    	StringBuffer sbUrl = new StringBuffer();
    	sbUrl.append(getXcapUrlHead());
    	sbUrl.append("/services/resource-lists/users/");
    	sbUrl.append(userId);
    	sbUrl.append("/addresslist.xml");
    	
		Request request = new Request(sbUrl.toString(), bodyXml, 0);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 75);
		putXcapObjectEvent(eTag, userId + ConstValue.DEFAULT_SPLIT + bodyXml);
		
		return 0;
    }

    /**
     * 删除群成员
     * @param pUserURI 成员ID
     * @param pGroupId 群ID
     */
    public int bIMSDeleteOneFromMyPublicGroup(String pUserURI, String pGroupId) {
    	 // pGroupId is a bare id: the list uri is rebuilt as sip:, the id and
    	 // SdkConfig.groupDomain. For id g the selector reads list[@uri="sip:g" followed by the
    	 // configured group domain, inside g.xml of the signed-in user.
    	 XcapLog.d(TAG, "--- bIMSDeleteOneFromMyPublicGroup ---");
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/public-group/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/");
		sbUrl.append(pGroupId + ".xml");
		sbUrl.append("/~~/public-group/list[@uri=\"");
		sbUrl.append("sip:" + pGroupId + SdkConfig.groupDomain + "\"]");
		sbUrl.append("/entry[@uri=\"" + pUserURI + "\"]");
		
		String url = StringUtils.encodeRequest(sbUrl.toString());
		Request request = new Request(url, "", 2);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 16);
		// Context puts the member first and the group id second.
		putXcapObjectEvent(eTag, pUserURI + ConstValue.DEFAULT_SPLIT + pGroupId);
		return 0;
    }

    /**
     * 删除群
     * @param groupId 群ID
     */
    public int bIMSDeleteOnePublicGroup(String groupId) {
    	// Deletes groupId.xml under the signed-in user's public-group folder; the group id alone
    	// is the context.
    	XcapLog.d(TAG, "--- bIMSDeleteOnePublicGroup ---");
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/public-group/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/" + groupId + ".xml");
		
		Request request = new Request(sbUrl.toString(), "", 2);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 14);
		putXcapObjectEvent(eTag, groupId);
		return 0;
    }

    /**
     * 删除RLS信息
     * @param serviceUri 服务URI
     * @param pEntryURI 待删除的URI
     */
    public int bIMSDeleteRLSMember(String serviceUri, String pEntryURI) {
    	// The caller names both the RLS service and the entry, within the signed-in user's index.
    	// Code 26 is stored with no context.
    	XcapLog.d(TAG, "--- bIMSDeleteRLSMember ---");
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/rls-services/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI + "/index");
		sbUrl.append("/~~/rls-services/service[@uri=\"" + serviceUri + "\"]");
		sbUrl.append("/list/rl:entry[@uri=\"" + pEntryURI + "\"]");
		sbUrl.append("?xmlns(rl=\"urn:ietf:params:xml:ns:resource-lists\")");

		String url = StringUtils.encodeRequest(sbUrl.toString());
		Request request = new Request(url, "", 2);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 26);
		return 0;
    }

    /**
     * 修改群成员昵称
     * cDOMAIN 群ID
     * cParticipantURI 成员ID
     * cNewID 新昵称
     */
	public int bIMSDispUICmdMethod16(String cDOMAIN, String cParticipantURI, String cNewID) {
		// Renames any participant in the signed-in user's group cDOMAIN: the selector ends at that
		// participant's display-name element, and the body replaces it with the escaped new name.
		// doIMSChgDpNameInPubGroup and type 2 of bIMSModifyOnePublicGroup do the same for the
		// signed-in user's own entry.
		XcapLog.d(TAG, "--- modifyGroupInfo ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/public-group/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/" + cDOMAIN + ".xml");
		sbUrl.append("/~~/public-group/list[@uri=\"");
		sbUrl.append("sip:" + cDOMAIN + SdkConfig.groupDomain + "\"]/");
		sbUrl.append("entry[@uri=\"");
		sbUrl.append(cParticipantURI);
		sbUrl.append("\"]/display-name");
		
		String bodyXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
				+ "<display-name>" + escapeXml(cNewID) + "</display-name>";
		XcapLog.d(TAG, "xml = " + bodyXml);
		String url = StringUtils.encodeRequest(sbUrl.toString());
		Request request = new Request(url, bodyXml, 3);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 39);
		// The context holds three parts: group id, participant and the unescaped new name, in that
		// order.
		putXcapObjectEvent(eTag, cDOMAIN + ConstValue.DEFAULT_SPLIT
				+ cParticipantURI + ConstValue.DEFAULT_SPLIT + cNewID);
		return 0;
	}
	
    /**
     * 获取call-pim信息
     */
    public int bIMSDoCall_Right() {
    	// Reads the signed-in user's call-pim index with mode 1 and an empty body. Code 23 is
    	// stored with no context.
    	XcapLog.d(TAG, "--- bIMSSearchRLS ---");
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/call-pim/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/index");
		
		Request request = new Request(sbUrl.toString(), "", 1);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 23);
		
		return 0;
    }

    /**
     * 处理入群邀请
     * @param name 群主名称
     * @param pInviterURI 邀请人ID
     * @param isAccept 1表示同意加入  2表示拒绝加入
     * @param pGroupURI 群ID
     * @param cTrueGroupUri 群资源路径
     * @param cRecommender  推荐人ID
     */
    public int bIMSDoPublicGroupInvite(String name, String pInviterURI,
            int isAccept, String pGroupURI, String cTrueGroupUri, String cRecommender) {
    	// Answers an invitation by setting the status of the signed-in user's own entry in the
    	// group's member list. The document path comes whole from cTrueGroupUri, appended straight
    	// after the host, instead of being built from an owner and group id as in the other group
    	// calls.
    	XcapLog.d(TAG, "--- bIMSDoPublicGroupInvite " +
				"lpcsOwnerName = " + name +
				", pInviterURI = " + pInviterURI +
				", pGroupURI = " + pGroupURI +
				", pIdentifier = " + cTrueGroupUri);
    	
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/" + cTrueGroupUri);
		sbUrl.append("/~~/public-group/list[@uri=\"");
		sbUrl.append(pGroupURI);
		sbUrl.append("\"]/entry[@uri=\"");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("\"]/@status");
		
		String bodyXml = null;
		// Only 1 and 2 produce a body; 0 or any other value leaves it null. This differs from the
		// three-way mapping in bIMSDealInvateToOnePublicGroup.
		if (isAccept == 1) {
			bodyXml = "\"active\"";
		} else if (isAccept == 2) {
			bodyXml = "\"reject\"";
		}
		XcapLog.d(TAG, "xml = " + bodyXml);
		String url = StringUtils.encodeRequest(sbUrl.toString());
		Request request = new Request(url, bodyXml, 3);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 30);
		// The context has four parts: group URI, recommender, owner name and the numeric decision.
		putXcapObjectEvent(eTag, pGroupURI + ConstValue.DEFAULT_SPLIT
				+ cRecommender + ConstValue.DEFAULT_SPLIT + name
				+ ConstValue.DEFAULT_SPLIT + isAccept);
		return 0;
    }

    /**
     * 处理入群请求
     * @param cProposerName 申请人名称
     * @param pProposerURI 申请人ID
     * @param isAccept 1表示同意加入  2表示拒绝加入
     * @param cTrueGroupUri 群ID
     * @param cRecommender  推荐人ID
     */
	public int bIMSDoPublicGroupJoinReq(String cProposerName, String pProposerURI, long isAccept, 
			String cTrueGroupUri, String cRecommender) {
		// Sets the status of the proposer's entry in the signed-in user's copy of group
		// cTrueGroupUri. The group is given as a bare id and expanded to sip:, the id and
		// groupDomain for the list selector. isAccept is a long but is compared with 1 and 2 the
		// same way, and any other value leaves the body null.
		XcapLog.d(TAG, "--- bIMSDoPublicGroupJoinReq " +
				"reqMemberName = " + cProposerName  +
				",reqMemberURI = " + pProposerURI +
				",isAccept = " + isAccept +
				", pGroupURI = " + cTrueGroupUri +
				", pIdentifier = " + cRecommender);
		
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/public-group/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/" + cTrueGroupUri + ".xml");
		sbUrl.append("/~~/public-group/list[@uri=\"");		
		sbUrl.append("sip:" + cTrueGroupUri + SdkConfig.groupDomain + "\"]/entry[@uri=\"");		
		sbUrl.append(pProposerURI);
		sbUrl.append("\"]/@status");
		
		String bodyXml = null;
		
		if (isAccept == 1) {
			bodyXml = "\"active\"";
		}else if (isAccept == 2) {
			bodyXml = "\"reject\"";
		}
		
		XcapLog.d(TAG, "xml = " + bodyXml);
		String url = StringUtils.encodeRequest(sbUrl.toString());
		Request request = new Request(url, bodyXml, 3);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 31);
		// The context holds the group id, the proposer URI and the proposer name.
		putXcapObjectEvent(eTag, cTrueGroupUri + ConstValue.DEFAULT_SPLIT
				+ pProposerURI + ConstValue.DEFAULT_SPLIT + cProposerName);
		return 0;
	}
	
    /** 查询预约会议会议信息
     */
	public int bIMSGetOrderConferenceInfo() {
		// Queries the signed-in user's ordered conferences. No filter field depends on an
		// argument, so every call sends the same document.
		XcapLog.d(TAG, "--- bIMSGetOrderConferenceInfo ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/mmc_orderconference/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI + "/index");
		
		StringBuffer sbBody = new StringBuffer();
		sbBody.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sbBody.append("<orderconference>");
		sbBody.append("<query>");
		sbBody.append("<confuri></confuri>");
		sbBody.append("<conftype>1</conftype>"); //1：预约会议  
		sbBody.append("<type></type>");
		sbBody.append("<starttime></starttime>");
		sbBody.append("<endtime></endtime>");
		sbBody.append("<status>0</status>");	//0:默认值，查询所有的会议
		sbBody.append("</query>");
		sbBody.append("</orderconference>");
		
		XcapLog.d(TAG, "xmlBody = " + sbBody.toString());
		Request request = new Request(sbUrl.toString(), sbBody.toString(), 0);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/orderconference+xml");
		putXcapEvent(eTag, 27);
		return 0;
	}
    
    /**
	 * 获取用户头像请求
	 * cUserID ： userid@sc_domain
	 * cPhotoIndex ： 头像索引
	 */
	public int bIMSGetPersonSubInfo(String cUserID, String cPhotoIndex) {
		// Fetches a photo by index for cUserID, which goes into the path unmodified. The body
		// carries the escaped index and an empty photo-file element. It is built with mode 0 but
		// sent through the no-argument sendXcapRequest, so no content type is given.
		XcapLog.d(TAG, "--- bIMSGetPersonSubInfo ---");
		
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/ims-pim/users/");
		sbUrl.append(cUserID);
		sbUrl.append("/index" + "/~~");
		sbUrl.append("/person-info/user-info");
		sbUrl.append("/photo");
		
		String bodyxml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
				"<photo><photo-index>" + escapeXml(cPhotoIndex) + "</photo-index><photo-file></photo-file></photo>";
		
		Request request = new Request(sbUrl.toString(), bodyxml, 0);
		request.setHandler(handler);		
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 25);
		return 0;
	}

    /**
     * 获取在线状态规则
     */
    public int bIMSGetPresenceRules() {
    	// Reads the signed-in user's pres-rules index with an empty body, under code 9.
    	XcapLog.d(TAG, "--- bIMSGetPresenceRules ---");
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/pres-rules/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/index");
		
		Request request = new Request(sbUrl.toString(), "", 1);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 9);
		return 0;
    }
    
    /**
     * 获取群信息
     * @param groupUri 群ID
     * @param etag 版本号
     */
	public int bIMSGetPublicGroupInfo(String groupUri, String etag) {
		// Fetches groupUri.xml under the signed-in user. The caller's etag goes both into a small
		// Etag body and into the second argument of sendXcapRequest(1, etag), where most calls
		// pass 0 and a content type. The returned eTag, not the passed one, keys the maps, and the
		// context is the group id plus the passed etag.
		XcapLog.d(TAG, "--- bIMSGetPublicGroup ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/public-group/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/" + groupUri + ".xml");
		
		String xml = "<Etag>" + etag + "</Etag>";
		Request request = new Request(sbUrl.toString(), xml, 0);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(1, etag);
		putXcapEvent(eTag, 19);
		putXcapObjectEvent(eTag, groupUri + ConstValue.DEFAULT_SPLIT + etag);
		return 0;
	}
    
    /**
     * 邀请好友入群
     * @param dealId 群创建者ID
     * @param groupId 群ID
     * @param invitorId 邀请对方ID
     * @param bodyXml 待邀请人ID列表
     */
    public int bIMSInvateToOnePublicGroup(String dealId, String groupId,
            String invitorId, String bodyXml) {
    	// Writes the invite entry for invitorId into the owner's group document. The caller
    	// supplies the entry body, which is sent with the xcap-group content type that
    	// bIMSReqJoinOnePublicGroup also uses.
    	XcapLog.d(TAG, "--- bIMSInvateToOnePublicGroup " + "ownerID = " + dealId +
    			", groupID = " + groupId + ", invateUserID = " + invitorId);
    	
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/public-group/users/");
		sbUrl.append(dealId);
		sbUrl.append("/");
		sbUrl.append(groupId + ".xml");
		sbUrl.append("/~~/public-group/invite/entry[@uri=\"");
		sbUrl.append(invitorId);
		sbUrl.append("\"]");
		
    	String url = StringUtils.encodeRequest(sbUrl.toString());
		Request request = new Request(url, bodyXml, 3);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-group+xml");
		putXcapEvent(eTag, 64);
		putXcapObjectEvent(eTag, groupId + ConstValue.DEFAULT_SPLIT + invitorId);
		return 0;
    }

    /**
     * 邀请好友入群
     * @param pInviterURI 被邀请者ID
     * @param name 群成员姓名
     * @param pGroupURI 群ID
     */
    public int bIMSInviteSomeoneToMyPublicGroup(String pInviterURI,
            String name, String pGroupURI) throws IOException {
    	// Adds pInviterURI as a member of the signed-in user's group pGroupURI. The group is a
    	// bare id, expanded with sip: and SdkConfig.groupDomain for the list selector.
    	// XmlSerializer builds the entry body, escaping the uri attribute and the display name.
    	XcapLog.d(TAG, "--- bIMSInviteSomeoneToMyPublicGroup " +
				"pSomeoneURI = " + pInviterURI +
				", pDisplayName = " + name +
				", pGroupURI = " + pGroupURI);
    	
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/public-group/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/" + pGroupURI + ".xml");
		sbUrl.append("/~~/public-group/list[@uri=\"");
		sbUrl.append("sip:" + pGroupURI + SdkConfig.groupDomain + "\"]");
		sbUrl.append("/entry[@uri=\"" + pInviterURI + "\"]");
		
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter xmlWriter = new StringWriter();
		xmlSerializer.setOutput(xmlWriter);
		xmlSerializer.startDocument("UTF-8", true);
		xmlSerializer.startTag(null, "entry");
		xmlSerializer.attribute(null, "uri", pInviterURI);
		xmlSerializer.startTag(null, "display-name");
		xmlSerializer.text(name);
		xmlSerializer.endTag(null, "display-name");
		xmlSerializer.startTag(null, "info");
		// text("") closes the start tag first, so the serializer writes an info start and end tag.
		// In modifyRlsList, where no text is written, the empty elements come out self-closed.
		xmlSerializer.text("");
		xmlSerializer.endTag(null, "info");
		xmlSerializer.endTag(null, "entry");
		xmlSerializer.endDocument();
		xmlSerializer.flush();
		
		String bodyXml = xmlWriter.toString();
		XcapLog.d(TAG, "xml = " + bodyXml);
		
		String url = StringUtils.encodeRequest(sbUrl.toString());
		Request request = new Request(url, bodyXml, 3);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 18);
		// The context holds the invitee, the group id and the display name, in that order.
		putXcapObjectEvent(eTag, pInviterURI + ConstValue.DEFAULT_SPLIT
				+ pGroupURI + ConstValue.DEFAULT_SPLIT + name);
		return 0;
    }
	
	/**
     * 退出群
     * @param pDealeUri 管理员ID
     * @param groupId 群ID
     * @param memberUri 待删除的人员
     */
    public int bIMSLeaveOnePublicGroup(String pDealeUri, String groupId,
            String memberUri) {
    	// Removes memberUri from the list whose uri attribute is groupId exactly as given, with no
    	// sip: expansion, in groupId.xml under pDeleUri. Only groupId is kept as context.
    	XcapLog.d(TAG, "--- bIMSLeaveOnePublicGroup ---");
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/public-group/users/");
		sbUrl.append(pDealeUri);
		sbUrl.append("/");
		sbUrl.append(groupId + ".xml");
		sbUrl.append("/~~/public-group/list[@uri=\"");
		sbUrl.append(groupId);
		sbUrl.append("\"]/entry[@uri=\"" + memberUri + "\"]");
		
		String url = StringUtils.encodeRequest(sbUrl.toString());
		Request request = new Request(url, "", 2);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 66);
		putXcapObjectEvent(eTag, groupId);
		return 0;
    }

    /**
     * 退出群
     * @param pGroupURI 群ID
     * @param cProposerName 群名称
     */
    public int bIMSLeavePublicGroup(String pGroupURI, String cProposerName) {
    	// Removes the signed-in user's own entry from the group. The list uri comes from
    	// SystemUtil.buildSipAddress rather than the sip: plus groupDomain concatenation used by
    	// the other group methods. Context is the name, then the group id.
    	XcapLog.d(TAG, "--- bIMSLeavePublicGroup ---");
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/public-group/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI + "/" + pGroupURI
				+ ".xml");
		sbUrl.append("/~~/public-group/list[@uri=\"" + SystemUtil.buildSipAddress(pGroupURI) + "\"]");
		sbUrl.append("/entry[@uri=\"" + Global.getInstance().getHttpAuth().userURI + "\"]");
		
		String url = StringUtils.encodeRequest(sbUrl.toString());
		Request request = new Request(url, "", 2);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 40);
		putXcapObjectEvent(eTag, cProposerName + ConstValue.DEFAULT_SPLIT
				+ pGroupURI);
		return 0;
    }

    /**
     * 修改群信息
     * @param groupId 群ID
     * @param type 1表示设置群名称  2表示设置群成员的昵称  3表示设置群主题
     * @param value 上述三种状态的设置值
     */
    public int bIMSModifyOnePublicGroup(String groupId, int type, String value) {
    	// The base selector ends with a slash after the list, and each type appends the node to
    	// change: @name and @subject take a quoted attribute value, and type 2 takes the signed-in
    	// user's display-name element. For type 3 and value Q&A, the URL ends in /@subject and the
    	// body is the quoted text Q&amp;A.
    	XcapLog.d(TAG, "--- modifyGroupInfo ---");
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/public-group/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/" + groupId + ".xml");
		sbUrl.append("/~~/public-group/list[@uri=\"");
		sbUrl.append("sip:" + groupId + SdkConfig.groupDomain + "\"]/");
		
		String bodyXml = "";
		switch (type) {
		case 1: // 设置群名称
			sbUrl.append("@name");
			bodyXml = "\"" + escapeXml(value) + "\""; // value：修改后的群名称
			break;
		case 2: // 设置群成员的昵称
			sbUrl.append("entry[@uri=\"");
			sbUrl.append(Global.getInstance().getHttpAuth().userURI);
			sbUrl.append("\"]/display-name");
			
			bodyXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
					+ "<display-name>" + escapeXml(value) + "</display-name>"; // value：修改后的成员昵称
			break;
		case 3: // 设置群主题
			sbUrl.append("@subject");
			bodyXml = "\"" + escapeXml(value) + "\""; // value：修改后的群主题
			break;
		// An unknown type leaves the URL ending at the list's trailing slash and the body empty.
		// The request is still sent and recorded under code 15.
		default:
			break;
		}
		String url = StringUtils.encodeRequest(sbUrl.toString());
		Request request = new Request(url, bodyXml, 3);
		request.setHandler(handler);

		String eTag = request.sendXcapRequest(0,
				"application/xcap-el+xml");
		putXcapEvent(eTag, 15);
		// The context holds type, group id and the raw unescaped value, in that order.
		putXcapObjectEvent(
				eTag,
				String.valueOf(type) + ConstValue.DEFAULT_SPLIT + groupId
						+ ConstValue.DEFAULT_SPLIT + value);
		return 0;
    }

    /**
     * 修改群成员信息
     * @param uri 管理员ID
     * @param groupId 群ID
     * @param memberId 群成员ID
     * @param newGroupMemberNickName 修改后的新昵称
     */
    public int bIMSModifyPublicGroupMemberInfo(String uri, String groupId,
            String memberId, String newGroupMemberNickName) {
    	// Replaces a member's display-name under the owner uri. The new nickname is the whole body
    	// as given, with no XML wrapping or escaping, and the context holds group id, member and
    	// nickname.
    	XcapLog.d(TAG, "--- bIMSModifyPublicGroupMemberInfo ---");
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/public-group/users/");
		sbUrl.append(uri);
		sbUrl.append("/");
		sbUrl.append(groupId + ".xml");
		sbUrl.append("/~~/public-group/list[@uri=\"groupuri\"]");
		sbUrl.append("/");
		sbUrl.append("entry[@uri=\"");
		sbUrl.append(memberId);
		sbUrl.append("\"]");
		sbUrl.append("/");
		sbUrl.append("display-name");
		
		String url = StringUtils.encodeRequest(sbUrl.toString());
		
		Request request = new Request(url, newGroupMemberNickName, 3);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 69);
		putXcapObjectEvent(eTag, groupId + ConstValue.DEFAULT_SPLIT + memberId
				+ ConstValue.DEFAULT_SPLIT + newGroupMemberNickName);
		return 0;
    }

    /**
     * 申请加入群
     * @param uri 申请人ID
     * @param groupId 群ID
     * @param body 待申请人员
     */
    public int bIMSReqJoinOnePublicGroup(String uri, String groupId,
            String body) {
    	// Adds an entry to the group's apply list. uri serves both as the owner segment of the
    	// path and as the entry's uri, so the document written is the one under the applicant's
    	// own path. Only code 62 is kept.
    	XcapLog.d(TAG, "--- bIMSReqJoinOnePublicGroup " +
    			"userID = " + uri + ", groupID = " + groupId);
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/public-group/users/");
		sbUrl.append(uri);
		sbUrl.append("/");
		sbUrl.append(groupId + ".xml");
		sbUrl.append("/~~/public-group/apply/entry[@uri=\"");
		sbUrl.append(uri);
		sbUrl.append("\"]");
		
		String url = StringUtils.encodeRequest(sbUrl.toString());
		Request request = new Request(url, body, 3);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-group+xml");
		putXcapEvent(eTag, 62);
		return 0;
    }
    
    /**
     * 请求加入群
     */
    public int bIMSReqJoinPublicGroup(String cTrueGroupUri,
            String cRecommender, String cProposerName) {
    	// Adds the signed-in user's own entry, with a display name and a fixed info text, to the
    	// member list of group cTrueGroupUri under the user's own folder. Context is the group id
    	// and the recommender; the proposer name goes only into the body.
    	XcapLog.d(TAG, "--- bIMSReqJoinPublicGroup " +
    		"groupId = " + cTrueGroupUri + ", identify = " + cRecommender + 
    		",userName = " + cProposerName);	
    	
    	StringBuffer sbUrl = new StringBuffer();
    	sbUrl.append(getXcapUrlHead());
    	sbUrl.append("/services/public-group/users/");
    	sbUrl.append(Global.getInstance().getHttpAuth().userURI);
    	sbUrl.append("/" + cTrueGroupUri + ".xml");
    	sbUrl.append("/~~/public-group/list[@uri=\"");
    	sbUrl.append("sip:" + cTrueGroupUri + SdkConfig.groupDomain + "\"]");
    	sbUrl.append("/entry[@uri=\"");
    	sbUrl.append(Global.getInstance().getHttpAuth().userURI);
    	sbUrl.append("\"]");
    	
    	String bodyXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
    			"<entry uri=\"" + escapeXml(Global.getInstance().getHttpAuth().userURI) + "\">" +
    			"<display-name>" + escapeXml(cProposerName) + "</display-name>" +
    			"<info>MeMe</info>" +
    			"</entry>";
    	String url = StringUtils.encodeRequest(sbUrl.toString());
    	Request request = new Request(url, bodyXml, 3);
    	request.setHandler(handler);
    	String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
    	putXcapEvent(eTag, 47);
    	putXcapObjectEvent(eTag, cTrueGroupUri + ConstValue.DEFAULT_SPLIT + cRecommender);
    	return 0;
    }
    
    /**
     * 查找好友
     * @param xml 查询条件
     */
    public int bIMSSearchFriend(String xml) {
    	// Sends a caller-built query to the global explorer of resource-lists with mode 0. The
    	// full query XML is stored as context under code 76.
    	StringBuffer sbUrl = new StringBuffer();
    	sbUrl.append(getXcapUrlHead());
    	
    	sbUrl.append("/services/resource-lists/users/");
    	sbUrl.append("global");
    	sbUrl.append("/explorer");

    	Request request = new Request(sbUrl.toString(), xml, 0);
    	request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 76);
		putXcapObjectEvent(eTag, xml);
    	return 0;
    }
    
    /**
     * 根据用户ID获取个人基本信息
     * @param pUserURI 用户ID
     * @param eTag 版本号
     */
    public int bIMSSearchOneListInfo(String pUserURI,String eTag) {
    	// Reads the user-info node of any user's ims-pim index with mode 1. The caller's eTag is
    	// the second argument of sendXcapRequest(1, eTag); the returned value, held in eTags, keys
    	// the maps. The context is the queried user URI.
    	XcapLog.d(TAG, "--- bIMSSearchOneListInfo ---");
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/ims-pim/users/");
		sbUrl.append(pUserURI);
		sbUrl.append("/index" + "/~~");
		sbUrl.append("/person-info/user-info");
		
		Request request = new Request(sbUrl.toString(), "", 1);
		request.setHandler(handler);
		String eTags = request.sendXcapRequest(1,eTag);
		putXcapEvent(eTags, 11);
		putXcapObjectEvent(eTags, pUserURI);
		return 0;
    }

    /**
     * 查询群
     * @param groupId 群ID
     * @param body 查询条件
     */
    public int bIMSSearchPublicGroup(String groupId,String body) {
    	// Sends the caller's query body to the global group explorer with mode 3. groupId plays no
    	// part in the URL or body and is kept only as context.
    	XcapLog.d(TAG, "--- bIMSSetPublicGroupMemberType ---");
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/public-group/global/explorer");
		
		Request request = new Request(sbUrl.toString(), body, 3);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 72);
		putXcapObjectEvent(eTag, groupId);
		return 0;
    }
    
    /**
     * 按群名称查询群
     * @param owner 群名称
     * @param pPages 页数
     */
	public int bIMSSearchPublicGroupByName(String owner, int pPages)
			throws UnsupportedEncodingException {
		// Builds a group-name search on the global explorer. The loop below writes the name into
		// the selector, then a charset query and, from page 2 on, a page step are added.
		// StringUtils.encodeRequest then runs on the whole string.
		XcapLog.d(TAG, "--- bIMSSearchPublicGroup ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/public-group/global/");
		sbUrl.append("explorer/~~/public-group/list[@name=\"");
		
		// 非可见ASCII字符按UTF-8字节逐个写入
		for(int i = 0;i < owner.length();i++) {
			char c = owner.charAt(i);
	            
	        // Visible ASCII from 0x21 to 0x7E is copied as is. Anything else, including space, is
	        // percent-encoded as UTF-8 by URLEncoder and turned back into one char per byte, each
	        // from 0x00 to 0xFF. A space encodes as +, becomes %20 and is appended as char 0x20.
	        // U+4E2D encodes as %E4%B8%AD and yields chars 0xE4, 0xB8 and 0xAD.
	        if(c > ' ' && c < 127) {
	            sbUrl.append(c);
	        }else {
	            String  s = URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20");
	            
	            // Three characters hold exactly one encoded byte; longer results hold one %XX
	            // group per byte.
	            if(s.length() <= 3) {
	                sbUrl.append((char)Integer.parseInt(s.replaceAll("%", ""), 16));
	            }else {
	                // Splitting on % leaves an empty string at index 0 because the encoding starts
	                // with %, which is why k starts at 1.
	                String[] t = s.split("%");
	                for(int k = 1;k < t.length;k++) {
	                	sbUrl.append((char)Integer.parseInt(t[k], 16));
	                }
	            }
	        }
	    }
		sbUrl.append("\"]?charset=utf8");
		// A page of 1 or less adds no page step, so the first page is requested without one.
		if(pPages > 1) {
			sbUrl.append("/page[" + pPages + "]");
		}
		
		String url = StringUtils.encodeRequest(sbUrl.toString());
		Request request = new Request(url, "", 1);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 32);
		putXcapObjectEvent(eTag, owner);
		return 0;	
	}

    /**
     * 按群创建者名称查找群
     * @param owner 创建者
     * @param pPages 页数
     */
    public int bIMSSearchPublicGroupByOwner(String owner, int pPages) {
    	// Runs the same explorer query as bIMSSearchPublicGroupByName but matches ownername, and
    	// appends the owner text directly, leaving it to StringUtils.encodeRequest. Both searches
    	// store code 32 and the search text as context, so the code alone does not say which field
    	// was searched.
    	XcapLog.d(TAG, "--- bIMSSearchPublicGroup ---");
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/public-group/global/");
		sbUrl.append("explorer/~~/public-group/list[@ownername=\"");
		sbUrl.append(owner);
		sbUrl.append("\"]?charset=utf8");
		if(pPages > 1) {
			sbUrl.append("/page[" + pPages + "]");
		}

		String url = StringUtils.encodeRequest(sbUrl.toString());
		Request request = new Request(url, "", 1);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 32);
		putXcapObjectEvent(eTag, owner);
		return 0;
    }

    /**
     * 获取群的基本信息
     * @param url 群资源路径
     */
    public int bIMSSearchPublicGroupSimpleInfo(String url) {
    	// url is a path relative to the XCAP host, appended after a slash without encoding; it
    	// also serves as the context.
    	XcapLog.d(TAG, "--- bIMSSearchPublicGroupSimpleInfo ---");
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/");
		sbUrl.append(url);
		
		Request request = new Request(sbUrl.toString(), "", 1);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 49);
		putXcapObjectEvent(eTag, url);
		return 0;
    }

    /**
     * 下载RLS信息
     */
    public int bIMSSearchRLS() {
    	// Downloads the signed-in user's whole rls-services index. The RLS entry methods above
    	// edit nodes inside this same document.
    	XcapLog.d(TAG, "--- bIMSSearchRLS ---");
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/rls-services/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI + "/index");
		
		Request request = new Request(sbUrl.toString(), "", 1);
		request.setHandler(handler);		
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 4);
		return 0;
    }

    /**
     * 昵称查找人
     * @param pDisplayName 用户名称
     * @param pPages 页数
     * @throws UnsupportedEncodingException
     */
	public int bIMSSearchUserByDName(String pDisplayName, int pPages)
			throws UnsupportedEncodingException {
		// Applies the same per-character byte expansion as bIMSSearchPublicGroupByName to the
		// display name inside the Address List entry selector. Unlike the group search, the page
		// step is added even for page 1 and comes before the charset query.
		XcapLog.d(TAG, "--- bIMSSearchUserByDName ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/resource-lists/users/global/explorer/~~/resource-lists/");
		sbUrl.append("list[@name=\"Address List\"]/entry[@display-name=\"");

		// 非可见ASCII字符按UTF-8字节逐个写入
		for (int i = 0; i < pDisplayName.length(); i++) {
			char c = pDisplayName.charAt(i);
			if (c > ' ' && c < 127) {
				sbUrl.append(c);
			} else {
				String s = URLEncoder.encode(
						String.valueOf(c), "UTF-8").replace("+", "%20");
				if (s.length() <= 3) {
					sbUrl.append((char) Integer.parseInt(s.replaceAll("%", ""), 16));
				} else {
					String[] t = s.split("%");
					for (int k = 1; k < t.length; k++) {
						sbUrl.append((char) Integer.parseInt(t[k], 16));
					}
				}
			}
		}
		sbUrl.append("\"]/page[" + pPages + "]?charset=utf8");

		String url = StringUtils.encodeRequest(sbUrl.toString());
		Request request = new Request(url, "", 1);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 48);
		putXcapObjectEvent(eTag, pDisplayName);
		return 0;
	}

	/**
	 * 邮箱查找用户
	 * @param pEmailAddr 用户邮箱
	 * @param pPages 页数
	 */
	public int bIMSSearchUserByEmail(String pEmailAddr, int pPages) {
		// The email, phone, URI, username and online searches all target the Address List of the
		// global resource-lists explorer and append the value unconverted. All five store code 13
		// and no context, so a reply to any of them looks the same in the event maps.
		XcapLog.d(TAG, "--- bIMSSearchUserByEmail ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/resource-lists/users/global/explorer/~~/resource-lists/");
		sbUrl.append("list[@name=\"Address List\"]/entry[@email-address=\"");
		sbUrl.append(pEmailAddr);
		sbUrl.append("\"]/page[" + pPages + "]");

		String url = StringUtils.encodeRequest(sbUrl.toString());
		Request request = new Request(url, "", 1);
		request.setHandler(handler);

		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 13);
		return 0;
	}

	/**
	 * 电话号码查人
	 * @param pPhoneNumber 手机号码
	 * @param pPages 页数
	 */
	public int bIMSSearchUserByPhone(String pPhoneNumber, int pPages) {
		XcapLog.d(TAG, "--- bIMSSearchUserByPhone ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/resource-lists/users/global/explorer/~~/resource-lists/");
		sbUrl.append("list[@name=\"Address List\"]/entry[@phone=\"");
		sbUrl.append(pPhoneNumber);
		sbUrl.append("\"]/page[" + pPages + "]");

		String url = StringUtils.encodeRequest(sbUrl.toString());
		Request request = new Request(url, "", 1);
		request.setHandler(handler);

		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 13);
		return 0;
	}

	/**
	 * 按URI查询人员集合
	 * 
	 * @param pURI 用户ID
	 * @param pPages 页数
	 */
	public int bIMSSearchUserByURI(String pURI, int pPages) {
		XcapLog.d(TAG, "--- bIMSSearchUserByURI ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/resource-lists/users/global/explorer/~~/resource-lists/");
		sbUrl.append("list[@name=\"Address List\"]/entry[@uri=\"");
		sbUrl.append(pURI);
		sbUrl.append("\"]/page[" + pPages + "]");

		String url = StringUtils.encodeRequest(sbUrl.toString());
		Request request = new Request(url, "", 1);
		request.setHandler(handler);

		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 13);
		return 0;
	}

	/**
	 * 按用户名搜索用户
	 * @param pUserName 用户名
	 * @param pPages 页数
	 */
	public int bIMSSearchUserByUserName(String pUserName, int pPages) {
		XcapLog.d(TAG, "--- bIMSSearchUserByURI ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/resource-lists/users/global/explorer/~~/resource-lists/");
		sbUrl.append("list[@name=\"Address List\"]/entry[@username=\"");
		sbUrl.append(pUserName);
		// Of the code 13 searches, only this one adds ?charset=utf8 after the page step.
		sbUrl.append("\"]/page[" + pPages + "]?charset=utf8");

		String url = StringUtils.encodeRequest(sbUrl.toString());
		Request request = new Request(url, "", 1);
		request.setHandler(handler);

		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 13);
		return 0;
	}

	/**
	 * 查询所有在线用户
	 * @param pPages 页数
	 */
	public int bIMSSearchUserOnline(int pPages) {
		XcapLog.d(TAG, "--- bIMSSearchUserOnline ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/resource-lists/users/global/explorer/~~/resource-lists/");
		sbUrl.append("list[@name=\"Address List\"]/entry[@online=\"");
		// The online flag is fixed at 1, so the page number is the only input.
		sbUrl.append(1);
		sbUrl.append("\"]/page[" + pPages + "]");

		String url = StringUtils.encodeRequest(sbUrl.toString());
		Request request = new Request(url, "", 1);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 13);
		return 0;
	}

    /**
     * 设置群属性
     * @param ownerId 创建者ID
     * @param cGroupID 群ID
     * @param cGroupAttr 群属性
     */
	public int bIMSSetPublicGroupAttr(String ownerId, String cGroupID, String cGroupAttr) {
		// Replaces the group-attr node of the owner's group document with the caller's body as
		// given. The context is the group id and that body.
		XcapLog.d(TAG, "--- bIMSSetPublicGroupMemberType ---");
	    StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/public-group/users/");
		sbUrl.append(ownerId);
		sbUrl.append("/");
		sbUrl.append(cGroupID + ".xml");
		sbUrl.append("/~~");
		sbUrl.append("/public-group/group-attr");

		Request request = new Request(sbUrl.toString(), cGroupAttr, 3);
		request.setHandler(handler);

		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 71);
		putXcapObjectEvent(eTag, cGroupID + ConstValue.DEFAULT_SPLIT
				+ cGroupAttr);
		return 0;
	}

	/**
	 * 设置群成员权限
	 * @param ownerId 创建者ID
	 * @param cGroupId 群ID
	 * @param cGroupMemberType 群成员权限类型
	 * @param cGroupMemberID 被设置人的ID
	 */
    public int bIMSSetPublicGroupMemberType(String ownerId,
            String cGroupId, int cGroupMemberType, String cGroupMemberID) {
    	// Sends the member type as a plain decimal body (type 2 becomes the body 2) to the type
    	// node of the member's entry. No context is stored, so code 70 alone identifies the reply.
    	XcapLog.d(TAG, "--- bIMSSetPublicGroupMemberType ---");    	
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/public-group/users/");
		sbUrl.append(ownerId);
		sbUrl.append("/");
		sbUrl.append(cGroupId + ".xml");
		sbUrl.append("/~~/public-group/list[@uri=\"groupuri\"]");
		sbUrl.append("/");
		sbUrl.append("entry[@uri=\"");
		sbUrl.append(cGroupMemberID);
		sbUrl.append("\"]");
		sbUrl.append("/");
		sbUrl.append("type");
		
		String url = StringUtils.encodeRequest(sbUrl.toString());
		Request request = new Request(url, String.valueOf(cGroupMemberType), 3);
		request.setHandler(handler);
		
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 70);
		return 0;
	}

    /**
     * 修改用户信息
     * @param pUserInfo 用户信息
     */
	public int bIMSSetUserInfo(FireIMSGotUserInfoPara pUserInfo) {
		// Serializes the whole parameter with Data2XmlUtils.userInfo2XML and writes it over the
		// signed-in user's user-info node, logging the XML first.
		XcapLog.d(TAG, "--- bIMSSetUserInfo ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/ims-pim/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/index" + "/~~");
		sbUrl.append("/person-info/user-info");
		
		String xmlUserInfo = Data2XmlUtils.userInfo2XML(pUserInfo);

		XcapLog.d(TAG, "xmlUserInfo = " + xmlUserInfo);
		Request request = new Request(sbUrl.toString(), xmlUserInfo, 3);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 7);
		return 0;
	}

	/**
	 * 上传用户头像 个人信息二级元素 photo
	 * @param photoIndex 头像索引
	 * @param photoFile 图片文件数组
	 */
	public int bIMSSetUserPhoto(String photoIndex, byte[] photoFile, long pFileLen) {
		// Uploads to the same user-info node as bIMSSetUserInfo, wrapped in user-info and photo
		// elements. new String turns the bytes into text using the platform default charset, and
		// that text goes into photo-file without escaping; only photoIndex is escaped. The whole
		// body, photo included, is also written to the log.
		XcapLog.d(TAG, "--- bIMSSetUserInfo ---");
		
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/ims-pim/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/index" + "/~~");
		sbUrl.append("/person-info/user-info");
		
		String xmlUserInfo = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
				"<user-info>" +
				"<photo>" +
				"<photo-index>" + escapeXml(photoIndex) + "</photo-index>" +
				"<photo-file>" + new String(photoFile) + "</photo-file></photo></user-info>";
		XcapLog.d(TAG, "xmlUserInfo = " + xmlUserInfo);
		
		Request request = new Request(sbUrl.toString(), xmlUserInfo, 3);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 29);
		return 0;
	}
	
    /**
     * 获取MMC_PIM
     */
    public int bIMS_MMC_PIM() {
    	// Reads the signed-in user's mmc-pim index with an empty body, under code 24.
    	XcapLog.d(TAG, "--- bIMS_MMC_PIM ---");
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/mmc-pim/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/index");
		
		Request request = new Request(sbUrl.toString(), "", 1);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 24);
		
		return 0;
    }

    /**
     * 清空xcap请求的附带信息
     */
    public synchronized void clearXapObjectEvent() {
    	// Clears only the context map, so codes in xacpMap remain. getXcapEvent can still resolve
    	// such an eTag, while getXcapObjectEvent then returns null.
    	xcapObjectMap.clear();
    }
    
    /**
     * 添加黑名单
     * @param newMember 新增成员
     */
	public int addBlackListMember(String newMember) {
		// Adds to blacklist.xml of the signed-in user; newMember is both the request body and the
		// stored context. addWhiteListMember does the same for whitelist.xml under code 55.
		XcapLog.d(TAG, "--- addBlackListMember ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/resource-lists/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/blacklist.xml");

		Request request = new Request(sbUrl.toString(), newMember, 3);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 52);
		putXcapObjectEvent(eTag, newMember);
		return 0;
	}
	
	/**
	 * 添加白名单
	 * @param newMember 新增成员
	 */
	public int addWhiteListMember(String newMember) {
		XcapLog.d(TAG, "--- addWhiteListMember ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/resource-lists/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/whitelist.xml");
		
		
		Request request = new Request(sbUrl.toString(), newMember, 3);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 55);
		putXcapObjectEvent(eTag, newMember);
		
		return 0;
	}
	
	/**
	 * 删除黑名单
	 * @param pEntryURL 待删除人员ID列表
	 */
	public int delBlackListMember(String pEntryURL) {
		// Removal goes to a /~~/del/blacklist path under the same document, with mode 0 and the
		// caller's body, not through the empty-body mode 2 used by the group deletes.
		// delWhiteListMember does the same for the white list.
		XcapLog.d(TAG, "--- delBlackListMember ---");
		
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/resource-lists/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/blacklist.xml/~~/del/blacklist");
		
		Request request = new Request(sbUrl.toString(), pEntryURL, 0);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 53);
		putXcapObjectEvent(eTag, pEntryURL);
		return 0;
	}
	
	/**
	 * 删除白名单
	 * @param pEntryURL 待删除人员ID列表
	 */
	public int delWhiteListMember(String pEntryURL) {
		XcapLog.d(TAG, "--- delWhiteListMember ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/resource-lists/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/whitelist.xml/~~/del/whitelist");
		
		Request request = new Request(sbUrl.toString(), pEntryURL, 0);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 56);
		putXcapObjectEvent(eTag, pEntryURL);
		return 0;
	}

    /**
     * 修改群中本人的昵称
     * @param groupId 群ID
     * @param newName 群中本人的新名称
     */
    public int doIMSChgDpNameInPubGroup(String groupId, String newName) {
    	// Changes the signed-in user's display name inside group groupId: the list uri is sip:,
    	// groupId and groupDomain, and the entry uri is the user's own userURI. The body carries
    	// the escaped name, while the context stores the raw input.
    	XcapLog.d(TAG, "--- doIMSChgDpNameInPubGroup ---");
    	StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/public-group/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/" + groupId + ".xml");
		sbUrl.append("/~~/public-group/list[@uri=\"sip:" + groupId + SdkConfig.groupDomain+ "\"]");
		sbUrl.append("/entry[@uri=\"" + Global.getInstance().getHttpAuth().userURI + "\"]");
		sbUrl.append("/display-name");
		 
		String bodyxml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><display-name>" + escapeXml(newName) + "</display-name>";
		String url = StringUtils.encodeRequest(sbUrl.toString());
        Request request = new Request(url, bodyxml, 3);
    	request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 34);
		putXcapObjectEvent(eTag, groupId + ConstValue.DEFAULT_SPLIT + newName);
		return 0;
    }

	/**
	 * 获取httpurl交换信息，便于ICE穿透
	 * @param cHttpURL
	 */
	public int doIMSGetHttpURLMsg(String cHttpURL) {
		// Takes a complete URL from the caller and only swaps a fixed host name in it for the
		// current XCAP_DOMAIN; neither head method's prefix is added. replaceAll treats that host
		// name as a regular expression.
		XcapLog.d(TAG, "--- doIMSGetHttpURLMsg cHttpURL = " + cHttpURL);
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(cHttpURL.replaceAll("ps.portal.example", Global
						.getInstance().XCAP_DOMAIN));

		Request request = new Request(sbUrl.toString(), "", 1);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 50);
		return 0;
	}
    
	/**
	 * 获取离线消息
	 * @param offlineRequestBody 离线消息体
	 */
	public int doIMSGetOfflineMsg(String offlineRequestBody) {
		// Requests the signed-in user's offline messages with mode 1 and an empty body, so the URL
		// is the whole request content.
		XcapLog.d(TAG, "--- doIMSGetOfflineMsg ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/offlinemsg/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/index");
		
		Request request = new Request(sbUrl.toString(), "", 1);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 35);
		return 0;
	}
    
    /**
     * 获取黑名单
     * @param newMember 用户ID
     */
	public int getBlackList(String newMember) {
		// Reads blacklist.xml of the signed-in user with the two-string form of sendXcapRequest,
		// passing the content type first and newMember second. getWhiteList does the same for
		// whitelist.xml.
		XcapLog.d(TAG, "--- getBlackList ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/resource-lists/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/blacklist.xml");

		Request request = new Request(sbUrl.toString(), "", 1);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest("application/xcap-el+xml", newMember);
		putXcapEvent(eTag, 51);
		return 0;
	}
 	
	/**
	 * 获取屏蔽词
	 */
	public int getForbiddenWords() {
		// A global document, so unlike most reads it does not depend on the HTTP auth userURI.
		XcapLog.d(TAG, "--- getForbiddenWords ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/forbidden-words");
		sbUrl.append("/global/index");

		Request request = new Request(sbUrl.toString(), "", 1);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 8);
		return 0;
	}
	
    /**
     * 获取群消息
     * @param pGroupURI 群ID
     * @param pLastMessageId 群消息编号
     */
	public int getGroupHistryMsg(String pGroupURI, String pLastMessageId) {
		// Asks for group messages around pLastMessageId through an item selector with
		// direction[-1]; pGroupURI is appended as given. This call shares code 17 with
		// getGroupPastMessage, and only this one stores context, namely the message id.
		XcapLog.d(TAG, "--- getGroupHistryMsg ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/group-history/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/" + pGroupURI);
		sbUrl.append("/~~/item[@localMsgID=\"" + pLastMessageId + "\"]/direction[-1]");
		
        String url = StringUtils.encodeRequest(sbUrl.toString());
		Request request = new Request(url, "", 1);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 17);
		putXcapObjectEvent(eTag, pLastMessageId);
		return 0;
	}

	/**
	 * 获取离线群消息
	 * @param offlineRequestBody 离线消息请求体
	 */
	public int getGroupOfflineMsg(String offlineRequestBody) {
		// Sends the caller's body to group-recent-all with mode 0 and the content type
		// application/XML. Code 45 is stored with no context.
		XcapLog.d(TAG, "--- getGroupOfflineMsg ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/group-recent-all/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/index");
		
		Request request = new Request(sbUrl.toString(), offlineRequestBody, 0);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/XML");
		putXcapEvent(eTag, 45);
		return 0;
	}

	/**
	 * 获取群最近消息
	 * @param pGroupURI 群ID
	 */
	public int getGroupPastMessage(String pGroupURI) {
		// Here the group id is expanded to sip:, the id and groupDomain directly in the path, not
		// inside a selector.
		XcapLog.d(TAG, "--- getGroupPastMessage ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/group-recent/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/");
		sbUrl.append("sip:" + pGroupURI + SdkConfig.groupDomain);
		
		Request request = new Request(sbUrl.toString(), "", 1);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 17);
		return 0;
	}

	/**
	 * 获取IMS_PIM
	 */
	public int getIMS_Pim() {
		// Reads the signed-in user's complete ims-pim index; the person-info calls above address
		// nodes inside it.
		XcapLog.d(TAG, "--- ims-pim ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/ims-pim/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/index");
		
		Request request = new Request(sbUrl.toString(), "", 1);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 3);
		return 0;
	}

	/**
	 * 获取用户的地址列表
	 */
	public int getResourceLists() {
		// Reads addresslist.xml of the signed-in user, the document the friend-list write calls
		// change. A content type is passed even though the body is empty.
		XcapLog.d(TAG, "--- getResourceLists ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/resource-lists/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/addresslist.xml");
		
		Request request = new Request(sbUrl.toString(), "", 1);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 6);
		return 0;
	}
	
	/**
	 * 获取隐身名单
	 */
	public int getStealthyRules() {
		// Reads the pres-stealthy-rules index of the signed-in user, under code 5.
		XcapLog.d(TAG, "--- get_Stealthy_Rules ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/pres-stealthy-rules/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/index");

		Request request = new Request(sbUrl.toString(), "", 1);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 5);
		return 0;
	}
	
	/**
	 * 获取用户信息，包括姓名、邮箱、工作、家庭联系方式等
	 * @param bodyXml 请求消息体
	 */
	public int getUserDetailInfo(String bodyXml) {
		// Sends the caller's body to ims-contacts-info with mode 0 and the ims-pim content type,
		// like bGetPersonInfo but for a different service.
		XcapLog.d(TAG, "--- getUserDetailInfo ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/ims-contacts-info/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/index");
		
		Request request = new Request(sbUrl.toString(), bodyXml, 0);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/ims-pim+xml");
		putXcapEvent(eTag, 44);
		return 0;
	}
	
	/**
	 * 获取白名单
	 * @param newMember 用户ID
	 */
	public int getWhiteList(String newMember) {
		XcapLog.d(TAG, "--- getWhiteList ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/resource-lists/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/whitelist.xml");
		
		Request request = new Request(sbUrl.toString(), "", 1);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest("application/xcap-el+xml", newMember);
		putXcapEvent(eTag, 54);
		return 0;
	}
	
	/**
	 * 获取Xcap服务器的能力集
	 */
	public int getXcapCaps() {
		// Reads the global xcap-caps index, which does not depend on the signed-in user, under
		// code 2.
		XcapLog.d(TAG, "--- getXcapCaps ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/xcap-caps");
		sbUrl.append("/global/index");
		
		Request request = new Request(sbUrl.toString(), "", 1);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 2);
		return 0;
	}

	/**
     * 根据eTag取出并移除请求case，没有时返回-1
     * @param eTag
     */
	public synchronized int getXcapEvent(String eTag) {
    	// A stored eTag returns its code once and is removed, so a second call for the same eTag
    	// gets -1. An empty, null or never-stored eTag also yields -1. After putXcapEvent("e1",
    	// 46), the first call returns 46 and the next returns -1.
    	XcapLog.d(TAG, "getXcapEvent" + eTag);
    	if (!TextUtils.isEmpty(eTag)) {
    		int iEvent = -1;
    		if (xacpMap.get(eTag) != null) {
    			iEvent = ((Integer) xacpMap.remove(eTag)).intValue();		
    		}
    		return iEvent;
    	}
    	return -1;
    }

	/**
     * 根据eTag取出并移除请求的附带信息
     * @param eTag
     */
	public synchronized Object getXcapObjectEvent(String eTag) {
    	// Follows the same take-once rule for context. It returns null both when nothing was
    	// stored and when the eTag is empty. Values joined with ConstValue.DEFAULT_SPLIT come back
    	// as one string for the caller to split.
    	if (!TextUtils.isEmpty(eTag)) {
    		Object object = null;
    		if (xcapObjectMap.containsKey(eTag)) {
    			object = xcapObjectMap.remove(eTag);
    		}
    		return object;
    	}
    	return null;
    }

	/**
	 * 修改RLS列表
	 * @param pEntryURI 修改后的RLS URI
	 * @param serviceUri 服务URI
	 * @param ruleid 规则ID
	 */
	public int modifyRlsList(String pEntryURI, String serviceUri, String ruleid) throws IOException {
		// Replaces entry pEntryURI in RLS service serviceUri with a new entry carrying ruleid. The
		// serializer writes rl:entry as a plain tag name with no namespace declaration, so the rl
		// prefix is bound only by the xmlns() part of the URL.
		XcapLog.d(TAG, "--- getGroupDetailInfo ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/rls-services/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/index");
		sbUrl.append("/~~/rls-services/service[@uri=\"" + serviceUri + "\"]");
		sbUrl.append("/list/rl:entry[@uri=\"" + pEntryURI + "\"]");
		sbUrl.append("?xmlns(rl=\"urn:ietf:params:xml:ns:resource-lists\")");
		
		StringWriter writer = new StringWriter();
		XmlSerializer xml = Xml.newSerializer();
		xml.setOutput(writer);
		// The UTF-8 declaration names the encoding, and display-name and info, written with no
		// text, come out as self-closed elements.
		xml.startDocument("UTF-8", true);
		xml.startTag(null, "rl:entry");
		xml.attribute(null, "uri", pEntryURI);
		xml.startTag(null, "display-name");
		xml.endTag(null, "display-name");
		xml.startTag(null, "info");
		xml.endTag(null, "info");
		xml.startTag(null, "ruleid");
		xml.text(ruleid);
		xml.endTag(null, "ruleid");
		xml.endTag(null, "rl:entry");
		xml.endDocument();
		xml.flush();
		
		String url = StringUtils.encodeRequest(sbUrl.toString());
		Request request = new Request(url, writer.toString(), 3);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 22);
		return 0;
    }
   
    /**
     * 结束会议室
     * @param pParam 会议参数
     */
	public int overOrderConf(IMSDispUICmdMethodPara pParam) {
		// Ends a conference through the mmc_xcontrol service on the server named in
		// HttpHangUpConfParam; the path holds cServer and cConfURI. The body is an empty query in
		// the end namespace carrying the escaped conference URI. releaseConfMember sends to the
		// same path with the bye namespace.
		XcapLog.d(TAG, "--- overOrderConference ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/mmc_xcontrol/");
		sbUrl.append(pParam.HttpHangUpConfParam.cServer + "/user/");
		sbUrl.append(pParam.HttpHangUpConfParam.cConfURI);
		sbUrl.append("/index");
		
		String bodyXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
				"<query xmlns=\"xconf:conf:end\" conf-uri=\"" + escapeXml(pParam.HttpHangUpConfParam.cConfURI) + "\"" +
				"></query>";
		
		XcapLog.d(TAG, bodyXml);
		Request request = new Request(sbUrl.toString(), bodyXml, 3);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, 
				"application/xcontrol+xml");

		putXcapEvent(eTag, 41);
		return 0;
	}

	/**
	 * Sends the caller's registration body to the pre-register index with mode 0. The URL has no
	 * user segment, so it does not depend on the HTTP auth userURI.
	 */
	public int preRegister(String bodyXml) {
		XcapLog.d(TAG, "--- preRegister ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/pre-register/index");
		
		Request request = new Request(sbUrl.toString(), bodyXml, 0);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(eTag, 58);
		return 0;
	}
	
	/**
	 * 将传入的eTag和请求的Case存到Map中去
	 * @param eTag
	 */
	public synchronized void putXcapEvent(String eTag, Integer event) {
	    	// A null or empty eTag is dropped, which covers sends that return none. A repeated
	    	// eTag replaces the earlier code, so only the latest request under that key is
	    	// remembered.
	    	if (!TextUtils.isEmpty(eTag)) {
	    		xacpMap.put(eTag, event);
	    	}
	    }
	
	/**
	 * 将传入的eTag和请求的Object存到Map中去
	 * @param eTag
	 */
	public synchronized void putXcapObjectEvent(String eTag, Object internalObject) {
	   	// Applies the same rules to context: empty keys are dropped and a repeated key overwrites
	   	// the earlier context.
	   	if (!TextUtils.isEmpty(eTag)) {
	   		xcapObjectMap.put(eTag, internalObject);
	   	}
    }
	
	/**
	 * 查询公共服务
	 * @param pParam 查询参数集合
	 */
	public int queryPubSrv(QueryPubSrvPara pParam) {
		// Each of the four fields is turned into text with String.valueOf and escaped before going
		// into the entry body. The fixed URL still passes through StringUtils.encodeRequest.
		XcapLog.d(TAG, "--- queryPubService ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/queue");
		sbUrl.append("/index");
		
		StringBuffer sbBody = new StringBuffer();
		sbBody.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sbBody.append("<entry>");
		sbBody.append("<pubsrv>" + escapeXml(String.valueOf(pParam.cPubSrv)) +"</pubsrv>");
		sbBody.append("<type>" + escapeXml(String.valueOf(pParam.cType)) + "</type>");
		sbBody.append("<identity>" + escapeXml(String.valueOf(pParam.cIdentity)) + "</identity>");
		sbBody.append("<cmd>" + escapeXml(String.valueOf(pParam.cCmd)) + "</cmd>");
		sbBody.append("</entry>");
		
		XcapLog.d(TAG, "XML = " + sbBody.toString());
		String url = StringUtils.encodeRequest(sbUrl.toString());
		Request request = new Request(url, sbBody.toString(), 3);
		request.setHandler(handler);
		
		String eTag = request.sendXcapRequest(0, "application/xml");		
		putXcapEvent(eTag, 37);
		return 0;
	}
    
    /**
     * 读取PGM信息
     * @param pgmCmd 命令ID
     * @param xmlData 请求消息体
     * */
	public int readPGM(int pgmCmd, String xmlData) {
		// Sends the caller's XML to the pgm_read service with mode 0. The context records the
		// command id and the XML, split by ConstValue.DEFAULT_SPLIT. writePGM does the same
		// against pgm_pim_write under code 60.
		XcapLog.d(TAG, "--- read PGM ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/pgm_read");
		sbUrl.append("/index");
		
		Request request = new Request(sbUrl.toString(), xmlData, 0);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");

		putXcapEvent(eTag, 59);
		putXcapObjectEvent(eTag, String.valueOf(pgmCmd)
				+ ConstValue.DEFAULT_SPLIT + xmlData);

		return 0;
	}

	/**
     * 结束会议室某个成员
     * @param pParam 会议室传递过来的成员信息（会议id，entry_uri）
     */
	public int releaseConfMember(IMSDispUICmdMethodPara pParam) {
		// Removes one member: the bye query adds the member's entry-uri and legid, with legid
		// turned into text by String.valueOf before escaping. The member URI is the stored context
		// under code 57.
		XcapLog.d(TAG, "--- overOrderConference ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/mmc_xcontrol/");
		sbUrl.append(pParam.HttpHangUpConfParam.cServer + "/user/");
		sbUrl.append(pParam.HttpHangUpConfParam.cConfURI);
		sbUrl.append("/index");
		
		String bodyXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
				"<query xmlns=\"xconf:conf:bye\" conf-uri=\"" + escapeXml(pParam.HttpHangUpConfParam.cConfURI) + "\"" +
				" entry-uri=\"" + escapeXml(pParam.HttpHangUpConfParam.cMemberURI) + "\"" +
				" legid=\"" + escapeXml(String.valueOf(pParam.HttpHangUpConfParam.legid)) + "\"></query>";
		
		XcapLog.d(TAG, bodyXml);
		Request request = new Request(sbUrl.toString(), bodyXml, 3);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, 
				"application/xcontrol+xml");

		putXcapEvent(eTag, 57);
		
		putXcapObjectEvent(eTag, pParam.HttpHangUpConfParam.cMemberURI);
	    return 0;
	}
	
	/** 
	* 移除eTag对应的附带消息 
	* @param eTag
	*/
	public synchronized void removeXcapObjectEvent(String eTag) {
	       	// Drops context without returning it, and ignores empty eTags and unknown keys. The
	       	// matching code stays in xacpMap.
	       	if (!TextUtils.isEmpty(eTag)) {
	       		if (xcapObjectMap.containsKey(eTag)) {
	           		xcapObjectMap.remove(eTag);
	       		}
	    	}
	}

	/**
	 * 根据手机或者邮箱，获取人员URI
	 * @param pParam 查询参数集合
	 */
	public int searchURIByPhoneOrEmail(QUERY_INFO_PARAM pParam) {
		// Before sending, overwrites the shared HTTP auth password and userURI in Global with the
		// query's values. Every later call that builds its URL from userURI then uses the queried
		// value until something sets it back. The URL itself is the fixed global query-user index
		// with an empty body.
		XcapLog.d(TAG, "--- searchURIByPhoneOrEmail ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/query-user/global/index");
		
		Global.getInstance().getHttpAuth().setPassword(pParam.cPassword);
		Global.getInstance().getHttpAuth().userURI = pParam.cQueryInfo;
		
		Request request = new Request(sbUrl.toString(), "", 1);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 33);
		return 0;
	}

    /**
     * 设置handler
     * @param handler
     */
	public void setHandler(Handler handler) {
		// Only Requests built after this call receive the new Handler.
		this.handler = handler;
	}

	/**
	 * 对XML文本及属性值中的特殊字符进行转义
	 * @param value 原始字符串
	 */
	private static String escapeXml(String value) {
		// Escapes the five XML special characters so values fit in element text and double-quoted
		// attributes: a "b" & c becomes a &quot;b&quot; &amp; c. Null comes back as null, which
		// string concatenation writes as the text null. All other characters, control characters
		// included, pass through unchanged.
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

	/**
     * 设置身份验证状态
     * @param flag 
     */
	public int setUserIdenVerify(int flag) {
		// Sends the flag as the content of a fax-num element inside user-info-single, written to
		// the user-info node; an int needs no escaping. The no-argument sendXcapRequest is used,
		// so no content type is passed.
		XcapLog.d(TAG, "--- SetUserIdenVerify ---");
		
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/ims-pim/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/index" + "/~~");
		sbUrl.append("/person-info/user-info");
		
		String bodyXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" +
				"user-info-single>" +
				"<fax-num>" + flag  + "</fax-num>" +
				"</user-info-single>";
		
		XcapLog.d(TAG, bodyXml);
		Request request = new Request(sbUrl.toString(), bodyXml, 3);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest();		
		putXcapEvent(eTag, 38);
		return 0;
	}

    /**
     * 设置用户姓名
     * @param userName 用户姓名
     */
	public int setUserName4Account(String userName) {
		// Writes the caller's text as the whole body to the user-info-modname node of the
		// signed-in user, without XML wrapping. The name is also the context.
		XcapLog.d(TAG, "--- setUserName4Account ---");
		
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/ims-pim/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/index" + "/~~");
		sbUrl.append("/person-info/user-info-modname");
		
		Request request = new Request(sbUrl.toString(), userName, 3);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest();
		putXcapEvent(eTag, 42);
		putXcapObjectEvent(eTag, userName);
		return 0;
	}

    /**
     * 修改受限用户名
     * @param pLoginName 当前用户ID
     * @param pUserName 当前用户名
     */
	public int setUserName4Account(String pLoginName, String pUserName) {
		XcapLog.d(TAG, "--- setUserName4Account ---");
		
		StringBuffer sbUrl = new StringBuffer();
		// Goes to the account web server through getHttpUrlHead and sendHttpRequest instead of
		// XCAP. The login name enters the query as given, while the user name is Base64-encoded
		// from its platform-default bytes. Both overloads record code 42.
		sbUrl.append(getHttpUrlHead());
		sbUrl.append("/SmartTV/username_set.action?");
		sbUrl.append("UserLogin="+pLoginName+"&UserName=");

		sbUrl.append(new String(Base64.encode(pUserName.getBytes(), Base64.DEFAULT)));
		
		String url = StringUtils.encodeRequest(sbUrl.toString());
		Request request = new Request(url, "", 1);
		request.setHandler(handler);
		String eTag = request.sendHttpRequest();
		putXcapEvent(eTag, 42);
		return 0;
	}

    /**
     * 设置用户的其他信息
     * @param bodyXml
     */
	public int setUserRelateInfo(String bodyXml) {
		XcapLog.d(TAG, "--- setUserRelateInfo ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/ims-pim/users/");
		sbUrl.append(Global.getInstance().getHttpAuth().userURI);
		sbUrl.append("/index" + "/~~");
		sbUrl.append("/person-info/user-info-modfield");
		
        Request request = new Request(sbUrl.toString(), bodyXml, 3);
        request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/XML");
		putXcapEvent(eTag, 43);
		putXcapObjectEvent(eTag, bodyXml);
		return 0;
	}

    /**
     * 更新硬件信息
     * @param cpuInfo CPU信息
     * @param gpuRenderer GPU渲染
     * @param gpuVendor GPU供应商
     * @param totalMemory 内存
     * @param maxFreq 最大频率
     * @param coreNum 核心数目
     */
	public int updateHardwareMsg(String cpuInfo, String gpuRenderer, String gpuVendor, 
			int totalMemory, int maxFreq, int coreNum) {
		// Reports device hardware as a query string on the account web server, with numbers
		// written as decimal text. Nothing is recorded in the event maps and the sendHttpRequest
		// result is discarded, so this call leaves no entry for a reply to be matched to.
		StringBuffer sbBody = new StringBuffer();
		sbBody.append(getHttpUrlHead());
		sbBody.append("/SmartTV/icemsg_device.action?");
		sbBody.append("cpuinfo=" + cpuInfo + "&");
		sbBody.append("gpurenderer=" + gpuRenderer + "&");
		sbBody.append("gpuvendor=" + gpuVendor + "&");
		sbBody.append("totalmemory=" + totalMemory + "&");
		sbBody.append("maxfreq=" + maxFreq + "&");
		sbBody.append("corenum=" + coreNum);
		
		String url = StringUtils.encodeRequest(sbBody.toString());
		XcapLog.d(TAG, url);
		Request request = new Request(url, "", 1);
		request.setHandler(handler);
		request.sendHttpRequest();
		return 0;
	}

    /**
     * 更新ICE消息
     * @param cParam 参数
     */
	public int updateICEmessage(String cParam) {
		// cParam is appended directly after host:port, so it supplies its own leading slash and
		// query. Like updateHardwareMsg, this call records no event.
		XcapLog.d(TAG, "--- UPdateICEmessage ---");
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getHttpUrlHead());
		sbUrl.append(cParam);

		String url = StringUtils.encodeRequest(sbUrl.toString());
		Request request = new Request(url, "", 1);
		request.setHandler(handler);
		request.sendHttpRequest();
		
		return 0;
	}

    /**
     * 写入PGM信息
     * @param pgmCmd 命令ID
     * @param xmlData 请求消息体
     */
	public int writePGM(int pgmCmd, String xmlData) {
		// Mirrors readPGM against the pgm_pim_write service, with the same context layout of
		// command id and XML under code 60.
		XcapLog.d(TAG, "--- write PGM ---");
		
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(getXcapUrlHead());
		sbUrl.append("/services/pgm_pim_write");
		sbUrl.append("/index");
		
		Request request = new Request(sbUrl.toString(), xmlData, 0);
		request.setHandler(handler);
		String eTag = request.sendXcapRequest(0, "application/xcap-el+xml");

		putXcapEvent(eTag, 60);
		putXcapObjectEvent(eTag, String.valueOf(pgmCmd)
				+ ConstValue.DEFAULT_SPLIT + xmlData);

		return 0;
	}

}

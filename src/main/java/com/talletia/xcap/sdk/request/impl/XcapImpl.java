/*
 * Implements IXcap as a thin front for the shared XcapService. Most request methods forward their
 * arguments to one matching service call and turn the outcome into an int: 0 when the call
 * returned, -1 when it threw an Exception, which is then logged under TAG. Results do not come
 * back through these return values. The constructor installs a main-thread Handler on the service,
 * and each message posted to that handler is passed to XcapMsgDispatch.dispatcher together with
 * the IXcapSDK captured at construction. Every instance drives the same service object, so
 * requests from any instance share that one service and its current handler.
 */
package com.talletia.xcap.sdk.request.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;
import com.talletia.ucs.ocx.IMSDispUICmdMethodPara;
import com.talletia.ucs.ocx.IMSSearchPublicGroupPara;
import com.talletia.ucs.ocx.PublicGroupInputParaTemp;
import com.talletia.ucs.ocx.QUERY_INFO_PARAM;
import com.talletia.ucs.ocx.QueryPubSrvPara;
import com.talletia.xcap.log.XcapLog;
import com.talletia.xcap.sdk.IXcapSDK;
import com.talletia.xcap.sdk.core.XcapMsgDispatch;
import com.talletia.xcap.sdk.core.XcapService;
import com.talletia.xcap.sdk.request.IXcap;

public class XcapImpl implements IXcap {
	/**
	 * Log tag for every line this class writes through XcapLog, both the debug traces before some
	 * calls and the error lines from caught exceptions.
	 */
	private static final String TAG = "XcapImpl";
	/**
	 * Set once in the constructor and never reassigned in this class. Every request method
	 * dereferences it directly, with no null check of its own.
	 */
	private XcapService xcap;
	
	
	/**
	 * The service comes from XcapService.getInstance(), so every XcapImpl drives the same service
	 * object. The answers of its requests reach sdk's callback through XcapMsgDispatch, on the
	 * main thread; the last XcapImpl created sets the handler.
	 */
	public XcapImpl (final IXcapSDK sdk) {
		xcap = XcapService.getInstance();
		// A null sdk is only logged. Construction still completes; the answers are then dropped
		// by XcapMsgDispatch.
		if(null == sdk) {
			XcapLog.e(TAG, "[---IXcapSDK == NULL---]");
		}
		// The Handler is bound to the main Looper explicitly, so handleMessage runs on the UI
		// thread whichever thread constructs this object. sdk is captured by the anonymous
		// subclass, which is why the parameter is declared final.
		xcap.setHandler(new Handler(Looper.getMainLooper()) {
			// msg.arg1 is converted to its decimal text before dispatch, so an arg1 of 7 arrives
			// as "7". msg.what, arg2 and obj are handed on unchanged, and the captured sdk goes
			// last.
			@Override
			public void handleMessage(Message msg) {
				// what: response code, arg1: connection id, obj: response body
				XcapMsgDispatch.dispatcher(msg.what, String.valueOf(msg.arg1), msg.arg2, msg.obj, sdk);
			}
		});
	}
    
	
	/**
	 * The whole QueryPubSrvPara object is forwarded as is. The int result only tells whether
	 * queryPubSrv threw, not what the query found.
	 */
	@Override
	//查询公众账号业务请求
	public int QueryPubSrv(QueryPubSrvPara pQueryPubSrvPara) {
		try {
			xcap.queryPubSrv(pQueryPubSrvPara);
		} catch (Exception e) {
			// Only Exception and its subclasses end up here. An Error thrown by the service is not
			// caught, so it still reaches the caller instead of becoming -1.
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}
	

	/**
	 * The three strings go to bCompareVersion in the same order. No comparison outcome is carried
	 * back by the 0 or -1 this method returns.
	 */
	@Override
	public int bCompareVersion(String ClientVer, String StoreServUrl,
			String PackageName) {
		try {
			xcap.bCompareVersion(ClientVer, StoreServUrl, PackageName);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}
	

	/**
	 * The single URI is forwarded untouched. Unlike bIMSGetPublicGroupInfo, no SystemUtil
	 * rewriting is applied before the call.
	 */
	@Override
	public int bGetPersonInfo(String bstrURI) {
		try {
			xcap.bGetPersonInfo(bstrURI);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
		
	}
	

	@Override
	public int bIMSAddDataToTrusteeshipList(String Uri, String PersonalInfo) {
		try {
			xcap.bIMSAddDataToTrusteeshipList(Uri, PersonalInfo);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSAddPersonToBlackList(String BlackListUri, String PersonName) {
		try {
			xcap.bIMSAddPersonToBlackList(BlackListUri, PersonName);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	/**
	 * All four strings, including the XML one, pass through without validation or escaping in this
	 * layer.
	 */
	@Override
	public int bIMSAddRLSMember(String pucRLSUri, String pucSubURI,
			String pucNickName, String pucSheMoiXML) {
		try {
			xcap.bIMSAddRLSMember(pucRLSUri, pucSubURI, pucNickName, pucSheMoiXML);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSApplyFriendToMyList(String FriendAccount, String InviteInfo) {
		try {
			xcap.bIMSApplyFriendToMyList(FriendAccount, InviteInfo);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	/**
	 * The new password is handed straight to the service. On failure only the exception text is
	 * logged, never the argument itself.
	 */
	@Override
	public int bIMSChgMyPassWord(String NewPw) {
		try {
			xcap.bIMSChgMyPassWord(NewPw);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	/**
	 * First of two overloads. This one hands a prepared PublicGroupInputParaTemp to the service,
	 * while the next takes three separate strings and calls the service overload that accepts
	 * them.
	 */
	@Override
	public int bIMSCreateOnePublicGroup(PublicGroupInputParaTemp GroupInfo) {
		try {
			xcap.bIMSCreateOnePublicGroup(GroupInfo);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}
	
	@Override
	public int bIMSCreateOnePublicGroup(String bsGroupName, String bsGroupDesp,
			String bsDPName) {
		// The debug trace is written before the try, so it appears even when the service call then
		// throws and -1 is returned.
		XcapLog.d(TAG,"--- bIMSCreateOnePublicGroup ---");
		try {
			xcap.bIMSCreateOnePublicGroup(bsGroupName, bsGroupDesp, bsDPName);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	/**
	 * Result is an int passed straight through. This layer assigns no meaning to its values and
	 * does not check their range.
	 */
	@Override
	public int bIMSDealInvateToOnePublicGroup(String GroupUri, String AccountUri,
			String InviterAccount, int Result) {
		XcapLog.d(TAG,"--- bIMSDealInvateToOnePublicGroup ---");
		try {
			xcap.bIMSDealInvateToOnePublicGroup(GroupUri, AccountUri, InviterAccount, Result);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSDealOneFriendReq(String RequesterName, String RequesterNickName) {
		try {
			xcap.bIMSDealOneFriendReq(RequesterName, RequesterNickName);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	/**
	 * Same shape as the invite handler above: three strings and an int Result, forwarded in
	 * declaration order after a debug trace.
	 */
	@Override
	public int bIMSDealOnePublicGroupReq(String GroupUri, String AccountUri,
			String RequesterAccount, int Result) {
		XcapLog.d(TAG,"--- bIMSDealOnePublicGroupReq ---");
		try {
			xcap.bIMSDealOnePublicGroupReq(GroupUri, AccountUri, RequesterAccount, Result);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSDelDataFromTrusteeshipList(String Uri, String PersonalInfo) {
		try {
			xcap.bIMSDelDataFromTrusteeshipList(Uri, PersonalInfo);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSDelMemberFromOnePublicGroup(String GroupUri, String AccountUri,
			String MemberAccount) {
		XcapLog.d(TAG,"--- bIMSDelMemberFromOnePublicGroup ---");
		try {
			xcap.bIMSDelMemberFromOnePublicGroup(GroupUri, AccountUri, MemberAccount);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSDelOnePublicGroup(String GroupUri, String AccountUri) {
		XcapLog.d(TAG,"--- bIMSDelOnePublicGroup ---");
		try {
			xcap.bIMSDelOnePublicGroup(GroupUri, AccountUri);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSDelPersonFromBlackList(String BlackListUri, String PersonName) {
		try {
			xcap.bIMSDelPersonFromBlackList(BlackListUri, PersonName);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSDeleteOneAddressList(String AddressName) {
		try {
			xcap.bIMSDeleteOneAddressList(AddressName);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSDeleteOneFromMyFriendList(String FriendAccount,
			String FriendUri) {
		try {
			xcap.bIMSDeleteOneFromMyFriendList(FriendAccount, FriendUri);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSDeleteOneFromMyPublicGroup(String GroupUri, String AccountUri) {
		try {
			xcap.bIMSDeleteOneFromMyPublicGroup(GroupUri, AccountUri);
		} catch (Exception e) {
			// Only this catch logs e.getMessage() in addition to e.toString(), so each failure
			// here writes two error lines.
			XcapLog.e(TAG, e.getMessage());
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSDeleteOnePublicGroup(String GroupUri) {
		try {
			xcap.bIMSDeleteOnePublicGroup(GroupUri);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSDeleteRLSMember(String pucRLSUri, String pucSubURI) {
		try {
			xcap.bIMSDeleteRLSMember(pucRLSUri, pucSubURI);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSDispUICmdMethod16(String bsConfID, String bsConfName,
			String bsChairman) {
		try {
			xcap.bIMSDispUICmdMethod16(bsConfID, bsConfName, bsChairman);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSDoPublicGroupInvite(String GroupUri, String AccountUri,
			String InvitedAccount, int InviteType, String InviteGroupUri,
			String InviteMsg) {
		try {
			// The interface takes InvitedAccount third, but the service call takes it last, after
			// InviteMsg. Keep this mapping in step if either signature changes.
			xcap.bIMSDoPublicGroupInvite(GroupUri, AccountUri, InviteType, InviteGroupUri, InviteMsg, InvitedAccount);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	/**
	 * ActionType and both message strings keep their interface order in the service call. Unlike
	 * bIMSDoPublicGroupInvite, nothing is reordered here.
	 */
	@Override
	public int bIMSDoPublicGroupJoinReq(String GroupUri, String AccountUri,
			int ActionType, String ReqMsg, String AnswerMsg) {
		try {
			xcap.bIMSDoPublicGroupJoinReq(GroupUri, AccountUri, ActionType, ReqMsg, AnswerMsg);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	/**
	 * Even with no arguments, the call stays inside the try, so a thrown Exception becomes -1
	 * rather than reaching the caller.
	 */
	@Override
	public int bIMSGetOrderConferenceInfo() {
		try {
			xcap.bIMSGetOrderConferenceInfo();
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSGetPersonSubInfo(String bstr_userName,
			String bstr_DestUserName) {
		try {
			xcap.bIMSGetPersonSubInfo(bstr_userName, bstr_DestUserName);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSGetPresenceRules() {
		try {
			xcap.bIMSGetPresenceRules();
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSGetPublicGroupInfo(String GroupUri, String AccountUri) {
		// Only this method rewrites GroupUri with SystemUtil.stripSipAddress before the request.
		// The reassignment is local, so the caller's string is unchanged. Because it runs outside
		// the try, an exception from it reaches the caller instead of becoming -1.
		GroupUri = SystemUtil.stripSipAddress(GroupUri);
		try {
			xcap.bIMSGetPublicGroupInfo(GroupUri, AccountUri);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSInvateToOnePublicGroup(String GroupUri, String AccountUri,
			String InviterAccount, String InviteMsg) {
		XcapLog.d(TAG,"--- bIMSInvateToOnePublicGroup ---");
		try {
			xcap.bIMSInvateToOnePublicGroup(GroupUri, AccountUri, InviterAccount, InviteMsg);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	/**
	 * AllMemberInfo is passed as one opaque string. Nothing here splits or inspects it.
	 */
	@Override
	public int bIMSInviteSomeoneToMyPublicGroup(String GroupUri, String AccountUri,
			String AllMemberInfo) {
		try {
			xcap.bIMSInviteSomeoneToMyPublicGroup(GroupUri, AccountUri, AllMemberInfo);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	/**
	 * The three-argument leave request goes to bIMSLeaveOnePublicGroup. The two-argument
	 * bIMSLeavePublicGroup below forwards to its own same-named service method.
	 */
	@Override
	public int bIMSLeaveOnePublicGroup(String GroupUri, String AccountUri,
			String AccountDirect) {
		XcapLog.d(TAG,"--- bIMSLeaveOnePublicGroup ---");
		try {
			xcap.bIMSLeaveOnePublicGroup(GroupUri, AccountUri, AccountDirect);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSLeavePublicGroup(String GroupUri, String AccountUri) {
		try {
			xcap.bIMSLeavePublicGroup(GroupUri, AccountUri);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}
	

	/**
	 * GroupAttr is an int and GroupAttrValue a string. Both follow GroupUri unchanged into the
	 * service call.
	 */
	@Override
	public int bIMSModifyOnePublicGroup(String GroupUri, int GroupAttr,
			String GroupAttrValue) {
		try {
			xcap.bIMSModifyOnePublicGroup(GroupUri, GroupAttr, GroupAttrValue);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSModifyPublicGroupMemberInfo(String GroupUri, String AccountUri,
			String MemberAccount, String MemberInfo) {
		XcapLog.d(TAG,"--- bIMSModifyPublicGroupMemberInfo ---");
		try {
			xcap.bIMSModifyPublicGroupMemberInfo(GroupUri, AccountUri, MemberAccount, MemberInfo);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSReqJoinOnePublicGroup(String GroupUri, String AccountUri,
			String UserDPName) {
		XcapLog.d(TAG,"--- bIMSReqJoinOnePublicGroup ---");
		try {
			xcap.bIMSReqJoinOnePublicGroup(GroupUri, AccountUri, UserDPName);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	/**
	 * The parameter is named AccountURI here, but like AccountUri elsewhere it is forwarded by
	 * position as the second argument.
	 */
	@Override
	public int bIMSReqJoinPublicGroup(String GroupUri, String AccountURI,
			String RSInfo) {
		try {
			xcap.bIMSReqJoinPublicGroup(GroupUri, AccountURI, RSInfo);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSSearchFriend(String bsSearchString) {
		try {
			xcap.bIMSSearchFriend(bsSearchString);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSSearchGroupInfo(String name) {
		return 0;
	}
	

	@Override
	public int bIMSSearchOneListInfo(String AddListName, String MemberAccount) {
		try {
			xcap.bIMSSearchOneListInfo(AddListName, MemberAccount);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSSearchPublicGroup(IMSSearchPublicGroupPara para,int searchType) {
		// para is dereferenced inside the try. A null para therefore raises a NullPointerException
		// that is caught and reported as -1.
		try {
			// Only iSearchType 1 and 3 issue a request. 1 calls the by-name search and 3 the
			// by-owner search, each with para.SearchString and the separate searchType argument.
			// Any other value, say 2, makes no service call and still returns 0.
			if (para.iSearchType == 1) {
					xcap.bIMSSearchPublicGroupByName(para.SearchString,searchType);
			} else if  (para.iSearchType == 3) {
					xcap.bIMSSearchPublicGroupByOwner(para.SearchString,searchType);
			}
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
		
	}

	/**
	 * Same name as the overload above, but this one takes AccountUri before GroupUri, the reverse
	 * of most group methods here, and forwards both in that order.
	 */
	@Override
	public int bIMSSearchPublicGroup(String AccountUri, String GroupUri) {
		XcapLog.d(TAG,"--- bIMSSearchPublicGroup ---");
		try {
			xcap.bIMSSearchPublicGroup(AccountUri, GroupUri);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	/**
	 * Only para.SearchString is read; iSearchType is not consulted. A null para is caught as an
	 * exception and yields -1.
	 */
	@Override
	public int bIMSSearchPublicGroupSimpleInfo(IMSSearchPublicGroupPara para) {
		try {
			xcap.bIMSSearchPublicGroupSimpleInfo(para.SearchString);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSSearchRLS() {
		try {
			xcap.bIMSSearchRLS();
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	/**
	 * The five bIMSSearchUserBy methods differ only in the key they forward. count goes along
	 * unchanged and is not bounded here.
	 */
	@Override
	public int bIMSSearchUserByDName(String dname, int count) {
		try {
			xcap.bIMSSearchUserByDName(dname, count);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSSearchUserByEmail(String email, int count) {
		try {
			xcap.bIMSSearchUserByEmail(email, count);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSSearchUserByPhone(String phone, int count) {
		try {
			xcap.bIMSSearchUserByPhone(phone, count);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSSearchUserByURI(String uri, int count) {
		try {
			xcap.bIMSSearchUserByURI(uri, count);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSSearchUserByUserName(String username, int count) {
		try {
			xcap.bIMSSearchUserByUserName(username, count);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}
	

	/**
	 * Only a count is sent for this search, with the same pass-through handling as the keyed user
	 * searches above.
	 */
	@Override
	public int bIMSSearchUserOnline(int count) {
		try {
			xcap.bIMSSearchUserOnline(count);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int bIMSSetPublicGroupAttr(String GroupUri, String AccountUri,
			String Attr) {
		XcapLog.d(TAG,"--- bIMSSetPublicGroupAttr ---");
		try {
			xcap.bIMSSetPublicGroupAttr(GroupUri, AccountUri, Attr);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	/**
	 * MemberType stays third and Account last, matching the interface order exactly.
	 */
	@Override
	public int bIMSSetPublicGroupMemberType(String GroupUri, String AccountUri,
			int MemberType, String Account) {
		XcapLog.d(TAG,"--- bIMSSetPublicGroupMemberType ---");
		try {
			xcap.bIMSSetPublicGroupMemberType(GroupUri, AccountUri, MemberType, Account);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	/**
	 * The parameter object is forwarded whole; this class reads none of its fields.
	 */
	@Override
	public int bIMSSetUserInfo(FireIMSGotUserInfoPara pIMSGotUseInfoPara) {
		try {
			xcap.bIMSSetUserInfo(pIMSGotUseInfoPara);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	/**
	 * photo and photosize are forwarded unchanged and separately. This layer does not compare
	 * photosize against the array.
	 */
	@Override
	public int bIMSSetUserPhoto(String account, byte[] photo, long photosize) {
		try {
			xcap.bIMSSetUserPhoto(account, photo, photosize);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	/**
	 * The doIMS black and white list methods drop that prefix on the service side, calling
	 * addBlackListMember, addWhiteListMember, delBlackListMember, delWhiteListMember, getBlackList
	 * and getWhiteList.
	 */
	@Override
	public int doIMSAddBlackListMember(String strName) {
		try {
			xcap.addBlackListMember(strName);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;	
	}

	@Override
	public int doIMSAddWhiteListMember(String strName) {
		try {
			xcap.addWhiteListMember(strName);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}

	@Override
	public int doIMSChgDpNameInPubGroup(String bsGroupUri_in,
			String bsNewDPName_in) {
		try {
			xcap.doIMSChgDpNameInPubGroup(bsGroupUri_in, bsNewDPName_in);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}

	@Override
	public int doIMSDelBlackListMember(String strName) {
		try {
			xcap.delBlackListMember(strName);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}

	@Override
	public int doIMSDelWhiteListMember(String strName) {
		try {
			xcap.delWhiteListMember(strName);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}

	@Override
	public int doIMSGetBlackList(String strName) {
		try {
			xcap.getBlackList(strName);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}

	/**
	 * doIMSGetHttpURLMsg and doIMSGetOfflineMsg keep their names on the service, unlike the list
	 * methods around them.
	 */
	@Override
	public int doIMSGetHttpURLMsg(String strName) {
		try {
			xcap.doIMSGetHttpURLMsg(strName);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}

	@Override
	public int doIMSGetOfflineMsg(String strName) {
		try {
			xcap.doIMSGetOfflineMsg(strName);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}

	@Override
	public int doIMSGetWhiteList(String strName) {
		try {
			xcap.getWhiteList(strName);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}

	@Override
	public int getForbiddenWords() {
		try {
			xcap.getForbiddenWords();
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}

	/**
	 * Maps to the service method spelled getGroupHistryMsg, with name and groupUri kept in the
	 * same order.
	 */
	@Override
	public int getGroupHistoryMsg(String name, String groupUri) {
		try {
			xcap.getGroupHistryMsg(name, groupUri);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}

	@Override
	public int getGroupOfflineMsg(String name) {
		try {
			xcap.getGroupOfflineMsg(name);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}

	@Override
	public int getGroupPastMessage(String groupUri) {
		try {
			xcap.getGroupPastMessage(groupUri);
		} catch (Exception e) {
		XcapLog.e(TAG, e.toString());
			return -1;
		}
		return 0;
	}

	/**
	 * Renamed on the way: the whole QUERY_INFO_PARAM object goes to searchURIByPhoneOrEmail.
	 */
	@Override
	public int getLoginURIByPhoneOrEmail(QUERY_INFO_PARAM qip) {
		try {
			xcap.searchURIByPhoneOrEmail(qip);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}

	/**
	 * Forwards to the service's getIMS_Pim, which takes no arguments.
	 */
	@Override
	public int getPim() {
		try {
			xcap.getIMS_Pim();
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}

	@Override
	public int getResourceLists() {
		try {
			xcap.getResourceLists();
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}

	@Override
	public int getStealthyRules() {
		try {
			xcap.getStealthyRules();
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}

	@Override
	public int getUserDetailInfo(String bstrURI) {
		try {
			xcap.getUserDetailInfo(bstrURI);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}

	/**
	 * Like the other argument-free getters, this reports only whether the service call threw, not
	 * what capabilities came back.
	 */
	@Override
	public int getXcapCaps() {
		try {
			xcap.getXcapCaps();
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}

	@Override
	public int getXcapInfo() {
		return 0;
	}

	/**
	 * The three strings go to the same-named service method in order: friendName, listPolicy,
	 * friendDpName.
	 */
	@Override
	public int modifyRlsList(String friendName, String listPolicy, String friendDpName) {
		try {
			xcap.modifyRlsList(friendName, listPolicy, friendDpName);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}

	/**
	 * overOrderConf and releaseConfMember both take an IMSDispUICmdMethodPara and forward it whole
	 * to the same-named service method.
	 */
	@Override
	public int overOrderConf(IMSDispUICmdMethodPara orderConfPara) {
		try {
			xcap.overOrderConf(orderConfPara);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}

	/**
	 * The trace is logged before the try, so a failing preRegister still leaves both the debug
	 * line and the error line.
	 */
	@Override
	public int preRegister(String preRegisterUri) {
		XcapLog.d(TAG,"--- preRegister ---");
		try {
			xcap.preRegister(preRegisterUri);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}

	/**
	 * key and strName are forwarded as is. The trace names PGM_PIM for both readPGM and writePGM,
	 * so the two log lines differ only in read versus write.
	 */
	@Override
	public int readPGM(int key, String strName) {
		XcapLog.d(TAG,"--- read PGM_PIM ---");
		try {
			xcap.readPGM(key, strName);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}

	@Override
	public int releaseConfMember(IMSDispUICmdMethodPara relCMPar) {
		try {
			xcap.releaseConfMember(relCMPar);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}

	@Override
	public int setUserIdenVerify(int verifyType) {
		try {
			xcap.setUserIdenVerify(verifyType);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}

	/**
	 * First of two overloads. This one sends only the real name, while the next sends an account
	 * first. Each reaches the matching service overload.
	 */
	@Override
	public int setUserName4Account(String bstrRealName) {
		try {
			xcap.setUserName4Account(bstrRealName);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}

	@Override
	public int setUserName4Account(String account, String bstrRealName) {
		try {
			xcap.setUserName4Account(account,bstrRealName);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}

	@Override
	public int setUserRelateInfo(String bstr_RelateInfo) {
		try {
			xcap.setUserRelateInfo(bstr_RelateInfo);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
			return -1;
		}
		return 0;
	}

	@Override
	public int updateHardwareMsg(String bstr_hardwareMsg,
			String bstr_userInfo, String strName, int key, 
			int y, int z) {
			// Traced before the try. All six arguments are then forwarded in declared order, with
			// no checks on the ints key, y and z.
			XcapLog.d(TAG,"--- updateHardwareMsg ---");
		try {
			xcap.updateHardwareMsg(bstr_hardwareMsg,
					bstr_userInfo, strName, key, y, z);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}

	@Override
	public int updateICEmessage(String bstr_iceMessage) {
		try {
			xcap.updateICEmessage(bstr_iceMessage);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}
	
	/**
	 * Counterpart of readPGM: the same key and strName pair, the same trace-then-try pattern,
	 * mapped to writePGM.
	 */
	@Override
	public int writePGM(int key, String strName) {
			XcapLog.d(TAG,"--- write PGM_PIM ---");
		try {
			xcap.writePGM(key, strName);
		} catch (Exception e) {
			XcapLog.e(TAG, e.toString());
				return -1;
		}
		return 0;
	}

	
}

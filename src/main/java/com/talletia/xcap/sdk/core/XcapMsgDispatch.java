/*
 * Turns the outcome of a finished xcap request into a call on the listener returned by
 * IXcapCallbackManager.getXcapCallback. dispatcher looks up two things XcapService stored under
 * the connection ID: the operation number that picks the case, and a context object. Both must be
 * recorded before the response is dispatched. Each case then does one of three things: passes the
 * raw body straight through, parses it with a fresh XcapParser reading an InputSource over a
 * StringReader, or splits the context into fields to rebuild the request's identifiers. The class
 * keeps no state of its own; the per-connection records live in XcapService.
 */
package com.talletia.xcap.sdk.core;

import android.text.TextUtils;

import com.talletia.ucs.ocx.FireGroupJoinPara;
import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;
import com.talletia.ucs.ocx.FireIMSPsEventPara;
import com.talletia.ucs.ocx.FireQueryPubSrvResultPara;
import com.talletia.ucs.ocx.FireVersionCompareResult;
import com.talletia.xcap.data.ConstValue;
import com.talletia.xcap.data.GroupOfflineMsg;
import com.talletia.xcap.data.ImsPimData;
import com.talletia.xcap.data.MemberOfflineMsg;
import com.talletia.xcap.data.OneRls;
import com.talletia.xcap.data.PublicGroupInfo;
import com.talletia.xcap.log.XcapLog;
import com.talletia.xcap.sdk.callback.IXcapCallbackManager;
import com.talletia.xcap.util.StringUtils;

import java.io.StringReader;

import org.xml.sax.InputSource;

/**
 * Dispatches xcap responses to the callback according to the operation recorded for the connection
 *
 */
public class XcapMsgDispatch {
    /**
     * Every log line written here carries the simple class name as its tag.
     */
    private static final String TAG = XcapMsgDispatch.class.getSimpleName();

    /**
     * Routes one xcap response to the listener method for the operation recorded under connectID.
     * The context stored with the request supplies identifiers the response body does not
     * carry. On success the body in param is parsed as XML before the callback. Nothing here
     * catches exceptions from split indexing or parseInt, so they reach the caller.
     */
    public static void dispatcher(int iReturnCode, String connectID, int request_type, Object param,
            IXcapCallbackManager xcapCallbackManager) {
        // paramStr starts empty so every case can log and test it without a null check. A null
        // param, or any param that is not a String, is treated as an empty body, so parsing cases
        // take their failure path.
        String paramStr = "";
        if (param != null && param instanceof String) {
            paramStr = param.toString();
        }
        // The operation number XcapService recorded for this connection selects the switch case
        // below. A value of -1 is treated as "nothing recorded".
        int xcapOp = XcapService.getInstance().getXcapEvent(connectID);
        XcapLog.d(TAG, "connectID: " + connectID + ", xcapop: " + xcapOp);
        // This guard runs before the context lookup and the switch, so a missing manager or an
        // unknown connection never reaches getXcapCallback and produces no callback at all.
        if (xcapCallbackManager == null || xcapOp == -1) {
            XcapLog.e(TAG, "--- xcapCallback is null ---");
            return;
        }
        // Every case that calls context.toString() needs a non-null context for this connection, or a
        // NullPointerException is thrown before any callback. Split cases expect the fields joined
        // with ConstValue.DEFAULT_SPLIT in the order the request stored them.
        Object context = XcapService.getInstance().getXcapObjectEvent(connectID);
        // These are declared once above the switch because all case blocks share one scope. Each
        // parsing case assigns them again, wrapping the body string so the parser reads it from
        // memory.
        StringReader xmlReader;
        InputSource inputSource;
        switch (xcapOp) {
            case 11:
                XcapLog.i(TAG, "get userInfo responseCode :" + iReturnCode + " param :" + paramStr);
                FireIMSGotUserInfoPara rspParam = new FireIMSGotUserInfoPara();
                // The parsing cases share this test: StringUtils.isSuccess must accept the return
                // code and the body must be non-empty. If either fails, the else branch runs.
                if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(paramStr)) {
                    XcapParser parser = new XcapParser();
                    xmlReader = new StringReader(StringUtils.toString(paramStr));
                    inputSource = new InputSource(xmlReader);
                    rspParam = parser.getGetPersonSubInfo(inputSource);
                    xcapCallbackManager.getXcapCallback().onGotOneListInfoAck(iReturnCode, rspParam);
                } else {
                    // On failure the listener still gets an object, carrying only cURI from the
                    // context so it can match the answer to its request. On success the parsed object
                    // replaces the empty one and context is never read.
                    rspParam.cURI = context.toString();
                    xcapCallbackManager.getXcapCallback().onGotOneListInfoAck(iReturnCode, rspParam);
                }
                break;
            case 13:
                // StringUtils.decode is applied only to the logged copy of the body. The parser
                // still reads StringUtils.toString of the undecoded string.
                XcapLog.i(TAG, "search contacts responseCode :" + iReturnCode + " param :"
                        + StringUtils.decode(paramStr));
                // Neither branch reads the context, so this case works even if none was stored. On
                // failure the listener gets null in place of a result.
                if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(paramStr)) {
                    XcapParser parser = new XcapParser();
                    xmlReader = new StringReader(StringUtils.toString(paramStr));
                    inputSource = new InputSource(xmlReader);
                    xcapCallbackManager.getXcapCallback().onGetXcapQueryUserInfoAck(iReturnCode,
                            parser.getQueryUserInfo(inputSource));
                } else {
                    xcapCallbackManager.getXcapCallback().onGetXcapQueryUserInfoAck(iReturnCode, null);
                }
                break;

            case 73:
                XcapLog.i(TAG, "add friend tomylist responseCode :" + iReturnCode + " param :" + paramStr);
                // split treats ConstValue.DEFAULT_SPLIT as a regular expression and drops trailing
                // empty fields. The context must yield at least two elements here; fewer throw
                // ArrayIndexOutOfBoundsException.
                String[] strs1 = context.toString().split(ConstValue.DEFAULT_SPLIT);
                // The two context fields come before the raw body. For example, context "A<sep>B"
                // with body "X" calls fireIMSApplyFriendToMyListResult(code, "A", "B", "X").
                xcapCallbackManager.getXcapCallback().fireIMSApplyFriendToMyListResult(iReturnCode, strs1[0], strs1[1],
                        paramStr);
                break;

            case 74:
                XcapLog.i(TAG, "deal friend tomylist responseCode :" + iReturnCode + " param :" + paramStr);
                // Same layout as the apply case: two required context fields, then the unparsed
                // body.
                String[] strs2 = context.toString().split(ConstValue.DEFAULT_SPLIT);
                xcapCallbackManager.getXcapCallback().fireIMSDealOneFriendReqResult(iReturnCode, strs2[0], strs2[1],
                        paramStr);
                break;

            case 19:
                XcapLog.i(TAG, "get group detail info responseCode :" + iReturnCode + " param :" + paramStr);
                // On success every value comes from the parsed body and the context is not read.
                // The fixed -1 is passed in the same argument slot on both paths.
                if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(paramStr)) {
                    XcapParser parser = new XcapParser();
                    xmlReader = new StringReader(StringUtils.toString(paramStr));
                    inputSource = new InputSource(xmlReader);
                    PublicGroupInfo publicGroupinfo = parser.dealOnePublicGroupGroupInfo(inputSource);
                    xcapCallbackManager.getXcapCallback().dealOnePublicGroup(iReturnCode, publicGroupinfo.eTag,
                            publicGroupinfo.pGroupName, publicGroupinfo.pGroupURI, -1, publicGroupinfo.Attribute,
                            publicGroupinfo.iListNum, publicGroupinfo.List);
                } else {
                    // On failure the context stands in for the body. The second field fills the eTag
                    // slot and the first fills the group URI slot, with an empty name, no
                    // attributes and a member count of 0.
                    String[] strs = context.toString().split(ConstValue.DEFAULT_SPLIT);
                    xcapCallbackManager.getXcapCallback().dealOnePublicGroup(iReturnCode, strs[1], "", strs[0], -1,
                            null, 0, null);
                }
                break;

            case 46:
                XcapLog.i(TAG, "get person info ack responseCode :" + iReturnCode + " param :" + paramStr);
                // The body goes out unparsed and with no success test. The listener sees the raw
                // string even when the call failed, or an empty string when param was not a
                // String.
                xcapCallbackManager.getXcapCallback().firePersonInfoResult(iReturnCode, paramStr);
                break;

            case 75:
                XcapLog.i(TAG, "del friend tomylist responseCode :" + iReturnCode + " param :" + paramStr);
                // Two context fields are required, followed by the raw body, as in the apply and
                // deal cases above.
                String[] strs4 = context.toString().split(ConstValue.DEFAULT_SPLIT);
                xcapCallbackManager.getXcapCallback().fireIMSDeleteOneFromMyFriendListResult(iReturnCode, strs4[0],
                        strs4[1], paramStr);
                break;

            case 76:
                XcapLog.i(TAG, "search friend byemail responseCode :" + iReturnCode + " param :" + paramStr);
                // The whole context string is passed unsplit, followed by the raw body.
                xcapCallbackManager.getXcapCallback().fireIMSSearchFriendResult(iReturnCode, context.toString(), paramStr);
                break;

            case 2:
                XcapLog.i(TAG, "get caps responseCode :" + iReturnCode + " param :" + paramStr);
                // This case never reads the context. Failure, or an empty body, delivers null in
                // place of the parsed capabilities.
                if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(paramStr)) {
                    XcapParser parser = new XcapParser();
                    xmlReader = new StringReader(StringUtils.toString(paramStr));
                    inputSource = new InputSource(xmlReader);
                    xcapCallbackManager.getXcapCallback().onGetXcapInfoAck(iReturnCode, parser.getXcapCapsInfo(inputSource));
                } else {
                    xcapCallbackManager.getXcapCallback().onGetXcapInfoAck(iReturnCode, null);
                }
                break;

            case 25:
                // Only the return code is logged here; the body is not written to the log.
                XcapLog.i(TAG, "get user photo responseCode :" + iReturnCode);
                // On success the parsed photo is delivered; failure or an empty body delivers
                // null.
                if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(paramStr)) {
                    XcapParser parser = new XcapParser();
                    xmlReader = new StringReader(StringUtils.toString(paramStr));
                    inputSource = new InputSource(xmlReader);
                    xcapCallbackManager.getXcapCallback().onGetUserPhotoAck(iReturnCode, parser.getUserPhoto(inputSource));
                } else {
                    xcapCallbackManager.getXcapCallback().onGetUserPhotoAck(iReturnCode, null);
                }
                break;

            case 44:
                XcapLog.i(TAG, "get user detail info ack responseCode :" + iReturnCode + " param :" + paramStr);
                // The body is passed through raw, with no success test and no parsing.
                xcapCallbackManager.getXcapCallback().getUserDetailInfoAck(iReturnCode, paramStr);
                break;

            case 50:
                XcapLog.i(TAG, "get http url message responseCode :" + iReturnCode + " param :" + paramStr);
                if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(paramStr)) {
                    XcapParser parser = new XcapParser();
                    xmlReader = new StringReader(StringUtils.toString(paramStr));
                    inputSource = new InputSource(xmlReader);
                    FireIMSPsEventPara[] strData = parser.queryPsEvent(inputSource);
                    // Only a non-null parsed array reaches fireIMSBatchPsEvent, with its length as
                    // the count. A failed call, an empty body or a null parse result produces no
                    // callback.
                    if (strData != null) {
                        xcapCallbackManager.getXcapCallback().fireIMSBatchPsEvent(strData.length, iReturnCode,
                                strData);
                    }
                }
                break;

            case 45:
                XcapLog.i(TAG, "get group history info ack responseCode :" + iReturnCode + " param :" + paramStr);
                // The body is passed through raw, whatever the return code.
                xcapCallbackManager.getXcapCallback().getGroupHistoryInfoAck(iReturnCode, paramStr);
                break;

            case 49:
                XcapLog.i(TAG, "search public group responseCode :" + iReturnCode + " param :" + paramStr);
                // On success the name, URI and info come from the parsed body. On failure the
                // listener gets an empty name and URI and a null info.
                if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(paramStr)) {
                    XcapParser parser = new XcapParser();
                    xmlReader = new StringReader(StringUtils.toString(paramStr));
                    inputSource = new InputSource(xmlReader);
                    PublicGroupInfo publicgroupInfo = parser.dealOnePublicGroupSimpleInfo(inputSource);
                    xcapCallbackManager.getXcapCallback().dealOnePublicGroupSimpleInfo(iReturnCode, publicgroupInfo.pGroupName,
                            publicgroupInfo.pGroupURI, publicgroupInfo.info);
                } else {
                    context.toString().split(ConstValue.DEFAULT_SPLIT);
                    xcapCallbackManager.getXcapCallback().dealOnePublicGroupSimpleInfo(iReturnCode, "", "", null);
                }
                break;

            case 17:
                XcapLog.i(TAG, "get group past message responseCode :" + iReturnCode + " param :" + paramStr);
                if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(paramStr)) {
                    XcapParser parser = new XcapParser();
                    xmlReader = new StringReader(StringUtils.toString(paramStr));
                    inputSource = new InputSource(xmlReader);
                    GroupOfflineMsg groupOfflineMsg = parser.getGroupOfflineMsg(inputSource);
                    // The whole context string fills the third argument on both paths. On failure
                    // the message count is 0, the group URI is empty and the list is null.
                    xcapCallbackManager.getXcapCallback().fireIMSGotGroupAllHistoryMsgList(iReturnCode,
                            groupOfflineMsg.iHistMsgNum, context.toString(), groupOfflineMsg.pGroupURI,
                            groupOfflineMsg.histMsgPara);
                } else {
                    xcapCallbackManager.getXcapCallback().fireIMSGotGroupAllHistoryMsgList(iReturnCode, 0, context.toString(),
                            "", null);
                }
                break;

            case 18:
                XcapLog.i(TAG, "invate member to group responseCode :" + iReturnCode + " param :" + paramStr);
                String[] strs5 = context.toString().split(ConstValue.DEFAULT_SPLIT);
                // The third field is optional. For "A<sep>B" or "A<sep>B<sep>", split returns two
                // elements and an empty string is passed. A context with one field still throws on
                // strs5[1].
                xcapCallbackManager.getXcapCallback().invateOne2PubGroup(strs5[0], (strs5.length == 2) ? "" : strs5[2],
                        strs5[1], iReturnCode);
                break;

            case 30:
                XcapLog.i(TAG, "invate to public group responseCode :" + iReturnCode + " param :" + paramStr);
                String[] strs6 = context.toString().split(ConstValue.DEFAULT_SPLIT);
                // Four context fields are needed, and the fourth is parsed as an int and passed
                // first. For example, "a<sep>b<sep>c<sep>5" gives (5, "a", "b", "c", code). A
                // non-numeric fourth field throws NumberFormatException, and fewer than four
                // fields throw ArrayIndexOutOfBoundsException.
                xcapCallbackManager.getXcapCallback().fireIMSDoPublicGroupInviteResult(Integer.parseInt(strs6[3]), strs6[0],
                        strs6[1], strs6[2], iReturnCode);
                break;

            case 39:
                XcapLog.i(TAG, "modify dis_name in group responseCode :" + iReturnCode + " param :" + paramStr);
                String[] strs7 = context.toString().split(ConstValue.DEFAULT_SPLIT);
                // The third field is optional, as in the invite case above. "A<sep>B" gives (code,
                // "A", "B", ""). Here the return code comes first, not last.
                xcapCallbackManager.getXcapCallback().fireIMSDispUICmdResult16(iReturnCode, strs7[0], strs7[1],
                        (strs7.length == 2) ? "" : strs7[2]);
                break;

            case 43:
                XcapLog.i(TAG, "modify user info ack responseCode :" + iReturnCode + " param :" + paramStr);
                // The whole context is passed; the body is only logged.
                xcapCallbackManager.getXcapCallback().fireSetUserRelateInfoResult(iReturnCode, context.toString());
                break;

            case 31:
                XcapLog.i(TAG, "public group invate ack responseCode :" + iReturnCode + " param :" + paramStr);
                String[] strs8 = context.toString().split(ConstValue.DEFAULT_SPLIT);
                // The same optional third field applies: "A<sep>B" sends "" in the third slot. The
                // return code goes last.
                xcapCallbackManager.getXcapCallback().fireIMSDoGroupJoinReqResult(strs8[0], strs8[1],
                        (strs8.length == 2) ? "" : strs8[2], iReturnCode);
                break;

            case 68:
                XcapLog.i(TAG, "delete member from one public group responseCode :" + iReturnCode + " param :"
                        + paramStr);
                String[] strs9 = context.toString().split(ConstValue.DEFAULT_SPLIT);
                // Two context fields are required, followed by the raw body.
                xcapCallbackManager.getXcapCallback().fireIMSDelMemberFromOnePublicGroupResult(iReturnCode, strs9[0],
                        strs9[1], paramStr);
                break;

            case 63:
                XcapLog.i(TAG, "deal one public group invate responseCode :" + iReturnCode + " param :" + paramStr);
                String[] strs10 = context.toString().split(ConstValue.DEFAULT_SPLIT);
                // The second context field must be a decimal integer. For example, "G<sep>1" gives
                // (code, "G", 1, body). Anything else throws NumberFormatException before the
                // callback.
                xcapCallbackManager.getXcapCallback().fireIMSDealOnePublicGroupRepResult(iReturnCode, strs10[0],
                        Integer.parseInt(strs10[1]), paramStr);
                break;

            case 42:
                XcapLog.i(TAG, "changeusername4account responseCode :" + iReturnCode + " param :" + paramStr);
                // The whole context and the raw body are passed; the return code is not tested.
                xcapCallbackManager.getXcapCallback().fireChangeUsername4Account(iReturnCode, context.toString(), paramStr);
                break;

            case 3:
                XcapLog.i(TAG, "get pim responseCode :" + iReturnCode + " param :" + paramStr);
                if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(paramStr)) {
                    XcapParser parser = new XcapParser();
                    xmlReader = new StringReader(StringUtils.toString(paramStr));
                    inputSource = new InputSource(xmlReader);
                    ImsPimData imsPimData = parser.getImsPimInfo(inputSource);
                    // One parsed ImsPimData feeds two callbacks in this order: the user part
                    // first, then the group part. onGetUserInfoAck gets no return code, so on
                    // failure it sees only null.
                    xcapCallbackManager.getXcapCallback().onGetUserInfoAck(imsPimData.userPara);
                    xcapCallbackManager.getXcapCallback().onGetPubGroupInfoAck(iReturnCode,
                            imsPimData.groupPara);

                } else {
                    xcapCallbackManager.getXcapCallback().onGetUserInfoAck(null);
                    xcapCallbackManager.getXcapCallback().onGetPubGroupInfoAck(iReturnCode, null);
                }
                break;

            case 59:
                XcapLog.i(TAG, "read PGM PIM responseCode :" + iReturnCode + " param :" + paramStr);
                String[] strs11 = context.toString().split(ConstValue.DEFAULT_SPLIT);
                // The first field is parsed as an int and the second is passed as text. For
                // example, "3<sep>X" gives readPGM(code, 3, "X", body).
                xcapCallbackManager.getXcapCallback().readPGM(iReturnCode, Integer.parseInt(strs11[0]), strs11[1], paramStr);
                break;

            case 60:
                XcapLog.i(TAG, "write PGM PIM responseCode :" + iReturnCode + " param :" + paramStr);
                String[] strs12 = context.toString().split(ConstValue.DEFAULT_SPLIT);
                // Same field layout as the read case: an integer first field, a string second
                // field, then the raw body.
                xcapCallbackManager.getXcapCallback().writePGM(iReturnCode, Integer.parseInt(strs12[0]), strs12[1],
                        paramStr);
                break;

            case 4:
                XcapLog.i(TAG, "get rls responseCode :" + iReturnCode + " param :" + paramStr);
                if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(paramStr)) {
                    XcapParser parser = new XcapParser();
                    xmlReader = new StringReader(StringUtils.toString(paramStr));
                    inputSource = new InputSource(xmlReader);
                    OneRls oneRls = parser.getOneRlsInfo(inputSource);
                    // A successful parse whose entry list is null or empty produces no callback.
                    // Otherwise the parsed URI, names and count are sent with an empty last
                    // argument. Failure sends nulls and a count of -1.
                    if (oneRls.rlsentryList != null && oneRls.rlsentryList.size() > 0) {
                        xcapCallbackManager.getXcapCallback().onGotOneRLS(iReturnCode, oneRls.pURI,
                                oneRls.pGroupName, oneRls.pListName, oneRls.iListNum, "");
                    }
                } else {
                    xcapCallbackManager.getXcapCallback().onGotOneRLS(iReturnCode, null, null, null, -1, "");

                }
                break;

            case 28:
                XcapLog.i(TAG, "add rls member responseCode :" + iReturnCode + " param :" + paramStr);
                if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(paramStr)) {
                    XcapParser parser = new XcapParser();
                    xmlReader = new StringReader(StringUtils.toString(paramStr));
                    inputSource = new InputSource(xmlReader);
                    // Only a successful, non-empty response calls the listener. A failure produces
                    // no callback for this operation.
                    xcapCallbackManager.getXcapCallback().fireIMSAddRLSMemberResult(iReturnCode,
                            parser.getAddRLSMember(inputSource));
                }
                break;

            case 79:
                XcapLog.i(TAG, "add data to trusteeship responseCode :" + iReturnCode + " param :" + paramStr);
                String[] strs13 = context.toString().split(ConstValue.DEFAULT_SPLIT);
                // Two context fields are required, followed by the raw body.
                xcapCallbackManager.getXcapCallback().fireIMSAddDataToTrusteeshipListResult(iReturnCode, strs13[0],
                        strs13[1], paramStr);
                break;

            case 80:
                XcapLog.i(TAG, "del data from trusteeship responseCode :" + iReturnCode + " param :" + paramStr);
                String[] strs14 = context.toString().split(ConstValue.DEFAULT_SPLIT);
                // Same two-field layout as the add case just above.
                xcapCallbackManager.getXcapCallback().fireIMSDelDataToTrusteeshipListResult(iReturnCode, strs14[0],
                        strs14[1], paramStr);
                break;

            case 8:
                // This operation is only logged; the listener receives no call.
                XcapLog.i(TAG, "get forbeidden words responseCode :" + iReturnCode + " param :" + paramStr);
                break;

            case 9:
                // This operation is only logged; the listener receives no call.
                XcapLog.i(TAG, "get stealthy rules responseCode :" + iReturnCode + " param :" + paramStr);
                break;

            case 5:
                XcapLog.i(TAG, "get stealthy rules responseCode :" + iReturnCode + " param :" + paramStr);
                // A null rule set is always passed; the body appears only in the log.
                xcapCallbackManager.getXcapCallback().java_FireIMSRuleSetEvent(iReturnCode, null);
                break;

            case 56:
                XcapLog.i(TAG, "delete white list member responseCode :" + iReturnCode + " param :" + paramStr);
                // The raw body comes before the whole context string, the reverse of the order
                // used by the friend-list cases.
                xcapCallbackManager.getXcapCallback().fireIMSDelWhiteListMember(iReturnCode, paramStr, context.toString());
                break;

            case 32:
                XcapLog.i(TAG, "search public group responseCode :" + iReturnCode + " param :" + paramStr);
                if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(paramStr)) {
                    XcapParser parser = new XcapParser();
                    xmlReader = new StringReader(StringUtils.toString(paramStr));
                    inputSource = new InputSource(xmlReader);
                    // The whole context is passed on both paths, so the result can be matched to
                    // its search. Failure sends null results.
                    xcapCallbackManager.getXcapCallback().onSearchPuGroupResult(iReturnCode, context.toString(),
                            parser.getSearchPublicGroupInfo(inputSource));
                } else {
                    xcapCallbackManager.getXcapCallback().onSearchPuGroupResult(iReturnCode, context.toString(), null);
                }
                break;

            case 34:
                XcapLog.i(TAG, "change dis_name in group responseCode :" + iReturnCode + " param :" + paramStr);
                String[] strs15 = context.toString().split(ConstValue.DEFAULT_SPLIT);
                // The second field is optional. A single-field context, or one whose second field is
                // empty and dropped by split, reports an empty string.
                xcapCallbackManager.getXcapCallback().changeDPNameInPuGroupResult(iReturnCode, strs15[0],
                        (strs15.length == 1) ? "" : strs15[1]);
                break;

            case 40:
                XcapLog.i(TAG, "remove form public group responseCode :" + iReturnCode + " param :" + paramStr);
                String[] strs16 = context.toString().split(ConstValue.DEFAULT_SPLIT);
                // Two context fields are required, and the return code goes last.
                xcapCallbackManager.getXcapCallback().fireIMSLeavePublicGroupResult(strs16[0], strs16[1], iReturnCode);
                break;

            case 16:
                XcapLog.i(TAG, "delete group member responseCode :" + iReturnCode + " param :" + paramStr);
                String[] strs17 = context.toString().split(ConstValue.DEFAULT_SPLIT);
                // Same layout as the leave case above: two required fields, with the code last.
                xcapCallbackManager.getXcapCallback().fireIMSDelFromMyPuGroupResult(strs17[0], strs17[1], iReturnCode);
                break;

            case 14:
                XcapLog.i(TAG, "delete group responseCode :" + iReturnCode + " param :" + paramStr);
                // The whole context identifies the group; the body is only logged.
                xcapCallbackManager.getXcapCallback().fireIMSDeletePublicGroupResult(context.toString(), iReturnCode);

                break;

            case 22:

                // This operation is only logged; the listener receives no call.
                XcapLog.i(TAG, "modify rls list responseCode :" + iReturnCode + " param :" + paramStr);
                break;

            case 26:
                XcapLog.i(TAG, "delete rls member responseCode :" + iReturnCode + " param :" + paramStr);
                // Two empty strings are sent. Neither the context nor the body reaches the
                // listener.
                xcapCallbackManager.getXcapCallback().FireIMSDeleteRLSMemberResult("", "", iReturnCode);
                break;

            case 20:
                XcapLog.i(TAG, "create group responseCode :" + iReturnCode + " param :" + paramStr);
                // The split happens before the branch, so the context is needed on both paths.
                // With "N<sep>U", success sends ("N", parsed cGURI, code, 2) and failure sends
                // ("N", "U", code, 2).
                String[] groupInfo = context.toString().split(ConstValue.DEFAULT_SPLIT);
                if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(paramStr)) {
                    XcapParser parser = new XcapParser();
                    xmlReader = new StringReader(StringUtils.toString(paramStr));
                    inputSource = new InputSource(xmlReader);
                    FireGroupJoinPara groupPara = parser.fireIMSCreatePublicGroupResult(inputSource);
                    xcapCallbackManager.getXcapCallback().fireIMSCreatePublicGroupResult(groupInfo[0], groupPara.cGURI, iReturnCode,
                            2);
                } else {
                    xcapCallbackManager.getXcapCallback().fireIMSCreatePublicGroupResult(groupInfo[0], groupInfo[1],
                            iReturnCode, 2);
                }
                break;

            case 27:
                XcapLog.i(TAG, "get order conference ack responseCode :" + iReturnCode + " param :" + paramStr);
                if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(paramStr)) {
                    XcapParser parser = new XcapParser();
                    xmlReader = new StringReader(StringUtils.toString(paramStr));
                    inputSource = new InputSource(xmlReader);
                    // Only a successful, non-empty response calls the listener. Failure produces
                    // no callback.
                    xcapCallbackManager.getXcapCallback().querylastConference(parser.querylastConference(inputSource));
                }
                break;

            case 21:
                XcapLog.i(TAG, "deltete contact responseCode :" + iReturnCode + " param :" + paramStr);
                // An empty string and the return code are sent; the context is not read.
                xcapCallbackManager.getXcapCallback().java_FireIMSDelListResult("", iReturnCode);
                break;

            case 41:
                XcapLog.i(TAG, "over order conference responseCode :" + iReturnCode + " param :" + paramStr);
                // This operation is only logged; the listener receives no call.
                break;

            case 64:
                XcapLog.i(TAG, "invate someone to one public group responseCode :" + iReturnCode + " param :" + paramStr);
                String[] strs18 = context.toString().split(ConstValue.DEFAULT_SPLIT);
                // Two context fields are required, followed by the raw body.
                xcapCallbackManager.getXcapCallback().fireIMSInvateToOnePublicGroupResult(iReturnCode, strs18[0], strs18[1],
                        paramStr);

                break;

            case 65:
                XcapLog.i(TAG, "deal invate to one public group request responseCode :" + iReturnCode + " param :"
                        + paramStr);
                String[] strs19 = context.toString().split(ConstValue.DEFAULT_SPLIT);
                // As in the deal-request case, the second field must parse as an int or
                // NumberFormatException is thrown.
                xcapCallbackManager.getXcapCallback().fireIMSDealInvateToOnePublicGroupResult(iReturnCode, strs19[0],
                        Integer.parseInt(strs19[1]), paramStr);
                break;

            case 33:
                XcapLog.i(TAG, "query login uri responseCode :" + iReturnCode + " param :" + paramStr);
                if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(paramStr)) {
                    XcapParser parser = new XcapParser();
                    xmlReader = new StringReader(StringUtils.toString(paramStr));
                    inputSource = new InputSource(xmlReader);
                    xcapCallbackManager.getXcapCallback().onSearchURIByPhoneOrEmailResult(iReturnCode,
                            parser.getLoginURI(inputSource));
                } else {
                    // Failure sends an empty string, not null, as the URI.
                    xcapCallbackManager.getXcapCallback().onSearchURIByPhoneOrEmailResult(iReturnCode, "");
                }
                break;

            case 12:
                XcapLog.i(TAG, "modify password responseCode :" + iReturnCode + " param :" + paramStr);
                // Only the return code is delivered; the body appears only in the log.
                xcapCallbackManager.getXcapCallback().FireDoChgMyPassWord(iReturnCode);
                break;

            case 52:
                XcapLog.i(TAG, "add black list member responseCode :" + iReturnCode + " param :" + paramStr);
                // The raw body comes first, then the whole context string.
                xcapCallbackManager.getXcapCallback().fireIMSAddBlackListMember(iReturnCode, paramStr, context.toString());
                break;

            case 55:
                XcapLog.i(TAG, "add white list member responseCode :" + iReturnCode + " param :" + paramStr);
                // Same argument order as the black-list add case: the body, then the context.
                xcapCallbackManager.getXcapCallback().fireIMSAddWhiteListMember(iReturnCode, paramStr, context.toString());
                break;

            case 51:
                XcapLog.i(TAG, "get black list member responseCode :" + iReturnCode + " param :" + paramStr);
                // The body is passed raw, whatever the return code.
                xcapCallbackManager.getXcapCallback().fireIMSGetBlackList(iReturnCode, paramStr);
                break;

            case 54:
                XcapLog.i(TAG, "get white list member responseCode :" + iReturnCode + " param :" + paramStr);
                // The body is passed raw, whatever the return code.
                xcapCallbackManager.getXcapCallback().fireIMSGetWhiteList(iReturnCode, paramStr);
                break;

            case 53:
                XcapLog.i(TAG, "delete black list member responseCode :" + iReturnCode + " param :" + paramStr);
                // Same argument order as the black-list add case: the body, then the context.
                xcapCallbackManager.getXcapCallback().fireIMSDelBlackListMember(iReturnCode, paramStr, context.toString());
                break;

            case 1:
                XcapLog.i(TAG, "get updateInfo responseCode :" + iReturnCode + " param :" + paramStr);
                if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(paramStr)) {
                    XcapParser parser = new XcapParser();
                    // Unlike the other parsing cases, the body goes into the StringReader as is,
                    // without StringUtils.toString.
                    xmlReader = new StringReader(paramStr);
                    inputSource = new InputSource(xmlReader);
                    FireVersionCompareResult versionCompareResultData = parser.getUpdateVersionInfo(inputSource);
                    // A null parse result reaches the listener as null. Otherwise the return code
                    // is copied into the result before delivery, so the listener can read it from
                    // either place.
                    if (versionCompareResultData == null) {
                        xcapCallbackManager.getXcapCallback().fireVersionCompareResult(iReturnCode, null);
                    } else {
                        versionCompareResultData.iReturnCode = iReturnCode;
                        xcapCallbackManager.getXcapCallback().fireVersionCompareResult(iReturnCode,
                                versionCompareResultData);
                    }
                } else {
                    // On failure a new result carrying only the return code is sent, so this path
                    // never delivers null.
                    FireVersionCompareResult versionCompareResultData = new FireVersionCompareResult();
                    versionCompareResultData.iReturnCode = iReturnCode;
                    xcapCallbackManager.getXcapCallback().fireVersionCompareResult(iReturnCode,
                            versionCompareResultData);
                }
                break;

            case 58:
                XcapLog.i(TAG, "pre register responseCode :" + iReturnCode + " param :" + paramStr);
                // The body is passed raw, whatever the return code.
                xcapCallbackManager.getXcapCallback().firePreRegister(iReturnCode, paramStr);
                break;

            case 35:
                XcapLog.i(TAG, "get offline message responseCode :" + iReturnCode + " param :" + paramStr);
                if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(paramStr)) {
                    XcapParser parser = new XcapParser();
                    xmlReader = new StringReader(StringUtils.toString(paramStr));
                    inputSource = new InputSource(xmlReader);
                    MemberOfflineMsg offlineMsg = parser.getOfflineMsg(inputSource);
                    // Each non-empty list from the parse triggers its own onGetOfflineMsg call
                    // with a different fixed number, in the order shown. One response can
                    // therefore produce zero to three calls; failure produces none.
                    if (offlineMsg.msgList != null && offlineMsg.msgList.size() > 0) {
                        xcapCallbackManager.getXcapCallback().onGetOfflineMsg(iReturnCode, 1,
                                offlineMsg.msgList);
                    }
                    if (offlineMsg.addList != null && offlineMsg.addList.size() > 0) {
                        xcapCallbackManager.getXcapCallback().onGetOfflineMsg(iReturnCode, 39,
                                offlineMsg.addList);
                    }
                    if (offlineMsg.insList != null && offlineMsg.insList.size() > 0) {
                        xcapCallbackManager.getXcapCallback().onGetOfflineMsg(iReturnCode, 43,
                                offlineMsg.insList);
                    }

                }
                break;

            case 37:
                XcapLog.i(TAG, "query public service responseCode :" + iReturnCode + " param :" + paramStr);

                // Success with an empty body produces no callback. Failure sends an empty
                // FireQueryPubSrvResultPara instead of null.
                if (StringUtils.isSuccess(iReturnCode)) {
                    if (!TextUtils.isEmpty(paramStr)) {
                        XcapParser parser = new XcapParser();
                        xmlReader = new StringReader(StringUtils.toString(paramStr));
                        inputSource = new InputSource(xmlReader);
                        xcapCallbackManager.getXcapCallback().queryPubSrvInfo(iReturnCode,
                                parser.queryPubSrvInfo(inputSource));
                    }
                } else {
                    xcapCallbackManager.getXcapCallback().queryPubSrvInfo(iReturnCode, new FireQueryPubSrvResultPara());
                }
                break;

            case 38:
                XcapLog.i(TAG, "set User Ident Verify responseCode :" + iReturnCode + " param :" + paramStr);
                // Only the return code is delivered.
                xcapCallbackManager.getXcapCallback().setUserIdenVerify(iReturnCode);
                break;

            case 7:
                XcapLog.i(TAG, "modify userinfo responseCode :" + iReturnCode + " param :" + paramStr);
                // A fixed 0 is sent as the second argument; the photo case below calls the same
                // listener method the same way.
                xcapCallbackManager.getXcapCallback().java_FireIMSSetUserInfoResult(iReturnCode, 0);
                break;

            case 29:
                XcapLog.i(TAG, "modify user photo responseCode :" + iReturnCode + " param :" + paramStr);
                // Shares java_FireIMSSetUserInfoResult with the user-info case, so the listener
                // cannot tell the two apart by arguments.
                xcapCallbackManager.getXcapCallback().java_FireIMSSetUserInfoResult(iReturnCode, 0);
                break;

            case 6:
                XcapLog.i(TAG, "get resource lists responseCode :" + iReturnCode + " param :" + paramStr);
                if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(paramStr)) {
                    XcapParser parser = new XcapParser();
                    xmlReader = new StringReader(StringUtils.toString(paramStr));
                    inputSource = new InputSource(xmlReader);
                    // On success the parsed address list is sent; failure or an empty body sends
                    // null.
                    xcapCallbackManager.getXcapCallback().onGetAddressListAck(iReturnCode,
                            parser.getAddressList(inputSource));
                } else {
                    xcapCallbackManager.getXcapCallback().onGetAddressListAck(iReturnCode, null);
                }
                break;

            case 15:
                XcapLog.i(TAG, "modify group info responseCode :" + iReturnCode + " param :" + paramStr);
                String[] strs21 = context.toString().split(ConstValue.DEFAULT_SPLIT);
                // first field selects what was modified
                int modifyType = Integer.parseInt(strs21[0]);
                String key = strs21[1];
                // The third field is optional, as in the invite case: "1<sep>K" yields an empty
                // value.
                String value = (strs21.length == 2) ? "" : strs21[2];
                // Types 1 and 3 go to java_FireModifyGroupInfoResult, which gets no return code.
                // Type 2 goes to changeDPNameInPuGroupResult with the code, so "2<sep>K<sep>V"
                // gives (code, "K", "V"). Any other type is only logged.
                if (modifyType == 1 || modifyType == 3) {
                    xcapCallbackManager.getXcapCallback().java_FireModifyGroupInfoResult(modifyType, key, value);
                } else if (modifyType == 2) {
                    xcapCallbackManager.getXcapCallback().changeDPNameInPuGroupResult(iReturnCode, key, value);
                }
                break;

            case 47:
                XcapLog.i(TAG, "add into public group ack responseCode :" + iReturnCode + " param :" + paramStr);
                // The limit of -1 keeps trailing empty fields, so "A<sep>" yields ["A", ""] and
                // strs22[1] reads an empty string. A context with no separator still has one
                // element and throws.
                String[] strs22 = context.toString().split(ConstValue.DEFAULT_SPLIT, -1);
                xcapCallbackManager.getXcapCallback().fireIMSReqJoinPublicGroupSendResult(strs22[0], strs22[1],
                        iReturnCode);
                break;

            case 48:
                XcapLog.i(TAG, "search contacts responseCode :" + iReturnCode + " param :"
                        + StringUtils.decode(paramStr));
                if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(paramStr)) {
                    XcapParser parser = new XcapParser();
                    xmlReader = new StringReader(StringUtils.toString(paramStr));
                    inputSource = new InputSource(xmlReader);
                    // Same parsing as case 13, but the context is passed along so the result can be
                    // matched to its query.
                    xcapCallbackManager.getXcapCallback().onGetXcapQueryUserInfoAck(iReturnCode, context.toString(),
                            parser.getQueryUserInfo(inputSource));
                } else {
                    // As on success, the whole context is passed so a failed search can still be
                    // matched to its query.
                    xcapCallbackManager.getXcapCallback().onGetXcapQueryUserInfoAck(iReturnCode, context.toString(), null);
                }
                break;

            case 57:
                XcapLog.i(TAG, "release conference member responseCode :" + iReturnCode + " param :" + paramStr);
                // The whole context and the return code are sent; the body is only logged.
                xcapCallbackManager.getXcapCallback().fireReleaseConfMember(iReturnCode, context.toString());
                break;

            case 61:
                XcapLog.i(TAG, "create public group responseCode :" + iReturnCode + " param :" + paramStr);
                // This is a different overload from the create case above: the return code first,
                // then the whole context, then the raw body.
                xcapCallbackManager.getXcapCallback().fireIMSCreatePublicGroupResult(iReturnCode, context.toString(),
                        paramStr);
                break;

            case 62:
                XcapLog.i(TAG, "join one public group responseCode :" + iReturnCode + " param :" + paramStr);
                // The body is passed raw, whatever the return code.
                xcapCallbackManager.getXcapCallback().fireIMSReqJoinPublicGroupResult(iReturnCode, paramStr);
                break;

            case 66:
                XcapLog.i(TAG, "leave one public group responseCode :" + iReturnCode + " param :" + paramStr);
                // The whole context and the raw body are passed with the return code.
                xcapCallbackManager.getXcapCallback().fireIMSLeaveOnePublicGroupResult(iReturnCode, context.toString(),
                        paramStr);
                break;

            case 67:
                XcapLog.i(TAG, "delete one public group responseCode :" + iReturnCode + " param :" + paramStr);
                // Same argument shape as the leave case: the code, the whole context, then the
                // body.
                xcapCallbackManager.getXcapCallback().fireIMSDelOnePublicGroupResult(iReturnCode, context.toString(),
                        paramStr);
                break;

            case 69:
                XcapLog.i(TAG, "modify display name in public group responseCode :" + iReturnCode + " param :"
                        + paramStr);
                String[] strs23 = context.toString().split(ConstValue.DEFAULT_SPLIT);
                // Three context fields are required, with no length check, unlike the optional
                // third field in the invite cases. Fewer than three throw
                // ArrayIndexOutOfBoundsException.
                xcapCallbackManager.getXcapCallback().fireIMSModifyPublicGroupMemberInfoResult(iReturnCode, strs23[0],
                        strs23[1], strs23[2], paramStr);
                break;

            case 70:
                XcapLog.i(TAG, "modify member type in public group responseCode :" + iReturnCode + " param :"
                        + paramStr);
                // Only the return code and the raw body are passed; the context is not read.
                xcapCallbackManager.getXcapCallback().fireIMSModifyPublicGroupMemberTypeResult(iReturnCode, paramStr);
                break;

            case 71:
                XcapLog.i(TAG, "modify attr in public group responseCode :" + iReturnCode + " param :" + paramStr);
                String[] strs24 = context.toString().split(ConstValue.DEFAULT_SPLIT);
                // Two context fields are required, followed by the raw body.
                xcapCallbackManager.getXcapCallback().fireIMSModifyPublicGroupAttrResult(iReturnCode, strs24[0],
                        strs24[1], paramStr);
                break;

            case 72:
                XcapLog.i(TAG, "search public group responseCode :" + iReturnCode + " param :" + paramStr);
                // The whole context and the raw body are passed with the return code.
                xcapCallbackManager.getXcapCallback().fireIMSSearchPublicGroupResult(iReturnCode, context.toString(),
                        paramStr);
                break;

            default:
                // An operation number that was recorded but has no case here is only logged, and
                // no callback fires.
                XcapLog.i(TAG, "unknow request responseCode :" + iReturnCode + " param :" + paramStr);
                break;
        }
    }
}

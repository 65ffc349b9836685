/*
 * Declares the Java side of a JNI bridge. Every method is a static native method, so each call
 * goes straight to a function in a native library. Status comes back as boolean, int, String or
 * nothing, and Java parameter objects such as UCSLogonPara and FireIMSConfMethodPara are passed
 * through by reference. The class holds no fields and no Java logic. Calling a method whose native
 * function has not been linked throws UnsatisfiedLinkError.
 */
package com.talletia.ucs.ocx;

import java.util.ArrayList;

/**
 * 
 * Interface for native method
 */
public class OcxNative {

	/**
	 * JNI builds each native function's C symbol from the package, class and method name, and
	 * writes an underscore in a method name as _1. Renaming a method, or moving or renaming the
	 * class, therefore breaks linking.
	 */
	public static native  void jni_IMSSearchGroupInfo(String chSSIP);
	public static native  boolean jni_SetUserRelateInfo(String lparam);
	public static native  boolean jni_GetUserDetailInfo(String chSSIP);
	
	public static native  void jni_IMSChgMyPassWord(String strPWD);
	public static native  void jni_IMSChgDpNameInPubGroup(String chPublicGroupID,String strDpName);
	/**
	 * chCallID is a String here, while jni_SetUserIdenVerify takes its call id as an int, so call
	 * ids do not share one Java type across this class.
	 */
	public static native  void jni_SetAudioProps(String chCallID,long codecId);
	public static native  void jni_SetVideoProps(String chCallID,long codecId);
	public static native  String jni_GetAudioProps();
	public static native  String jni_GetVideoProps();
	public static native  void jni_SendAuthInfo(String lparam);
    public static native  void jni_SetUserIdenVerify(int nCallID);
	/**
	 * Modifier order does not matter in Java, so this is static native like the rest. Its C
	 * function receives the class, not an instance, as its second argument.
	 */
	public native static int     setRcsOCXEnv(int flag);
	/**
	 * The logon object is passed by reference, so native code sees its current field values,
	 * including the SdkConfig defaults set when it was built.
	 */
	public native static boolean jni_bLogon(int sysType,UCSLogonPara logonPara);
	/**
	 * A Java long such as hr maps to a 64-bit jlong and an int to a 32-bit jint, so the native
	 * declaration must use the matching types.
	 */
	public static native  boolean jni_bLogoutServer(long hr);
	public static native  boolean jni_bCloseServerLink();
	public static native  boolean jni_bServerLinkRecover();
	public static native  boolean jni_bForceLogonServer(UCSLogonPara logonPara);
	public static native  boolean jni_bGoOnLogonServer(UCSLogonPara logonPara);
	public static native  boolean jni_bRequestLastLogInfo(FireLastLogInfo chlastlog);
	public static native  boolean jni_bReleaseTalker(String cExt);
	public static native  boolean jni_bSelectTalker(String cExt);
	public static native boolean jni_bCallHold(String hy,long hr);
	public static native boolean jni_bStartRecord(String ParamInfo1);
	public static native boolean jni_bStopRecord();
	/**
	 * Returns nothing, unlike most jni_b methods, so no comparison result comes back through this
	 * call's return value.
	 */
	public static native void jni_bCompareVersion(String newVersion, String oldVersion, String url);

	public static native  boolean jni_bGetPersonInfo(String pUserURI);
	public static native  boolean jni_bAcceptCall(String cExt);
	public static native  boolean jni_bRejectCall(String cExt);
	public static native  boolean jni_bLeaveCall();
	public static native  boolean jni_bWhetherEncrypt(long hy); 
	public static native  boolean jni_bCreateConfCall(long hr,long hy);
	public static native  boolean jni_bCreateMultiCall(String cTargetURI,String chDisplayName,long protocolStyle);
	public static native  boolean jni_bInviteToMultiCall(String cConfURI, String cTargetURI,long protocolStyle);
	/**
	 * nLen is passed separately from chContent, and no length is computed on the Java side.
	 */
	public static native  boolean jni_bIMSSendMessage(int type,int nLen,String chRecevierURI,String chRecevierAdressList,String chRecevierPhones,String chContent,String chMessageType,int protocalType,int bOnline);
	public static native  boolean jni_bIMSSendAttachMessage(long nAttachSerialID,String chRecevierURI,String chRecevierAdressList,String chRecevierPhones,String chContent);
	public static native  boolean jni_bUpdateMsgIndication(FireMsgIndicationPara MsgIndication);
	public static native  boolean jni_bIMSUnSubscribe(String chURI);
	public static native  boolean jni_bIMSSubWatcher();
	public static native  boolean jni_bIMSSubscribeOneRLS(String lparamEvent);
	public static native  boolean jni_bIMSAllSubscribe();
	public static native  boolean jni_bIMSAllUnSubscribe();
	public static native  boolean jni_bIMSSearchRLS();
	public static native  boolean jni_bIMSGetPresenceRules();
	public static native  boolean jni_bIMSRuleSetMethod(int hr,RuleSetPara ruleSetPara);
	public static native  boolean jni_bIMSDoWatcherSubSeq(String hy,long hr);
	public static native  boolean jni_bIMSSubscribeOneList(long hy,String sListID,long Index);
	/**
	 * Takes a raw ArrayList, so the compiler does not check element types, and native code sees
	 * whatever objects the caller put in.
	 */
	public static native  boolean jni_bIMSLoadAddrList(int cid,ArrayList ilist, int hy,int iOffset);
	public static native  boolean jni_bIMSSearchAddrList(long ntype,FireSerachDepartPara ncallid,long hy);
	/**
	 * Overloaded by the two-String jni_bIMSSearchOneListInfo further down. For overloaded natives
	 * JNI appends the argument signature to the C symbol, so each form needs its own native
	 * function.
	 */
	public static native  boolean jni_bIMSSearchOneListInfo(String lparam);
	public static native  boolean jni_bIMSGetDeptAddrList(long ntype,String hy);
    public static native  boolean jni_bIMSGetPersonSubInfo(int sid,FireIMSGetPersonSubInfoPara Methodpara);
    public static native  boolean jni_bIMSSearchUserByPhone(String lparamTel,long hr);
    public static native  boolean jni_bIMSSearchUserByEmail(String lparam,long hr);
    public static native  boolean jni_bIMSSearchUserByDName(String lparam,long hr);
    public static native  boolean jni_bIMSSearchUserOnline(long nCallID); 
    /**
     * Overloaded with the two-String form on the next line. The same signature-suffix naming
     * applies, and the compiler picks between the two by argument count.
     */
    public static native  boolean jni_bIMSGetPublicGroup(String lparamType);
    public static native  boolean jni_bIMSGetPublicGroup(String lparamType, String lparamGroupID);
    public static native  boolean jni_bIMSGetPrivateGroupMember(String lparamType);
    public static native  boolean jni_bIMSCreateOnePrivateGroup(String lparamName);
    public static native  boolean jni_bIMSCreateOnePublicGroup(PublicGroupInputParaTemp lparamInput);
    public static native  boolean jni_bIMSModifyPrivateGroupName(String lparamName, String lparamNewName);
    public static native  boolean jni_bIMSDeleteOnePrivateGroup(String lparamName);
    public static native  boolean jni_bIMSDeleteOnePublicGroup(String PublicGroupID);
	public static native  boolean jni_bIMSCreateChatRoom(String chCharName,String chFileGroupID,String chFileGroupName);
	public static native  boolean jni_bIMSDoChatRoomInvite(long chType,String chCharroomURI, String chChatroomName);
	public static native  boolean jni_bIMSControlChatRoomMember(String chCharRoomID,String chMemberURI,long nMode);
	public static native  boolean jni_bIMSLeaveChatRoom(String chCharRoomID,long nMode);
	public static native  boolean jni_bIMSInviteSomeoneToMyPublicGroup(String lparamUri, String pGroupID,String lparamType);
	public static native  boolean jni_bIMSCopyListToPrivateGroup(String PublicGroupID,String lparamUri,long nUriLen,String lparamName,long nType);
    public static native  boolean jni_bIMSDeleteListFromPrivateGroup(String lparamPrivateName,String lparamUri);
    public static native  boolean jni_bIMSDeleteOneFromMyPublicGroup(String PublicGroupID,String lparamUri);
    public static native  boolean jni_bIMSAddRLSMember(String uri,String AddrList,String AddrListName,String visable);
    public static native  boolean jni_bIMSDeleteRLSMember(String uri,String AddrList);
    public static native  boolean jni_bIMSDoPublicGroupJoinReq(String publicGroupID,String cliendGroupName,long lResult,String lparamGroupTitle,String lparamRefuseMessage);  
    public static native  boolean jni_bIMSLeavePublicGroup(String ParamInfo1,String pGroupID);
    public static native  boolean jni_bIMSDoPublicGroupInvite(String chPublicGroupId,String MsgId,String chFrom,long nResult,String chInviteWords,String chRejectWords);
	public static native  boolean jni_bIMSReqJoinPublicGroup(String PublicGroupID,String cliendGroupName,String MyJoinMessage);
	public static native  boolean jni_bIMSAddOneAddressList(String chListName,String chDepartment,String chDpName);
    public static native  boolean jni_bIMSDeleteOneAddressList(String chListName);
    public static native  boolean jni_bIMSSearchUserByURI(String lparamUserName, long nType);
    public static native  boolean jni_bIMSSearchPublicGroup(IMSSearchPublicGroupPara lparamInput);
    /**
     * The byte array and its count nNumber are passed separately, and the Java side does not check
     * nNumber against chNumberList.length.
     */
    public static native  boolean jni_bIMSSendFileRequest(byte[] chNumberList,String chDepartment,String chDpName, int nNumber);
    public static native  boolean jni_bIMSSendFileResponse(String ParamInfo1,String pGroupID,String hy,String lparamDesc,String lparamDesc1, int lparam);
    public static native  boolean jni_bIMSCancelSendingFile(String ParamInfo1);
    public static native  boolean jni_bIMSModifyOneListDpName(String chLisrURI,String chListName);
    public static native  boolean jni_bIMSDoFileTransReq(long fFromFile, String chToURI,String chFileName,String chFileInfo);
    public static native  boolean jni_bIMSCancelRecvingFile(String hy);
    /**
     * One of three methods here that return a String; the others return boolean, int or nothing.
     */
    public static native  String jni_cIMSSendFile(String fFromFile, String chToURI,String chFileName);
    public static native  boolean jni_bCtdCallMethod(int type, CTDInfoPara infoPara);
    public static native  boolean jni_bDispUICmdForEcp2Method(int type, UserLogonInfoPara userinfo);
    public static native  boolean jni_bIMSSetMyPhoto(String fparam,byte[] chPicIndex,long lparam);
    public static native  boolean jni_bIMSSetUserInfo(FireIMSGotUserInfoPara imsGotUserInfoPara,int content);
	public static native  boolean jni_bDoNewCallWhenBusy2(long hr, String chDisplayName);
    public static native  boolean jni_bIMSDispUICmdMethod(int fparam,IMSDispUICmdMethodPara iMSDispUICmdPara);
    public static native  boolean jni_bIMSCallMethod(long nCallID,UCSNormalCallMethodPara imsCallMethodpara);
    /**
     * Receives a FireIMSConfMethodPara whose constructor set one request member; the others are
     * null, and cConfURI is empty unless the String constructor set it.
     */
    public static native  boolean jni_bIMSConfMethod(long nCallID,FireIMSConfMethodPara imsCallMethodpara);
	
    public static native  boolean jni_launcherThreads(String uiFile);
	public static native  void jni_nativeInit();
	/**
	 * Width and height are plain ints, and nothing here checks them for zero or negative values.
	 */
	public static native  void jni_nativeResize(int width, int height);
	public static native  void jni_nativeRender();
	public static native  void jni_QueryPubSrv(QueryPubSrvPara queryPubSrvPara);
	public static native  boolean jni_bIMSPsMethod(int hr,UCSIMSPsMethodPara imsPsMethod);
	public static native  boolean jni_bIMSSearchOneListInfo(String chListName,String ParamInfo1);
    public static native  boolean jni_GetGroupOfflineMsg(String lparamEvent);
    public static native  void jni_SecondDialNum(String strDial);
    public static native  void jni_SensorAngle(int iAngle);
    
    /**
     * Returns void, so the caller gets no status from this call itself.
     */
    public static native  void jni_AVTest(AVTest_MethodPara avtestmethod);
}

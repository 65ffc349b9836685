/*
 * Declares the request operations an XCAP client offers: reading configuration, capabilities, PIM
 * and resource lists, and searching users by name, email, phone, display name, URI or online
 * state. It also covers editing friend, RLS, black, white and trusteeship lists, and creating,
 * searching, joining, leaving and administering public groups. Further operations handle
 * conference commands, user info, photo and password changes, PGM files on IC cards, registration
 * and version checks. Every method returns an int whose meaning the interface leaves to the
 * implementation. Arguments are plain strings and ints except where a parameter object from the
 * ucs.ocx package groups them, and several operations come as overloads chosen by argument types.
 */
package com.talletia.xcap.sdk.request;

import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;
import com.talletia.ucs.ocx.IMSDispUICmdMethodPara;
import com.talletia.ucs.ocx.IMSSearchPublicGroupPara;
import com.talletia.ucs.ocx.PublicGroupInputParaTemp;
import com.talletia.ucs.ocx.QUERY_INFO_PARAM;
import com.talletia.ucs.ocx.QueryPubSrvPara;

/**
 * No method here has a body, so any concrete implementing class must supply all of them.
 */
public interface IXcap {
	
	//********获取客户端配置信息 开始*************
	
	/** 获取服务能力
	 */
	int getXcapCaps();
	
	/** 获取PIMLIST 
	 * 
	 */
	int getPim();
	
	/** 获取隐身列表 
     */
	int getStealthyRules();
	
	/** 获取RESOURCELISTS
     */
	int getResourceLists();
	
	/** 获取用户配置信息 
     */
	int getXcapInfo();
	
	//********获取客户端配置信息结束****************
	
	/** 获取用户详细信息
	 */
	int getUserDetailInfo(String userName);
	
	/** 获取RLS信息
     */	
	int bIMSSearchRLS();
	
	/** 根据用户名搜索用户信息
	 */
	int bIMSSearchUserByUserName(String userName, int nSearchOpt);
	
	/** 获取用户SUBLIST信息 
     */
	int bIMSSearchOneListInfo(String uri, String listName);
	
	/** 获取用户订阅的某一类信息
     */
	int bIMSGetPersonSubInfo(String listType, String other);
	
	/** 获取用户隐身列表 
     */
	int bIMSGetPresenceRules();
	
	/** 修改列表信息，如修改姓名 
     */
	int modifyRlsList(String listType, String userName, String userURI);
	
	/** 申请加某人为好友*/ 
	int bIMSApplyFriendToMyList(String userName, String userURI);
	
	/** 删除某个好友 */
	int bIMSDeleteOneFromMyFriendList(String userName, String userURI);
	
	/** 删除一个地址列表 */
	int bIMSDeleteOneAddressList(String listName);
	
	/** 搜索好友 */
	int bIMSSearchFriend(String searchWord);
	
	/** 获取到群组信息
     */	 
	int bIMSSearchGroupInfo(String groupName);
	
	/** 向群中发起会话
	 */
	int bIMSDoPublicGroupInvite(String groupName, String inviteList, String groupSub, int LimitNum, String imsconference, String nodeConfig);
	
	/** 申请加入群组
	 */
	int bIMSDoPublicGroupJoinReq(String groupName, String selfURI, int joinMode, String groupSub, String nodeConfig);
	
	/** 添加一个记录
	 */
	int bIMSAddRLSMember(String uri, String displayname, String listType, String subType); 
	
	/** 删除一个记录 */
	int bIMSDeleteRLSMember(String uri, String listType);
	
	/** 申请加群*/ 
	int bIMSReqJoinOnePublicGroup(String groupUri, String selfURI, String nickname);
	
	/**
	 * Takes the group id, an int mode and a free-form string; the interface sets no range for
	 * iMode, so valid values are defined by the implementation.
	 */
	int bIMSModifyOnePublicGroup(String cGroupId, int iMode, String cOtherAttr);	
		
	/** 退出群*/
	int bIMSLeaveOnePublicGroup(String cGroupId, String cUserId, String cNickName);
	
	/** 申请加群*/
	int bIMSReqJoinPublicGroup(String cMsgId, String cSrvId, String cOthers);
	
	/** 设置群用户角色类型*/
	int bIMSSetPublicGroupMemberType(String cGroupId, String cUserId, int nType, String cOthers);

	/** 删除群成员
	 * cGroupId			IN 群名字
	 * cUserURI			IN 用户URI
	 * cReason			IN 删除原因
	 */
	int bIMSDelMemberFromOnePublicGroup(String cGroupId, String cUserURI, String cReason);
	
	
	/** 邀请某好友加入群*/
	int bIMSInviteSomeoneToMyPublicGroup(String cGroupId, String cUId, String cOthers);

	/** 查询群信息*/
	int bIMSSearchPublicGroupSimpleInfo(IMSSearchPublicGroupPara pIMS);

	/** 查询群信息*/
	int bIMSSearchPublicGroup(IMSSearchPublicGroupPara pIMS, int iMode);

	/** 删除群*/
	int bIMSDeleteOnePublicGroup(String cGroupId);

	/** 删除自己参与的群*/
	int bIMSDeleteOneFromMyPublicGroup(String cGroupId, String cOthers);
	
	
	/** 同意/拒绝申请加群 
	 */
	int bIMSDealOnePublicGroupReq(String cGroupId, String cUserId, String cReason, int iJoinMode);
	
	/** 同意/拒绝邀请加群 
	 */
	int bIMSDealInvateToOnePublicGroup(String cGroupId, String cUId, String cOthers, int iMode);
	
	/**
	 * Takes a message id and a nickname, unlike bIMSLeaveOnePublicGroup, which takes group id,
	 * user id and nickname.
	 */
	int bIMSLeavePublicGroup(String cMsgId, String cNickName);
	
	/**
	 * Overload of bIMSSearchPublicGroup(IMSSearchPublicGroupPara, int); a call with two String
	 * arguments resolves to this variant.
	 */
	int bIMSSearchPublicGroup(String cSearchWord, String cOthers);
	
	int bIMSInvateToOnePublicGroup(String cGroupId, String cMsgId, String cNickName, String cOthers);
	
	int bIMSSetPublicGroupAttr(String cGroupId, String cNickName, String cOthers);
	
	int bIMSDealOneFriendReq(String cMsgId, String cSrvId);
	
	/**
	 * Overloaded by the PublicGroupInputParaTemp variant below; the two differ only in parameters,
	 * so an implementation must provide each one.
	 */
	int bIMSCreateOnePublicGroup(String cGroupId, String cFilePath, String cOthers);
	
	int bIMSModifyPublicGroupMemberInfo(String cGroupId, String cMsgId, String cNickName, String cOthers);	

	int bIMSDelPersonFromBlackList(String cMsgId, String cSrvId);
	
	int bIMSDelDataFromTrusteeshipList(String cMsgId, String cSrvId);
	
	int bIMSAddPersonToBlackList(String cMsgId, String cNickName);

	/**
	 * Interface methods are implicitly public, so the modifier here changes nothing.
	 */
	public int bIMSCreateOnePublicGroup(PublicGroupInputParaTemp pgpt);
	
	/**
	 * Takes a group id and a reason string, while bIMSDeleteOnePublicGroup takes the group id
	 * alone.
	 */
	int bIMSDelOnePublicGroup(String cGroupId, String cReason);
	
	/**
	 * Paired with bIMSDelDataFromTrusteeshipList, but this one takes a nickname where the removal
	 * takes a service id.
	 */
	int bIMSAddDataToTrusteeshipList(String cMsgId, String cNickName);

	//获取所有群组消息
	int getGroupPastMessage(String cGroupId);	
	
	//获取群组离线消息
	int getGroupOfflineMsg(String cGroupId);
	
	//获取指定的群组消息
	int getGroupHistoryMsg(String cGroupId, String cStartMsgId);		
	//应答邀请创会命令结束并释放与会者
	int releaseConfMember(IMSDispUICmdMethodPara pConfInfo);
	
	//预约会议获取大纲结束创会
	int overOrderConf(IMSDispUICmdMethodPara pConfInfo);
	
	/**
	 * Declared with no parameters, unlike releaseConfMember and overOrderConf, which each take an
	 * IMSDispUICmdMethodPara.
	 */
	int bIMSGetOrderConferenceInfo();		
	
	/**
	 *应答邀请创会命令
	 * nCmdCode[IN]	命令代码
	 * cConfInfo[IN]  广播给客户端开会信息
	 * cConfName[IN]  
	 */
	int bIMSDispUICmdMethod16(String nCmdCode, String cConfInfo, String cConfName);	
	
	/**
	 * 设置用户信息
	 */	
	int bIMSSetUserInfo(FireIMSGotUserInfoPara cUserInfo);
	
	/**
	 * 设置用户头像
	 */
	int bIMSSetUserPhoto(String cUserURI, byte[] photoData, long photoSize);

	/**将PGM文件写入设备
	 * iCardNumber	IN	IC卡序号
     * cPgmFullPath	IN	PGM文件路径
	 */
	int writePGM(int iCardNumber, String  cPgmFullPath);
	
	/** 从设备读出PGM文件
	 * iCardNumber	IN	IC卡序号
	 * cPgmFullPath	IN	要写入的PGM文件全路径
	 */
	int readPGM(int iCardNumber, String  cPgmFullPath);
	
	/** 修改自己的密码 */
	int bIMSChgMyPassWord(String cPassWord);	
	
	/** 获取禁忌词*/
	int getForbiddenWords();
	
	/** 根据用户名更新用户信息
	 */
	int setUserName4Account(String cUserName);
	
	/**根据用户名和密码更新用户信息
	 */
	int setUserName4Account(String cUserName, String cPassWD);
	
	/** 注册
	 */
	int preRegister(String nResult);	
	
	/**
	 * 根据邮箱或者手机搜索UC-NUM
	 */
	int getLoginURIByPhoneOrEmail(QUERY_INFO_PARAM queryInfo);	
	
	/**
	 *网络升级获取更新消息
	 */
	int doIMSGetHttpURLMsg(String cHttpURL);	
	
	/**
	 * 获取离线消息
	 */
	int doIMSGetOfflineMsg(String cPassPort); 
	
	/** 根据email搜索用户*/
	int bIMSSearchUserByEmail(String cEmail, int nOptFlag);

	/** 根据手机搜索用户*/
	int bIMSSearchUserByPhone(String cMobile, int nOptFlag);

	/** 根据显示名搜用户*/
	int bIMSSearchUserByDName(String cName, int nOptFlag);

	/** 根据uri搜用户*/
	int bIMSSearchUserByURI(String cUserURI, int nOptFlag);

	/** 根据在线状态搜索用户*/
	int bIMSSearchUserOnline(int cOptFlag);

	/** 查询个人信息*/
	int bGetPersonInfo(String cUserURI);	
	
	//查询群成员信息
	int bIMSGetPublicGroupInfo(String cGroupId, String cSrvId);	
	
	/** 更改群中的显示名称
	 */
	int doIMSChgDpNameInPubGroup(String cGroupURI, String cDisplayName);	
	
	/** 更新硬件信息
	 */
	int updateHardwareMsg(String cCardInfo, String cClientApplyFlag, String cClientModelTemp, int iClientMajorVerTemp, int iClientMinorVerTemp, int iClientRevisedVerTemp);	
	
	
	/*****************************************************************************************
	 * WEB应用接口
	 */
	/**修改个性宣言*/
	int setUserRelateInfo(String cUserName);
	
	/**获取终端管理黑名单*/
	int doIMSGetBlackList(String cUserURI);
	
	/**更新ICE消息*/
	int updateICEmessage(String cXMLMsg);
	
	/**添加终端管理白名单成员*/
	int doIMSAddWhiteListMember(String cUserURI);
	
	/**删除终端管理白名单成员*/
	int doIMSDelWhiteListMember(String cUserURI);	
	
	/**获取终端管理白名单*/
	int doIMSGetWhiteList(String cUserURI);
	
	/**添加终端管理黑名单成员*/
	int doIMSAddBlackListMember(String cUserURI);
	
	/**删除终端管理黑名单成员*/
	int doIMSDelBlackListMember(String cUserURI);		

	/** 设置用户身份验证方式*/
	int setUserIdenVerify(int nType);
	
	/**比对两个version大小*/
	int bCompareVersion(String cVersionNew, String cVersionCur, String cUpdateURL );
	
	/// 查询组会话身份认证和密码
	int QueryPubSrv(QueryPubSrvPara  nSrvPara);

}

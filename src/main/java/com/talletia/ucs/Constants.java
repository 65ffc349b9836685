/*
 * Gathers the program's shared constants in one class. These are relative directory names built
 * with the platform file separator, a storage root read from Utils when the class loads, timing
 * and retry numbers, string keys for configuration, settings and user fields, and integer codes
 * for results, events, login and call states. Every field is final, and the class does nothing
 * beyond static initialization. Literal and constant-expression fields are inlined at compile time
 * into classes that read them, while the StringBuilder and Utils values are computed at runtime,
 * so changing a literal needs a rebuild of its readers.
 */
package com.talletia.ucs;

import com.talletia.ucs.util.Utils;

import java.io.File;

/**
 * Every member is static, and the nested interfaces group related codes whose fields are
 * implicitly public, static and final.
 */
public class Constants {
    /**
     * Computed once, by calling Utils.getSdcardPath() during class initialization and before the
     * directory names below; the result is kept for the life of the class, so a later change of
     * storage location is not seen here.
     */
    public static final String SDCARD_PATH = Utils.getSdcardPath();
    /**
     * Each directory name ends with File.separator, so where the separator is "/" this is
     * "receiveFiles/", and names chain without extra separators, e.g. "SeeYou/" + "image/" gives
     * "SeeYou/image/". Being built at runtime, these values are not compile-time constants.
     */
    public static final String RECEIVE_DIR = (new StringBuilder()).append("receiveFiles").append(File.separator).toString();
    public static final String IMAGE_DIR = (new StringBuilder()).append("image").append(File.separator).toString();
    public static final String TEMP_DIR = (new StringBuilder()).append("temp").append(File.separator).toString();
    public static final String PHOTO_DIR = (new StringBuilder()).append("photo").append(File.separator).toString();
    public static final String SEEYOU_DIR = (new StringBuilder()).append("SeeYou").append(File.separator).toString();
    public static final String LOG_DIR = (new StringBuilder()).append("log").append(File.separator).toString();
    /**
     * Unlike the names above, this literal has a forward slash on both sides, so it ignores
     * File.separator and already starts with a separator.
     */
    public static final String APP_DIR = "/seeyou/";
    public static final int MSG_PAGE_NUMBER = 20;

    public static final String SHARED_CONFIG = "config";
    public static final int INTERVAL_TIME = 300000;
    /**
     * 0x7FFFFFFF is Integer.MAX_VALUE, 2147483647; adding one wraps to Integer.MIN_VALUE, so a
     * counter that starts here and counts upward turns negative.
     */
    public static final int DEFAULT_RELOGIN_TIMES = 0x7FFFFFFF;
    /**
     * The scheme prefix of a SIP URI; putting it in front of an account string gives that account
     * in URI form.
     */
    public static final String ACOUNT_HEADER = "sip:";
    public static final int RETRY_COUNT = 3;
    /**
     * These timeouts share the value 30000 but are separate fields, so each can be changed alone.
     */
    public static final int TIMEOUT_SO_CONN = 30000;
    public static final int TIMEOUT_POOL_CONN = 30000;
    public static final int TIMEOUT_SO_READ = 30000;
    /**
     * 51200 equals 50 × 1024.
     */
    public static final int LIMIT_PHOTO_SIZE = 51200;

    public static final int RECORDING_TIME = 120;

    /**
     * Network type codes are not declared in value order: 2G is 2 and 3G is 3, with OTHER at 4, so
     * match against these fields rather than by position.
     */
    public static final int NETTYPE_WIFI = 1;
    public static final int NETTYPE_3G = 3;
    public static final int NETTYPE_2G = 2;
    public static final int NETTYPE_OTHER = 4;

    public static final String QR_CODE_DOWNLOAD_LINK = "attached/image/api.png";

    /**
     * Both ids are strings, not numbers, so they are compared as text; they differ only in their
     * third character.
     */
    public static final String NV_PUB_SERVICE = "97200000000";
    public static final String PUB_SERVICE = "97300000000";

    /**
     * Codes fall in three ranges: -1, 0 and 200 for general outcomes, 1 to 5 for login failures
     * and 1001 to 1004 for request failures. LOGIN_HOSTNAME_NULL and Msg.MSG_LOGIN_SUCCESS are
     * both 1, so a value reads correctly only when its group is known.
     */
    public interface ResultCode {
        public static final int FAILED = -1;
        public static final int SUCCESS = 0;
        public static final int OK = 200;
        public static final int NO_RESPONSE = 1001;
        public static final int REQUEST_TIMEOUT = 1002;
        public static final int REQUEST_TIMEOUT_LONG = 1003;
        public static final int DATA_PARSE_ERROR = 1004;
        public static final int LOGIN_HOSTNAME_NULL = 1;
        public static final int LOGIN_ACCOUNTERROR = 2;
        public static final int LOGIN_PWDERROR = 3;
        public static final int LOGIN_SERVERERROR = 4;
        public static final int LOGIN_TIMEOUT = 5;
    }

    /**
     * Field names differ from the strings they hold, e.g. AP_PORT is "IMSSSPort-nsbc" while
     * SBC_PORT is "IMSSSPort". A lookup uses the exact string, case included, so renaming a field
     * changes nothing, but editing a string changes which entry is found.
     */
    public interface Config {
        public static final String SBC_DOMAIN = "p-cscf";
        public static final String SBC_PORT = "IMSSSPort";
        public static final String TERMINAL_TYPE = "TerminalType";
        public static final String WRITE_LOG = "WriteLogInFile";

        public static final String AP_DOMAIN = "XCAPDomain";
        public static final String AP_PORT = "IMSSSPort-nsbc";
        public static final String BAN_WIDTH = "BanWidth";
        public static final String ISPACE_IP = "p-netspace";
        public static final String ISPACE_PORT = "NetSpacePort";
        public static final String NEED_UNSUB_PERIOD = "NeedUnSubPeriod";
        public static final String SOFTDA_DOMAIN = "IMSDomain";
        public static final String ACCOUNT_WEB_IP = "AccountWebIP";
        public static final String ACCOUNT_WEB_PORT = "AccountWebPort";
        public static final String SS_PORT = "ss_port";
        public static final String HTTP_PORT = "HttpPort";
        public static final String XCAP_ADDR = "XCAPAddr";
        public static final String GROUP_DOMAIN = "GroupDomain";
        public static final String VIDEO_MODE = "videomode";

        public static final String SIP_SERVER_IP = "sip_server_ip";
        public static final String SIP_SERVER_PORT = "sip_server_port";
    }

    /**
     * Setting keys are distinct strings, and a lookup under an edited string no longer reaches a
     * value stored under the old one.
     */
    public interface Pref {
        public static final String BACKGROUND_RES = "background_res";
        public static final String LAST_LOGIN = "last_login";
        public static final String FRIEND_RECOMMEND_ETAG = "friend_recommend_etag";
        public static final String COLLECTION_NOTIFY = "collection_notify";
        public static final String NEW_MSG_NOTIFY = "new_msg_notify";
        public static final String NEW_MSG_NOTIFY_VOICE = "new_msg_notify_voice";
        public static final String NEW_MSG_NOTIFY_SHAKE = "new_msg_notify_shake";
        public static final String SHARE_NOTIFY = "share_notify";
        public static final String SETTING_NEED_VERIFY = "setting_need_verify";
        public static final String SETTING_SEARCH_BY_PHONE = "setting_search_by_phone";
        // add friend
        public static final String ADD_FRIEND_INVITE_ID = "add_friend_invite_id";
        public static final String ADD_FRIEND_RECOMEND_ID = "add_friend_recomend_id";
        public static final String ADD_FRIEND_CONTACT_ID = "add_friend_contact_id";
        public static final String ADD_FRIEND_SEARCH_ID = "add_friend_search_id";

        public static final String RESTART_FLAG = "restart_flag";
        /**
         * Pref.FIRST_USE and Action.FIRST_USE share a simple name but hold different strings, so a
         * reference needs the interface name to pick one.
         */
        public static final String FIRST_USE = "first_use";

        public static final String ETAG_RLS = "etag_rls";
        public static final String ETAG_RLS_MAX = "etag_rls_max";
        public static final String ETAG_GROUP = "etag_group";
        public static final String ETAG_GROUP_MAX = "etag_group_max";
        public static final String ETAG_CALL_FUNCTION = "etag_call_function";
        public static final String ETAG_REMOTE_FUNCTION = "etag_remote_function";
        public static final String ETAG_FRIEND_REMOTE_LIST = "etag_friend_remote_list";
        public static final String ETAG_FRIEND_NOTIFY_BL = "etag_friend_notify_bl";

        public static final String CURRENT_CAMERA_FLAG = "current_camera_flag";
        public static final String MATTE_FIRST_IN = "matte_first_in";

        public static final String CALL_VOLUME = "call_volume";

        public static final String PHONE_REGESTER = "phone_regester";
        public static final String PHONE_REGESTER_ETAG = "phone_regester_etag";

        public static final String CONF_VIDEO_URI = "conf_video_uri";

        public static final String LOGIN_TIMES_STATISTICS = "login_times_statistics";
    }

    // 返回前台事件
    public interface Msg {
        /**
         * Event codes are compile-time int constants, all distinct within this interface, so one
         * switch can use any of them as case labels; a duplicate value added here would make such
         * a switch fail to compile.
         */
        public static final int MSG_LOGIN_FAIL = 0;
        public static final int MSG_LOGIN_SUCCESS = 1;
        public static final int MSG_CHECK_UPDATE = 2;
        public static final int MSG_CONTINUE_LOGIN = 3;
        public static final int MSG_RELOGIN_SUCCESS = 4;

        public static final int MSG_UPDATE_DOWNLOADING = 5;
        public static final int MSG_UPDATE_DOWNLOAD_SUCCESS = 6;
        public static final int MSG_UPDATE_DOWNLOAD_FAIL = 7;

        public static final int MSG_RELOGIN_HAND = 8;
        public static final int MSG_LOGIN_STATUS_CHANGE = 9;
        /**
         * -100 sits far from the 0 to 9 login codes declared beside it.
         */
        public static final int MSG_LOGOUT_SUCCESS = -100;

        public static final int MSG_USER_INFO_UPDATE = 16;
        public static final int MSG_USER_INFO_UPDATE_DELAY = 17;
        public static final int MSG_USER_PHOTO_UPDATE = 18;
        /**
         * Declared after 16 to 18 but valued 15, so the user update codes span 15 to 18.
         */
        public static final int MSG_USER_STATUS_UPDATE = 15;

        public static final int MSG_INVITE_UNINSTALL_FRIEND = 19;
        public static final int MSG_INVITE_ADD_FRIEND_UPDATE = 20;
        public static final int MSG_GET_USERIMAGE_SUCCESS = 21;
        public static final int MSG_UPLOAD_IMAGE = 22;
        public static final int MSG_SET_USERINFO = 23;

        public static final int MSG_PUBLIC_USER_UPDATE = 24;
        public static final int MSG_FRIEND_RECOMMEND_UPDATE = 25;

        public static final int MSG_FRIEND_SEARCH_RESULT = 26;
        public static final int MSG_ADD_FRIEND_OPERATE = 27;

        public static final int MSG_DELETE_FRIEND_OPERATE = 28;
        public static final int MSG_FRIEND_NOTIFY_BLACKLIST_UPATE = 29;
        public static final int MSG_FRIEND_REMOTE_LIST_UPATE = 30;

        public static final int MSG_MESSAGE_CREATE = 40;
        public static final int MSG_IMMESSAGE_ARRIVED = 41;
        public static final int MSG_IMMESSAGE_REPORT = 42;
        public static final int MSG_USER_MESSAGE_OFFLINE = 43;
        public static final int MSG_PUBGROUP_MESSAGE = 44;
        public static final int MSG_PUBGROUP_MESSAGE_OFFLINE = 45;
        public static final int MSG_PUBGROUP_MESSAGE_HISTORY = 46;

        public static final int MSG_NEW_INVITE_FRIEND_UPDATE = 47;
        public static final int MSG_NEW_INVITE_GROUP_UPDATE = 48;
        public static final int MSG_ONLINE_REMOTE_REPLY = 49;

        public static final int MSG_PUBGROUP_ADD = 60;
        public static final int MSG_CREATE_PUBGROUP = 61;
        public static final int MSG_PUBGROUP_SEARCH_RESULT = 62;
        public static final int MSG_PUBGROUP_UPDATE = 63;

        public static final int MSG_PUBGROUP_LEAVE = 64;
        public static final int MSG_PUBGROUP_FORCE_QUIT = 65;
        public static final int DELETE_ONE_FROM_PUB_GROUP_SUCCESS = 66;
        public static final int DELETE_ONE_FROM_PUB_GROUP_FAIL = 67;

        public static final int MSG_MODIFY_MEMBER_CARD = 68;

        // 找回密码
        public static final int PASSWORD_RESET_MSG = 83;
        // 修改密码成功
        public static final int PASSWORD_MODIFY_RESULT = 85;

        // 注册
        public static final int USER_REGISTER_MSG = 84;

        // 绑定或修改手机号码
        public static final int PHONE_BIND_MSG = 80;
        // 主动获取验证码
        public static final int PHONE_VALIDATION_MSG = 81;
        // 重新发送验证码
        public static final int PHONE_VALIDATION_RESEND_MSG = 82;
        // 被动接收验证码
        public static final int PHONE_VALIDATION_RECEIVED = 86;
        // 注册和更新注册的手机号码
        public static final int PHONE_REGISTER_UPDATE_SUCCESS = 90;
        // 通知更新查询手机名字
        public static final int QUERY_NAMES = 93;

        /**
         * Codes from 80 to 97 are declared out of numeric order, e.g. 92 comes before 94 and 91;
         * each event is identified by its number, not its position.
         */
        public static final int MSG_AUTO_REGISTER = 92;
        // 更改主题
        public static final int MSG_CHANGE_THEME = 94;
        // 意见反馈
        public static final int MSG_FEED_BACK = 91;
        // 下载语音信息完成
        public static final int MSG_AUDIO_MESSAGE_COMPLETED = 95;

        // 异常登出
        public static final int MSG_REMOTE_CONTROL_LOGOUT = 96;

        // 远程协助结束
        public static final int MSG_REMOTE_CONTROL_EXIT = 97;

        /**
         * Conference codes are MSG_CONF_ID_BASE plus an offset, e.g.
         * CREATE_CONFERENCE_IRESULT_SUCCESS is 20000 + 200 = 20200. The sums are constant
         * expressions, so they still work as case labels, and changing the base moves every code
         * derived from it.
         */
        public static final int MSG_CONF_ID_BASE = 20000;
        // 创建会议成功
        public static final int CREATE_CONFERENCE_IRESULT_SUCCESS = MSG_CONF_ID_BASE + 200;
        // 添加会议成员，调用成功已受理，待处理
        public static final int ADDMEM_CONFERENCE_IRESULT_DEALWITH = MSG_CONF_ID_BASE + 202;
        // 删除会议成员，无权限调用（FAIL）
        public static final int DELMEM_CONFERENCE_IRESULT_NOTPERMISSION_FAIL = MSG_CONF_ID_BASE + 204;
        // 删除会议成员，不合法的成员号码（FAIL）
        public static final int DELMEM_CONFERENCE_IRESULT_NONE_FAIL = MSG_CONF_ID_BASE + 205;
        // 删除会议成员，调用成功已受理，待处理
        public static final int DELMEM_CONFERENCE_IRESULT_DEALWITH = MSG_CONF_ID_BASE + 203;
        // 添加会议成员，非本地会议（FAIL）
        public static final int ADDMEM_CONFERENCE_IRESULT_NOTLOCAL_FAIL = MSG_CONF_ID_BASE + 206;
        // 添加会议成员，超过最大成员限制（FAIL）
        public static final int ADDMEM_CONFERENCE_IRESULT_MAX_FAIL = MSG_CONF_ID_BASE + 207;
        // 挂断所有会议成员--服务器告知会议已存在
        public static final int MSG_HAS_OLD_CONFERENCE = MSG_CONF_ID_BASE + 208;
        // 更新session id--重新加入会议
        public static final int MSG_REJOIN_CONFERENCE = MSG_CONF_ID_BASE + 209;
        // 更新会议id
        public static final int CONFERENCE_STATUES_UPDATE = MSG_CONF_ID_BASE + 210;
        // 更新会议成员状态
        public static final int CONFERENCE_MEMBER_STATUES_UPDATE = MSG_CONF_ID_BASE + 211;
        // 更新会议成员截图数据
        public static final int CONFERENCE_MEMBER_PICNUM_UPDATE = MSG_CONF_ID_BASE + 212;
        // 选择会议画面反馈
        public static final int CONFERENCE_SELECT_VIEW_RESULT = MSG_CONF_ID_BASE + 213;
        // 重新推荐在线会议成员
        public static final int CONFERENCE_INVITE_OLD_MEMBER = MSG_CONF_ID_BASE + 214;
        // 离开会议
        public static final int MSG_LEAVE_CONFERENCE = MSG_CONF_ID_BASE + 215;
        /**
         * Offset 100 puts this code at 20100, below the 20200 to 20215 block above it.
         */
        public static final int MSG_HANGUP_CONFERENCE = MSG_CONF_ID_BASE + 100;

        /**
         * Call codes are MSG_CALL_ID_BASE plus an offset, e.g. MSG_INCOMING_CALL is 10000 + 1 =
         * 10001. That equals Request.ISPACE_LOGIN, so one switch cannot hold both as case labels.
         */
        public static final int MSG_CALL_ID_BASE = 10000;
        public static final int MSG_INCOMING_CALL = MSG_CALL_ID_BASE + 1;

        public static final int CALLING_CALLINGSTATUS = MSG_CALL_ID_BASE + 3;
        public static final int CALLING_CALLINGTIME = MSG_CALL_ID_BASE + 4;
        public static final int CALLING_ACCEPT_IDLE = MSG_CALL_ID_BASE + 6;
        /**
         * Offset 5 is declared after offset 6, so REQUEST_PENDDING is 10005 and ACCEPT_IDLE is
         * 10006.
         */
        public static final int CALLING_REQUEST_PENDDING = MSG_CALL_ID_BASE + 5;
        public static final int CALLING_PUBLISHER_QUERY_RESULT = MSG_CALL_ID_BASE + 20;
        public static final int CALLING_IOS_RESULT = MSG_CALL_ID_BASE + 21;

        // 电话来去电
        public static final int PHONE_STATE_INCOMING_RINGING = 10015;
        /**
         * The phone and network state codes 10015 to 10019 are literals rather than sums with
         * MSG_CALL_ID_BASE. If the base changed they would stay put, while derived codes such as
         * AUDIO2VIDEO_STATUS (10013) would move.
         */
        public static final int PHONE_STATE_INCOMING_ACCEPT = 10016;
        public static final int PHONE_STATE_INCOMING_IDLE = 10017;
        public static final int PHONE_STATE_OUTGOING = 10018;
        public static final int NETWORK_STATE_BAD = 10019;

        public static final int AUDIO2VIDEO_STATUS = MSG_CALL_ID_BASE + 13;

    }

    // 用户资料字段
    public interface UserDetail {
        /**
         * Field names differ from their strings, e.g. REAL_NAME is "username", GENDER is "sex" and
         * MOBILE is "mobile-tel"; only the strings take part in lookups.
         */
        public static final String ID = "id";
        public static final String REAL_NAME = "username";
        public static final String NAME = "name";
        public static final String PHOTO = "photoindex";
        public static final String SIGNATURE = "signature";
        public static final String BIRTHDAY = "birthday";
        public static final String GENDER = "sex";
        public static final String CITY = "city";
        public static final String MOBILE = "mobile-tel";
        public static final String TERMINALTYPE = "terminaltype";
        public static final String NEED_VERIFY = "addfriendverify";
    }

    /**
     * These top-level ints, 3 and 5, are separate from Msg.AUDIO2VIDEO_STATUS, which is 10013.
     */
    public static final int AUDIO2VIDEO = 3;
    public static final int VIDEO2AUDIO = 5;

    /**
     * States are not numbered in lifecycle order: NOT_LOGIN is -1, IN_LOGIN 0, HAS_LOGIN 1 and the
     * others 2 to 6, so a range test such as status > 0 would put HAS_LOGIN together with
     * LINK_LOST and LOGOUT.
     */
    public interface LoginStatus {
        public static final int NOT_LOGIN = -1;
        public static final int HAS_LOGIN = 1;
        public static final int IN_LOGIN = 0;
        public static final int LINK_LOST = 2;
        public static final int IN_RELOGIN = 3;
        public static final int IN_LOGOUT = 4;
        public static final int IN_EXIT = 5;
        public static final int LOGOUT = 6;
    }

    // 请求类型
    public interface Request {
        /**
         * Request codes equal ISPACE_BASE plus 1 to 6 but are written as literals, so editing
         * ISPACE_BASE leaves them unchanged. Their names repeat string entries in Action, e.g.
         * ISPACE_LOGIN is 10001 here and "login_mcLogin.action" there.
         */
        public static final int ISPACE_BASE = 10000;
        public static final int ISPACE_LOGIN = 10001;
        public static final int ISPACE_UPLOAD = 10002;
        public static final int ISPACE_GET_FILELINK = 10003;
        public static final int ISPACE_SHARE_FILE = 10004;
        public static final int ISPACE_DOWNLOAD_LINK = 10005;
        public static final int ISPACE_DOWNLOAD_SHARE = 10006;
    }

    // 呼叫状态
    public interface CallStatus {
        /**
         * Every state is a long except NETWORK_BAD, which is an int. Java cannot switch on a long,
         * so the long states are matched with comparisons, and an int compared with them is
         * widened to long first.
         */
        public static final long WAITFORACCEPT = 1;
        public static final long RINGING = 2;
        public static final long TALKING = 3;
        public static final long BUSY = 4;
        public static final long LEAVE = 5;
        public static final long NOREPLY = 6;
        public static final long PENDDING = 491;
        public static final long ACCEPT_IDLE = 492;
        public static final long REJECT = 18;
        public static final long CONNECTTING = 11;
        public static final long MUTE = 12;
        public static final int NETWORK_BAD = 22;
    }

    /**
     * Three distinct int codes from 3001 to 3003, declared with 3003 first.
     */
    public static final int NOT_TO_AVA = 3003;
    public static final int AVA_TO_NOT = 3001;
    public static final int AVA_TO_AVA = 3002;

    /**
     * Only the first six entries say public explicitly, but interface fields are implicitly
     * public, static and final, so every entry here has the same access.
     */
    public interface Action {
        // 发送验证码标志
        public static final String SEND_VALIDATION_SMS = "apply_SendAuthCode.action";
        // 绑定纯数字号码
        public static final String BIND_MOBILE = "bindNumber_BindMobile.action";
        // 绑定纯数字号码 发送验证码
        public static final String BIND_MOBILE_SMS = "bindNumber_BindMobileAuthCode.action";
        // 用户注册
        public static final String USER_REGISTER = "pcuser_CreateUser.action";
        /**
         * Each .action string is used exactly as written, spelling and case included; renaming a
         * field does not change its string.
         */
        public static final String SEND_SMS = "sms_send.action";

        public static final String FIRST_USE = "activeUser_add.action";

        static final String QUERY_REMOTE_PWD = "query_passwd.action";

        static final String QUERY_CONF_VIP = "confLimit_isvip.action";
        static final String BIND_CONF_VIP = "confLimit_bind.action";
        static final String QUERY_VIDEO_CONF_LIMIT = "confLimit_query.action";

        /**
         * Shares its simple name with Msg.QUERY_NAMES, the int 93; this one is a String, so a
         * reference must name the interface to get the intended type.
         */
        static final String QUERY_NAMES = "query_names.action";
        //意见反馈
        static final String FEED_BACK = "feedback_add.action";
        //Log 上传
        static final String CRASH_LOG_UPLOAD = "crash_upload.action";
        //登陆时自动注册
        static final String REGISTER_QUERY = "addrList_uploadRegUsers.action";
        static final String REGISTER_QUERY_ETAG = "addrList_searchRegUsers.action";
        //iSpace 登陆url
        static final String ISPACE_LOGIN = "login_mcLogin.action";
        static final String ISPACE_UPLOAD = "transfersMC_mcUploadFile.action";
        static final String ISPACE_SHARE_FILE = "share_setShareMoreFilesExt.action";
        static final String ISPACE_GET_FILELINK = "fileMC_MCGetFileById.action";
        static final String ISPACE_DOWNLOAD_SHARE = "transfers_downloadShareFile.action";
        static final String ISPACE_DOWNLOAD_LINK = "link_downloadFile.action";
        /**
         * Of the ISPACE_ entries here, only ISPACE_DOWNLOAD_SELF has no matching code in Request.
         */
        static final String ISPACE_DOWNLOAD_SELF = "transfersMC_downloadfiles.action";
        //广播消息接口
        static final String SEARCH_PUBLIC_HISTORY = "publicMsg_queryHis.action";
        static final String SEARCH_PUBLIC_NEWS = "publicMsg_query.action";
        // 查询广播热点资讯
        static final String SEARCH_TOP_PUBLIC = "publicQue_doPublicRankQuery.action";
        // 查询订阅广播
        static final String SEARCH_SUB_PUBLIC = "publicQue_doSubscribedPublisherQuery.action";
        // 订阅/退订广播
        static final String SUBSCRIBE_PUBLISHER = "publicSub_doSub.action";
        // 北供广播视频查询
        static final String SEARCH_PUBLIC_VIDEO = "publicQue_doVideoQuery.action";
        // 用户行为统计上传
        static final String USER_BEHAVIOUR_UPLOAD = "statistic_ActionStatistic.action";
        //用户分享行为
        static final String USER_SHARE = "activeUser_share.action";
        //推荐
        static final String FRIEND_RECOMMEND = "friendMap_query.action";
        //登陆统计
        static final String LOGIN_STATISTIC = "activeUser_login.action";
        //手机验证副号码
        static final String PHONE_CHECK = "sms_check.action";

        /**
         * 预定会议
         */
        static final String CONF_ORDER = "bookConf_toCreate.action";
        /**
         * 预定会议详情
         */
        static final String CONF_ORDER_DETAIL = "bookConf_detail.action";

        /**
         * 重置用户密码
         */
        static final String RESET_PASSWORD = "pcuser_ResetPwd.action";
        //登陆获取id和pwd
        static final String QUERY_LOGIN_ID = "loginQuery.action";

        /**
         * The standard Android broadcast action for an incoming SMS, unlike the action names
         * defined by the program that follow.
         */
        static final String ACTION_RECEIVE_SMS = "android.provider.Telephony.SMS_RECEIVED";
        //循环登陆
        static final String ACTION_RESTART = "seeyou_restart";

        /**
         * Sender and receiver match only on the exact string, so editing a value here changes it
         * for every reader of the field at once.
         */
        static final String ACTION_WIFI_CHANGE = "seeyou_wifi_change";

        //发送短信广播
        static final String ACTION_SEND_SMS = "seeyou_send_sms";

        /**
         * The alarmreceiver_ actions share a prefix but are distinct strings, so exact equality
         * tells them apart.
         */
        static final String ACTION_HB_REGISTER = "alarmreceiver_register";
        static final String ACTION_HB_PUBLISH = "alarmreceiver_publish";

        static final String ACTION_UNSUB = "alarmreceiver_unsub";

        static final String ACTION_HB_UDP = "alarmreceiver_udp";

        static final String ACTION_KICKOUT = "alarmreceiver_kickout";

        /**
         * The string reads "alarmreceiver_cancle_hinder" and is matched exactly as written,
         * whatever the field name says.
         */
        static final String ACTION_CANCEL_HINDER = "alarmreceiver_cancle_hinder";
    }

}

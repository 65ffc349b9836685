/*
 * Holds only string constants that name the app's database tables and their columns, plus the SQL
 * text that creates each table. Each nested interface under Table describes one table: TABLE_NAME,
 * one constant per column whose value is that column's exact name, and CREATE_SQL, whose column
 * list uses those same names. Queries built from these constants work only while the names match
 * CREATE_SQL, so a column constant and its CREATE_SQL entry must change together. There is no
 * mutable state. A table's CREATE_SQL has to run on a database before any statement naming that
 * TABLE_NAME can succeed.
 */
package com.talletia.ucs.sdk.db;

/**
 * 数据库参数定义-表，列的定义以及创建表的sql字符串
 */
public class DBConstants {

    /**
     * One nested interface per table. Interface fields are implicitly public, static and final, so
     * every value is fixed. Each value is built only from literals, so it is a constant expression
     * that using classes take in when they are built, and a changed value needs those classes
     * rebuilt.
     */
    public interface Table {
        /**
         * account alone is the primary key, so there is one row per account, and a second insert
         * with an existing account fails the key constraint.
         */
        interface USER_ACCOUNT {
            public static String TABLE_NAME = "user_account";

            public static String ACCOUNT = "account";
            public static String PASSWORD = "password";
            public static String USER_NAME = "userName";
            public static String PHOTO_INDEX = "photoIndex";

            /**
             * A plain CREATE TABLE without IF NOT EXISTS, so running it on a database that already
             * has user_account raises an error. Editing this string changes only tables created
             * afterwards, not existing ones.
             */
            public static String CREATE_SQL = "CREATE TABLE user_account (account varchar(32) primary key, password varchar(32), userName varchar(32), photoIndex varchar(32))";
        }

        /**
         * Keyed on the pair (userId, ownerId). Rows ('u1','o1') and ('u1','o2') can coexist, so
         * one user id is stored once per owner, but a second ('u1','o1') row breaks the key.
         */
        interface USER_INFO {
            public static String TABLE_NAME = "user_info";
            
            public static String USER_ID = "userId";
            public static String OWNER_ID = "ownerId";
            public static String USER_NAME = "userName";
            public static String REAL_NAME = "realName";
            public static String NOTE_NAME = "noteName";
            public static String SIGNATURE = "signature";
            public static String GENDER = "gender";
            public static String BIRTHDAY = "birthday";
            public static String CITY = "city";
            public static String MOBILE = "mobile";
            public static String EMAIL = "email";
            public static String PHOTO_INDEX = "photoIndex";
            /**
             * The column is declared with default '0', so an insert that leaves etag out stores
             * the string '0' rather than null.
             */
            public static String ETAG = "etag";
            public static String IS_NOTIFY = "isNotify";
            public static String USER_TYPE = "userType";
            public static String LAST_REFRESH_TIME = "lastRefreshTime";
            public static String LAST_SHARE_TIME = "lastShareTime";
            
            /**
             * Only this string defines the table's real columns. gender, isNotify and userType are
             * ints and the two time columns are bigInt. signature allows 64 characters, birthday
             * and mobile 16, and the other text columns 32.
             */
            public static String CREATE_SQL = "CREATE TABLE user_info (" 
            								+ "userId varchar(32), "
            								+ "ownerId varchar(32), " 
            								+ "userName varchar(32), "
            								+ "realName varchar(32), "
            								+ "noteName varchar(32), " 
            								+ "signature varchar(64), "
            								+ "gender int, "
            								+ "birthday varchar(16), "
            								+ "city varchar(32), "
            								+ "mobile varchar(16), "
            								+ "email varchar(32), "
            								+ "photoIndex varchar(32), "
            								+ "etag varchar(32) default '0', "
            								+ "isNotify int, "
            								+ "userType int, "
            								+ "lastRefreshTime bigInt, "
                                            + "lastShareTime bigInt, "
            								+ "primary key(userId, ownerId))";
        }
        
        /**
         * Keyed on (groupId, ownerId), like user_info, so a group id is stored once per owner.
         */
        interface GROUP_INFO {
            public static String TABLE_NAME = "group_info";
            
            public static String GROUP_ID = "groupId";
            public static String OWNER_ID = "ownerId";
            public static String GROUP_NAME = "groupName";
            public static String CREATOR_ID = "creatorId";
            public static String ROLE = "role";
            public static String NEED_VERIFY = "needVerify";
            public static String SIGNATURE = "signature";
            public static String TOPIC = "topic";
            public static String IDENTIFIER = "identifier";
            /**
             * etagClient and etagServer are separate columns, and each defaults to '0' when an
             * insert omits it.
             */
            public static String ETAG_CLIENT = "etagClient";
            public static String ETAG_SERVER = "etagServer";
            public static String IS_NOTIFY = "isNotify";
            public static String LAST_REFRESH_TIME = "lastRefreshTime";
            public static String LAST_SHARE_TIME = "lastShareTime";
            /**
             * unloadOfflineMsg is declared as an int column in CREATE_SQL below.
             */
            public static String UNLOAD_OFFLINEMSG = "unloadOfflineMsg";
            
            /**
             * topic and identifier are declared at 256 characters, longer than the other text
             * columns. role, needVerify, isNotify and unloadOfflineMsg are ints, and the two time
             * columns are bigInt.
             */
            public static String CREATE_SQL = "CREATE TABLE group_info (" 
            								+ "groupId varchar(32), "
            								+ "ownerId varchar(32), " 
            								+ "groupName varchar(32), "
            								+ "creatorId varchar(32), "
            								+ "role int, " 
            								+ "needVerify int, "
            								+ "signature varchar(64), "
            								+ "topic varchar(256), "
            								+ "identifier varchar(256), "
            								+ "etagClient varchar(32) default '0', "
            								+ "etagServer varchar(32) default '0', "
            								+ "isNotify int, "
            								+ "lastRefreshTime bigInt, "
                                            + "lastShareTime bigInt, "
            								+ "unloadOfflineMsg int, "
            								+ "primary key(groupId, ownerId))";
        }
        
        /**
         * Keyed on (groupId, userId), so a user appears at most once per group. Unlike user_info
         * and group_info, this table has no ownerId column.
         */
        interface GROUP_MEMBER {
            public static String TABLE_NAME = "group_member";
            
            public static String GROUP_ID = "groupId";
            public static String USER_ID = "userId";
            public static String USER_CARD = "userCard";
            public static String USER_ROLE = "userRole";
            public static String NAME_ORDER = "nameOrder";
            
            /**
             * nameOrder is stored as varchar, so ordering by it compares text, not numbers: '10'
             * sorts before '9'.
             */
            public static String CREATE_SQL = "CREATE TABLE group_member (" 
            								+ "groupId varchar(32), "
            								+ "userId varchar(32), " 
            								+ "userCard varchar(32), "
            								+ "userRole int, "
            								+ "nameOrder varchar(32), "
            								+ "primary key(groupId, userId))";
        }
        
        /**
         * Keyed on (msgId, userId), so the same msgId can be saved once under each userId.
         */
        interface MSG_RECORD {
        	public static String TABLE_NAME = "msg_record";
        	
        	public static String MSG_ID = "msgId";
        	public static String USER_ID = "userId";
        	public static String SENDER_ID = "senderId";
        	public static String GROUP_ID = "groupId";
        	/**
        	 * sendTime is a bigInt column, matching the other time columns in these tables.
        	 */
        	public static String SEND_TIME = "sendTime";
        	public static String MSG_TYPE = "msgType";
        	public static String FILE_ID = "fileId";
        	public static String CONTENT = "content";
        	public static String SEND_TYPE = "sendType";
        	public static String READ_STATUS = "readStatus";
        	public static String SHARE_ID = "shareId";
            
            /**
             * content is text, so message bodies have no declared length. fileId has the same type
             * as file_info.fileId, but no foreign key is declared, so the database does not check
             * that a matching file row exists. shareId is bigInt, like collection_info.shareId.
             */
            public static String CREATE_SQL = "CREATE TABLE msg_record (" 
                                            + "msgId varchar(32), "
                                            + "userId varchar(32), " 
                                            + "senderId varchar(32), "
                                            + "groupId varchar(32), "
                                            + "sendTime bigInt, "
                                            + "msgType int, "
                                            + "fileId varchar(32), "
                                            + "content text, "
                                            + "sendType int, "
                                            + "readStatus int, "
                                            + "shareId bigInt, "
                                            + "primary key(msgId, userId))";
        }
        
        /**
         * fileId alone is the key, so each file id has at most one row.
         */
        interface FILE_INFO {
        	public static String TABLE_NAME = "file_info";
        	
        	public static String FILE_ID = "fileId";
        	public static String FILE_TYPE = "fileType";
        	public static String FILE_SIZE = "fileSize";
        	public static String FILE_PATH = "filePath";
        	public static String DURATION = "duration";
        	public static String THUMBNAIL = "thumbnail";
        	public static String THUMBNAIL_PATH = "thumbnailPath";
        	public static String PLAY_STATUS = "playStatus";
        	public static String SHARE_COUNT = "shareCount";
        	
        	/**
        	 * fileSize, duration, playStatus and shareCount are ints. fileType allows 16
        	 * characters, and the three path-like columns allow 256.
        	 */
        	public static String CREATE_SQL = "CREATE TABLE file_info (" 
												+ "fileId varchar(32) primary key, "
												+ "fileType varchar(16), " 
												+ "fileSize int, " 
												+ "filePath varchar(256), " 
												+ "duration int, " 
												+ "thumbnail varchar(256), " 
            								 	+ "thumbnailPath varchar(256), "
            								 	+ "playStatus int, "
            								 	+ "shareCount int)";    
        }
        
        /**
         * newsId alone is the key, so each news id has at most one row.
         */
        interface NEWS_INFO {
        	public static String TABLE_NAME = "news_info";
        	
        	public static String NEWS_ID = "newsId";
        	public static String TITLE = "title";
        	public static String AUTHOR = "author";
        	public static String SUMMARY = "summary";
        	public static String COVER= "cover";
        	public static String COVER_PATH = "coverPath";
        	public static String ISSUE_TIME = "issueTime";
        	public static String LINK = "link";
        	
        	/**
        	 * issueTime is bigInt. title and author allow 64 characters, and summary, cover and
        	 * link allow 256.
        	 */
        	public static String CREATE_SQL = "CREATE TABLE news_info (" 
												+ "newsId varchar(32) primary key, "
												+ "title varchar(64), " 
            								 	+ "author varchar(64), "
            								 	+ "summary varchar(256), "
											 	+ "cover varchar(256), "
											 	+ "coverPath vachar(256), "
											 	+ "issueTime bigInt, "
											 	+ "link varchar(256))";
        }
        
        /**
         * Rows are identified by a database-assigned id rather than by userId.
         */
        interface USER_FAST_REPLY {
        	public static String TABLE_NAME = "user_fast_reply";
        	
        	public static String ID = "id";
        	public static String USER_ID = "userId";
        	public static String CONTENT = "content";
        	
            /**
             * Because id is integer primary key autoincrement, the database assigns it and inserts
             * can leave it out. userId carries no uniqueness, so one user may have many rows.
             */
            public static String CREATE_SQL = "CREATE TABLE user_fast_reply (" 
                                            + "id integer primary key autoincrement, "
                                            + "userId varchar(32), "
                                            + "content varchar(256))";
        }
        
        /**
         * Follows the same pattern as user_fast_reply: a database-assigned id and a userId that is
         * not unique.
         */
        interface USER_BEHAVIOUR {
        	public static String TABLE_NAME = "user_behaviour";
        	
        	public static String ID = "id";
        	public static String USER_ID = "userId";
        	public static String EVENT = "event";
        	
            /**
             * event allows 32 characters. Repeated (userId, event) pairs are allowed, because only
             * id is unique.
             */
            public static String CREATE_SQL = "CREATE TABLE user_behaviour (" 
                                            + "id integer primary key autoincrement, "
                                            + "userId varchar(32), "
                                            + "event varchar(32))";
        }
        
        /**
         * userPhone is the only key, so each phone number has at most one row.
         */
        interface PHONE_REGISTER {
        	public static String TABLE_NAME = "phone_register";
        	
        	public static String USER_PHONE = "userPhone";
        	public static String USER_NAME = "userName";
        	/**
        	 * The constant's value is "registerId", which matches the column in CREATE_SQL below.
        	 */
        	public static String REGISGER_ID = "registerId";
        	
        	/**
        	 * All three columns are varchar(32). Only userPhone is constrained, so userName and
        	 * registerId may repeat across rows.
        	 */
        	public static String CREATE_SQL = "CREATE TABLE phone_register (" 
        										+ "userPhone varchar(32) primary key, "
        										+ "userName varchar(32), " 
					 								+ "registerId varchar(32))";
        }
        
        /**
         * Rows are identified by a database-assigned id, and every other column may repeat.
         */
        interface NEW_INVITE {
        	public static String TABLE_NAME = "new_invite";
        	
        	public static String ID = "id";
        	public static String OWNER_ID = "ownerId";
        	public static String USER_ID = "userId";
        	public static String USER_NAME = "userName";
        	public static String GROUP_ID = "groupId";
        	public static String GROUP_NAME = "groupName";
        	public static String VERIFY_MSG = "verifyMsg";
        	public static String IDENTIFIER = "identifier";
        	public static String SOURCE_TYPE = "sourceType";
        	public static String STATUS = "status";
        	public static String LAST_REFRESH_TIME = "lastRefreshTime";
        	
        	/**
        	 * No uniqueness is declared on ownerId, userId or groupId, so the schema allows
        	 * several rows for the same owner and user. sourceType and status are ints,
        	 * lastRefreshTime is bigInt, and verifyMsg allows 256 characters.
        	 */
        	public static String CREATE_SQL = "CREATE TABLE new_invite (" 
        										+ "id integer primary key autoincrement, " 
        										+ "ownerId varchar(32), "
        										+ "userId varchar(32), "
        										+ "userName varchar(32), "
        										+ "groupId varchar(32), "
        										+ "groupName varchar(32), "
        										+ "verifyMsg varchar(256), "
        										+ "identifier varchar(128), "
        										+ "sourceType int, "
        										+ "status int, "
        										+ "lastRefreshTime bigInt)";
        }
        
        /**
         * shareId alone is the key. It is declared bigInt primary key rather than as an
         * autoincrement integer id, so the key value comes from the inserting code.
         */
        interface COLLECTION_INFO {
	        public static String TABLE_NAME = "collection_info";
	        
	        public static String SHARE_ID = "shareId";
	        public static String OWNER_ID = "ownerId";
	        public static String FROM_ID = "fromId";
	        public static String FILE_ID = "fileId";
	        public static String CONTENT = "content";
	        public static String SHARE_TYPE = "shareType";
	        public static String SHARE_TIME = "shareTime";
		    
	        /**
	         * Two rows cannot share one shareId. content is text with no declared length,
	         * shareType is an int and shareTime is bigInt.
	         */
	        public static String CREATE_SQL = "CREATE TABLE collection_info("
	        								+ "shareId bigInt primary key, "
	        								+ "ownerId varchar(32), "
	        								+ "fromId varchar(32), "
	        								+ "fileId varchar(32), "
	        								+ "content text, "
	        								+ "shareType int, "
	        								+ "shareTime bigInt)";
        }
        
        /**
         * Keyed on (userId, ownerId), so a user id appears once per owner.
         */
        interface FRIEND_RECOMMEND {
	        public static String TABLE_NAME = "friend_recommend";
	        
	        public static String USER_ID = "userId";
	        public static String OWNER_ID = "ownerId";
	        public static String USER_NAME = "userName";
	        public static String JOINT_NUMBER = "jointNumber";
	        
	        /**
	         * jointNumber is an int. The other columns are varchar(32).
	         */
	        public static String CREATE_SQL = "CREATE TABLE friend_recommend("
        									+ "userId varchar(32), "
        									+ "ownerId varchar(32), "
        									+ "userName varchar(32), "
        									+ "jointNumber int, "
        									+ "primary key(userId, ownerId))";
        }
        
        /**
         * Keyed on (userId, ownerId), so a user id has at most one row per owner.
         */
        interface PUBLIC_INFO  {
	        public static String TABLE_NAME = "public_info";
	        
	        public static String USER_ID = "userId";
	        public static String OWNER_ID = "ownerId";
	        public static String VIDEO_ETAG = "videoEtag";
	        public static String VIDEO_LINK = "videoLink";
	        public static String VIDEO_PATH = "videoPath";
	        public static String WORK_TIME = "workTime";
	        
            /**
             * videoLink is text with no declared length, while videoPath is varchar(256). workTime
             * is stored as varchar(32), not as a number, so comparisons on it are textual.
             */
            public static String CREATE_SQL = "CREATE TABLE public_info (" 
												+ "userId varchar(32), " 
												+ "ownerId varchar(32), " 
												+ "videoEtag varchar(32), " 
												+ "videoLink text, " 
												+ "videoPath varchar(256), " 
												+ "workTime varchar(32), " 
												+ "primary key(userId, ownerId))";
        }
        
        /**
         * Keyed on (userId, ownerId), with terminal as the only other column.
         */
        interface USER_FASTER_GROUP {
	        public static String TABLE_NAME = "user_faster_group";
	        
	        public static String USER_ID = "userId";
	        public static String OWNER_ID = "ownerId";
	        public static String TERMINAL = "terminal";
	        
            /**
             * All columns are varchar(32). A repeated (userId, ownerId) pair fails the key
             * whatever terminal holds.
             */
            public static String CREATE_SQL = "CREATE TABLE user_faster_group (" 
                                            + "userId varchar(32), " 
                                            + "ownerId varchar(32), "
                                            + "terminal varchar(32), "
                                            + "primary key(userId, ownerId))";
        }
        
        /**
         * Rows are identified by a database-assigned id. inviteId carries no uniqueness, so
         * several messages may share one inviteId.
         */
        interface NEW_INVITE_MSG {
	        public static String TABLE_NAME = "new_invite_msg";
	        
	        public static String ID = "id";
	        public static String INVITE_ID = "inviteId";
	        public static String OWNER_ID = "ownerId";
	        public static String SENDER_ID = "senderId";
        	public static String SEND_TIME = "sendTime";
        	public static String CONTENT = "content";
        	public static String INVITE_TYPE = "inviteType";
        	public static String READ_STATUS = "readStatus";
        	
            /**
             * sendTime is bigInt, content is text with no declared length, and inviteType and
             * readStatus are ints.
             */
            public static String CREATE_SQL = "CREATE TABLE new_invite_msg (" 
            								+ "id integer primary key autoincrement, "
        					 				+ "inviteId varchar(32), "
        					 				+ "ownerId varchar(32), "
        					 				+ "senderId varchar(32), " 
        					 				+ "sendTime bigInt, " 
        					 				+ "content text, "  
        					 				+ "inviteType int, "
        					 				+ "readStatus int)";
        }
        
        /**
         * Unlike the other owner-keyed tables, the key here also includes type.
         */
        interface SPECIAL_LIST {
	        public static String TABLE_NAME = "special_list";

            public static String USER_ID = "userId";
            public static String OWNER_ID = "ownerId";
            public static String TYPE = "type";
            public static String USER_NAME = "userName";
            public static String REAL_NAME = "realName";
            public static String PHOTO_INDEX = "photoIndex";

            /**
             * The three-part key (userId, ownerId, type) lets one owner list the same user once
             * per type. For example, ('u1','o1',1) and ('u1','o1',2) coexist, while a second
             * ('u1','o1',1) fails.
             */
            public static String CREATE_SQL = "CREATE TABLE special_list ("
                                            + "userId varchar(32), "
                                            + "ownerId varchar(32), "
                                            + "type int, "
                                            + "userName varchar(32), "
                                            + "realName varchar(32), "
                                            + "photoIndex varchar(32), "
                                            + "primary key(userId, ownerId, type))";
        }
    }
}

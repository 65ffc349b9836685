package com.talletia.xcap.sdk.core;

public final class XcapService_ID {

    // Base ID
    public static final int XCAP_BASE         = 0;

    /**
     * Client get update infos with the type.
     */
    public static final int CLIENT_GET_UPDATE_INFO  = 1;

    // Get capablility.
    public static final int XCAP_CAPS               = 2;

    // Get pim
    public static final int XCAP_GET_PIM            = 3;

    // Search rls list.
    public static final int XCAP_SEARCH_RLS         = 4;

    // Get stealthy rules
    public static final int XCAP_GET_STEALTHY_RULES = 5;

    // Get resource list
    public static final int XCAP_GET_RESOURCE_LISTS = 6;

    // Modify user infos with string.
    public static final int XCAP_MODIFY_USERINFO    = 7;

    // Get forbidden words.
    public static final int XCAP_GET_FORBIDDEN_WORDS = 8;

    // Get presence rules
    public static final int XCAP_GET_PRESENCE_RULES = 9;

    /** Request the user info. */
    public static final int XCAP_GET_USERINFO       = 11;
    // No.12: modify password.
    public static final int XCAP_MODIFY_PASSWORD    = 12;
    // No.13: search contact
    public static final int XCAP_SEARCH_CONTACT     = 13;

    /** Delete group. */
    public static final int XCAP_DELETE_GROUP       = 14;

    // Modify group infos.
    public static final int XCAP_MODIFY_GROUP_INFO = 15;
    // Delete group members
    public static final int XCAP_DEL_GROUP_MEMBER = 16;
    /**
     * Get the group message
     */
    public static final int XCAP_GET_GROUP_PAST_MSG = 17;
    /**
     * Add a member to group
     */
    public static final int XCAP_INVATE_MEM_2_GROUP = 18;

    /**
     * Get public group infos.
     */
    public static final int XCAP_GET_PUBLIC_GROUP_INFO = 19;

    /**
     * Create group service ID
     */
    public static final int XCAP_CREATE_GROUP = 20;

    /**
     * Delete contacts.
     */
    public static final int XCAP_DELETE_CONTACT = 21;

    /**
     * Modify rls list(create / delete).
     */
    public static final int XCAP_MODIFY_RLS_LIST = 22;

    /**
     * Do call right.
     */
    public static final int XCAP_DO_CALL_RIGHT = 23;

    /**
     * mmc pim change.
     */
    public static final int XCAP_MMC_PIM = 24;

    /**
     * Get person photo.
     */
    public static final int XCAP_GET_PERSON_PHOTO = 25;

    /**
     * Delete member from rls lists.
     */
    public static final int XCAP_DELETE_RLS_MEMBER = 26;

    /**
     * Get order conference infor.
     */
    public static final int XCAP_GET_ORDER_CONFERENCE_INFO = 27;

    /**
     * Add member to rls lists.
     */
    public static final int XCAP_ADD_RLS_MEMBER = 28;

    /**Modify user photo. */
    public static final int XCAP_MODIFY_USER_PHOTO = 29;
    
    /**
     * Public group invite.
     */
    public static final int XCAP_PUBLIC_GROUP_INVITE = 30;
    
    /**
     * Accept or reject a public group invitation.
     */
    public static final int XCAP_PUBLIC_GROUP_INVITE_ACK = 31;
    
    /**
     * Search public group info with user specified keywords via PGM server. 
     */
    public static final int XCAP_SEARCH_PUBLIC_GROUP = 32;
    
    /*
     * Gets an user's URI with the phone number or email address.
     */
    public static final int XCAP_GET_URI_BY_PHONE_OR_EMAIL = 33;
    
    /*
     * Modifies ones display name in one public group. 
     */
    public static final int XCAP_CHANGE_MY_DISPLAY_NAME_IN_PUBLIC_GROUP = 34;
    
    /*
     * Gets offline message from the caps server.
     */
    public static final int XCAP_GET_OFFLINE_MESSAGE = 35;
    
    /* 
     * Query public service.
     */
    public static final int XCAP_QUERY_PUBLIC_SERVICE = 37;
    
    /* 
     * Set user identity verification.
     */
    public static final int XCAP_SET_USER_IDEN_VERIFY = 38;
    
    /* 
     * Modify display name in group info.
     */
    public static final int XCAP_MODIFY_DISPLAY_NAME_IN_GROUP_INFO = 39;
    
    /* 
     * Leave public group.
     */
    public static final int XCAP_LEAVE_PUBLIC_GROUP = 40;
    // Over order Conf
    public static final int XCAP_OVER_ORDER_CONF = 41;

    public static final int XCAP_CHANGE_USERNAME_FOR_ACCOUNT = 42;

    // Modify user info.
    public static final int XCAP_MODIFY_USER_INFO = 43;

    // Get user detail info.
    public static final int XCAP_GET_USER_DETAIL_INFO = 44;

    // Get the group history info.
    public static final int XCAP_GET_GROUP_HISTORY_INFO = 45;

    // Get person infomation with user identify
    public static final int XCAP_GET_PERSON_INFO = 46;

    // Join the public group.
    public static final int XCAP_ADD_TO_PUBLIC_GROUP = 47;
    
    // Public Group search.
    public static final int XCAP_SEARCH_CONTACT_BY_DISP_NAME = 48;

    // Public Group search Simple.
    public static final int XCAP_SEARCH_PUBLIC_GROUP_SIMPLE_INFO = 49;

    // Get a URL.
    public static final int XCAP_GET_HTTP_URL_MESSAGE = 50;

    // Get black list.
    public static final int XCAP_GET_BLACK_LIST = 51;

    // Add to black list.
    public static final int XCAP_ADD_BLACK_LIST = 52;

    // Delete one from black list.
    public static final int XCAP_DEL_BLACK_LIST = 53;

    // Get white list.
    public static final int XCAP_GET_WHITE_LIST = 54;

    // Add white list.
    public static final int XCAP_ADD_WHITE_LIST = 55;

    // Delete white list.
    public static final int XCAP_DEL_WHITE_LIST = 56;

    // Release conference.
    public static final int XCAP_RELEASE_CONF_MEMBER = 57;

    // pre register.
    public static final int XCAP_PRE_REGISTER = 58;

    // Read pgm.
    public static final int XCAP_READ_PGM = 59;

    // Write PGM.
    public static final int XCAP_WRITE_PGM = 60;

    // Create public group.
    public static final int XCAP_CREATE_PUBLIC_GROUP = 61;

    // ReqJoin Onpublic group
    public static final int XCAP_REQ_JOIN_ONE_PUBLIC_GROUP = 62;

    // Deal public invite
    public static final int XCAP_DEAL_PUBLIC_GROUP_INVITE = 63;

    /**
     * Invate one to public group.
     */
    public static final int XCAP_INVATE_TO_ONE_PUBLIC_GROUP = 64;

    // Deal invate public group req.
    public static final int XCAP_DEAL_INVATE_TO_PUBLIC_GROUP_REQ = 65;

    // Leave one public group
    public static final int XCAP_LEAVE_ONE_PUBLIC_GROUP = 66;

    // Delete one public group.
    public static final int XCAP_DELETE_ONE_PUBLIC_GROUP = 67;

    // Delete member from public group.
    public static final int XCAP_DEL_MEMBER_FROM_PUBLIC_GROUP = 68;

    // Modify public group members info.
    public static final int XCAP_MODIFY_PUBLIC_GROUP_MEMBER_INFO = 69;

    // Modify public group members type
    public static final int XCAP_MODIFY_PUBLIC_GROUP_MEMBER_TYPE = 70;

    // Modify public group attr text
    public static final int XCAP_MODIFY_PUBLIC_GROUP_ATTR = 71;

    // Search one public group message
    public static final int XCAP_SEARCH_ONE_PUBLIC_GROUP = 72;

    // Apply friend to my list
    public static final int XCAP_APPLY_FRIEND_TO_MYLIST = 73;

    // Deal a friend req
    public static final int XCAP_DEAL_ONE_FRIEND_REQ = 74;

    /**
     * Delete one from my friendlist.
     */
    public static final int XCAP_DEL_ONE_FROM_MY_FRIENDLIST = 75;

    /**
     * Search Friend from caps server.
     */
    public static final int XCAP_SEARCH_FRIEND = 76;

    /**
     * Add person to blacklist.
     */
    public static final int XCAP_ADD_PERSON_TO_BLACKLIST = 77;

    /**
     * Del person from blacklist.
     */
    public static final int XCAP_DEL_PERSON_FROM_BLACKLIST = 78;

    /**
     * Add data to truestship list
     */
    public static final int XCAP_ADD_DATA_TO_TRUSTEESHIP_LIST = 79;

    /**
     * Del data from truestship list
     */
    public static final int XCAP_DEL_DATA_FROM_TRUSTEESHIP_LIST = 80;

}

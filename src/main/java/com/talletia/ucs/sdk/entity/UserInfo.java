package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talletia.ucs.media2.AvatarLoader;

import org.apache.http.util.LangUtils;

/**
 * 用户信息, one row of user_info, keyed by (userId, ownerId), plus what is only kept in memory:
 * presence, terminal, sort key, read time, auto answer and the public account video.
 * <p>
 * userType: 0 friend, 1 public account, -1 pending (not yet a friend), -2 invited by SMS. isNotify
 * is the per-user message notify switch (1 on). photoIndex is the portrait: "0".."8" a built-in
 * one, a file name otherwise, with ".undl" while it still has to be downloaded.
 */
public class UserInfo implements Parcelable, GroupSummary, Cloneable {
    public static final Parcelable.Creator CREATOR = new UserInfoCreator();
    
    
    private String userId;
    private String ownerId;
    private String userName; // 昵称
    private String realName; // 真实姓名
    private String noteName; // 备注名
    private String signature;
    private int gender;
    private String birthday;
    private String city;
    private String mobile;
    private String email;
    private String photoIndex;
    private String etag = "0";
    private int isNotify = 1;
    private int userType;
    private long lastRefreshTime = 0l;
    private long lastShareTime = 0l;
    private int unreadMsgNum = 0;
    private int msgNewId = 0;
    private int jointNumber;
    
    private String status = "offline"; // 在线状态
    private String terminal = "";
    private String sortKey;
    private long readTime;
    private int autoAnswer;
    private String verifyInfo;
    private PublicInfo publicInfo;
    
    /**
     * The sex sent and received as a name, as the set-B code reaches it.
     */
    public static final class Gender {
        
        private Gender() {
        }
        
        public static com.talletia.ucs.sdk.entity.Gender creator(int code) {
            return com.talletia.ucs.sdk.entity.Gender.fromCode(code);
        }
        
        public static com.talletia.ucs.sdk.entity.Gender creator(String name) {
            return com.talletia.ucs.sdk.entity.Gender.fromName(name);
        }
    }
    
    public String getUserId() {
        return userId;
    }
    
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    public String getAccount() {
        return userId;
    }
    
    public void setAccount(String account) {
        this.userId = account;
    }
    
    public String getAccountId() {
        return userId;
    }
    
    public String getUri() {
        return userId;
    }
    
    public void setUri(String uri) {
        this.userId = uri;
    }
    
    public String getUid() {
        return userId;
    }
    
    public String getSeeyouId() {
        return userId;
    }
    
    public String getSipUri() {
        return userId;
    }
    
    public void setSipAddress(String sipAddress) {
        this.userId = sipAddress;
    }
    
    public String getVideoAccount() {
        return userId;
    }
    
    /**
     * "-1" marks the placeholder entries of a list.
     */
    public String getCategory() {
        return userId;
    }
    
    public String getOwnerId() {
        return ownerId;
    }
    
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
    
    public String getOwner() {
        return ownerId;
    }
    
    public void setOwner(String owner) {
        this.ownerId = owner;
    }
    
    public String getOwnerUri() {
        return ownerId;
    }
    
    /**
     * The account's user name, the server's "username", kept as the real name; the nickname is apart.
     */
    public String getUserName() {
        return realName;
    }
    
    public void setUserName(String userName) {
        this.realName = userName;
    }
    
    public String getNickname() {
        return userName;
    }
    
    public void setNickname(String nickname) {
        this.userName = nickname;
    }
    
    public String getNickName() {
        return userName;
    }
    
    public String getName() {
        return userName;
    }
    
    public void setName(String name) {
        this.userName = name;
    }
    
    public String getShortName() {
        return userName;
    }
    
    public String getRealName() {
        return realName;
    }
    
    public void setRealName(String realName) {
        this.realName = realName;
    }
    
    public String getNoteName() {
        return noteName;
    }
    
    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }
    
    /**
     * The remark is the note name.
     */
    @Override
    public String getRemark() {
        return noteName;
    }
    
    @Override
    public void setRemark(String remark) {
        this.noteName = remark;
    }
    
    /**
     * The note name when there is one, else the nickname, else the user id.
     */
    public String getShowName() {
        if (!TextUtils.isEmpty(noteName)) {
            return noteName;
        }
        if (!TextUtils.isEmpty(userName)) {
            return userName;
        }
        return userId;
    }
    
    public String getDisplayName() {
        return getShowName();
    }
    
    public String getSignature() {
        return signature;
    }
    
    public void setSignature(String signature) {
        this.signature = signature;
    }
    
    /**
     * The code of Gender: 0 secret, 1 male, 2 female.
     */
    public int getGender() {
        return gender;
    }
    
    public void setGender(int gender) {
        this.gender = gender;
    }
    
    public int getSex() {
        return gender;
    }
    
    public void setSex(int sex) {
        this.gender = sex;
    }
    
    public int getSexCode() {
        return gender;
    }
    
    public String getBirthday() {
        return birthday;
    }
    
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
    
    public String getCity() {
        return city;
    }
    
    public void setCity(String city) {
        this.city = city;
    }
    
    public String getAddress() {
        return city;
    }
    
    public String getMobile() {
        return mobile;
    }
    
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    
    public String getNumber() {
        return mobile;
    }
    
    public String getBindPhone() {
        return mobile;
    }
    
    public String getEmail() {
        return email;
    }
    
    public void setEmail(String email) {
        this.email = email;
    }
    
    public String getPhotoIndex() {
        return photoIndex;
    }
    
    public void setPhotoIndex(String photoIndex) {
        this.photoIndex = photoIndex;
    }
    
    public String getHeadpic() {
        return photoIndex;
    }
    
    public void setHeadpic(String headpic) {
        this.photoIndex = headpic;
    }
    
    public String getHeadPic() {
        return photoIndex;
    }
    
    public void setHeadPic(String headPic) {
        this.photoIndex = headPic;
    }
    
    public String getHeadPicUrl() {
        return photoIndex;
    }
    
    public void setHeadPicUrl(String headPicUrl) {
        this.photoIndex = headPicUrl;
    }
    
    public String getPhotoName() {
        return photoIndex;
    }
    
    public void setPhotoName(String photoName) {
        this.photoIndex = photoName;
    }
    
    /**
     * The portrait for photoIndex, read from the local files, or the default one; a portrait still
     * to be downloaded is queued and the default one returned meanwhile.
     */
    public Bitmap getPortrait() {
        return AvatarLoader.getInstance().loadBitmap(userId, photoIndex, null);
    }
    
    public Bitmap getAvatar() {
        return getPortrait();
    }
    
    public Bitmap getHeadBitmap() {
        return getPortrait();
    }
    
    public Bitmap getPhoto() {
        return getPortrait();
    }
    
    public Bitmap getPhotoBitmap() {
        return getPortrait();
    }
    
    public Bitmap getPortraitImage() {
        return getPortrait();
    }
    
    public Bitmap getHeadPortrait() {
        return getPortrait();
    }
    
    public String getEtag() {
        return etag;
    }
    
    public void setEtag(String etag) {
        this.etag = etag;
    }
    
    public String getPimString() {
        return etag;
    }
    
    public String getPimTag() {
        return etag;
    }
    
    public String getProfileKey() {
        return etag;
    }
    
    public int getIsNotify() {
        return isNotify;
    }
    
    public void setIsNotify(int isNotify) {
        this.isNotify = isNotify;
    }
    
    public int getIsMsgNotify() {
        return isNotify;
    }
    
    public void setIsMsgNotify(int isMsgNotify) {
        this.isNotify = isMsgNotify;
    }
    
    public int getFriendCheck() {
        return isNotify;
    }
    
    public void setFriendCheck(int friendCheck) {
        this.isNotify = friendCheck;
    }
    
    public int getUserType() {
        return userType;
    }
    
    public void setUserType(int userType) {
        this.userType = userType;
    }
    
    public void setStatus(int status) {
        this.userType = status;
    }
    
    public int getFriendType() {
        return userType;
    }
    
    public int getFriendState() {
        return userType;
    }
    
    public int getLocalType() {
        return userType;
    }
    
    public int getOnlineFlag() {
        return userType;
    }
    
    public void setVerifyState(int verifyState) {
        this.userType = verifyState;
    }
    
    @Override
    public long getLastRefreshTime() {
        return lastRefreshTime;
    }
    
    public void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }
    
    public void setTime(long time) {
        this.lastRefreshTime = time;
    }
    
    public void setUpdateTime(long updateTime) {
        this.lastRefreshTime = updateTime;
    }
    
    public long getLastContactTime() {
        return lastRefreshTime;
    }
    
    public void setLastContactTime(long lastContactTime) {
        this.lastRefreshTime = lastContactTime;
    }
    
    public long getLastShareTime() {
        return lastShareTime;
    }
    
    public void setLastShareTime(long lastShareTime) {
        this.lastShareTime = lastShareTime;
    }
    
    @Override
    public int getUnreadMsgNum() {
        return unreadMsgNum;
    }
    
    public void setUnreadMsgNum(int unreadMsgNum) {
        this.unreadMsgNum = unreadMsgNum;
    }
    
    public int getNewMsgCount() {
        return unreadMsgNum;
    }
    
    public void setNewMsgCount(int newMsgCount) {
        this.unreadMsgNum = newMsgCount;
    }
    
    public int getMsgNewId() {
        return msgNewId;
    }
    
    public void setMsgNewId(int msgNewId) {
        this.msgNewId = msgNewId;
    }
    
    public int getLastMsgNewId() {
        return msgNewId;
    }
    
    public int getJointNumber() {
        return jointNumber;
    }
    
    public void setJointNumber(int jointNumber) {
        this.jointNumber = jointNumber;
    }
    
    /**
     * Presence: "online", "offline", "hide", "talking", "don't hinder" (the set-B code writes them
     * capitalized).
     */
    public String getStatus() {
        return status;
    }
    
    public void setStatus(String status) {
        this.status = status;
    }
    
    public String getOnlineStatus() {
        return status;
    }
    
    public void setOnlineStatus(String onlineStatus) {
        this.status = onlineStatus;
    }
    
    public String getPresence() {
        return status;
    }
    
    public void setPresence(String presence) {
        this.status = presence;
    }
    
    public void setBasicStatus(String basicStatus) {
        this.status = basicStatus;
    }
    
    public String getUserStatus() {
        return status;
    }
    
    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }
    
    public String getTerminalType() {
        return terminal;
    }
    
    public String getDeviceModel() {
        return terminal;
    }
    
    /**
     * The pinyin of the name, by which lists are sorted and sectioned.
     */
    @Override
    public String getSortKey() {
        return sortKey;
    }
    
    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
    
    @Override
    public void setPinyin(String pinyin) {
        this.sortKey = pinyin;
    }
    
    public long getReadTime() {
        return readTime;
    }
    
    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }
    
    /**
     * 1 when calls from this user are answered automatically.
     */
    public int getAutoAnswer() {
        return autoAnswer;
    }
    
    public void setAutoAnswer(int autoAnswer) {
        this.autoAnswer = autoAnswer;
    }
    
    public int getCallMode() {
        return autoAnswer;
    }
    
    public String getVerifyInfo() {
        return verifyInfo;
    }
    
    public PublicInfo getPublicInfo() {
        return publicInfo;
    }
    
    public void setPublicInfo(PublicInfo publicInfo) {
        this.publicInfo = publicInfo;
    }
    
    public void setDetail(VideoInfo detail) {
        this.publicInfo = detail;
    }
    
    public void setSpecialList(VideoInfo videoInfo) {
        this.publicInfo = videoInfo;
    }
    
    /**
     * The public account video as read through UcsDatabase; null when none was set that way.
     */
    public VideoInfo getDetail() {
        return publicInfo instanceof VideoInfo ? (VideoInfo) publicInfo : null;
    }
    
    public VideoInfo getVideoInfo() {
        return getDetail();
    }
    
    /**
     * A user's conversation is identified by the user id.
     */
    @Override
    public String getGroupId() {
        return userId;
    }
    
    @Override
    public String getGroupName() {
        return getShowName();
    }
    
    @Override
    public boolean isLocal() {
        return true;
    }
    
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("ownerId", ownerId);
        values.put("userName", userName);
        values.put("realName", realName);
        values.put("noteName", noteName);
        values.put("signature", signature);
        values.put("gender", gender);
        values.put("birthday", birthday);
        values.put("city", city);
        values.put("mobile", mobile);
        values.put("email", email);
        values.put("photoIndex", photoIndex);
        values.put("etag", etag);
        values.put("isNotify", isNotify);
        values.put("userType", userType);
        values.put("lastRefreshTime", lastRefreshTime);
        values.put("lastShareTime", lastShareTime);
        values.put("unreadMsgNum", unreadMsgNum);
        values.put("msgNewId", msgNewId);
        return values;
    }
    
    public ContentValues toContentValues() {
        return getContentValues();
    }
    
    public ContentValues toRecord() {
        return getContentValues();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * The stored columns, then presence and terminal; UserInfoCreator reads them back in this
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(ownerId);
        dest.writeString(userName);
        dest.writeString(realName);
        dest.writeString(noteName);
        dest.writeString(signature);
        dest.writeInt(gender);
        dest.writeString(birthday);
        dest.writeString(city);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(photoIndex);
        dest.writeString(etag);
        dest.writeInt(isNotify);
        dest.writeInt(userType);
        dest.writeLong(lastRefreshTime);
        dest.writeLong(lastShareTime);
        dest.writeInt(unreadMsgNum);
        dest.writeInt(msgNewId);
        dest.writeString(status);
        dest.writeString(terminal);
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    
    /**
     * Identity is the user id under its owner.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = LangUtils.hashCode(result, userId);
        result = LangUtils.hashCode(result, ownerId);
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        
        if (this == obj)
            return true;
        if ( (obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        UserInfo other = (UserInfo) obj;
        return LangUtils.equals(userId, other.userId) && LangUtils.equals(ownerId, other.ownerId);
    }
}

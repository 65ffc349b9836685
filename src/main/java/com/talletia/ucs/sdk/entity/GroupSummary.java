package com.talletia.ucs.sdk.entity;

/**
 * 会话主要信息
 */
public interface GroupSummary {
    /**
     * 返回分组的群组 Id
     * 
     * @return groupId 分组的群组 Id
     */
    String getGroupId();

    /**
     * 返回分组的群组名称
     * 
     * @return groupName 分组的群组名称
     */
    String getGroupName();

    /**
     * 获取未读消息数
     * 
     * @return unreadMsgNum 未读消息数
     */
    int getUnreadMsgNum();

    /**
     * 获取群组的备注
     * 
     * @return remark 备注
     */
    String getRemark();
    
    /**
     * 设置群组的备注
     * 
     * @param remark String 备注
     */
    void setRemark(String remark);

    /**
     * 是否是本地会话
     * 
     * @return {@code true} 表示是本地会话，
     *         否则表示多人会话
     */
    boolean isLocal();

    /**
     * 返回会话的最后的刷新时间
     * 
     * @return long
     */
    long getLastRefreshTime();

    /**
     * 返回排序用的拼音
     * 
     * @return sortKey 排序用的拼音
     */
    String getSortKey();

    /**
     * 设置排序用的拼音
     * 
     * @param pinyin String 排序用的拼音
     */
    void setPinyin(String pinyin);
}

/*
 * Wraps the refresh of the activity's selectedList in a Runnable so it can be run later rather
 * than called directly.
 */
package com.talletia.ucs.ui.info;

/**
 * 刷新已选成员列表的任务。
 */
final class HomeAddMemberRefreshTask implements Runnable {
    
    final HomeAddMemberActivity activity;
    
    /**
     * 构造方法。
     * @param act HomeAddMemberActivity
     */
    HomeAddMemberRefreshTask(HomeAddMemberActivity act) {
        this.activity = act;
    }
    
    @Override
    public final void run() {
        activity.selectedList.refresh();
    }
}

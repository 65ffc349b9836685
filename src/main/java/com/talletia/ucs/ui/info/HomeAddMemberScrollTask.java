/*
 * Moves the selected list to the last index of selectedUris: with three ids it selects position 2,
 * and with none it passes -1.
 */
package com.talletia.ucs.ui.info;

/**
 * 滚动已选成员名称列表到最底部的任务。
 */
final class HomeAddMemberScrollTask implements Runnable {
    
    final HomeAddMemberActivity activity;
    
    /**
     * 构造方法。
     * @param act HomeAddMemberActivity
     */
    HomeAddMemberScrollTask(HomeAddMemberActivity act) {
        this.activity = act;
    }
    
    @Override
    public final void run() {
        activity.selectedList.setSelection(
                activity.selectedUris.size() - 1);
    }
}

/*
 * Removes the selected id stored in the clicked delete icon's tag by calling removeSelectedUri on
 * the adapter's activity; SelectFriendAdapter sets that tag on each bind.
 */
package com.talletia.ucs.ui.info;

import android.view.View;

/**
 * 已选成员上的删除图标监听器。
 */
final class SelectFriendDeleteListener implements View.OnClickListener {

    final SelectFriendAdapter adapter;
    
    /**
     * 构造方法。
     * @param adp SelectFriendAdapter
     */
    SelectFriendDeleteListener(SelectFriendAdapter adp) {
        this.adapter = adp;
    }
    
    @Override
    public final void onClick(View view) {
        String uri = (String) view.getTag();
        this.adapter.activity.removeSelectedUri(uri);
    }
}

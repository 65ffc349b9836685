/*
 * Holds the avatar, selection-mark and name views of one family-card row so FamilyCardAdapter can
 * rebind a recycled row without looking the views up again.
 */
package com.talletia.ucs.ui.info;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 家庭卡列表ViewHolder类。
 */
final class FamilyCardViewHolder {
    
    /**
     * 成员头像列表项。
     */
    public ImageView picView;
    
    /**
     * 用于指示家庭卡成员被选中的图标列表项。
     */
    public ImageView chooseView;
    
    /**
     * 成员名称列表项。
     */
    public TextView nameView;
    
    final FamilyCardAdapter adapter;
    
    /**
     * 构造方法。
     * @param adp
     *            adapter
     */
    FamilyCardViewHolder(FamilyCardAdapter adp) {
        this.adapter = adp;
    }
    
    
}

/*
 * Caches one member row's avatar, name and signature views, so ContactAdapter looks them up only
 * when a row is inflated.
 */
package com.talletia.ucs.ui.chat;

import android.widget.ImageView;
import android.widget.TextView;

/**
 *成员列表项view保存器类
 *      
 *@ClassName:ContactViewHolder
 */
final class ContactViewHolder
{
    final ContactAdapter adapter;
    
    ImageView avatarView;
    
    TextView nameView;
    
    TextView signatureView;
    
    ContactViewHolder(ContactAdapter adapter)
    {
        this.adapter = adapter;
    }

}

/*
 * Caches every view of one friend search cell, filled once on inflation, so rebinding sets text,
 * images and visibility without findViewById.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class SearchFriendViewHolder {
    final SearchAddFriendAdapter adapter;
    ImageView userPic;

    TextView userName;
    TextView userId;
    TextView userSex;
    TextView userAge;
    TextView userAddress;
    TextView userSignature;
    TextView userStatus;
    View addUserView;
    
	View midLayout;
    
    SearchFriendViewHolder(SearchAddFriendAdapter adapter) {
    	this.adapter = adapter;
    }

}

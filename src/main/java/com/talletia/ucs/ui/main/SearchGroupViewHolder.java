/*
 * Caches the views of one group search cell; the status and add views are plain View because they
 * are only shown, hidden, tagged or given backgrounds.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.TextView;

final class SearchGroupViewHolder {
    final SearchAddGroupAdapter adapter;
    TextView groupName;
    TextView groupCreator;
    TextView groupSignature;
    View userStatus;
    View addUserView;
    View midLayout;
    
    SearchGroupViewHolder(SearchAddGroupAdapter adapter) {
    	this.adapter = adapter;
    }

}

/*
 * Keeps focus with the selection: the selected row's view takes focus, and when nothing is
 * selected the list gives focus up.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.ui.common.UcsActivity;

/**
 *  item选中监听器
 *      
 *@ClassName:PublicDialogueItemSelectedListener
 */
class PublicDialogueItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    final UcsActivity activity;

    PublicDialogueItemSelectedListener(UcsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        view.requestFocus();
    }

    @Override
    public final void onNothingSelected(AdapterView parent)
    {
        parent.clearFocus();
    }

}

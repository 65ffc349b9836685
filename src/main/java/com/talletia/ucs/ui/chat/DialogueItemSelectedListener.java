package com.talletia.ucs.ui.chat;

import android.view.View;
import android.widget.AdapterView;

/**
 * item选中监听器 of DialoguePublicActivity: focus follows the selected row, and the list gives up
 * focus when nothing is selected.
 */
final class DialogueItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    final DialoguePublicActivity activity;

    DialogueItemSelectedListener(DialoguePublicActivity activity)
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

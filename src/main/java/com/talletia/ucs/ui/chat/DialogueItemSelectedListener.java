package com.talletia.ucs.ui.chat;

/**
 * item选中监听器 of DialoguePublicActivity: focus follows the selected row, and the list gives up
 * focus when nothing is selected, as in PublicDialogueActivity.
 */
final class DialogueItemSelectedListener extends PublicDialogueItemSelectedListener
{
    DialogueItemSelectedListener(DialoguePublicActivity activity)
    {
        super(activity);
    }
}

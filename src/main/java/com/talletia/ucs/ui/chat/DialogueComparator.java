package com.talletia.ucs.ui.chat;

/**
 * Orders the messages of DialoguePublicActivity by send time, earliest first: the comparator of
 * PublicDialogueActivity.
 */
final class DialogueComparator extends PublicDialogueTimeComparator
{
    DialogueComparator(DialoguePublicActivity activity)
    {
        super(activity);
    }
}

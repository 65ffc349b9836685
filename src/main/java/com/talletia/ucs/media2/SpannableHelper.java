package com.talletia.ucs.media2;

import android.content.Context;
import android.text.SpannableString;

/**
 * Message text with its emotion codes shown as images.
 */
public class SpannableHelper
{

    private SpannableHelper()
    {
    }

    public static SpannableString toSpannable(Context context, String text)
    {
        return EmotionParser.buildSpannable(context, text);
    }
}

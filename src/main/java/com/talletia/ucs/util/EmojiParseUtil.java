package com.talletia.ucs.util;

import android.content.Context;
import android.text.SpannableString;

import com.talletia.ucs.media2.EmotionParser;

/**
 * 表情解析: message text with its emotion codes shown as images.
 */
public class EmojiParseUtil
{

    private EmojiParseUtil()
    {
    }

    public static SpannableString getExpressionString(Context context, String text)
    {
        return EmotionParser.buildSpannable(context, text);
    }
}

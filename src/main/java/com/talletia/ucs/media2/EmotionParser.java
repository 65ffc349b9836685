package com.talletia.ucs.media2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情解析: a message carries each emotion as its code, a name in square brackets ("[name]"),
 * whose image is the drawable "emotion_" + name. Shown text gets the image in place of each code
 * whose drawable the app has; other text, and codes without a drawable, stay as written.
 */
public class EmotionParser
{
    private static final Pattern CODE_PATTERN = Pattern.compile("\\[([A-Za-z0-9_]+)\\]");

    private static final String DRAWABLE_PREFIX = "emotion_";

    private static EmotionParser instance;

    private final Context context;

    private EmotionParser(Context context)
    {
        this.context = context.getApplicationContext();
    }

    public static synchronized EmotionParser getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new EmotionParser(context);
        }
        return instance;
    }

    /**
     * Returns the text to send for the typed text: typed text already holds the emotion codes, so
     * it is sent as typed.
     */
    public String parse(String text)
    {
        return text;
    }

    /**
     * Puts the drawable of each known emotion code over the code. Null gives an empty string.
     */
    public static SpannableString buildSpannable(Context context, String text)
    {
        SpannableString spannable = new SpannableString(TextUtils.isEmpty(text) ? "" : text);
        Matcher matcher = CODE_PATTERN.matcher(spannable);
        while (matcher.find())
        {
            int resId = context.getResources().getIdentifier(DRAWABLE_PREFIX + matcher.group(1), "drawable",
                    context.getPackageName());
            if (resId != 0)
            {
                Drawable drawable = context.getResources().getDrawable(resId);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}

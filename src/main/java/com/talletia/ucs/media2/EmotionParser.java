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

    /** The emoticons of the dialogue's panel (FacePanel) and the names of their codes. */
    private static final String[][] FACES = {
            { "\uD83D\uDE00", "grin" }, { "\uD83D\uDE02", "joy" }, { "\uD83D\uDE03", "smile" },
            { "\uD83D\uDE09", "wink" }, { "\uD83D\uDE0A", "blush" }, { "\uD83D\uDE0D", "love" },
            { "\uD83D\uDE18", "kiss" }, { "\uD83D\uDE1C", "tongue" }, { "\uD83D\uDE0E", "cool" },
            { "\uD83D\uDE0F", "smirk" }, { "\uD83D\uDE12", "unamused" }, { "\uD83D\uDE14", "pensive" },
            { "\uD83D\uDE22", "cry" }, { "\uD83D\uDE2D", "sob" }, { "\uD83D\uDE21", "angry" },
            { "\uD83D\uDE31", "scream" }, { "\uD83D\uDE34", "sleep" }, { "\uD83D\uDE37", "mask" },
            { "\uD83D\uDC4D", "thumbs_up" }, { "\uD83D\uDC4F", "clap" }, { "\uD83D\uDE4F", "pray" },
            { "\u2764", "heart" }, { "\uD83C\uDF39", "rose" } };

    /**
     * Returns the text to send for the typed text: each emoticon of the panel becomes its code,
     * e.g. "hi \uD83D\uDE00" gives "hi [grin]"; other text stays as typed.
     */
    public String parse(String text)
    {
        if (TextUtils.isEmpty(text))
        {
            return text;
        }
        for (String[] face : FACES)
        {
            text = text.replace(face[0], "[" + face[1] + "]");
        }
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

package com.talletia.ucs.media2;

import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * 汉字转拼音, for sorting names and for their index letters. Chinese characters become their
 * pinyin in lower case without tones, written together ("张三" gives "zhangsan"); every other
 * character stays as it is.
 */
public class PinyinHelper
{
    private static PinyinHelper instance;

    private static Transliterator transliterator;

    private PinyinHelper()
    {
    }

    public static synchronized PinyinHelper getInstance()
    {
        if (instance == null)
        {
            instance = new PinyinHelper();
        }
        init();
        return instance;
    }

    /**
     * Loads the conversion table once; later calls do nothing.
     */
    public static synchronized void init()
    {
        if (transliterator == null)
        {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
    }

    public static String getPinyin(String text)
    {
        return toPinyin(text);
    }

    /**
     * Null or empty input is returned unchanged.
     */
    public static String toPinyin(String text)
    {
        if (TextUtils.isEmpty(text))
        {
            return text;
        }
        init();
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < text.length())
        {
            int start = i;
            // A run of Chinese characters is converted at once, so words are read in context.
            while (i < text.length() && isHan(text.charAt(i)))
            {
                i++;
            }
            if (i > start)
            {
                String pinyin;
                synchronized (PinyinHelper.class)
                {
                    pinyin = transliterator.transliterate(text.substring(start, i));
                }
                // the syllables come separated by spaces
                result.append(pinyin.replace(" ", ""));
            }
            else
            {
                result.append(text.charAt(i));
                i++;
            }
        }
        return result.toString();
    }

    private static boolean isHan(char ch)
    {
        return Character.UnicodeScript.of(ch) == Character.UnicodeScript.HAN;
    }
}

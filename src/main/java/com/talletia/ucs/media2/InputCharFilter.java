package com.talletia.ucs.media2;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入字符（汉字，全角，半角，如' ' '[' '&' ','）过滤器
 */
final class InputCharFilter implements InputFilter
{

    /**
     * 过滤特殊字符
     * @param source 输入字符源
     * @param start 输入第一个字符位置
     * @param end 输入最后一个字符位置
     * @param dest 输入控件显示内容
     * @param dstart 替换内容开始位置
     * @param dend 替换内容结束位置
     * @return 返回过滤后的字符串，如果source为Spanned，则直接返回null
     */
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        // A Spanned source passes unchanged (null). Otherwise characters outside Latin-1, CJK
        // 4E00–9FA5 and FE30–FFA0 are dropped from the input.
        return (source instanceof Spanned) ? null
                : source.toString().replaceAll("[^\\x00-\\xff\\w\\u4e00-\\u9fa5\\uFE30-\\uFFA0[:punct:]]", "");
    }
}

/*
 * Input filter that removes every character outside printable ASCII 0x21 to 0x7E, spaces included,
 * from plain text; styled (Spanned) input is accepted as is by returning null.
 */
package com.talletia.ucs.media2;

import android.text.InputFilter;
import android.text.Spanned;

final class VisibleCharFilter
  implements InputFilter
{
  public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
  {
    if ((source instanceof Spanned))
      return null;
    return source.toString().replaceAll("[^\\x21-\\x7e]", "");
  }
}

/*
 * Caches the single TextView of a letter row and the LetterAdapter that created it.
 */
package com.talletia.ucs.ui.main.view;

import android.widget.TextView;

final class LetterViewHolder
{
    final LetterAdapter adapter;
    
    TextView textView;
    
    LetterViewHolder(LetterAdapter letterAdapter)
    {
        adapter = letterAdapter;
    }
}

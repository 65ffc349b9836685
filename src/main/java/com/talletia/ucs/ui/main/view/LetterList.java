/*
 * A vertical ListView of index letters that a caller narrows with updateLetters. That method keeps
 * only the entries of a fixed table that are also in the given set, then refreshes the attached
 * LetterAdapter. The list listens to its own focus and selection. While it has focus, the selected
 * row gets a highlight background and a scale-in animation, and the previously marked row has its
 * background cleared and scales out. The last highlighted row is kept in selectedView so it can be
 * reverted on the next change.
 */
package com.talletia.ucs.ui.main.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ListView;

import com.obvivio.tv.R;

import java.util.ArrayList;
import java.util.Set;

public class LetterList extends ListView implements OnFocusChangeListener, OnItemSelectedListener
{
    private static final String[] LETTERS = {"↑", "☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    
    /**
     * LetterAdapter reads this list directly. It starts empty, so the list shows no rows until
     * updateLetters is called.
     */
    ArrayList letters = new ArrayList();
    private Context context;
    private LetterAdapter letterAdapter;
    private View selectedView;
    
    public LetterList(Context context)
    {
        super(context);
        this.context = context;
        setup();
    }
    
    public LetterList(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        setup();
    }
    
    public LetterList(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        setup();
    }
    
    /**
     * Every constructor calls this. The letters field initializer has already run by then, so the
     * adapter created here sees an existing list.
     */
    private void setup()
    {
        setBackgroundColor(Color.TRANSPARENT);
        setOnItemSelectedListener(this);
        setOnFocusChangeListener(this);
        
        letterAdapter = new LetterAdapter(this, context);
        setAdapter(letterAdapter);
    }
    
    private void scaleOut(final View selectedView)
    {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_out);
        selectedView.startAnimation(animation);
    }
    
    private void scaleIn(final View selectedView)
    {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_in);
        selectedView.startAnimation(animation);
    }
    
    /**
     * The output order always follows LETTERS, not the set. For {"Z", "A", "a"} the result is
     * ["A", "Z"], since matching is exact and "a" is not in the table. An empty set clears the
     * list.
     */
    public final void updateLetters(Set letterSet)
    {
        letters.clear();
        
        for (int i = 0; i < LETTERS.length; i++)
        {
            if (letterSet.contains(LETTERS[i]))
            {
                letters.add(LETTERS[i]);
            }
        }
        
        letterAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onFocusChange(View view, boolean focused)
    {
        // On focus loss the remembered row is reverted, but selectedView keeps its reference.
        if (!focused)
        {
            if (selectedView != null)
            {
                View textView = selectedView.findViewById(R.id.tv_letter);
                // A row without tv_letter still gets the scale animation; only its background
                // change is skipped.
                if (null != textView)
                {
                    textView.setBackgroundColor(Color.TRANSPARENT);
                }
                scaleOut(selectedView);
            }
        }
        else
        {
            // This local variable shadows the field; the field is updated only after the row has
            // been highlighted.
            View selectedView = getSelectedView();
            if (selectedView != null)
            {
                View textView = selectedView.findViewById(R.id.tv_letter);
                if (null != textView)
                {
                    textView.setBackgroundResource(R.drawable.bg_letter_selected);
                }
                scaleIn(selectedView);
                this.selectedView = selectedView;
            }
        }
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Without focus no row is highlighted; the previously highlighted row is reverted instead.
        if (hasFocus())
        {
            if (view != null)
            {
                if (selectedView != null)
                {
                    View textView = selectedView.findViewById(R.id.tv_letter);
                    if (null != textView)
                    {
                        textView.setBackgroundColor(Color.TRANSPARENT);
                    }
                    scaleOut(selectedView);
                }
                
                View textView = view.findViewById(R.id.tv_letter);
                if (null != textView)
                {
                    textView.setBackgroundResource(R.drawable.bg_letter_selected);
                }
                scaleIn(view);
                selectedView = view;
            }
        }
        else
        {
            if (selectedView != null)
            {
                View textView = selectedView.findViewById(R.id.tv_letter);
                if (null != textView)
                {
                    textView.setBackgroundColor(Color.TRANSPARENT);
                }
                scaleOut(selectedView);
            }
        }
    }
    
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }
    
}

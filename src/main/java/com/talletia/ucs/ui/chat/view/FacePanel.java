package com.talletia.ucs.ui.chat.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.talletia.ucs.media2.EmotionParser;

/**
 * Emoticon panel shown in the dialogue's tool panel: a grid of emoticons, the last cell deletes
 * the character before the cursor. The picked emoticon goes to the FaceSelectCallback as its code.
 */
public final class FacePanel implements AdapterView.OnItemClickListener {
  /** 表情，最后一项为删除键 */
  private static final String[] FACES = {
      "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0D",
      "\uD83D\uDE18", "\uD83D\uDE1C", "\uD83D\uDE0E", "\uD83D\uDE0F", "\uD83D\uDE12", "\uD83D\uDE14",
      "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDE34", "\uD83D\uDE37",
      "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83D\uDE4F", "\u2764", "\uD83C\uDF39", "\u232B" };

  private final GridView gridView;

  private FaceSelectCallback listener;

  public FacePanel(Context context, View parent) {
    gridView = new GridView(context);
    gridView.setNumColumns(8);
    gridView.setGravity(Gravity.CENTER);
    gridView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, FACES));
    gridView.setOnItemClickListener(this);
    // The grid fills the tool panel, which the dialogue shows and hides as a whole.
    if (parent instanceof ViewGroup) {
      ((ViewGroup) parent).addView(gridView, new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
  }

  public final void setListener(FaceSelectCallback callback) {
    listener = callback;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (listener == null) {
      return;
    }
    if (position == FACES.length - 1) {
      listener.onDeleteSelected();
    } else {
      // The emoticon goes in as its code, shown as its picture (EmotionParser).
      listener.onFaceSelected(EmotionParser.buildSpannable(gridView.getContext(),
          EmotionParser.getInstance(gridView.getContext()).parse(FACES[position])));
    }
  }
}

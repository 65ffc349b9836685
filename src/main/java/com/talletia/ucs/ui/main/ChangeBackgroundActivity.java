/*
 * Lets the user pick one of six skin backgrounds from a grid. The choice is stored in user
 * preferences under "background_res" as a resource name and shown through
 * SystemUtil.applySkinBackground. selectedIndex records which grid child carries the highlight.
 * selectBackground moves the focus drawable and the scale animations from the old child to the new
 * one. onCreate restores the saved choice into selectedIndex and the grid selection. onKeyDown
 * adds wrap-around to D-pad left and right.
 */
package com.talletia.ucs.ui.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.obvivio.tv.R;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.main.view.ZOrderGridView;

import java.util.HashMap;
import java.util.Map;

/**
 * Functional class, lets the user pick a skin background from a grid.
 *
 */
public class ChangeBackgroundActivity extends UcsActivity {
    private static final String TAG = ChangeBackgroundActivity.class.getSimpleName();

    Map itemCache = new HashMap();
    ZOrderGridView gridView;
    String[] backgroundNames;
    int[] backgroundDrawables;
    String savedBackground = "";
    int selectedIndex = -1;
    private ChangeBackgroundAdapter adapter;

    /**
     * The entry name is stored rather than the numeric id, and onCreate turns it back into an id
     * with getIdentifier. index must be between 0 and 5 to read backgroundDrawables. After the
     * commit, the adapter redraws and the skin is applied again at once.
     */
    private void saveBackground(int index) {
        SystemUtil.getUserPreferences().edit()
                .putString("background_res", getResources().getResourceName(backgroundDrawables[index])).commit();

        this.adapter.notifyDataSetChanged();
        SystemUtil.applySkinBackground(this);
    }

    private void animateIn(View view) {
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_in);
        view.startAnimation(animation);
    }

    static void animateItem(ChangeBackgroundActivity activity, View view) {
        activity.animateIn(view);
    }

    /*
     * 根据position更新gridview中的item显示
     */
    final void selectBackground(int index) {
        // getChildAt counts visible children, and ViewGroup returns null for an index out of
        // range. When selectedIndex is -1, the old highlight step is skipped.
        View scaledView = gridView.getChildAt(selectedIndex);

        if (scaledView != null) {
            LinearLayout layout = (LinearLayout) scaledView.findViewById(R.id.change_bg_item_layout);
            layout.setBackgroundDrawable(null);

            final Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_out);
            layout.startAnimation(animation);
        }

        selectedIndex = index;
        gridView.setSelectedPosition(selectedIndex);

        View zoomedView = gridView.getChildAt(selectedIndex);

        if (zoomedView != null) {
            LinearLayout layout = (LinearLayout) zoomedView.findViewById(R.id.change_bg_item_layout);
            layout.setBackgroundResource(R.drawable.change_bg_item_foucs);
            animateIn(layout);
        }
    }

    static void applyBackground(ChangeBackgroundActivity activity, int index) {
        activity.saveBackground(index);
    }

    static void resetSelectedIndex(ChangeBackgroundActivity activity) {
        activity.selectedIndex = 0;
    }

    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.change_bg_item_layout:
                // The clicked item's tag carries its position as an Integer. The choice is saved
                // first, then the highlight moves, then the grid selection follows.
                int index = (Integer) v.getTag();
                saveBackground(index);
                selectBackground(index);
                gridView.setSelection(index);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate and setContentView, because
        // requestWindowFeature must come before the content view is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            super.onCreate(savedInstanceState);
        } catch (NullPointerException e) {
            return;
        }

        this.setContentView(R.layout.activity_change_background);

        SystemUtil.applySkinBackground(this);

        gridView = (ZOrderGridView) this.findViewById(R.id.change_bg_grid);
        backgroundNames = getResources().getStringArray(R.array.bg_names);
        backgroundDrawables = new int[] { R.drawable.bg_skin_01, R.drawable.bg_skin_02, R.drawable.bg_skin_03,
                R.drawable.bg_skin_04, R.drawable.bg_skin_05, R.drawable.bg_skin_06 };

        adapter = new ChangeBackgroundAdapter(this, (byte) 0);

        gridView.setAdapter(adapter);
        gridView.setOnItemSelectedListener(new ChangeBackgroundSelectListener(this));
        gridView.setOnItemClickListener(new ChangeBackgroundItemClickListener(this));

        // 获取设置过的背景
        savedBackground = SystemUtil.getUserPreferences().getString("background_res", "");

        // getIdentifier maps the saved name back to a drawable id, and the loop finds its
        // position. A match at position 0 is set back to -1, so no child starts out highlighted.
        // Any other match moves the grid selection to that position.
        if (!savedBackground.equals("")) {
            int resId = this.getResources().getIdentifier(savedBackground, "drawable", this.getPackageName());

            for (int i = 0; i < backgroundDrawables.length; i++) {
                if (resId == backgroundDrawables[i]) {
                    selectedIndex = i;
                    break;
                }
            }

            if (selectedIndex != 0) {
                gridView.setSelection(selectedIndex);
            } else {
                selectedIndex = -1;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The cache is cleared and dropped before super.onDestroy. The null check lets a repeated
        // call pass without error.
        if (itemCache != null) {
            itemCache.clear();
            itemCache = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // With 3 columns and 6 items, pressing left on item 0 wraps to item 5, because
        // currentPosition - 1 is below 0. On item 3, (3-1)%3 is 2, which equals columns-1, so the
        // selection moves to item 2 at the end of the previous row.
        int nextPosition = 0;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                int currentPosition = gridView.getSelectedItemPosition();
                if (currentPosition - 1 < 0
                        || (currentPosition - 1) % gridView.getNumColumns() != gridView.getNumColumns() - 1) {
                    nextPosition = gridView.getAdapter().getCount() - 1;
                    gridView.setSelection(nextPosition);
                } else {
                    if (currentPosition > 0) {
                        gridView.setSelection(currentPosition - 1);
                    }
                }
            }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                // With 3 columns and 6 items, pressing right on item 2 gives (2+1)%3 = 0, so item
                // 3 is selected. On item 5, 6 is not more than the count and 6%3 is 0, but item 5
                // is the last one, so the selection wraps to item 0. Positions that are not at the
                // end of a row are left unchanged here.
                int currentPosition = gridView.getSelectedItemPosition();
                if ((currentPosition + 1 <= gridView.getAdapter().getCount())
                        && (currentPosition + 1) % gridView.getNumColumns() == 0) {
                    nextPosition = 0;
                    if (currentPosition < gridView.getAdapter().getCount() - 1) {
                        gridView.setSelection(currentPosition + 1);
                    } else {
                        gridView.setSelection(nextPosition);
                    }
                }
            }
                break;

        default:
            break;
        }

        // The key is still passed to the superclass, and its result is returned.
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Keeps keyboard focus on the selected row of a ChatHistoryActivity list: a selected row view
 * takes focus, skipped when the view is null, and when nothing is selected the list clears its
 * focus.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.widget.AdapterView;

final class FocusItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final ChatHistoryActivity activity;

    FocusItemSelectedListener(final ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (view != null) {
            view.requestFocus();
        }
    }

    @Override
    public final void onNothingSelected(final AdapterView<?> parent) {
        parent.clearFocus();
    }
}

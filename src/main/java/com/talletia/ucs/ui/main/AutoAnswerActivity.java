/*
 * Shows the contacts for the auto-answer setting five at a time in a grid, with left and right
 * arrows between pages. onResume calls loadFriends, which runs AutoAnswerLoadTask with this
 * activity. refreshPage copies the current page slice of friends into pageItems, pads it, and
 * notifies the adapter. updateArrows shows or hides the arrows from pageIndex and pageCount. The
 * static page methods change pageIndex, then refresh, then update the arrows, in that order.
 * Clicking a real entry opens a confirmation dialog whose OK goes to AutoAnswerConfirmListener.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sort.ContactOrderComparator;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.common.view.ScaleItemGridView;
import com.talletia.ucs.ui.pop.AutoAnswerSettingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Functional class, automatically answer the activity screen.
 *
 */
public class AutoAnswerActivity extends UcsActivity implements AdapterView.OnItemClickListener {
    ImageView leftArrow;
    ImageView rightArrow;
    Button addButton;
    ScaleItemGridView gridView;
    AutoAnswerAdapter adapter;

    UcsDatabase userManager;
    SdkConfig sdk;
    /**
     * friends is the full list. pageItems is the current page slice that refreshPage rebuilds on
     * each page change. pageCount is only read in this class, so it must be set before
     * updateArrows or showNextPage run.
     */
    List friends = new ArrayList();

    private View emptyView;

    int pageCount;
    List pageItems = new ArrayList();
    int pageIndex = 0;
    ContactOrderComparator settings;

    final void loadFriends() {
        AutoAnswerLoadTask loadTask = new AutoAnswerLoadTask(this);
        loadTask.execute();
    }

    /**
     * With pageCount 3, page 0 hides the left arrow and shows the right one, and page 2 does the
     * reverse. With pageCount 0 or 1 both arrows stay hidden. INVISIBLE is used instead of GONE,
     * so hiding an arrow keeps its space in the layout.
     */
    final void updateArrows() {
        if (this.pageIndex > 0) {
            leftArrow.setVisibility(View.VISIBLE);
        } else {
            leftArrow.setVisibility(View.INVISIBLE);
        }

        if (this.pageIndex < (this.pageCount - 1)) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With 12 friends, page 1 takes subList(5, 10). On page 2, (2+1)*5 = 15 is more than 12, so it
     * takes subList(10, 12) and then adds 3 placeholders. With five or fewer friends the whole
     * list is used whatever pageIndex holds.
     */
    final void refreshPage() {
        List pageFriends = new ArrayList();

        if (friends.size() <= 5) {
            pageFriends.addAll(friends);
        } else {
            if (((pageIndex + 1) * 5) > friends.size()) {
                pageFriends.addAll(friends.subList(pageIndex * 5, friends.size()));
            } else {
                pageFriends.addAll(friends.subList(pageIndex * 5, (pageIndex + 1) * 5));
            }
        }

        // Pad the page with placeholder entries so it always holds five items
        if (pageFriends.size() < 5) {
            int count = (5 - pageFriends.size());

            for (int i = 0; i < count; i++) {
                // Placeholder entries get the uri "-1", and onItemClick uses that value to ignore
                // clicks on them.
                UserInfo info = new UserInfo();
                info.setUri("-1");
                pageFriends.add(info);
            }
        }

        pageItems.clear();
        pageItems.addAll(pageFriends);

        adapter.notifyDataSetChanged();
    }

    static void resetPageIndex(AutoAnswerActivity activity) {
        activity.pageIndex = 0;
    }

    /**
     * The bounds check keeps pageIndex within 0 to pageCount-1. The scroll task is posted to the
     * grid's queue, so it runs after the page refresh already queued on the UI thread.
     */
    static void showNextPage(AutoAnswerActivity activity) {
        if (activity.pageIndex < activity.pageCount - 1) {
            activity.pageIndex++;
            activity.refreshPage();
            activity.updateArrows();
            activity.gridView.post(new AutoAnswerScrollTopTask(activity));
        }
    }

    static void showPreviousPage(AutoAnswerActivity activity) {
        if (activity.pageIndex > 0) {
            activity.pageIndex--;
            activity.refreshPage();
            activity.updateArrows();
            activity.gridView.post(new AutoAnswerScrollBottomTask(activity));
        }
    }

    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.auto_answer_btn_add:
                Intent intent = new Intent(AutoAnswerActivity.this, AutoAnswerSettingActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (NullPointerException e) {
            return;
        }

        sdk = UCSApplication.getInstance().getSdkConfig();
        userManager = UCSApplication.getInstance().getDatabase();

        settings = new ContactOrderComparator();

        this.setContentView(R.layout.activity_auto_answer);

        SystemUtil.applySkinBackground(this);

        addButton = (Button) this.findViewById(R.id.auto_answer_btn_add);
        leftArrow = (ImageView) this.findViewById(R.id.auto_answer_left_arrow);
        rightArrow = (ImageView) this.findViewById(R.id.auto_answer_right_arrow);
        gridView = (ScaleItemGridView) this.findViewById(R.id.auto_answer_grid);
        emptyView = this.findViewById(R.id.auto_answer_empty);

        gridView.setEmptyView(emptyView);

        adapter = new AutoAnswerAdapter(this, this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnKeyListener(new AutoAnswerKeyListener(this));
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Each grid cell's tag must hold the UserInfo for its slot. Placeholders are found by
        // their "-1" uri, and nothing happens for them.
        UserInfo userInfo = (UserInfo) view.getTag();

        if (!userInfo.getUri().equals("-1")) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setTitle(R.string.auto_answer_dialog_title);
            dialog.setMessageResource(R.string.auto_answer_dialog_msg);
            dialog.setPositiveButton(R.string.ok, new AutoAnswerConfirmListener(this, userInfo));
            dialog.setNegativeButton(null);
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        // Friends are reloaded on every resume, including the return from
        // AutoAnswerSettingActivity, which is opened by the add button.
        this.loadFriends();

        super.onResume();
    }
}

package com.talletia.ucs.ui.common.view;

import android.app.Activity;
import android.view.View;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;

import java.util.List;

/**
 * Left navigation of the older screens (message box, discussion groups, public users): the
 * message box entry, and the red dot at its top right that shows while unread messages are
 * waiting. init must run after setContentView and before any other method.
 */
public class NavigationHelper {

    /** 左侧导航的消息盒子入口 */
    public View navigationView;

    /** 消息盒子入口右上角的红点 */
    private View tipsView;

    public void init(Activity activity) {
        navigationView = activity.findViewById(R.id.msg_box_layout);
        tipsView = activity.findViewById(R.id.tips_icon);
        refresh();
    }

    /**
     * Shows the red dot while the unread manager holds any entry, hides it otherwise.
     */
    public void refresh() {
        if (tipsView == null) {
            return;
        }
        List unread = UCSApplication.getInstance().getUcsManager().getUnreadManager().getUnreadMessages();
        tipsView.setVisibility((unread != null) && (unread.size() > 0) ? View.VISIBLE : View.GONE);
    }

    public void update() {
        refresh();
    }

    /**
     * Hides the red dot, once all unread messages have been ignored.
     */
    public void clearTips() {
        if (tipsView != null) {
            tipsView.setVisibility(View.GONE);
        }
    }
}

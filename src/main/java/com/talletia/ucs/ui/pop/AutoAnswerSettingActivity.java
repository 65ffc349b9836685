/*
 * A title-less pop-up that lists friends in a ScaleItemGridView. When a friend is clicked, it
 * marks that friend for auto answer, saves the change and closes. The friends list starts empty,
 * and an AutoAnswerLoadTask is started with this activity at the end of onCreate. Selection moves
 * a hidden auto_answer_line: the selected item's line is hidden and the previous item's line is
 * shown again.
 */
package com.talletia.ucs.ui.pop;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sort.ContactOrderComparator;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.ScaleItemGridView;

import java.util.ArrayList;
import java.util.List;

public class AutoAnswerSettingActivity extends UcsActivity implements OnItemClickListener,
        OnItemSelectedListener
{
    
    AutoAnswerSettingAdapter friendAdapter;
    
    private ScaleItemGridView friendGrid;
    
    /**
     * 引擎核心类 UCS根管理者
     */
    SdkConfig engine;
    
    /**
     * 数据库信息管理类
     */
    private UcsDatabase friendManager;
    
    /**
     * 上次选中的View
     */
    private View selectedView = null;
    
    ContactOrderComparator autoAnswerSettings;
    
    List friends = new ArrayList();
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            // If the superclass throws NullPointerException, the activity returns with no layout,
            // adapter or listeners set up.
            super.onCreate(savedInstanceState);
        }
        catch(NullPointerException e)
        {
            return;
        }
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The requestWindowFeature call just before this must come before setContentView, because
        // Android rejects window features once content is set.
        setContentView(R.layout.activity_auto_answer_setting);
        engine = UCSApplication.getInstance().getSdkConfig();
        friendManager = UCSApplication.getInstance().getDatabase();
        autoAnswerSettings = new ContactOrderComparator();
        friendGrid = (ScaleItemGridView)findViewById(R.id.auto_answer_friend_list);
        
        friendGrid.setScaleFactor(1f);
        friendAdapter = new AutoAnswerSettingAdapter(this, this);
        friendGrid.setAdapter(friendAdapter);
        friendGrid.setOnItemClickListener(this);
        friendGrid.setOnItemSelectedListener(this);
        
        AutoAnswerLoadTask loadTask = new AutoAnswerLoadTask(this, (byte)0);
        loadTask.execute();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // 选择要设置自动接听的好友
        UserInfo info = (UserInfo)friends.get(position);
        // The position indexes friends directly, so friends must match the order the adapter
        // shows. The row is updated in the database under the friend's id and the current user's
        // id.
        info.setAutoAnswer(1);
        friendManager.updateUserInfo(info.getUserId(), SdkConfig.currentUser
                .getUserId(), info.toContentValues());
        
        friendAdapter.notifyDataSetChanged();
        finish();
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // The first selection has no previous view, so only the new item's line is hidden.
        if (selectedView != null)
        {
            selectedView.findViewById(R.id.auto_answer_line).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.auto_answer_line).setVisibility(View.INVISIBLE);
        selectedView = view;
    }
    
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        
    }
    
}

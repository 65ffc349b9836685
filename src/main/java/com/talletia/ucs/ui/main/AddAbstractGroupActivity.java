/*
 * Shows a choice window with the background behind it dimmed: join an existing discussion group or
 * create a new one. Joining opens SearchAddActivity with searchType 2; creating opens
 * GroupCreateActivity. Either choice finishes this window. One focus listener is shared by both
 * choice views, and the static scale-in and scale-out helpers take the activity so that code
 * outside an instance can animate a view. A RequestHelper is registered under this class name with
 * an AddGroupHandler.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import com.obvivio.tv.R;
import com.talletia.ucs.sdk.request.RequestHelper;
import com.talletia.ucs.ui.common.UcsActivity;

/**
 * 添加讨论组界面
 */
public class AddAbstractGroupActivity extends UcsActivity
{
    /** 日志标签 */
    private static final String TAG = AddAbstractGroupActivity.class.getSimpleName();

    /** 添加讨论组 */
    private View addGroupView;

    /** 创建讨论组 */
    private View createGroupView;

    /** 获取焦点监听事件 */
    private View.OnFocusChangeListener focusListener;

    /** 请求帮助类 */
    private RequestHelper requestHelper;

    /** 界面Handler */
    private AddGroupHandler handler;

    /**
     * 播放放大动画
     */
    static void startScaleInAnimation(AddAbstractGroupActivity activity, View view)
    {
        // Loads the pop_scale_in animation each time and plays it on the given view, replacing any
        // animation it was running.
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.pop_scale_in));
    }

    /**
     * 播放缩小动画
     */
    static void startScaleOutAnimation(AddAbstractGroupActivity activity, View view)
    {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.pop_scale_out));
    }

    public void doBtnAction(View view)
    {
        switch (view.getId())
        {
            // 添加讨论组
            case R.id.group_add_layout:
            {
                Intent intent = new Intent();
                intent.setClass(this, SearchAddActivity.class);
                // searchType 2 is the value SearchAddActivity receives for this entry point.
                intent.putExtra("searchType", 2);
                startActivity(intent);
                finish();
                break;
            }

            // 创建讨论组
            case R.id.group_create_layout:
            {
                Intent intent = new Intent();
                intent.setClass(this, GroupCreateActivity.class);
                startActivity(intent);
                finish();
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // FLAG_DIM_BEHIND darkens whatever window is behind this one, so it reads as a pop-up over
        // the previous screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.activity_abstract_add_group);
        // 初始化服务
        handler = new AddGroupHandler(this);
        // The handler is created first because the RequestHelper is bound to it.
        requestHelper = new RequestHelper(AddAbstractGroupActivity.class.getName(), handler);

        // 获取组件
        addGroupView = findViewById(R.id.group_add_layout);
        createGroupView = findViewById(R.id.group_create_layout);

        // 获取焦点监听器
        focusListener = new AddGroupFocusListener(this);

        // 设置组件焦点监听器
        addGroupView.setOnFocusChangeListener(focusListener);
        // Both options share one listener, so it must tell the views apart by the view it is
        // handed.
        createGroupView.setOnFocusChangeListener(focusListener);

    }

}

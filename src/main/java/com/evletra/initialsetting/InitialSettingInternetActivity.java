/*
 * Shows the internet check of initial setup: a checking view first, then a success view or a
 * failure view with a retry button. onCreate picks a layout by RouterManager.verified, hides every
 * view but the checking one, and posts timeoutTask on uiHandler after 5 s for a verified non-TENDA
 * router, else after 15 s. The static helpers start one PingThread per pingHosts entry or one
 * ConnectivityCheckThread per httpUrls entry, keeping each in the matching slot of pingThreads or
 * httpThreads. showResult switches the views and reads failCount. onDestroy removes the pending
 * task.
 */
package com.evletra.initialsetting;

import android.view.View;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.res.LayoutIds;
import com.res.ViewIds;
import com.evletra.netmonitor.NetworkMonitor;
import com.evletra.netmonitor.PushCallback;
import com.evletra.router.RouterManager;

public class InitialSettingInternetActivity extends Activity
{
	Button finishButton;
	private Button setupButton;
	Button retryButton;

	RelativeLayout pendingLayout;
	RelativeLayout failLayout;

	RelativeLayout offlineLayout;
	
	/**
	 * Read by showResult to pick the retry label: 1 gives one label and sets needRetry, 2 or more
	 * another; a success resets it to 0.
	 */
	int failCount = 0;
	int httpFailCount = 0;
	
	/**
	 * Set by showResult only when failCount is exactly 1; nothing in this class clears it.
	 */
	boolean needRetry = false;

	RelativeLayout resultLayout;
	LinearLayout actionLayout;

	private final int pingTimeout = 15000;
	private final int httpTimeout = 5000;
	Handler uiHandler = new Handler();
	/**
	 * Posted with a delay in onCreate and removed in onDestroy; it holds a reference to this
	 * activity.
	 */
	Runnable timeoutTask = new InternetCheckRunnable(this);

	String[] pingHosts = { "www.baidu.com", "www.sina.com.cn", "www.sohu.com.cn", "www.vendor.example" };
	String[] httpUrls = { "HTTP://www.baidu.com/index.html", "HTTP://www.vendor.example/" };

	private final int pingStateOk = 1;
	private final int pingStateFail = 0;
	private final int httpStateOk = 2;
	private final int httpStateFail = 3;

	/**
	 * Sized from the host and URL arrays during field initialization, so those arrays must be
	 * declared above; slot i of each thread array pairs with entry i of its host or URL array.
	 */
	Thread[] pingThreads = new Thread[pingHosts.length];
	Thread[] httpThreads = new Thread[httpUrls.length];

	Handler checkHandler = new InternetHandler(this);

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(RouterManager.verified)
		{
			setContentView(LayoutIds.initialSettingInternetRouter);
		}
		else
		{
			setContentView(LayoutIds.initialSettingInternet);
		}
		PushCallback pushCallback = NetworkMonitor.getInstance().getCallback();
		if(pushCallback != null)
		{
			pushCallback.setActivity(this);
		}
		
		// 3 is the platform's always-hidden soft-input state, so the keyboard stays closed on this
		// screen.
		getWindow().setSoftInputMode(3);

		resultLayout = (RelativeLayout)findViewById(ViewIds.successLayout);
		// Only the checking view shows until the timeout
		// task runs.
		resultLayout.setVisibility(View.GONE);

		pendingLayout = (RelativeLayout)findViewById(ViewIds.checkingLayout);
		pendingLayout.setVisibility(View.VISIBLE);

		failLayout = (RelativeLayout)findViewById(ViewIds.failLayout);
		failLayout.setVisibility(View.GONE);

		offlineLayout = (RelativeLayout)findViewById(ViewIds.failActionLayout);
		offlineLayout.setVisibility(View.GONE);
		
		actionLayout = (LinearLayout)findViewById(ViewIds.successActionLayout);
		actionLayout.setVisibility(View.GONE);

		finishButton = ((Button)findViewById(ViewIds.finishButton));
		finishButton.setOnClickListener(new BackClickListener(this));

		setupButton = ((Button)findViewById(ViewIds.skipButton));
		setupButton.setOnClickListener(new BackClickListener(this));

		retryButton = ((Button)findViewById(ViewIds.confirmButton));
		retryButton.setOnClickListener(new NextStepClickListener(this));
		// Putting the literal first keeps a null manufacturer from throwing; with it null the 15 s
		// branch runs for a verified router.
		if(RouterManager.verified && !"TENDA".equals(RouterManager.getManufacturer()))
		{
			uiHandler.postDelayed(timeoutTask, 5000L);
		}
		else
		{
			uiHandler.postDelayed(timeoutTask, 15000L);
		}
	}

	static void checkByPing(InitialSettingInternetActivity activity)
	{
		System.out.println("-KT-: check connectivity by ping.");
		for(int i = 0; i < activity.pingHosts.length; i++)
		{
			// Each thread receives the activity, its index i and its host, and is kept in
			// pingThreads[i] until clearPingThreads nulls the slot.
			activity.pingThreads[i] = new PingThread(activity, i, activity.pingHosts[i]);
			activity.pingThreads[i].start();
		}
	}

	// Switches between the success and the failure views of the check
	static void showResult(InitialSettingInternetActivity activity, boolean connected)
	{
		if(!connected)
		{
			activity.resultLayout.setVisibility(View.GONE);
			activity.pendingLayout.setVisibility(View.GONE);
			activity.failLayout.setVisibility(View.VISIBLE);
			activity.actionLayout.setVisibility(View.GONE);
			activity.offlineLayout.setVisibility(View.VISIBLE);
			// Example: with failCount 1 the second-attempt label is set and needRetry becomes
			// true; with failCount 0 the button text is left as it was.
			if(activity.failCount >= 2)
			{
				activity.retryButton.setText("\u91cd\u65b0\u8bbe\u7f6e");
			}
			else if(activity.failCount == 1)
			{
				activity.retryButton.setText("\u91cd\u65b0\u68c0\u6d4b");
				activity.needRetry = true;
			}
			activity.actionLayout.setVisibility(View.GONE);
			activity.offlineLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			activity.resultLayout.setVisibility(View.VISIBLE);
			activity.pendingLayout.setVisibility(View.GONE);
			activity.failLayout.setVisibility(View.GONE);
			activity.actionLayout.setVisibility(View.VISIBLE);
			activity.offlineLayout.setVisibility(View.GONE);
			activity.finishButton.setText("\u5b8c \u6210");
			activity.finishButton.setFocusable(true);
			activity.finishButton.requestFocus();
			// Resetting here means the next failure picks its label starting from a count of zero.
			activity.failCount = 0;
		}
	}

	static void clearPingThreads(InitialSettingInternetActivity activity)
	{
		for(int i = 0; i < activity.pingThreads.length; i++)
		{
			activity.pingThreads[i] = null;
		}
	}

	static void checkByHttp(InitialSettingInternetActivity activity)
	{
		int i = 0;
		// Zeroed before the new threads start, so failures from an earlier round are not counted
		// again.
		activity.httpFailCount = 0;
		for(; i < activity.httpUrls.length; i++)
		{
			activity.httpThreads[i] = new ConnectivityCheckThread(activity, i, activity.httpUrls[i]);
			activity.httpThreads[i].start();
		}
	}

	static void clearHttpThreads(InitialSettingInternetActivity activity)
	{
		// Only drops the references; the threads themselves are not stopped.
		for(int i = 0; i < activity.httpThreads.length; i++)
		{
			activity.httpThreads[i] = null;
		}
	}
	
	public final void goBack()
	{
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy()
	{
		// Without this the delayed task could still run and touch the views after the activity is
		// destroyed.
		uiHandler.removeCallbacks(timeoutTask);
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// Leaving by back clears the verified flag that the other setup pages read to pick their
		// layouts and next steps.
		if (RouterManager.verified)
		{
			RouterManager.verified = false;
		}
		super.onBackPressed();
	}

}

/*
 * Dialog-style activity that reads network test results from its intent extras and shows a single
 * message with matching buttons. The checks run in priority order: an Ethernet connection first,
 * then a Wi-Fi interference index above 3, then ping delay, loss and jitter all over their limits.
 * Last comes bandwidth below 100 or signal below 3, folded into one message. If none applies, no
 * message is set and no button is made visible. doBtnAction sends a debug state request or a CPE
 * request and then closes the dialog.
 */
package com.evletra.diagnosenetwork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.res.DrawableIds;
import com.res.LayoutIds;
import com.res.ViewIds;
import com.evletra.app.AppContext;
import com.evletra.app.MessageDispatcher;
import com.evletra.app.ResultCallback;
import com.evletra.app.ZteResultCallback;
import com.evletra.common.WifiCipher;
import com.evletra.report.CounterStore;

public class QosDialogActivity extends Activity
{
    private boolean isEthernet = false;
    private TextView messageView;
    private int wifiSignal;
    private int wifiDisturbIndex;
    private int pingDelay;
    private int pingLost;
    private int pingJitter;
    private float speed;
    private String speedText;
    /**
     * These three fields are package-visible, unlike the other metrics, so other classes in this
     * package can read them.
     */
    int optimalChannel;
    String ssid;
    String password;
    TextView titleView;
    LinearLayout layoutOne;
    LinearLayout layoutTwo;
    WifiCipher helper = null;
    ZteResultCallback statusListener = new QosEventHandler(this);
    ResultCallback commandListener = new QosCallbackHandler(this);
    

    /**
     * Uses the debug state request (code 5008) when AppContext reports debug, and the CPE request
     * (code 1008) otherwise. It finishes at once without waiting for a result. The close button
     * only finishes, and other view IDs are ignored.
     */
    public void doBtnAction(View view) {
        if (view.getId() == ViewIds.actionButton) {
            if (AppContext.getInstance().isDebug()) {
                MessageDispatcher.getInstance().sendStateRequest(null, 5008, null,
                        statusListener);
            } else {
                MessageDispatcher.getInstance().sendCpeRequest(null, 1008,
                        null, commandListener);
            }
            finish();
        } else if (view.getId() == ViewIds.closeButton) {
            finish();
        }
    }

    @Override    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, as Android refuses window feature requests after content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activityQosDialog);
        Intent intent = getIntent();
        // Missing extras fall back to 0, 0.0f, false or null, so an empty intent reaches the last
        // branch with speed 0 and signal 0.
        speed = intent.getFloatExtra("speed", 0.0f);
        speedText = intent.getStringExtra("speed_string");
        wifiSignal = intent.getIntExtra("wifi_signal", 0);
        wifiDisturbIndex = intent.getIntExtra("wifi_disturb_index", 0);
        optimalChannel = intent.getIntExtra("wifi_disturb_optimalchannel", 0);
        pingDelay = intent.getIntExtra("pingdelay", 0);
        pingLost = intent.getIntExtra("pinglost", 0);
        pingJitter = intent.getIntExtra("pingdoudong", 0);
        ssid = intent.getStringExtra("ssid");
        password = intent.getStringExtra("password");
        isEthernet = intent.getBooleanExtra("isethernet", false);
        messageView = (TextView)findViewById(ViewIds.messageText);
        titleView = (TextView)findViewById(ViewIds.titleText);
        layoutOne = (LinearLayout)findViewById(ViewIds.layoutOne);
        layoutTwo = (LinearLayout)findViewById(ViewIds.layoutTwo);


        // Checked first, so Wi-Fi interference and ping values are ignored for wired connections.
        if (isEthernet) {
            CounterStore.getInstance().incrementCounter(1026);
            messageView.setText("网络传输质量较差,建议进行修复");
            Button confirmBtn = (Button)findViewById(ViewIds.confirmButton);
            confirmBtn.setBackgroundResource(DrawableIds.dialogButton);
            confirmBtn.setText("修复");
            confirmBtn.setOnClickListener(new RebootClickListener(this));
            confirmBtn.setVisibility(View.VISIBLE);
            Button cancelBtn = (Button)findViewById(ViewIds.cancelButton);
            cancelBtn.setBackgroundResource(DrawableIds.dialogButton);
            cancelBtn.setText("取消");
            cancelBtn.setOnClickListener(new CancelClickListener(this));
            cancelBtn.setVisibility(View.VISIBLE);
        } else {
            // Strictly greater than 3: an index of 4 shows the optimise prompt, while 3 falls
            // through to the ping checks.
            if (wifiDisturbIndex > 3) {
                CounterStore.getInstance().incrementCounter(1027);
                messageView.setText("wifi信号干扰较大，建议优化信号");
                Button confirmBtn = (Button)findViewById(ViewIds.confirmButton);
                confirmBtn.setBackgroundResource(DrawableIds.dialogButton);
                confirmBtn.setText("优化");
                confirmBtn.setOnClickListener(new ChannelOptimizeListener(this));
                confirmBtn.setVisibility(View.VISIBLE);
                Button cancelBtn = (Button)findViewById(ViewIds.cancelButton);
                cancelBtn.setBackgroundResource(DrawableIds.dialogButton);
                cancelBtn.setText("取消");
                cancelBtn.setOnClickListener(new CloseClickListener(this));
                cancelBtn.setVisibility(View.VISIBLE);
            } else {
                // All three limits must be exceeded together. For example, delay 500, loss 20 and
                // jitter 50 does not qualify and falls to the bandwidth and signal checks.
                if (pingDelay > 400 && pingLost > 10 && pingJitter > 100) {
                    CounterStore.getInstance().incrementCounter(1028);
                    messageView.setText("网络传输质量较差,建议进行修复");
                    Button confirmBtn = (Button)findViewById(ViewIds.confirmButton);
                    confirmBtn.setBackgroundResource(DrawableIds.dialogButton);
                    confirmBtn.setText("修复");
                    confirmBtn.setOnClickListener(new RestartClickListener(this));
                    confirmBtn.setVisibility(View.VISIBLE);
                    Button cancelBtn = (Button)findViewById(ViewIds.cancelButton);
                    cancelBtn.setBackgroundResource(DrawableIds.dialogButton);
                    cancelBtn.setText("取消");
                    cancelBtn.setOnClickListener(new CloseClickListener(this));
                    cancelBtn.setVisibility(View.VISIBLE);
                } else {
                    String msg = null;
                    // Example: speed 80.0 with signal 2 builds the bandwidth message containing
                    // 80.0, followed by the weak-signal text after a semicolon.
                    if (speed < 100) {
                        CounterStore.getInstance().incrementCounter(1026);
                        msg = "当前最大可用带宽为" + speed + ",影响视频通话体验";
                    }
                    if (wifiSignal < 3) {
                        if (msg == null)
                            msg = "wifi信号较弱";
                        else
                            msg += ";wifi信号较弱";
                    }
                    // When neither bandwidth nor signal is low, msg stays null, the message text
                    // is left unset and no button becomes visible.
                    if (msg != null) {
                        messageView.setText(msg);
                        Button dismissBtn = (Button)findViewById(ViewIds.cancelButton);
                        dismissBtn.setBackgroundResource(DrawableIds.dialogButton);
                        dismissBtn.setText("知道了");
                        dismissBtn.setOnClickListener(new ExitClickListener(this));
                        dismissBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}

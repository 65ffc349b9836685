package com.obvivio.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.ucs.ui.login.LoginActivity;
import com.talletia.ucs.ui.main.FriendMainActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of starting activities and services, as Android does it: each activity that the top one starts is
 * created and shown, one that finishes is destroyed and its result handed back to the activity that asked for it;
 * each service that the app starts is created and given its start command.
 */
public final class AppHost {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    public AppHost start(Class<? extends Activity> launcher, Intent intent) {
        stack.add(withFocus(Robolectric.buildActivity(launcher, intent).setup()));
        requestCodes.add(-1);
        return settle();
    }

    /**
     * Runs the app for the given time of its clock, in steps that let the other threads (the stand-ins' answers)
     * come in, and follows the activities and services started meanwhile.
     */
    public AppHost run(Duration time) {
        for (long ms = 0; ms < time.toMillis(); ms += 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            settle();
            pause(20);
        }
        return this;
    }

    /** Runs the app until the condition holds, at most 30 s. */
    public boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            run(Duration.ofMillis(200));
            pause(50);
        }
        return true;
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @SuppressWarnings("unchecked")
    public AppHost settle() {
        startServices();
        boolean changed = true;
        while (changed && !stack.isEmpty()) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = top();
            ShadowActivity shadow = shadowOf(top);
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() == null) {
                // An implicit intent (a browser, the package installer) leaves the app: nothing to show here.
                changed = true;
            } else if (next != null) {
                Intent intent = next.intent;
                try {
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
                            intent.getComponent().getClassName());
                    if (top.isFinishing()) {
                        pop();
                    } else {
                        // the activity under the new one pauses, and resumes when the new one is gone
                        stack.get(stack.size() - 1).pause();
                    }
                    stack.add(withFocus(Robolectric.buildActivity(cls, copy(intent)).setup()));
                    requestCodes.add(next.requestCode);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                changed = true;
            } else if (top.isFinishing() && stack.size() > 1) {
                int requestCode = requestCodes.get(requestCodes.size() - 1);
                int resultCode = shadow.getResultCode();
                Intent data = shadow.getResultIntent() == null ? null : copy(shadow.getResultIntent());
                Intent request = top.getIntent();
                pop();
                if (requestCode >= 0) {
                    shadowOf(top()).receiveResult(request, resultCode, data);
                }
                stack.get(stack.size() - 1).resume();
                changed = true;
            }
        }
        reportTopActivity();
        return this;
    }

    /** The activity's getCurrentFocus reports the focused view of its window, as on Android. */
    private static <T extends Activity> ActivityController<T> withFocus(ActivityController<T> controller) {
        Activity activity = controller.get();
        shadowOf(activity).setCurrentFocus(activity.getWindow().getCurrentFocus());
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(
                (oldFocus, newFocus) -> shadowOf(activity).setCurrentFocus(newFocus));
        return controller;
    }

    /** Android's running task names the activity on top (SystemUtil.getTopActivity reads it). */
    private void reportTopActivity() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = stack.isEmpty() ? null : top().getComponentName();
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(stack.isEmpty() ? new ArrayList<>() : Collections.singletonList(task));
    }

    /** The copy that the receiver gets: Android passes an intent and its extras through a parcel. */
    private static Intent copy(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @SuppressWarnings("unchecked")
    private void startServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            try {
                if (controller == null) {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent)
                            .create();
                    services.put(name, controller);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
    }

    private void pop() {
        stack.remove(stack.size() - 1).pause().stop().destroy();
        requestCodes.remove(requestCodes.size() - 1);
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** On the login screen on top: types the account and the password, as a user does, and presses "log in". */
    public AppHost logIn(String account, String password) {
        EditText accountField = top().findViewById(R.id.tv_login_username);
        accountField.requestFocus();
        accountField.setText(account);
        EditText passwordField = top().findViewById(R.id.tv_login_psswrod);
        passwordField.requestFocus();
        passwordField.setText(password);
        top().findViewById(R.id.tv_im_login_btn).performClick();
        return this;
    }

    /** Starts the login screen, logs in there and waits for the home screen. */
    public static AppHost logInToHomeScreen(String account, String password) {
        AppHost host = new AppHost().start(LoginActivity.class, null).logIn(account, password);
        if (!host.waitFor(() -> host.top() instanceof FriendMainActivity)) {
            throw new AssertionError("no home screen after logging in as " + account);
        }
        return host;
    }

    /** The app's network: Wi-Fi connected, or none; the app hears of it as Android tells it. */
    public static void setNetwork(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED)
                : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The text of the last toast (the app's toasts show their text in a view of their own), or null. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** The texts that the top screen shows. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        collect(top().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}

package com.obvivio.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's part of starting activities, as Android does it: each activity that the top one starts is created and
 * shown, one that finishes is destroyed and its result handed back to the activity that asked for it.
 */
public final class AppHost {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();

    public AppHost start(Class<? extends Activity> launcher, Intent intent) {
        stack.add(Robolectric.buildActivity(launcher, intent).setup());
        requestCodes.add(-1);
        return settle();
    }

    /** Runs the main looper for the given time and follows the activities started and finished meanwhile. */
    public AppHost run(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        return settle();
    }

    @SuppressWarnings("unchecked")
    public AppHost settle() {
        boolean changed = true;
        while (changed && !stack.isEmpty()) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = top();
            ShadowActivity shadow = shadowOf(top);
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null) {
                Intent intent = next.intent;
                try {
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
                            intent.getComponent().getClassName());
                    if (top.isFinishing()) {
                        pop();
                    }
                    stack.add(Robolectric.buildActivity(cls, intent).setup());
                    requestCodes.add(next.requestCode);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                changed = true;
            } else if (top.isFinishing() && stack.size() > 1) {
                int requestCode = requestCodes.get(requestCodes.size() - 1);
                int resultCode = shadow.getResultCode();
                Intent data = shadow.getResultIntent();
                Intent request = top.getIntent();
                pop();
                if (requestCode >= 0) {
                    shadowOf(top()).receiveResult(request, resultCode, data);
                }
                changed = true;
            }
        }
        return this;
    }

    private void pop() {
        stack.remove(stack.size() - 1).pause().stop().destroy();
        requestCodes.remove(requestCodes.size() - 1);
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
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

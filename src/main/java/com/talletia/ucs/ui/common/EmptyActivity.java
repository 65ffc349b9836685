package com.talletia.ucs.ui.common;

import android.app.Activity;
import android.os.Bundle;

/**
 * Target of the "calling" notification: it only brings the running task to the front and closes
 * itself, so the call screen stays as it is.
 */
public class EmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

package com.talletia.ucs.ui.common;

import android.app.Activity;

/**
 * Base class of the client's activities.
 */
public class UcsActivity extends Activity {
}

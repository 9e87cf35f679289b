package com.torsatro.qcfx.sdk.base;

import android.app.Activity;

/**
 * The Activity that the SDK's MVP activities and BaseFragment's host extend.
 */
public class BaseActivity extends Activity {
}

/* Stand-in for the Umeng SDK (not served): statistics and sharing do nothing here, and no share app is installed. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}

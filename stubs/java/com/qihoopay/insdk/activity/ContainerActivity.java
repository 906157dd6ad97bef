/* Stand-in for the 360 pay SDK: the SDK's payment screen; the pay intent names it, nothing here starts it. */
package com.qihoopay.insdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}

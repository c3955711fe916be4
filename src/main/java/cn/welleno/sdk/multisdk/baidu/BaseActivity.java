package cn.welleno.sdk.multisdk.baidu;

import android.app.Activity;

/**
 * 百度渠道适配类的基类
 */
public class BaseActivity extends Activity {
}

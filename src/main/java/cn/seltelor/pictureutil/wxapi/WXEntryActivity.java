package cn.seltelor.pictureutil.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 主要功能:微信回调页面
 *
 */
public class WXEntryActivity extends WXCallbackActivity {

}

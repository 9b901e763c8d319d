package cn.seltelor.pictureutil.ddshare;

import com.umeng.socialize.media.DingCallBack;

/**
 * 主要功能:钉钉回调页面
 *
 */
public class DDShareActivity extends DingCallBack {

}

/*
 * Supplies shared behaviour for the app's activities. It declares abstract initLayout and initData
 * hooks and manages one lazily created loading dialog. It also provides toasts, confirm dialogs,
 * runtime permission requests, banner ads in the adContent layout and a font scale pinned to 1.
 * The privacy-policy dialog drives the first-launch sequence: confirming stores isFirst=false and
 * opens the permission statement, whose button requests storage and camera permissions, and it
 * also initializes the SDK and the ad helper; rejecting finishes the activity. onDestroy closes
 * the loading dialog and then asks the ad display singleton to release its resources.
 */
package app.ui.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.constants.ChannelConfig;
import app.urls.UrlConfig;

import app.sdk.AdHelper;
import app.sdk.AppInitializer;
import app.utils.PreferenceUtils;
import cn.seltelor.ad.widgets.LoadingDialog;

import cn.seltelor.ad.interfaces.Callback;
import cn.seltelor.ad.interfaces.ShowInterface;
import cn.seltelor.ad.lianmeng.CommonShowImpl;
import cn.seltelor.ad.models.GuanggaoweiModel;
import cn.seltelor.pictureutil.MainApplication;
import cn.seltelor.pictureutil.R;
import cn.seltelor.pictureutil.activitys.WebActivity;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

/**
 * 基本的Activity，封装了一些常用的方法和共性参数
 */
public abstract class BaseActivity extends AppCompatActivity {
    /*当前Activity的类名*/
    public String className = this.getClass().getName();
    /*进度对话框*/
    private LoadingDialog progressDialog = null;

    /**
     * 显示权限说明
     */
    private void showPermissionStatement() {
        // The dialog is not cancelable, so the user can leave it only through its single button,
        // and that button leads straight into the permission request.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.permission_statement);
        alertDialog.setMessage(R.string.permission_statement_tip);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The request starts after the dialog is dismissed; on API levels below M it does
                // nothing.
                requestStorageAndCameraPermissions();
            }
        });
        alertDialog.create().show();
    }

    /**
     * 初始化布局
     */
    public abstract void initLayout();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * Clearing the field after dismissing lets the next showLoadingMessage build a fresh dialog
     * with a new message; with no dialog open this method does nothing.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Returns the permissions not yet granted, in input order, or null rather than an empty array
     * when the input is null or empty or every permission is granted. For example,
     * {WRITE_EXTERNAL_STORAGE, CAMERA} with only storage granted gives {CAMERA}.
     * checkSelfPermission needs API 23, so callers check SDK_INT first.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public String[] filterUngrantedPermissions(Activity activity, String[] permissions) {
        String[] results = null;
        List<String> ungrantedList = new ArrayList<>();
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    ungrantedList.add(permission);
                }
            }
        }
        if (ungrantedList.size() > 0) {
            results = new String[ungrantedList.size()];
            for (int i = 0; i < ungrantedList.size(); i++) {
                results[i] = ungrantedList.get(i);
            }
        }
        return results;
    }

    /**
     * Every resource lookup passes through here, so forcing fontScale to 1 keeps text sizes
     * independent of the system font-size setting; a device scale of 1.3, for example, is
     * rewritten to 1 before the resources are returned.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // 将字体缩放固定为1
        if (res != null) {
            try {
                if (res.getConfiguration().fontScale != 1) {
                    Configuration config = res.getConfiguration();
                    if (config != null) {
                        if (config.fontScale != 1) {
                            config.fontScale = 1;
                            res.updateConfiguration(config, res.getDisplayMetrics());
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while rewriting the scale is only logged, and the resources are
                // still returned.
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * Requires a view with id adContent in the current layout, because the result of findViewById
     * is used without a null check.
     */
    public void removeAdViews() {
        LinearLayout layout = findViewById(R.id.adContent);
        layout.removeAllViews();
    }

    /**
     * 请求读写内存和照相权限
     */
    public void requestStorageAndCameraPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = filterUngrantedPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
            if (permissions != null && permissions.length > 0) {
                // 100 is the request code under which this permission request is made.
                PermissionGen.needPermission(this, 100, permissions);
            }
        }
    }

    /**
     * 展示带有确定和取消按钮的对话框
     */
    public AlertDialog showAlertDialog(int titleId, int messageId,
                                       int positiveTextId,
                                       int negativeTextId,
                                       DialogInterface.OnClickListener positiveListener,
                                       DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(BaseActivity.this);
        // A title or button id of 0 or below leaves that element out, while the message id is
        // always applied.
        if (titleId > 0) {
            alertDialog.setTitle(titleId);
        }
        alertDialog.setMessage(messageId);
        alertDialog.setCancelable(true);
        if (positiveTextId > 0) {
            alertDialog.setPositiveButton(positiveTextId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A null listener makes the button simply dismiss the dialog, and the negative
                    // button follows the same rule.
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
        if (negativeTextId > 0) {
            alertDialog.setNegativeButton(negativeTextId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
        // The dialog is returned already showing, so callers can keep it and dismiss it
        // themselves.
        AlertDialog dialog = alertDialog.create();
        dialog.show();
        return dialog;
    }

    /**
     * 加载横幅广告
     */
    public void loadBannerAd(boolean useAlternateAd) {
        // adEnabled is a mutable global; while it is false, no banner is requested at all.
        if (!ChannelConfig.adEnabled) {
            System.err.println("showAd is false");
            return;
        }
        LinearLayout adContent = findViewById(R.id.adContent);
        // When no banner entry is configured, a default "穿山甲" model with the standard banner
        // ids is used instead.
        GuanggaoweiModel guanggaoweiModel = CommonShowImpl.getInstance().getGuanggaoweiByQuanzhong(CommonShowImpl.TYPE_BANNER, null);
        if (guanggaoweiModel == null) {
            guanggaoweiModel = new GuanggaoweiModel();
            guanggaoweiModel.id = "YOUR_BANNER_AD_ID";
            guanggaoweiModel.gglmname = "穿山甲";
            guanggaoweiModel.type = CommonShowImpl.TYPE_BANNER;
            guanggaoweiModel.arg1 = "YOUR_BANNER_CODE_ID";
        }
        // Every model starts at 320x50; below, only a model whose network name matches the
        // fallback's gets its id, arg1 and size overwritten.
        guanggaoweiModel.width = 320;
        guanggaoweiModel.height = 50;

        // With useAlternateAd set, that network gets the larger 300x75 placement ids. Otherwise
        // the standard 320x50 ids are reapplied, which also replaces any ids a weighted model
        // carried for that network. Models from other networks keep their own id and arg1 at
        // 320x50.
        if (useAlternateAd) {
            if (guanggaoweiModel.gglmname != null) {
                if (guanggaoweiModel.gglmname.equals("穿山甲")) {
                    guanggaoweiModel.id = "YOUR_LARGE_BANNER_AD_ID";
                    guanggaoweiModel.width = 300;
                    guanggaoweiModel.height = 75;
                    guanggaoweiModel.arg1 = "YOUR_LARGE_BANNER_CODE_ID";
                }
            }
        } else {
            if (guanggaoweiModel.gglmname != null) {
                if (guanggaoweiModel.gglmname.equals("穿山甲")) {
                    guanggaoweiModel.id = "YOUR_BANNER_AD_ID";
                    guanggaoweiModel.width = 320;
                    guanggaoweiModel.height = 50;
                    guanggaoweiModel.arg1 = "YOUR_BANNER_CODE_ID";
                }
            }
        }
        // Only onStart and onCached log anything; errors, shows, clicks and closes are ignored, so
        // a failed banner is neither retried nor hidden here.
        CommonShowImpl.getInstance().showBanner(BaseActivity.this, guanggaoweiModel, adContent, new Callback() {
            @Override
            public void onStart(GuanggaoweiModel guanggaoweiModel, int lianmengCode, String message) {
                System.out.println("onStart");
            }

            @Override
            public void onError(GuanggaoweiModel guanggaoweiModel, int lianmengCode, String message) {
            }

            @Override
            public void onShow(GuanggaoweiModel guanggaoweiModel, int lianmengCode, String message) {
            }

            @Override
            public void onClick(GuanggaoweiModel guanggaoweiModel, int lianmengCode, String message) {
            }

            @Override
            public void onClose(GuanggaoweiModel guanggaoweiModel, int lianmengCode, String message) {
            }

            @Override
            public void onCached(ShowInterface showInterface, GuanggaoweiModel guanggaoweiModel, int lianmengCode, String message) {
                System.out.println("onCached");
            }

            @Override
            public void onComplete(GuanggaoweiModel guanggaoweiModel, int lianmengCode, String message) {
            }

            @Override
            public void onRewardVerify(GuanggaoweiModel guanggaoweiModel, int lianmengCode, String message, boolean rewardVerify, int rewardAmount, String rewardName) {
            }
        });
    }

    public void showLoading() {
        showLoadingMessage(null);
    }

    /**
     * The message is applied only when the dialog is first created. If a dialog already exists, it
     * is shown again with its earlier text, and a null or empty message leaves the dialog's
     * default text.
     */
    public void showLoadingMessage(String message) {
        if (progressDialog == null) {
            progressDialog = LoadingDialog.createDialog(this);
            if (!TextUtils.isEmpty(message)) {
                progressDialog.setMessage(message);
            }
            // The cancel listener is empty, so cancelling closes the dialog but keeps the
            // reference, and a later call shows that same dialog again.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                }
            });
        }
        progressDialog.show();
    }

    /**
     * 当配置改变时调用
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The new configuration's font scale is corrected through getResources before the
        // superclass handles the change.
        if (newConfig.fontScale != 1) {// getResources()会把字体缩放重置为1
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 当Activity创建时调用
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 当Activity销毁前调用
     */
    @Override
    public void onDestroy() {
        // The loading dialog is dismissed before the window is torn down; the ad singleton is then
        // given the application context to release its resources.
        dismissProgress();
        super.onDestroy();
        CommonShowImpl.getInstance().onDestry(getApplicationContext());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button finishes the activity, and the event is still passed on to the
        // superclass.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 功能Toast提示
     */
    public void showToastResId(int msgId) {
        // Ids of 0 or below are ignored, just as showToastMessage skips null or empty strings.
        if (msgId > 0) {
            Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToastMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示隐私政策
     */
    public void showPrivacyPolicy() {
        AlertDialog.Builder yszc = new AlertDialog.Builder(this);
        yszc.setTitle(R.string.privacy_policy);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_yinsizhengce, null);
        TextView tvYinsiZhengce = view.findViewById(R.id.privacy_policy_tip);
        // The tip text is rendered from HTML, and a tap anywhere on it opens WebActivity with the
        // policy title and UrlConfig.postsUrl.
        tvYinsiZhengce.setText(Html.fromHtml(getString(R.string.privacy_policy_tip)));
        tvYinsiZhengce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(BaseActivity.this, WebActivity.class);
                    intent.putExtra("title", getString(R.string.privacy_policy));
                    intent.putExtra("url", UrlConfig.postsUrl);
                    startActivity(intent);
                } catch (Exception e) {
                    // If the page cannot be launched, the exception is only logged and the dialog
                    // stays open.
                    e.printStackTrace();
                }
            }
        });
        yszc.setView(view);
        // The dialog is not cancelable, so the user must either confirm or reject.
        yszc.setCancelable(false);
        yszc.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming saves isFirst=false in the default SharedPreferences, then shows the
                // permission statement and initializes the SDK. It initializes the ad helper last,
                // with the host stored under "geekappad_host" or an empty string when none is
                // stored.
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                sp.edit().putBoolean("isFirst", false).apply();
                dialog.dismiss();
                showPermissionStatement();
                AppInitializer.init(getApplicationContext(), MainApplication.isTestMode());
                AdHelper.init(getApplication(), PreferenceUtils.getString(getApplicationContext(),
                        "geekappad_host", ""));
                AdHelper.start();
            }
        });
        yszc.setNegativeButton(R.string.reject, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Rejecting closes this activity without saving any choice, so the dialog's
                // confirm path has not run.
                finish();
            }
        });
        yszc.create().show();
    }
}

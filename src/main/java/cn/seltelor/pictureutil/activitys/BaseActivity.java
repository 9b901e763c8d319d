/*
 * Base class for the app's activities, giving subclasses a reusable loading dialog, toast and
 * alert helpers, back-arrow handling and a first-run consent flow. The loading dialog lives in one
 * field: showProgressDialog creates it lazily, and dismissProgressDialog clears it, which
 * onDestroy also calls. The consent flow is a chain of dialogs. Confirming showYinsizhengze stores
 * isFirst=false and opens showQuanxian, whose button calls needPermissions. needPermissions asks
 * findDeniedPermissions which storage and camera permissions are missing and requests only those
 * through PermissionGen.
 */
package cn.seltelor.pictureutil.activitys;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.seltelor.api.Urls;
import cn.seltelor.pictureutil.R;
import cn.seltelor.ad.widgets.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Holds the fully qualified name of the runtime subclass, not of BaseActivity, because
     * getClass() is evaluated per instance.
     */
    public String TAG = this.getClass().getName();
    /**
     * Null means no dialog is held, so the next show call builds a fresh one.
     */
    private LoadingDialog progressDialog = null;



    /**
     * 显示加载中弹出框
     */
    public void showProgressDialog() {
        showProgressDialog(null);
    }

    /**
     * 显示加载中弹出框
     *
     */
    public void showProgressDialog(String content) {
        // The message is applied only when the dialog is built here. While one is held, later
        // calls re-show it with its first message and ignore content.
        if (progressDialog == null) {
            progressDialog = LoadingDialog.createDialog(this);
            if (!TextUtils.isEmpty(content)) {
                progressDialog.setMessage(content);
            }
            // Cancelling runs no code here, so the field still holds the dialog and the next show
            // call re-shows the same instance.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }
        progressDialog.show();
    }


    /**
     * dismiss progressDialog
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field lets a later show call build a new dialog, so a new message can
            // take effect.
            progressDialog = null;
        }
    }





    /**
     * Toast提示
     *
     * @param resId
     */
    public void showToastMsg(int resId) {
        // Resource ids are positive, so 0 or a negative value means no message and nothing is
        // shown; null or empty text is skipped the same way.
        if (resId > 0) {
            Toast toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public void showToastMsg(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * 显示弹出框
     *
     * @param title
     * @param content
     * @param button1
     * @param button2
     * @param onClick1
     * @param onClick2
     * @return
     */
    public AlertDialog showAlertDialog(int title, int content,
                                       int button1,
                                       int button2,
                                       final DialogInterface.OnClickListener onClick1,
                                       final DialogInterface.OnClickListener onClick2) {
        // A title or button id of 0 or less leaves that part out, but the message is always set.
        // Each button wraps its callback so that a null callback falls back to dismissing the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (title > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(content);
        builder.setCancelable(true);
        if (button1 > 0) {
            builder.setPositiveButton(button1,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (onClick1 != null) {
                                onClick1.onClick(dialog, which);
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
        }

        if (button2 > 0) {
            builder.setNegativeButton(button2,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (onClick2 != null) {
                                onClick2.onClick(dialog, which);
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
        }
        // The dialog is shown before it is returned, so callers get a live dialog they can dismiss
        // or adjust.
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;

    }

    @Override
    public void onDestroy() {
        // The progress dialog is dismissed before super.onDestroy so it is not left attached to
        // the finishing activity.
        dismissProgressDialog();
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home/up arrow closes this screen, but the event is still passed to super and its
            // result returned.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Every subclass must implement these; nothing in this class calls them.
     */
    public abstract void findViews();

    public abstract void setListener();


    /**
     * 隐私政策
     */
    public void showYinsizhengze() {
        // The dialog is not cancelable, so the user must choose: confirm continues to the
        // permission explanation, and reject finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.privacy_policy);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_yinsizhengce,null);
        TextView tv = view.findViewById(R.id.privacy_policy_tip);
        // The tip string is rendered as HTML, and tapping the text opens Urls.privacy_policy with
        // an ACTION_VIEW intent. If no app can take the intent, the exception is only printed.
        tv.setText(Html.fromHtml(getString(R.string.privacy_policy_tip)));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(Urls.privacy_policy);
                    intent.setData(content_url);
                    startActivity(intent);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setView(view);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                preferences.edit().putBoolean("isFirst",false).apply();
                dialog.dismiss();
                showQuanxian();

            }
        });
        builder.setNegativeButton(R.string.reject, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }


    /**
     * This single-button, non-cancelable dialog is the only way on to needPermissions.
     */
    private void showQuanxian() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.permission_statement);
        builder.setMessage(R.string.permission_statement_tip);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                needPermissions();
            }
        });
        builder.create().show();
    }

    /**
     * 检查权限
     * @param activity
     * @param permissions
     */
    @TargetApi(23)
    public String[] findDeniedPermissions(Activity activity, String[] permissions) {
        // Collects the given permissions the activity does not hold, in input order. It returns
        // null, not an empty array, when the input is null or empty or when everything is granted.
        // For example, with storage granted and camera denied it returns just the camera
        // permission.
        List<String> mPermissionList = new ArrayList<>();

        if (permissions != null && permissions.length>0) {
            for (String permission : permissions) {
                // checkSelfPermission on Activity exists from API 23, hence @TargetApi, so callers
                // must guard the SDK level as needPermissions does.
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);
                }
            }
        }

        if(mPermissionList.size() <= 0){
            return null;
        }

        String[] denyPermission = new String[mPermissionList.size()];
        for(int count =0; count < mPermissionList.size(); count++){
            denyPermission[count] = mPermissionList.get(count);
        }
        return denyPermission;
    }

    /**
     * 6.0及以上系统申请尚未授予的权限
     */
    public void needPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  // 只有6.0或6.0以上版本才需要动态申请权限
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };
            String[] denyPermissions = findDeniedPermissions(this,permissions);
            // Only the missing permissions are requested, with request code 100, which result
            // handlers must match.
            if(denyPermissions != null && denyPermissions.length>0){
                PermissionGen.needPermission(this,100,
                        denyPermissions);
            }
        }
    }

}

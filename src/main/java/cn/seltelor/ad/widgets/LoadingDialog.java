/*
 * Builds a spinner-style progress dialog with a fixed loading message, which the back key can
 * dismiss but a touch outside it cannot.
 */
package cn.seltelor.ad.widgets;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {
    /**
     * Holds only the most recently created dialog, because each createDialog call overwrites it.
     */
    private static LoadingDialog progressDialog;

    public LoadingDialog(Context context) {
        super(context);
    }

    public static LoadingDialog createDialog(Context paramContext) {
        progressDialog = new LoadingDialog(paramContext);
        progressDialog.setProgressStyle(0);
        progressDialog.setMessage("加载中...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }
}

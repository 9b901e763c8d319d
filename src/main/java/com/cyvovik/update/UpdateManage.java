/*
 * Compares a server-supplied version code with the installed one, asks the user about the update,
 * downloads the APK on one background thread and hands it to the system installer. checkUpdate
 * stores its arguments in fields and shows the prompt. Confirming calls download, which either
 * opens .html/.htm links in a browser or submits saveToFile to the executor and shows a progress
 * dialog. saveToFile reports back through mHandler messages that move the progress bar, show a
 * toast or start installation. mCurrent, mTotal and isDownloadRun are shared between the worker
 * thread and the handler, and when mForceUp is set, declining or finishing the update kills the
 * process.
 */
package com.cyvovik.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import cn.seltelor.pictureutil.R;
import cn.seltelor.selfad.SystemUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 更新版本
 */
public class UpdateManage {

	private Activity mActivity;
	private int mNewVersionCode;// 新版本版本号

	private String mUpdateMsg;// 更新信息

	private String mDownloadUrl;
	/**
	 * Read by the handler when installing; static, so every caller of this class shares one value.
	 */
	public static String mSavePath;
	private Dialog mDialogProgress;//下载进度对话框
	private ProgressBar mProgressBar;//下载进度条

	/**
	 * Set by checkUpdate on each call that finds a newer version, and read by all three exit paths
	 * (install, prompt cancel, progress cancel).
	 */
	private boolean mForceUp = false;// 强制升级
	private Handler mHandler = null;
	
	private static UpdateManage mInstance;

	public static UpdateManage getInstance(){
		if(mInstance == null){
			mInstance = new UpdateManage();
		}
		return mInstance;
	}

	/**
	 * Message codes sent from saveToFile on the worker thread to mHandler.
	 */
	private final int SUCCESS = 100;
	private final int LOADING = 101;
	private final int FAILURE = 102;

	private HttpURLConnection httpUrl = null;
	/**
	 * A single thread, so submitted downloads run one after another and never overlap.
	 */
	private static ExecutorService service = Executors.newSingleThreadExecutor();
	private static Future mFuture = null;
	/**
	 * Cleared by the progress dialog's cancel button and checked before every read in saveToFile;
	 * download resets it to true so an earlier cancel does not stop a new download.
	 */
	private static boolean isDownloadRun = true;

	private UpdateManage() {
		// Handler(Callback) binds to the Looper of the thread that first calls getInstance, so
		// that call must come from a thread with a Looper, normally the main thread, for messages
		// to run there.
		mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case SUCCESS:
					try{
						// A file under /data/ is opened up (directory 755, file 644) so that the
						// installer, which runs in another process, can read it.
						if (mSavePath.toLowerCase().startsWith("/data/")) {
							File apk = new File(mSavePath);
							if (apk.exists()) {
								System.out.println("chmod dir and apk");
								String[] chmodDir = {"chmod", "755", apk.getParentFile().getAbsolutePath()};
								new ProcessBuilder(chmodDir).start();
								String[] chmodApk = {"chmod", "644", mSavePath};
								new ProcessBuilder(chmodApk).start();
							}
						}
						// From Android O, installing an APK needs the per-app unknown-sources
						// permission; without it the settings screen opens and installation is not
						// attempted on this message.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							if (!isHasInstallPermissionWithO(mActivity)) {
								startInstallPermissionSettingActivity(mActivity);
								return false;
							}
						}
						PackageUtils.installNormal(mActivity, mSavePath);
						mDialogProgress.dismiss();

						if (mForceUp) {// 如果是强制升级,直接退出
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case LOADING:
					// Percentage from byte counts, e.g. mCurrent 2,500,000 of mTotal 10,000,000
					// gives 0.25 × 100 = 25. With the default fileSize of -1 the bar is never
					// moved.
					if (mTotal > 0 && mCurrent > 0) {
						mProgressBar.setProgress((int) ((mCurrent / (double) mTotal) * 100));
					}
					break;
				case FAILURE:
					if (msg.obj != null) {
						Toast.makeText(mActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					}
					break;

				}
				return false;
			}
		});
	}

	/**
	 * 开启线程执行
	 * @return
	 */
	private boolean download(){
		// Counter restarts at zero so progress from an earlier attempt is not added to the new
		// one.
		mCurrent = 0;
		isDownloadRun = true;
		// Page links are handed to a browser instead of being downloaded; returning false stops
		// the progress dialog from appearing.
		if(mDownloadUrl!=null && (mDownloadUrl.endsWith(".html") || mDownloadUrl.endsWith(".htm"))){
			Uri uri = Uri.parse(mDownloadUrl); 
			Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
			mActivity.startActivity(intent);
			return false;
		}else{
			mFuture = service.submit(new Runnable(){
				@Override
				public void run() {
					saveToFile(mDownloadUrl,mSavePath);
				}
			});
			return true;
		}
	}
	
	@RequiresApi(api = Build.VERSION_CODES.O)
	private boolean isHasInstallPermissionWithO(Context context) {
		if (context == null) {
			return false;
		}

		return context.getPackageManager().canRequestPackageInstalls();
	}

	/**
	 * 界面显示更新提示框
	 */
	private void showUpdateMsg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(mActivity, android.R.style.Theme_Dialog));
		builder.setTitle(mActivity.getString(R.string.new_version));
		builder.setMessage(mUpdateMsg);

		// 更新
		builder.setPositiveButton(mActivity.getString(R.string.ok), new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The progress dialog is shown only when download returned true, meaning a
				// background fetch was submitted.
				dialog.dismiss();
				// 显示下载对话框
				if(download())showUpdateProgress();
			}
		});
		// 稍后更新
		builder.setNegativeButton(mActivity.getString(R.string.cancel), new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (mForceUp) {// 如果是强制升级点击取消则直接退出
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		});
		// Back cannot dismiss the prompt, so the user must press a button, and in forced mode both
		// buttons lead to a decision.
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * 进度条更新进度
	 */
	private void showUpdateProgress() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(mActivity, android.R.style.Theme_Dialog));
		builder.setTitle("更新进度");
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		mProgressBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mProgressBar.setLayoutParams(params);
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);
		builder.setView(mProgressBar);
		builder.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The worker loop sees the cleared flag before its next read and ends without
				// posting SUCCESS.
				isDownloadRun = false;
				if (mForceUp) {// 如果是强制升级点击取消则直接退出
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		});
		builder.setCancelable(false);
		mDialogProgress = builder.create();
		mDialogProgress.show();
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	private void startInstallPermissionSettingActivity(Context context) {
		if (context == null) {
			return;
		}

		Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
		((Activity) context).startActivityForResult(intent, 238942);
	}

	/**
	 * 
	 * @param activity
	 *            当前Activity
	 * @param versionCode
	 *            新版本版本号
	 * @param updateMsg
	 *            更新内容
	 * @param downloadUrl
	 *            下载地址
	 * @param savePath
	 *            APK文件下载至本地的完整保存路径
	 * @param forceUpVersionCode
	 *            强制更新版本号（当前版本号不高于此值时强制更新）
	 * @param fileSize
	 *            文件大小
	 */
	public void checkUpdate(Activity activity, int versionCode, String updateMsg, String downloadUrl, String savePath, int forceUpVersionCode, long fileSize) {
		mActivity = activity;
		mNewVersionCode = versionCode;
		mUpdateMsg = updateMsg;
		mDownloadUrl = downloadUrl;
		mSavePath = savePath;
		mTotal = fileSize;
		// Nothing is shown and no callback runs when the new or installed version code is not
		// positive.
		if (mNewVersionCode > 0) {
			int currentVersionCode = SystemUtil.getLocalVersion(activity);
			if (currentVersionCode > 0) {
				if (mNewVersionCode > currentVersionCode) {
					// E.g. installed 5, new 7, forceUpVersionCode 5: 5 >= 5, so the update is
					// forced. The default -1 never forces an update for a positive installed
					// version.
					if (forceUpVersionCode >= currentVersionCode) {// 如果当前版本号<=强制更新版本号,强制升级
						mForceUp = true;
					} else {
						mForceUp = false;
					}
					showUpdateMsg();
					if(UpdateHttpUtil.mCallback!=null)UpdateHttpUtil.mCallback.onSuccess("发现新版本", true);
				} else {
					if(UpdateHttpUtil.mCallback!=null)UpdateHttpUtil.mCallback.onSuccess("已是最新版本", false);
				}
			}
		}
	}
	
	private long mTotal = 0;  //文件大小
	private long mCurrent = 0;
	/**
	 * 将http读到的内容保存为文件
	 */
	public void saveToFile(String urlStr, String path) {
		int byteRead = 0;
		URL url = null;
		BufferedInputStream inputStream = null;
		FileOutputStream outStream = null;
		byte[] buffer = new byte[8096];
		try {
			url = new URL(urlStr);
			httpUrl = (HttpURLConnection) url.openConnection();
			httpUrl.connect();
			inputStream = new BufferedInputStream(httpUrl.getInputStream());

			File file = new File(path);
			// A file already at path whose length equals mTotal counts as a finished download and
			// goes straight to installation. Any other existing file is removed and downloaded
			// again.
			if(file.exists()){
				if(file.length()==mTotal){
					mHandler.obtainMessage(SUCCESS).sendToTarget();
					return;
				}else file.delete();
			}
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			file.createNewFile();
			outStream = new FileOutputStream(path);
			System.out.println("正在获取链接[" + urlStr + "]的内容...\n将其保存为文件[" + path + "]");
			// The flag is tested before each read, so cancelling stops after at most one more
			// 8096-byte chunk.
			while (isDownloadRun && (byteRead = inputStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, byteRead);
				mCurrent+=byteRead;
				mHandler.obtainMessage(LOADING).sendToTarget();
			}
			if(isDownloadRun)mHandler.obtainMessage(SUCCESS).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			// The toast shows only the exception's simple class name.
			mHandler.obtainMessage(FAILURE, e.getClass().getSimpleName()).sendToTarget();
		} finally {
			try {
				if (outStream != null)
					outStream.close();
				if (inputStream != null)
					inputStream.close();
				if (httpUrl != null)
					httpUrl.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

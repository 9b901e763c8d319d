/*
 * A WebView that configures itself on construction and sends its traffic down three paths.
 * Requests whose URL contains one of a fixed set of script, stylesheet or font file names are
 * answered from the app's bundled assets instead of the network. Followed http and https links
 * load inside this view, with headers from setHeader if any. Other schemes and downloads are
 * handed to external activities through ACTION_VIEW. An optional BaseActivity is told when a page
 * starts and finishes, so it can show and hide a loading indicator, and it shows a toast when a
 * link cannot be opened.
 */
package cn.seltelor.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.ui.base.BaseActivity;
import cn.seltelor.selfad.LogUtil;

import java.util.Map;

public class RDBrowserWebView extends WebView {
    public RDBrowserWebView(Context context) {
        super(context);
        initSettings();
    }
    public RDBrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }
    public RDBrowserWebView(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    /**
     * Optional host for loading and toast feedback; every use checks it for null first.
     */
    public BaseActivity baseCallback;

    /**
     * Extra request headers for in-view http(s) loads; when null, handleUrl uses the plain
     * loadUrl.
     */
    private Map<String, String> headers = null;

    public WebResourceResponse resolveAssetResponse(String url){
        WebResourceResponse response = null;
        try {
            if (url.contains("mui.min.js")) {
                response = new WebResourceResponse("application/x-javascript", "utf-8", getResources().getAssets().open("cache/js/mui.min.js"));
            } else if (url.contains("jquery-1.11.1.min.js")) {
                response = new WebResourceResponse("application/x-javascript", "utf-8", getResources().getAssets().open("cache/js/jquery-1.11.1.min.js"));
            }
            else if (url.contains("clipboard.min.js")) {
                response = new WebResourceResponse("application/x-javascript", "utf-8", getResources().getAssets().open("cache/js/clipboard.min.js"));
            }
            else if (url.contains("fp.min.js")) {
                response = new WebResourceResponse("application/x-javascript", "utf-8", getResources().getAssets().open("cache/js/fp.min.js"));
            }
            else if (url.contains("jquery.md5.js")) {
                response = new WebResourceResponse("application/x-javascript", "utf-8", getResources().getAssets().open("cache/js/jquery.md5.js"));
            }
            else if (url.contains("uuid.min.js")) {
                response = new WebResourceResponse("application/x-javascript", "utf-8", getResources().getAssets().open("cache/js/uuid.min.js"));
            } else if (url.contains("mui.min.css")) {
                response = new WebResourceResponse("text/css", "utf-8", getResources().getAssets().open("cache/css/mui.min.css"));
            } else if (url.contains("mui.ttf")) {
                response = new WebResourceResponse("application/x-font-ttf", "utf-8", getResources().getAssets().open("cache/fonts/mui.ttf"));
            } else if (url.contains("mui-icons-extra.ttf")) {
                // "mui-icons-extra.ttf" does not contain "mui.ttf", so the earlier branch does not
                // catch it.
                response = new WebResourceResponse("application/x-font-ttf", "utf-8", getResources().getAssets().open("cache/fonts/mui-icons-extra.ttf"));
            } else if (url.contains("font-awesome.css")) {
                response = new WebResourceResponse("text/css", "utf-8", getResources().getAssets().open("cache/css/font-awesome.css"));
            } else if (url.contains("fontawesome-webfont.ttf")) {
                response = new WebResourceResponse("application/x-font-ttf", "utf-8", getResources().getAssets().open("cache/fonts/fontawesome-webfont.ttf"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  response;
    }

    /**
     * The lower-cased copy is used only for the scheme test; the original URL is what gets loaded
     * or launched. Web links load in this same view, while every other scheme goes to an external
     * activity. Both the normal path and the failing path return true, so the caller treats the
     * link as consumed either way.
     */
    public boolean handleUrl(WebView view, String url){
        boolean handled = false;
        try {
            String strUrl = url.toLowerCase();
            if (strUrl.startsWith("http:") || strUrl.startsWith("https:")) {
                if(headers!=null) {
                    view.loadUrl(url, headers);
                }
                else {
                    view.loadUrl(url);
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector leaves the intent to be resolved only by its
                // action, category and data.
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setData(Uri.parse(url));
                getContext().startActivity(intent);
            }
            handled = true;
        }catch (Exception e){
            // Starting the activity throws when nothing on the device handles the scheme; the user
            // then gets a toast, if a host is attached.
            e.printStackTrace();
            if(baseCallback!=null) {
                baseCallback.showToastMessage("若链接无法打开，请尝试安装对应的APP");
            }
            handled = true;
        }
         return  handled;
    }
    /**
     * Called from every constructor, so each instance gets these settings and clients.
     */
    public void initSettings() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);//启用DOM存储
        getSettings().setSupportZoom(false);
        getSettings().setBuiltInZoomControls(false); //不显示缩放按钮
        getSettings().setUseWideViewPort(true);//支持viewport宽度
        getSettings().setAllowFileAccess(true); //允许访问文件
        getSettings().setLoadsImagesAutomatically(true); //开启自动加载图片
        getSettings().setLoadWithOverviewMode(true);
        // Downloads are not fetched here. The file URL is handed to an external viewer, and a
        // failure to start one is only logged.
        setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                //处理下载事件
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    //设置intent的Category属性
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    getContext().startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Progress and title changes are only logged.
        setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtil.info("onProgressChanged newProgress = " + newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtil.info("onReceivedTitle title = " + title);
            }
        });

        // 设置Web视图
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Paired with onPageStarted: the host's loading indicator is shown when a page
                // starts and dismissed here when it finishes.
                super.onPageFinished(view, url);
                LogUtil.info("onPageFinished url = " + url);
                try {
                    if (baseCallback != null) {
                        baseCallback.dismissProgress();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.info("onPageStarted url = " + url);
                try {
                    if (baseCallback != null) {
                        baseCallback.showLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Nullable
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // This request-based overload is the one used from API 21. Both interceptors share
                // resolveAssetResponse, and a null result passes the request on to the default
                // handling.
                String url = request.getUrl().toString();
                WebResourceResponse response = resolveAssetResponse(url);
                if(response!=null){
                    return response;
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Both overloads route the link through handleUrl, so every navigation follows the
                // same scheme rules.
                String strUrl = request.getUrl().toString();
                if(handleUrl(view, strUrl)){
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if(handleUrl(webView, url)){
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response = resolveAssetResponse(url);
                if(response!=null){
                    return response;
                }
                return super.shouldInterceptRequest(view, url);
            }
        });
    }
    /**
     * Attaching a host turns on the loading indicator and the toast for links that cannot be
     * opened.
     */
    public void setBaseActivity(BaseActivity base){
        baseCallback = base;
    }
    /**
     * Only links followed after this call carry the headers.
     */
    public void setHeader(Map<String,String> header){
        headers = header;
    }
}

/*
 * Shows one web page in a browser view under a toolbar, taking the title and address from the
 * "title" and "url" intent extras. The layout is set before initLayout looks up its views, since
 * findViewById needs it. The toolbar then becomes the action bar with an up arrow.
 */
package cn.seltelor.pictureutil.activitys;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.ui.base.BaseActivity;

import cn.seltelor.pictureutil.R;
import cn.seltelor.widgets.RDBrowserWebView;

/**
 * Shows one web page, from the extras "title" and "url".
 */
public class WebActivity extends BaseActivity {
    private Toolbar toolbar;
    private RDBrowserWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initLayout();
        initData();
    }

    @Override
    public void initLayout() {
        toolbar = findViewById(R.id.toolbar);
        webView = findViewById(R.id.webView);
    }

    @Override
    public void initData() {
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView.setBaseActivity(this);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}

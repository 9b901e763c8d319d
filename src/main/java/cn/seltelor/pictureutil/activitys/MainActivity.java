/*
 * Builds the launcher as a vertical panel with one button per TAGS entry, each labelled by the
 * TITLES entry at the same index. A tap starts FunctionActivity with that tag in the "tag" extra.
 * onCreate lays out the panel before initData fills it. When the "isFirst" preference is absent or
 * true, it then shows the privacy policy.
 */
package cn.seltelor.pictureutil.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.ui.base.BaseActivity;

import cn.seltelor.pictureutil.R;

/**
 * The launcher: one button per tool, each opening FunctionActivity with the tool's tag. The first
 * launch asks for consent to the privacy policy first.
 */
public class MainActivity extends BaseActivity {
    /**
     * TAGS and TITLES are parallel arrays and must keep the same length and order, because
     * initData indexes TITLES by each TAGS position.
     */
    private static final String[] TAGS = {"jiancai", "xuanzhuan", "quse", "yasuo", "tuxiang_tiaozheng", "lvjing", "tuya"};
    private static final int[] TITLES = {R.string.jiancai, R.string.xuanzhuan, R.string.quse, R.string.yasuo,
            R.string.tuxiang_tiaozheng, R.string.lvjing, R.string.tuya};

    private LinearLayout buttonPanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        initData();
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isFirst", true)) {
            showPrivacyPolicy();
        }
    }

    @Override
    public void initLayout() {
        buttonPanel = new LinearLayout(this);
        buttonPanel.setOrientation(LinearLayout.VERTICAL);
        setContentView(buttonPanel);
    }

    @Override
    public void initData() {
        for (int i = 0; i < TAGS.length; i++) {
            // Copying the tag into a final local lets each click listener capture its own
            // iteration's tag.
            final String tag = TAGS[i];
            Button button = new Button(this);
            button.setText(TITLES[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(MainActivity.this, FunctionActivity.class).putExtra("tag", tag));
                }
            });
            buttonPanel.addView(button);
        }
    }
}

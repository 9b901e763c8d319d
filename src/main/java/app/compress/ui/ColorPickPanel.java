/*
 * Builds the color-pick page: an open button plus an inflated layout added directly to the main
 * toolbar, not shown as a popup. The MagnifierImageView found in toolbar reports each picked color
 * through its callback. The callback stores the upper-cased string in color and shows it in the
 * text view, and tapping that text copies it to the clipboard. getColor returns the last picked
 * value, or the empty string before any pick.
 */
package app.compress.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.compress.ui.listener.OpenClickListener;

import app.compress.page.FunctionPage;
import app.compress.util.ToolButtons;

import cn.seltelor.pictureutil.R;
import cn.seltelor.pictureutil.activitys.FunctionActivity;
import cn.seltelor.widgets.MagnifierImageView;

public class ColorPickPanel implements FunctionPage {
    /**
     * Written only by the magnifier callback.
     */
    public String color = "";

    @Override
    public void build(final FunctionActivity activity, ViewGroup toolbar, ViewGroup toolbarSub, ViewGroup parent, ViewGroup attachView, ViewGroup toolbarMain) {
        toolbarMain.removeAllViews();
        View mainTool;
        mainTool = ToolButtons.create(activity, R.drawable.ic_open, R.string.open);
        toolbarMain.addView(mainTool);
        mainTool.setOnClickListener(new OpenClickListener(activity));


        final View layout = LayoutInflater.from(activity).inflate(R.layout.layout_quse, null);
        toolbarMain.addView(layout);
        final TextView colorTV = layout.findViewById(R.id.color);
        colorTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text, as before any pick, copies nothing and shows no toast. Any exception
                // from the clipboard service is printed and swallowed.
                try {
                    String text = colorTV.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("color", text);
                        cm.setPrimaryClip(mClipData);
                        Toast.makeText(activity, R.string.copy_success, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Looked up in toolbar, so a view with this id must already be there when build runs.
        MagnifierImageView imageView = toolbar.findViewById(R.id.imageView);
        imageView.setCallback(new MagnifierImageView.ColorCallback() {
            @Override
            public void onColorPicked(String color) {
                // Stored upper-cased so the field and the displayed text always match.
                ColorPickPanel.this.color = color.toUpperCase();
                colorTV.setText(ColorPickPanel.this.color);
            }
        });

    }

    public String getColor() {
        return color;
    }

}

/*
 * Sets up colour picking: an open button using OpenClick, plus a text view in the top bar that
 * shows each colour reported by the MagnifierImageView in main_view. Tapping the text copies it to
 * the clipboard.
 */
package cn.seltelor.pictureutil.impls;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.seltelor.pictureutil.R;
import cn.seltelor.pictureutil.activitys.FunctionActivity;
import cn.seltelor.pictureutil.impls.clicks.OpenClick;
import cn.seltelor.pictureutil.interfaces.PictureUtilInterface;
import cn.seltelor.pictureutil.utils.ViewUtil;
import cn.seltelor.widgets.MagnifierImageView;

/**
 * 取色
 */
public class Quse implements PictureUtilInterface {

    @Override
    public void impl(final FunctionActivity activity, ViewGroup main_view, ViewGroup left_bar, ViewGroup right_bar, ViewGroup bottom_view, ViewGroup top_bar) {
        // 打开
        View open_view =  ViewUtil.getView(activity, R.drawable.ic_open, R.string.open);
        top_bar.addView(open_view);
        open_view.setOnClickListener(new OpenClick(activity));



        View layout_quse  = LayoutInflater.from(activity).inflate(R.layout.layout_quse,null);
        top_bar.addView(layout_quse);
        final TextView colorTv = layout_quse.findViewById(R.id.color);
        colorTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text is not copied. The clip is labelled "color", and any exception while
                // copying is only printed, so a failed copy shows no toast.
                try {
                    String text = colorTv.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("color",text);
                        clipboard.setPrimaryClip(clip); // 将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
                        Toast.makeText(activity,R.string.copy_success,Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // main_view must already hold a MagnifierImageView with id imageView; otherwise
        // setCallback is called on null.
        MagnifierImageView magnifierImageView = main_view.findViewById(R.id.imageView);
        magnifierImageView.setCallback(new MagnifierImageView.Callback() {
            @Override
            public void callback(String color) {
                // Each reported colour is upper-cased before display, so the copied text is
                // upper-case too.
                colorTv.setText(color.toUpperCase());
            }
        });
    }


}

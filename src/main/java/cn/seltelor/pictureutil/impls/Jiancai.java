/*
 * Fills the top bar with three buttons: one opens an image through OpenClick, one shows a popup
 * where the user types a ratio, and one saves through SaveClick. The popup layout is inflated
 * once, so its two fields keep their text between openings. Its confirm button builds a parameter
 * map and hands it to activity.openSelectPic. Both confirm and cancel close the shared
 * PopupWindowManager popup.
 */
package cn.seltelor.pictureutil.impls;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.seltelor.pictureutil.R;
import cn.seltelor.pictureutil.activitys.FunctionActivity;
import cn.seltelor.pictureutil.impls.clicks.OpenClick;
import cn.seltelor.pictureutil.impls.clicks.SaveClick;
import cn.seltelor.pictureutil.interfaces.PictureUtilInterface;
import cn.seltelor.pictureutil.utils.ViewUtil;
import cn.seltelor.widgets.PopupWindowManager;

import java.util.HashMap;

/**
 * 裁剪图片
 */
public class Jiancai implements PictureUtilInterface {

    private FunctionActivity activity;
    @Override
    public void impl(final FunctionActivity activity, ViewGroup main_view, ViewGroup left_bar, ViewGroup right_bar, final ViewGroup bottom_view, ViewGroup top_bar) {
        this.activity = activity;

        View open_view =  ViewUtil.getView(activity, R.drawable.ic_jiancai_ziyou, R.string.jiancai_ziyou);
        top_bar.addView(open_view);
        open_view.setOnClickListener(new OpenClick(activity));




        final View layout_jiancai  = LayoutInflater.from(activity).inflate(R.layout.layout_jiancai,null);
        final EditText width = layout_jiancai.findViewById(R.id.width);
        final EditText height = layout_jiancai.findViewById(R.id.height);

        View bili_view =  ViewUtil.getView(activity, R.drawable.ic_jiancai_bili, R.string.jiancai_bili);
        top_bar.addView(bili_view);
        bili_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The singleton popup is re-initialised with this same layout on every click and
                // anchored at the bottom of bottom_view.
                PopupWindowManager.getInstance().init(layout_jiancai).showAtLocation(bottom_view, Gravity.BOTTOM);
            }
        });





        View confirm = layout_jiancai.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String,String> parameters = new HashMap<>();
                // Both fields are parsed before either key is added, so the map gets both ratio
                // keys or neither. Width 16 and height 9 give type 10 with x 16 and y 9, while an
                // empty or non-numeric field leaves only type 10.
                parameters.put("type","10");
                try {
                    int ratioX = Integer.parseInt(width.getText().toString());
                    int ratioY = Integer.parseInt(height.getText().toString());
                    parameters.put("aspect_ratio_x", ratioX+"");//裁剪区域
                    parameters.put("aspect_ratio_y", ratioY+"");//裁剪区域y轴

                }catch (Exception e){
                    e.printStackTrace();
                }

                // Runs whether or not parsing succeeded.
                activity.openSelectPic(parameters);
                PopupWindowManager.getInstance().dismiss();
            }
        });
        

        View cancel = layout_jiancai.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupWindowManager.getInstance().dismiss();
            }
        });






        View save_view =  ViewUtil.getView(activity, R.drawable.ic_save, R.string.save);
        top_bar.addView(save_view);
        save_view.setOnClickListener(new SaveClick(activity));
    }


}

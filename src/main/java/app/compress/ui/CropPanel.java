/*
 * Builds a crop page that sends crop requests to FunctionActivity.pickImage as a string map. The
 * map holds "type" plus, when the fields parse, "aspect_ratio_x" and "aspect_ratio_y". The ratio
 * button opens a popup whose confirm validates the two fields and sends type "10". The two preset
 * buttons send types "11" and "12", reading the same two fields without that validation. The first
 * button opens an image through OpenClickListener and the last saves through SaveClickListener.
 * build does not clear mainToolbar first, so these buttons are appended to whatever it already
 * holds.
 */
package app.compress.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.compress.ui.listener.OpenClickListener;
import app.compress.ui.listener.SaveClickListener;

import app.compress.page.FunctionPage;
import app.compress.util.ToolButtons;
import app.popup.PopupManager;

import cn.seltelor.pictureutil.R;
import cn.seltelor.pictureutil.activitys.FunctionActivity;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class CropPanel implements FunctionPage {
    /**
     * Set in build, but the click handlers use the final build parameter instead.
     */
    private FunctionActivity activity;

    @Override
    public void build(final FunctionActivity activity, ViewGroup toolbar, ViewGroup toolbar1, ViewGroup toolbar2,
                      ViewGroup attachView, ViewGroup mainToolbar) {
        this.activity = activity;
        View mainTool;
        mainTool = ToolButtons.create(activity, R.drawable.ic_jiancai_ziyou, R.string.jiancai_ziyou);
        mainToolbar.addView(mainTool);
        mainTool.setOnClickListener(new OpenClickListener(activity));

        // Inflated once per build. Its width and height fields are shared by the confirm handler
        // and both preset buttons, so text typed in the popup stays there and also feeds the
        // presets.
        final View layout = LayoutInflater.from(activity).inflate(R.layout.layout_jiancai, null);
        final EditText widthET = layout.findViewById(R.id.width);
        final EditText heightET = layout.findViewById(R.id.height);

        mainTool = ToolButtons.create(activity, R.drawable.ic_jiancai_bili, R.string.jiancai_bili);
        mainToolbar.addView(mainTool);
        mainTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup sits at the bottom of attachView.
                PopupManager.getInstance().setContentView(layout)
                        .showAtLocation(attachView, Gravity.BOTTOM);
            }
        });
        layout.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: width "4" and height "3" send type "10" with aspect_ratio_x "4" and
                // aspect_ratio_y "3". "04" is sent as "4", because the parsed int is turned back
                // into text.
                Map<String, String> params = new HashMap<>();
                params.put("type", "10");
                try {
                    String widthStr = widthET.getText().toString();
                    String heightStr = heightET.getText().toString();
                    // Requires at least one ASCII digit in each field. This rejects empty text,
                    // signs and spaces; zero is rejected after parsing.
                    if (!widthStr.matches("[0-9]{1,}") || !heightStr.matches("[0-9]{1,}")) {
                        activity.showToastMessage("Error input");
                        return;
                    }
                    // A digit run past Integer.MAX_VALUE, e.g. "9999999999", throws here, and the
                    // catch shows the same error.
                    int width = Integer.parseInt(widthStr);
                    int height = Integer.parseInt(heightStr);
                    // Rejects values such as "0" or "000", which pass the digit check.
                    if (width <= 0 || height <= 0) {
                        activity.showToastMessage("Error input");
                        return;
                    }

                    params.put("aspect_ratio_x", "" + width);
                    params.put("aspect_ratio_y", "" + height);

                } catch (Exception e) {
                    e.printStackTrace();
                    activity.showToastMessage("Error input");
                    return;
                }
                // Reached only with valid input. Every failure path returns before this point, so
                // the popup stays open and the user can correct the fields.
                activity.pickImage(params);
                PopupManager.getInstance().dismiss();
            }
        });
        layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupManager.getInstance().dismiss();
            }
        });


        mainTool = ToolButtons.create(activity, R.drawable.ic_jiancai_zhengjian, R.string.jiancai_1inch);
        mainToolbar.addView(mainTool);
        mainTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parses the popup fields directly. If either field is empty or not a number, the
                // exception is printed and pickImage still runs with only type "11" in the map.
                // Zero and signed values such as "-3" pass through unchecked.
                Map<String, String> params = new HashMap<>();
                params.put("type", "11");
                try {
                    int width = Integer.parseInt(widthET.getText().toString());
                    int height = Integer.parseInt(heightET.getText().toString());

                    params.put("aspect_ratio_x", "" + width);
                    params.put("aspect_ratio_y", "" + height);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.pickImage(params);
            }
        });

        mainTool = ToolButtons.create(activity, R.drawable.ic_jiancai_zhengjian, R.string.jiancai_2inch);
        mainToolbar.addView(mainTool);
        mainTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the type "11" handler but sends type "12". A parse failure again
                // sends a map holding only the type.
                Map<String, String> params = new HashMap<>();
                params.put("type", "12");
                try {
                    int width = Integer.parseInt(widthET.getText().toString());
                    int height = Integer.parseInt(heightET.getText().toString());

                    params.put("aspect_ratio_x", "" + width);
                    params.put("aspect_ratio_y", "" + height);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.pickImage(params);
            }
        });
        mainTool = ToolButtons.create(activity, R.drawable.ic_save, R.string.save);
        mainToolbar.addView(mainTool);
        mainTool.setOnClickListener(new SaveClickListener(activity));

    }
}

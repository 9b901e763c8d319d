/*
 * Builds a crop page after clearing mainToolbar: an open button, a ratio popup, a pixel-size popup
 * and a save button. Both popups go through the PopupManager singleton, which shows whichever
 * layout was set last. Each popup's confirm checks that width and height are digit strings that
 * parse to positive ints. It then passes FunctionActivity.pickImage a map with "type" ("10" for a
 * ratio, "100" for exact pixels) and the two values as "aspect_ratio_x" and "aspect_ratio_y", and
 * dismisses the popup. Invalid input shows a toast and leaves the popup open.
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

public class CropPixelPanel implements FunctionPage {
    /**
     * Set in build, but the handlers capture the final build parameter instead.
     */
    private FunctionActivity activity;

    @Override
    public void build(final FunctionActivity activity, ViewGroup toolbar, ViewGroup toolbar1, ViewGroup toolbar2,
                      ViewGroup attachView, ViewGroup mainToolbar) {
        this.activity = activity;
        // Clears buttons left by an earlier page so that only this page's tools show.
        mainToolbar.removeAllViews();
        View mainTool;
        mainTool = ToolButtons.create(activity, R.drawable.ic_jiancai_ziyou, R.string.jiancai_ziyou);
        mainToolbar.addView(mainTool);
        mainTool.setOnClickListener(new OpenClickListener(activity));

        // Inflated once per build and reused on every opening, so typed values persist between
        // openings.
        final View ratioLayout = LayoutInflater.from(activity).inflate(R.layout.layout_jiancai, null);
        final EditText ratioWidthET = ratioLayout.findViewById(R.id.width);
        final EditText ratioHeightET = ratioLayout.findViewById(R.id.height);

        mainTool = ToolButtons.create(activity, R.drawable.ic_jiancai_bili, R.string.jiancai_bili);
        mainToolbar.addView(mainTool);
        mainTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupManager.getInstance().setContentView(ratioLayout)
                        .showAtLocation(attachView, Gravity.BOTTOM);
            }
        });
        ratioLayout.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: "16" and "9" send type "10", aspect_ratio_x "16" and aspect_ratio_y
                // "9".
                Map<String, String> params = new HashMap<>();
                params.put("type", "10");
                try {
                    String widthStr = ratioWidthET.getText().toString();
                    String heightStr = ratioHeightET.getText().toString();
                    // Requires one or more digits per field. Empty text, signs, decimals and
                    // spaces fail here with a toast.
                    if (!widthStr.matches("[0-9]{1,}") || !heightStr.matches("[0-9]{1,}")) {
                        activity.showToastMessage("Error input");
                        return;
                    }
                    // Digit runs past Integer.MAX_VALUE throw here, and the catch shows the same
                    // error.
                    int width = Integer.parseInt(widthStr);
                    int height = Integer.parseInt(heightStr);
                    // "0" and "000" pass the digit check and are rejected here.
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
                // Reached only after valid input. Each failure path returns first, which keeps the
                // popup open for correction.
                activity.pickImage(params);
                PopupManager.getInstance().dismiss();
            }
        });
        ratioLayout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupManager.getInstance().dismiss();
            }
        });

        // A second popup with its own fields. R.id.width, confirm and cancel are looked up inside
        // pixelLayout, so they never resolve to the ratio popup's views with the same ids.
        final View pixelLayout = LayoutInflater.from(activity).inflate(R.layout.layout_jiancai_px, null);
        final EditText pixelWidthET = pixelLayout.findViewById(R.id.width);
        final EditText pixelHeightET = pixelLayout.findViewById(R.id.height);

        // Preset pixel sizes for common ID photo formats
        pixelLayout.findViewById(R.id.jiancai_1inch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The presets only fill the fields. Nothing is sent until confirm, and the user
                // can still edit the values.
                pixelWidthET.setText("295");
                pixelHeightET.setText("413");
            }
        });
        pixelLayout.findViewById(R.id.jiancai_2inch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pixelWidthET.setText("413");
                pixelHeightET.setText("626");
            }
        });
        pixelLayout.findViewById(R.id.jiancai_2inch_small).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pixelWidthET.setText("390");
                pixelHeightET.setText("567");
            }
        });
        mainTool = ToolButtons.create(activity, R.drawable.ic_jiancai_px, R.string.jiancai_px);
        mainToolbar.addView(mainTool);
        mainTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupManager.getInstance().setContentView(pixelLayout)
                        .showAtLocation(attachView, Gravity.BOTTOM);
            }
        });
        pixelLayout.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                // Applies the same checks as the ratio confirm, with type "100" marking the values
                // as a pixel size. Example: the 295 by 413 preset sends aspect_ratio_x "295" and
                // aspect_ratio_y "413".
                params.put("type", "100");
                try {
                    String widthStr = pixelWidthET.getText().toString();
                    String heightStr = pixelHeightET.getText().toString();
                    if (!widthStr.matches("[0-9]{1,}") || !heightStr.matches("[0-9]{1,}")) {
                        activity.showToastMessage("Error input");
                        return;
                    }
                    // A value past Integer.MAX_VALUE, for example "3000000000", throws here, and
                    // the catch shows the same error toast.
                    int width = Integer.parseInt(widthStr);
                    int height = Integer.parseInt(heightStr);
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
                activity.pickImage(params);
                PopupManager.getInstance().dismiss();
            }
        });
        // Cancel dismisses the popup without clearing the fields, so the values are still there
        // next time.
        pixelLayout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupManager.getInstance().dismiss();
            }
        });

        mainTool = ToolButtons.create(activity, R.drawable.ic_save, R.string.save);
        mainToolbar.addView(mainTool);
        mainTool.setOnClickListener(new SaveClickListener(activity));

    }
}

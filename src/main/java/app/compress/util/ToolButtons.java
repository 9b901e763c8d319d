package app.compress.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the footer's tool buttons: an icon above its label, all sharing the row's width.
 */
public class ToolButtons {

    public static View create(Context context, int iconId, int textId) {
        TextView button = new TextView(context);
        button.setText(textId);
        button.setGravity(Gravity.CENTER);
        button.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
        button.setPadding(4, 8, 4, 8);
        button.setClickable(true);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }
}

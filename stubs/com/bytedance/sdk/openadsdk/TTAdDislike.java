/* Stand-in for the Pangle (bytedance) ad SDK (not served): init works, every load answers "no ad". */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}

// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: the kit's emoji set
// is not here, so message text shows as plain text.
package com.netease.nim.uikit.session.emoji;

import android.content.Context;
import android.widget.TextView;

public class MoonUtil {
    public static void identifyFaceExpressionAndTags(Context context, TextView textView, String value, int align,
                                                     float scale) {
        textView.setText(value);
    }
}

/*
 * Input filter that rejects any edit whose resulting text would exceed maxLength, counting each
 * character in the range U+4E00 to U+9FA5 as two, and shows a toast when it rejects.
 */
package com.ellelor.dongdong.filter;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LengthLimitFilter implements InputFilter {
    private Context context;
    private int maxLength;

    public LengthLimitFilter(Context context, int maxLength) {
        this.context = context;
        this.maxLength = maxLength;
    }

    private int countChineseChars(String s) {
        int length = 0;
        // 中文字符
        String eL = "[\\u4e00-\\u9fa5]";
        Pattern p = Pattern.compile(eL);
        Matcher m = p.matcher(s);
        // The pattern has no groups, so groupCount is 0 and each match adds exactly 1.
        while (m.find()) {
            for (int i = 0; i <= m.groupCount(); i++) {
                length = length + 1;
            }
        }
        return length;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        // Example with maxLength 5: dest "ab中" counts 3+1=4, nothing is replaced, source "文"
        // counts 1+1=2, total 6 > 5, so the whole insertion is dropped rather than truncated.
        int destLength = dest.toString().length() + countChineseChars(dest.toString());
        String replaced = dest.subSequence(dstart, dend).toString();
        // The replaced span is subtracted so a replacement is judged by the length that results
        // from it.
        destLength -= replaced.length() + countChineseChars(replaced);
        int sourceLength = source.toString().length() + countChineseChars(source.toString());
        if (destLength + sourceLength > maxLength) {
            ToastUtils.showTextToast(context, context.getString(R.string.max_length_limit_hint));
            return "";
        }
        return source;
    }
}

/*
 * Builds SpannableString values for TextViews. Most methods find a heart marker character and
 * cover it with a VerticalImageSpan around a drawable, sized either to the drawable's intrinsic
 * size or to a square dp size converted through DensityUtils. The single-marker methods style only
 * the first match, while applyHeartIcons and applyHeartIconsToText loop over every match.
 * buildCopyableText instead colours the parts of a concatenated string and makes the value and its
 * label copy that value to the clipboard when tapped. formatCount abbreviates counts in units of
 * ten thousand, and no state is kept between calls.
 */
package com.ellelor.dongdong.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.view.VerticalImageSpan;

import java.text.DecimalFormat;

public class HeartSpanUtils {

    public static SpannableString applyHeartIcon(Context context, int strResId) {
        Drawable heartDrawable = context.getResources().getDrawable(R.drawable.love_icon);
        // Bounds are set before the span is built because the span receives this drawable object
        // as it is; intrinsic width and height keep the icon at its natural pixel size.
        heartDrawable.setBounds(0, 0,heartDrawable.getIntrinsicWidth(), heartDrawable.getIntrinsicHeight());
        VerticalImageSpan span = new VerticalImageSpan(heartDrawable);

        String string = context.getString(strResId);
        SpannableString spannableString = new SpannableString(string);

        // Only the first ♥ is replaced; a string without one is returned as plain text with no
        // span attached.
        int start = string.indexOf("♥");
        if (start >= 0) {
            // The ♥ is a single UTF-16 char, so the span covers exactly that one character.
            spannableString.setSpan(span, start, start + "♥".length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * heartSize is in dp and is converted by DensityUtils.dpToPx for both width and height, so the
     * icon is always square whatever the drawable's own proportions.
     */
    public static SpannableString applyHeartIconSized(Context context, int strResId,int heartSize,Object... formatArgs) {
        Drawable heartDrawable = context.getResources().getDrawable(R.drawable.love_icon);
        heartDrawable.setBounds(0, 0, DensityUtils.dpToPx(context, heartSize), DensityUtils.dpToPx(context, heartSize));
        VerticalImageSpan span = new VerticalImageSpan(heartDrawable);

        // The resource is formatted before the search, so a ♥ that arrives through formatArgs can
        // also be the one that gets the icon.
        String string = context.getString(strResId, formatArgs);
        SpannableString spannableString = new SpannableString(string);

        int start = string.indexOf("♥");
        if (start >= 0) {
            spannableString.setSpan(span, start, start + "♥".length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    public static SpannableString applyHeartDrawable(Context context, int strResId, Drawable d) {
        // The caller's drawable is changed in place: its bounds are overwritten with its intrinsic
        // size, which also affects any other place that draws the same instance.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        VerticalImageSpan span = new VerticalImageSpan(d);

        String string = context.getString(strResId);
        SpannableString spannableString = new SpannableString(string);

        int start = string.indexOf("♥");
        if (start >= 0) {
            spannableString.setSpan(span, start, start + "♥".length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * Same as applyHeartIcon, but it takes literal text instead of a string resource.
     */
    public static SpannableString applyHeartIconToText(Context context, String content) {
        Drawable heartDrawable = context.getResources().getDrawable(R.drawable.love_icon);
        heartDrawable.setBounds(0, 0,heartDrawable.getIntrinsicWidth(), heartDrawable.getIntrinsicHeight());
        VerticalImageSpan span = new VerticalImageSpan(heartDrawable);

        SpannableString spannableString = new SpannableString(content);

        int start = content.indexOf("♥");
        if (start >= 0) {
            spannableString.setSpan(span, start, start + "♥".length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * 添加自定义贴图到指定字段
     * @param content   完整的字符串，包含标识字符
     * @param subContentStringId    content中的子字符串的资源id，用于添加贴图
     * @param size    贴图尺寸
     */
    public static SpannableString applyIconToSubstring(Context context, String content, int subContentStringId, int size) {
        // The whole substring, whatever its length, is covered by a single icon. For example, a
        // three-character label becomes one image.
        SpannableString spannableString = new SpannableString(content);

        String subContent = context.getString(subContentStringId);
        // Only the first occurrence is used; if the resource text does not appear in content, the
        // string comes back unstyled.
        int index = content.indexOf(subContent);
        if (index > -1) {
            Drawable heartDrawable = context.getResources().getDrawable(R.drawable.love_icon);
            heartDrawable.setBounds(2, 0,DensityUtils.dpToPx(context, size),DensityUtils.dpToPx(context, size));
            VerticalImageSpan span = new VerticalImageSpan(heartDrawable);
            spannableString.setSpan(span, index, index + subContent.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * 任意设定icon图片的spannableString
     */
    public static SpannableString applyHeartDrawableSized(Context context, String content, Drawable d,int size) {
        // Mutates the caller's drawable, giving it a square size of size dp on each side before it
        // is wrapped in the span.
        d.setBounds(0,0, DensityUtils.dpToPx(context, size), DensityUtils.dpToPx(context, size));
        VerticalImageSpan span = new VerticalImageSpan(d);

        SpannableString spannableString = new SpannableString(content);

        int start = content.indexOf("♥");
        if (start >= 0) {
            spannableString.setSpan(span, start, start + "♥".length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 客服文案
     * @param desStrId
     * @param tailDesc
     */
    public static SpannableString buildKefuCopyText(Context context, String desStrId,String tailDesc){
        // The special_kefu_name string is both shown and copied, so this is buildCopyableText with
        // that resource as the value.
        final String idStrId = context.getString(R.string.special_kefu_name);
        return buildCopyableText(context, desStrId, tailDesc, idStrId);
    }

    public static SpannableString buildCopyableText(Context context, String desStrId,String tailDesc,final String copyValue){
        String idCopy = context.getString(R.string.special_kefu_copy);
        // The text is laid out as prefix, value, copy label and optional tail, and every span
        // below is placed by adding up these lengths. For example, a prefix of 4 chars, a value of
        // 3 and a label of 2 give the ranges [0,4), [4,7), [7,9), with the tail starting at 9. A
        // null or empty tailDesc adds nothing.
        String conncatStr = desStrId + copyValue + idCopy+(TextUtils.isEmpty(tailDesc)?"":tailDesc);
        SpannableString spannableString = new SpannableString(conncatStr);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mq_color_444444)),
                0,desStrId.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mq_color_FE0D83)),
                desStrId.length(),desStrId.length()+copyValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mq_color_E75855)),
                desStrId.length()+copyValue.length(), desStrId.length()+copyValue.length()+idCopy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The clickable range runs from the start of the value to the end of the copy label, so
        // tapping either part copies. A ClickableSpan only gets taps when the TextView uses a
        // movement method such as LinkMovementMethod.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // An empty value leaves the clipboard unchanged.
                if (!TextUtils.isEmpty(copyValue)) {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip is created with a null label, and only its plain-text content
                    // matters here.
                    ClipData clip = ClipData.newPlainText(null, copyValue);
                    cm.setPrimaryClip(clip);
                }
                ToastUtils.showSingleLineToast(context, context.getString(R.string.already_copy));
            }

            // The override does not call super. ClickableSpan's default drawing would apply the
            // link colour, so leaving it out keeps the ForegroundColorSpan colours set above.
            @Override
            public void updateDrawState(TextPaint ds) {
                //设置下划线
                ds.setUnderlineText(false);
            }
        },desStrId.length(),desStrId.length()+copyValue.length()+idCopy.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The tail is coloured only when it was appended; its span starts right after the copy
        // label.
        if(!TextUtils.isEmpty(tailDesc)) {
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mq_color_444444)),
                    desStrId.length() + copyValue.length() + idCopy.length(),
                    desStrId.length() + copyValue.length() + idCopy.length() + tailDesc.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * 自定义贴图到指定字段
     * @param content   完整的字符串，包含标识字符
     * @param subContent    content中的子字符串，用于添加贴图
     * @param d    贴图
     */
    public static SpannableString applyDrawableToSubstring(String content, String subContent, Drawable d) {
        SpannableString spannableString = new SpannableString(content);

        // The span covers the whole first occurrence of subContent. The drawable's bounds are set
        // only when a match exists, so a drawable that is not used is left untouched.
        int index = content.indexOf(subContent);
        if (index > -1) {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            VerticalImageSpan span = new VerticalImageSpan(d);
            spannableString.setSpan(span, index, index + subContent.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * Below 10000 the number is printed as it is, so negative counts are printed plainly too.
     * Exact multiples drop the decimal, so 20000 gives "2W". Other values get one decimal, so
     * 12345 gives "1.2W". Rounding can carry, so 19999 gives "2.0W" rather than "2W".
     * DecimalFormat uses the default locale's symbols, so the decimal separator can be a comma.
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        } else if (count % 10000 == 0) {
            return String.valueOf(count / 10000) + "W";
        } else {
            DecimalFormat df = new DecimalFormat("0.0W");
            return df.format(count * 1d / 10000);
        }
    }

    public static SpannableString applyHeartIcons(Context context, int strResId) {
        String string = context.getString(strResId);
        SpannableString spannableString = new SpannableString(string);

        // start is where the next search begins; it moves past each marker it finds.
        int start = 0;
        int index;
        while (true) {
            index = string.indexOf("♥", start);
            if (index == -1)
                break;
            // A new drawable and span are made for each match, because setting the same span
            // object a second time would move it instead of adding another copy.
            Drawable heartDrawable = context.getResources().getDrawable(R.drawable.love_icon);
            heartDrawable.setBounds(0, 0,heartDrawable.getIntrinsicWidth(), heartDrawable.getIntrinsicHeight());
            VerticalImageSpan span = new VerticalImageSpan(heartDrawable);
            spannableString.setSpan(span, index, index + "♥".length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Moving past the marker stops indexOf from finding the same position again, which
            // would otherwise loop forever.
            start = index + "♥".length();
        }

        return spannableString;
    }

    /**
     * This is the multi-marker loop of applyHeartIcons applied to literal text instead of a string
     * resource.
     */
    public static SpannableString applyHeartIconsToText(Context context, String content) {
        SpannableString spannableString = new SpannableString(content);

        int start = 0;
        int index;
        while (true) {
            index = content.indexOf("♥", start);
            if (index == -1)
                break;
            Drawable heartDrawable = context.getResources().getDrawable(R.drawable.love_icon);
            heartDrawable.setBounds(0, 0,heartDrawable.getIntrinsicWidth(), heartDrawable.getIntrinsicHeight());
            VerticalImageSpan span = new VerticalImageSpan(heartDrawable);
            spannableString.setSpan(span, index, index + "♥".length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = index + "♥".length();
        }

        return spannableString;
    }

    public static SpannableString applyHeartSymbol(Context context,String content){
        Drawable heartDrawable = context.getResources().getDrawable(R.drawable.love_icon);
        heartDrawable.setBounds(0, 0,heartDrawable.getIntrinsicWidth(), heartDrawable.getIntrinsicHeight());
        VerticalImageSpan span = new VerticalImageSpan(heartDrawable);
        SpannableString spannableString = new SpannableString(content);

        int start = content.indexOf("\u2764");
        if (start >= 0) {
            spannableString.setSpan(span, start, start + "\u2764".length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

}

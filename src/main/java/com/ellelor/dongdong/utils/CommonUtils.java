/*
 * Static helpers shared by screens: they turn timestamps, counts and birthdays into display
 * strings, set badge, avatar and blurred images on views, open the help page and the login dialog,
 * read package data, and write a base64 data URI to an image file. Image loading goes through the
 * Universal Image Loader singleton with one shared option set, avatarOptions, and blurring runs on
 * an AsyncTask so the work stays off the main thread. The TYPE_ fields are the role codes that
 * setUserLevelBadge switches on. Apart from these and avatarOptions the class keeps no state, and
 * no method needs another to be called first.
 */
package com.ellelor.dongdong.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.activity.WebViewActivity;
import com.ellelor.dongdong.dialog.LoginDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class CommonUtils {

    /**
     * Role codes compared by setUserLevelBadge; a role equal to none of them leaves both views as
     * they were.
     */
    public static int TYPE_TOP = -1; // 帅哥/美女天榜
    public static int TYPE_NORMAL = 0;
    public static int TYPE_GOD = 1; // 帅哥/美女
    public static int TYPE_WX = 2; // 星耀
    public static int TYPE_HONGREN = 3; // 普通红人
    public static int TYPE_V_HONGREN = 4; // 认证红人

    /**
     * Picks one of the ten fixed URLs with equal chance, using a fresh Random on each call.
     */
    public static String getRandomImageUrl(){
        String[] imageUrls = {
                "https://app.example/resources/images/1.jpg",
                "https://app.example/resources/images/2.jpg",
                "https://app.example/resources/images/3.jpg",
                "https://app.example/resources/images/4.jpg",
                "https://app.example/resources/images/5.jpg",
                "https://app.example/resources/images/6.jpg",
                "https://app.example/resources/images/7.jpg",
                "https://app.example/resources/images/8.jpg",
                "https://app.example/resources/images/9.jpg",
                "https://app.example/resources/images/10.jpg"};

        Random random = new Random();
        return imageUrls[random.nextInt(imageUrls.length)];
    }

    /**
     * Formats a millisecond timestamp as a day label plus HH:mm, with days cut at local midnight
     * in the default time zone; e.g. 13:05 on the day before the current date gives "昨天 13:05",
     * while a time three or more days back, or from tomorrow on, gives month and day such as
     * "03-08 13:05".
     */
    public static String formatTime(long timestamp){
        Date time = new Date(timestamp);
        Calendar calendar = Calendar.getInstance();
        // Zeroing the clock fields turns calendar into the start of today, the edge from which all
        // three day windows are measured.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Date targetDate = calendar.getTime();
        Date yesterday = new Date(targetDate.getTime() - 24 * 60 * 60 * 1000);
        Date beforeYesterday = new Date(yesterday.getTime() - 24 * 60 * 60 * 1000);
        Date tomorrow = new Date(targetDate.getTime() + 24 * 60 * 60 * 1000);

        String timePrefix;
        String timeFormat;
        // Each window includes its start and excludes the next boundary, so a time of exactly
        // midnight belongs to the later day.
        if (time.compareTo(targetDate) >= 0 && time.before(tomorrow)) {
            timePrefix = "今天";
        }
        else if (time.compareTo(yesterday) >= 0 && time.before(targetDate)) {
            timePrefix = "昨天";
        }
        else if (time.compareTo(beforeYesterday) >= 0 && time.before(yesterday)) {
            timePrefix = "前天";
        }
        else {
            // Anything outside the three windows, future days included, shows its month and day
            // instead of a word.
            timePrefix = new SimpleDateFormat("MM-dd", Locale.getDefault()).format(time);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return timePrefix + " " + sdf.format(time);
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Turns a millisecond timestamp string into a relative label from string resources: up to 5
     * whole minutes (future times included) gives just_time, 6 to 59 minutes gives minutes_ago, 1
     * to 23 whole hours gives hours_ago, anything else one_day_ago. E.g. 90 minutes back is 90
     * minutes and 1 hour, so hours_ago with 1. Empty input returns null; a non-numeric string
     * makes Long.valueOf throw NumberFormatException.
     */
    public static String formatTimeAgo(Context context, String millsSecondTimeStr){
        if (TextUtils.isEmpty(millsSecondTimeStr)) {
            return null;
        }
        long millsSecondTime = Long.valueOf(millsSecondTimeStr);

        long current = System.currentTimeMillis();
        // mintueLong is the elapsed time over 3,600,000, so whole hours, and hourLong below is
        // over 60,000, so whole minutes; the checks use them in that sense.
        long mintueLong = (current - millsSecondTime) / (3600 * 1000);
        long hourLong = (current - millsSecondTime) / (60 * 1000);

        if (hourLong > 5 && hourLong < 60) {
            return context.getString(R.string.minutes_ago, hourLong);
        } else if (hourLong <= 5) {
            return context.getString(R.string.just_time);
        } else if (mintueLong < 24 && mintueLong >= 1) {
            return context.getString(R.string.hours_ago, mintueLong);
        }

        return context.getString(R.string.one_day_ago);
    }

    /**
     * Returns the sign name for a birthday split on "-", with the month in part 1 and the day in
     * part 2. Each row of datearr holds the sign before and the sign from that month's edge day;
     * e.g. "1990-03-25" gives month 3, row 2, edge 21, and 25 >= 21 picks the row's second name.
     * Fewer than three parts or a month outside 1 to 12 throws, and non-numeric parts throw
     * NumberFormatException.
     */
    public static String getConstellation(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return null;
        }

        String[][] datearr = {{ "摩羯座", "水瓶座" }, { "水瓶座", "双鱼座" }, { "双鱼座", "白羊座" }, { "白羊座", "金牛座" },
                { "金牛座", "双子座" }, { "双子座", "巨蟹座" }, { "巨蟹座", "狮子座" }, { "狮子座", "处女座" }, { "处女座", "天秤座" },
                { "天秤座", "天蝎座" }, { "天蝎座", "射手座" }, { "射手座", "摩羯座" } };
        // Edge day per month, indexed like datearr: on or after it the second name of the row
        // applies.
        int[] constellationEdgeDay = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

        String[] dateStr = birthday.split("-");
        int index = Integer.parseInt(dateStr[1]) - 1;
        int edgeDay = constellationEdgeDay[index];
        String[] candidates = datearr[Integer.parseInt(dateStr[1]) - 1];
        // 达到分界日则为下一个星座
        if (Integer.parseInt(dateStr[2]) >= edgeDay) {
            return candidates[1];
        }

        return candidates[0];
    }

    /**
     * Shortens a digit-only count for display. With upperThreshold true it returns "999+" from
     * 1000 up and the input unchanged below. Otherwise a value under 10000 is returned as
     * BigDecimal prints it (leading zeros dropped), and from 10000 it is divided by 10^4 with
     * suffix "w" or from 10^8 with "y", keeping at most one decimal and dropping it when it is 0:
     * 12345 gives "1.2w", 10500 gives "1w", 120000 gives "12w", 250000000 gives "2.5y". Empty
     * input, or input with a sign or point, returns "0"; null throws.
     */
    public static String formatCount(String count, Boolean upperThreshold) {
        StringBuffer strBuffer = new StringBuffer();
        if (count.isEmpty() || !isNumeric(count)) {
            return "0";
        }

        String suffix = "";
        String decimalPart = "";

        // A null flag counts as false.
        if(upperThreshold==null) upperThreshold=false;

        BigDecimal threshold1 = new BigDecimal("1000"); // 千
        BigDecimal threshold2 = new BigDecimal("10000"); // 万
        BigDecimal threshold3 = new BigDecimal("100000000"); // 亿
        BigDecimal countBig = new BigDecimal(count);


        if (upperThreshold) {
            //超过千则显示999+
            if (countBig.compareTo(threshold1) == 0 || countBig.compareTo(threshold1) == 1) {
                return "999+";
            }
            return count;
        }

        if (countBig.compareTo(threshold2) == -1) {
            strBuffer.append(countBig.toString());
        }
        else if ((countBig.compareTo(threshold2) == 0 || countBig.compareTo(threshold2) == 1)
                && countBig.compareTo(threshold3) == -1) {
            suffix = "w";
            // divide without a MathContext needs an exact quotient; dividing by a power of ten
            // always terminates, so it cannot throw here.
            decimalPart = countBig.divide(threshold2).toString();
        }
        else if (countBig.compareTo(threshold3) == 0 || countBig.compareTo(threshold3) == 1) {
            suffix = "y";
            decimalPart = countBig.divide(threshold3).toString();
        }

        if (!"".equals(decimalPart)) {
            int i = decimalPart.indexOf(".");
            if (i == -1) {
                strBuffer.append(decimalPart);
            } else {
                // The first decimal digit is cut, not rounded: 1.29 gives "1.2".
                String r = decimalPart.substring(i + 1, i + 2);
                if (r.equals("0")) {
                    strBuffer.append(decimalPart.substring(0, i));
                } else {
                    strBuffer.append(decimalPart.substring(0, i + 2));
                }
            }
            strBuffer.append(suffix);
        }

        if (strBuffer.length() == 0) {
            return "0";
        } else {
            return strBuffer.toString();
        }
    }

    /**
     * Null-safe equality: two nulls are equal, and null never equals a non-null string.
     */
    public static boolean stringEquals(String s1, String s2) {
        if (s1 == null) {
            return s2 == null;
        } else {
            return s1.equals(s2);
        }
    }

    /**
     * Reads versionName of this app's own package; returns null when the package manager cannot
     * find it.
     */
    public static String getAppVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens the help page in WebViewActivity with isAnchor taken from userType and state: a
     * userType of 0 or more gives 1, userType -1 with state 1 gives -1, and any other negative
     * userType (or -1 with another state) returns without opening anything.
     */
    public static void openHelpPage(Context context, int userType, int state) {
        int flag = 1;
        if (userType <= -1) {
            if (userType == -1 && state == 1) {
                flag = -1;
            } else {
                flag = 0;
            }
        }

        if (flag == 0) {
            return;
        }

        WebViewActivity.start(context, "https://app.example/help/XXBD.html?isAnchor=" + flag, context.getString(R.string.xinxiu_read_title));
    }

    // 单独设置星耀、帅哥/美女等级徽章
    public static void setUserLevelBadge(Context context, final TextView textView, final View subView, int index, boolean isVistor, int role, boolean isMan) {
        // TYPE_TOP shows the rank text built from index with no icon, TYPE_NORMAL and TYPE_WX show
        // index beside the level icon, and TYPE_GOD, TYPE_HONGREN and TYPE_V_HONGREN put only a
        // background on subView and hide textView.
        if(role == TYPE_TOP){
            textView.setText(context.getString(R.string.user_level_top, String.valueOf(index)));
            // Clears any icon a previous call left on a reused view.
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);
            subView.setBackground(ContextCompat.getDrawable(context, R.drawable.user_level_normal));
            textView.setVisibility(View.VISIBLE);
        }else if(role == TYPE_NORMAL || role == TYPE_WX){
            textView.setText(String.valueOf(index));

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.wx_level_drawable);
            // The padding is in pixels, not dp.
            textView.setCompoundDrawablePadding(4);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            subView.setBackground(ContextCompat.getDrawable(context, R.drawable.wx_level));
            textView.setVisibility(View.VISIBLE);
        }else if (role == TYPE_GOD) {
            int bgId;
            if (isMan) {
                bgId = R.drawable.god_icon; // 帅哥
            } else {
                bgId = R.drawable.goddess_icon; // 美女
            }
            subView.setBackground(ContextCompat.getDrawable(context, bgId));
            textView.setVisibility(View.GONE);
        }  else if (role == TYPE_HONGREN) {
            subView.setBackground(ContextCompat.getDrawable(context, R.drawable.normal_hongren_tag));
            textView.setVisibility(View.GONE);
        } else if (role == TYPE_V_HONGREN) {
            subView.setBackground(ContextCompat.getDrawable(context, R.drawable.v_hongren_tag));
            textView.setVisibility(View.GONE);
        }

    }

    /**
     * Blurs the bitmap with radius 15 on the AsyncTask worker thread and sets the result on
     * imageView back on the main thread; a null bitmap gives the def_avatar drawable instead. The
     * task holds imageView until it finishes.
     */
    public static void setBlurredBackground(final ImageView imageView, final Bitmap bitmap) {
        AsyncTask<Bitmap, Void, Drawable> task = new AsyncTask<Bitmap, Void, Drawable>() {

            @Override
            protected Drawable doInBackground(Bitmap... params) {
                if (params[0] != null) {
                    Bitmap bg = net.qiujuer.genius.blur.StackBlur.blur(params[0], 15, false);
                    return new BitmapDrawable(bg);
                }
                // The application context comes from UserSession because the task has no context
                // of its own.
                return UserSession.getContext().getResources().getDrawable(R.drawable.def_avatar);
            }

            @Override
            protected void onPostExecute(Drawable drawable) {
                imageView.setImageDrawable(drawable);
            }
        };

        task.execute(bitmap);
    }

    public static void loadBlurredImage(String url, final ImageView imageView) {
        // Loads the bitmap with avatarOptions without binding it to a view, then hands it to
        // setBlurredBackground; when loading fails onLoadingComplete is not called, so imageView
        // keeps what it showed.
        ImageLoader.getInstance().loadImage(url,avatarOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap imageBMP) {
                CommonUtils.setBlurredBackground(imageView, imageBMP);
            }
        });
    }

    // 设置文字加粗样式
    public static void makeTextBold(TextView textView) {
        // Fake bold is applied by the view's paint, so it works with any typeface and affects all
        // text of that view.
        Paint paint = textView.getPaint();
        paint.setFakeBoldText(true);
    }

    public static void showLoginDialog(Context context) {
        LoginDialog.start(context);
    }

    public static void loadAvatar(String avatarUrl, ImageView avatarIv) {
        // def_avatar appears while loading, for an empty URL and on failure, as set in
        // avatarOptions.
        ImageLoader.getInstance().displayImage(avatarUrl, avatarIv, avatarOptions);
    }

    /**
     * Shared by loadAvatar and loadBlurredImage and built during class initialization, before any
     * method can use it. RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha; decoded
     * images are also cached on disk.
     */
    private static final DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.def_avatar)
            .showImageOnFail(R.drawable.def_avatar).showImageOnLoading(R.drawable.def_avatar)
            .bitmapConfig(Bitmap.Config.RGB_565).displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
            .cacheOnDisk(true).build();

    public static boolean isTestVersion() {
        return "1001".equals("M2001");
    }

    /**
     * True only when both ids are non-empty and equal, so a logged-out session never matches.
     */
    public static boolean isCurrentAccount(String accid) {
        if (TextUtils.isEmpty(accid) || TextUtils.isEmpty(UserSession.getAccid())) {
            return false;
        }

        return accid.equals(UserSession.getAccid());
    }

    //base64转图片并存到本地
    public static String saveBase64Image(String base64String) {
        // Expects a data URI such as "data:image/png;base64,<payload>": the extension is the text
        // between the first "/" and the first ";", and the payload starts after "base64,". The
        // bytes go to a file named by the current milliseconds in the Downloads folder of external
        // storage; the file path is returned, or null on any failure.
        try {
            String storePath = Environment.getExternalStorageDirectory().toString();
            File appDir = new File(storePath + "/" + Environment.DIRECTORY_DOWNLOADS);
            if (!appDir.exists()) {
                // If the folder cannot be made, the FileOutputStream below throws and null is
                // returned.
                appDir.mkdirs();
            }

            String formatFileName = base64String.substring(base64String.indexOf("/") + 1, base64String.indexOf(";"));
            String imgString = base64String.substring(base64String.indexOf("base64,") + 7, base64String.length());
            File imgFile = new File(appDir, new Date().getTime() + "." + formatFileName);
            if (!imgFile.exists()){
                imgFile.createNewFile();
            }

            FileOutputStream fileOutputStream = new FileOutputStream(imgFile);
            try {
                // Flag 0 is Base64.DEFAULT; malformed base64 throws IllegalArgumentException,
                // caught below as Exception.
                byte[] decodedBytes = Base64.decode(imgString, 0);
                fileOutputStream.write(decodedBytes);
            } finally {
                // Closing in finally releases the file even when decoding or writing fails.
                fileOutputStream.close();
            }

            return imgFile.toString();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 其余错误直接忽略
        }
        return null;
    }

    public static boolean isSpecialVersion() {
        return "1001".equals("M2001") ||
                "1001".equals("2001") || "1001".equals("T2001");
    }

    /**
     * True when every character passes Character.isDigit; the empty string returns true, so
     * callers check emptiness first.
     */
    public static boolean isNumeric(String str){
        for(int i=0;i<str.length();i++){
            if(!Character.isDigit(str.charAt(i))){
                return false;
            }
        }
        return true;
    }

}

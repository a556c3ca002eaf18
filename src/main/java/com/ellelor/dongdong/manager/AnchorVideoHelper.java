/*
 * Static helpers for the anchor video screen. They turn flower and like counts into an icon plus
 * short text, pick and load avatars, show or hide the follow button, and trim flower ranking lists
 * for display. Both list builders either return the raw list or build a new one, adding padding
 * entries with num -1 or -2 where entries are left out. isSelfAccount compares against
 * UserInfoHelper2's current user and decides both the follow-button state and which trimming rule
 * buildFlowerListWithLimit applies, while findOrderNum gives buildTopFlowerList the viewer's rank.
 */
package com.ellelor.dongdong.manager;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.activity.UserRechargeActivity;
import com.ellelor.dongdong.binding.FriendCache;
import com.ellelor.dongdong.dialog.HintDialog;
import com.ellelor.dongdong.model.AnchorVideoInfo;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.FlowerListForVideoInfo;
import com.ellelor.dongdong.view.CircleBorderImageView;

import java.util.ArrayList;
import java.util.List;

public class AnchorVideoHelper {
    /*
     * 查找flowerList中指定accid的orderNum. 查找失败返回-1
     * */
    private static int findOrderNum(List<FlowerListForVideoInfo.List> flowerList, String accid) {
        // Linear scan in list order: the first entry whose accid equals the argument wins, so a
        // later duplicate accid is never reached.
        for (int i = 0; i < flowerList.size(); i++) {
            if (flowerList.get(i).getAccid().equals(accid)) {
                return flowerList.get(i).getOrderNum();
            }
        }
        return -1;
    }

    /*
     * 格式化鲜花数目. 小于10000原样显示,
     * 10000到99999保留一位小数，大于等于100000取整
     * */
    public static String formatFlowerCount(Context context, int count) {
        String text = "";
        // Worked numbers: 9999 stays "9999"; 12345 gives 1.2345, formatted as "1.2" and passed
        // into R.string.thousand; 150000 uses integer division to get 15, so the fraction is
        // dropped. %.1f rounds, so 99960 becomes "10.0". String.format uses the default locale,
        // which decides the decimal separator.
        if (count < 10000) {
            text = String.valueOf(count);
        } else if (count < 100000) {
            float tmp = (float) count / 10000;
            text = context.getString(R.string.thousand, String.format("%.1f", tmp));
        } else {
            text = context.getString(R.string.thousand, String.valueOf(count / 10000));
        }
        return text;
    }

    /*
     * 返回accid面板头像，
     * 如果accid面板头像为空或null，返回targetUser的头像
     * */
    public static String pickAvatar(String accidAvatar, AnchorVideoInfo targetUser) {
        // targetUser is read only when accidAvatar is null or empty, so it must be non-null in
        // that case.
        return TextUtils.isEmpty(accidAvatar) ? targetUser.getAvatar() : accidAvatar;
    }

    /*页面下方土豪榜：
    超过4人时，若本人名次不超过4，显示前四名和一个占位项（num为-1）；
    否则显示前三名、一个占位项和本人*/
    public static List<FlowerListForVideoInfo.List> buildTopFlowerList(FlowerListForVideoInfo rawList, String ddid) {
        List<FlowerListForVideoInfo.List> retList = new ArrayList<>();

        // The cut-off tests getNumber(), not the list size. With 4 or fewer, the method returns
        // what getList() returns instead of building a new list.
        if (rawList.getNumber() > 4) {
            // This is -1 when ddid is not in the list, and since -1 is at most 4, such a viewer
            // gets the top-four layout.
            int ddidOrderNum = findOrderNum(rawList.getList(), ddid);

            for (int i = 0; i < rawList.getList().size(); i++) {
                // Top-four layout: indexes 0 to 3 are copied and a num -1 padding entry takes the
                // place of index 4, giving five entries. If the list holds fewer than five
                // entries, the loop ends without adding padding.
                if (ddidOrderNum <= 4) {
                    if (i != 4) {
                        retList.add(rawList.getList().get(i));
                    } else {
                        FlowerListForVideoInfo.List emptyItem = new FlowerListForVideoInfo.List();
                        emptyItem.setNum(-1);
                        retList.add(emptyItem);
                        break;
                    }
                } else if (i + 1 <= 4) {
                    if (i + 1 == 4) {
                        FlowerListForVideoInfo.List emptyItem = new FlowerListForVideoInfo.List();
                        emptyItem.setNum(-1);
                        retList.add(emptyItem);
                    } else {
                        retList.add(rawList.getList().get(i));
                    }
                } else {
                    if (rawList.getList().get(i).getAccid().equals(ddid)) {
                        retList.add(rawList.getList().get(i));
                        break;
                    }
                }
            }
        } else {
            retList = rawList.getList();
        }

        return retList;
    }

    public static void showNotEnoughMoneyDialog(final Context context) {
        // Both buttons dismiss the dialog, and only OK also opens UserRechargeActivity with the
        // same context.
        final HintDialog dialog = new HintDialog(context,
                context.getString(R.string.money_not_enough),
                context.getString(R.string.gift_flower_not_enough_money),
                context.getString(R.string.cancel),
                context.getString(R.string.string_avchat_recharge));

        dialog.setListener(new HintDialog.HintListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onOk() {
                dialog.dismiss();
                UserRechargeActivity.start(context);
            }
        });
        dialog.show();
    }

    public static void setFlowerCount(Context context, ImageView counter, TextView number, int count) {
        int icon = 0;
        String text = "";
        // A count of zero or less shows the no-flower icon with blank text. Setting "" clears any
        // number left on the same view from an earlier call.
        if (count > 0) {
            icon = R.drawable.video_flower;
            text = AnchorVideoHelper.formatFlowerCount(context, count);
            number.setText(text);
        } else {
            icon = R.drawable.video_no_flower;
            number.setText(text);
        }
        counter.setBackground(ContextCompat.getDrawable(context, icon));
    }

    public static void setLikeCount(Context context, ImageView counter, TextView number, int count, int ifLike) {
        int icon = 0;
        String text = "";
        if (count > 0) {
            // ifLike matters only when count is positive: 1 picks the filled icon and any other
            // value the plain one. A zero or negative count always gets video_no_like and blank
            // text. Like counts use formatFlowerCount's thresholds.
            icon = ifLike == 1 ? R.drawable.video_like_have : R.drawable.video_like;
            text = AnchorVideoHelper.formatFlowerCount(context, count);
            number.setText(text);
        } else {
            icon = R.drawable.video_no_like;
            number.setText(text);
        }
        counter.setBackground(ContextCompat.getDrawable(context, icon));
    }

    /*
     * 更新关注按钮显示， accid是本人或已经关注隐藏按钮
     * */
    public static void updateConcernButton(Context context, ImageView concernButton, AnchorVideoInfo item) {
        // Self is checked before the empty-accid test. For a null item or an empty accid, the
        // button is left exactly as it was. Otherwise FriendCache decides: followed accounts hide
        // the button, and others get the add icon and are shown.
        if (item == null) {
            return;
        } else if (isSelfAccount(item.getAccid())) {
            concernButton.setVisibility(View.GONE);
            return;
        } else if (TextUtils.isEmpty(item.getAccid())) {
            return;
        }

        if (FriendCache.getInstance().isMyConcern(item.getAccid())) {
            concernButton.setVisibility(View.GONE);
        } else {
            concernButton.setImageResource(R.drawable.video_add_concern);
            concernButton.setVisibility(View.VISIBLE);
        }
    }

    public static void setFlowerTitle(Context context, TextView textView, AnchorVideoInfo item, boolean isSelf) {
        // With no flowers the text view is not touched. Own videos use the mine string. Otherwise
        // only a gender of "M", in any case, selects the male string, and every other value
        // selects the female one. The count is the format argument.
        if (item.getFlowerCount() > 0) {
            int strResId = 1;
            String title = "";
            if (isSelf) {
                strResId = R.string.flower_mine_title_count;
                title = context.getString(strResId, item.getFlowerCount());
            } else if (item.getGender().equalsIgnoreCase("M")) {
                strResId = R.string.flower_male_title_count;
                title = context.getString(strResId, item.getFlowerCount());
            } else {
                strResId = R.string.flower_female_title_count;
                title = context.getString(strResId, item.getFlowerCount());
            }
            textView.setText(title);
        }
    }

    public static void loadAvatar(CircleBorderImageView avatar, String avatarUrl) {
        // Only null skips the image loader. An empty string still goes through it and shows
        // def_avatar via showImageForEmptyUri. def_avatar also shows while loading and on failure,
        // and loaded images are kept in the memory cache.
        if (avatarUrl == null) {
            avatar.setImageResource(R.drawable.def_avatar);
        } else {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.def_avatar)
                    .showImageForEmptyUri(R.drawable.def_avatar)
                    .showImageOnFail(R.drawable.def_avatar)
                    .cacheInMemory(true)
                    .build();

            ImageLoader.getInstance().displayImage(avatarUrl, avatar, options);
        }
    }

    /*
     * 判断是否是本人
     * */
    public static boolean isSelfAccount(String accid) {
        // Returns true only when accid is non-empty, a current user exists with a non-empty
        // account, and the two match ignoring case, so "AbC" matches "abc".
        DDUserInfo currentUser = UserInfoHelper2.getCurrentUser();
        if (!TextUtils.isEmpty(accid) && currentUser != null) {
            if (TextUtils.isEmpty(currentUser.getAccount())) {
                return false;
            }
            int ret = accid.compareToIgnoreCase(currentUser.getAccount());

            return ret == 0 ? true : false;
        }
        return false;
    }

    /*
     * 本人的榜单：超过20人时显示前20个，再加一个占位项（num为-2）。
     * 他人的榜单：超过6人时显示前5个，第6个名次大于6时放在占位项（num为-1）之后，否则放在占位项之前。
     * */

    public static List<FlowerListForVideoInfo.List> buildFlowerListWithLimit(FlowerListForVideoInfo rawList, String ddid) {
        List<FlowerListForVideoInfo.List> retList = new ArrayList<>();
        // Which trimming rule applies depends on whether ddid is the signed-in user.
        boolean selfIsSuper = isSelfAccount(ddid);

        if (selfIsSuper) {
            // Own list with more than 20 entries: indexes 0 to 19 are copied and a num -2 padding
            // entry is appended, 21 entries in all. If the list actually holds fewer than 20,
            // everything is copied and no padding is added.
            if (rawList.getNumber() > 20) {
                for (int i = 0; i < rawList.getList().size(); i++) {
                    if (i+1 == 20) {
                        retList.add(rawList.getList().get(i));
                        FlowerListForVideoInfo.List pad = new FlowerListForVideoInfo.List();
                        pad.setNum(-2);
                        retList.add(pad);
                        break;
                    } else {
                        retList.add(rawList.getList().get(i));
                    }
                }
            } else {
                // Short lists come back as getList() returns them rather than being copied into
                // retList.
                retList = rawList.getList();
            }
        } else {
            // Someone else's list with more than 6 entries: indexes 0 to 4 are copied, then index
            // 5 goes before or after a num -1 padding entry depending on its orderNum. For
            // example, orderNum 6 gives five entries, entry 6, then padding, while orderNum 11
            // gives five entries, padding, then entry 11; both results have seven entries.
            if (rawList.getNumber() > 6) {
                for (int i = 0; i < rawList.getList().size(); i++) {
                    if (i+1 == 6) {
                        if (rawList.getList().get(i).getOrderNum() > 6) {
                            FlowerListForVideoInfo.List pad = new FlowerListForVideoInfo.List();
                            pad.setNum(-1);
                            retList.add(pad);
                            retList.add(rawList.getList().get(i));
                            break;
                        } else {
                            retList.add(rawList.getList().get(i));
                            FlowerListForVideoInfo.List pad = new FlowerListForVideoInfo.List();
                            pad.setNum(-1);
                            retList.add(pad);
                            break;
                        }
                    } else {
                        retList.add(rawList.getList().get(i));
                    }
                }
            } else {
                retList = rawList.getList();
            }
        }
        return retList;
    }
}

/*
 * Builds a centered dialog that shows a bill summary between two avatars with VIP badges, in one
 * of two modes. The constructor inflates the layout, sizes the window, binds views and text from
 * the Bill, then sets both badges. The view fields are filled by bindData, so setVipTag must run
 * after it. In anchor mode the recharge button is hidden and only close remains; otherwise a
 * recharge tap dismisses the dialog and opens the recharge screen.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.activity.UserRechargeActivity;
import com.ellelor.dongdong.home.Bill;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ArrearageDialog extends Dialog implements View.OnClickListener {

	private TextView moneyLeft, timeLeft, rechargeBtn;
	private ImageView closeBtn;
	/**
	 * Kept from the constructor for string lookups and for starting the recharge screen.
	 */
	private Context context;

	private ImageView anchorVipTag, anchorAvatar, userVipTag, userAvatar;
	private TextView arrearageContent;

	public ArrearageDialog(@NonNull Context context, boolean isAnchor, Bill bill, int anchorVipLevel, String anchorAvatarUrl, int userVipLevel, String userAvatarUrl) {
		super(context, R.style.dialog_default_style);
		this.context = context;
		initContent(context, isAnchor, bill, anchorVipLevel, anchorAvatarUrl, userVipLevel, userAvatarUrl);
	}

	/**
	 * 设置窗口显示
	 */
	private void initWindow() {
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		//获取屏幕宽高
		Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Width is 85% of the display width, e.g. a 1080-pixel-wide display gives 918; the height
		// stays as the theme and layout give it.
		layoutParams.width = (int) (display.getWidth() * 0.85f);
		window.setAttributes(layoutParams);
	}

	/**
	 * 加载布局，初始化窗口并填充内容
	 * @param context 构造器传入的上下文
	 */
	private void initContent(Context context, boolean isAnchor, Bill bill, int anchorVipLevel, String anchorAvatarUrl, int userVipLevel, String userAvatarUrl) {
		View layout = LayoutInflater.from(context).inflate(R.layout.arrearage_dialog, null);
		// Content must be set before bindData, whose findViewById calls look up views inside it.
		setContentView(layout);
		initWindow();
		bindData(isAnchor, bill, anchorAvatarUrl, userAvatarUrl);
		// Runs after bindData because that is where the badge fields are assigned.
		setVipTag(anchorVipTag, anchorVipLevel);
		setVipTag(userVipTag, userVipLevel);
	}

	private void bindData(boolean isAnchor, Bill bill, String anchorAvatarUrl, String userAvatarUrl) {

		// The default avatar covers loading, an empty URL and a failed load; loaded images are
		// cached in memory.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.def_avatar)
				.showImageForEmptyUri(R.drawable.def_avatar)
				.showImageOnFail(R.drawable.def_avatar)
				.cacheInMemory(true)
				.build();

		anchorAvatar = (ImageView) findViewById(R.id.anchor_avatar);
		userAvatar = (ImageView) findViewById(R.id.user_avatar);
		anchorVipTag = (ImageView) findViewById(R.id.anchor_vip_tag);
		userVipTag = (ImageView) findViewById(R.id.user_vip_tag);
		moneyLeft = (TextView) findViewById(R.id.money_left);
		timeLeft = (TextView) findViewById(R.id.time_left);
		rechargeBtn = (TextView) findViewById(R.id.recharge_btn);
		closeBtn = (ImageView) findViewById(R.id.close);
		arrearageContent = (TextView) findViewById(R.id.arrearage_content);

		ImageLoader.getInstance().displayImage(anchorAvatarUrl, anchorAvatar, options);
		ImageLoader.getInstance().displayImage(userAvatarUrl, userAvatar, options);

		// Anchor mode shows the income figures and the price, and hides recharge so close is the
		// only action.
		if (isAnchor) {
			moneyLeft.setText(context.getString(R.string.anchor_income, bill.getMoney()));
			timeLeft.setText(context.getString(R.string.anchor_present_income, bill.getPresentMoney()));
			arrearageContent.setText(context.getString(R.string.anchor_free_0, bill.getPrice()));
			rechargeBtn.setVisibility(View.GONE);
		} else {
			moneyLeft.setText(context.getString(R.string.anchor_left_money, bill.getBalance()));
			// When rest time is 1 or less, the extended strings get rest time plus one, so 0 shows
			// as 1 and 1 shows as 2. Larger values are shown unchanged, with the price text
			// instead.
			if (bill.getRestTime() <= 1) {
				timeLeft.setText(context.getString(R.string.anchor_left_time_ext, bill.getRestTime() + 1));
				arrearageContent.setText(context.getString(R.string.arrearage_content, bill.getRestTime() + 1));
			} else {
				timeLeft.setText(context.getString(R.string.anchor_left_time, bill.getRestTime()));
				arrearageContent.setText(context.getString(R.string.anchor_free_0, bill.getPrice()));
			}
		}

		rechargeBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
	}

	private void onRecharge() {
		// Closes the dialog before opening the recharge screen with the stored context.
		dismiss();
		UserRechargeActivity.start(context);
	}

	protected void setVipTag(ImageView vipTag, int vipLevel) {
		// Levels 1 to 3 pick a badge drawable. Any other level, including 0 or a negative value,
		// hides the badge and returns before the -1 default is used.
		int resId = -1;
		if (vipLevel == 1) {
			resId = R.drawable.vip_low;
		} else if (vipLevel == 2) {
			resId = R.drawable.vip_mid;
		} else if (vipLevel == 3) {
			resId = R.drawable.vip_high;
		} else {
			vipTag.setVisibility(View.GONE);
			return;
		}
		vipTag.setImageResource(resId);
		vipTag.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.close:
				dismiss();
				break;
			case R.id.recharge_btn:
				onRecharge();
				break;

			default:
				break;
		}
	}
}

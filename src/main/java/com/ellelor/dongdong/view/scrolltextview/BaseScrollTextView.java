/*
 * A TextSwitcher that cycles through a list of items, showing one item's text at a time and
 * switching to the next after a fixed delay. Subclasses turn an item into text through
 * getItemText. Styled attributes fill the text settings before setFactory builds the TextViews.
 * setData installs the list and the switch animations. startFlipping posts a message to the inner
 * handler, which advances the shared flipCount and currentIndex, sets the new text, notifies the
 * listener and posts itself again until stopFlipping clears the queue.
 */
package com.ellelor.dongdong.view.scrolltextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ellelor.dongdong.R;

import java.util.List;

public abstract class BaseScrollTextView<T> extends TextSwitcher implements
		ViewSwitcher.ViewFactory {

	private Context context;

	/**
	 * Passed as the defStyleRes argument of obtainStyledAttributes, so no default style resource
	 * is applied.
	 */
	protected final int reserved = 0x00;

	// 显示的文本内容
	private List<T> items;

	// flipping元素的索引
	private int currentIndex;
	// flipping 次数
	private int flipCount;
	// flipping间隔
	private int delayTime;
	// 文本的尺寸
	private int textSize;
	// 文本的颜色
	private int textColor;
	// 是否限制为单行
	private boolean singleLine;
	// 布局方式
	private int gravity;
	// 文本没法在TextView中显示下时的处理方式
	private TextUtils.TruncateAt ellipsize;
	// 切换方向
	private int direction;

	// Handler
	private Handler handler;
	// Whether flipping was started and not stopped
	private boolean flipping;
	// TextView切换监听器
	private OnItemClickListener onItemClickListener;

	public BaseScrollTextView(Context context) {
		this(context, null);
	}

	public BaseScrollTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Defaults are assigned first so that readAttributes only overrides the ones given in XML;
	 * defStyle goes to obtainStyledAttributes, not to the superclass.
	 */
	public BaseScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);

		this.textSize = 14;
		this.textColor = Color.BLACK;
		this.singleLine = false;
		this.ellipsize = TextUtils.TruncateAt.START;
		this.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		this.flipCount = 0;
		this.currentIndex = 0;
		this.delayTime = 2000;
		this.direction = 0;

		this.context = context;
		readAttributes(attrs, defStyle);
	}

	/**
	 * 读取配置文件中的各项属性
 */
	private void readAttributes(AttributeSet attrs, int defStyle) {

		// Created here so that startFlipping and the detach callback can use it as soon as the
		// view exists.
		handler = new ScrollHandler();

		TypedArray baseScrollTextViewStyle = getContext().obtainStyledAttributes(attrs,
				R.styleable.BaseScrollTextView, defStyle, reserved);

		singleLine = baseScrollTextViewStyle.getBoolean(R.styleable.BaseScrollTextView_scrollSingleLine, false);
		delayTime = baseScrollTextViewStyle.getInteger(R.styleable.BaseScrollTextView_scrollDelay, delayTime);
		if (baseScrollTextViewStyle.hasValue(R.styleable.BaseScrollTextView_scrollTextSize)) {
			// Read only when set, so the default of 14 stays otherwise.
			// getDimension returns pixels; makeView passes textSize as sp.
			textSize = Math.round(baseScrollTextViewStyle.getDimension(R.styleable.BaseScrollTextView_scrollTextSize, textSize)
					/ getResources().getDisplayMetrics().scaledDensity);
		}
		textColor = baseScrollTextViewStyle.getColor(R.styleable.BaseScrollTextView_scrollTextColor, textColor);

		// Values 0 to 3 pick START, MIDDLE, END and MARQUEE; any other value keeps the START
		// default.
		int ellipsizeFlag = baseScrollTextViewStyle.getInt(R.styleable.BaseScrollTextView_scrollEllipsize, 0);
		switch (ellipsizeFlag) {
			case 0:
				ellipsize = TextUtils.TruncateAt.START;
				break;
			case 1:
				ellipsize = TextUtils.TruncateAt.MIDDLE;
				break;
			case 2:
				ellipsize = TextUtils.TruncateAt.END;
				break;
			case 3:
				ellipsize = TextUtils.TruncateAt.MARQUEE;
				break;
		}
		// Only 1 (centered) and 2 (vertically centered, right) change gravity; any other value,
		// including the default, keeps CENTER_VERTICAL | LEFT.
		int gravityFlag = baseScrollTextViewStyle.getInt(R.styleable.BaseScrollTextView_scrollGravity, gravity);
		switch (gravityFlag) {
			case 1:
				gravity = Gravity.CENTER;
				break;
			case 2:
				gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
				break;
		}

		// 0 up, 1 down, 2 left, 3 right; setData reads it to choose the animations.
		direction = baseScrollTextViewStyle.getInt(R.styleable.BaseScrollTextView_scrollDirection, 0);

		baseScrollTextViewStyle.recycle();

		// ViewSwitcher creates its two child views through makeView when the factory is set, so
		// this must run last. Setters called later change only the fields, not these views.
		setFactory(this);
	}

	/**
	 * 获取显示的文本内容
	 *
	 * @param items
	 *            全部TextView元素
	 * @param position
	 *            当前元素的索引
	 * @return 当前索引的元素
	 */
	public abstract String getItemText(List<T> items, int position);

	public void startFlipping() {
		// Clearing pending messages first keeps exactly one switch chain running, however often
		// this is called.
		stopFlipping();
		flipping = true;
		handler.sendEmptyMessageDelayed(0, delayTime);
	}

	public void stopFlipping() {
		flipping = false;
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching removes the messages but leaves flipping set, so a view that is reattached
		// resumes switching.
		if (flipping) {
			startFlipping();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	@Override
	public View makeView() {
		final TextView textView = new TextView(context);
		textView.setGravity(gravity);
		textView.setTextColor(textColor);
		textView.setTextSize(textSize);
		textView.setSingleLine(singleLine);
		textView.setEllipsize(ellipsize);
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// Reports the index shown at the time of the click, not the index when the
					// view was made.
					onItemClickListener.onItemClick(currentIndex, textView);
				}
			}
		});
		return textView;
	}

	/**
	 * 设置元素的内容,并初始化切换动画
	 */
	public void setData(List<T> data) {
		String item = "";

		// With null or empty data, the text is cleared and the previous items and animations stay
		// in place.
		if (data != null && !data.isEmpty()) {
			switch (direction) {
				case 0: {
					setOutAnimation(context, R.anim.push_up_out);
					setInAnimation(context, R.anim.push_up_in);
					break;
				}
				case 1: {
					setOutAnimation(context, R.anim.push_down_out);
					setInAnimation(context, R.anim.push_down_in);
					break;
				}
				case 2: {
					setOutAnimation(context, R.anim.push_left_out);
					setInAnimation(context, R.anim.push_left_in);
					break;
				}
				case 3: {
					setOutAnimation(context, R.anim.push_right_out);
					setInAnimation(context, R.anim.push_right_in);
					break;
				}
			}

			items = data;
			// Keeps the switch count across new data: with flipCount 5 and 3 items the view shows
			// index 2.
			currentIndex = flipCount % data.size();
			item = getItemText(data, currentIndex);
		}

		setText(item);
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setEllipsize(TextUtils.TruncateAt ellipsize) {
		this.ellipsize = ellipsize;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void setOnItemListener(OnItemClickListener onItemListener) {
		this.onItemClickListener = onItemListener;
	}

	public void setSingleLine(boolean singleLine) {
		this.singleLine = singleLine;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * TextView元素flipping监听器
	 *
	 */
	public interface OnItemClickListener {
        /**
         * Called from the handler after each automatic switch.
         */
        public void onItemSwitched(int index);
		/**
		 * Called when the shown TextView is tapped.
		 */
		public void onItemClick(int index, TextView textView);
	}

	/**
	 * flipping处理
	 *
	 */
	class ScrollHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// setData must have stored a non-empty list before the first message arrives,
				// because items.size() is used here. With 3 items and flipCount going from 2 to 3,
				// the index wraps to 0.
				flipCount++;
				currentIndex = flipCount % items.size();
				setText(getItemText(items, currentIndex));
				if (onItemClickListener != null) {
                    onItemClickListener.onItemSwitched(currentIndex);
				}
				// Reposts itself, so switching continues until stopFlipping or a detach removes
				// the message.
				sendEmptyMessageDelayed(0, delayTime);
				break;
			}
		}
	}
}

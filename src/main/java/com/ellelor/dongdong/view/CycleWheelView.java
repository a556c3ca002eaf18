/*
 * Shows a list of labels as a vertical picker wheel, built on a ListView, whose center row is the
 * selection. The adapter pads the labels with blank rows, or repeats them across Integer.MAX_VALUE
 * positions when cycling, and setSelection maps a label index into that position space. As the
 * list scrolls, updateCurrentItem finds the row under the center band, fades the rows around it by
 * distance and notifies the listener. When scrolling stops, the idle handler nudges the list so a
 * row sits flush with the top. refreshWheel must run after the layout, labels or wheel size
 * change, because the row height it measures sizes both the view and its drawn background.
 */
package com.ellelor.dongdong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.DDAnchorPriceInfo;

import java.util.ArrayList;
import java.util.List;

public class CycleWheelView extends ListView{
	
	private List<String> labels;
	private int currentPosition;
	private LabelAdapter adapter;
	private OnWheelItemSelectedListener itemSelectedListener;
	private int itemHeight;
	/**
	 * Base of the fade: a row n places from the center gets alpha alphaFactor^n, so with 0.7 one
	 * row away is 0.7 and two rows away 0.49.
	 */
	private float alphaFactor = 0.7f;
	private static final int lineColor = Color.parseColor("#eeeeee");
	/**
	 * When lockRangeEnd is above zero, prices from lockRangeStart to lockRangeEnd inclusive count
	 * as unlocked whatever priceInfos says.
	 */
	private int lockRangeStart = 0;
	private int lockRangeEnd = 0;
	/**
	 * Null turns off the price decoration, so rows show only their label.
	 */
	private ArrayList<DDAnchorPriceInfo> priceInfos; 
	
	private int selectedLabelColor = Color.parseColor("#EA5A5A") ; 
	private int normalLabelColor = Color.GRAY ;
	private int lineDrawColor = lineColor;
	private int lineStrokeWidth = 1;
	private int selectBackgroundColor = Color.WHITE;
	private int normalBackgroundColor = Color.WHITE;
	
	private int itemLayoutId;
	private int labelViewId;
	/**
	 * Stays zero until setViewIds supplies it, and getView adds the price decoration only when it
	 * is non-zero.
	 */
	private int selectIconViewId;
	private int levelViewId;
	private int lockIconViewId;
	
	/**
	 * Must be odd and at least 3, as setWheelSize enforces, so one center row has wheelSize/2 rows
	 * on each side.
	 */
	private int wheelSize = 3;//滚轮显示的item个数
	
	private boolean cycleEnabled = true;
	
	private Handler handler;
	
	/**
	 * A touch released within clickTimeout ms, having moved less than clickSlop px vertically,
	 * counts as a tap on a row.
	 */
	private int clickSlop = 40;
	private int clickTimeout = 200;
	private float touchDownY;
	private long lastTouchTime;
	private Context context;
	
	public CycleWheelView(Context context) {
		this(context, null);
	}
	
	public CycleWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	public CycleWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	//将偏移量换算成一次平滑滚动的距离
	private int toScrollSteps(float steps){
		// Offsets of 2 px or less are returned whole (truncated), those under 12 px become a 2 px
		// step, and larger ones a sixth: 1.5 gives 1, 7 gives 2, 30 gives 5. Each alignment scroll
		// thus covers only part of the offset, and later idle callbacks correct the rest.
		if(Math.abs(steps) <= 2){
			return (int)steps;
		}
		if(Math.abs(steps) < 12){
			return steps > 0 ? 2 : -2;
		}
		return (int)(steps/6);
	}
	
	private int toCyclicIndex(int position){
		if (labels == null || labels.size() == 0) return 0;
		if(cycleEnabled){
			// Adds the largest multiple of labels.size() not above half of Integer.MAX_VALUE, so
			// the list starts near the middle with room both ways and the modulo in getView still
			// gives the same label; with 5 labels, index 2 becomes 1073741822.
			return position + Integer.MAX_VALUE / labels.size() / 2 * labels.size();
		}
		// Without cycling, the leading blank rows already shift the list, so placing index p at
		// the top leaves label p in the center.
		return position;
	}
	
	private void initView(){
		handler = new Handler();
		
		//默认属性
		itemLayoutId = R.layout.item_cyclewheel;
		// Price-related view ids stay 0 here, so the lock and level decoration is off until
		// setViewIds.
		labelViewId = R.id.tv_label_item_wheel;
		
		adapter = new LabelAdapter();
		this.setVerticalScrollBarEnabled(false);
		this.setScrollingCacheEnabled(false);
		this.setCacheColorHint(Color.TRANSPARENT);
		this.setFadingEdgeLength(0);
		this.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		this.setDividerHeight(0);
		this.setAdapter(adapter);
		
		// Ten times the default friction makes flings slow down and stop sooner.
		float time = 10*ViewConfiguration.getScrollFriction();
		this.setFriction(time);
		
		this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = event.getY();
                        lastTouchTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        long now = System.currentTimeMillis();

                        if (now - lastTouchTime < clickTimeout && Math.abs(touchDownY - event.getY()) < clickSlop) {
                            final int position = pointToPosition((int)event.getX(), (int)event.getY());
                            
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                	// Putting the tapped row wheelSize/2 rows below the top places
                                	// it in the center band; with wheelSize 5, tapping row 12
                                	// scrolls row 10 to the top.
                                	CycleWheelView.super.smoothScrollToPositionFromTop(position - (wheelSize-1)/2, 0, 50);
                                }
                            });
                        }
                        break;
                }
                // Returning false lets the ListView still handle every event, so drags and flings
                // keep working.
                return false;
            }
        });
		
		this.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//滚动停止时对齐到最近的item
				if(scrollState ==  AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					View cView = CycleWheelView.this.getChildAt(0);
					if(cView != null){
						float cY = cView.getY();
						if(cY == 0) return;
						// If less than half of the first row is hidden, the list scrolls back by
						// cY to show it fully; otherwise it scrolls forward by the visible
						// remainder so the next row reaches the top. With itemHeight 60,
						// toScrollSteps turns cY -10 into a step of -2 and cY -40 into a step of
						// 3.
						if(Math.abs(cY) <itemHeight/2){
							CycleWheelView.this.smoothScrollBy(toScrollSteps(cY), 50);
						}else{
							CycleWheelView.this.smoothScrollBy(toScrollSteps(itemHeight + cY), 50);
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Runs on every scroll callback, so the selection follows the list while it moves.
				updateCurrentItem();
			}
		});
	}
	
	private void updateCurrentItem(){
		int half = wheelSize / 2;
		int first = this.getFirstVisiblePosition();
		View childView = getChildAt(0);
		if(null == childView) return;
		
		float yv = childView.getY();
		
		int position;
		// If no more than half of the first row is hidden, the center row is first + half;
		// otherwise it is the next row. With wheelSize 3 and itemHeight 60, first row 10 at y -35
		// gives 12.
		if(Math.abs(yv) <= itemHeight/2){
			position = first + half;
		}else {
			position =first + half + 1;
		}
		
		// The listener and the restyling run only when the center row changes.
		if(position == currentPosition) return;
		currentPosition = position;
		if (this.itemSelectedListener != null) {
			this.itemSelectedListener.onItemSelected(getSelection(),getSelectLabel());
		}
		updateItemAlpha(first, position, half);
	}

	private void updateItemAlpha(int firstPosition, int selectPosition, int half){
		float alpha;
		View childView;
		// Visits adapter positions from half+1 rows above the center to half rows below it.
		// getChildAt(i - firstPosition) turns each one into a child index, and rows not on screen
		// come back null and are skipped.
		for (int i= selectPosition - half - 1; i<(selectPosition + half + 1); i++) {
			childView =  this.getChildAt(i-firstPosition);
			if(childView ==null) continue;
			TextView labelView = (TextView) childView.findViewById(labelViewId);
			ImageView imageView;
			TextView tv;
			View lockView;
			if(selectPosition == i){
				alpha = 1.0f;
				// With priceInfos set, the item layout must hold the select-icon and lock views,
				// because their selected state is toggled here.
				if( priceInfos != null){
					imageView = (ImageView)childView.findViewById(selectIconViewId);
					tv = (TextView)childView.findViewById(levelViewId);
					lockView = childView.findViewById(lockIconViewId);
					labelView.setTextColor(selectedLabelColor);
					imageView.setSelected(true);
					lockView.setSelected(true);
				}else{
					labelView.setTextColor(selectedLabelColor);
				}
			}
			else{
				int idx =  Math.abs(i - selectPosition);
				alpha = (float)Math.pow(alphaFactor, idx);
				if( priceInfos != null){
					imageView = (ImageView)childView.findViewById(selectIconViewId);
					tv = (TextView)childView.findViewById(levelViewId);
					lockView = childView.findViewById(lockIconViewId);
					labelView.setTextColor(normalLabelColor);
					imageView.setSelected(false);
					lockView.setSelected(false);
				}else{
					labelView.setTextColor(normalLabelColor);
				}
			}
			childView.setAlpha(alpha);
		}
	}
	
	private boolean isPriceLocked(int price){
		// The order matters. The lock range wins first; then a null priceInfos or an unmatched
		// price counts as locked; otherwise the first entry with an equal price decides. With
		// range 0..100, price 50 is unlocked even if its entry says locked.
		if(lockRangeEnd > 0 && price >= lockRangeStart && price <= lockRangeEnd){
			return false;
		}
		if(priceInfos == null){
			return true;
		}
		for(int i = 0; i < priceInfos.size(); i++){
			if(priceInfos.get(i).getPrice() == price){
				return priceInfos.get(i).isLock();
			}
		}
		return true;
	}
	
	private int getPriceLevel(int price){
		// Returns the level of the first entry with an equal price, or 0 when there is no match or
		// priceInfos is null.
		if(priceInfos != null){
			for(int i = 0; i < priceInfos.size(); i++){
				if(priceInfos.get(i).getPrice() == price){
					return priceInfos.get(i).getLevel();
				}
			}
		}
		return 0;
	}
	
	private class LabelAdapter extends BaseAdapter {
		private List<String> items = new ArrayList<String>();
		
		/**
		 * Copies the list, so later edits to the caller's list do not show until this runs again.
		 * A null list leaves the adapter empty.
		 */
		public void setItems(List<String> items){
			this.items.clear();
			if(items != null){
				this.items.addAll(items);
			}
		}
		
		@Override
		public int getCount() {
			if(cycleEnabled){
				return Integer.MAX_VALUE;
			}
			// Without cycling, wheelSize/2 blank rows pad each end so the first and last labels
			// can both reach the center. For example, 3 labels with wheelSize 5 give 7 rows, and
			// positions 2 to 4 hold the labels.
			return items.size() + wheelSize - 1;
		}

		@Override
		public Object getItem(int position) {
			return "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(getContext()).inflate(itemLayoutId, null);
			}
			TextView labelTextView = (TextView) convertView.findViewById(labelViewId);
			// Rows before wheelSize/2, and when not cycling those past the last label, are padding
			// rows and stay invisible.
			if(position < wheelSize/2 || (!cycleEnabled && position >= items.size() + wheelSize/2)){
				//滚轮首尾的无效位置
				labelTextView.setText("");
				convertView.setVisibility(View.INVISIBLE);
				return convertView;
			}
			if(items.size() > 0){
				// Subtracting wheelSize/2 undoes the leading padding, so position 2 with wheelSize
				// 5 maps to label 0.
				String label =  items.get((position - wheelSize/2) % items.size());
				labelTextView.setText(label);
				if(selectIconViewId != 0 && priceInfos != null){
					//如果使用代币判断是否加锁
					labelTextView.setText(context.getString(R.string.anchor_user_0, Integer.parseInt(label)));
					ImageView imageView = (ImageView)convertView.findViewById(selectIconViewId);
					TextView tv = (TextView)convertView.findViewById(levelViewId);
					View lockView = convertView.findViewById(lockIconViewId);
					if(isPriceLocked(Integer.parseInt(label))){
						imageView.setVisibility(View.VISIBLE);
						lockView.setVisibility(View.VISIBLE);
						tv.setText(String.valueOf(getPriceLevel(Integer.parseInt(label))));
					}else{
						imageView.setVisibility(View.GONE);
						lockView.setVisibility(View.GONE);
					}
				}
				// A reused row may have been hidden as padding, so its visibility is restored
				// here.
				convertView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		@Override
		public boolean isEnabled(int position) {
			// With every row disabled, the ListView does not treat rows as clickable; the touch
			// listener handles taps instead.
			return false;
		}
	}
	
	//测量单个item的高度
	private int measureItemHeight(){
		// Inflates a throwaway copy of the item layout and measures it unconstrained to get its
		// natural height.
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View item = inflater.inflate(itemLayoutId, null);
		item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return item.getMeasuredHeight();
	}
	
	private void refreshWheel(){
		itemHeight = measureItemHeight();
		// Expects the view to already have layout params, since their height is overwritten with
		// wheelSize rows.
		getLayoutParams().height = itemHeight * wheelSize;
		adapter.setItems(labels);
		adapter.notifyDataSetChanged();
		setBackgroundDrawable(new Drawable() {
			
			@Override
			public void setColorFilter(ColorFilter cf) {
				
			}
			
			@Override
			public void setAlpha(int alpha) {
				
			}
			
			@Override
			public int getOpacity() {
				return PixelFormat.UNKNOWN;
			}
			
			@Override
			public void draw(Canvas canvas) {
				// Paints the normal color above and below the center row and the select color
				// behind it, with a line on each of its edges; with wheelSize 5 and itemHeight 60,
				// the center band spans 120 to 180 px.
				int w = getWidth();
				
				Paint linePaint = new Paint();
				linePaint.setColor(lineDrawColor);
				linePaint.setStrokeWidth(lineStrokeWidth);
				
				Paint selectBgPaint=new Paint();
				selectBgPaint.setColor(selectBackgroundColor);
				
				Paint normalBgPaint = new Paint();
				normalBgPaint.setColor(normalBackgroundColor);
				//背景
				canvas.drawRect(0, 0, w, itemHeight * (wheelSize/2), normalBgPaint);
				canvas.drawRect(0, itemHeight * (wheelSize/2+1), w,  itemHeight * wheelSize, normalBgPaint);
				canvas.drawRect(0, itemHeight * (wheelSize/2), w, itemHeight * (wheelSize/2 + 1), selectBgPaint);
				//线
				canvas.drawLine(0, itemHeight * (wheelSize/2), w, itemHeight * (wheelSize/2), linePaint);
				canvas.drawLine(0, itemHeight * (wheelSize/2+1), w, itemHeight * (wheelSize/2+1), linePaint);
			}
		});
	}
	
	public void setViewIds(int itemLayoutId, int labelViewId, int selectIconViewId, int levelViewId, int lockIconViewId){
		this.itemLayoutId = itemLayoutId;
		this.labelViewId = labelViewId;
		this.selectIconViewId = selectIconViewId;
		this.levelViewId = levelViewId;
		this.lockIconViewId = lockIconViewId;
		adapter = new LabelAdapter();
		adapter.setItems(labels);
		this.setAdapter(adapter);
		refreshWheel();
	}
	
	public void setPriceInfos(ArrayList<DDAnchorPriceInfo> priceInfos, int lockRangeStart, int lockRangeEnd){
		// These values are only stored; rows use them when they are next bound or restyled.
		this.priceInfos = priceInfos;
		this.lockRangeStart = lockRangeStart;
		this.lockRangeEnd = lockRangeEnd; 
	}
	
	public List<String> getLabels(){
		return this.labels;
	}
	
	public String getSelectLabel(){
		int idx = getSelection();
		// A negative index falls back to the first label, and a failed list read returns an empty
		// string.
		idx = idx < 0 ? 0 : idx;
		try{
			return labels.get(idx);
		}catch (Exception e) {
			return "";
		}
	}
	
	public int getSelection(){
		// A currentPosition of 0 means no scroll has been tracked yet, so it is treated as the
		// center of the padded start, which is label 0.
		if(currentPosition == 0){
			currentPosition = wheelSize / 2;
		}
		// The modulo strips the cycling offset: with wheelSize 3 and 5 labels, position 1073741823
		// gives label 2.
		return (currentPosition - wheelSize/2) % labels.size();
	}
	
	public void setAlphaGradual(float alpha){
		this.alphaFactor = alpha;
		updateItemAlpha(getFirstVisiblePosition(), currentPosition, wheelSize/2);
	}
	
	public void setCycleEnable(boolean cycleEnable){
		if(this.cycleEnabled != cycleEnable){
			this.cycleEnabled = cycleEnable;
			adapter.notifyDataSetChanged();
			// The label index is read in the old position space, and setSelection maps it into the
			// new one, so the same label stays centered.
			this.setSelection(getSelection());
		}
	}
	
	public void setLabelColor(int color){
		this.normalLabelColor = color;
		updateItemAlpha(getFirstVisiblePosition(), currentPosition, wheelSize/2);
	}
	
	public void setLabelSelectColor(int color){
		this.selectedLabelColor = color;
		updateItemAlpha(getFirstVisiblePosition(), currentPosition, wheelSize/2);
	}

	public void setLabels(List<String> items){
		this.labels = items;
		adapter.setItems(labels);
		adapter.notifyDataSetChanged();
		refreshWheel();
	}

	public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener){
		this.itemSelectedListener = listener;
	}
	
	public interface OnWheelItemSelectedListener{
		void onItemSelected(int position, String label);
	}
	
	@Override
	public void setSelection(final int position){
		// Posted, so the move happens after the current call returns; the argument is a label
		// index, not a list position.
		handler.post(new Runnable() {
			@Override
			public void run() {
				CycleWheelView.super.setSelection(toCyclicIndex(position));
			}
		});
	}
	
	public void setWheelSize(int wheelSize) throws WheelSizeException{
		// Only odd sizes of 3 or more are accepted; any other value throws and leaves the wheel
		// unchanged.
		if(wheelSize >= 3 && wheelSize%2 == 1){
			this.wheelSize = wheelSize;
			refreshWheel();
		} else {
			throw new WheelSizeException("Wheel Size Error , Must Be 3,5,7,9...");
		}
	}
	
	public class WheelSizeException extends Exception {
		WheelSizeException(String msg){
			super(msg);
		}
	}

}

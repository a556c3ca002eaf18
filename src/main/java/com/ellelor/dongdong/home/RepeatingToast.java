/*
 * Shows a toast again every 2 seconds from a main-thread handler, either endlessly or until a set
 * duration has passed.
 */
package com.ellelor.dongdong.home;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelor.dongdong.R;

public class RepeatingToast{

  private final int intervalMs = 2000;
  private Context context = null;
  private Toast toast = null;
  private Handler handler = null;
  private int durationMs = 0;
  /**
   * Starts at one interval and grows by 2000 with each repeat; only cancel and the constructor
   * reset it.
   */
  private int elapsedMs = 0;

  private Runnable repeatTask = new Runnable() {
	  @Override
	  public void run() {
	    toast.show();
	    handler.postDelayed(repeatTask, intervalMs);

	    // Example with duration 5000: the runs at 0 and 2000 ms raise elapsedMs to 4000 and then
	    // 6000. The run at 4000 ms finds 6000 > 5000 and cancels.
	    if (durationMs == 0) {
	      // NO OP, repeat endlessly
	    } else {
	      if (elapsedMs <= durationMs) {
	        elapsedMs = elapsedMs + intervalMs;
	      } else {
	        cancel();
	      }
	    }
	  }
	};

  public RepeatingToast(Context context) {
	  this.context = context;
	  this.elapsedMs = intervalMs;
    this.handler = new Handler(this.context.getMainLooper());
    this.toast = Toast.makeText(this.context, "", Toast.LENGTH_LONG);
  }

  /**
   * Inflates toast_layout with the given text and centers the toast.
   */
  public static RepeatingToast makeText(Context context, int resId) {
	  View layout = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
	  TextView textView = (TextView) layout.findViewById(R.id.textView1);
	  textView.setText(resId);
	  RepeatingToast toast = new RepeatingToast(context);
	  toast.setView(layout);
	  toast.setGravity(Gravity.CENTER, 0, 0);
	  return toast;
  }

  public void cancel() {
	  // Removing the queued task ends the chain, since each run re-posts itself.
	  this.handler.removeCallbacks(this.repeatTask);
	  this.toast.cancel();
	  this.elapsedMs = intervalMs;
  }

  /**
   * Show the view for the specified duration.
   * */
  public void show(int duration) {
    if (toast != null) {
      toast.cancel();
    }
    this.durationMs = duration;
    // Removing any queued repeat first keeps a single repeat chain running.
    handler.removeCallbacks(repeatTask);
    handler.post(repeatTask);
  }

  public void setGravity(int gravity, int xOffset, int yOffset) {
    this.toast.setGravity(gravity, xOffset, yOffset);
  }

  public void setView(View view) {
    this.toast.setView(view);
  }
}

/*
 * Builds the banners that slide across the home screen for system notices and gift broadcasts.
 * Each method inflates a layout and fills it. It then adds the view to the given parent with a
 * left margin equal to the screen width, so the view starts past the right edge. It measures the
 * view and hands it to ViewSlider.slideAcross, which removes it from the parent when the animation
 * stops. The shared instance is created on the first getInstance call.
 */
package com.ellelor.dongdong.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.dialog.InfoCardDialog;
import com.ellelor.dongdong.model.SystemMsgModel;
import com.ellelor.dongdong.utils.DensityUtils;

public class MessageViewFactory {

    private static  MessageViewFactory instance = null;

    public static MessageViewFactory getInstance() {
        if (instance == null) {
            instance = new MessageViewFactory();
        }
        return instance;
    }

    /**
     * type 0 selects the system title, and any other value selects the event title.
     */
    public View createSystemMessageView(final ViewGroup parent, int type, String content) {
        final View messageView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_view_system_message, null);
        ImageView icImage = (ImageView) messageView.findViewById(R.id.id_home_bc_system_img);
        TextView msgTitle = (TextView) messageView.findViewById(R.id.id_home_bc_syetem_title);
        TextView msgContent = (TextView) messageView.findViewById(R.id.id_home_bc_syetem_content);

        msgTitle.setText(type == 0
                ? R.string.string_home_bc_syetem
                : R.string.string_home_bc_event);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_home_system_img, icImage);
        msgContent.setText(content);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // 150 dp below the parent's top; at density 2 that is 300 px.
        layoutParams.topMargin = DensityUtils.dpToPx(messageView.getContext(), 150);
        layoutParams.leftMargin = messageView.getContext().getResources()
                .getDisplayMetrics().widthPixels;
        // The WRAP_CONTENT values above are replaced by a fixed 300 × 30 dp box.
        layoutParams.width = DensityUtils.dpToPx(messageView.getContext(), 300);
        layoutParams.height = DensityUtils.dpToPx(messageView.getContext(), 30);
        parent.addView(messageView, layoutParams);
        // Measures at exactly that size before the slide starts, so ViewSlider reads a real
        // measured width. For example, 300 dp at density 2 gives 600 px, and the banner exits to x
        // = -600.
        messageView.measure(
                View.MeasureSpec.makeMeasureSpec(layoutParams.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY));
        // Returns right away; the view stays in parent until the slide's stop callback removes it.
        ViewSlider.slideAcross(messageView, new ViewSlider.OnSlideFinishListener() {
            @Override
            public void onFinish() {
                parent.removeView(messageView);
            }
        });
        return messageView;
    }

    /**
     * Binds the receiver's avatar, nickname, gift image and content text. Tapping the avatar opens
     * an InfoCardDialog for the receiver id.
     */
    public View createPresentBroadcastView(final ViewGroup parent, final SystemMsgModel message) {
        final View messageView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_view_present_broadcast_layout, null);
        ImageView toAvatar = (ImageView) messageView.findViewById(R.id.id_home_bc_to_avatar);
        TextView toNickname = (TextView) messageView.findViewById(R.id.id_home_bc_to_nickname);
        ImageView fromPresent = (ImageView) messageView.findViewById(R.id.id_home_bc_from_present_img);
        TextView fromPresentName = (TextView) messageView.findViewById(R.id.id_home_bc_from_present_name);

        // bind data
        toAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new InfoCardDialog(parent.getContext(), message.getReceiverId()).show();
            }
        });
        ImageLoader.getInstance().displayImage(message.getReceiverPic(), toAvatar);
        ImageLoader.getInstance().displayImage(message.getGiftPic(), fromPresent);
        toNickname.setText(message.getReceiver());
        fromPresentName.setText(message.getContent());

        // add to parent layout
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtils.dpToPx(messageView.getContext(), 150);
        layoutParams.leftMargin = messageView.getContext().getResources()
                .getDisplayMetrics().widthPixels;
        parent.addView(messageView, layoutParams);

        // measure to get width and height
        messageView.measure(0, 0);
        // The preceding measure(0, 0) passes UNSPECIFIED specs, so the view reports its content
        // size. That size is written into its layout params and is the width ViewSlider uses for
        // the exit position.
        messageView.getLayoutParams().width = messageView.getMeasuredWidth();
        messageView.getLayoutParams().height = messageView.getMeasuredHeight();

        ViewSlider.slideAcross(messageView, new ViewSlider.OnSlideFinishListener() {
            @Override
            public void onFinish() {
                parent.removeView(messageView);
            }
        });
        return messageView;
    }

}

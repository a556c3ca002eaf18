/*
 * Centered dialog that shows the current user's avatar, nickname and level beside an anchor level
 * table. init fills the list adapter from AnchorLevelManager's cached level info, fills the header
 * from UserInfoHelper2's current user, and then sizes the window to wrap its content. The cancel
 * button only forwards to the listener set through setOnCancelListener. The click does not dismiss
 * the dialog, so closing it on that path is left to the listener. A touch outside the dialog still
 * closes it.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.adapter.LevelListAdapter;
import com.ellelor.dongdong.binding.AnchorLevelManager;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.AnchorLevelInfo;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.view.CircleBorderImageView;

public class LevelListDialog extends Dialog implements View.OnClickListener {

    public LevelListDialog(Context context, int currLevel) {
        super(context, R.style.RechargeDialogStyle);
        init(context, currLevel);
    }

    /**
     * Must be set before the cancel button can be tapped, because onClick calls it without a null
     * check.
     */
    private OnCancelListener cancelListener;
    private void init(Context context, int currLevel) {
        View view = LayoutInflater.from(context).inflate(R.layout.level_list_dialog, null);
        setContentView(view);

        // The avatar view must be assigned here, before loadAvatar runs below, because loadAvatar
        // writes into it.
        avatarImage = (CircleBorderImageView) view.findViewById(R.id.mine_avatar_image);
        findViewById(R.id.cancel_btn).setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.award_list_view);
        LevelListAdapter adapter = new LevelListAdapter(context);
        listView.setAdapter(adapter);
        
        // 刷新等级表
        AnchorLevelInfo levelInfo = AnchorLevelManager.getInstance().getLevelInfo();
        // When the manager has no cached level info yet, no levels reach the adapter and the time
        // texts keep their layout defaults.
        if (levelInfo != null) {
            ((TextView) view.findViewById(R.id.time)).setText(levelInfo.getVideoLen());
            ((TextView) view.findViewById(R.id.time_desc)).setText(levelInfo.getTip());
            adapter.setLevels(levelInfo.getAnchorLevelInfo());
        }

        DDUserInfo userInfo = UserInfoHelper2.getCurrentUser();
        // With no current user, the avatar and nickname keep what the layout declares.
        if (userInfo != null) {
            loadAvatar(userInfo.getAvatar());
            ((TextView) view.findViewById(R.id.nick_name)).setText(userInfo.getNickName());
        }

        ((TextView) view.findViewById(R.id.level)).setText(String.valueOf(currLevel));

        // These window settings come after setContentView. WRAP_CONTENT in both directions lets
        // the inflated layout decide the dialog's size, and CENTER gravity places it mid-screen.
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.alpha = 9.0f;
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
    }

    private CircleBorderImageView avatarImage;
    /**
     * A null URL sets the default avatar directly and skips the image loader. Otherwise the loader
     * shows def_avatar while loading, for an empty URI and on failure, and caches the result in
     * memory.
     */
    private void loadAvatar(String avatarUrl) {
        if (avatarUrl == null) {
            avatarImage.setImageResource(R.drawable.def_avatar);
            return;
        }

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.def_avatar)
                .showImageForEmptyUri(R.drawable.def_avatar)
                .showImageOnFail(R.drawable.def_avatar)
                .cacheInMemory(true)
                .build();

        ImageLoader.getInstance().displayImage(avatarUrl, avatarImage, options);
    }

    /**
     * Takes the nested OnCancelListener type, so it overloads rather than overrides Dialog's own
     * setOnCancelListener. A cancel by outside touch does not reach this listener.
     */
    public void setOnCancelListener(OnCancelListener callback) {
        this.cancelListener = callback;
    }
  
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.cancel_btn:
                cancelListener.onCancel();
                break;
            default:
                
        }
    }

    /**
     * Called only from the cancel button click in onClick.
     */
    public interface OnCancelListener{
        public void onCancel();
    }
}

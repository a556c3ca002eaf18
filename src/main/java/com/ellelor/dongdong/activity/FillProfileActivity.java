/*
 * Collects a new user's nickname, birthday, gender, optional avatar and invitation code, uploads
 * them, then signs in and opens the main screen. Fields are prefilled from the user info passed to
 * start. The title bar's right button stays disabled until nickname, birthday and gender are set.
 * Submitting posts the upload result as message 10; a 200 result goes to
 * LoginHelper.checkAndLogin, whose callback posts message 11 a second later to launch
 * MainActivity. A failure shows a toast and rebuilds the layout through reloadLayout, which keeps
 * the typed values so the user can retry.
 */
package com.ellelor.dongdong.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.analytics.EventTracker;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ErrorMessages;
import com.ellelor.dongdong.dialog.BindPhoneDialog;
import com.ellelor.dongdong.dialog.CameraDialog;
import com.ellelor.dongdong.filter.LengthLimitFilter;
import com.ellelor.dongdong.manager.LoginHelper;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.permission.KeyValue;
import com.ellelor.dongdong.prefs.AppPrefs;
import com.ellelor.dongdong.utils.CommonUtils;
import com.ellelor.dongdong.utils.ToastUtils;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FillProfileActivity extends BaseTitleActivity implements BindPhoneDialog.BindPhoneListener {
    private View avatarLayout;
    private View excludeAvatarLayout;
    private View inExcludeAvatarLayout;
    private View femaleImage;
    private View maleImage;
    private View femaleText;
    private View maleText;
    private EditText nickText;
    private EditText birthdayText;
    private EditText invitationText;
    private ImageView avatarImage;
    /**
     * Null until the user or the passed user info picks male or female; refreshSubmitState treats
     * null as an incomplete form.
     */
    private GenderEnum gender;
    private String birthday;
    /**
     * Local file returned by the image picker; when set it takes priority over the remote avatar
     * and is uploaded as a File.
     */
    private String avatarPath;
    /**
     * Set by submitProfile to block repeat submissions, and cleared only by reloadLayout, which
     * every failure path runs through showUploadError.
     */
    private boolean submitting;
    /**
     * When true, upload results arriving as message 10 are postponed instead of handled.
     */
    private boolean paused;
    private DDUserInfo userInfo;
    /**
     * Stored by onUserInfoResult so the login callback, which only receives a success flag, can
     * pass it on to message 11.
     */
    private boolean firstLogin;
    private LoginHelper presenter;

    /**
     * Birth fields in Calendar form, so birthMonth is zero-based and the default 1 means February;
     * showBirthdayPicker resets birthYear each time it opens.
     */
    private int birthYear = 1990;
    private int birthMonth = 1;
    private int birthDay = 1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 10: profile update result, 11: login finished
            if (msg.what == 10) {
                // While paused, a copy is re-posted every 500 ms until the activity can take it; a
                // copy is needed because the handler recycles msg after this method returns.
                if (paused) {
                    sendMessageDelayed(Message.obtain(msg), 500);
                } else {
                    onUserInfoResult(msg.arg1, (DDUserInfo) msg.obj, true);
                }
            } else if (msg.what == 11) {
                dismissDialogs();
                boolean firstLogin = false;
                // obj holds the boolean boxed by onSaveResult; a missing value counts as false.
                if (msg.obj != null) {
                    firstLogin = (boolean) msg.obj;
                }
                AppPrefs.setFirstLogined(firstLogin);

                Intent intent = new Intent();
                intent.putExtra("com.ellelor.dongdong.EXTRA.FIRST_LOGIN", firstLogin);
                MainActivity.launch(FillProfileActivity.this, intent);
                finish();
            }
        }

    };
    /**
     * Runs after presenter.checkAndLogin finishes and combines its success flag with the
     * firstLogin field saved by onUserInfoResult.
     */
    private LoginHelper.LoginCallback presenterCallback = new LoginHelper.LoginCallback() {

        @Override
        public void onLoginResult(boolean success) {
            onSaveResult(success, firstLogin);
        }

    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.birthday_text:
                    onBirthdayClick();
                    break;

                case R.id.avatar:
                    onAvatarClick();
                    break;

                case R.id.male_image:
                    selectGender(GenderEnum.MALE);
                    break;

                case R.id.female_image: {
                    selectGender(GenderEnum.FEMALE);
                    break;
                }
            }
        }
    };

    /**
     * Uses the message mapped from the code when one exists, else a generic failure text. It then
     * rebuilds the form so submitting is cleared and another attempt is possible.
     */
    private void showUploadError(int error) {
        String errorMessage = ErrorMessages.getErrorMessage(error);
        if (!TextUtils.isEmpty(errorMessage)) {
            showToast(errorMessage);
        } else {
            showToast(R.string.uploading_profile_fail);
        }
        reloadLayout();
        dismissDialogs();
    }

    /**
     * Code 200 means the profile was stored and login can start. Progress is shown here only when
     * firstLogin is false (the phone-bound path), because submitProfile already showed it on the
     * normal path.
     */
    private void onUserInfoResult(int error, DDUserInfo data, boolean firstLogin) {
        if (error == 200) {
            this.firstLogin = firstLogin;
            if (!firstLogin) {
                showProgress("");
            }
            presenter.checkAndLogin(data);
        } else {
            showUploadError(error);
        }
    }

    /**
     * The user info should be non-null, since onCreate reads its phone number without a check.
     */
    public static void start(Context context, DDUserInfo userInfo) {
        Intent intent = new Intent(context, FillProfileActivity.class);
        intent.putExtra("key_user_extra", userInfo);
        context.startActivity(intent);
    }

    /**
     * Copies only the values the passed user already has; empty ones leave the layout defaults, so
     * the submit button stays disabled until the user fills them.
     */
    private void loadUserInfo(Intent intent) {
        userInfo = (DDUserInfo) intent.getSerializableExtra("key_user_extra");
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                ImageLoader.getInstance().displayImage(userInfo.getAvatar(), avatarImage);
            }
            if (!TextUtils.isEmpty(userInfo.getName())) {
                nickText.setText(userInfo.getName());
            }
            if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                birthday = userInfo.getBirthday();
                birthdayText.setText(userInfo.getBirthday());
            }
            if (userInfo.getGenderEnum() != null) {
                selectGender(userInfo.getGenderEnum());
            }
        }
    }

    /**
     * Anything other than MALE or FEMALE, including the null that reloadLayout passes on its first
     * run, returns before userInfo is read. This matters because onCreate calls reloadLayout
     * before loadUserInfo.
     */
    private void selectGender(GenderEnum gender) {
        if (gender != GenderEnum.MALE && gender != GenderEnum.FEMALE) {
            return;
        }
        // The tip appears only on the first choice, and only for users who already have a phone
        // number.
        if (this.gender == null && !TextUtils.isEmpty(userInfo.getPhoneNo())) {
            showToast(R.string.gender_select_tip);
        }
        nickText.clearFocus();

        maleImage.setSelected(gender == GenderEnum.MALE ? true : false);
        femaleImage.setSelected(gender == GenderEnum.FEMALE ? true : false);
        maleText.setSelected(gender == GenderEnum.MALE ? true : false);
        femaleText.setSelected(gender == GenderEnum.MALE ? false : true);

        this.gender = gender;
        refreshSubmitState();
    }

    private void setCompleteEnabled(boolean enabled) {
        setRightEnabled(enabled);
    }

    /**
     * On success, message 11 is delayed by 1000 ms; a failed login reuses the upload error path
     * with code 1.
     */
    private void onSaveResult(boolean result, boolean firstLogin) {
        if (result) {
            handler.sendMessageDelayed(Message.obtain(handler, 11, firstLogin), 1000);
        } else {
            showUploadError(1);
        }
    }

    private void initViews() {
        avatarLayout = findViewById(R.id.avatar_layout);

        excludeAvatarLayout = findViewById(R.id.exclude_avatar_layout);

        inExcludeAvatarLayout = findViewById(R.id.in_exclude_avatar_layout);

        femaleImage = findViewById(R.id.female_image);
        femaleImage.setOnClickListener(clickListener);

        maleImage = findViewById(R.id.male_image);
        maleImage.setOnClickListener(clickListener);

        femaleText = findViewById(R.id.female_text);

        maleText = findViewById(R.id.male_text);

        nickText = (EditText) findViewById(R.id.nick_text);
        nickText.addTextChangedListener(getTextWatcher());
        // Nickname input is limited through LengthLimitFilter with a limit of 20.
        InputFilter[] filters = {new LengthLimitFilter(this, 20)};
        nickText.setFilters(filters);

        birthdayText = (EditText) findViewById(R.id.birthday_text);
        birthdayText.addTextChangedListener(getTextWatcher());
        birthdayText.setOnClickListener(clickListener);

        avatarImage = (ImageView) findViewById(R.id.avatar);
        avatarImage.setOnClickListener(clickListener);

        invitationText = (EditText) findViewById(R.id.invitation_text);

        CommonUtils.makeTextBold((TextView) findView(R.id.fill_profile_desc));
    }

    private void refreshSubmitState() {
        // The avatar is optional and plays no part in this check.
        setCompleteEnabled(!TextUtils.isEmpty(nickText.getText()) && !TextUtils.isEmpty(birthdayText.getText()) && gender != null);
    }

    private void setAvatarPath(String path) {
        com.orhanobut.logger.Logger.d("path-" + path, new Object[0]);
        // An empty path leaves both the shown image and avatarPath unchanged.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        avatarImage.setImageURI(Uri.fromFile(file));
        avatarPath = path;
        refreshSubmitState();
    }

    private void onBirthdayClick() {
        showKeyboard(false);
        nickText.clearFocus();
        showBirthdayPicker();
    }

    private void showBirthdayPicker() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);

        // Only the year is reset on each opening, while month and day keep the last picked values.
        // The picker therefore starts at that month and day, twenty years before the current year.
        birthYear = now.get(Calendar.YEAR) - 20;

        // Calendar.set takes a zero-based month, which matches how birthMonth is stored.
        now.set(birthYear, birthMonth, birthDay);
        // Shows only the year, month and day columns. Years run from 1900 to the current year
        // minus 17, and the initial position is the Calendar built above.
        TimePickerView pvTime = new TimePickerView.Builder(FillProfileActivity.this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                // A future date is rejected with a toast, and the stored birth fields stay
                // unchanged.
                if (date.getTime() > System.currentTimeMillis()) {
                    ToastUtils.showSingleLineToast(FillProfileActivity.this, getString(R.string.select_date_error));
                    return;
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                birthYear = calendar.get(Calendar.YEAR);
                birthMonth = calendar.get(Calendar.MONTH);
                birthDay = calendar.get(Calendar.DAY_OF_MONTH);
                applyBirthday();
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).setSubmitColor(ContextCompat.getColor(FillProfileActivity.this, R.color.mq_main_color)).setCancelColor(ContextCompat.getColor(FillProfileActivity.this, R.color.mq_color_999999)).setLabel("", "", "", "", "", "").setRange(1900, year - 17)
                .setTextColorCenter(ContextCompat.getColor(FillProfileActivity.this, R.color.mq_main_color)).setDate(now).build();
        pvTime.show();
    }

    private void applyBirthday() {
        // birthMonth reaches TimeUtil in its zero-based Calendar form. The formatted text becomes
        // both the shown field and the birthday that submitProfile uploads.
        birthday = TimeUtil.getFormatDatetime(birthYear, birthMonth, birthDay);
        birthdayText.setText(birthday);
        refreshSubmitState();
    }

    private void onAvatarClick() {
        showAvatarPicker();
    }

    private void showAvatarPicker() {
        nickText.clearFocus();
        final PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.titleResId = R.string.set_head_image;
        // crop is always true here, so both listener methods take their crop branch and request
        // one 720 by 720 image.
        option.crop = true;
        option.multiSelect = false;
        option.cropOutputImageWidth = 720;
        option.cropOutputImageHeight = 720;
        CameraDialog cameraDialog = new CameraDialog(FillProfileActivity.this, R.style.CameraDialogStyle);
        cameraDialog.setListener(new CameraDialog.CameraActionListener() {
            @Override
            public void onTakeFromCamera() {
                // Request code 14 is the one onActivityResult accepts. The third argument is 2 for
                // the camera and 1 for the gallery call below.
                if (!option.crop) {
                    PickImageActivity.start(FillProfileActivity.this, 14, 2, option.outputPath, option.multiSelect, 1, false, false, 0, 0);
                } else {
                    PickImageActivity.start(FillProfileActivity.this, 14, 2, option.outputPath, false, 1, false, true,
                            option.cropOutputImageWidth, option.cropOutputImageHeight);
                }
            }

            @Override
            public void onTakeFromGallery() {
                if (!option.crop) {
                    PickImageActivity.start(FillProfileActivity.this, 14, 1, option.outputPath, option.multiSelect,
                            option.multiSelectMaxCount, false, false, 0, 0);
                } else {
                    PickImageActivity.start(FillProfileActivity.this, 14, 1, option.outputPath, false, 1, false, true,
                            option.cropOutputImageWidth, option.cropOutputImageHeight);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        cameraDialog.show();
    }

    private void submitProfile() {
        // Ignores a second tap while an upload is in flight; the flag is cleared only when
        // reloadLayout runs after a failure.
        if (submitting) {
            return;
        }
        submitting = true;
        showProgress("");
        final Map<UserInfoFieldEnum, Object> map = new HashMap<>();
        map.put(UserInfoFieldEnum.GENDER, gender);
        map.put(UserInfoFieldEnum.BIRTHDAY, birthday);

        // Only a locally picked image is uploaded; an existing remote avatar is not sent again.
        if (!TextUtils.isEmpty(avatarPath)) {
            map.put(UserInfoFieldEnum.AVATAR, new File(avatarPath));
        }

        String nick = nickText.getText().toString();
        map.put(UserInfoFieldEnum.Name, nick);

        String invitationCode = invitationText.getText().toString();
        // The invitation code and account id are added only when non-empty, so this map can be
        // sent empty.
        Map extendMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(invitationCode)) {
            extendMap.put("inviteCode", invitationCode);
        }
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAccount())) {
            extendMap.put("accid", userInfo.getAccount());
        }

        map.put(UserInfoFieldEnum.EXTEND, extendMap);
        // Both callbacks post message 10 so the result is handled on the handler's thread. Success
        // is encoded as code 200 in arg1, the same value onUserInfoResult checks.
        UserInfoHelper2.updateUserInfo(map, new Callback<DDUserInfo>() {
            @Override
            public void onFailure(int code) {
                handler.obtainMessage(10, code, 0, null).sendToTarget();
            }

            @Override
            public void onSuccess(DDUserInfo data) {
                EventTracker.trackFillProfile(FillProfileActivity.this);
                handler.obtainMessage(10, 200, 0, data).sendToTarget();
            }
        });
    }

    @Override
    protected KeyValue[] getPermissionItems() {
        // When camera permission was denied with "never ask again", the system dialog cannot
        // appear, so a toast points the user to system settings.
        if (!MPermission.getNeverAskAgainPermissions(this, new String[]{Manifest.permission.CAMERA}).isEmpty()) {
            showToast("请到系统设置打开相机权限");
        }
        return new KeyValue[]{
                new KeyValue(Manifest.permission.CAMERA, "相机权限"),
        };
    }

    @Override
    protected void onRightClick() {
        //需要隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the right title view's window token and clears the nickname
        // focus before the upload starts.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(this.getRightTextView().getApplicationWindowToken(), 0);
        }
        nickText.clearFocus();

        submitProfile();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results with request code 14 and RESULT_OK carry the chosen file in the
        // file_path extra.
        if (resultCode != RESULT_OK || requestCode != 14) {
            return;
        }
        setAvatarPath(data.getStringExtra("file_path"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On this first call there are no old views to restore from. The prefilled values come
        // from loadUserInfo right after.
        reloadLayout();
        loadUserInfo(getIntent());
        refreshSubmitState();
        presenter = new LoginHelper(this, presenterCallback);

        // Users without a phone number must bind one first; closing the dialog finishes this
        // activity through onClose.
        if (TextUtils.isEmpty(userInfo.getPhoneNo())) {
            new BindPhoneDialog(this, userInfo.getAccount(), this).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages, including a delayed message 11, so MainActivity is not launched
        // after this activity is gone.
        handler.removeCallbacksAndMessages(null);
        dismissDialogs();
    }

    private void reloadLayout() {
        submitting = false;
        setupTitleBar();
        // setContentView replaces the whole view tree, so the view fields point at detached views
        // until initViews runs.
        setContentView(R.layout.activity_fill_profile);

        // These values must be read before initViews replaces the view fields. On the
        // first call the views are still null, so nothing is restored.
        final GenderEnum gender = this.gender;
        final String birthday = birthdayText != null ? birthdayText.getText().toString() : null;
        final String nickName = nickText != null ? nickText.getText().toString() : null;
        final String invitation = invitationText != null ? invitationText.getText().toString() : null;
        initViews();
        getContentLayout().setBackgroundColor(Color.WHITE);
        if (birthday != null) {
            birthdayText.setText(birthday);
        }
        if (nickName != null) {
            nickText.setText(nickName);
        }
        if (invitation != null) {
            invitationText.setText(invitation);
        }
        // Reapplies the gender highlight to the new views; a null gender returns early inside
        // selectGender.
        selectGender(gender);
        // A locally picked avatar takes priority over the remote one from the passed user info.
        if (!TextUtils.isEmpty(avatarPath)) {
            setAvatarPath(avatarPath);
        } else if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                ImageLoader.getInstance().displayImage(userInfo.getAvatar(), avatarImage);
            }
        }
        refreshSubmitState();
    }

    private void setupTitleBar() {
        setTitleBarColor(Color.WHITE);
        getBackImage().setAlpha(1f);
        getTitleView().setAlpha(1f);
        getRightImage().setAlpha(1f);
        getRightTextView().setAlpha(1f);

        setTitleText(getString(R.string.fill_profile));
        setBackVisible(true);
        setRightText(getString(R.string.complete));
    }

    @Override
    public void onEditableChanged(Editable s) {
        refreshSubmitState();
    }

    @Override
    public void onClose() {
        dismissDialogs();
        finish();
    }

    @Override
    public void onPhoneBound(String phoneNo) {
        // If UserInfoHelper2 finds the info complete once the phone is set, the form is skipped
        // and login starts at once with firstLogin false. Otherwise the user is only reminded to
        // pick a gender when none is stored.
        userInfo.setPhoneNo(phoneNo);
        if (!UserInfoHelper2.isUserInfoComplete(userInfo)) {
            if (userInfo.getGenderEnum() == null) {
                showToast(R.string.gender_select_tip);
            }
        } else {
            onUserInfoResult(200, userInfo, false);
        }

    }

}

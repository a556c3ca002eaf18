/*
 * Edits the signed-in user's profile: avatar, photo album, nickname, birthday, profession, height,
 * relationship status, signature, label lists and the same-city switch. Each onResume reads the
 * cached user from UserInfoHelper2 into the views and asks the server for the video authentication
 * state. Each edit opens a picker, dialog or another activity and sends that one field to the
 * server. On success the returned value is written back into the cached user and the matching
 * view. The album grid is driven by the albums list, which keeps the cover first and may end with
 * an empty "add photo" entry, and the "from" extra decides which checks and toasts the save button
 * applies.
 */
package com.ellelor.dongdong.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.TimePickerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.adapter.InterestLabelAdapter;
import com.ellelor.dongdong.adapter.PhotoAlbumAdapter;
import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ResultCallback2;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.binding.BasicInfoManager;
import com.ellelor.dongdong.dialog.CameraDialog;
import com.ellelor.dongdong.dialog.PhotosOptDialog;
import com.ellelor.dongdong.dialog.WheelPickerDialog;
import com.ellelor.dongdong.manager.LocationManager;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.BasicInfo;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.PhotoAlbum;
import com.ellelor.dongdong.model.UserInfoLabelModel;
import com.ellelor.dongdong.permission.KeyValue;
import com.ellelor.dongdong.permission.PermissionItem;
import com.ellelor.dongdong.permission.PermissionManager;
import com.ellelor.dongdong.prefs.HintPrefs;
import com.ellelor.dongdong.viewholder.PhotoViewHolder.OnItemClickListener;
import com.ellelor.dongdong.utils.CommonUtils;
import com.ellelor.dongdong.utils.DensityUtils;
import com.ellelor.dongdong.utils.ToastUtils;
import com.ellelor.dongdong.view.SwitchView;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UserSettingInfoActivity
  extends BaseTitleActivity
  implements View.OnClickListener, OnItemClickListener
{
  /**
   * Options for the relationship status wheel in showLoveLifeDialog; a fixed list of six entries
   * shared by every instance.
   */
  private static final List<String> pickerLabels = Arrays.asList(new String[] { "", "", "", "", "", "" });
  /**
   * The birthday is held as year, zero-based Calendar month and day. parseBirthday fills these
   * fields from the stored birthday and the picker fills them from the user's choice;
   * showBirthdayPicker and submitBirthday read them.
   */
  private int birthYear;
  private int birthMonth;
  private int birthDay;
  /**
   * Value of the "from" extra, read in onCreate. The values 1 and 2 change the album, profession
   * and save behaviour, and any other value takes the default save path.
   */
  private int fromType;
  private TextView profileHintView;
  private ImageView userHeadImage;
  private TextView signatureText;
  private TextView constellationText;
  private TextView userIdText;
  private TextView birthdayText;
  private TextView nickNameText;
  private TextView videoAuthText;
  private TextView professionText;
  private TextView albumNumText;
  private TextView locationText;
  private RecyclerView photoGridView;
  private PhotoAlbumAdapter photoAdapter;
  private SwitchView cityWideSwitch;
  private TextView heightText;
  private TextView loveLifeText;
  private RecyclerView impressionRecycler;
  private RecyclerView interestRecycler;
  private RecyclerView engagementRecycler;
  private InterestLabelAdapter impressionAdapter;
  private InterestLabelAdapter interestAdapter;
  private InterestLabelAdapter engagementAdapter;
  private TextView impressionEmptyText;
  private TextView interestEmptyText;
  private TextView engagementEmptyText;
  /**
   * Grid contents, handed to photoAdapter by reference: cover first, then the other photos, then
   * at most one trailing entry with a null image id acting as the add slot. A slot is appended
   * only while there are fewer than six entries.
   */
  private List<PhotoAlbum> albums = new ArrayList<>();
  
  /**
   * Set after a user whose anchor flag is not -1 uploads an album photo; onRightClick then shows a
   * toast before finishing.
   */
  private boolean albumsChanged = false;
  /**
   * Last state returned by ServerApi2.getAuthState; stays -1 until a server reply arrives.
   */
  private int authState = -1;
  
  /**
   * True from the permission grant until the next showCurrentUser, which leaves the switch alone
   * once and then clears it.
   */
  private boolean permissionRequested = false;
  
  /**
   * One-shot location listener that unregisters itself on its first result. A fix sends same-city
   * 1 to the server, while a failure closes the progress dialog opened by the switch click and
   * asks the user to allow location.
   */
  private LocationManager.OnLocationResultListener locationCallback = new LocationManager.OnLocationResultListener()
  {
    @Override
    public void onLocationResult(boolean success)
    {
      LocationManager.getInstance().registerListener(this, false);
      if (success) {
        UserSettingInfoActivity.this.updateSameCity(1);
        return;
      }
      // The dialog is closed only if it is still up, since the success branch leaves closing it to
      // updateSameCity.
      if (UserSettingInfoActivity.this.isProgressShowing()) {
        UserSettingInfoActivity.this.dismissDialogs();
      }
      ToastUtils.showToast(UserSettingInfoActivity.this, R.string.open_location_permission);
    }
  };
  
  /**
   * Fills the video authentication row. A cached user whose anchor flag is above -1 is shown as
   * authenticated at once, with no request. Otherwise the server state is fetched, and replies
   * that arrive after the activity is destroyed are dropped. A failed request shows the same text
   * as state -1, which setAuthStateText maps to the checking message.
   */
  private void refreshAuthState()
  {
    DDUserInfo currentUser = UserInfoHelper2.getCurrentUser();
    if (currentUser != null) {
      if (currentUser.getIsAnchor() > -1)
      {
        setAuthStateText(1);
        return;
      }
    }
    ServerApi2.getAuthState(UserSession.getAccid(), new Callback<Integer>()
    {
      @Override
      public void onFailure(int code)
      {
        com.orhanobut.logger.Logger.d("MOQU", "fetchAuthState exception");
        if (UserSettingInfoActivity.this.isDestroyedCompatible()) {
          return;
        }
        UserSettingInfoActivity.this.setAuthStateText(-1);
      }
      
      @Override
      public void onSuccess(Integer state)
      {
        if (UserSettingInfoActivity.this.isDestroyedCompatible()) {
          return;
        }
        // The raw state is kept and also shown; setAuthStateText maps it to one of three texts.
        UserSettingInfoActivity.this.authState = state.intValue();
        UserSettingInfoActivity.this.setAuthStateText(state.intValue());
      }
    });
  }
  
  /**
   * Maps profession entries to their names in the same order, and returns null rather than an
   * empty list when there are none. The loop has no condition of its own and leaves only through
   * the size check.
   */
  private List<String> getProfessionNames(BasicInfo info)
  {
    List<BasicInfo.ProfessionList> professions = info.getProfessions();
    if ((professions == null) || (professions.size() == 0)) {
      return null;
    }
    List<String> names = new ArrayList<>();
    for (int i = 0;; i++)
    {
      if (i >= professions.size()) {
        return names;
      }
      String name = professions.get(i).getName();
      names.add(name);
    }
  }
  
  /**
   * Sends the same-city flag as a string in the EXTEND map. The switch is advanced and the
   * location row updated only after the server accepts, so a failure leaves the switch where it
   * was. Both outcomes close the progress dialog opened by the switch click.
   */
  private void updateSameCity(final int sameCity)
  {
    Map<UserInfoFieldEnum, Object> fields = new HashMap<>();
    Map<String, String> extend = new HashMap<>();
    extend.put("sameCity", String.valueOf(sameCity));
    fields.put(UserInfoFieldEnum.EXTEND, extend);
    UserInfoHelper2.updateUserInfo(fields, new Callback<DDUserInfo>()
    {
      @Override
      public void onFailure(int code)
      {
        UserSettingInfoActivity.this.dismissDialogs();
        ToastUtils.showTextToast(UserSettingInfoActivity.this, UserSettingInfoActivity.this.getString(R.string.setting_same_city_failed));
      }
      
      @Override
      public void onSuccess(DDUserInfo result)
      {
        UserSettingInfoActivity.this.dismissDialogs();
        DDUserInfo currentUser = UserInfoHelper2.getCurrentUser();
        // Only the same-city value is copied into the cached user; the place shown next comes from
        // what the cache already held.
        currentUser.setSameCity(result.getSameCity());
        UserSettingInfoActivity.this.setLocationText(sameCity, currentUser.getPlace());
        UserSettingInfoActivity.this.cityWideSwitch.advanceState();
      }
    });
  }
  
  /**
   * Opens the camera/gallery chooser. Both choices start PickImageActivity with the same request
   * code, which comes back to onActivityResult: 14 uploads an avatar and 15 an album photo.
   * Cropping is forced on, with a 720 px wide output.
   */
  private void showPickImageDialog(int titleResId, final int requestCode)
  {
    final PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
    option.titleResId = titleResId;
    option.crop = true;
    option.multiSelect = false;
    option.cropOutputImageWidth = 720;
    option.cropOutputImageHeight = 720;
    // Album photos are cropped to a 12:11 ratio
    if (15 == requestCode) {
      // 720 * 11 / 12 = 660, so album photos come out 720 x 660 while avatars stay 720 x 720.
      option.cropOutputImageHeight = option.cropOutputImageWidth * 11 / 12;
    }
    CameraDialog dialog = new CameraDialog(this, R.style.CameraDialogStyle);
    dialog.setListener(new CameraDialog.CameraActionListener()
    {
      @Override
      public void onTakeFromCamera()
      {
        // The two handlers differ only in the third argument, 2 here and 1 below; crop size and
        // output path are passed through from the option.
        PickImageActivity.start(UserSettingInfoActivity.this, requestCode, 2, option.outputPath, false, 1, false, true,
            option.cropOutputImageWidth, option.cropOutputImageHeight);
      }
      
      @Override
      public void onTakeFromGallery()
      {
        PickImageActivity.start(UserSettingInfoActivity.this, requestCode, 1, option.outputPath, false, 1, false, true,
            option.cropOutputImageWidth, option.cropOutputImageHeight);
      }
      
      @Override
      public void onCancel() {}
    });
    dialog.show();
  }
  
  /**
   * Shows a year/month/day wheel preset to the given date. Selectable years run from 1900 to 17
   * years before the current one, so if the current year is Y the latest choice is in Y − 17. A
   * confirmed date is stored in the birth fields and then sent by submitBirthday.
   */
  private void showBirthdayPicker(int year, int month, int day)
  {
    Calendar selected = Calendar.getInstance();
    int currentYear = selected.get(Calendar.YEAR);
    // The month is the zero-based Calendar value kept by parseBirthday, so it goes into
    // Calendar.set unchanged.
    selected.set(year, month, day);
    new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener()
    {
      @Override
      public void onTimeSelect(Date date, View view)
      {
        // A date later than now is refused and the stored birth fields stay as they were.
        if (date.getTime() > System.currentTimeMillis()) {
          ToastUtils.showTextToast(UserSettingInfoActivity.this, UserSettingInfoActivity.this.getString(R.string.select_date_error));
          return;
        }
        Calendar picked = Calendar.getInstance();
        picked.setTime(date);
        UserSettingInfoActivity.this.birthYear = picked.get(Calendar.YEAR);
        UserSettingInfoActivity.this.birthMonth = picked.get(Calendar.MONTH);
        UserSettingInfoActivity.this.birthDay = picked.get(Calendar.DAY_OF_MONTH);
        UserSettingInfoActivity.this.submitBirthday();
      }
    }).setType(new boolean[] { true, true, true, false, false, false })
        .setSubmitColor(ContextCompat.getColor(this, R.color.mq_main_color))
        .setCancelColor(ContextCompat.getColor(this, R.color.mq_color_999999)).setLabel("", "", "", "", "", "")
        .setRange(1900, currentYear - 17).setTextColorCenter(ContextCompat.getColor(this, R.color.mq_main_color)).setDate(selected).build().show();
  }
  
  /**
   * The place, or the unknown string when it is empty, is shown only when same-city is 1; any
   * other value hides the row. The values 0 and 8 are View.VISIBLE and View.GONE.
   */
  private void setLocationText(int sameCity, String place)
  {
    int visibility;
    if (sameCity == 1)
    {
      this.locationText.setText(TextUtils.isEmpty(place) ? getString(R.string.unknown) : place);
      visibility = 0;
    }
    else
    {
      visibility = 8;
    }
    this.locationText.setVisibility(visibility);
  }
  
  /**
   * Starts this screen; the from value becomes fromType in onCreate.
   */
  public static void start(Context context, int from)
  {
    Intent intent = new Intent(context, UserSettingInfoActivity.class);
    intent.putExtra("from", from);
    context.startActivity(intent);
  }
  
  /**
   * Rebuilds albums from a server array and moves any cover to the front; a second cover would
   * move in front of the first. A null array keeps the current lists but still refreshes the count
   * and the grid. Because this.albums then points at the fresh list, refreshAlbumGrid appends the
   * add slot to it.
   */
  private void parseAlbums(com.alibaba.fastjson.JSONArray albumArray)
  {
    if (albumArray != null)
    {
      List<PhotoAlbum> parsedAlbums = new ArrayList<>();
      for (int i = 0; i < albumArray.size(); i++)
      {
        // Each element is re-serialized and parsed separately into a PhotoAlbum.
        PhotoAlbum album = JSONObject.parseObject(albumArray.getJSONObject(i).toJSONString(), PhotoAlbum.class);
        if (album.isCover()) {
          parsedAlbums.add(0, album);
        } else {
          parsedAlbums.add(album);
        }
      }
      // a copy, so the "add photo" slot added to this.albums stays out of the user's albums
      UserInfoHelper2.getCurrentUser().setAlbums(new ArrayList<>(parsedAlbums));
      // The old list is emptied before it is replaced; the adapter keeps holding it until
      // refreshAlbumGrid passes the new one.
      this.albums.clear();
      this.albums = parsedAlbums;
    }
    updateAlbumCount();
    refreshAlbumGrid(UserInfoHelper2.getCurrentUser().getAlbums());
  }
  
  /**
   * Requests the permissions that PermissionManager groups under code 105, the same code the
   * switch checks with isGranted.
   */
  private void requestLocationPermission(PermissionManager permissionManager)
  {
    List<Integer> codes = new ArrayList<>(1);
    codes.add(Integer.valueOf(105));
    requestPermissionItems(permissionManager, codes);
  }
  
  private void requestPermissionItems(PermissionManager permissionManager, List<Integer> codes)
  {
    requestPermissions(buildPermissionPairs(permissionManager, codes));
  }
  
  /**
   * Makes the grid match the albums list. When that list is empty it is refilled from the given
   * user albums with the cover first. A blank entry is then appended unless the last entry is
   * already blank or six entries exist. Example: 3 photos become 4 entries, 6 photos stay 6, and
   * an empty list becomes a single blank entry.
   */
  private void refreshAlbumGrid(List<PhotoAlbum> userAlbums)
  {
    if ((this.albums.size() <= 0) && (userAlbums != null))
    {
      this.albums.clear();
      for (PhotoAlbum album : userAlbums)
      {
        if (album.isCover()) {
          this.albums.add(0, album);
        } else {
          this.albums.add(album);
        }
      }
    }
    // An empty entry at the end serves as the "add photo" slot
    if (this.albums.size() > 0)
    {
      // A non-null id on the last entry means no slot is there yet, which keeps repeated refreshes
      // from adding a second one.
      if ((this.albums.get(this.albums.size() - 1).getImgId() != null) && (this.albums.size() < 6)) {
        this.albums.add(new PhotoAlbum(null, null, false, false));
      }
    }
    else
    {
      this.albums.add(new PhotoAlbum(null, null, false, false));
    }
    this.photoAdapter.setAlbums(this.albums);
    this.photoAdapter.notifyDataSetChanged();
  }
  
  private boolean isProfileComplete(DDUserInfo userInfo) {
    return false;
  }
  
  /**
   * Finds a label RecyclerView inside a section and gives it a four-column grid; auto-measure lets
   * the grid size itself to its rows.
   */
  private RecyclerView findRecyclerView(View parent, int viewId)
  {
    RecyclerView recyclerView = (RecyclerView)parent.findViewById(viewId);
    recyclerView.setLayoutManager(new GridLayoutManager(this, 4)
    {
      @Override
      public boolean isAutoMeasureEnabled()
      {
        return true;
      }
    });
    return recyclerView;
  }
  
  /**
   * Binds the views once from onCreate. Most rows share one item layout, so each row's title and
   * value are found by the same ids inside that row's container. The user id and constellation
   * rows hide the arrow and get no click listener. The impression section is read-only too, while
   * the interest and engagement sections are clickable and keep their arrow.
   */
  private void initViews()
  {
    this.profileHintView = ((TextView)findViewById(R.id.profile_hint_view));
    this.photoGridView = ((RecyclerView)findViewById(R.id.photo_grid_view));
    this.photoGridView.setLayoutManager(new GridLayoutManager(this, 3)
    {
      @Override
      public boolean isAutoMeasureEnabled()
      {
        return true;
      }
    });
    // The 6 dp spacing is split by SpacingItemDecoration into halves on the left, right and top of
    // each cell.
    this.photoGridView.addItemDecoration(new SpacingItemDecoration(6));
    this.photoAdapter = new PhotoAlbumAdapter(this);
    this.photoGridView.setAdapter(this.photoAdapter);
    this.albumNumText = ((TextView)findViewById(R.id.album_num_txt));
    findViewById(R.id.head_image_view).setOnClickListener(this);
    this.userHeadImage = ((ImageView)findViewById(R.id.user_head_image));
    View authVideoView = findViewById(R.id.auth_video_view);
    authVideoView.setOnClickListener(this);
    ((TextView)authVideoView.findViewById(R.id.info_item_title_text)).setText(R.string.video_auth);
    this.videoAuthText = ((TextView)authVideoView.findViewById(R.id.info_item_desc_txt));
    View nickNameView = findViewById(R.id.nick_name_view);
    nickNameView.setOnClickListener(this);
    ((TextView)nickNameView.findViewById(R.id.info_item_title_text)).setText(R.string.nick_name);
    this.nickNameText = ((TextView)nickNameView.findViewById(R.id.info_item_desc_txt));
    View userIdView = findViewById(R.id.user_id_view);
    ((TextView)userIdView.findViewById(R.id.info_item_title_text)).setText(R.string.user_id);
    this.userIdText = ((TextView)userIdView.findViewById(R.id.info_item_desc_txt));
    userIdView.findViewById(R.id.info_item_more_img).setVisibility(View.GONE);
    this.locationText = ((TextView)findViewById(R.id.user_location_txt));
    this.cityWideSwitch = ((SwitchView)findViewById(R.id.switch_city_wide_view));
    // Turning the switch on (same-city 0) needs a location fix first. With permission granted, a
    // location run starts now; otherwise permissions are requested and the grant handler starts
    // the run. Turning it off goes straight to the server. The progress dialog shown here is
    // closed by updateSameCity, by the location failure branch or by the permission-denied
    // handler.
    this.cityWideSwitch.setOnClickListener(new SwitchView.ClickListener()
    {
      @Override
      public void onClick()
      {
        DDUserInfo currentUser = UserInfoHelper2.getCurrentUser();
        if (currentUser == null) {
          return;
        }
        UserSettingInfoActivity.this.showProgress("");
        if (currentUser.getSameCity() == 0)
        {
          PermissionManager permissionManager = new PermissionManager(UserSettingInfoActivity.this);
          if (permissionManager.isGranted(105))
          {
            LocationManager.getInstance().registerListener(UserSettingInfoActivity.this.locationCallback, true);
            LocationManager.getInstance().startLocation();
            return;
          }
          UserSettingInfoActivity.this.requestLocationPermission(permissionManager);
          return;
        }
        UserSettingInfoActivity.this.updateSameCity(0);
      }
    });
    View birthdayView = findViewById(R.id.user_birthday_view);
    birthdayView.setOnClickListener(this);
    ((TextView)birthdayView.findViewById(R.id.info_item_title_text)).setText(R.string.birthday);
    this.birthdayText = ((TextView)birthdayView.findViewById(R.id.info_item_desc_txt));
    View constellationView = findViewById(R.id.user_constellation_view);
    ((TextView)constellationView.findViewById(R.id.info_item_title_text)).setText(R.string.constellation);
    this.constellationText = ((TextView)constellationView.findViewById(R.id.info_item_desc_txt));
    constellationView.findViewById(R.id.info_item_more_img).setVisibility(View.GONE);
    View professionView = findViewById(R.id.user_profession_view);
    professionView.setOnClickListener(this);
    ((TextView)professionView.findViewById(R.id.info_item_title_text)).setText(R.string.profession);
    this.professionText = ((TextView)professionView.findViewById(R.id.info_item_desc_txt));
    View loveLifeView = findViewById(R.id.emotional_situation_view);
    loveLifeView.setOnClickListener(this);
    ((TextView)loveLifeView.findViewById(R.id.info_item_title_text)).setText(R.string.emotional_situation);
    this.loveLifeText = ((TextView)loveLifeView.findViewById(R.id.info_item_desc_txt));
    // This default stays until showCurrentUser fills the row.
    this.loveLifeText.setText(R.string.secrecy);
    View heightView = findViewById(R.id.user_height_view);
    heightView.setOnClickListener(this);
    ((TextView)heightView.findViewById(R.id.info_item_title_text)).setText(R.string.height);
    this.heightText = ((TextView)heightView.findViewById(R.id.info_item_desc_txt));
    View signatureView = findViewById(R.id.user_signature_view);
    signatureView.setOnClickListener(this);
    ((TextView)signatureView.findViewById(R.id.info_item_title_text)).setText(R.string.user_signature);
    this.signatureText = ((TextView)signatureView.findViewById(R.id.info_item_desc_txt));
    View impressionItem = findViewById(R.id.impression_item);
    View impressionTitle = impressionItem.findViewById(R.id.user_characteristic_title);
    ((TextView)impressionTitle.findViewById(R.id.info_item_title_text)).setText(getString(R.string.user_impression, new Object[] { getString(R.string.me) }));
    impressionTitle.findViewById(R.id.info_item_more_img).setVisibility(View.GONE);
    this.impressionEmptyText = ((TextView)impressionItem.findViewById(R.id.user_characteristic_no_data_hint_text));
    this.impressionEmptyText.setText(R.string.no_impression);
    this.impressionEmptyText.setVisibility(View.GONE);
    this.impressionRecycler = findRecyclerView(impressionItem, R.id.user_characteristic_recycler_view);
    this.impressionAdapter = new InterestLabelAdapter(this, 2, null);
    this.impressionRecycler.setAdapter(this.impressionAdapter);
    View interestItem = findViewById(R.id.interest_item);
    interestItem.setOnClickListener(this);
    View interestTitle = interestItem.findViewById(R.id.user_characteristic_title);
    ((TextView)interestTitle.findViewById(R.id.info_item_title_text)).setText(getString(R.string.user_interest, new Object[] { getString(R.string.me) }));
    interestTitle.findViewById(R.id.info_item_more_img).setVisibility(View.VISIBLE);
    this.interestEmptyText = ((TextView)interestItem.findViewById(R.id.user_characteristic_no_data_hint_text));
    this.interestEmptyText.setText(R.string.no_interest);
    this.interestEmptyText.setVisibility(View.GONE);
    this.interestRecycler = findRecyclerView(interestItem, R.id.user_characteristic_recycler_view);
    this.interestAdapter = new InterestLabelAdapter(this, 3, null);
    this.interestRecycler.setAdapter(this.interestAdapter);
    View engagementItem = findViewById(R.id.engagement_item);
    engagementItem.setOnClickListener(this);
    View engagementTitle = engagementItem.findViewById(R.id.user_characteristic_title);
    ((TextView)engagementTitle.findViewById(R.id.info_item_title_text)).setText(getString(R.string.user_engagement_type, new Object[] { getString(R.string.me) }));
    engagementTitle.findViewById(R.id.info_item_more_img).setVisibility(View.VISIBLE);
    this.engagementEmptyText = ((TextView)engagementItem.findViewById(R.id.user_characteristic_no_data_hint_text));
    this.engagementEmptyText.setText(R.string.no_engagement);
    this.engagementEmptyText.setVisibility(View.GONE);
    this.engagementRecycler = findRecyclerView(engagementItem, R.id.user_characteristic_recycler_view);
    this.engagementAdapter = new InterestLabelAdapter(this, 4, null);
    this.engagementRecycler.setAdapter(this.engagementAdapter);
  }
  
  /**
   * State 1 shows success and 0 shows not authenticated. Every other value, including the -1 from
   * a failed request, shows the checking message.
   */
  private void setAuthStateText(int state)
  {
    TextView textView = this.videoAuthText;
    int textRes;
    if (state == 1) {
      textRes = R.string.auth_goddess_successed;
    } else if (state == 0) {
      textRes = R.string.not_auth;
    } else {
      textRes = R.string.auth_checking;
    }
    textView.setText(textRes);
  }
  
  /**
   * Opens the profession wheel with the current row text preselected. Confirm submits the chosen
   * name, and cancel only dismisses.
   */
  private void showProfessionPicker(BasicInfo info)
  {
    // info is null when the settings could not be fetched
    if ((info == null) || (info.getProfessions() == null) || (info.getProfessions().size() < 1))
    {
      ToastUtils.showTextToast(this, getString(R.string.getting_profession_failed));
      return;
    }
    final WheelPickerDialog dialog = new WheelPickerDialog(this, this.professionText.getText().toString(), getProfessionNames(info));
    dialog.setListener(new WheelPickerDialog.WheelPickListener()
    {
      @Override
      public void onCancel() {
        dialog.dismiss();
      }
      
      @Override
      public void onConfirm(String value) {
        UserSettingInfoActivity.this.submitProfession(value);
        dialog.dismiss();
      }
    });
    dialog.show();
  }
  
  /**
   * Shows the delete and set-cover options for one photo; both act on its image id through the
   * server.
   */
  private void showCoverDialog(final String imgId, boolean isCover) {
    PhotosOptDialog dialog = new PhotosOptDialog(this, isCover, new PhotosOptDialog.PhotosOptListener()
    {
      @Override
      public void onDelete() {
        UserSettingInfoActivity.this.deleteAlbum(imgId);
      }
      
      @Override
      public void onCover() {
        UserSettingInfoActivity.this.changeCover(imgId);
      }
    });
    dialog.show();
  }
  
  /**
   * Flattens the permission items for the codes into one pair per permission string, each carrying
   * its item's description; an item with three permissions yields three pairs.
   */
  private KeyValue[] buildPermissionPairs(PermissionManager permissionManager, List<Integer> codes) {
    List<PermissionItem> items = permissionManager.getItemsByCodes(codes);
    List<KeyValue> pairs = new ArrayList<>(items.size());
    for (int i = 0; i < items.size(); i++)
    {
      PermissionItem item = items.get(i);
      for (int j = 0; j < item.getPermissions().length; j++) {
        pairs.add(new KeyValue(item.getPermissions()[j], item.getDesc()));
      }
    }
    return pairs.toArray(new KeyValue[pairs.size()]);
  }
  
  /**
   * Copies the cached user into every row, and returns with nothing changed when no user is
   * cached. It runs on each onResume, so the rows are re-read every time this screen comes back to
   * the front.
   */
  private void showCurrentUser() {
    DDUserInfo currentUser = UserInfoHelper2.getCurrentUser();
    if (currentUser == null) {
      return;
    }
    // The count is computed before refreshAlbumGrid may append the blank slot, and it skips a
    // blank last entry, so either order gives the same number.
    updateAlbumCount();
    refreshAlbumGrid(currentUser.getAlbums());
    setBirthday(currentUser.getBirthday());
    setNickName(currentUser.getName());
    this.userIdText.setText(currentUser.getUserCode());
    setProfessionText(currentUser.getProfession());
    TextView textView = this.signatureText;
    if (TextUtils.isEmpty(currentUser.getUserSign())) {
      textView.setText("");
    } else {
      textView.setText(currentUser.getUserSign());
    }
    loadAvatar(currentUser.getAvatar());
    // setPlaceText may hide the row, but setLocationText below decides the final visibility from
    // the same-city flag.
    setPlaceText(currentUser.getPlace());
    refreshAppraiseLabels();
    refreshInterestLabels();
    refreshDateTypeLabels();
    // Skip the switch state while a location request triggered by the permission grant is running
    if (!this.permissionRequested) {
      this.cityWideSwitch.setState(currentUser.getSameCity() == 1);
    }
    // Clearing the flag here limits the skip to a single refresh.
    this.permissionRequested = false;
    setLocationText(currentUser.getSameCity(), currentUser.getPlace());
    textView = this.heightText;
    String height = getString(R.string.secrecy);
    // A height of 0 means not set and shows the secrecy text.
    if (currentUser.getHeight() != 0) {
      height = String.valueOf(currentUser.getHeight());
    }
    textView.setText(height);
    textView = this.loveLifeText;
    if (TextUtils.isEmpty(currentUser.getLoveLife())) {
      textView.setText(getString(R.string.secrecy));
    } else {
      textView.setText(currentUser.getLoveLife());
    }
  }
  
  /**
   * An empty profession shows nothing, or the required marker when fromType is 1.
   */
  private void setProfessionText(String profession) {
    String placeholder = "";
    if (this.fromType == 1) {
      placeholder = getString(R.string.required);
    }
    TextView textView = this.professionText;
    if (TextUtils.isEmpty(profession)) {
      textView.setText(placeholder);
    } else {
      textView.setText(profession);
    }
  }
  
  /**
   * Shows the impression labels, or the empty hint when the list is null or empty; each label is
   * wrapped as a UserInfoLabelModel with true. refreshInterestLabels and refreshDateTypeLabels
   * follow the same pattern for their own lists and views.
   */
  private void refreshAppraiseLabels() {
    DDUserInfo currentUser = UserInfoHelper2.getCurrentUser();
    if (currentUser == null) {
      return;
    }
    List<String> appraise = currentUser.getAppraise();
    if ((appraise == null) || (appraise.size() == 0))
    {
      this.impressionRecycler.setVisibility(View.GONE);
      this.impressionEmptyText.setVisibility(View.VISIBLE);
    }
    else
    {
      this.impressionRecycler.setVisibility(View.VISIBLE);
      this.impressionEmptyText.setVisibility(View.GONE);
      List<UserInfoLabelModel> labels = new ArrayList<>();
      for (int i = 0; i < appraise.size(); i++)
      {
        String label = appraise.get(i);
        labels.add(new UserInfoLabelModel(label, true));
      }
      this.impressionAdapter.setLabels(labels);
      this.impressionAdapter.notifyDataSetChanged();
    }
  }
  
  /**
   * An empty place hides the row. A non-empty place only sets the text and does not make the row
   * visible again.
   */
  private void setPlaceText(String place)
  {
    if (TextUtils.isEmpty(place))
    {
      this.locationText.setVisibility(View.GONE);
      return;
    }
    this.locationText.setText(place);
  }
  
  /**
   * The default avatar drawable is shown while loading, for an empty URL and when loading fails.
   */
  private void loadAvatar(String avatarUrl)
  {
    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.def_avatar).showImageForEmptyUri(R.drawable.def_avatar).showImageOnFail(R.drawable.def_avatar).build();
    ImageLoader.getInstance().displayImage(avatarUrl, this.userHeadImage, options);
  }
  
  /**
   * A null or empty birthday becomes "", which leaves parseBirthday on today's date; the
   * constellation is derived by CommonUtils from the same string.
   */
  private void setBirthday(String birthday)
  {
    if (TextUtils.isEmpty(birthday)) {
      birthday = "";
    }
    parseBirthday(birthday);
    this.birthdayText.setText(birthday);
    this.constellationText.setText(CommonUtils.getConstellation(birthday));
  }
  
  private void refreshInterestLabels() {
    DDUserInfo currentUser = UserInfoHelper2.getCurrentUser();
    if (currentUser == null) {
      return;
    }
    List<String> interest = currentUser.getInterest();
    if ((interest == null) || (interest.size() == 0))
    {
      this.interestRecycler.setVisibility(View.GONE);
      this.interestEmptyText.setVisibility(View.VISIBLE);
    }
    else
    {
      this.interestRecycler.setVisibility(View.VISIBLE);
      this.interestEmptyText.setVisibility(View.GONE);
      List<UserInfoLabelModel> labels = new ArrayList<>();
      for (int i = 0; i < interest.size(); i++)
      {
        String label = interest.get(i);
        labels.add(new UserInfoLabelModel(label, true));
      }
      this.interestAdapter.setLabels(labels);
      this.interestAdapter.notifyDataSetChanged();
    }
  }
  
  private void setNickName(String nickName)
  {
    this.nickNameText.setText(TextUtils.isEmpty(nickName) ? getString(R.string.unknown) : nickName);
  }
  
  private void refreshDateTypeLabels()
  {
    DDUserInfo currentUser = UserInfoHelper2.getCurrentUser();
    if (currentUser == null) {
      return;
    }
    List<String> dateTypes = currentUser.getDateType();
    if ((dateTypes == null) || (dateTypes.size() == 0))
    {
      this.engagementRecycler.setVisibility(View.GONE);
      this.engagementEmptyText.setVisibility(View.VISIBLE);
    }
    else
    {
      this.engagementRecycler.setVisibility(View.VISIBLE);
      this.engagementEmptyText.setVisibility(View.GONE);
      List<UserInfoLabelModel> labels = new ArrayList<>();
      for (int i = 0; i < dateTypes.size(); i++)
      {
        String label = dateTypes.get(i);
        labels.add(new UserInfoLabelModel(label, true));
      }
      this.engagementAdapter.setLabels(labels);
      this.engagementAdapter.notifyDataSetChanged();
    }
  }
  
  /**
   * Splits the stored birthday into the three fields read by showBirthdayPicker, taking the month
   * as Calendar's zero-based value.
   */
  private void parseBirthday(String birthday)
  {
    Date date = TimeUtil.getDateFromFormatString(birthday);
    Calendar calendar = Calendar.getInstance();
    // With no birthday set, the picker starts at today.
    if (date != null) {
      calendar.setTime(date);
    }
    this.birthYear = calendar.get(Calendar.YEAR);
    this.birthMonth = calendar.get(Calendar.MONTH);
    this.birthDay = calendar.get(Calendar.DAY_OF_MONTH);
  }
  
  /**
   * Sends the relationship status in the EXTEND map. A blank value returned by the server is
   * cached and shown as the unknown string.
   */
  private void submitLoveLife(String loveLife) {
    Map<UserInfoFieldEnum, Object> fields = new HashMap<>();
    Map<String, String> extend = new HashMap<>();
    extend.put("loveLife", loveLife);
    fields.put(UserInfoFieldEnum.EXTEND, extend);
    UserInfoHelper2.updateUserInfo(fields, new Callback<DDUserInfo>() {
      @Override
      public void onFailure(int code) {
        ToastUtils.showTextToast(UserSettingInfoActivity.this, UserSettingInfoActivity.this.getString(R.string.setting_love_life_failed));
      }
      
      @Override
      public void onSuccess(DDUserInfo result) {
        DDUserInfo currentUser = UserInfoHelper2.getCurrentUser();
        currentUser.setLoveLife(TextUtils.isEmpty(result.getLoveLife()) ? UserSettingInfoActivity.this.getString(R.string.unknown) : result.getLoveLife());
        UserInfoHelper2.saveCurrentUser(currentUser);
        UserSettingInfoActivity.this.loveLifeText.setText(currentUser.getLoveLife());
        ToastUtils.showTextToast(UserSettingInfoActivity.this, UserSettingInfoActivity.this.getString(R.string.setting_love_life_success));
      }
    });
  }
  
  /**
   * Sends the height in the EXTEND map. The server's value is cached, and 0 is shown as the
   * secrecy text.
   */
  private void submitHeight(String height) {
    Map<UserInfoFieldEnum, Object> fields = new HashMap<>();
    Map<String, String> extend = new HashMap<>();
    extend.put("height", height);
    fields.put(UserInfoFieldEnum.EXTEND, extend);
    UserInfoHelper2.updateUserInfo(fields, new Callback<DDUserInfo>() {
      @Override
      public void onFailure(int code) {
        ToastUtils.showTextToast(UserSettingInfoActivity.this, UserSettingInfoActivity.this.getString(R.string.setting_height_failed));
      }
      
      @Override
      public void onSuccess(DDUserInfo result) {
        DDUserInfo currentUser = UserInfoHelper2.getCurrentUser();
        currentUser.setHeight(result.getHeight());
        UserInfoHelper2.saveCurrentUser(currentUser);
        UserSettingInfoActivity.this.heightText.setText(currentUser.getHeight() == 0 ? UserSettingInfoActivity.this.getString(R.string.secrecy) : String.valueOf(currentUser.getHeight()));
        ToastUtils.showTextToast(UserSettingInfoActivity.this, UserSettingInfoActivity.this.getString(R.string.setting_height_success));
      }
    });
  }
  
  /**
   * Sends the profession in the EXTEND map. The server's value is cached and shown; a blank value
   * shows as empty text, without the required marker that setProfessionText would add.
   */
  private void submitProfession(String profession) {
    Map<UserInfoFieldEnum, Object> fields = new HashMap<>();
    Map<String, String> extend = new HashMap<>();
    extend.put("profession", profession);
    fields.put(UserInfoFieldEnum.EXTEND, extend);
    UserInfoHelper2.updateUserInfo(fields, new Callback<DDUserInfo>() {
      @Override
      public void onFailure(int code) {
        ToastUtils.showTextToast(UserSettingInfoActivity.this, UserSettingInfoActivity.this.getString(R.string.setting_profession_failed));
      }
      
      @Override
      public void onSuccess(DDUserInfo result) {
        DDUserInfo currentUser = UserInfoHelper2.getCurrentUser();
        currentUser.setProfession(result.getProfession());
        UserInfoHelper2.saveCurrentUser(currentUser);
        UserSettingInfoActivity.this.professionText.setText(TextUtils.isEmpty(currentUser.getProfession()) ? "" : currentUser.getProfession());
        ToastUtils.showTextToast(UserSettingInfoActivity.this, UserSettingInfoActivity.this.getString(R.string.setting_profession_success));
      }
    });
  }
  
  /**
   * Uploads the cropped file as the AVATAR field. On success, a user whose anchor flag is not -1
   * gets a review hint, and HintPrefs records the avatar flag; other users get a plain success
   * toast. The returned URL is cached and loaded with memory and disk caching.
   */
  private void uploadAvatar(String filePath) {
    Map<UserInfoFieldEnum, Object> fields = new HashMap<>();
    fields.put(UserInfoFieldEnum.AVATAR, new File(filePath));
    UserInfoHelper2.updateUserInfo(fields, new Callback<DDUserInfo>() {
      @Override
      public void onFailure(int code) {
        ToastUtils.showTextToast(getBaseContext(), getString(R.string.modify_head_image_failed));
      }
      
      @Override
      public void onSuccess(DDUserInfo result) {
        DDUserInfo currentUser = UserInfoHelper2.getCurrentUser();
        if (currentUser.getIsAnchor() == -1)
        {
          ToastUtils.showTextToast(UserSettingInfoActivity.this, UserSettingInfoActivity.this.getString(R.string.modify_head_image_success));
        } else {
          HintPrefs.saveAvatarReviewed(UserSettingInfoActivity.this, true);
          ToastUtils.showTextToast(UserSettingInfoActivity.this, UserSettingInfoActivity.this.getString(R.string.anchor_modify_avatar_hint));
        }
        currentUser.setAvatar(result.getAvatar());
        UserInfoHelper2.saveCurrentUser(currentUser);
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.avatar_def).showImageForEmptyUri(R.drawable.avatar_def).showImageOnFail(R.drawable.avatar_def).cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(result.getAvatar(), UserSettingInfoActivity.this.userHeadImage, options);
      }
    });
  }
  
  /**
   * Uploads one album photo under the key "files", and stops before any request if the file is
   * missing. The server replies with an album array, which replaces the grid through parseAlbums,
   * and the cached avatar then follows the cover.
   */
  private void uploadAlbumPhoto(String filePath) {
    File file = new File(filePath);
    if (!file.exists()) {
      ToastUtils.showTextToast(this, getString(R.string.not_exist_photo));
      return;
    }
    Map<String, File> files = new HashMap<>();
    files.put("files", file);
    AnchorApi.uploadAlbum(files, new Callback<com.alibaba.fastjson.JSONArray>()
    {
      @Override
      public void onFailure(int code) {
        ToastUtils.showTextToast(UserSettingInfoActivity.this, UserSettingInfoActivity.this.getString(R.string.submit_albums_failed));
      }
      
      @Override
      public void onSuccess(com.alibaba.fastjson.JSONArray albumArray) {
        if (albumArray == null)
        {
          ToastUtils.showTextToast(UserSettingInfoActivity.this, UserSettingInfoActivity.this.getString(R.string.submit_albums_failed));
        }
        else
        {
          UserSettingInfoActivity.this.parseAlbums(albumArray);
          UserSettingInfoActivity.this.updateAvatarFromAlbums();
          // For users whose anchor flag is not -1, the album ids go to HintPrefs and albumsChanged
          // makes the save button show its toast. Other users get the success toast now.
          if (UserInfoHelper2.getCurrentUser().getIsAnchor() != -1)
          {
            UserSettingInfoActivity.this.saveUncheckedAlbumIds();
            UserSettingInfoActivity.this.albumsChanged = true;
          }
          else
          {
            ToastUtils.showTextToast(UserSettingInfoActivity.this, UserSettingInfoActivity.this.getString(R.string.submit_albums_success));
          }
        }
      }
    });
  }
  
  /**
   * Local update after the server accepts a cover change: clears the old cover flag, moves the
   * chosen photo to the front, refreshes the grid and caches a copy without the blank slot.
   * Example: [A(cover), B, C, blank] with C chosen becomes [C(cover), A, B, blank], cached as [C,
   * A, B].
   */
  private void setCoverAlbum(String imgId) {
    for (PhotoAlbum album : this.albums) {
      if (album.isCover())
      {
        album.setCover(false);
        break;
      }
    }
    for (PhotoAlbum album : this.albums) {
      if (imgId.equals(album.getImgId()))
      {
        album.setCover(true);
        // The loop breaks right after removing, so the for-each iterator is never advanced over
        // the changed list.
        this.albums.remove(album);
        this.albums.add(0, album);
        break;
      }
    }
    this.photoAdapter.setAlbums(this.albums);
    this.photoAdapter.notifyDataSetChanged();
    List<PhotoAlbum> userAlbums = new ArrayList<>(this.albums);
    if (userAlbums.get(userAlbums.size() - 1).getImgId() == null) {
      userAlbums.remove(userAlbums.size() - 1);
    }
    UserInfoHelper2.getCurrentUser().setAlbums(userAlbums);
  }
  
  /**
   * The server message is shown when there is one. A blank message falls back to a string chosen
   * by code, with separate texts for 3028, 3046 and any other code.
   */
  private void changeCover(final String imgId) {
    AnchorApi.changeCover(imgId, new ResultCallback2<Integer>() {
      @Override
      public void onFailure(int code, String message) {
        if (code == 3028)
        {
          if (TextUtils.isEmpty(message)) {
            message = getString(R.string.setting_photo_cover_failed_hint);
          }
        }
        else if (code == 3046)
        {
          if (TextUtils.isEmpty(message)) {
            message = getString(R.string.setting_photo_cover_invalid_hint);
          }
        }
        else
        {
          if (TextUtils.isEmpty(message)) {
            message = getString(R.string.change_cover_failed);
          }
        }
        ToastUtils.showTextToast(UserSettingInfoActivity.this, message);
      }
      
      @Override
      public void onSuccess(Integer result) {
        // The list is reordered only after success, so a refused change leaves the grid as it was.
        ToastUtils.showTextToast(UserSettingInfoActivity.this, getString(R.string.change_cover_success));
        setCoverAlbum(imgId);
        updateAvatarFromAlbums();
      }
    });
  }
  
  /**
   * Counts real photos: [A, B, blank] gives 2 and [A..F] gives 6. With an empty grid list, the
   * cached user's album count is used instead, and no cached albums gives 0.
   */
  private void updateAlbumCount() {
    int count;
    if (this.albums.size() > 0)
    {
      // The trailing entry without an image id is the "add photo" slot and is not counted
      if (this.albums.get(this.albums.size() - 1).getImgId() == null)
      {
        count = this.albums.size() - 1;
      }
      else
      {
        count = this.albums.size();
      }
    } else {
      DDUserInfo currentUser = UserInfoHelper2.getCurrentUser();
      if (currentUser.getAlbums() == null) {
        count = 0;
      } else {
        count = currentUser.getAlbums().size();
      }
    }
    this.albumNumText.setText(getString(R.string.album_num, new Object[] { Integer.valueOf(count) }));
  }
  
  /**
   * Deletes one photo, and the server's remaining albums replace the grid. For users whose anchor
   * flag is not -1, the id is also dropped from HintPrefs. A failure shows the server message as
   * it comes.
   */
  private void deleteAlbum(final String imgId) {
    AnchorApi.deleteAlbumImage(imgId, new ResultCallback2<com.alibaba.fastjson.JSONArray>() {
      @Override
      public void onFailure(int code, String message) {
        ToastUtils.showTextToast(UserSettingInfoActivity.this, message);
      }
      
      @Override
      public void onSuccess(com.alibaba.fastjson.JSONArray albumArray) {
        if (UserInfoHelper2.getCurrentUser().getIsAnchor() != -1) {
          HintPrefs.removeReviewedAlbumId(UserSettingInfoActivity.this, imgId);
        }
        UserSettingInfoActivity.this.parseAlbums(albumArray);
        UserSettingInfoActivity.this.updateAvatarFromAlbums();
        ToastUtils.showToast(UserSettingInfoActivity.this, R.string.delete_album_success);
      }
    });
  }
  
  /**
   * Preselects the cached relationship status, or "" when no user is cached.
   */
  private void showLoveLifeDialog() {
    DDUserInfo currentUser = UserInfoHelper2.getCurrentUser();
    String loveLife;
    if (currentUser != null) {
      loveLife = currentUser.getLoveLife();
    } else {
      loveLife = "";
    }
    final WheelPickerDialog dialog = new WheelPickerDialog(this, getString(R.string.emotional_situation), loveLife, pickerLabels);
    dialog.setListener(new WheelPickerDialog.WheelPickListener() {
      @Override
      public void onCancel() {
        dialog.dismiss();
      }
      
      @Override
      public void onConfirm(String value) {
        UserSettingInfoActivity.this.submitLoveLife(value);
        dialog.dismiss();
      }
    });
    dialog.show();
  }
  
  /**
   * Offers 140 to 220 inclusive, 81 entries as strings. It preselects the stored height, or
   * nothing when that height is 0.
   */
  private void showHeightDialog() {
    List<String> heights = new ArrayList<>();
    for (int i = 140; i <= 220; i++) {
      heights.add("" + i);
    }
    int height = 0;
    DDUserInfo currentUser = UserInfoHelper2.getCurrentUser();
    if (currentUser != null) {
      height = currentUser.getHeight();
    }
    String selected = null;
    if (height != 0) {
      selected = String.valueOf(height);
    }
    final WheelPickerDialog dialog = new WheelPickerDialog(this, getString(R.string.user_height), selected, heights);
    dialog.setListener(new WheelPickerDialog.WheelPickListener()
    {
      @Override
      public void onCancel() {
        dialog.dismiss();
      }
      
      @Override
      public void onConfirm(String value) {
        UserSettingInfoActivity.this.submitHeight(value);
        dialog.dismiss();
      }
    });
    dialog.show();
  }
  
  private void openNickNameEditor() {
    Intent intent = new Intent();
    intent.setClass(this, SettingNickNameActivity.class);
    startActivity(intent);
  }
  
  /**
   * Passes the signature currently shown in the row as the "signature" extra; this is "" when the
   * user has none.
   */
  private void openSignatureEditor() {
    Intent intent = new Intent();
    intent.setClass(this, SignatureActivity.class);
    Bundle extras = new Bundle();
    extras.putString("signature", this.signatureText.getText().toString());
    intent.putExtras(extras);
    startActivity(intent);
  }
  
  /**
   * Formats the birth fields set by the picker and sends them as BIRTHDAY. On success, the
   * birthday, age and constellation returned by the server are cached and shown, rather than the
   * locally picked values.
   */
  private void submitBirthday() {
    Map<UserInfoFieldEnum, Object> fields = new HashMap<>();
    String birthday = TimeUtil.getFormatDatetime(this.birthYear, this.birthMonth, this.birthDay);
    fields.put(UserInfoFieldEnum.BIRTHDAY, birthday);
    UserInfoHelper2.updateUserInfo(fields, new Callback<DDUserInfo>() {
      @Override
      public void onFailure(int code) {
        ToastUtils.showTextToast(getBaseContext(), getString(R.string.modify_birthday_failed));
      }
      
      @Override
      public void onSuccess(DDUserInfo result) {
        ToastUtils.showTextToast(getBaseContext(), getString(R.string.modify_birthday_success));
        DDUserInfo currentUser = UserInfoHelper2.getCurrentUser();
        currentUser.setBirthday(result.getBirthday());
        currentUser.setAge(result.getAge());
        currentUser.setConstellation(result.getConstellation());
        UserInfoHelper2.saveCurrentUser(currentUser);
        UserSettingInfoActivity.this.constellationText.setText(result.getConstellation());
        UserSettingInfoActivity.this.birthdayText.setText(result.getBirthday());
      }
    });
  }
  
  /**
   * Records in HintPrefs the id of every cached album whose check flag is false; entries without
   * an id are skipped.
   */
  private void saveUncheckedAlbumIds() {
    List<PhotoAlbum> userAlbums = UserInfoHelper2.getCurrentUser().getAlbums();
    if (userAlbums == null) {
      return;
    }
    for (int i = 0; i < userAlbums.size(); i++) {
      if (!userAlbums.get(i).isCheck()) {
        if (userAlbums.get(i).getImgId() != null) {
          HintPrefs.saveReviewedAlbumId(this, userAlbums.get(i).getImgId());
        }
      }
    }
  }
  
  /**
   * Points the cached avatar at the image URL of the first cover album. With no albums or no
   * cover, the avatar stays as it was. Only the cache changes here; userHeadImage is reloaded on
   * the next showCurrentUser.
   */
  private void updateAvatarFromAlbums() {
    DDUserInfo currentUser = UserInfoHelper2.getCurrentUser();
    if (currentUser == null) {
      return;
    }
    if ((currentUser.getAlbums() != null) && (currentUser.getAlbums().size() > 0)) {
      Iterator<PhotoAlbum> iterator = currentUser.getAlbums().iterator();
      PhotoAlbum album;
      do
      {
        if (!iterator.hasNext()) {
          return;
        }
        album = iterator.next();
      } while (!album.isCover());
      currentUser.setAvatar(album.getImgUrl());
      UserInfoHelper2.saveCurrentUser(currentUser);
    }
  }
  
  /**
   * The position indexes albums, the same list the adapter shows. A last entry with an empty URL
   * is the add slot.
   */
  @Override
  public void onItemClick(View view, int position) {
    PhotoAlbum album = albums.get(position);
    if ((position == albums.size() - 1) && (TextUtils.isEmpty(album.getImgUrl())))
    {
      // When the slot is the only entry and fromType is 1, the notes page opens first and its
      // result 13 leads to the picker. Otherwise the picker opens directly with request 15.
      if ((albums.size() == 1) && (fromType == 1)) {
        WebViewActivity.startForResult(this, "file:///android_asset/upload_notes.html", getString(R.string.upload_notes), 13);
      } else {
        showPickImageDialog(R.string.select_photos, 15);
      }
    }
    else if ((albums.size() == 2) && (UserInfoHelper2.getCurrentUser().getIsAnchor() != -1))
    {
      ToastUtils.showTextToast(this, getString(R.string.at_least_a_photo));
    }
    else {
      showCoverDialog(album.getImgId(), album.isCover());
    }
  }
  
  /**
   * Save button. For fromType 1, it requires an avatar, a profession and at least one photo, and
   * stays open if any is missing. For fromType 2, it stays open with a custom toast when
   * isProfileComplete returns true. Every path that passes finishes the activity, with a toast
   * first when albumsChanged is set.
   */
  @Override
  protected void onRightClick() {
    if (fromType == 1)
    {
      if (TextUtils.isEmpty(UserInfoHelper2.getCurrentUser().getAvatar())) {
        ToastUtils.showTextToast(this, getString(R.string.auth_need_avatar));
        return;
      }
      if (TextUtils.isEmpty(UserInfoHelper2.getCurrentUser().getProfession())) {
        ToastUtils.showTextToast(this, getString(R.string.auth_need_profession));
        return;
      }
      // Since refreshAlbumGrid always leaves at least one entry, a size of 1 means only the blank
      // slot remains.
      if ((albums == null) || (albums.size() == 1)) {
        ToastUtils.showTextToast(this, getString(R.string.auth_need_album));
        return;
      }
      if (albumsChanged) {
        ToastUtils.showTextToast(this, getString(R.string.save_success));
      }
    }
    else if (fromType != 2)
    {
      if (albumsChanged) {
        ToastUtils.showTextToast(this, getString(R.string.submit_review));
      }
    }
    else
    {
      if (isProfileComplete(UserInfoHelper2.getCurrentUser())) {
        ToastUtils.showCustomToast(this, R.layout.toast_title_layout, getString(R.string.save_success), getString(R.string.save_profile_desc));
        return;
      }
      if (albumsChanged) {
        ToastUtils.showTextToast(this, getString(R.string.save_success));
      }
    }
    finish();
  }
  
  /**
   * Results other than OK are ignored. Codes 14 and 15 carry the cropped image path in
   * "file_path". Code 13 returns from the notes page and opens the album picker after 300 ms on
   * the main thread.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode != RESULT_OK) {
      return;
    }
    if (requestCode == 14)
    {
      uploadAvatar(data.getStringExtra("file_path"));
    }
    else if (requestCode == 15)
    {
      uploadAlbumPhoto(data.getStringExtra("file_path"));
    }
    else if (requestCode == 13)
    {
      Observable.timer(300L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>()
      {
        @Override
        public void call(Long tick) {
          UserSettingInfoActivity.this.showPickImageDialog(R.string.select_photos, 15);
        }
      });
    }
  }
  
  /**
   * Closes the progress dialog opened by the switch click and tells the user the permission is
   * needed; the switch keeps its state.
   */
  @Override
  @OnMPermissionDenied(100)
  public void onBasicPermissionFailed() {
    if (isProgressShowing()) {
      dismissDialogs();
    }
    ToastUtils.showTextToast(this, getString(R.string.anchor_tc_permission));
  }
  
  /**
   * Marks the grant so that the next onResume leaves the switch alone while location runs;
   * locationCallback then sends the result to the server.
   */
  @Override
  @OnMPermissionGranted(100)
  public void onBasicPermissionSuccess() {
    this.permissionRequested = true;
    LocationManager.getInstance().registerListener(this.locationCallback, true);
    LocationManager.getInstance().startLocation();
  }
  
  /**
   * Dispatches row clicks by view id; ids without a branch do nothing.
   */
  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.auth_video_view) {
      // The branch is chosen by comparing the displayed text with the success string. When the row
      // shows success it only toasts; any other text opens video recording.
      if (videoAuthText.getText().equals(getString(R.string.auth_goddess_successed))) {
        ToastUtils.showTextToast(this, getString(R.string.auth_goddess_successed));
      } else {
        SmallVideoRecordActivity.startWithFlags(this, true, false);
      }
    }
    else if (id == R.id.emotional_situation_view) {
      showLoveLifeDialog();
    }
    else if (id == R.id.engagement_item) {
      SelectedUserLabelActivity.start(this, 1);
    }
    else if (id == R.id.head_image_view) {
      showPickImageDialog(R.string.set_head_image, 14);
    }
    else if (id == R.id.interest_item) {
      SelectedUserLabelActivity.start(this, 0);
    }
    else if (id == R.id.nick_name_view) {
      openNickNameEditor();
    }
    else if (id == R.id.user_birthday_view) {
      showBirthdayPicker(birthYear, birthMonth, birthDay);
    }
    else if (id == R.id.user_height_view) {
      showHeightDialog();
    }
    else if (id == R.id.user_profession_view) {
      // Subscribes again on each tap; showProfessionPicker turns a null info into a failure toast.
      BasicInfoManager.getInstance().observeBasicInfo().subscribe(new Action1<BasicInfo>() {
        @Override
        public void call(BasicInfo info) {
          UserSettingInfoActivity.this.showProfessionPicker(info);
        }
      });
    }
    else if (id == R.id.user_signature_view) {
      openSignatureEditor();
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_info_setting);
    setTitleText(getString(R.string.edit_user_info));
    setRightText(getString(R.string.save));
    setRightTextColor(ContextCompat.getColor(this, R.color.mq_main_color));
    // Read after setContentView and before initViews; setProfessionText and the save and album
    // handlers read it later.
    fromType = getIntent().getIntExtra("from", 0);
    initViews();
  }
  
  /**
   * Runs on the first show and on every return to this screen, re-reading the auth state and all
   * rows.
   */
  @Override
  public void onResume() {
    super.onResume();
    refreshAuthState();
    showCurrentUser();
  }
  
  /**
   * Gives each grid cell half the spacing on the left, right and top and none at the bottom, so
   * neighbouring cells end up a full spacing apart. Example: 6 dp at density 2 is 12 px, giving 6
   * px per side.
   */
  private class SpacingItemDecoration
    extends RecyclerView.ItemDecoration
  {
    int spacing;
    
    public SpacingItemDecoration(int spacingDp)
    {
      // Converted to pixels once. Integer halving drops an odd pixel, so 13 px gives 6 px per
      // side.
      this.spacing = DensityUtils.dpToPx(UserSettingInfoActivity.this, spacingDp);
    }
    
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
      outRect.left = (this.spacing / 2);
      outRect.bottom = 0;
      outRect.top = (this.spacing / 2);
      outRect.right = (this.spacing / 2);
    }
  }
}

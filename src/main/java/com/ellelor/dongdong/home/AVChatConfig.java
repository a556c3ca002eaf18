/*
 * Builds the settings for audio and video calls as one lazily created shared object. init stores
 * the application context, reads the user's choices from the default SharedPreferences into
 * fields, then copies them into a single AVChatParameters object. Number settings are stored as
 * strings and parsed to ints, and the audio effect and codec codes 0 to 2 are turned into SDK mode
 * strings. getParams hands out that shared object, and the two setters write straight into it and
 * return the same instance so calls can be chained. Until init runs, params holds none of the
 * preference values.
 */
package com.ellelor.dongdong.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ellelor.dongdong.R;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;

/**
 * 音视频通话配置类
 */
public class AVChatConfig {
    // context
    private Context appContext;
    // 配置
    private boolean cropEnabled; // 画面裁剪
    private boolean rotationEnabled; // 旋转
    private int videoQuality; // 画面质量
    private boolean recordAudio; // 服务器录音
    private boolean recordVideo; // 服务器录像
    private boolean defaultFrontCamera; // 默认使用前置摄像头
    private boolean callProximity; // 听筒距离感应
    private int hwEncoderMode; // 硬件编解码
    private int hwDecoderMode; // 硬件编解码
    private boolean fpsReported; // 回调数据
    private int aecMode; // 回音消除
    private int agcMode; // 自动增益
    private int nsMode; // 噪声抑制
    private int maxBitrate; // 最大码率
    private int defaultRotation; // 默认旋转角度
    private int rotationFixedOffset; // 固定旋转偏移
    // 单例
    private static AVChatConfig instance;
    // 音视频参数
    private AVChatParameters params = new AVChatParameters();

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private AVChatConfig() {

    }

    /**
     * The first call creates the object and every later call returns that same one.
     */
    public static AVChatConfig getInstance() {
        if (instance == null) {
            instance = new AVChatConfig();
        }
        return instance;
    }

    // load preference
    private void loadPreferences(SharedPreferences preferences) {
        // Keys are resolved through appContext, so init must have set it before this runs. Each
        // getBoolean default applies only when the key was never stored.
        cropEnabled = preferences.getBoolean((appContext.getString(R.string.nrtc_setting_vie_crop_key)), false);
        rotationEnabled = preferences.getBoolean((appContext.getString(R.string.nrtc_setting_vie_rotation_key)), false);
        // The stored value must be a decimal integer string or Integer.parseInt throws
        // NumberFormatException. With no stored value, quality comes out as 5.
        videoQuality = Integer.parseInt(preferences.getString((appContext.getString(R.string.nrtc_setting_vie_quality_key)),
                "5"));
        recordAudio = preferences.getBoolean((appContext.getString(R.string.nrtc_setting_other_server_record_audio_key)), false);
        recordVideo = preferences.getBoolean((appContext.getString(R.string.nrtc_setting_other_server_record_video_key)), true);
        defaultFrontCamera = preferences.getBoolean((appContext.getString(R.string.nrtc_setting_vie_default_front_camera_key)),
                true);
        callProximity = preferences.getBoolean((appContext.getString(R.string.nrtc_setting_voe_call_proximity_key)), true);

        hwEncoderMode = Integer.parseInt(preferences.getString((appContext.getString(R.string.nrtc_setting_vie_hw_encoder_key)),
                "0"));
        hwDecoderMode = Integer.parseInt(preferences.getString((appContext.getString(R.string.nrtc_setting_vie_hw_decoder_key)),
                "0"));
        fpsReported = preferences.getBoolean((appContext.getString(R.string.nrtc_setting_vie_fps_reported_key)), true);

        aecMode = Integer.parseInt(preferences.getString((appContext.getString(R.string.nrtc_setting_voe_audio_aec_key)),
                "2"));
        agcMode = Integer.parseInt(preferences.getString((appContext.getString(R.string.nrtc_setting_voe_audio_agc_key)),
                "2"));
        nsMode = Integer.parseInt(preferences.getString((appContext.getString(R.string.nrtc_setting_voe_audio_ns_key)),
                "2"));

        // TextUtils.isDigitsOnly returns true for an empty string, so the isEmpty check is needed
        // too. Example: "800" gives 800, while "", "abc" and "-5" all fall back to "0" and give 0.
        String bitrate = preferences.getString(appContext.getString(R.string.nrtc_setting_vie_max_bitrate_key), "0");
        maxBitrate = Integer.parseInt(TextUtils.isDigitsOnly(bitrate) && (!TextUtils.isEmpty(bitrate)) ? bitrate : "0");

        // Guarded the same way as the bitrate above, so a blank or non-digit rotation gives 0.
        String rotation = preferences.getString(appContext.getString(R.string.nrtc_setting_other_device_default_rotation_key), "0");
        defaultRotation = Integer.parseInt(TextUtils.isDigitsOnly(rotation) && (!TextUtils.isEmpty(rotation)) ? rotation : "0");

        // Guarded like the rotation value above: a blank or non-digit offset gives 0.
        String fixedOffset = preferences.getString(appContext.getString(R.string.nrtc_setting_other_device_rotation_fixed_offset_key), "0");
        rotationFixedOffset = Integer.parseInt(TextUtils.isDigitsOnly(fixedOffset) && (!TextUtils.isEmpty(fixedOffset)) ? fixedOffset : "0");
    }

    // apply preference
    private void applyParameters() {
        // 听筒/扬声器
        params.setBoolean(AVChatParameters.KEY_AUDIO_CALL_PROXIMITY, callProximity);
        // 旋转
        params.setBoolean(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, rotationEnabled);
        // 录音
        params.setBoolean(AVChatParameters.KEY_SERVER_AUDIO_RECORD, recordAudio);
        // 录像
        params.setBoolean(AVChatParameters.KEY_SERVER_VIDEO_RECORD, recordVideo);
        // 摄像头设置
        params.setBoolean(AVChatParameters.KEY_VIDEO_DEFAULT_FRONT_CAMERA, defaultFrontCamera);
        // 视频质量
        params.setInteger(AVChatParameters.KEY_VIDEO_QUALITY, videoQuality);
        // 裁剪，暂不设置
        params.setInteger(AVChatParameters.KEY_VIDEO_FIXED_CROP_RATIO, 0);
        // 回调帧率
        params.setBoolean(AVChatParameters.KEY_VIDEO_FPS_REPORTED, fpsReported);
        // 默认旋转
        params.setInteger(AVChatParameters.KEY_DEVICE_DEFAULT_ROTATION, defaultRotation);
        // 固定旋转偏移
        params.setInteger(AVChatParameters.KEY_DEVICE_ROTATION_FIXED_OFFSET, rotationFixedOffset);
        // 最大码率
        params.setInteger(AVChatParameters.KEY_VIDEO_MAX_BITRATE, maxBitrate);
        // 音频回声消除
        switch (aecMode) {
            // Only 0, 1 and 2 are mapped. Any other aecMode, agcMode or nsMode leaves that key in
            // params as it was.
            case 0:
                // Example: a stored aec string "0" makes aecMode 0 and sets the echo canceller to
                // the disable mode. The default "2" selects the platform_builtin_priority mode.
                params.setString(AVChatParameters.KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER,
                        "audio_effect_mode_disable");
                break;
            case 1:
                params.setString(AVChatParameters.KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER,
                        "audio_effect_mode_sdk_builtin_priority");
                break;
            case 2:
                params.setString(AVChatParameters.KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER,
                        "audio_effect_mode_platform_builtin_priority");
                break;
            default:
                break;
        }
        // 自动增益
        switch (agcMode) {
            // Automatic gain uses the same 0/1/2 to mode-string mapping as echo cancelling, with
            // "2" as the default.
            case 0:
                params.setString(AVChatParameters.KEY_AUDIO_EFFECT_AUTOMATIC_GAIN_CONTROL,
                        "audio_effect_mode_disable");
                break;
            case 1:
                params.setString(AVChatParameters.KEY_AUDIO_EFFECT_AUTOMATIC_GAIN_CONTROL,
                        "audio_effect_mode_sdk_builtin_priority");
                break;
            case 2:
                params.setString(AVChatParameters.KEY_AUDIO_EFFECT_AUTOMATIC_GAIN_CONTROL,
                        "audio_effect_mode_platform_builtin_priority");
                break;
            default:
                break;
        }
        // 噪音抑制
        switch (nsMode) {
            // Noise suppression follows the same mapping, with "2" as the default.
            case 0:
                params.setString(AVChatParameters.KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR,
                        "audio_effect_mode_disable");
                break;
            case 1:
                params.setString(AVChatParameters.KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR,
                        "audio_effect_mode_sdk_builtin_priority");
                break;
            case 2:
                params.setString(AVChatParameters.KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR,
                        "audio_effect_mode_platform_builtin_priority");
                break;
            default:
                break;
        }
        // 硬件编解码
        switch (hwEncoderMode) {
            // Codes 0, 1 and 2 select auto, software and hardware encoding. With no stored choice,
            // loadPreferences gives 0, so the auto mode is written. Any other code leaves
            // KEY_VIDEO_ENCODER_MODE untouched, because there is no default branch.
            case 0:
                params.setString(AVChatParameters.KEY_VIDEO_ENCODER_MODE,
                        "media_codec_auto");
                break;
            case 1:
                params.setString(AVChatParameters.KEY_VIDEO_ENCODER_MODE,
                        "media_codec_software");
                break;
            case 2:
                params.setString(AVChatParameters.KEY_VIDEO_ENCODER_MODE,
                        "media_codec_hardware");
                break;
        }

        // The decoder uses the same mapping and default as the encoder above.
        switch (hwDecoderMode) {
            case 0:
                params.setString(AVChatParameters.KEY_VIDEO_DECODER_MODE,
                        "media_codec_auto");
                break;
            case 1:
                params.setString(AVChatParameters.KEY_VIDEO_DECODER_MODE,
                        "media_codec_software");
                break;
            case 2:
                params.setString(AVChatParameters.KEY_VIDEO_DECODER_MODE,
                        "media_codec_hardware");
                break;
        }

        // 高质量音频
        params.setBoolean(AVChatParameters.KEY_AUDIO_HIGH_QUALITY, true);
        // 关闭音频DTX（Discontinuous Transmission）
        params.setBoolean(AVChatParameters.KEY_AUDIO_DTX_ENABLE, false);
        // 多人会话用户角色
        params.setInteger(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
        // 视频数据回调
        params.setBoolean(AVChatParameters.KEY_VIDEO_FRAME_FILTER, true);
    }

    ///////////////////////////////// public setting /////////////////////////////////
    public AVChatConfig setVideoQuality(int quality) {
        // The value lasts only until the next init, which reloads videoQuality from preferences
        // and writes it back into params.
        videoQuality = quality;
        params.setInteger(AVChatParameters.KEY_VIDEO_QUALITY, videoQuality);
        return instance;
    }

    public AVChatConfig setDefaultFrontCamera(boolean front) {
        // Only params changes, not the defaultFrontCamera field. The next init replaces this
        // choice with the stored preference.
        params.setBoolean(AVChatParameters.KEY_VIDEO_DEFAULT_FRONT_CAMERA, front);
        return instance;
    }

    ///////////////////////////////// public method /////////////////////////////////
    public void init(Context cxt) {
        // Keeps the application context rather than cxt itself. Loading must come before applying,
        // or params would receive the fields' zero and false defaults.
        appContext = cxt.getApplicationContext();
        loadPreferences(PreferenceManager.getDefaultSharedPreferences(cxt));
        applyParameters();
    }

    /**
     * Returns the shared object itself, so any change a caller makes is seen by every later user
     * of getParams.
     */
    public AVChatParameters getParams() {
        return params;
    }
}

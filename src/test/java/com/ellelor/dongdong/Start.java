package com.ellelor.dongdong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellelor.dongdong.activity.MainActivity;
import com.ellelor.dongdong.activity.SplashActivity;
import com.ellelor.dongdong.server.Backend;
import com.netease.nimlib.sdk.NimCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The start, as a user starts the app (the README's start command runs it): the backend stand-in
 * runs in-process; the host (Robolectric) grants the permissions a user allows, launches the
 * launcher activity and follows the activities it starts until the main screen shows, printing
 * each screen's visible text (and that of the login dialog the main screen opens for a logged-out
 * user); the main screen is drawn to target/start.png. StartTest checks the same path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Before
    public void setUp() {
        System.setProperty("dongdong.server", Backend.start());
        freshProcess();
    }

    @After
    public void tearDown() {
        closeAll();
        Backend.stop();
        System.clearProperty("dongdong.server");
    }

    @Test
    public void start() throws Exception {
        Activity main = launch();
        Intent opened = nextStarted(main);
        if (opened != null) {
            print(follow(opened));
        }
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot of the main screen: " + png.getAbsolutePath());
    }

    /** The activities the host started, to be destroyed at the end. */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** Destroys the activities started, last first, as when the app's process ends. */
    static void closeAll() {
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).close();
        }
        started.clear();
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** What a new process has: the IM client logged out, no session, a first launch. */
    static void freshProcess() {
        NimCloud.reset();
        UserSession.clear();
        SplashActivity.firstLaunch = true;
    }

    /**
     * Starts the launcher activity and follows the activities it starts until the main screen
     * shows, granting what they ask for as a user who allows it.
     */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        device();
        Activity activity = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (int i = 0; i < 3000 && !(activity instanceof MainActivity); i++) {
            activity = step(activity);
        }
        for (int i = 0; i < 20; i++) {
            step(activity);
        }
        print(activity);
        return activity;
    }

    /** What a phone has and the host reports: OpenGL ES 2.0, a back camera (0) and a front one (1). */
    public static void device() {
        ConfigurationInfo gles = new ConfigurationInfo();
        gles.reqGlEsVersion = 0x20000;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            ShadowCamera.addCameraInfo(facing, camera);
        }
    }

    /**
     * Idles, answers a permission request and, before the main screen, follows the next activity
     * started; returns the activity shown.
     */
    private static Activity step(Activity activity) throws Exception {
        idle();
        allow(activity);
        Intent next = activity instanceof MainActivity ? null : nextStarted(activity);
        if (next != null) {
            print(activity);
            return follow(next);
        }
        return activity;
    }

    /** Answers the activity's open permission request, if any: the user allows all. */
    static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || activity.checkSelfPermission(request.requestedPermissions[0]) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " asks for " + Arrays.toString(request.requestedPermissions) + ": allowed");
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @SuppressWarnings("unchecked")
    static Activity follow(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    /**
     * The next activity started and not yet followed, by any activity of the app; the system's
     * permission dialogs are skipped (allow answers them).
     */
    static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** Runs the main looper's due and delayed work; the backend answers on loopj's threads. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            idle();
        }
        assertTrue(condition.call());
    }

    /** Prints the text of the shown TextViews of the activity's window. */
    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==" + text(activity));
    }

    static String text(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}

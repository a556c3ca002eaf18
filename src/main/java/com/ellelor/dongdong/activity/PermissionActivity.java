/*
 * Lists permission groups from PermissionManager as a column of buttons and tracks the grant
 * results for them. getPermissionItems builds the manager and the groups and flattens them into
 * KeyValue pairs. initViews then inflates one view per group and binds it through a ViewHolder.
 * When a request returns, each affected group is updated and redrawn, and the screen closes once
 * the manager reports nothing denied; otherwise a tip explains what is still missing. The leave
 * button closes the screen only when permissions 101 and 102 are both granted.
 */
package com.ellelor.dongdong.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.permission.KeyValue;
import com.ellelor.dongdong.permission.PermissionItem;
import com.ellelor.dongdong.permission.PermissionItem.ViewHolder;
import com.ellelor.dongdong.permission.PermissionManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends BaseTitleActivity {
    private LayoutInflater inflater;
    private LinearLayout buttonLayout;
    private List<PermissionItem> permissionGroups;
    private TextView tipText;
    private PermissionManager permissionManager;

    /**
     * The item keeps the holder so that notifyHolder can refresh this view, and the view carries
     * the item as its tag.
     */
    private View createPermissionView(final PermissionItem permissionItem) {
        ViewHolder holder = new ViewHolder();
        View v = holder.createView(inflater);
        permissionItem.setHolder(holder);
        v.setTag(permissionItem);
        return v;
    }

    private void initPermissionGroups() {
        permissionManager = new PermissionManager(this);
        this.permissionGroups = permissionManager.getPermissionItems();
    }

    /**
     * Returns the first group whose permission array contains the name, or null when no group
     * lists it.
     */
    private PermissionItem findGroupByPermission(String permission) {
        for (PermissionItem group : permissionGroups) {
            for (int i = 0; i < group.getPermissions().length; i++) {
                if (group.getPermissions()[i].equals(permission)) {
                    return group;
                }
            }
        }

        return null;
    }

    private void initViews() {
        setTitleBarVisible(false);

        setTitleBarColor(getResources().getColor(R.color.mq_color_17cea5));

        inflater = LayoutInflater.from(this);

        buttonLayout = (LinearLayout) this.findViewById(R.id.dialog_btn_layout);

        buttonLayout.removeAllViews();

        // permissionGroups is assigned only in getPermissionItems, so that method must have run
        // before this loop. Each holder is refreshed right after its view is added, so the button
        // starts out showing the group's current state.
        for (PermissionItem group : permissionGroups) {
            View v = createPermissionView(group);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            lp.setMargins(0, 20, 0, 0);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            v.setLayoutParams(lp);
            buttonLayout.addView(v);

            group.notifyHolder();
        }

        tipText = (TextView) this.findViewById(R.id.permission_tip);

        findViewById(R.id.leave_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermissionsGranted()) {
                    return;
                }

                finish();
            }
        });
    }

    /**
     * Returns true, meaning something is still missing, when either permission 101 or 102 is not
     * granted. It then shows the storage tip and, three seconds later, swaps in the deny tip
     * through a Handler bound to the calling thread.
     */
    private boolean checkPermissionsGranted() {
        if (!permissionManager.isGranted(101) ||
                !permissionManager.isGranted(102)) {
            tipText.setText(R.string.permission_storage_tip);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipText.setText(R.string.permission_deny_tip);
                }
            }, 3000);
            return true;
        }

        return false;
    }

    /**
     * Each permission of a group becomes its own KeyValue paired with the group's description, so
     * a group with two permissions yields two entries.
     */
    @Override
    protected KeyValue[] getPermissionItems() {
        initPermissionGroups();

        List<KeyValue> values = new ArrayList<>();
        for (int i = 0; i < permissionGroups.size(); i++) {
            PermissionItem item = permissionGroups.get(i);
            for (int j = 0; j < item.getPermissions().length; j++) {
                values.add(new KeyValue(item.getPermissions()[j], item.getDesc()));
            }
        }
        return values.toArray(new KeyValue[values.size()]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_permission);

        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Holds the groups refused in this batch, so they stay marked refused whatever order their
        // results arrive in.
        List<PermissionItem> refusedGroups = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            // 只有返回的权限中含有的权限组，才需要检查更新。其他的权限组，不是此次更新对象。
            PermissionItem group = findGroupByPermission(permissions[i]);
            if (group == null) {
                continue;
            }

            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                if (!refusedGroups.contains(group)) {
                    group.setGranted(true);
                }
            } else {
                // A refusal marks the group both not granted and denied; a later grant in the same
                // result does not undo it.
                group.setGranted(false);
                group.setDenied(true);
                refusedGroups.add(group);
            }

            group.notifyHolder();
        }

        // When nothing is denied the screen closes without rechecking 101 and 102; otherwise the
        // tip text is updated.
        if (!permissionManager.hasDenied()) {
            finish();
            return;
        }

        checkPermissionsGranted();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 用户可能从其他界面返回，权限状态已经有了变化，需要刷新。
        if (permissionManager != null) {
            // Reached only after getPermissionItems has created the manager, which is why the null
            // check is needed.
            permissionManager.refreshState();
        }
    }
}

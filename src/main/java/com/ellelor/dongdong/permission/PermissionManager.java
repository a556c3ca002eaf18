/*
 * Keeps a fixed list of five permission groups for one activity and keeps their granted flags in
 * step with the system. The constructor builds the list and runs refreshState once. Each later
 * refreshState call queries MPermission again and repaints any item that has a view holder
 * attached. Lookups by request code and hasDenied read only the granted flags that refreshState
 * sets.
 */
package com.ellelor.dongdong.permission;

import android.Manifest;
import android.app.Activity;

import com.ellelor.dongdong.R;
import com.netease.nim.uikit.permission.MPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理权限的逻辑Manager
 */

public class PermissionManager {
    /**
     * The list is built once and never replaced, so every getter hands out the same PermissionItem
     * objects.
     */
    private Activity activity;
    private List<PermissionItem> permissionItems;

    public PermissionManager(Activity activity) {
        this.activity = activity;
        // This must run before refreshState, which loops over this list. No item has a holder yet,
        // so the repaint step during construction does nothing.
        permissionItems = buildPermissionItems();

        // 初始化状态
        refreshState();
    }

    /**
     * Request codes 101 to 105 are the keys that the other methods use to find an item. The
     * storage group and the location group each hold two permissions under one code.
     */
    private List<PermissionItem> buildPermissionItems() {
        List<PermissionItem> items = new ArrayList<>();
        items.add(new PermissionItem(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 101,R.drawable.permission_storage_selector,
                R.drawable.permission_btn_bg_selector, "手机存储"));
        items.add(new PermissionItem(new String[]{Manifest.permission.READ_PHONE_STATE},
                102, R.drawable.permission_phonestate_selector,
                R.drawable.permission_btn_bg_selector, "手机状态"));
        items.add(new PermissionItem(new String[]{Manifest.permission.CAMERA},
                103,R.drawable.permission_camera_selector,
                R.drawable.permission_btn_bg_selector, "相机权限"));
        items.add(new PermissionItem(new String[]{Manifest.permission.RECORD_AUDIO},
                104,R.drawable.permission_voice_selector,
                R.drawable.permission_btn_bg_selector, "语音权限"));
        items.add(new PermissionItem(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, 105,R.drawable.permission_location_selector,
                R.drawable.permission_btn_bg_selector, "定位权限"));
        return items;
    }

    /**
     * 通过多个请求码获取多个Item
     */
    public List<PermissionItem> getItemsByCodes(List<Integer> requestCodes) {
        // The result follows this list's order, not the order of requestCodes, and holds each
        // matching item once. For example, codes [105, 101] give the storage item and then the
        // location item. Codes that match no item are skipped.
        List<PermissionItem> items = new ArrayList<>(requestCodes.size());
        for (PermissionItem item : permissionItems) {
            if (requestCodes.contains(item.getRequestCode())) {
                items.add(item);
            }
        }

        return items;
    }

    /**
     * 检查权限并且刷新状态
     */
    public void refreshState() {
        for (PermissionItem item : permissionItems) {
            // An item counts as granted only when MPermission reports none of its permissions as
            // denied.
            List<String> deniedPermissions = MPermission.getDeniedPermissions(activity, item.getPermissions());
            if (deniedPermissions.isEmpty()) {
                // granted is only ever set to true here, so an item that is already granted stays
                // granted on later refreshes.
                item.setGranted(true);
            }

            // 刷新Item状态
            item.notifyHolder();
        }
    }

    /**
     * 判断requestCode对应的权限是否已经获取
     */
    public boolean isGranted(int requestCode) {
        // Returns the flag of the first item with this code. A code that is not in the list falls
        // through to true.
        for (PermissionItem item : permissionItems) {
            if (item.getRequestCode() == requestCode) {
                return item.isGranted();
            }
        }
        return true;
    }

    /**
     * Returns the manager's own list, so any change to it affects later lookups.
     */
    public List<PermissionItem> getPermissionItems() {
        return permissionItems;
    }

    /**
     * Returns true as soon as any item is not granted. The denied flag plays no part here.
     */
    public boolean  hasDenied() {
        for (PermissionItem item : permissionItems) {
            if (!item.isGranted()) {
                return true;
            }
        }
        return false;
    }

}

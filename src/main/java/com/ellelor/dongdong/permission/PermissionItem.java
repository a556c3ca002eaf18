/*
 * Describes one permission group shown as a row: the permissions requested together, a request
 * code, an icon, a background, a label, and granted and denied flags. A ViewHolder inflates the
 * row once and repaints it from an item on bind. The item keeps a reference to its holder so that
 * notifyHolder can repaint the row after a flag changes. Callers set the flags first and then call
 * notifyHolder.
 */
package com.ellelor.dongdong.permission;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;

/**
 * 针对某一个权限
 */
public class PermissionItem {
    /**
     * Permissions in one array are checked and requested as a group under the single requestCode.
     */
    private String[] permissions;
    private int requestCode;
    private int iconResId;
    private int backgroundResId;
    private boolean granted;
    private String desc;
    /**
     * bind reads this only when granted is false. It defaults to false.
     */
    private boolean denied;
    /**
     * Optional. While it is null, notifyHolder does nothing, so flag changes stay invisible until
     * a holder is attached.
     */
    private ViewHolder holder;

    public PermissionItem(String[] permissions, int requestCode, int iconResId, int backgroundResId, String desc) {
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.iconResId = iconResId;
        this.backgroundResId = backgroundResId;
        this.desc = desc;
        // Both state flags start false, which bind draws as the neutral, enabled row.
        this.granted = false;
    }

    public void setHolder(ViewHolder holder) {
        this.holder = holder;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setDenied(boolean denied) {
        this.denied = denied;
    }

    public boolean isGranted() {
        return granted;
    }

    public String getDesc() {
        return desc;
    }

    public void notifyHolder() {
        if (holder != null) {
            holder.bind(this);
        }
    }

    /**
     * Owns the inflated row and its three child views. createView must run before bind, because
     * bind uses these fields without checking them.
     */
    public static class ViewHolder {
        private View itemView;
        private ImageView leftIcon;
        private ImageView rightIcon;
        private TextView descText;

        public View createView(LayoutInflater inflater) {
            // No parent is passed, so the caller must add the returned view to a container itself.
            View itemView = inflater.inflate(R.layout.permission_item_layout, null);

            leftIcon = (ImageView) itemView.findViewById(R.id.permission_draw_left);
            rightIcon = (ImageView) itemView.findViewById(R.id.permission_draw_right);
            descText = (TextView) itemView.findViewById(R.id.permission_desc);

            this.itemView = itemView;
            return itemView;
        }

        /**
         * Chooses one of three looks. If granted is true, it wins even when denied is also true:
         * every view is enabled and selected, and the right icon is shown. If only denied is true,
         * the views are disabled and unselected, and the right icon is shown. If neither is true,
         * the row is enabled and unselected, and the right icon is hidden.
         */
        public void bind(PermissionItem item) {
            descText.setText(item.desc);
            leftIcon.setImageResource(item.iconResId);
            itemView.setBackgroundResource(item.backgroundResId);

            if (item.granted) {
                itemView.setEnabled(true);
                leftIcon.setEnabled(true);
                descText.setEnabled(true);
                rightIcon.setEnabled(true);
                rightIcon.setVisibility(View.VISIBLE);
                itemView.setSelected(true);
                leftIcon.setSelected(true);
                descText.setSelected(true);
                rightIcon.setSelected(true);
            } else if (item.denied) {
                itemView.setSelected(false);
                leftIcon.setSelected(false);
                descText.setSelected(false);
                itemView.setEnabled(false);
                leftIcon.setEnabled(false);
                descText.setEnabled(false);
                rightIcon.setEnabled(false);
                rightIcon.setVisibility(View.VISIBLE);
            } else {
                // This branch sets only the visibility of rightIcon, not its enabled or selected
                // state.
                itemView.setSelected(false);
                leftIcon.setSelected(false);
                descText.setSelected(false);
                itemView.setEnabled(true);
                leftIcon.setEnabled(true);
                descText.setEnabled(true);
                rightIcon.setVisibility(View.INVISIBLE);

            }
        }
    }
}

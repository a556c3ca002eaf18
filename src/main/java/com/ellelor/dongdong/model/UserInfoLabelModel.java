package com.ellelor.dongdong.model;

/**
 * A label shown on a profile or offered for choosing, with whether it is selected.
 */
public class UserInfoLabelModel {

    private String label;

    private boolean selected;

    public UserInfoLabelModel(String label, boolean selected) {
        this.label = label;
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

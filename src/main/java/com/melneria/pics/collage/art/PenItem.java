package com.melneria.pics.collage.art;

/**
 * One pen in PenAdapter's list: its drawable and whether it is the chosen one.
 */
public class PenItem {
    int resourceId;
    private boolean selected;

    public int getResourceId() {
        return resourceId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

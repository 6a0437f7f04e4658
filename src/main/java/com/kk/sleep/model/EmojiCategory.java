package com.kk.sleep.model;

import com.kk.sleep.view.emojicon.BaseEmojiFragment;

/**
 * A tab of the emoji panel: its icon is a resource (or -1) or a file path.
 */
public class EmojiCategory {

    private int id;
    private String name;
    private boolean selected;
    private int iconResId;
    private String iconPath;
    private IEmojiFragmentInstanceCallback fragmentInstanceCallback;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getIconPath() {
        return iconPath;
    }

    public EmojiCategory(int id, String name, boolean selected, int iconResId,
                         IEmojiFragmentInstanceCallback fragmentInstanceCallback) {
        this.id = id;
        this.name = name;
        this.selected = selected;
        this.iconResId = iconResId;
        this.fragmentInstanceCallback = fragmentInstanceCallback;
    }

    public IEmojiFragmentInstanceCallback getFragmentInstanceCallback() {
        return fragmentInstanceCallback;
    }

    /**
     * Makes the page fragment of the tab when the panel shows it.
     */
    public interface IEmojiFragmentInstanceCallback {
        BaseEmojiFragment getEmojiFragmentInstance();
    }
}

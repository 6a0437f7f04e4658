package com.kk.sleep.base.multiimage.ui;

/**
 * A folder of local pictures: its name, the path of its first picture (the cover) and how many it
 * holds.
 */
public class ImageFolder {

    private String name;
    private String firstImagePath;
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

package com.kk.sleep.model;

import java.io.Serializable;

/**
 * The decorations a user wears: headwear over the avatar and the chat bubble.
 */
public class AttireInfo implements Serializable {

    private Attire headwear;
    private Attire bubble;
    private Attire background;

    public Attire getHeadwear() {
        return headwear;
    }

    public Attire getBubble() {
        return bubble;
    }

    public Attire getBackground() {
        return background;
    }

    public static class Attire implements Serializable {
        private int prop_id;
        private String icon_url;

        public String getIcon_url() {
            return icon_url;
        }
    }
}

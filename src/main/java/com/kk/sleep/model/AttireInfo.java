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

        public int getProp_id() {
            return prop_id;
        }

        public void setProp_id(int prop_id) {
            this.prop_id = prop_id;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }
    }
}

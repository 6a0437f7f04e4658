/*
 * Mutable holder for one emoji's tag, URI, integer resource id and description, filled either
 * through the four-argument constructor or through the setters after the no-argument constructor.
 */
package com.kk.sleep.model;

public class AdvanceEmojiicon {
    private String emojiTag;
    private String emojiUri;
    private int resourceId;
    private String emojiDesc;


    public String getEmojiTag() {
        return emojiTag;
    }

    public void setEmojiTag(String emojiTag) {
        this.emojiTag = emojiTag;
    }

    public String getEmojiUri() {
        return emojiUri;
    }

    public void setEmojiUri(String emojiUri) {
        this.emojiUri = emojiUri;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getEmojiDesc() {
        return emojiDesc;
    }

    public void setEmojiDesc(String emojiDesc) {
        this.emojiDesc = emojiDesc;
    }

    /**
     * Arguments go in the order tag, uri, resourceId, desc, so two String arguments swapped at a
     * call site still compile.
     */
    public AdvanceEmojiicon(String emojiTag, String emojiUri, int resourceId, String emojiDesc) {
        super();
        this.emojiTag = emojiTag;
        this.emojiUri = emojiUri;
        this.resourceId = resourceId;
        this.emojiDesc = emojiDesc;
    }

    /**
     * Leaves the three Strings null and resourceId 0.
     */
    public AdvanceEmojiicon() {
        super();
    }


}

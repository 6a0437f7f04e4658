/*
 * Carries the data shown when a reward task is approved: ids for the participant and publisher,
 * the participant's nickname and both image URLs, the task's id, description and image, gift name
 * and image, a message and a float time-capsule value. reward_task_type is meant to hold
 * REWARD_TYPE_MONEY or REWARD_TYPE_GIFT, but the class does not tie that value to which other
 * fields are filled.
 */
package com.kk.sleep.model;

/**
 * 描述:自己接收到悬赏通过的消息体
 */
public class MessageRewardPassBody extends MessageBody {
    /**
     * The two values for reward_task_type; the setter accepts any int, so readers must compare
     * against these constants rather than assume the field is one of them.
     */
    public static final int REWARD_TYPE_MONEY = 0;
    public static final int REWARD_TYPE_GIFT = 1;
    private int parter_id;
    private int publish_id;
    private String parter_image_url;
    private String parter_nickname;
    private String publish_image_url;
    private String task_image_url;
    private String task_content;//悬赏任务的描述
    /**
     * Its default of 0 equals REWARD_TYPE_MONEY, so a body whose type was never set reads as a
     * cash reward.
     */
    private int reward_task_type;//悬赏的类别 0现金 1礼物
    /**
     * Held as a String, while the participant and publisher ids are ints.
     */
    private String reward_task_id;//悬赏id信息
    private String gift_name;
    private String gift_image_url;
    private String message;
    /**
     * Defaults to 0.0, so an unset value cannot be told apart from a real zero, unlike the -1
     * marker used for img_time_capsule in MessageMoneyPictureBody.
     */
    private float reward_time_capsule;

    public int getParter_id() {
        return parter_id;
    }

    public void setParter_id(int parter_id) {
        this.parter_id = parter_id;
    }

    public int getPublish_id() {
        return publish_id;
    }

    public void setPublish_id(int publish_id) {
        this.publish_id = publish_id;
    }

    public String getParter_image_url() {
        return parter_image_url;
    }

    public void setParter_image_url(String parter_image_url) {
        this.parter_image_url = parter_image_url;
    }

    public String getTask_image_url() {
        return task_image_url;
    }

    public void setTask_image_url(String task_image_url) {
        this.task_image_url = task_image_url;
    }

    public int getReward_task_type() {
        return reward_task_type;
    }

    public void setReward_task_type(int reward_task_type) {
        this.reward_task_type = reward_task_type;
    }

    public String getReward_task_id() {
        return reward_task_id;
    }

    public void setReward_task_id(String reward_task_id) {
        this.reward_task_id = reward_task_id;
    }

    public String getPublish_image_url() {
        return publish_image_url;
    }

    public void setPublish_image_url(String publish_image_url) {
        this.publish_image_url = publish_image_url;
    }

    public String getTask_content() {
        return task_content;
    }

    public void setTask_content(String task_content) {
        this.task_content = task_content;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getParter_nickname() {
        return parter_nickname;
    }

    public void setParter_nickname(String parter_nickname) {
        this.parter_nickname = parter_nickname;
    }

    public String getGift_image_url() {
        return gift_image_url;
    }

    public void setGift_image_url(String gift_image_url) {
        this.gift_image_url = gift_image_url;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public float getReward_time_capsule() {
        return reward_time_capsule;
    }

    public void setReward_time_capsule(float reward_time_capsule) {
        this.reward_time_capsule = reward_time_capsule;
    }
}

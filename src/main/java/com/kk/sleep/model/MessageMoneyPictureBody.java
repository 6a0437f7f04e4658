/*
 * Extends the picture payload with a viewed flag and an optional time-capsule value, both plain
 * fields with no validation.
 */
package com.kk.sleep.model;

/**
 * 描述:红包图片
 */
public class MessageMoneyPictureBody extends MessagePictureBody {
    //查看状态值
    public static final int PIC_HIDE = 0;
    public static final int PIC_LOOK = 1;
    /**
     * Starts at PIC_HIDE, so a freshly built body counts as unviewed until setIs_look(PIC_LOOK) is
     * called.
     */
    private int is_look = PIC_HIDE;//0为没查看，1为已查看
    private double img_time_capsule = -1;//这里的-1表示没有值，需要判断是否-1不然为空

    public int getIs_look() {
        return is_look;
    }

    public void setIs_look(int is_look) {
        this.is_look = is_look;
    }

    public double getImg_time_capsule() {
        return img_time_capsule;
    }

    public void setImg_time_capsule(double img_time_capsule) {
        this.img_time_capsule = img_time_capsule;
    }
}

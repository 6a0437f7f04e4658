/*
 * The parsed body of a gift message: which gift (id, type, name), how many, a text, the icon and
 * gif addresses and how often the gif repeats. Each field has a getter and a setter, so a body can
 * be filled by parsing or built in code.
 */
package com.kk.sleep.model;

/**
 * The body of a gift message; the gif plays gift_gif_times times.
 */
public class MessageGiftBody extends MessageBody {

    private int gift_id;
    private int gift_num;
    private int gift_type;
    private String gift_name;
    private String message;
    /**
     * A plain count with no limits checked here; zero or a negative value is stored as given.
     */
    private int gift_gif_times;
    /**
     * Two addresses: the still icon and the animated gif.
     */
    private String gift_icon_addr;
    private String gift_gif_addr;

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }

    public int getGift_type() {
        return gift_type;
    }

    public void setGift_type(int gift_type) {
        this.gift_type = gift_type;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getGift_gif_times() {
        return gift_gif_times;
    }

    public void setGift_gif_times(int gift_gif_times) {
        this.gift_gif_times = gift_gif_times;
    }

    public String getGift_icon_addr() {
        return gift_icon_addr;
    }

    public void setGift_icon_addr(String gift_icon_addr) {
        this.gift_icon_addr = gift_icon_addr;
    }

    public String getGift_gif_addr() {
        return gift_gif_addr;
    }

    public void setGift_gif_addr(String gift_gif_addr) {
        this.gift_gif_addr = gift_gif_addr;
    }
}

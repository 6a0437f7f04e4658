/*
 * Describes a newly created live room, including its stream URLs and message-server connections,
 * and moves between Android components as a Parcelable. writeToParcel and createFromParcel handle
 * the same seventeen values in the same order, ending with the connection list. toString renders
 * the object as JSON through the HTTP helper.
 */
package com.kk.sleep.model.chatroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.model.SocketConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CreateDJLivingObject implements Parcelable {

    public int status;
    public String anchor_id;
    public String title;
    public String ip;
    public double price;
    public double ticket_price;
    public String[] rtmp_url;
    /**
     * Starts as an empty list because writeToParcel calls toArray on it, and a null here would
     * throw there. After unparcelling it is a fixed-size list from Arrays.asList, so add or remove
     * on it throws UnsupportedOperationException.
     */
    public List<SocketConnection> msgsvr_url = new ArrayList<>();
    public int listener_cnt;
    public int tag;
    public String create_time;
    public String end_time;
    public String begin_time;
    public int room_id;
    public String img_url;
    public String topic;
    public int forbidden;

    /**
     * Static accessor that returns the CREATOR field below.
     */
    public static Parcelable.Creator<CreateDJLivingObject> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CreateDJLivingObject> CREATOR = new Parcelable.Creator<CreateDJLivingObject>() {

        @Override
        public CreateDJLivingObject[] newArray(int size) {
            return new CreateDJLivingObject[size];
        }

        @Override
        public CreateDJLivingObject createFromParcel(Parcel source) {
            CreateDJLivingObject object = new CreateDJLivingObject();
            object.status = source.readInt();
            object.anchor_id = source.readString();
            object.title = source.readString();
            object.ip = source.readString();
            object.price = source.readDouble();
            object.ticket_price = source.readDouble();
            // createStringArray pairs with writeStringArray, which carries a null array back as
            // null.
            object.rtmp_url = source.createStringArray();
            object.listener_cnt = source.readInt();
            object.tag = source.readInt();
            object.create_time = source.readString();
            object.end_time = source.readString();
            object.begin_time = source.readString();
            object.room_id = source.readInt();
            object.img_url = source.readString();
            object.topic = source.readString();
            object.forbidden = source.readInt();
            // readParcelableArray returns a Parcelable[], which cannot be cast to
            // SocketConnection[], so the next lines copy its elements into a typed
            // SocketConnection array of the same length and wrap that in a list; two connections
            // written give a two-element list back.
            Parcelable[] array = source.readParcelableArray(SocketConnection.class.getClassLoader());
            List<Parcelable> list ;
            list = Arrays.asList(array);
            object.msgsvr_url = Arrays.asList(list.toArray(new SocketConnection[array.length]));
            return object;
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.anchor_id);
        dest.writeString(this.title);
        dest.writeString(this.ip);
        dest.writeDouble(this.price);
        dest.writeDouble(this.ticket_price);
        dest.writeStringArray(this.rtmp_url);
        dest.writeInt(this.listener_cnt);
        dest.writeInt(this.tag);
        dest.writeString(this.create_time);
        dest.writeString(this.end_time);
        dest.writeString(this.begin_time);
        dest.writeInt(this.room_id);
        dest.writeString(this.img_url);
        dest.writeString(this.topic);
        dest.writeInt(this.forbidden);
        // Written last to match the read order, after converting the list to an array because
        // writeParcelableArray takes an array.
        dest.writeParcelableArray(msgsvr_url.toArray(new SocketConnection[msgsvr_url.size()]), flags);
    }

    @Override
    public String toString() {
        return HttpRequestHelper.toJson(this);
    }
}

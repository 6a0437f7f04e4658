/*
 * Holds one live room's state as public fields and lets it travel between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel walk a fixed subset of the fields in the
 * same order, so the reader depends on the writer's sequence. The anchor goes as a Serializable,
 * tags as a typed list rebuilt through Tags' creator, and activity as a nested Parcelable. Fields
 * outside that subset come back at their Java defaults after a round trip.
 */
package com.kk.sleep.model.chatroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.kk.sleep.liveroom.model.CommonBean;
import com.kk.sleep.liveroom.model.LoveBean;
import com.kk.sleep.model.GiftCategory;
import com.kk.sleep.model.LiveActivityModel;
import com.kk.sleep.model.SocketConnection;

import java.util.ArrayList;
import java.util.List;

public class RoomInfo implements Parcelable {
    public String title;//标题
    public double price;
    public double ticket_price;
    public int is_charge; // 是否收费 0 不收费 >0 收费
    public String[] rtmp_url; //rtmp_url[0]为主直播流  rtmp_url[1]为备直播流 rtmp播放地址
    public String[] accompany_rtmp_url; //rtmp_url[0]为主直播流  rtmp_url[1]为备直播流 rtmp播放地址
    public int listener_cnt; // 房间内人数
    public String topic;
    public int tag;  //直播类型 0 线上直播 1 连麦直播 2 电台直播
    public int status; // 直播状态 (0初始化 1开始直播 2暂停 3结束)
    public String tag_name; // 直播的 标签名称
    public String create_time; // 直播创建的时间
    public String end_time; // 直播结束的时间
    public String begin_time; // 直播开始的时间
    public int room_id;//房间号
    public String img_url;//房间images
    public Anchor anchor;//主播信息
    public int mic_status;//连麦状态 0未接通 1通话中
    public List<Tags> tags; //直播间标签
    public String sip_port; // 前置服务器端口号
    public String sip_domain; //前置服务器地址
    public String stun_port; //前置服务器端口号
    public String stun_domain; //前置服务器地址
    public String agora_rtmp_stream; // 声网直播推流地址
    public int type;
    public int subtype;
    public int is_forbidden_mic; //是否禁麦
    public EnterInfo enter_msg;
    public LoveBean love; // 守护相关
    public CommonBean common;
    public List<GiftCategory.Gift> quick_gift; // 快捷礼物
    public int roll_screen_price; // 飘屏的弹出金币下限限制(1=1蝌蚪币)，当礼物的totalPrice >= roll_screen_price 则飘屏提示
    public List<SocketConnection> msgsvr_url; // msg_svr列表
    public int is_subscribe; // 0: 未预约 1: 已预约
    public String conference_param; // 导入会议的SDK参数
    public int is_conference; // 1: 上麦的听众和主播进入会议
    public int flower_num; // 当前鲜花数
    public String offical_grade; // 官方语音厅等级
    public String offical_logo; // 官方语音厅logo
    public int meteor_time; // 最多能勾选的流星时间

    public int limit_cnt;

    public int getMeteor_time() {
        return meteor_time;
    }

    public void setMeteor_time(int meteor_time) {
        this.meteor_time = meteor_time;
    }

    public int is_agora_live; // 是否是声网直播

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing RoomInfo;
     * enter_msg is not part of the parcel data.
     */
    public class EnterInfo {
        public String prop_id;
        public String prop_logo;
        public String prop_url;
        public int account_type;// 0 guest ，1normal，2vip
        public String image_url;
        public String prop_txt;
        public String gender;
    }

    public class BedInfo {
        public int account_id;
        public int sum;
        public String nick_name;
        public String img_url;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order is a contract with createFromParcel: adding, removing or reordering a line
        // here needs the same change there. Only these fields are written; subtype, enter_msg,
        // love, common, quick_gift, roll_screen_price, msgsvr_url, is_subscribe, conference_param,
        // is_conference, flower_num, offical_grade, offical_logo, meteor_time, limit_cnt and
        // is_agora_live are not.
        parcel.writeString(title);
        parcel.writeDouble(price);
        parcel.writeDouble(ticket_price);
        parcel.writeInt(is_charge);
        parcel.writeStringArray(rtmp_url);
        parcel.writeStringArray(accompany_rtmp_url);
        parcel.writeInt(listener_cnt);
        parcel.writeString(topic);
        parcel.writeInt(tag);
        parcel.writeInt(status);
        parcel.writeString(tag_name);
        parcel.writeString(create_time);
        parcel.writeString(end_time);
        parcel.writeString(begin_time);
        parcel.writeInt(room_id);
        parcel.writeString(img_url);
        // writeSerializable uses Java serialization, so Anchor must stay Serializable and its own
        // fields decide what survives.
        parcel.writeSerializable(anchor);
        parcel.writeInt(mic_status);
        // Each element is flattened through Tags.writeToParcel, matching the Tags creator used on
        // read.
        parcel.writeTypedList(tags);
        parcel.writeString(sip_port);
        parcel.writeString(sip_domain);
        parcel.writeString(stun_port);
        parcel.writeString(stun_domain);
        parcel.writeString(agora_rtmp_stream);
        parcel.writeInt(type);
        parcel.writeInt(is_forbidden_mic);
        // activity is the last value written; the caller's flags are passed through so the nested
        // Parcelable sees the same write context.
        parcel.writeParcelable(activity, i);

    }

    public static final Creator<RoomInfo> CREATOR = new Creator<RoomInfo>() {
        @Override
        public RoomInfo[] newArray(int size) {
            return new RoomInfo[size];
        }

        @Override
        public RoomInfo createFromParcel(Parcel parcel) {
            RoomInfo roomInfo = new RoomInfo();
            roomInfo.title = parcel.readString();
            roomInfo.price = parcel.readDouble();
            roomInfo.ticket_price = parcel.readDouble();
            roomInfo.is_charge = parcel.readInt();
            // createStringArray returns a new array sized from the parcel for each of the two URL
            // arrays.
            roomInfo.rtmp_url = parcel.createStringArray();
            roomInfo.accompany_rtmp_url = parcel.createStringArray();
            roomInfo.listener_cnt = parcel.readInt();
            roomInfo.topic = parcel.readString();
            roomInfo.tag = parcel.readInt();
            roomInfo.status = parcel.readInt();
            roomInfo.tag_name = parcel.readString();
            roomInfo.create_time = parcel.readString();
            roomInfo.end_time = parcel.readString();
            roomInfo.begin_time = parcel.readString();
            roomInfo.room_id = parcel.readInt();
            roomInfo.img_url = parcel.readString();
            roomInfo.anchor = (Anchor) parcel.readSerializable();
            roomInfo.mic_status = parcel.readInt();
            // A new list is filled and assigned, so after unparcelling tags is set to an ArrayList
            // rather than left null.
            List<Tags> tags = new ArrayList<>();
            parcel.readTypedList(tags, Tags.getCreator());
            roomInfo.tags = tags;
            roomInfo.sip_port = parcel.readString();
            roomInfo.sip_domain = parcel.readString();
            roomInfo.stun_port = parcel.readString();
            roomInfo.stun_domain = parcel.readString();
            roomInfo.agora_rtmp_stream = parcel.readString();
            roomInfo.type = parcel.readInt();
            roomInfo.is_forbidden_mic = parcel.readInt();
            // LiveActivityModel's class loader is passed so the nested Parcelable's class can be
            // resolved while reading.
            roomInfo.activity = parcel.readParcelable(LiveActivityModel.class.getClassLoader());
            return roomInfo;
        }
    };

    /**
     * Declared after CREATOR but still part of the parcel: it is the last value both written and
     * read.
     */
    public LiveActivityModel activity;
}

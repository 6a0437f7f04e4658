/*
 * Describes one audio item carrying song, show, channel and accompaniment metadata, passed between
 * Android components as a Parcelable and storable through Java serialization. State lives in
 * private fields reached through getters and setters, several of which use names unlike the fields
 * they read, such as getUrl for key and getToneQuality for song_quality. writeToParcel and
 * CREATOR.createFromParcel move every private field plus playType in one fixed order, while the
 * public fields isChecked, isShowEmptyView and downloadStr stay out of the parcel. Identity for
 * equals and hashCode is the pair of song id and sound quality.
 */
package com.kk.sleep.model.chatroom;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.kk.sleep.http.framework.HttpRequestHelper;

import java.io.Serializable;

/**
 * Suppresses Android lint's ParcelCreator check for this class; the CREATOR field below is what
 * Parcel uses to rebuild instances.
 */
@SuppressLint("ParcelCreator")
public class Song implements Parcelable, Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized Song
     * objects unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Field initializers such as dj_name = "" and type = 0 apply here, but createFromParcel then
     * overwrites them with whatever was written, which may be null.
     */
    public Song() {

    }

    /**
     * 伴奏&歌曲有字段含义不一样
     * <p>
     * 伴奏：杂项（扩展用）字段的分隔符
     * <p>
     * 歌曲：mimeType
     */
    private String ext1;

    /**
     * 伴奏：歌曲文件名
     * <p>
     * 歌曲：歌曲容量
     */
    private String ext2;

    /**
     * Song ID
     */
    private String song_id;

    /**
     * Song State
     */
    private int state;

    /**
     * Song Name
     */
    private String song_name;

    /**
     * Song URL
     */
    private String key;

    /**
     * Song Singer
     */
    private String dj_name = "";

    /**
     * Song Art Image
     */
    private String song_img_url = "";

    /**
     * Time Length of the Song
     */
    private int song_duration;

    /**
     * File Path
     */
    private String filePath;

    /**
     * File Bit Rate
     */
    private int song_bitrate;

    /**
     * File Create Time
     */
    private String createAt;

    /**
     * Show Name
     */
    private String show_name;

    /**
     * True File Extension Name, aac, mp3
     */
    private String extName;

    /**
     * Show ID
     */
    private String show_id;

    /**
     * <p>
     * Sound Quality(low|high),0,1,2
     * 0表示普通质量音质，1表示高质量音质，2表示超高质量音质。
     * <p>
     * Other Quality:高质量则显示另一个低音质的歌曲url，低质量则显示高音质的url
     */
    private int song_quality = 0;

    /**
     * Show Image Art
     */
    private String show_img_url;

    /**
     * Song Type,1是本地，0是服务端
     */
    private int type = 0;

    /**
     * downloadSize = fileSize such a download success,otherwise the download failed.
     * <p>
     * File Size
     */
    private long fileSize = 0;

    /**
     * File has read
     */
    private long haveRead = 0;

    /**
     * Last Date to Download
     */
    private long modifiedAt;

    /**
     * 其他音质(低音质)的url地址
     */
    private String otherQualityUrl = "";

    /**
     * 另一个音质的歌曲文件的大小
     */
    private long otherQualityFileSize = 0;

    /**
     * 音乐录制人,版权信息
     */
    private String recordNumber;

    /**
     * M4A格式的文件的url
     */
    private String m4aFileUrl = "";

    /**
     * 歌手头像
     */
    private String singerImgUrl = "";
    /**
     * 频道的名字
     */
    private String channelName;
    /**
     * 频道的Key
     */
    private int channelKey;
    /**
     * 频道播出时间信息
     */
    private String channelBroadcastTimeDesc;
    /**
     * 节目详细描述
     */
    private String showDesc;
    /**
     * 专辑的主管理人的key
     */
    private String singerFirKey;
    /**
     * 专辑主管理人名称
     */
    private String singerFirName;
    /**
     * 专辑详情页的大图
     */
    private String bgImageUrl;
    /**
     * 从哪里下载 0：节目单下载 1：电台点播下载
     */
    private int downloadResource;
    /**
     * Public and not written to the parcel, so it is false after unparcelling; Java serialization
     * does keep it.
     */
    public boolean isChecked;
    /**
     * 播单版本
     */
    private String showVersion;
    /**
     * 专辑详情页的大图
     */
    private String bgImgUrl;
    /**
     * play type 0:mobile play, 1:pc play
     */
    public int playType;
    /**
     * djstatus, 0： disalbe 1：enable
     */
    private int djStatus;
    /**
     * 文件名称
     */
    private String fileName;
    /**
     * 判断歌曲类型：audio/mpeg，audio/aac，audio/mp4
     */
    private String mimeType;
    /**
     * 判断伴奏所属哪个分类
     */
    private String classid;
    /**
     * 伴奏：杂项（扩展用）字段
     */
    private String ext3;
    /**
     * ext1 to ext5 have no accessors; within this class they are assigned only in
     * createFromParcel.
     */
    private String ext4;
    private String ext5;

    /**
     * 如果为true则显示空白图
     */
    public boolean isShowEmptyView;

    /**
     * Not parcelled, so it is null after unparcelling.
     */
    public String downloadStr;

    /**
     * Returns song_id; together with the sound quality it forms the identity used by equals and
     * hashCode.
     */
    public String getId() {
        return this.song_id;
    }

    public void setId(String songId) {
        this.song_id = songId;
    }

    /**
     * Maps to the field state, not a field named status.
     */
    public int getStatus() {
        return this.state;
    }

    public void setStatus(int sStateSong) {
        this.state = sStateSong;
    }

    public String getName() {
        return this.song_name;
    }

    public void setName(String songName) {
        this.song_name = songName;
    }

    /**
     * The URL is kept in the field key.
     */
    public String getUrl() {
        return this.key;
    }

    public void setUrl(String key) {
        this.key = key;
    }

    /**
     * Backed by dj_name, which starts as an empty string for a new Song but can be null after
     * unparcelling or setSinger(null).
     */
    public String getSinger() {
        return this.dj_name;
    }

    public void setSinger(String singerName) {
        this.dj_name = singerName;
    }

    public int getDuration() {
        return this.song_duration;
    }

    public void setDuration(int duration) {
        this.song_duration = duration;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String path) {
        this.filePath = path;
    }

    public int getBitRate() {
        return this.song_bitrate;
    }

    public void setBitRate(int bitRate) {
        this.song_bitrate = bitRate;
    }

    /**
     * Backed by createAt; the getter and setter spell it CreatTime.
     */
    public String getCreatTime() {
        return this.createAt;
    }

    public void setCreatTime(String creatTime) {
        this.createAt = creatTime;
    }

    public String getSong_img_url() {
        return this.song_img_url;
    }

    public void setSong_img_url(String imgUrlSong) {
        this.song_img_url = imgUrlSong;
    }

    public String getShowId() {
        return show_id;
    }

    public void setShowId(String showId) {
        this.show_id = showId;
    }

    public String getShowName() {
        return show_name;
    }

    public void setShowName(String showName) {
        this.show_name = showName;
    }

    /**
     * Falls back to "aac" when extName is null or empty: "mp3" is returned as is, "" becomes
     * "aac". The parcel stores the raw field, so the fallback is reapplied after a round trip
     * rather than stored.
     */
    public String getExtName() {
        return !TextUtils.isEmpty(extName) ? extName : "aac";
    }

    public void setExtName(String name) {
        this.extName = name;
    }

    /**
     * Reads song_quality, 0, 1 or 2 per its field note; it is part of equality, so changing it on
     * an object held as a HashSet element or HashMap key breaks later lookups.
     */
    public int getToneQuality() {
        return this.song_quality;
    }

    public void setToneQuality(int toneQuality) {
        this.song_quality = toneQuality;
    }

    public String getShowImg() {
        return this.show_img_url;
    }

    public void setShowImg(String showImg) {
        this.show_img_url = showImg;
    }

    /**
     * Per its field note 1 means local and 0 means server; a new Song starts at 0.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getHaveRead() {
        return this.haveRead;
    }

    public void setHaveRead(long haveRead) {
        this.haveRead = haveRead;
    }

    /**
     * Backed by modifiedAt.
     */
    public long getLastDownloadTime() {
        return this.modifiedAt;
    }

    public void setLastDownloadTime(long lastDownTime) {
        this.modifiedAt = lastDownTime;
    }

    public String getOtherQualityUrl() {
        return otherQualityUrl;
    }

    public void setOtherQualityUrl(String otherQualityUrl) {
        this.otherQualityUrl = otherQualityUrl;
    }

    public long getOtherQualityFileSize() {
        return otherQualityFileSize;
    }

    public void setOtherQualityFileSize(long otherQualityFileSize) {
        this.otherQualityFileSize = otherQualityFileSize;
    }

    public String getM4aFileUrl() {
        return m4aFileUrl;
    }

    public void setM4aFileUrl(String m4aFileUrl) {
        this.m4aFileUrl = m4aFileUrl;
    }

    public String getRecordNumber() {
        return recordNumber;
    }

    public void setRecordNumber(String recordNumber) {
        this.recordNumber = recordNumber;
    }

    public String getSingerImgUrl() {
        return singerImgUrl;
    }

    public void setSingerImgUrl(String singerImgUrl) {
        this.singerImgUrl = singerImgUrl;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getChannelKey() {
        return channelKey;
    }

    public void setChannelKey(int channelKey) {
        this.channelKey = channelKey;
    }

    public String getChannelBroadcastTimeDesc() {
        return channelBroadcastTimeDesc;
    }

    public void setChannelBroadcastTimeDesc(String channelBroadcastTimeDesc) {
        this.channelBroadcastTimeDesc = channelBroadcastTimeDesc;
    }

    public String getShowDesc() {
        return showDesc;
    }

    public void setShowDesc(String showDesc) {
        this.showDesc = showDesc;
    }

    public String getSingerFirKey() {
        return singerFirKey;
    }

    public void setSingerFirKey(String singerFirKey) {
        this.singerFirKey = singerFirKey;
    }

    public String getSingerFirName() {
        return singerFirName;
    }

    public void setSingerFirName(String singerFirName) {
        this.singerFirName = singerFirName;
    }

    public String getShowVersion() {
        return showVersion;
    }

    public void setShowVersion(String version) {
        this.showVersion = version;
    }

    /**
     * bgImgUrl and bgImageUrl are two separate fields with separate accessors, and both are
     * parcelled; setting one leaves the other unchanged.
     */
    public String getBgImgUrl() {
        return bgImgUrl;
    }

    public void setBgImgUrl(String bgImgUrl) {
        this.bgImgUrl = bgImgUrl;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order here must match createFromParcel line for line; a mismatch shifts every later
        // read onto the wrong field and type. isChecked, isShowEmptyView and downloadStr are not
        // written.
        parcel.writeString(song_id);
        parcel.writeInt(state);
        parcel.writeString(song_name);
        parcel.writeString(key);
        parcel.writeString(dj_name);
        parcel.writeString(song_img_url);
        parcel.writeInt(song_duration);
        parcel.writeString(filePath);
        parcel.writeInt(song_bitrate);
        parcel.writeString(createAt);
        parcel.writeString(show_name);
        parcel.writeString(extName);
        parcel.writeString(show_id);
        parcel.writeInt(song_quality);
        parcel.writeString(show_img_url);
        parcel.writeInt(type);
        // Sizes and the last download time are longs, written with writeLong to match readLong on
        // the other side.
        parcel.writeLong(fileSize);
        parcel.writeLong(haveRead);
        parcel.writeLong(modifiedAt);
        parcel.writeString(otherQualityUrl);
        parcel.writeLong(otherQualityFileSize);
        parcel.writeString(recordNumber);
        parcel.writeString(m4aFileUrl);
        parcel.writeString(singerImgUrl);
        parcel.writeString(channelName);
        parcel.writeInt(channelKey);
        parcel.writeString(channelBroadcastTimeDesc);
        parcel.writeString(showDesc);
        parcel.writeString(singerFirKey);
        parcel.writeString(singerFirName);
        parcel.writeString(bgImageUrl);
        parcel.writeInt(downloadResource);
        parcel.writeString(showVersion);
        parcel.writeString(bgImgUrl);
        parcel.writeInt(playType);
        parcel.writeInt(djStatus);
        parcel.writeString(fileName);
        parcel.writeString(mimeType);
        parcel.writeString(classid);
        parcel.writeString(ext1);
        parcel.writeString(ext2);
        parcel.writeString(ext3);
        parcel.writeString(ext4);
        parcel.writeString(ext5);
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }

        @Override
        public Song createFromParcel(Parcel parcel) {
            // Starts from a default Song, then each assignment consumes the next value in the
            // sequence writeToParcel produced.
            Song song = new Song();
            song.song_id = parcel.readString();
            song.state = parcel.readInt();
            song.song_name = parcel.readString();
            song.key = parcel.readString();
            song.dj_name = parcel.readString();
            song.song_img_url = parcel.readString();
            song.song_duration = parcel.readInt();
            song.filePath = parcel.readString();
            song.song_bitrate = parcel.readInt();
            song.createAt = parcel.readString();
            song.show_name = parcel.readString();
            // The raw value is restored, possibly null or empty; getExtName applies the "aac"
            // fallback when it is read.
            song.extName = parcel.readString();
            song.show_id = parcel.readString();
            song.song_quality = parcel.readInt();
            song.show_img_url = parcel.readString();
            song.type = parcel.readInt();
            song.fileSize = parcel.readLong();
            song.haveRead = parcel.readLong();
            song.modifiedAt = parcel.readLong();
            song.otherQualityUrl = parcel.readString();
            song.otherQualityFileSize = parcel.readLong();
            song.recordNumber = parcel.readString();
            song.m4aFileUrl = parcel.readString();
            song.singerImgUrl = parcel.readString();
            song.channelName = parcel.readString();
            song.channelKey = parcel.readInt();
            song.channelBroadcastTimeDesc = parcel.readString();
            song.showDesc = parcel.readString();
            song.singerFirKey = parcel.readString();
            song.singerFirName = parcel.readString();
            song.bgImageUrl = parcel.readString();
            song.downloadResource = parcel.readInt();
            song.showVersion = parcel.readString();
            song.bgImgUrl = parcel.readString();
            song.playType = parcel.readInt();
            song.djStatus = parcel.readInt();
            song.fileName = parcel.readString();
            song.mimeType = parcel.readString();
            song.classid = parcel.readString();
            song.ext1 = parcel.readString();
            song.ext2 = parcel.readString();
            song.ext3 = parcel.readString();
            song.ext4 = parcel.readString();
            song.ext5 = parcel.readString();
            return song;
        }
    };

    /**
     * Two Songs are equal when their ids match under TextUtils.equals, where two null ids also
     * count as equal, and their qualities match; the same id at quality 0 and at quality 1 gives
     * two distinct items. Name, file path and the other fields are ignored.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (!(obj instanceof Song)) {
            return false;
        } else {
            Song song = (Song) obj;
            return TextUtils.equals(this.getId(), song.getId()) && this.getToneQuality() == song.getToneQuality();
        }
    }

    @Override
    public int hashCode() {
        String id = this.getId();
        // Uses the same two fields as equals so equal objects hash alike. A null id contributes 0,
        // so a null-id Song with quality 2 hashes to 2; an id with hash h and quality 1 gives 31 *
        // h + 1, which wraps on int overflow.
        return 31 * (id == null ? 0 : id.hashCode()) + this.getToneQuality();
    }

    /**
     * Delegates to HttpRequestHelper.toJson with this object, so the text follows whatever that
     * helper produces for these fields.
     */
    public String toString() {
        return HttpRequestHelper.toJson(this);
    }

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    /**
     * Holds 0 or 1 as described on the field, the values named by the DOWNLOAD_RESOURCE constants
     * at the end of the class.
     */
    public int getDownloadResource() {
        return downloadResource;
    }

    public void setDownloadResource(int downloadResource) {
        this.downloadResource = downloadResource;
    }

    public int getDjStatus() {
        return djStatus;
    }

    public void setDjStatus(int djStatus) {
        this.djStatus = djStatus;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    /**
     * Named values for downloadResource, 0 and 1 as in that field's note.
     */
    public static final int DOWNLOAD_RESOURCE_FROM_PROGRAM_LIST = 0;
    public static final int DOWNLOAD_RESOURCE_FROM_RADIO_VOD = 1;
}

/*
 * Carries a socket ip, port and web port, all as strings, and moves them across Android component
 * boundaries as a Parcelable. writeToParcel and CREATOR must agree on field order, since a Parcel
 * holds values without names.
 */
package com.kk.sleep.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SocketConnection implements Parcelable {

    public static final Creator<SocketConnection> CREATOR = new Creator<SocketConnection>() {
        @Override
        public SocketConnection createFromParcel(Parcel in) {
            SocketConnection socketConnection = new SocketConnection();
            // Reads in the order writeToParcel writes: ip, then web_port, then port; swapping two
            // reads would put web_port into port.
            socketConnection.ip = in.readString();
            socketConnection.web_port = in.readString();
            socketConnection.port = in.readString();
            return socketConnection;
        }

        @Override
        public SocketConnection[] newArray(int size) {
            return new SocketConnection[size];
        }
    };
    public String ip;
    public String port;
    public String web_port;

    public static Creator<SocketConnection> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ip);
        dest.writeString(web_port);
        dest.writeString(port);
    }

    @Override
    public String toString() {
        return "SocketConnection{" +
                "ip='" + ip + '\'' +
                ", web_port='" + web_port + '\'' +
                ", port='" + port + '\'' +
                '}';
    }
}

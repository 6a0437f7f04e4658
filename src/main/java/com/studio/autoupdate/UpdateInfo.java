/*
 * Plain update record; being Serializable lets it travel as an intent extra.
 */
package com.studio.autoupdate;

import java.io.Serializable;

/**
 * 服务器返回的升级信息
 */
public class UpdateInfo implements Serializable {

    public int code;
    public String name;
    public String versionName;
    public String versionCode;
    public int forceUpdate;
    public String desc;
    public String url;
}

/*
 * Checks a server for a newer build of the running app, downloads the package and opens the
 * installer, showing progress in a status notification. The singleton from getInstance needs init
 * before checkUpdate. The check runs on a worker thread and posts back to a Handler on the thread
 * that created the manager, where onFetchFinished compares the server version code with the
 * installed one and passes a status code to the callback. startDownload saves the package under
 * updateDir, and DownloadCallback turns download events into handler messages that update the
 * notification and launch installation. Failed checks and failed downloads are posted to a report
 * address on a separate thread.
 */
package com.studio.autoupdate;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.studio.autoupdate.download.DownloadListener2;
import com.studio.autoupdate.download.DownloadTask2;
import com.studio.autoupdate.download.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import org.json.JSONObject;

public class UpdateManager {

    private String logTag = "UpdateApp";

    /**
     * Created lazily by getInstance and cleared by release, so the next getInstance builds a fresh
     * manager.
     */
    private static UpdateManager instance;

    private static final String externalStorageDir = Environment.getExternalStorageDirectory().toString();
    /**
     * Downloaded packages are saved here, each named by the MD5 of its download address; the
     * constructor creates the directory if it is absent.
     */
    public static final String updateDir = externalStorageDir + "/auto_update/";

    /**
     * 初始状态
     */
    private final int defaultStatus = 1;
    /**
     * 0值
     */
    private final int zeroValue = 0;

    /**
     * 标识
     */
    private String sessionKey = "";

    /**
     * 检测升级地址
     */
    private String checkUrl = "";

    /**
     * 提交信息地址
     */
    private String reportUrl = "";

    /**
     * 产品ID
     */
    private String productId = "";

    /**
     * 服务器返回的更新信息
     */
    protected UpdateInfo updateInfo = new UpdateInfo();

    /**
     * 安装包本地绝对路径
     */
    private String apkPath = "";

    /**
     * 更新状态
     */
    private int status = defaultStatus;

    /**
     * Context from the first getInstance call; contexts passed to later calls are ignored until
     * release clears the instance.
     */
    private Context context;

    /**
     * 消息管理
     */
    private UpdateHandler handler = null;

    /**
     * 是否显示更新dialog
     */
    private boolean showDialog = false;

    /**
     * 状态通知栏
     */
    private NotificationManager notificationManager = null;

    /**
     * 通知
     */
    private Notification notification = null;

    /**
     * 意图
     */
    private PendingIntent pendingIntent = null;

    /**
     * 升级回调接口
     */
    private UpdateCallback callback;

    /**
     * 通知栏view
     */
    private RemoteViews notificationView;

    /**
     * Set in init only when DownloadManager reports it is not initialized, otherwise it keeps its
     * previous value; release hands it back to DownloadManager.release.
     */
    private DownloadManager.DownloadHandle downloader;


    private UpdateManager(Context context) {

        this.context = context;

        // Passing 0 to prepareDirectory leaves an existing directory untouched and only creates a
        // missing one.
        ensureDirectory(updateDir);

        // The no-argument Handler binds to the constructing thread's looper, so check results and
        // download messages are handled on that thread.
        handler = new UpdateHandler();
    }

    /**
     * 获取单例
     *
     * @param ctx
     * @return
     */
    public static UpdateManager getInstance(Context ctx) {
        // Not synchronized; whichever caller first finds instance null supplies the context that
        // is kept.
        if (null == instance) {
            instance = new UpdateManager(ctx);
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param proId      产品ID
     * @param sessionKey 标识
     * @param url        升级地址
     */
    public void init(String proId, String sessionKey, String url) {
        // Creates a downloader only when DownloadManager is not yet initialized; otherwise
        // downloader keeps whatever value it already had.
        if (!DownloadManager.isInitialized()) {
            downloader = DownloadManager.create(context.getApplicationContext());
        }
        this.checkUrl = url;
        this.sessionKey = sessionKey;
        this.productId = proId;
        String host = System.getProperty("sleep.api.host");
        // Uses the host from a system property when it is set and a fixed host otherwise; the
        // report action path is appended in both cases.
        this.reportUrl = (TextUtils.isEmpty(host) ? "http://update-report.example" : host) + "/index.php?action=report";
    }

    /**
     * 检测更新
     */
    public void checkUpdate() {
        Logger.d(logTag, "---------check------------");
        // A check started here never opens the update dialog, because onFetchFinished starts that
        // activity only when showDialog is true.
        this.showDialog = false;
        // The network request runs on a new thread, and the outcome reaches onFetchFinished on the
        // handler thread.
        new CheckUpdateTask().start();
    }

    /**
     * 通知栏初始化
     */
    private void showNotification() {
        // Builds a fresh notification for each download. The handler later edits these same
        // fields, so this must run before any download message is handled.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notificationView = new RemoteViews(context.getPackageName(),
                getResourceId(context, "layout", "notification_item"));
        notificationView.setTextViewText(getResourceId(context, "id", "update_notificationTitle"), "正在下载");
        notificationView.setTextViewText(getResourceId(context, "id", "update_notificationPercent"), "0%");
        notificationView.setProgressBar(getResourceId(context, "id", "update_notificationProgress"), 100, 0, false);
        notification.tickerText = "新版" + updateInfo.name + "下载";
        notification.contentView = notificationView;
        notification.icon = android.R.drawable.sym_def_app_icon;
        // Every later handler update reuses this notification id, so each update replaces this
        // notification instead of adding another.
        notificationManager.notify(1638801, notification);
    }

    /**
     * 发送状态更新
     *
     * @param what
     */
    private void sendStatus(int what) {
        // Posts a bare message code so that notification changes happen on the handler's thread.
        handler.sendEmptyMessage(what);
    }

    /**
     * 发送状态更新
     *
     * @param msg
     */
    private void postMessage(Message msg) {
        handler.sendMessage(msg);
    }

    /**
     * 升级回调接口
     *
     * @param callback
     */
    public void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    /**
     * 获取当前程序的版本号
     *
     * @return
     */
    private int getVersionCode() {
        // Stays 0 if the package lookup fails, in which case any positive server version code
        // counts as newer in onFetchFinished.
        int versionCode = zeroValue;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getApplicationInfo().packageName, zeroValue);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取当前程序的版本名
     *
     * @return
     */
    private String getVersionName() {
        // This default is returned only when the package lookup throws.
        String versionName = "1.0.0";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getApplicationInfo().packageName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 退出时调用
     */
    public void release() {
        // Clearing instance makes the next getInstance build a new manager with the context it is
        // given.
        DownloadManager.release(downloader);
        instance = null;
        Logger.d(logTag, "exit.....");
    }

    /**
     * 获取更新信息之后调用
     *
     * @param info 更新信息
     */
    public void startDownload(UpdateInfo info) {
        if (info == null) throw new RuntimeException(UpdateInfo.class.getName() + "不能为空");
        // 下载中
        this.status = 4;
        // The notification must exist before download callbacks reach the handler, which writes to
        // its fields.
        showNotification();
        // The file name is the MD5 of the download address, so the same address always maps to the
        // same file; apkUri reads this path later when installing.
        this.apkPath = updateDir + HashUtils.md5(info.url.getBytes());
        DownloadManager.download(info.url, apkPath, new DownloadCallback());
        Logger.d(logTag, "startDownload[开始下载：" + info.toString() + "]");
    }

    /**
     * 安装包地址：Android 7 起经 FileProvider 给出 content 地址，之前为文件地址
     */
    private Uri apkUri() {
        File apk = new File(apkPath);
        // The content URI authority is the package name plus ".fileprovider", which has to match a
        // FileProvider declared by the app.
        return Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk)
                : Uri.fromFile(apk);
    }

    /**
     * 日志开关
     *
     * @param isDebug
     */
    public void setDebug(boolean isDebug) {
        Logger.setDebug(isDebug);
    }

    private void ensureDirectory(String path) {
        if (!fileExists(path)) {
            prepareDirectory(path, zeroValue);
        }
    }

    private boolean fileExists(String file) {
        boolean res = false;
        File f = null;
        if (!TextUtils.isEmpty(file)) {
            try {
                f = new File(file);
                res = f.exists();
            } catch (Exception e) {
            }
        }
        return res;
    }

    /**
     * With clear equal to 1, an existing directory is deleted and recreated; any other value only
     * creates a directory that is missing.
     */
    private void prepareDirectory(String path, int clear) {
        try {
            File dir = new File(path);
            if (dir.exists()) {
                if (clear == 1) {
                    dir.delete();
                    dir.mkdirs();
                }
            } else {
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取resId
     *
     * @param nsType
     * @param valueName
     * @return
     */
    private int getResourceId(Context context, String nsType, String valueName) {
        return context.getResources().getIdentifier(valueName, nsType, context.getPackageName());
    }

    /**
     * 读取http返回值
     *
     * @param connection
     * @return
     * @throws IOException
     */
    private String readResponse(HttpURLConnection connection) throws IOException {
        // Lines are appended without separators, so line breaks in the body are dropped; this
        // reader is used for 2xx answers.
        InputStream in = connection.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line = null;
        StringBuffer strBuf = new StringBuffer();
        while ((line = reader.readLine()) != null) {
            strBuf.append(line);
        }
        in.close();
        return strBuf.toString();
    }

    /**
     * 读取http错误返回值
     *
     * @param connection
     * @return
     * @throws IOException
     */
    private String readErrorResponse(HttpURLConnection connection) throws IOException {
        // Reads the same way as readResponse but from the error stream, for non-2xx answers.
        InputStream in = connection.getErrorStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line = null;
        StringBuffer strBuf = new StringBuffer();
        while ((line = reader.readLine()) != null) {
            strBuf.append(line);
        }
        in.close();
        return strBuf.toString();
    }

    /**
     * 取设备IMEI号
     *
     * @param context
     * @return
     */
    private String getDeviceId(Context context) {
        String result = "";
        TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        result = mTm.getDeviceId();
        // Turns a null identifier into an empty string so the report body never contains the text
        // "null".
        if (null == result) result = "";
        return result;
    }

    /**
     * 获取设备型号
     *
     * @return
     */
    private String getDeviceModel() {
        String str = null;
        try {
            Build build = new Build();
            // Reads Build.MODEL by reflection; any exception gives the fallback value instead.
            str = (String) Build.class.getField("MODEL").get(build);
        } catch (Exception e) {
            e.printStackTrace();
            str = "unknow";
        }
        return str;
    }

    /**
     * 报告升级或升级失败信息
     *
     * @param str
     */
    private void reportUpdate(final String str) {
        // Network I/O runs on its own thread, and the server's answer is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reportAddr = reportUrl;
                HttpURLConnection conn = null;
                try {
                    String t = NetworkUtils.getNetworkType(context);
                    URL url = new URL(reportAddr);
                    // When the network helper reports a proxy, the connection goes through a fixed
                    // HTTP proxy instead of connecting directly.
                    if (NetworkUtils.isProxyEnabled(context)) {
                        conn = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP,
                                new InetSocketAddress("10.0.0.172", 80)));
                    } else
                        conn = (HttpURLConnection) url.openConnection();
                    // Wi-Fi gets 10-second connect and read timeouts; every other network type
                    // gets 16 seconds.
                    if ("wifi".equals(t)) {
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(10000);
                    } else {
                        conn.setConnectTimeout(16000);
                        conn.setReadTimeout(16000);
                    }
                    conn.addRequestProperty("X-SESSION-KEY", sessionKey);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestMethod("POST");
                    conn.setUseCaches(false);
                    conn.setInstanceFollowRedirects(true);
                    conn.connect();
                    String proIdStr = "proId=" + productId;
                    String imeiStr = "imei=" + getDeviceId(context);
                    String modelStr = "model=" + getDeviceModel();
                    String contentStr = "content=" + str;
                    String versionStr = "version=" + getVersionName();
                    OutputStream out = conn.getOutputStream();
                    // The form-style body is five key=value pairs joined by "&", with values
                    // appended as they are, e.g. proId=7&imei=&model=X&content=...&version=1.0.
                    String content = proIdStr + "&" + imeiStr + "&" + modelStr + "&" + contentStr + "&"
                            + versionStr;
                    out.write(content.getBytes());
                    out.flush();
                    out.close();
                    int code = conn.getResponseCode();
                    String result = null;
                    // Chooses the success or error stream by status code so that either kind of
                    // body can be logged.
                    if (200 <= code && code < 300) {
                        result = readResponse(conn);
                    } else {
                        result = readErrorResponse(conn);
                    }
                    Logger.d(logTag, result);
                } catch (Exception e) {
                    e.printStackTrace();
                    e.getMessage();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * http升级检测任务类
     */
    private class CheckUpdateTask extends Thread {

        public void run() {
            // Runs on this worker thread; the result is posted to the handler so the callback and
            // the activity start happen on the handler's thread.
            final String result = fetchUpdateInfo();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFetchFinished(result);
                }
            });
        }

        protected String fetchUpdateInfo(Void... v) {
            HttpURLConnection conn = null;
            String response;
            String addr = checkUrl;
            String result = null;
            try {
                String network = NetworkUtils.getNetworkType(context);
                URL url = new URL(addr);
                if (NetworkUtils.isProxyEnabled(context)) {
                    conn = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP,
                            new InetSocketAddress("10.0.0.172", 80)));
                } else
                    conn = (HttpURLConnection) url.openConnection();

                if ("wifi".equals(network)) {
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                } else {
                    conn.setConnectTimeout(16000);
                    conn.setReadTimeout(16000);
                }
                conn.addRequestProperty("X-SESSION-KEY", sessionKey);
                // getResponseCode opens the connection and sends the default GET request
                // implicitly.
                int code = conn.getResponseCode();
                if (200 <= code && code < 300) {
                    response = readResponse(conn);
                    result = response;
                    JSONObject object = new JSONObject(response);
                    // Missing keys fall back to 0 or null. versionCode is kept as a string and
                    // parsed later in onFetchFinished.
                    int resCode = object.has("code") ? object.getInt("code") : 0;
                    String appName = object.has("name") ? object.getString("name") : null;
                    String appVersionName = object.has("versionName") ? object.getString("versionName") : null;
                    String appVersionCode = object.has("versionCode") ? object.getString("versionCode") : null;
                    int appFetchUpdate = object.has("forceUpdate") ? object.getInt("forceUpdate") : 0;
                    String appInfo = object.has("desc") ? object.getString("desc") : null;
                    String appUpdateUrl = object.has("url") ? object.getString("url") : null;
                    // Overwrites the shared updateInfo that onFetchFinished and the dialog read; a
                    // non-2xx answer or an exception leaves the earlier values in place.
                    updateInfo.code = resCode;
                    updateInfo.name = appName;
                    updateInfo.versionName = appVersionName;
                    updateInfo.versionCode = appVersionCode;
                    updateInfo.forceUpdate = appFetchUpdate;
                    updateInfo.desc = appInfo;
                    updateInfo.url = appUpdateUrl;
                } else {
                    response = readErrorResponse(conn);
                }
                result = response;
            } catch (Exception e) {
                e.printStackTrace();
                // On an exception, its message becomes the result that is logged and, for a failed
                // check, reported.
                result = e.getMessage();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return result;
        }

        protected void onFetchFinished(String result) {
            // 检测失败
            status = 6;
            // Only a server code of 200 counts as a successful check; any other code leaves status
            // at 6, meaning the check failed.
            if (updateInfo.code == 200) {
                int versionCode = 0;
                try {
                    // An unparsable server version falls back to 0, so for example server "abc"
                    // against installed 5 gives status 2.
                    versionCode = Integer.parseInt(updateInfo.versionCode);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // For example, server 12 against installed 10 gives 7, or 3 when forceUpdate is 1;
                // server 10 against installed 10 gives 2.
                if (versionCode > getVersionCode()) {
                    if (updateInfo.forceUpdate != 1)
                        status = 7; // 有新版本
                    else
                        status = 3; // 强制更新
                } else
                    status = 2; // 已是最新版本
            }
            if (null != callback) {
                // A failed check passes null instead of updateInfo.
                callback.onUpdateStatus(status, status == 6 ? null : updateInfo);
            }
            if (showDialog) {
                // The dialog opens only for statuses 3 and 7, meaning a forced update or a newer
                // version.
                if (status != 2 && status != 6) {
                    Intent intent = new Intent(context, UpdateDialogActivity.class);
                    intent.putExtra(UpdateInfo.class.getSimpleName(), updateInfo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
            Logger.d(logTag, result);
            Logger.d(logTag, "UpdateStatus.status:" + status);
            // Only failed checks are reported, with the response body or the exception message as
            // content.
            if (status == 6)
                reportUpdate(result);
        }
    }

    /**
     * 处理下载进度、完成、失败与安装消息
     */
    @SuppressLint("HandlerLeak")
    private class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 65539:// 下载更新，发送更新至通知栏
                    // arg1 carries the percent that DownloadCallback computed.
                    int rate = msg.arg1;
                    notificationView.setTextViewText(getResourceId(context, "id", "update_notificationPercent"),
                            rate + "%");
                    notificationView.setProgressBar(getResourceId(context, "id", "update_notificationProgress"), 100,
                            rate, false);
                    notificationManager.notify(1638801, notification);
                    break;
                case 65538://报告下载异常，下载失败
                    // Marks the notification as a failure, makes it dismissible, then reports the
                    // failure to the server.
                    notification.tickerText = "新版" + updateInfo.name + "下载失败";
                    notificationView.setTextViewText(getResourceId(context, "id", "update_notificationTitle"), "下载失败");
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(1638801, notification);
                    reportUpdate("新版" + updateInfo.name + "下载失败");
                    break;
                case 65537:// 下载完毕后变换通知形式，然后开始安装
                    // Builds a tap-to-install intent from apkPath, which startDownload set.
                    Uri uri = apkUri();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                    notificationView.setTextViewText(getResourceId(context, "id", "update_notificationTitle"), "下载成功");
                    notification.contentIntent = pendingIntent;
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notification.tickerText = "新版" + updateInfo.name + "下载完成";
                    notificationManager.notify(1638801, notification);
                    // Queues the install message right away, so the installer opens without
                    // waiting for the user to tap the notification.
                    handler.sendEmptyMessage(65540);
                    break;
                case 65540:// 安装
                    Intent intent2 = new Intent();
                    // NEW_TASK is required because the activity is started from a context that may
                    // not be an activity.
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent2.setAction(Intent.ACTION_VIEW);
                    intent2.setDataAndType(apkUri(), "application/vnd.android.package-archive");
                    context.startActivity(intent2);
                    break;
                default:
                    break;
            }
        }
    }

    private class DownloadCallback extends DownloadListener2 {
        /**
         * Both lengths are overwritten from the task before each percent calculation.
         */
        private long mCompleteLength = 0;
        private long mTotalLength = 1;

        @Override
        public void onStateChanged(DownloadTask2 task, int completeStatus) {
            super.onStateChanged(task, completeStatus);
            // State 5 is treated as completion and state 4 is ignored; every other state produces
            // a progress message.
            if (completeStatus == 5)
                sendStatus(65537);
            else if (completeStatus != 4) {
                this.mCompleteLength = task.getDownloadedBytes();
                this.mTotalLength = task.getTotalBytes();
                // Multiplies before dividing so integer division keeps the percent, e.g. 512 of
                // 2048 bytes gives 51200 / 2048 = 25.
                int rate = (int) ((this.mCompleteLength * 100) / this.mTotalLength);
                Message msg = new Message();
                msg.arg1 = rate;
                msg.what = 65539;
                postMessage(msg);
            }
        }

        @Override
        public void onError(DownloadTask2 task, int errorCode) {
            super.onError(task, errorCode);
            // Marks the update as failed before telling the handler to show the failure and report
            // it.
            status = 6;
            sendStatus(65538);
        }
    }
}

// Stand-in for ShareSDK: the error given when QQ is not installed.
package cn.sharesdk.tencent.qzone;

public class QQClientNotExistException extends Exception {
}

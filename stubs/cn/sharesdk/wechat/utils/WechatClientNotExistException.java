// Stand-in for ShareSDK: the error given when WeChat is not installed.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
}

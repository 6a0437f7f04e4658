// Stand-in for the Yuntongxun IM/VoIP SDK: sends IM messages through the in-process switchboard (see ECDevice).
package com.yuntongxun.ecsdk;

/**
 * sendMessage delivers synchronously, marks SUCCESS on code 200 else FAILED, and posts the
 * listener callback to the main thread.
 */
public class ECChatManager {

    public interface OnSendMessageListener {
        void onSendMessageComplete(ECError error, ECMessage message);

        void onProgress(String msgId, int totalByte, int progressByte);
    }

    public interface OnDownloadMessageListener {
        void onDownloadMessageComplete(ECError error, ECMessage message);

        void onProgress(String msgId, int totalByte, int progressByte);
    }

    ECChatManager() {
    }

    public ECMessage sendMessage(final ECMessage message, final OnSendMessageListener listener) {
        final ECError result = ECDevice.deliver(message);
        message.setMsgStatus(result.errorCode == ECError.SUCCESS ? ECMessage.MessageStatus.SUCCESS
                : ECMessage.MessageStatus.FAILED);
        if (listener != null) {
            ECDevice.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSendMessageComplete(result, message);
                }
            });
        }
        return message;
    }
}

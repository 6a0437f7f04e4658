/*
 * Blurs a bitmap on a background thread and sends the result to the given Handler as a message
 * with what 18 and the blurred bitmap in obj. A null or recycled bitmap ends the thread without
 * sending anything. Exceptions and out-of-memory errors are printed and logged, and no message is
 * sent.
 */
package com.kk.sleep.chatroom.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.kk.sleep.blur.BlurProcessor;
import com.kk.sleep.utils.LogUtils;

public class BlurThread extends Thread {
    private Handler handler;
    private Bitmap bitmap;

    public BlurThread(Handler handler, Bitmap bitmap) {
        this.handler = handler;
        this.bitmap = bitmap;

    }

    @Override
    public void run() {
        super.run();
        try {
            if (bitmap == null || bitmap.isRecycled())
                return;

            Bitmap result;
            BlurProcessor blurProcessor = new BlurProcessor(bitmap);
            result = blurProcessor.process(25);
            Message message = new Message();
            message.obj = result;
            message.what = 18;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();

            LogUtils.warn("ProgramInfoFragment", "高斯模糊时内存溢出");
        }
    }
}

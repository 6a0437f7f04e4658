/*
 * Shows the picture passed as intent data with save and cancel buttons. Save centre-crops it,
 * optionally scales it, writes a JPEG at quality 100 and finishes with RESULT_OK. A failed load
 * cancels at once, while a failed save shows a toast and leaves the screen open.
 */
package com.kk.sleep.base.cropimage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.kk.sleep.R;

import java.io.File;
import java.io.InputStream;

/**
 * Crops the picture at the intent's data Uri to the largest centred area of aspectX:aspectY,
 * scales it to outputX x outputY and saves it as a JPEG in the savePath folder. The result carries
 * the file as "croppedImagePath".
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

    private Bitmap source;
    private int aspectX, aspectY, outputX, outputY;
    private boolean scale, scaleUpIfNeeded;
    private String savePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_layout);
        Intent intent = getIntent();
        // Missing extras default to 0, which turns off aspect cropping and output scaling.
        aspectX = intent.getIntExtra("aspectX", 0);
        aspectY = intent.getIntExtra("aspectY", 0);
        outputX = intent.getIntExtra("outputX", 0);
        outputY = intent.getIntExtra("outputY", 0);
        scale = intent.getBooleanExtra("scale", true);
        scaleUpIfNeeded = intent.getBooleanExtra("scaleUpIfNeeded", true);
        savePath = intent.getStringExtra("savePath");

        source = loadBitmap(intent.getData());
        // A missing or undecodable picture ends the screen with RESULT_CANCELED before any view is
        // wired.
        if (source == null) {
            Toast.makeText(getApplicationContext(), "图片加载失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image_iv)).setImageBitmap(source);
        findViewById(R.id.crop_image_save_btn).setOnClickListener(this);
        findViewById(R.id.crop_image_cancel_btn).setOnClickListener(this);
    }

    private Bitmap loadBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        // Any failure opening or decoding the Uri yields null instead of throwing, and
        // decodeStream also returns null for data it cannot decode.
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_image_save_btn) {
            saveCroppedImage();
        } else {
            // Any click other than save, which here is the cancel button, cancels.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void saveCroppedImage() {
        int width = source.getWidth(), height = source.getHeight();
        int cropWidth = width, cropHeight = height;
        if (aspectX > 0 && aspectY > 0) {
            // Compares cross products to avoid fractions: a 1000x600 picture at 1:1 is too wide,
            // so cropWidth becomes 600 * 1 / 1 = 600.
            if (width * aspectY > height * aspectX) {
                cropWidth = height * aspectX / aspectY;
            } else {
                cropHeight = width * aspectY / aspectX;
            }
        }
        // The offsets centre the crop: (1000 - 600) / 2 = 200 from the left and 0 from the top.
        Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
        // With scaleUpIfNeeded false, scaling happens only when the crop is wider than outputX, so
        // small crops are not enlarged.
        if (scale && outputX > 0 && outputY > 0 && (scaleUpIfNeeded || cropWidth > outputX)) {
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }
        // Without savePath the app cache folder is used, and the millisecond timestamp names the
        // file.
        File dir = savePath != null ? new File(savePath) : getCacheDir();
        String path = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg").getPath();
        if (!BitmapSaver.save(path, cropped, Bitmap.CompressFormat.JPEG, 100)) {
            Toast.makeText(getApplicationContext(), "保存图片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("croppedImagePath", path);
        setResult(RESULT_OK, data);
        finish();
    }
}

/*
 * Drives the shared picture, crop, voice-recording and report screens through Robolectric the way
 * a calling screen would. Each test starts a screen with ActivityNavigator from a bare host
 * activity and builds the started activity from the captured intent. It then taps views and hands
 * results back with receiveResult to follow the chain one screen further. Pictures are real PNG
 * files written under external storage, and waitFor runs the main looper between checks so
 * background loading and uploads can finish. The recording and report tests also start a
 * StubServer and check what it stored and serves.
 */
package com.kk.sleep.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.cropimage.ui.CropImageActivity;
import com.kk.sleep.base.cropimage.ui.PhotoSelectActivity;
import com.kk.sleep.base.multiimage.ui.CorpImageParas;
import com.kk.sleep.base.multiimage.ui.ImageDetailActivity;
import com.kk.sleep.base.multiimage.ui.ImagePagerWithWHActivity;
import com.kk.sleep.base.multiimage.ui.PictureInfo;
import com.kk.sleep.base.multiimage.ui.ScanSinglePhotoActivity;
import com.kk.sleep.base.sound.SoundRecordPlayActivity;
import com.kk.sleep.common.constant.StoragePaths;
import com.kk.sleep.mine.report.ui.ReportActivity;
import com.kk.sleep.model.User;
import com.kk.sleep.stubserver.StubServer;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.SignUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The shared picture, crop and voice screens, and a base fragment's hooks, as the app's screens use them. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /**
     * Builds a plain Activity through create, start and resume so it can launch screens;
     * Robolectric records each intent it starts, which the tests read back with
     * getNextStartedActivity.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Writes an all-black PNG of the given size under the external DCIM folder and returns its
     * path. The parent folder is created first, because ImageIO.write fails when the folder is
     * missing; the same name given twice overwrites the file.
     */
    private static String picture(String name, int width, int height) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    /**
     * Polls up to 500 times, each round running the due main-looper tasks and then sleeping 10 ms,
     * so background work gets roughly five seconds plus looper time. The final assertTrue turns a
     * timeout into a test failure instead of letting the test go on.
     */
    private static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.holds());
    }

    /**
     * Lets the polled checks be lambdas that throw checked exceptions, which a plain
     * BooleanSupplier would not allow.
     */
    private interface Condition {
        boolean holds() throws Exception;
    }

    @Test
    public void galleryPhotoPickedInPickerGoesToCropWithTheCallersParameters() throws Exception {
        // Storage is reported as mounted and a MediaStore row is inserted; its DATA column gives
        // the path the album lists, and a 40x30 PNG is then written at that path so the row points
        // at a real file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "a.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Activity caller = host();
        Cursor row = caller.getContentResolver().query(caller.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values), null, null, null, null);
        row.moveToFirst();
        String photo = row.getString(row.getColumnIndex(MediaStore.Images.Media.DATA));
        new File(photo).getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(photo));
        // The crop parameters end in an output size of 20 by 20, which the crop intent at the end
        // of the chain must carry as outputX.
        ActivityNavigator.startPhotoSelect(caller, false, true, true, 1, 0, null, new CorpImageParas(1, 1, 20, 20),
                null, 7);

        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ListView menu = (ListView) picker.findViewById(R.id.photo_select_menu_chooser_lv);
        // The first menu entry is expected to be the album choice, so a click on position 0 starts
        // ScanSinglePhotoActivity for a result.
        assertEquals("从相册中选择", menu.getAdapter().getItem(0));
        menu.performItemClick(null, 0, 0);
        Intent scan = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(ScanSinglePhotoActivity.class.getName(), scan.getComponent().getClassName());

        final ScanSinglePhotoActivity album = Robolectric.buildActivity(ScanSinglePhotoActivity.class, scan).setup().get();
        final GridView grid = (GridView) album.findViewById(R.id.child_grid);
        // The album fills its grid asynchronously, so the test waits for exactly the one inserted
        // picture before checking the title and tapping it.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        assertEquals("Pictures", ((TextView) album.findViewById(R.id.scan_photo_title_text)).getText().toString());
        grid.performItemClick(null, 0, 0);
        // Tapping the only cell ends the album with the picture's path under "picPath", the same
        // string the MediaStore row gave.
        assertEquals(photo, shadowOf(album).getResultIntent().getStringExtra("picPath"));

        // Feeding the album's result intent back to the picker makes it move on: it must start
        // CropImageActivity for a result, with the photo as the data Uri and the caller's output
        // width of 20.
        shadowOf(picker).receiveResult(scan, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        Intent crop = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo, crop.getData().getPath());
        assertEquals(20, crop.getIntExtra("outputX", 0));
    }

    @Test
    public void cropSavesTheCentredSquareAtOutputSizeAndPickerReturnsIt() throws Exception {
        // A 200x100 picture is wider than tall, so a 1:1 crop saved at 50x50 has to cut and scale
        // it; setSavePath sends the output into the caller's cache directory.
        String photo = picture("wide.png", 200, 100);
        Activity caller = host();
        CorpImageParas paras = new CorpImageParas(1, 1, 50, 50);
        paras.setSavePath(caller.getCacheDir().getPath());
        ActivityNavigator.startPhotoSelect(caller, true, true, true, 1, 0, null, paras, null, 7);
        Intent pickerIntent = shadowOf(caller).getNextStartedActivity();
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, pickerIntent).setup().get();
        // The crop screen is started from the picker itself so that the picker's record holds the
        // crop intent, which receiveResult below matches against.
        ActivityNavigator.startCropImage(picker, paras, photo, 768);
        Intent cropIntent = shadowOf(picker).getNextStartedActivityForResult().intent;

        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        // Saving with the default crop box must finish with RESULT_OK; inJustDecodeBounds makes
        // BitmapFactory read only the width and height, enough to check the file is exactly 50x50.
        crop.findViewById(R.id.crop_image_save_btn).performClick();
        Intent cropped = shadowOf(crop).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped.getStringExtra("croppedImagePath"), size);
        assertEquals(50, size.outWidth);
        assertEquals(50, size.outHeight);

        // Given the crop's result, the picker returns a one-element photo list holding the cropped
        // file's path.
        shadowOf(picker).receiveResult(cropIntent, Activity.RESULT_OK, cropped);
        assertEquals(Arrays.asList(cropped.getStringExtra("croppedImagePath")), shadowOf(picker).getResultIntent()
                .getStringArrayListExtra(PhotoSelectActivity.EXTRA_RESULT_PHOTO_LIST_PATH));
    }

    @Test
    public void viewerPagesThroughPicturesAndDeletesTheShownOne() throws Exception {
        SleepApplication.getInstance().setGuest(false);
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(picture("one.png", 30, 30), picture("two.png", 30, 30)));
        Activity caller = host();
        // Opens the viewer at index 0 of two 30x30 pictures; the counter shows the one-based
        // position over the count, so 1/2 now and 2/2 after paging to index 1.
        ActivityNavigator.openImageDetailForEdit(caller, photos, true, true, 0, null, null, 3);
        ImageDetailActivity viewer = Robolectric.buildActivity(ImageDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView count = (TextView) viewer.findViewById(R.id.show_count);
        assertEquals("1/2", count.getText().toString());
        // The page view is looked up by id 0; a drawable on it shows the first picture was decoded
        // and set.
        assertNotNull(((ImageView) viewer.findViewById(0)).getDrawable());

        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("2/2", count.getText().toString());
        // Delete asks through a menu dialog; choosing its first item ends the viewer with the
        // shown picture's path and index 1, so the caller can drop that entry from its own list.
        viewer.findViewById(R.id.img_detail_delete_btn).performClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mine_index_menu_chooser_lv);
        assertEquals("删除", menu.getAdapter().getItem(0));
        menu.performItemClick(null, 0, 0);

        assertEquals(photos.get(1), shadowOf(viewer).getResultIntent().getStringExtra("deletePic"));
        assertEquals(1, shadowOf(viewer).getResultIntent().getIntExtra("deleteIndex", -1));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void pagerSavesTheShownPictureToTheMediaStore() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1000 total, free and available blocks for the external storage directory
        // before saving.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        ArrayList<PictureInfo> pictures = new ArrayList<>();
        for (String name : new String[] {"p1.png", "p2.png"}) {
            PictureInfo info = new PictureInfo();
            Field picture = PictureInfo.class.getDeclaredField("picture");
            picture.setAccessible(true);
            picture.set(info, "file://" + picture(name, 20, 20));
            pictures.add(info);
        }
        // image_index 1 opens the second picture, so the indicator reads 2/2.
        Intent intent = new Intent().putExtra("image_urls", pictures).putExtra("image_index", 1);
        final ImagePagerWithWHActivity pager = Robolectric.buildActivity(ImagePagerWithWHActivity.class, intent)
                .setup().get();
        assertEquals("2/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());

        final View save = pager.findViewById(R.id.photoLoad);
        // The save control is not usable right after setup; the test waits until the screen
        // enables it before clicking.
        waitFor(() -> save.isEnabled());
        save.performClick();
        // The first MediaStore insert carries the saved file's path: the source name p2.png with
        // .png appended once more, inside a download folder.
        String saved = shadowOf(pager.getContentResolver()).getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.Images.ImageColumns.DATA);
        assertTrue(saved, saved.endsWith("/download/p2.png.png"));
    }

    @Test
    public void recordedClipIsUploadedAndItsUrlAndLengthReturnedAndTheClipIsServedThere() throws Exception {
        StubServer.start(0);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int given; // 2 s of sound at once (over the 1 s minimum), then at a microphone's pace

            // Every read reports a full buffer. Once more than 16000 samples have been handed out,
            // each read sleeps size/8 ms, so a 1600-sample read takes 200 ms, the pace of 8000
            // samples a second; an interrupted read returns 0 samples.
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep((given += size) > 16000 ? size / 8 : 0);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        Activity caller = host();
        ActivityNavigator.openSoundRecord(caller, 5);
        final SoundRecordPlayActivity screen = Robolectric.buildActivity(SoundRecordPlayActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        final View record = screen.findViewById(R.id.record_record_play_tv);

        // Pressing the record view starts recording; the matching ACTION_UP below ends it.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(() -> { // four seconds on the countdown, which starts once the recorder has begun
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // All non-digits are stripped from the state text before parsing, and each round also
            // moves the looper clock one second; the wait ends once the number is 26 or lower.
            return Integer.parseInt(((TextView) screen.findViewById(R.id.record_record_play_state_tv)).getText().toString()
                    .replaceAll("\\D", "")) <= 26;
        });
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // After release the clip is written as this mp3. It counts as complete when its length is
        // non-zero and unchanged across a 100 ms pause; written holds the last length, in an array
        // so the lambda can assign it.
        final File mp3 = new File(StoragePaths.recordAudioDir + "recordTempPcmFile.mp3");
        final long[] written = {-1};
        waitFor(() -> {
            long length = mp3.length();
            Thread.sleep(100);
            return length > 0 && length == (written[0] = mp3.length());
        });
        assertEquals(View.VISIBLE, screen.findViewById(R.id.record_record_play_confirm_iv).getVisibility());

        screen.findViewById(R.id.record_record_play_confirm_iv).performClick();
        waitFor(() -> screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        // The returned path must end in the md5 of the mp3's bytes, the md5 extra must equal it,
        // and the reported length must be at least 3 after about four seconds of holding.
        String md5 = SignUtils.md5(Files.readAllBytes(mp3.toPath()));
        assertTrue(result.getStringExtra("confirmed_sound_path").endsWith("/audio/" + md5 + ".mp3"));
        assertEquals(md5, result.getStringExtra("confirmed_sound_md5"));
        assertTrue(result.getIntExtra("confirmed_sound_size", 0) >= 3);
        // The temp file is deleted first because Files.copy will not overwrite an existing target;
        // the clip is then fetched from the returned address and compared byte for byte with the
        // local mp3.
        File served = File.createTempFile("served", ".mp3");
        served.delete();
        Files.copy(new java.net.URL(result.getStringExtra("confirmed_sound_path")).openStream(), served.toPath());
        assertTrue(Arrays.equals(Files.readAllBytes(mp3.toPath()), Files.readAllBytes(served.toPath())));
    }

    @Test
    public void reportFragmentGetsItsHooksAndThePickedPhotoFromItsHost() throws Exception {
        // The report screen posts to this server, whose reports table is counted just before
        // submitting and checked afterwards.
        StubServer server = StubServer.start(0);
        User target = new User();
        target.setAccount_id(4321);
        // The screen gets the user to report, account 4321, and the action "report_user".
        Intent intent = new Intent().putExtra("to_report_user", target).putExtra("com_action", "report_user");
        final ReportActivity screen = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();

        // A reason is chosen first; the image slot then starts PhotoSelectActivity for a result.
        screen.findViewById(R.id.report_ads_rb).performClick();
        screen.findViewById(R.id.report_upload_image_iv).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PhotoSelectActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(picture("proof.png", 20, 20)));
        // The picker's answer is supplied as a one-path list under EXTRA_RESULT_PHOTO_LIST_PATH,
        // the same extra the picker itself returns.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoSelectActivity.EXTRA_RESULT_PHOTO_LIST_PATH, picked));

        final ImageView photo = (ImageView) screen.findViewById(R.id.report_upload_image_iv);
        // The slot shows the picture only after it has loaded, so the test waits for it.
        // Submitting must then add exactly one report row and finish the screen.
        waitFor(() -> photo.getDrawable() != null);
        int reports = server.getStore().table("reports").size();
        screen.findViewById(R.id.dialog_sumbit_btn).performClick();
        waitFor(() -> screen.isFinishing());
        assertEquals(reports + 1, server.getStore().table("reports").size());
    }
}

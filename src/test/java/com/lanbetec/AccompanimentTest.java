/*
 * Exercises the karaoke backing-track code against Android's content resolver, a local HTTP server
 * and the stub API server. The first test pushes rows and a preference through the two content
 * providers and checks the change URIs they notify. The second serves a tracker reply and a song
 * body from a JDK HttpServer and waits for the download to finish; the third inserts a song into
 * the stub server's store and waits for both the search list and the lyric callback. The two
 * waiting tests poll with short sleeps and drain the main looper each round, because their results
 * reach the test through that looper.
 */
package com.lanbetec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.lanbetec.DataProvider.DataBaseProvider;
import com.lanbetec.DataProvider.PreferenceProvider;
import com.lanbetec.Downloader.Config;
import com.lanbetec.Downloader.DownloadInfo;
import com.lanbetec.accompaniment.model.AccompanimentCallback;
import com.lanbetec.accompaniment.model.AccompanimentModel;
import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.chatroom.activity.SongSelectFragment;
import com.kk.sleep.chatroom.adapter.AccompanimentAdapter;
import com.kk.sleep.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccompanimentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 asks the system for any free port.
        StubServer.start(0); // first, so ExtInterface reads the host setting of the port it really got
    }

    @Test
    public void karaokeProvidersStoreRowsAndPreferencesAndNotifyWithType() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        final List<Uri> changes = new ArrayList<>();
        Uri table = DataBaseProvider.createUri("Accompaniment");
        // notifyForDescendants is true, so row URIs and URIs with query parameters under the table
        // reach this observer; its handler is on the main looper, so callbacks arrive only when
        // the looper is idled.
        resolver.registerContentObserver(table, true, new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });

        ContentValues values = new ContentValues();
        values.put("hashKey", "H1");
        values.put("taskInfo", 100);
        Uri row = resolver.insert(table, values);
        assertNotNull(row);
        values.put("taskInfo", 300);
        // Updating by the row URI returned from insert touches exactly that one row.
        assertEquals(1, resolver.update(row, values, null, null));
        Cursor cursor = resolver.query(table, new String[]{"taskInfo"}, "hashKey=?", new String[]{"H1"}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals(300, cursor.getInt(0));
        cursor.close();
        assertEquals(1, resolver.delete(table, "hashKey=?", new String[]{"H1"}));
        shadowOf(Looper.getMainLooper()).idle();
        // The type parameter tells the operations apart: insert notifies with 1, update with 2,
        // delete with 3, in the order they ran.
        assertEquals("1", changes.get(0).getQueryParameter("type"));
        assertEquals("2", changes.get(1).getQueryParameter("type"));
        assertEquals("3", changes.get(2).getQueryParameter("type"));

        // The preference provider is addressed by its authority plus the path /pref.
        Uri prefs = Uri.parse("content://" + PreferenceProvider._AUTHORITY_ + "/pref");
        ContentValues pref = new ContentValues();
        pref.put("volume", 7);
        resolver.insert(prefs, pref);
        cursor = resolver.query(prefs, new String[]{"volume"}, null, null, null);
        // Read without moveToFirst, so the provider hands back a cursor already on its single row.
        assertEquals(7, cursor.getInt(0));
        cursor.close();
        // The key to remove goes in selectionArgs, not in selection; afterwards a query still
        // returns a row, with the column null.
        resolver.delete(prefs, null, new String[]{"volume"});
        cursor = resolver.query(prefs, new String[]{"volume"}, null, null, null);
        assertTrue(cursor.isNull(0));
        cursor.close();
    }

    @Test
    public void backingTrackDownloadsInBackgroundAndReportsDoneRow() throws Exception {
        final byte[] song = new byte[20000];
        // The cast wraps every 256 bytes, e.g. i = 300 stores 44, so a truncated or reordered file
        // fails the byte comparison.
        for (int i = 0; i < song.length; i++) song[i] = (byte) i;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The real port is read back from the bound address because 0 asked for any free one.
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/t_music", exchange -> {
            // The tracker reply wraps JSON between marker comments; its url points back to /song
            // on this server, and extName m4a becomes the file extension checked below.
            byte[] body = ("<!--KG_TAG_RES_START-->{\"url\":\"" + base + "/song\",\"extName\":\"m4a\"}<!--KG_TAG_RES_END-->").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        server.createContext("/song", exchange -> {
            exchange.sendResponseHeaders(200, song.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(song); }
        });
        server.start();
        final File dir = Files.createTempDirectory("acc").toFile();
        try {
            ExtInterface.kugou_music_tracker = base + "/t_music";
            // Sends downloaded files into the temporary directory, so the test can find them.
            Accompaniment.configDownloader(new Config() {
                @Override
                public String getAccompanimentPath() {
                    return dir.getPath();
                }
            });
            Application app = RuntimeEnvironment.getApplication();
            final List<DownloadInfo> reports = new ArrayList<>();
            AccompanimentModel model = new AccompanimentModel();
            model.registerObserve(app, new AccompanimentCallback() {
                @Override
                public void onAccompanimentDownloadChange(String hashKey, DownloadInfo info) {
                    reports.add(info);
                }
            });
            DownloadInfo info = new DownloadInfo();
            model.startAccompanimentDownload(app, info, "ABC");
            // startAccompanimentDownload sets taskInfo to 100 on the given object at once, before
            // any background report; the finished report carries 200.
            assertEquals(100, info.getTaskInfo());

            // Polls for up to 10 seconds, stopping at the first time the latest report has
            // taskInfo 200; each round idles the looper so queued reports reach the callback.
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end
                    && (reports.isEmpty() || reports.get(reports.size() - 1).getTaskInfo() != 200)) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            model.unregisterObserve(app);
            DownloadInfo done = reports.get(reports.size() - 1);
            assertEquals(200, done.getTaskInfo());
            assertEquals(100, done.getProgress());
            // The file is named after the hash key plus the tracker's extension: "ABC" + ".m4a".
            assertArrayEquals(song, Files.readAllBytes(new File(dir, "ABC.m4a").toPath()));
        } finally {
            // Runs even when an assertion fails; stop(0) closes the server without waiting for
            // open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void songSearchListsMatchingTracksAndLyricsComeByTheTracksHash() throws Exception {
        // The hash H9 ties both lookups together: the search for "夜" must list this song, and the
        // lyric request passes the same hash.
        JsonObject song = StubServer.start(0).getStore().insert("song_library", "id", new JsonObject());
        song.addProperty("hashKey", "H9");
        song.addProperty("songName", "夜曲");
        song.addProperty("lyric", "[0,100]一群嗜血的蚂蚁");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SongSelectFragment page = SongSelectFragment.newInstance(false, 1, 1);
        // commitNow attaches the fragment synchronously, so its view exists before searchSongs and
        // getView run.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.searchSongs("夜");
        final List<String> lyrics = new ArrayList<>();
        new AccompanimentModel().achieveLyricContent(new AccompanimentCallback() {
            public void onLyricContent(OKHttpResult<String> result) {
                lyrics.add(result.getData());
            }
        }, "H9", "夜曲");
        ListView list = (ListView) page.getView().findViewById(R.id.content);
        // Up to 500 rounds of 10 ms, about 5 seconds, until a lyric has arrived and the list shows
        // an AccompanimentAdapter.
        for (int i = 0; i < 500 && (lyrics.isEmpty() || !(shown(list) instanceof AccompanimentAdapter)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("H9", ((AccompanimentAdapter) shown(list)).getItems().get(0).hashKey);
        assertEquals("[0,100]一群嗜血的蚂蚁", lyrics.get(0));
    }

    /**
     * A ListView with headers or footers wraps its adapter in a HeaderViewListAdapter; the cast
     * assumes that wrapping is present.
     */
    private static Object shown(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}

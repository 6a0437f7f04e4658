/*
 * Drives the two web screens under Robolectric: each test builds an activity from an Intent
 * carrying key_url and, usually, key_title, then reads the WebView's shadow for the loaded URL,
 * the registered JavaScript interface and the installed clients. The bridge test first logs a user
 * in through MineTestSupport, so that the session id, the bean balance and the current user can be
 * compared with what the bridge returns. The link tests call the WebViewClient, WebChromeClient
 * and DownloadListener directly, then take the activities the screen asked to start from the
 * shadow, one per call, oldest first.
 */
package com.kk.sleep.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.kk.sleep.Gallery.ui.GalleryActivity;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.mine.MineTestSupport;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.verified.VerifiedActivity;
import com.kk.sleep.view.ExchangeDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The web page screens: BaseWebViewActivity (which nothing opens) and WebViewActivity with its page bridge and links. */
@RunWith(RobolectricTestRunner.class)
public class BaseWebViewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // @BeforeClass runs this once for the whole class, before the first test, so every test
        // sees the same server.
        MineTestSupport.server();
    }

    @Test
    public void pageIsLoadedUnderItsTitle() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BaseWebViewActivity.class)
                .putExtra("key_url", "http://www.app-site.example/agreement.html").putExtra("key_title", "用户协议");
        BaseWebViewActivity activity = Robolectric.buildActivity(BaseWebViewActivity.class, open).setup().get();
        // Drains the main looper, so anything the activity posted to the main thread during setup
        // has run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = (WebView) activity.findViewById(R.id.baseWebView);
        // The shadow records the last URL handed to loadUrl, so this proves the page came from the
        // key_url extra.
        assertEquals("http://www.app-site.example/agreement.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.common_title_tv)).getText().toString());
    }

    /**
     * Opens the screen on the app's own host, the case in which the bridge test expects a
     * "luckdraw" interface; pagesOfOtherSitesGetNoBridge shows another host gets none.
     */
    private static WebViewActivity openWebView() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("key_url", "http://www.app-site.example/luckdraw.html").putExtra("key_title", "抽奖");
        return Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
    }

    @Test
    public void pageBridgeAnswersSessionAndBeansAndOffersTheExchange() throws Exception {
        User me = MineTestSupport.login("13600000301", "drawer", 0);
        // Sets the server-side balance to 30, then logs in again so the current User carries it;
        // me is reassigned because the expected balance is read from it.
        MineTestSupport.account(me.getAccount_id()).addProperty("red_bean_balance", 30);
        me = MineTestSupport.relogin("13600000301");
        WebViewActivity activity = openWebView();
        WebView web = (WebView) activity.findViewById(R.id.baseWebView);
        assertEquals("http://www.app-site.example/luckdraw.html", shadowOf(web).getLastLoadedUrl());
        // The shadow returns the object given to addJavascriptInterface under this name, so the
        // cast shows the activity registered its own JsBridge.
        WebViewActivity.JsBridge bridge = (WebViewActivity.JsBridge) shadowOf(web).getJavascriptInterface("luckdraw");

        assertEquals(PreferenceUtils.getString(activity, "session_id"), bridge.getSessionId());
        // The API id must contain "android/" followed by the application's version name.
        assertTrue(bridge.getXAPIID().contains("android/" + SleepApplication.getInstance().getVersionName()));
        assertEquals(me.getRed_bean_balance(), bridge.getRedBean());
        // The new balance arrives as a string and is read back unchanged, as "12", from the
        // current user.
        bridge.updateRedBean("12");
        assertEquals("12", SleepApplication.getInstance().getCurrentUser().getRed_bean_balance());
        Thread page = new Thread(bridge::showNotEnoughDialog); // the page calls the bridge off the main thread
        page.start();
        page.join();
        // After join, idling lets the main looper run whatever the bridge queued for it, which is
        // where the ExchangeDialog gets shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExchangeDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pagesOfOtherSitesGetNoBridge() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("key_url", "http://www.other-site.example/news.html");
        WebView web = (WebView) Robolectric.buildActivity(WebViewActivity.class, open).setup().get().findViewById(R.id.baseWebView);
        assertEquals("http://www.other-site.example/news.html", shadowOf(web).getLastLoadedUrl());
        // Null means no interface was registered for a page outside the app's host.
        assertNull(shadowOf(web).getJavascriptInterface("luckdraw"));
    }

    @Test
    public void aLinkToAnotherSiteLeavesTheBridgePageForTheBrowser() {
        WebViewActivity activity = openWebView();
        WebView web = (WebView) activity.findViewById(R.id.baseWebView);

        // True means the WebView does not load the link itself: the last loaded URL stays the
        // luckdraw page and an ACTION_VIEW intent goes to the browser instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.other-site.example/news.html"));
        assertEquals("http://www.app-site.example/luckdraw.html", shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.other-site.example/news.html", browser.getDataString());
    }

    @Test
    public void pageLinksOpenProfilesTheTestDownloadsAndOtherPages() {
        WebViewActivity activity = openWebView();
        WebView web = (WebView) activity.findViewById(R.id.baseWebView);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // The redirect URL's query maps to GalleryActivity extras: accountid=12 becomes account_id
        // 12 and type=1 becomes TYPE 1.
        assertTrue(client.shouldOverrideUrlLoading(web, ApiUrls.getRedirectUrl() + "?accountid=12&type=1"));
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(12, gallery.getIntExtra("account_id", 0));
        assertEquals(1, gallery.getIntExtra("TYPE", 0));
        // A console message whose text is JSON with actiontype 0 and user.accountid 7 also opens a
        // profile, so the page has a second route to the app besides links.
        shadowOf(web).getWebChromeClient().onConsoleMessage(new ConsoleMessage(
                "{\"actiontype\":0,\"user\":{\"accountid\":7,\"type\":0}}", "", 1, ConsoleMessage.MessageLevel.LOG));
        assertEquals(7, shadowOf(activity).getNextStartedActivity().getIntExtra("account_id", 0));
        client.shouldOverrideUrlLoading(web, "sleep://question");
        assertEquals(VerifiedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The download listener passes the URL on as the data of a started activity rather than
        // downloading inside the WebView.
        shadowOf(web).getDownloadListener().onDownloadStart("http://www.app-site.example/app.apk", "", "", "", 1);
        assertEquals("http://www.app-site.example/app.apk", shadowOf(activity).getNextStartedActivity().getDataString());

        // A link on the same host stays inside the WebView and is loaded there.
        client.shouldOverrideUrlLoading(web, "http://www.app-site.example/rules.html");
        assertEquals("http://www.app-site.example/rules.html", shadowOf(web).getLastLoadedUrl());
        // Posting event type 114 makes the screen reload the URL it was opened with; the idle is
        // needed because delivery reaches the screen through the main looper.
        EventBusHelper.postType(114);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://www.app-site.example/luckdraw.html", shadowOf(web).getLastLoadedUrl());
    }
}

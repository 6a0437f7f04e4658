package com.kk.sleep.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.kk.sleep.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The plain web page screen (BaseWebViewActivity, which nothing opens) shows the page and its title. */
@RunWith(RobolectricTestRunner.class)
public class BaseWebViewTest {

    @Test
    public void pageIsLoadedUnderItsTitle() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BaseWebViewActivity.class)
                .putExtra("key_url", "http://www.app-site.example/agreement.html").putExtra("key_title", "用户协议");
        BaseWebViewActivity activity = Robolectric.buildActivity(BaseWebViewActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = (WebView) activity.findViewById(R.id.baseWebView);
        assertEquals("http://www.app-site.example/agreement.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.common_title_tv)).getText().toString());
    }
}

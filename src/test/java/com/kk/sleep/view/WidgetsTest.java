/*
 * Robolectric tests for custom views, mostly inflated from the app's own layouts through
 * inflate(), so each view gets the attributes its screens give it. Gestures are fed straight into
 * onTouchEvent with touch(), and timed behavior such as banner turning and flower batching is
 * driven with ShadowLooper.idleMainLooper instead of real waiting. Results are checked through
 * listener calls recorded in local lists or arrays, or through the view's own state.
 */
package com.kk.sleep.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.view.convenientbanner.ConvenientBanner;
import com.kk.sleep.view.convenientbanner.holder.HolderCreator;
import com.kk.sleep.view.convenientbanner.holder.HolderCreator2;
import com.kk.sleep.view.emojicon.emojilib.EmojiUtils;
import com.kk.sleep.view.emojicon.emojilib.EmojiconTextView;
import com.kk.sleep.view.emojicon.emojilib.emoji.Emojicon;
import com.kk.sleep.view.flower.FlowerLayout;
import com.kk.sleep.view.flower.OnFlowerClickListener;
import com.kk.sleep.view.loading.LoadingLayout;
import com.kk.sleep.view.roundimageview.RoundedImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The shared widgets, inflated from the layouts the screens use. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * A new, resumed activity for each test, used as the context and as the window that inflated
     * layouts are attached to.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private View inflate(int layoutId) {
        View root = LayoutInflater.from(activity).inflate(layoutId, null);
        // Setting the root as content attaches the views to a window, which visibility checks and
        // layout-dependent behavior depend on.
        activity.setContentView(root);
        return root;
    }

    /**
     * Sends one event at x = 10 and the given y, with down time and event time both set to now,
     * straight to onTouchEvent, so any parent interception is skipped; recycle returns the event
     * to the pool.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        event.setLocation(10, y);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void listPulledDownRefreshesAndFooterTapLoadsMore() {
        XListView list = (XListView) inflate(R.layout.activity_spy_history).findViewById(R.id.spy_history_listview);
        final List<String> calls = new ArrayList<>();
        list.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));

        // A 400-pixel drag down from the top, then release.
        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_MOVE, 400);
        touch(list, MotionEvent.ACTION_UP, 400);
        assertEquals(Arrays.asList("refresh"), calls);
        // After release the header is in state 2, and stopRefresh returns it to 0.
        assertEquals(2, list.getXListViewHeader().getState());
        list.stopRefresh();
        assertEquals(0, list.getXListViewHeader().getState());

        list.getXListViewFooter().performClick();
        // A second tap while the load is still running adds no second "more".
        list.getXListViewFooter().performClick();
        assertEquals(Arrays.asList("refresh", "more"), calls);
        list.stopLoadMore();
        // Once pull-load is disabled, a footer tap triggers nothing, and the count stays at 2.
        list.setPullLoadEnable(false);
        list.getXListViewFooter().performClick();
        assertEquals(2, calls.size());
    }

    @Test
    public void loadingLayoutShowsOneStateAndTapOnErrorReloads() {
        LoadingLayout loading = (LoadingLayout) inflate(R.layout.activity_spy_history).findViewById(R.id.spy_history_loading);
        final List<View> reloads = new ArrayList<>();
        loading.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                reloads.add(v);
            }
        });
        // setErrorText returns the layout, so the chain sets the text first and then switches to
        // status 2.
        loading.setErrorText("服务器暂时开小差").setStatus(2);

        TextView error = null;
        int visible = 0;
        // Counts the visible children: exactly one must be visible, and it must be the TextView
        // with the error text.
        for (int i = 0; i < loading.getChildCount(); i++) {
            View child = loading.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                visible++;
                error = (TextView) child;
            }
        }
        assertEquals(1, visible);
        assertEquals("服务器暂时开小差", error.getText().toString());
        error.performClick();
        assertEquals(1, reloads.size());
        // Tapping error triggers one reload, and the status stays at 2.
        assertEquals(2, loading.getStatus());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundedAvatarIsClippedAtTheCorners() {
        RoundedImageView image = new RoundedImageView(activity);
        image.setImageDrawable(new ColorDrawable(Color.RED));
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        // A radius of 50 on a 100×100 view makes the picture a circle.
        image.setCornerRadius(50);
        image.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        image.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode is needed for the drawn pixels to be real.
        image.draw(new Canvas(bitmap));

        // Pixel (2,2) lies about 67.9 pixels from the center (50,50), outside the radius of 50, so
        // it stays fully transparent.
        assertEquals(0, Color.alpha(bitmap.getPixel(2, 2)));
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
    }

    @Test
    public void badgeSitsOverItsTargetWithTheCount() {
        LinearLayout tabs = new LinearLayout(activity);
        View tab = new View(activity);
        tabs.addView(tab);
        BadgeView badge = new BadgeView(activity);
        // The tab ends up inside a FrameLayout that takes its place in tabs, and the badge is
        // added to that wrapper.
        badge.setTargetView(tab);
        badge.setText("99+");
        badge.show();

        FrameLayout wrapper = (FrameLayout) tab.getParent();
        assertEquals(wrapper, badge.getParent());
        assertEquals(tabs, wrapper.getParent());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("99+", badge.getText().toString());
        badge.hide();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void bannerTurnsToTheNextPageAndLoopsBack() {
        ConvenientBanner banner = (ConvenientBanner) inflate(R.layout.dynamic_fragment_header).findViewById(R.id.dynamic_header_banner);
        banner.setPageIndicator(new int[]{R.drawable.piont_not_focus, R.drawable.piont_focus});
        // Turning begins with a 5000 ms interval before loop mode and the pages are set.
        banner.startTurning(5000);
        banner.setLoop(true);
        // Each holder keeps the TextView made in createView, which bindData then fills in, so
        // binding depends on createView having run first on the same holder.
        banner.setPages(new HolderCreator() {
            @Override
            public Object createHolder() {
                return new HolderCreator2<String>() {
                    private TextView view;

                    @Override
                    public View createView(Context context, int position, String data) {
                        view = new TextView(context);
                        return view;
                    }

                    @Override
                    public void bindData(Context context, int position, String data) {
                        view.setText(data);
                    }
                };
            }
        }, Arrays.asList("top 1", "top 2")).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        // The banner's first child is its ViewPager.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(0, pager.getCurrentItem());

        // Each 5000 ms of main-looper time advances one page; with two pages the second advance
        // wraps back to 0.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(1, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void emojiInTextIsShownAtTheEmojiSize() {
        EmojiconTextView text = new EmojiconTextView(activity);
        text.setEmojiconSize(60);
        // A code point above U+FFFF, which takes two UTF-16 chars in the text.
        String smile = Emojicon.fromCodePoint(0x1f604).getEmoji();
        text.setText("早安" + smile);

        Spanned shown = (Spanned) text.getText();
        AbsoluteSizeSpan[] spans = shown.getSpans(0, shown.length(), AbsoluteSizeSpan.class);
        assertEquals(1, spans.length);
        assertEquals(60, spans[0].getSize());
        // The size span starts at index 2, right after the two leading characters, and has the
        // size set above.
        assertEquals(2, shown.getSpanStart(spans[0]));
    }

    @Test
    public void pickedEmojiGoesInAtTheCursor() {
        EmojiMentionEditText edit = new EmojiMentionEditText(activity);
        edit.setText("ab");
        // Puts the cursor between "a" and "b".
        edit.setSelection(1);
        EmojiUtils.insertEmoji(edit, Emojicon.fromChar('\u2764'));
        assertEquals("a\u2764b", edit.getText().toString());
    }

    @Test
    public void typedAtAsksForSomeoneAndMentionsAreReadBack() {
        EmojiMentionEditText edit = (EmojiMentionEditText) inflate(R.layout.fragment_pub_reward).findViewById(R.id.reawrd_pub_content_et);
        final int[] asked = {0};
        edit.setOnMentionInputListener(new EmojiMentionEditText.MentionInputListener() {
            @Override
            public void onMention() {
                asked[0]++;
            }
        });
        // Appending in pieces mimics typing; each appended "@" triggers onMention once, giving 2
        // in total.
        edit.getText().append("求助 @");
        edit.getText().append("小羊 ");
        edit.getText().append("@");
        edit.getText().append("阿明 在吗");

        assertEquals(2, asked[0]);
        // Mentions come back in order, each ending at the following space.
        assertEquals(Arrays.asList("小羊", "阿明"), edit.getMentionList());
    }

    @Test
    public void wheelSelectsTheRowDraggedToTheMiddle() {
        WheelView wheel = (WheelView) inflate(R.layout.dailog_cost_choose).findViewById(R.id.wheelview);
        wheel.setData(Arrays.asList("10", "30", "50"));
        // Index 1 selects "30".
        wheel.setDefault(1);
        assertEquals("30", wheel.getSelectedText());

        // One row height, 40 dp converted to pixels.
        float row = 40 * activity.getResources().getDisplayMetrics().density;
        // Dragging up by exactly one row moves the selection from index 1 to index 2.
        touch(wheel, MotionEvent.ACTION_DOWN, 300);
        touch(wheel, MotionEvent.ACTION_MOVE, 300 - row);
        touch(wheel, MotionEvent.ACTION_UP, 300 - row);
        assertEquals(2, wheel.getSelected());
        assertEquals("50", wheel.getSelectedText());
    }

    @Test
    public void flowerTapsAreSentAsOneBatch() {
        FlowerLayout flowers = (FlowerLayout) inflate(R.layout.fragment_dynamic_detail).findViewById(R.id.dynamic_detail_flower_layout);
        final List<String> calls = new ArrayList<>();
        flowers.setOnFlowerClickListener(new OnFlowerClickListener() {
            @Override
            public void onFlowerClick(int count) {
                calls.add("send " + count);
            }

            @Override
            public void onFlowerCombo(int combo) {
                calls.add("combo " + combo);
            }
        });
        // The flower button is the layout's first child.
        View button = ((ViewGroup) flowers).getChildAt(0);
        button.performClick();
        button.performClick();
        button.performClick();
        // Each tap reports its running combo at once; after 1000 ms of idle time a single send
        // reports the total of 3.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

        assertEquals(Arrays.asList("combo 1", "combo 2", "combo 3", "send 3"), calls);
        // With sending disabled, a tap followed by the same wait adds no call, and the count stays
        // at 4.
        flowers.setEnableSendFlower(false);
        button.performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(4, calls.size());
    }
}

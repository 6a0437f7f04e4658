/*
 * Builds the ordinary emoji panel. The people and nature emoji lists are split into at most six
 * pages of 26. Each page is a nine-column GridView with a delete key appended, placed in a
 * ViewPager, with a PagerPointer showing the current page. Taps go to the inherited
 * emojiEditCallback as onDelete or onEmojiSelected. The panel height passed to newInstance, or
 * later to updateEmojiHeight, sets the grids' vertical spacing and icon size. restoreArguments
 * builds the pager, so setupView must already have found emojiPager and pointer.
 */
package com.kk.sleep.view.emojicon;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.view.emojicon.emojilib.EmojiconAdapter;
import com.kk.sleep.view.emojicon.emojilib.emoji.Emojicon;
import com.kk.sleep.view.emojicon.emojilib.emoji.NatureEmojis;
import com.kk.sleep.view.emojicon.emojilib.emoji.PeopleEmojis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NomalEmojiFragment extends BaseEmojiFragment {

    private static final String TAG = NomalEmojiFragment.class.getSimpleName();

    private ViewPager emojiPager;
    private PagerPointer pointer;
    private EmojiPagerAdapter pagerAdapter;

    private List<Emojicon> emojis;
    private List<View> gridViews;
    private int layoutHeight = 0;//上次的输入门板或键盘高度，用于调整图标大小
    private int emojisPerPage;
    private FragmentActivity activity;

    /**
     * The height travels in the arguments Bundle under emojiLayoutHeight, which the framework
     * keeps across fragment recreation; initContext reads it back.
     */
    public static NomalEmojiFragment newInstance(int layoutHeight) {
        NomalEmojiFragment fragment = new NomalEmojiFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("emojiLayoutHeight", layoutHeight);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initContext(Context context) {
        LogUtils.log(TAG, "into attached");
        // Requires the fragment to have been created through newInstance; otherwise getArguments()
        // returns null.
        layoutHeight = getArguments().getInt("emojiLayoutHeight");
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, Bundle restoreBundle) {
        LogUtils.log(TAG, "into initFragmentView");
        return inflater.inflate(R.layout.fragment_normal_emoji, container, false);
    }

    @Override
    protected void setupView(View fragmentView) {
        LogUtils.log(TAG, "into findViews");
        emojiPager = (ViewPager) fragmentView.findViewById(R.id.normal_emoji_input_vp);
        pointer = (PagerPointer) fragmentView.findViewById(R.id.normal_emoji_input_vpp);
    }

    @Override
    protected void restoreArguments(Bundle saveBundle, Bundle argumentBundle) {
        LogUtils.log(TAG, "into initData");
        this.activity = getActivity();
        // 26 emojis plus the delete key make 27 cells, exactly three rows of the nine columns set
        // in loadEmojis, which matches maxLineCount in updateEmojiHeight.
        emojisPerPage = 26;
        setupPager();
    }

    @Override
    protected void setupData(Bundle saveBundle, Bundle argumentBundle) {
        LogUtils.log(TAG, "into setListener");
    }

    @Override
    protected void saveState(Bundle bundle) {
        LogUtils.log(TAG, "into saveInstance");
    }


    @Override
    protected void releaseResources() {
        LogUtils.log(TAG, "into detached");
    }

    @Override
    public void setEmojiEditCallback(EmojiSelectListener callback) {
        // Stores into the inherited field that the grid click listeners read at click time, so the
        // callback can be set before or after the pages are built.
        emojiEditCallback = callback;
    }

    private void setupPager() {
        loadEmojis();
        // setViewPager reads the adapter's page count, so the adapter has to be set on the pager
        // first.
        pagerAdapter = new EmojiPagerAdapter(gridViews);
        emojiPager.setAdapter(pagerAdapter);
        pointer.setViewPager(emojiPager);
    }

    private void loadEmojis() {
        emojis = new ArrayList<>();
        Collections.addAll(emojis, PeopleEmojis.PEOPLE_EMOJIS);
        Collections.addAll(emojis, NatureEmojis.NATURE_EMOJIS);
        int emoSize = emojis.size();
        // Ceiling division, then a cap: 200 emojis would give ceil(200/26) = 8 pages, cut to 6, so
        // only the first 156 emojis are reachable.
        int pageCount = (int) Math.ceil(emoSize / (double) emojisPerPage);
        pageCount = pageCount > 6 ? 6 : pageCount;// 最多6页
        gridViews = new ArrayList<>();
        // One shared sentinel marks the delete key. The click handler here and
        // EmojiconAdapter.getItemViewType both recognise it by its DEL_ICON_POSITION text.
        final Emojicon delEmoji = new Emojicon("DEL_ICON_POSITION");
        for (int i = 0; i < pageCount; i++) {
            List<Emojicon> page = new ArrayList<>();
            // Page i covers [26i, min(26i+26, size)), so the last page may be short, and the
            // delete key then follows fewer emojis.
            page.addAll(emojis.subList(i * emojisPerPage,
                    Math.min(i * emojisPerPage + emojisPerPage, emoSize)));
            page.add(delEmoji);
            EmojiconAdapter adapter = new EmojiconAdapter(activity, page);
            // Inflated without a parent, so the root's layout params from the XML are not applied
            // here.
            View view = LayoutInflater.from(activity).inflate(R.layout.emoji_input_gridview, null);
            GridView gridView = (GridView) view.findViewById(R.id.emoji_input_gridview);
            gridView.setNumColumns(9);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The event is tracked for every tap, including the delete key and taps with
                    // no callback set.
                    Analytics.trackEvent(activity, "V130_chat_emoji_click");
                    Emojicon emojicon = (Emojicon) parent.getAdapter().getItem(position);
                    if (emojiEditCallback != null) {
                        if ("DEL_ICON_POSITION".equals(emojicon.getEmoji())) {
                            emojiEditCallback.onDelete();
                        } else {
                            emojiEditCallback.onEmojiSelected(emojicon);
                        }
                    }
                }
            });
            gridViews.add(view);
        }
        // Applies the stored height to the freshly built grids; gridViews must exist first,
        // because updateEmojiHeight skips the grids while it is null.
        updateEmojiHeight(layoutHeight);
    }

    @Override
    protected void updateEmojiHeight(int emojiLayoutHeight) {
        // Until restoreArguments sets activity, this call does nothing, and the new height is not
        // recorded either.
        if (activity != null) {
            int unitHeight = activity.getResources().getDimensionPixelSize(R.dimen.normal_emoji_iv_height);
            int maxLineCount = 3;
            // Index 0 of the result is used as vertical spacing and index 1 as icon size, with -1
            // meaning keep the current icon size.
            int[] height = EmojiInputLayout.calculateEmojiLayout(activity, unitHeight, maxLineCount,
                    activity.getResources().getDimensionPixelSize(R.dimen.emojiicon_vpp_height),
                    emojiLayoutHeight);
            if (gridViews != null) {
                for (int i = 0; i < gridViews.size(); i++) {
                    View view = gridViews.get(i);
                    GridView gridView = (GridView) view.findViewById(R.id.emoji_input_gridview);
                    // 调整间距
                    gridView.setVerticalSpacing(height[0]);
                    // 调整图标大小
                    if (height[1] != -1) {
                        EmojiconAdapter adapter = (EmojiconAdapter) gridView.getAdapter();
                        // The adapter clamps this value to its own minimum and maximum dimensions.
                        adapter.setIconSize(height[1]);
                    }
                }
            }
            layoutHeight = emojiLayoutHeight;
        }
    }
}

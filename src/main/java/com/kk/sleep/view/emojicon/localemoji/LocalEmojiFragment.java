/*
 * Shows the local emojis for the current user's type as ViewPager pages, each a four-column
 * GridView of up to eight items, with a PagerPointer tied to the pager. setupData relies on
 * setupView having run first, because setupPager hands the built pages to the viewPager and
 * pagerPointer that setupView looks up. buildPages slices the manager's list into per-page lists;
 * each grid's click handler sends an analytics event and passes the tapped AdvanceEmojiicon to
 * emojiEditCallback when one is set. updateEmojiHeight re-spaces every page's grid for a given
 * keyboard height and runs once with zero while the pages are built.
 */
package com.kk.sleep.view.emojicon.localemoji;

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
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.model.AdvanceEmojiicon;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.view.emojicon.BaseEmojiFragment;
import com.kk.sleep.view.emojicon.EmojiInputLayout;
import com.kk.sleep.view.emojicon.EmojiPagerAdapter;
import com.kk.sleep.view.emojicon.EmojiSelectListener;
import com.kk.sleep.view.emojicon.PagerPointer;

import java.util.ArrayList;
import java.util.List;

public class LocalEmojiFragment extends BaseEmojiFragment{
    private static final String TAG = LocalEmojiFragment.class.getSimpleName();

    private ViewPager viewPager;
    private PagerPointer pagerPointer;
    private EmojiPagerAdapter pagerAdapter;
    private FragmentActivity activity;

    private List<AdvanceEmojiicon> emojis;
    private List<View> pageViews;
    /**
     * Eight per page matches the four columns set on each grid times the two rows passed to
     * calculateEmojiLayout.
     */
    private int pageSize; //  一页多少个
    
    public static LocalEmojiFragment newInstance() {
    	LocalEmojiFragment f = new LocalEmojiFragment();
        
        return f;
    }

	@Override
	protected void initContext(Context context) {
		LogUtils.log(TAG, "into attached");
	}
    
    @Override
    protected View createContentView(LayoutInflater inflater,
    		ViewGroup container, Bundle savedInstanceState, Bundle arguments) {
    	LogUtils.log(TAG, "into initFragmentView");
    	return inflater.inflate(R.layout.fragment_local_emoji, container, false);
    }
    
    @Override
    protected void setupView(View contentView) {
    	LogUtils.log(TAG, "into findViews");
    	viewPager = (ViewPager) contentView.findViewById(R.id.local_emoji_input_vp);
    	pagerPointer = (PagerPointer) contentView
                .findViewById(R.id.local_emoji_input_vpp);
    }
    
    @Override
    protected void setupData(Bundle savedInstanceState, Bundle arguments) {
    	LogUtils.log(TAG, "into initData");
    	// activity must be assigned before setupPager runs, since buildPages inflates views and
    	// creates adapters with it and updateEmojiHeight returns early while it is null.
    	activity = getActivity();
    	pageSize = 8;
    	setupPager();
    }
    
    @Override
    protected void restoreArguments(Bundle savedInstanceState, Bundle arguments) {
    	LogUtils.log(TAG, "into setListener");
    }
    
    @Override
    protected void saveState(Bundle outState) {
    	LogUtils.log(TAG, "into saveInstance");
    }
    
    @Override
    protected void releaseResources() {
    	LogUtils.log(TAG, "into detached");
    }

	@Override
	public void setEmojiEditCallback(EmojiSelectListener emojiEditCallback) {
		this.emojiEditCallback = emojiEditCallback;
	}

    private void setupPager(){
    	buildPages();
    	pagerAdapter = new EmojiPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        pagerPointer.setViewPager(viewPager);
    }
    
    private void buildPages(){
        // The user's type is passed as the list selector, so type 0 gets the recent list and any
        // other type the full list; an empty list yields zero pages and an empty pager.
        emojis = LocalEmojiManager.getEmojis(SleepApplication
                .getInstance().getCurrentUser().getType());
        int totalCount = emojis.size();
        // Example: 5 emojis with pageSize 8 gives ceil(0.625) = 1 page; 17 would give ceil(2.125)
        // = 3 pages, the last holding 1 item.
        int pageCount = (int) Math.ceil((double) totalCount / pageSize);

        pageViews = new ArrayList<View>();
        for (int i = 0; i < pageCount; i++) {
            // Copying into a new ArrayList detaches the page from the source list, so later
            // changes to the manager's list do not alter or invalidate pages already built.
            List<AdvanceEmojiicon> subList = new ArrayList<AdvanceEmojiicon>();
            // For 17 items, page 1 covers indices 8 through 15 (end 16 exclusive) and page 2
            // covers only index 16, because the end is capped at totalCount.
            subList.addAll(emojis.subList(pageSize * i,
                    Math.min((pageSize * (i + 1)), totalCount)));
            LocalEmojiAdapter adapter = new LocalEmojiAdapter(activity, subList,
                    R.layout.item_list_localemoji);
            // gridview
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.local_emoji_input_gridview, null);
            GridView gv = (GridView) view
                    .findViewById(R.id.emoji_input_gridview);
            gv.setNumColumns(4);
            gv.setAdapter(adapter);
            gv.setClickable(true);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    LogUtils.log(TAG, "into onItemClick position=" + position);
                    // The event label depends on the application's mode string: exactly
                    // "mode_user" selects one label, and every other value, including null,
                    // selects the other.
                    String statisticsTag = "mode_user".equals(SleepApplication
                            .getInstance().getMode()) ? "userExpress"
                            : "sleepExpressicon";

                    Analytics.onEvent(activity, "V140_sleepchat_clickExpressicon", statisticsTag);
                    // The item comes from the tapped page's own adapter, so position is relative
                    // to that page, not to the full emoji list.
                    AdvanceEmojiicon emoji = (AdvanceEmojiicon) parent.getAdapter().getItem(position);
                    if (emojiEditCallback != null) {
                        emojiEditCallback.onAdvanceEmojiSelected(emoji);
                    }
                }
            });
            pageViews.add(view);
        }
        // A keyboard height of 0 gives the initial spacing before any keyboard size is known.
        updateEmojiHeight(0);
    }

    @Override
    protected void updateEmojiHeight(int keyboardHeight) {
    	// Calls arriving before setupData has set activity are ignored, so nothing is measured and
    	// no grid is touched.
    	if (activity == null) {
    		return;
    	}
        int emojiHeight = activity.getResources().getDimensionPixelSize(R.dimen.local_emoji_iv_height);
        // Two rows and the pager-pointer height are passed so the first value returned can be used
        // as the gap between rows.
        int[] heights = EmojiInputLayout.calculateEmojiLayout(activity, emojiHeight,
        		2/*两行*/, activity.getResources().getDimensionPixelSize(R.dimen.emojiicon_vpp_height),
        		keyboardHeight);
        if (pageViews != null) {
            for (int i = 0; i < pageViews.size(); i++) {
                GridView view = (GridView)pageViews.get(i).findViewById(R.id.emoji_input_gridview);
                view.setVerticalSpacing(heights[0]);
                // Minimum height is two emoji rows plus one gap; for example, an emoji height of
                // 60 px and a gap of 10 px give 130 px.
                view.setMinimumHeight(emojiHeight * 2 + heights[0]);
            }
        }
    }
}

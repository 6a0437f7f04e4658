/*
 * Pager adapter that supplies one emoji fragment per EmojiCategory, creating each through the
 * category's instance callback. On construction and in getItem it hands the shared selection
 * listener to each BaseEmojiFragment, so fragments the manager already holds get it as well as new
 * ones. updateFragmentsHeight pushes a new panel height to the added emoji fragments.
 */
package com.kk.sleep.view.emojicon;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.kk.sleep.model.EmojiCategory;

import java.util.List;

public class EmojiFragmentAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = EmojiFragmentAdapter.class.getSimpleName();

    private Context context;
    private List<EmojiCategory> categories;
    private FragmentManager fragmentManager;
    private EmojiSelectListener emojiEditCallback;

    /**
     * This constructor leaves categories null, so getCount and getItem need the full constructor.
     */
    public EmojiFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public EmojiFragmentAdapter(FragmentManager fm, Context context, List<EmojiCategory> categories, EmojiSelectListener emojiEditCallback) {
        this(fm);
        this.fragmentManager = fm;
        this.context = context;
        this.categories = categories;
        this.emojiEditCallback = emojiEditCallback;

        // Fragments the manager already holds, such as ones restored after recreation, do not pass
        // through getItem, so the listener is attached to them here.
        List<Fragment> nowFragments = fm.getFragments();
        if (nowFragments != null && nowFragments.size() > 0 && this.emojiEditCallback != null) {
            Log.d(TAG, "nowFragments.size()=" + nowFragments.size());
            for (int i = 0; i < nowFragments.size(); i++) {
                Fragment frag = nowFragments.get(i);
                if (frag != null && (frag instanceof BaseEmojiFragment)) {
                    Log.d(TAG, "nowFragments setEmojiEditCallBack=" + this.emojiEditCallback);
                    ((BaseEmojiFragment) frag).setEmojiEditCallback(this.emojiEditCallback);
                }
            }
        }
    }

    @Override
    public Fragment getItem(int position) {

        // Creates a new fragment on every call; FragmentStatePagerAdapter decides when to call it
        // and keeps or saves the result.
        BaseEmojiFragment baseFragment = categories.get(position).getFragmentInstanceCallback().getEmojiFragmentInstance();

        if (emojiEditCallback != null) {
            baseFragment.setEmojiEditCallback(emojiEditCallback);
        }
        return baseFragment;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    public void updateFragmentsHeight(int newHeight) {
        // Walks every fragment in the manager, not only this adapter's, and skips any that are not
        // currently added.
        List<Fragment> recentlyFragments = fragmentManager.getFragments();

        if (recentlyFragments != null && recentlyFragments.size() > 0) {
            Log.d(TAG, "nowFragments.size()=" + recentlyFragments.size());
            for (int i = 0; i < recentlyFragments.size(); i++) {
                Fragment frag = recentlyFragments.get(i);
                if (frag != null && (frag instanceof BaseEmojiFragment) && frag.isAdded()) {
                    Log.d(TAG, "nowFragments call updateEmojiHeight");
                    ((BaseEmojiFragment) frag).updateEmojiHeight(newHeight);
                }
            }
        }
    }
}

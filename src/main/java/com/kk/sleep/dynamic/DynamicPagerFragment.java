/*
 * Shows a two-page feed in a ViewPager, with the new page at index 0 and the hot page at index 1.
 * Two checked text views act as tabs, and selectTab keeps them in step with the pager. A floating
 * arc menu opens the publish screens, and a horn banner is filled from event bus messages. The
 * title bar's right text opens a dialog with category and label grids. Submitting it pushes the
 * chosen keys to every attached page fragment and rewrites the right text. Selection lives in the
 * cached CommonTag lists and the two selected-key fields, and cancelling restores it.
 */
package com.kk.sleep.dynamic;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.arcmenu.ArcMenu;
import com.kk.sleep.base.labelgridview.LabelGridView;
import com.kk.sleep.base.ui.ShowLoadingLazyTitleBarFragment;
import com.kk.sleep.dynamic.adapter.DynamicPagerAdapter;
import com.kk.sleep.model.BigHorn;
import com.kk.sleep.model.CommonTag;
import com.kk.sleep.sheepring.ui.BigHornView;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.view.flower.FlowerLayout;
import com.kk.sleep.view.MenuDialog;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class DynamicPagerFragment extends ShowLoadingLazyTitleBarFragment {
    private static final String TAG = DynamicPagerFragment.class.getSimpleName();

    private CheckedTextView newDynamicBtn, hotDynamicBtn;
    private ViewPager viewPager;
    private DynamicPagerAdapter pagerAdapter;
    private ArcMenu arcMenu;
    private FlowerLayout flowerLayout;
    /**
     * Read from the application's guest flag in refreshMenuVisibility; when true, both publish
     * menu items call logout instead of opening a publish screen.
     */
    private boolean isSpecialUser;
    private BigHornView bigHornView;
    private String modeName;
    /**
     * Built on the first dialog open and then reused, so the selected flags set on these CommonTag
     * objects carry over from one dialog to the next.
     */
    private List<CommonTag> labelTagList;
    private List<CommonTag> categoryTagList;

    /**
     * Keys of the last applied filter; 0 matches the first tag of both built lists, so the default
     * filter is those first entries.
     */
    private int selectedLabelKey = 0;// 0 is default
    private int selectedCategoryKey = 0;
    /**
     * Page fragments are found by this prefix plus the page index, for example prefix + "1" for
     * the hot page; applyFilter and onTitleDoubleClick both rely on it.
     */
    private String fragmentTagPrefix = "android:switcher:" + R.id.dynmaic_viewpager + ":";

    public DynamicPagerFragment() {
        super();
    }

    public static DynamicPagerFragment newInstance() {
        return new DynamicPagerFragment();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dynamic_pager, container, false);
        return v;
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        newDynamicBtn = (CheckedTextView) view.findViewById(R.id.newdynamic_btn);
        hotDynamicBtn = (CheckedTextView) view.findViewById(R.id.hotdynamic_btn);
        viewPager = (ViewPager) view.findViewById(R.id.dynmaic_viewpager);
        arcMenu = (ArcMenu) view.findViewById(R.id.dynamic_right_bottom_menu);
        bigHornView = (BigHornView) view.findViewById(R.id.common_horn_view);
        flowerLayout = (FlowerLayout) view.findViewById(R.id.dynamic_flower_layout);
    }

    @Override
    protected void initData() {
        super.initData();
        showLeftBtn(false);
        mRightImageView.setTextColor(getResources().getColor(R.color.reward_right_tx));

        // The initial text uses the same two strings as the key-0 tags, so it matches the default
        // filter.
        setRightText(getString(R.string.dynamic_type_slect_all_str), getString(R.string.dynamic_select_all));
        refreshMenuVisibility();
    }

    @Override
    public void onLazyLoad() {
        // The adapter, and so the page fragments, exist only after lazy load. selectTab(0) sets
        // the tab checks directly rather than waiting for the page listener.
        pagerAdapter = new DynamicPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        selectTab(0);
        viewPager.setCurrentItem(0, true);
    }

    private void setRightText(String typeStr, String labelStr) {
        // When both names equal the literal, it is shown alone; otherwise the result is
        // type(label), e.g. "Pic" and "Sleep" give "Pic(Sleep)".
        String rightStr = "全部".equals(typeStr) && "全部".equals(labelStr) ? "全部" : typeStr + "(" + labelStr + ")";
        mRightImageView.setText(rightStr);
    }

    @Override
    protected void setListener() {
        super.setListener();
        setOnClickListener(newDynamicBtn);
        setOnClickListener(hotDynamicBtn);

        // Only onPageSelected acts, so swiping and tab clicks both end in selectTab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        arcMenu.setOnMenuItemClickListener(new ArcMenu.OnMenuItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Menu items are told apart by their string view tag; a tag other than the two
                // checked here does nothing.
                String tag = (String) view.getTag();
                if ("sound".equals(tag)) {
                    Analytics.onEvent(mActivity, "V210_dynamicground_Publishdynamic_voice_click");
                    if (isSpecialUser) {
                        ActivityNavigator.logout(mActivity, false);
                    } else {
                        ActivityNavigator.openActivity(mActivity, PublishAudioDynamicActivity.class, false);
                    }
                } else if ("picture".equals(tag)) {
                    Analytics.onEvent(mActivity, "V210_dynamicground_Publishdynamic_pictext_click");
                    if (isSpecialUser) {
                        ActivityNavigator.logout(mActivity, false);
                    } else {
                        ActivityNavigator.openActivity(mActivity, PublishDynamicActivity.class, false);
                        Analytics.onEvent(mActivity, "V200_dynamicground_Publishdynamic_click");
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDetach, so events reach this fragment only between
        // those two callbacks.
        EventBusHelper.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The horn view is released in onDestroy, after the view calls, so it must not be used
        // afterwards.
        bigHornView.release();
    }

    @Override
    public void OnClicked(View v) {
        super.OnClicked(v);
        switch (v.getId()) {
            // Tab clicks only move the pager; the checked state follows through the page change
            // listener.
            case R.id.newdynamic_btn:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.hotdynamic_btn:
                viewPager.setCurrentItem(1, true);
                break;
        }
    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);
        switch (v.getId()) {
            case R.id.common_right_iv:
                showChooseDialog();
                break;
        }
    }

    private void showChooseDialog() {
        // Each list is rebuilt only when it is null or empty, so selection state survives
        // reopening the dialog.
        if (categoryTagList == null || categoryTagList.size() == 0) {
            categoryTagList = buildCategoryList();
        }
        if (labelTagList == null || labelTagList.size() == 0) {
            labelTagList = buildLabelList();
        }

        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        View view = inflater.inflate(R.layout.dialog_dynamic_choose, null);

        final MenuDialog dialog = MenuDialog.makeNewDialog(getContext(), view, null, null);

        final LabelGridView categorView = (LabelGridView) view.findViewById(R.id.dynamic_choose_type_category_gv);
        final LabelGridView labelView = (LabelGridView) view.findViewById(R.id.dynamic_choose_type_label_gv);
        final TextView sumbitBtn = (TextView) view.findViewById(R.id.dialog_sumbit_btn);
        categorView.setLabelList(categoryTagList);
        labelView.setLabelList(labelTagList);

        sumbitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes each grid's first selected tag, or falls back to the tag with the
                // committed key.
                CommonTag categroyTag = findSelectedTag(categorView, categoryTagList, selectedCategoryKey);
                CommonTag labelTag = findSelectedTag(labelView, labelTagList, selectedLabelKey);
                Analytics.onEvent(mActivity, "V210_dynamicground_choose_click", labelTag.getName());
                applyFilter(categroyTag, labelTag);
                dialog.dismiss();
            }
        });
        // Cancelling, by back or by an outside touch, puts both grids back on the committed keys,
        // so an unsubmitted pick is dropped.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                restoreSelection(labelView, labelTagList, selectedLabelKey, 0);
                restoreSelection(categorView, categoryTagList, selectedCategoryKey, 0);
            }
        });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Returns the grid's first selected tag. When none is selected, it scans tagList for
     * defaultKey, marks that tag selected and returns it. It returns null if no key matches.
     */
    private CommonTag findSelectedTag(LabelGridView labelView, List<CommonTag> tagList, int defaultKey) {
        CommonTag tag;
        List<CommonTag> selectList = labelView.getSelectedLabel();
        if (selectList != null && selectList.size() != 0) {
            tag = selectList.get(0);
        } else {
            tag = null;
            for (CommonTag item : tagList) {
                if (item.getKey() == defaultKey) {
                    tag = item;
                    tag.setSelected(true);
                    break;
                }
            }
        }
        return tag;
    }

    /**
     * Example: the committed key is 0 and the user picked key 2, then cancelled. currentKey is 2,
     * so tag 2 is unselected and the tag with key 0 is set selected again. With no selection,
     * defaultKey stands in, and the committed tag is reselected anyway.
     */
    private void restoreSelection(LabelGridView labelView, List<CommonTag> tagList, int selectedKey, int defaultKey) {
        List<CommonTag> tagList2 = labelView.getSelectedLabel();
        int currentKey = tagList2 == null || tagList2.size() == 0 ? defaultKey : tagList2.get(0).getKey();
        if (tagList2 == null || tagList2.size() == 0 || currentKey != selectedKey) {
            if (tagList2 != null && tagList2.size() > 0) {
                tagList2.get(0).setSelected(false);
            }
            for (CommonTag item : tagList) {
                if (item.getKey() == selectedKey) {
                    item.setSelected(true);
                    break;
                }
            }
        }
    }

    private void applyFilter(CommonTag pickTypeTag, CommonTag labelTag) {
        // Does nothing if either list or tag is null, or if both keys equal the committed ones, so
        // resubmitting the same choice skips the page refresh.
        if (labelTagList == null || categoryTagList == null || pickTypeTag == null || labelTag == null
                || (selectedLabelKey == labelTag.getKey() && selectedCategoryKey == pickTypeTag.getKey()))
            return;
        selectedLabelKey = labelTag.getKey();
        selectedCategoryKey = pickTypeTag.getKey();
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        // Only attached fragments whose tag has the pager prefix are cast to DynamicFragment and
        // given both keys.
        for (Fragment fragment : fragmentList) {
            if (fragment.isAdded()
                    && fragment.getTag().startsWith(fragmentTagPrefix)) {
                ((DynamicFragment) fragment).setFilter(selectedCategoryKey, selectedLabelKey);
            }
        }
        setRightText(pickTypeTag.getName(), labelTag.getName());
    }

    private List<CommonTag> buildLabelList() {
        List<CommonTag> tagList = new ArrayList<CommonTag>();
        // The key-0 "all" tag always comes first; label tags from the app config are appended
        // after it when present.
        CommonTag allLabelTag = new CommonTag(0, 1, getString(R.string.dynamic_select_all), true);
        tagList.add(allLabelTag);
        List<CommonTag> serverTagList = SleepApplication.getInstance().getAppConfig().getDynamic_tag_list();
        if (serverTagList != null && serverTagList.size() > 0) {
            tagList.addAll(serverTagList);
        }
        return tagList;
    }

    private List<CommonTag> buildCategoryList() {
        List<CommonTag> tagList = new ArrayList<CommonTag>();
        // Fixed categories with keys 0, 1 and 2; key 0 is the one created with the true flag.
        CommonTag allPickTag = new CommonTag(0, 1, getResources().getString(R.string.dynamic_type_slect_all_str), true);
        CommonTag picPickTag = new CommonTag(1, 1, getResources().getString(R.string.dynamic_type_slect_pic_str), false);
        CommonTag audioPickTag = new CommonTag(2, 1, getResources().getString(R.string.dynamic_type_slect_audio_str), false);
        tagList.add(allPickTag);
        tagList.add(picPickTag);
        tagList.add(audioPickTag);
        return tagList;
    }

    private void selectTab(int position) {
        if (position == 0) {
            newDynamicBtn.setChecked(true);
            hotDynamicBtn.setChecked(false);
        } else if (position == 1) {
            newDynamicBtn.setChecked(false);
            hotDynamicBtn.setChecked(true);
            // Analytics is logged only when the hot tab becomes selected; any position other than
            // 0 or 1 leaves the tabs unchanged.
            Analytics.onEvent(mActivity, "V210_dynamicground_hotdynamicground_click");
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void collapseArcMenu() {
        // Called from onPause before super.onPause. It does nothing while the menu is null or
        // closed, or while the fragment is detached.
        if (arcMenu != null && arcMenu.isOpen() && !isDetached()) {
            arcMenu.animateItems(100);
        }
    }

    @Override
    public void onPause() {
        collapseArcMenu();
        super.onPause();
    }


    private void refreshMenuVisibility() {
        isSpecialUser = SleepApplication.getInstance().isGuest();
        modeName = SleepApplication.getInstance().getMode();
        // Guests always see the menu. Otherwise "mode_sleep" shows it and "mode_user" hides it.
        // Any other mode leaves the visibility unchanged.
        if (isSpecialUser) {
            arcMenu.setVisibility(View.VISIBLE);
        } else {
            if ("mode_sleep".equals(modeName)) {
                arcMenu.setVisibility(View.VISIBLE);
            } else if ("mode_user".equals(modeName)) {
                arcMenu.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTitleDoubleClick() {
        super.onTitleDoubleClick();
        // Looks up the current page by prefix plus index and forwards the double click only if
        // that fragment is a DynamicFragment and is attached.
        Fragment visibleFragment = getChildFragmentManager().findFragmentByTag(fragmentTagPrefix +
                viewPager.getCurrentItem());
        if (visibleFragment != null && visibleFragment instanceof DynamicFragment && !visibleFragment.isDetached() && visibleFragment.isAdded()) {
            ((DynamicFragment) visibleFragment).onTitleDoubleClick();
        }
    }

    public void updateFlowerLayout(int num, int flag_type) {
        flowerLayout.addFlower(num, flag_type);
    }

    @Subscribe
    public void onEventMainThread(EventMessage eventMessage) {
        // Type 35 adds a single BigHorn, type 41 replaces the horn list, and type 7 recomputes
        // guest status and menu visibility; other types are ignored.
        switch (eventMessage.type) {
            case 35: {
                BigHorn msg = (BigHorn) eventMessage.payload;
                bigHornView.addHorn(msg);
            }
            break;
            case 41: {
                List<BigHorn> list = (List<BigHorn>) eventMessage.payload;
                bigHornView.setHorns(list);
            }
            break;
            case 7: {
                refreshMenuVisibility();
                break;
            }
            default:
                break;
        }
    }

}

/*
 * Emoji input panel made of a horizontal category strip and a ViewPager of emoji pages.
 * attachEditCallBack must be called before the panel is used: it stores the selection listener and
 * builds the category list, the strip adapter and the pager adapter, and until then categories is
 * null. selectCategory keeps the strip and the pager on the same page, whichever side changes.
 * setEmojiInputLayoutHeight resizes the panel and passes the height to open pages.
 * calculateEmojiLayout holds the shared arithmetic that fits a number of emoji rows into a height.
 */
package com.kk.sleep.view.emojicon;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.model.EmojiCategory;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.view.emojicon.localemoji.LocalEmojiFragment;
import com.kk.sleep.view.emojicon.localemoji.LocalEmojiManager;
import com.kk.sleep.view.gift.ListDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class EmojiInputLayout extends LinearLayout implements EmojiCategoryAdapter.OnCategorySelectedListener {

    private static final String TAG = EmojiInputLayout.class.getSimpleName();

    private Context context;

    private LinearLayout emojiLayout;
    private View rootView;
    private ViewPager viewPager;
    private RecyclerView categoryRecyclerView;
    private EmojiCategoryAdapter categoryAdapter;
    private EmojiFragmentAdapter fragmentAdapter;
    private List<EmojiCategory> categories;
    private EmojiCategory selectedCategory;
    private EmojiSelectListener emojiEditCallback;
    private boolean justBasicEmoji;
    /**
     * Defaults to the screen height. The basic page reads it when its fragment is created, so a
     * height set later reaches only pages created after that.
     */
    private int emojiLayoutHeight = ScreenUtils.getScreenHeight(getContext());

    public EmojiInputLayout(Context context) {
        super(context);
        initViews(context);
    }

    public EmojiInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(this.context)
                .inflate(R.layout.emoji_input_layout, EmojiInputLayout.this, true);
        emojiLayout = (LinearLayout) rootView.findViewById(R.id.emoji_input_ll);
        viewPager = (ViewPager) rootView.findViewById(R.id.emoji_input_vp);
        categoryRecyclerView = (RecyclerView) rootView.findViewById(R.id.emoji_category_rv);

    }

    private void setupCategories(FragmentManager mFm) {

        categories = new ArrayList<>();

        // Guests use type 0; signed-in users use their account type to decide whether local emojis
        // exist.
        int myType = 0;
        if (SleepApplication.getInstance().isGuest()) {
            myType = 0;
        } else {
            myType = SleepApplication.getInstance().getCurrentUser().getType();
        }

        //基本表情页
        categories.add(new EmojiCategory(1, "基本表情", true, R.drawable.emoji_category_logo, new EmojiCategory.IEmojiFragmentInstanceCallback() {
            @Override
            public BaseEmojiFragment getEmojiFragmentInstance() {
                return NomalEmojiFragment.newInstance(emojiLayoutHeight);
            }
        }));

        //本地表情页
        if (!justBasicEmoji) {
            // The local page is added only when the panel is not limited to basic emojis and local
            // emojis exist for this type, so there are one or two categories, with basic always at
            // index 0.
            if (LocalEmojiManager.hasEmojis(myType)) {
                categories.add(new EmojiCategory(2, "本地表情", false, R.drawable.sheep_small_icon, new EmojiCategory.IEmojiFragmentInstanceCallback() {
                    @Override
                    public BaseEmojiFragment getEmojiFragmentInstance() {
                        return LocalEmojiFragment.newInstance();
                    }
                }));
            }
        }

        categoryAdapter = new EmojiCategoryAdapter(context, categories, this);
        categoryRecyclerView.addItemDecoration(new ListDividerDecoration(context, LinearLayout.HORIZONTAL));
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayout.HORIZONTAL, false));
        categoryRecyclerView.setAdapter(categoryAdapter);

        fragmentAdapter = new EmojiFragmentAdapter(mFm, context, categories, emojiEditCallback);
        LogUtils.log(TAG, "new EmojiFragmentAdapter mEmojiEditCallBack=" + emojiEditCallback);
        viewPager.setAdapter(fragmentAdapter);
        // The first category is selected before the listener is added, so this selection is not
        // fed back from the pager.
        selectCategory(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // selectCategory moves the pager, which calls back here, and the loop stops at its
                // early return because the category is already selected.
                selectCategory(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * 计算表情布局，返回 {表情间距, 调整后的表情大小(-1表示不调整)}
     */
    public static int[] calculateEmojiLayout(Context context, int emojiIconSize, int rowCount, int vppHeight, int emojiLayoutHeight) {

        int[] result = new int[2];
        // 未指定高度时使用屏幕高度
        if (emojiLayoutHeight == 0){
            emojiLayoutHeight = ScreenUtils.getScreenHeight(context);
        }

        // 间距最大为表情大小的两倍
        int maxSpacing = emojiIconSize * 2;
        // 表情页控制条高度
        int controlHeight = context.getResources().getDimensionPixelSize(R.dimen.emoji_input_control_height);
        // viewPage在表情容器中上下预留出的空隙
        int paddingSize = context.getResources().getDimensionPixelSize(R.dimen.emoji_input_vp_padding_size) * 2;
        // 表情内容所需的总高度
        int emojiIconTotalHeight = emojiIconSize * rowCount + controlHeight + paddingSize + vppHeight;

        int eachRowSpacing;
        int adjustedIconSize;
        // With icon 40, 3 rows, control 30, padding 10 and vppHeight 20, the total is 180. A
        // height of 260 gives spacing (260-180)/4 = 20, under the cap of 80, and an icon value of
        // -1, meaning the size is kept.
        if (emojiLayoutHeight > emojiIconTotalHeight) {
            // 可用高度有富余，平均分配到各行之间
            eachRowSpacing = (emojiLayoutHeight - emojiIconTotalHeight) / (rowCount + 1);
            adjustedIconSize = -1;
        } else if (emojiLayoutHeight < emojiIconTotalHeight) {
            // 可用高度不足，缩小表情
            adjustedIconSize = (emojiLayoutHeight - (controlHeight + paddingSize + vppHeight)) / rowCount;
            // Shrunk icons get no spacing: with the numbers above, a height of 150 gives an icon
            // size of (150-60)/3 = 30. rowCount must be positive on this branch because it is the
            // divisor.
            eachRowSpacing = 0;
        } else {
            adjustedIconSize = -1;
            eachRowSpacing = 0;
        }
        // Spacing is capped at twice the icon size, whichever branch set it.
        int spacingSize = eachRowSpacing > maxSpacing ? maxSpacing : eachRowSpacing;
        LogUtils.log(TAG, "emojiLayoutHeight=" + emojiLayoutHeight + ",emojiIconHeight=" + emojiIconTotalHeight + ",spacingSize=" + spacingSize + ",paddingHeight=" + paddingSize);
        result[0] = spacingSize;
        result[1] = adjustedIconSize;
        return result;

    }

    @Override
    public void onCategorySelected(int position) {
        selectCategory(position);
    }

    public EmojiSelectListener getEmojiEditCallBack() {
        return emojiEditCallback;
    }

    public void setEmojiInputLayoutHeight(int mEmojiInputHeight) {
        // Non-positive heights are ignored, and nothing else happens unless the height differs
        // from the current layout params.
        if (mEmojiInputHeight > 0) {
            emojiLayoutHeight = mEmojiInputHeight;
            if (rootView != null) {
                // rootView is this layout itself, because inflate with attachToRoot true returns
                // the root, so this resizes the whole panel.
                ViewGroup.LayoutParams mLayParam = rootView.getLayoutParams();
                if (mLayParam.height != mEmojiInputHeight) {
                    mLayParam.height = mEmojiInputHeight;
                    rootView.setLayoutParams(mLayParam);

                    if (fragmentAdapter != null) {
                        fragmentAdapter.updateFragmentsHeight(mEmojiInputHeight);
                    }

                    if (categoryAdapter != null) {
                        int emojiIconWidth = SleepApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.normal_emoji_iv_height);
                        int spacing =SleepApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.emojiicon_vpp_height);
                        // Uses three rows and the pager indicator height as vppHeight. The
                        // category icons change only when the height is too small, and are left as
                        // they are otherwise.
                        int[] adjustResult = calculateEmojiLayout(getContext(), emojiIconWidth, 3, spacing, mEmojiInputHeight);
                        if (adjustResult[1] != -1) {
                            categoryAdapter.setIconSize(adjustResult[1]);
                        }
                    }
                }
            }
        }
    }

    public void attachEditCallBack(EmojiSelectListener emojiEditCallBack, FragmentManager fm, boolean justBasicEmoji) {
        emojiEditCallback = emojiEditCallBack;
        this.justBasicEmoji = justBasicEmoji;
        // Builds the categories and both adapters, so the panel shows pages only after this call.
        setupCategories(fm);
        emojiLayout.setVisibility(VISIBLE);
        LogUtils.log(TAG, "setEmojiEditCallBack mEmojiEditCallBack=" + emojiEditCallback + ",mJustBasicEmoji=" + this.justBasicEmoji);
    }

    private void selectCategory(int position) {
        EmojiCategory category = categories.get(position);
        // A matching id means the category is already selected, which ends the strip–pager
        // feedback loop.
        if (selectedCategory != null && category.getId() == selectedCategory.getId()) {
            return;
        }
        if (selectedCategory != null)
            selectedCategory.setSelected(false);

        selectedCategory = category;
        selectedCategory.setSelected(true);

        // The strip is scrolled and redrawn with the new highlight before the pager moves; the
        // pager's page change then re-enters here and returns early.
        categoryRecyclerView.scrollToPosition(position);
        categoryAdapter.notifyDataSetChanged();

        viewPager.setCurrentItem(position);
    }
}

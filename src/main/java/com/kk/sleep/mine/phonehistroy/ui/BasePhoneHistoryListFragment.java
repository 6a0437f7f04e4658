/*
 * A list fragment that pages through the user's phone-call history for one tab and one evaluation
 * type, loading 20 records at a time with a created_at cursor. Every network request carries a
 * RequestState whose requestCode tells the shared success and fail callbacks what to do: 1 loads a
 * page, 2 fetches an existing evaluation, 3 submits a new evaluation, and 4 adds a user to the
 * blacklist. Page results are routed by the BaseBiz.State payload into init, refresh or load-more
 * handling, and responses for a tab that is no longer current are dropped. A successful evaluation
 * posts event 23 on the EventBus, and instances that are hidden at that moment defer their reload
 * until they become visible again.
 */
package com.kk.sleep.mine.phonehistroy.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.PhoneHistoryItem;
import com.kk.sleep.model.PhoneHistoryList;
import com.kk.sleep.model.User;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.AppUtil;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.CommonListAdapter;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.ViewHolder;
import com.kk.sleep.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the item click listener for its adapter, the HTTP result callback for every request it
 * sends, and the pull-to-refresh and load-more listener for its XListView.
 */
@SuppressWarnings({"unchecked"})
public class BasePhoneHistoryListFragment extends ShowLoadingTitleBarFragment implements ItemClickListener,
        HttpRequestHelper.ResultCallback, XListView.XListViewListener {

    private static final String TAG                        = BasePhoneHistoryListFragment.class.getSimpleName();

    // Evaluation filters passed as phType; getEmptyText maps 0 and 1 to their own wording and -1
    // to no qualifier.
    public static final int     PH_TYPE_UNKNOW             = -1;
    public static final int     PH_TYPE_UN_ESTIMATE        = 0;
    public static final int     PH_TYPE_ESTIMATED          = 1;

    // Bundle keys used both for the creation arguments and for saved instance state.
    private static final String PH_TAB                     = "PH_TAB";
    private static final String PH_TYPE                    = "PH_TYPE";

    // Page size for every request, and also the threshold for turning on load more: only a page
    // with at least this many rows enables the next page.
    public static final int     PAGE_NUM                   = 20;

    // Cursor for the next load-more request, taken from the created_at of the last row of a full
    // page; 0 is what init and refresh send to get the first page.
    private int                 lastCreatedAt              = 0;
    // Backing list shared with the adapter, so it must be changed in place and followed by
    // notifyDataSetChanged rather than replaced.
    private List<PhoneHistoryItem> items;
    private PhoneHistoryAdapter adapter;
    private XListView           listView;
    private TextView            emptyView;
    private BalanceRequest      api;

    private View                loadingLayout;
    private FrameLayout         listContainer;

    // Block menu and blacklist confirmation; both are rebuilt on every use, so each field only
    // holds the most recent dialog.
    private MenuDialog          menuDialog;
    private MenuDialog          confirmDialog;

    /* 评价 */
    private MenuDialog          commentDialog;
    // Stays non-null while the read-only evaluation dialog is open; its cancel listener clears it
    // so the next request can build a new dialog.
    private MenuDialog          viewCommentDialog;
    // Used both to fill the label grid in the comment dialog and to decide whether a #...# span is
    // removed as a whole on delete.
    private List<String>        estimateLabels;

    // phTab selects the call direction (0 and 1 are checked explicitly) and is sent as the page of
    // each list request; phType is the evaluation filter.
    private int                 phTab;
    private int                 phType;

    private String              noDialedText;                                              // 无拨出电话的提示空字符串
    private String              noAnsweredText;                                            // 无接听电话的提示空字符串

    // Html format string for the remaining-characters counter; it takes the count as its single
    // string argument.
    private String              estimateLeftFormat;
    private String              meDescription;
    private String              taDescription;
    private int whiteTextColor;
    private int blueTextColor;
    // Mirrors the latest setUserVisibleHint value so that deferred refreshes can tell whether this
    // page is on screen.
    private boolean                       userVisible       = false;

    // Cached inflated view, returned again on later onCreateView calls so views and their data
    // survive view recreation.
    private View rootView;
    // Set while hidden when another screen reports a finished evaluation; consumed by
    // setUserVisibleHint.
    private boolean pendingRefresh;
    // Guards the one-time setup in initData, including the EventBus registration that onDestroy
    // undoes.
    private boolean                       dataInitialized   = false;

    // Guards findView so that view fields are looked up only once against the cached rootView.
    private boolean                       viewFound         = false;


    // The only shown way to supply the arguments that onCreate reads; without them getArguments()
    // is null and onCreate fails.
    public static BasePhoneHistoryListFragment newInstance(int phTab, int phType) {
        BasePhoneHistoryListFragment f = new BasePhoneHistoryListFragment();
        Bundle args = new Bundle();
        args.putInt(PH_TAB, phTab);
        args.putInt(PH_TYPE, phType);
        f.setArguments(args);
        return f;
    }

    // Restores tab and type from saved state first, because setPhTab may have changed phTab after
    // creation and the original arguments would be stale.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            phTab = savedInstanceState.getInt(PH_TAB);
            phType = savedInstanceState.getInt(PH_TYPE);
        } else {
            Bundle args = getArguments();
            phTab = args.getInt(PH_TAB);
            phType = args.getInt(PH_TYPE);
        }
    }

    // Saves the current tab and type, which may differ from the creation arguments after setPhTab.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(PH_TAB, phTab);
        outState.putInt(PH_TYPE, phType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with register in initData. Registration lives for the whole fragment, not just
        // the view.
        EventBusHelper.unregister(this);
    }

    // Inflates once and reuses the view; attachToRoot is false because the framework attaches the
    // returned view itself.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null)
            rootView = inflater.inflate(R.layout.fragment_phone_history_list, container, false);
        return rootView;
    }

    // Needs findView to have run first, since it uses listView, emptyView and loadingLayout; on
    // first run it loads the first page with cursor 0.
    @Override
    protected void initData() {
        // 确保所有的data field只初始化一次
        super.initData();
        if (!dataInitialized) {
            // Registered here rather than in onCreateView so that repeated view creation cannot
            // register the same subscriber twice.
            EventBusHelper.register(this);
            noDialedText = SleepApplication.getInstance().getResources().getString(R.string.str_no_dialedCall);
            noAnsweredText = SleepApplication.getInstance().getResources().getString(R.string.str_no_answeredCall);
            estimateLeftFormat = SleepApplication.getInstance().getResources().getString(R.string.str_ph_estimate_left_count);
            meDescription = getString(R.string.str_phonehistory_estimate_me_description);
            taDescription = getString(R.string.str_phonehistory_estimate_ta_description);
            blueTextColor = getResources().getColor(R.color.com_night_blue_text_color);
            whiteTextColor = getResources().getColor(R.color.com_night_white_two);

            api = (BalanceRequest) getVolleyFactory().create(1);
            items = new ArrayList<>();
            adapter = new PhoneHistoryAdapter(getActivity(), items, R.layout.item_list_phonehistory);
            listView.setAdapter(adapter);
            adapter.setItemClickListener(this);
            listView.setXListViewListener(this);
            // Load more starts disabled; applyInitResult enables it only after a full page
            // arrives.
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(true);
            // XListView shows emptyView when the adapter is empty; it starts INVISIBLE so it does
            // not flash before the first response.
            listView.setEmptyView(emptyView);
            emptyView.setText(getEmptyText(phTab, phType));
            emptyView.setVisibility(View.INVISIBLE);

            loadingLayout.setBackgroundColor(SleepApplication.getInstance().getResources()
                    .getColor(R.color.color_watch_normal));

            estimateLabels = buildEstimateLabels();

            // Hides the list behind the loading layout until handleHttpSuccess or onHttpFail calls
            // showContentLayout.
            showLoadingLayout("正在加载");
            loadPhoneHistory(lastCreatedAt, PAGE_NUM, BaseBiz.State.INIT);
        }
        dataInitialized = true;
    }

    // Fields are set from the first view only; because onCreateView returns the cached rootView,
    // later calls would find the same views anyway.
    @Override
    protected void findView(View view) {
        super.findView(view);
        if (!viewFound) {
            listContainer = (FrameLayout) view.findViewById(R.id.phDataListView_fl);
            listView = (XListView) view.findViewById(R.id.phDataListView);
            emptyView = (TextView) view.findViewById(R.id.noCallImg);
            loadingLayout = view.findViewById(R.id.loading_layout);
        }
        viewFound = true;
    }

    // Makes the empty view clickable so that tapping it retries the first page.
    @Override
    protected void setListener() {
        super.setListener();
        setOnClickListener(emptyView);
    }

    // A tap on the empty placeholder reloads as INIT with cursor 0, which also resets
    // lastCreatedAt and the load-more state when the answer arrives.
    @Override
    public void OnClicked(View v) {
        super.OnClicked(v);
        switch (v.getId()) {
        case R.id.noCallImg:
            showLoadingLayout("正在加载");
            loadPhoneHistory(0, PAGE_NUM, BaseBiz.State.INIT);
            break;
        default:
            break;
        }
    }

    // Does nothing when the tab is unchanged; items is null until initData has run, and in that
    // case only the field changes and the first load later uses the new tab.
    public void setPhTab(int phTab) {
        if (this.phTab != phTab) {
            this.phTab = phTab;
            if (items != null) {
                // Clearing before the reload keeps the previous tab's rows off screen, and any
                // late answer for the old tab is discarded in handleHttpSuccess by comparing page
                // with phTab.
                items.clear();
                emptyView.setText(getEmptyText(this.phTab, phType)); // 切换Tab时,更新Empty提示消息
                adapter.notifyDataSetChanged();
                showLoadingLayout("正在加载");
                lastCreatedAt = 0;
                loadPhoneHistory(lastCreatedAt, PAGE_NUM, BaseBiz.State.INIT);
            }
        }
    }

    // Sends request code 1 and records phTab, phType and the action in the RequestState, so the
    // callback can check the tab and pick the right result handler.
    protected void loadPhoneHistory(int time, int num, BaseBiz.State actionType) {
        RequestState rs = new RequestState(1);
        rs.page = phTab;
        rs.type = phType;
        rs.payload = actionType;

        // Reads the current user on every call; the second argument is true only when that user's
        // type is 0.
        api.getPhoneHistoryList(SleepApplication.getInstance().getCurrentUser().getAccount_id(), SleepApplication.getInstance()
                .getCurrentUser().getType() == 0, phTab, phType, time, num, actionType, this, rs);
    }

    /* 处理首次加载结果 */
    private void applyInitResult(int type, List<PhoneHistoryItem> phs) {
        // A null list leaves the existing rows untouched, while a non-null list replaces them all.
        if (phs != null) {
            items.clear();
            items.addAll(phs);
        }
        // Example: 20 rows returned means the cursor becomes the created_at of row index 19 and
        // pull-up is enabled; 7 rows means the cursor resets to 0 and pull-up is disabled.
        if (phs != null && phs.size() >= PAGE_NUM) { // 如果返回的数量达到默认的条目数,设置可load more
            lastCreatedAt = phs.get(PAGE_NUM - 1).getCreated_at();
            listView.setPullLoadEnable(true);
        } else {
            lastCreatedAt = 0;
            listView.setPullLoadEnable(false);
        }
        // An empty result is reported with the code 200, which showLoadError treats as
        // show-the-empty-text rather than as an error toast.
        if (items == null || items.size() == 0) {
            showLoadError(200, BaseBiz.State.INIT, type);
        }
        adapter.notifyDataSetChanged();
    }

    /* 处理更多加载结果 */
    private void appendLoadMoreResult(int type, List<PhoneHistoryItem> phs) {
        // Appends without clearing, so rows accumulate across pages for the same tab.
        if (phs != null)
            items.addAll(phs);

        if (phs != null && phs.size() >= PAGE_NUM) { // 如果返回的数量达到默认的条目数,设置可load more
            lastCreatedAt = phs.get(PAGE_NUM - 1).getCreated_at();
            listView.setPullLoadEnable(true);
        } else {
            // Unlike init and refresh, a short page leaves lastCreatedAt at its old value; it is
            // not used again because pull-up is now disabled and the next init or refresh resets
            // it.
            listView.setPullLoadEnable(false);
        }
        if (items == null || items.size() == 0) {
            showLoadError(200, BaseBiz.State.LOADMORE, type);
        }
        adapter.notifyDataSetChanged();
    }

    /* 处理刷新结果 */
    private void applyRefreshResult(int type, List<PhoneHistoryItem> phs) {
        // Same as the init handler apart from the state passed to showLoadError; a pull-down
        // refresh restarts paging from the first page.
        if (phs != null) {
            items.clear();
            items.addAll(phs);
        }
        if (phs != null && phs.size() >= PAGE_NUM) { // 如果返回的数量达到默认的条目数,设置可load more
            lastCreatedAt = phs.get(PAGE_NUM - 1).getCreated_at();
            listView.setPullLoadEnable(true);
        } else {
            lastCreatedAt = 0;
            listView.setPullLoadEnable(false);
        }
        if (items == null || items.size() == 0) {
            showLoadError(200, BaseBiz.State.REFRESH, type);
        }
        adapter.notifyDataSetChanged();
    }

    // Code 200 puts the tab-specific empty message into emptyView; any other code is turned into a
    // toast through ErrorHandler.
    public void showLoadError(int error, BaseBiz.State state, int type) {
        hideLoading();
        String displayText = "";
        boolean isShowTextInEmpty = false;
        // onHttpFail also routes through here, so a real failure code shows a toast and leaves the
        // current rows in place.
        switch (error) {
            case 200:
                isShowTextInEmpty = true;
                displayText = getEmptyText(phTab, type);
                break;
            default:
                displayText = ErrorHandler.getErrorMessage(error);
                break;
        }

        if (isShowTextInEmpty) {
            showEmptyText(displayText);
        } else {
            showToast(displayText);
        }
    }

    // 显示拨出或接听的未评价,已评价label
    private String getEmptyText(int phTab, int phType) {
        // A phType outside -1, 0 and 1 also gives an empty qualifier.
        String typeStr = "";
        switch (phType) {
        case PH_TYPE_UN_ESTIMATE:
            typeStr = "待评价的";
            break;
        case PH_TYPE_ESTIMATED:
            typeStr = "已评价的";
            break;
        case PH_TYPE_UNKNOW:
            typeStr = "";
            break;
        default:
            break;
        }

        // The phTab parameter is shadowed by the field here: the field picks the answered or
        // dialed template, and typeStr fills its format argument.
        return this.phTab == 1 ? String.format(noAnsweredText, typeStr) : String.format(noDialedText, typeStr);
    }

    // Refreshes the adapter as well so that XListView re-checks emptiness and shows the
    // placeholder.
    protected void showEmptyText(String emptyText) {
        emptyView.setText(emptyText);
        adapter.notifyDataSetChanged();
    }

    // Both pull indicators are stopped on every result whatever the state, so a load-more response
    // also ends any pending refresh animation.
    public void onPhoneHistoryLoaded(List<PhoneHistoryItem> phs, final int page, int type, BaseBiz.State state) {
        hideLoading();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtils.getCurrentDateTime());

        // Each state has its own handler; INIT and REFRESH replace the rows and LOADMORE appends
        // to them.
        switch (state) {
        case LOADMORE:
            appendLoadMoreResult(type, phs);
            break;
        case INIT:
            applyInitResult(type, phs);
            break;
        case REFRESH:
            applyRefreshResult(type, phs);
            break;
        default:
            break;
        }
    }

    // The adapter sends the clicked child view and its row object; the child id decides between
    // opening the profile, the block menu and the evaluation action.
    @Override
    public void onItemClick(View childView, Object object) {
        final PhoneHistoryItem item = (PhoneHistoryItem) object;
        switch (childView.getId()) {
        case R.id.phonehistory_item_ll:
            Analytics.onEvent(mActivity, "V100_phoneRecord__homePage_click");
            ActivityNavigator.openGalleryByAccountAndType(mActivity, item.getAccount_id(), item.getType(), false);
            break;
        case R.id.estimate_black_img:
            showBlockMenu(item);
            break;
        case R.id.ph_estimate_action_ll:
            onEstimateClick(item);
            break;
        default:
            break;
        }
    }

    // For an item not yet evaluated, this either shows a toast or opens the comment dialog; for an
    // evaluated item it fetches that evaluation with request code 2.
    protected void onEstimateClick(final PhoneHistoryItem item) {
        // The analytics event name depends on the tab: 0 uses the dial event and any other tab
        // uses the answer event.
        if (item.getIs_estimate() == 0) {
            // 未评价
            if (phTab == 0) {
                Analytics.onEvent(mActivity, "V100_phoneRecord_dial_noEvaluate_click");
            } else {
                Analytics.onEvent(mActivity, "V100_phoneRecord_answer_noEvaluate_click");
            }
            // When is_caller is 0, only a toast is shown and no dialog is built.
            if (item.getIs_caller() == 0) {
                showToast("对方尚未评价");
            } else {
                // 我可以去对他评价了
                View rootView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_comment_phonehistory, null);
                // Every view below comes from a freshly inflated layout, so a new dialog, adapter
                // and set of listeners is built on each click.
                final RatingBar ratingBar = (RatingBar) rootView.findViewById(R.id.phonehistory_comment_ratingbar);
                final EditText commentEt = (EditText) rootView.findViewById(R.id.phonehistory_comment_et);
                final TextView countText = (TextView) rootView.findViewById(R.id.phonehistory_comment_count);
                final ImageView closeIv = (ImageView) rootView.findViewById(R.id.common_left_iv);
                final TextView confirmTv = (TextView) rootView.findViewById(R.id.phonehistory_dialog_confirm_tv);
                GridView labelsGrid = (GridView) rootView.findViewById(R.id.labels_gv);

                TextView titleTv = (TextView) rootView.findViewById(R.id.common_title_tv);
                // Label cells are a quarter of the screen minus 20dp: on a 1080px screen at
                // density 3, (1080 - 60) / 4 = 255px.
                final int labelWidth = (ScreenUtils.getScreenWidth(mActivity) - (int) ScreenUtils.dip2px(mActivity, 20.0f)) / 4;

                titleTv.setText("评价");
                // The counter starts at the full 140 because the edit text is empty.
                countText.setText(Html.fromHtml(String.format(estimateLeftFormat, String.valueOf(140))));

                // Each label is wrapped as #label#; this same pattern is what the delete-key
                // listener recognises and removes as one unit.
                labelsGrid.setAdapter(new CommonListAdapter<String>(mActivity, estimateLabels,
                        R.layout.item_list_estimate_label) {
                    @Override
                    public void bindView(ViewHolder holder, final String itemValue, int positon) {
                        final TextView labelTv = (TextView) holder.findView(R.id.estimate_label_tv);
                        String labelString = "#" + itemValue + "#";
                        labelTv.setText(labelString);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) labelTv.getLayoutParams();
                        // Width grows with text length up to a full cell: "#治愈系#" has 5 chars, so
                        // 5/6 ≈ 0.83 and 255 × 0.83 gives 212px, while "#声音好听#" at 6 chars gets
                        // the full 255px.
                        float count = labelString.length() / 6.0f;
                        float level = count >= 1 ? 1 : count;
                        lp.width = (int) (labelWidth * level);
                        labelTv.setLayoutParams(lp);
                        labelTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Inserts the tapped label at the cursor: with text "abc", cursor
                                // 1 and label "#萌萌哒#", the result is "a#萌萌哒#bc" and the cursor
                                // moves to 1 + 5 = 6.
                                final String labelStr = ((TextView) v).getText().toString();
                                final String originStr = commentEt.getText().toString();
                                final int labelIndex = commentEt.getSelectionEnd();

                                StringBuilder newSB = new StringBuilder(originStr.substring(0, labelIndex));
                                newSB.append(labelStr);
                                // The tail is appended only when the cursor sits before the end;
                                // with the cursor at the end the label is simply added.
                                if (originStr.length() > 0 && originStr.length() > labelIndex) {
                                    newSB.append(originStr.substring(labelIndex, originStr.length()));
                                }

                                // setText fires the TextWatcher, which may already cut the text
                                // back to the limit before the selection is set below.
                                commentEt.setText(newSB.toString());

                                int newSelection = labelIndex + labelStr.length();
                                // 不得超过140字数限制
                                if (StringUtils.getSymbolCount(newSB.toString()) > 140) {
                                    // After an over-limit insert the cut has already happened, so
                                    // the cursor goes to the end of the shortened text and stays
                                    // inside its bounds.
                                    newSelection = commentEt.getText().toString().length();
                                }
                                commentEt.setSelection(newSelection);
                            }
                        });
                    }
                });

                // Assigned before the listeners are attached because the close and confirm
                // handlers read commentDialog when they run.
                commentDialog = MenuDialog.makeNewDialog(mActivity, rootView, new int[] { Gravity.TOP }, null);
                // Enforces the 140-symbol limit after every edit and updates the remaining-count
                // text.
                commentEt.addTextChangedListener(new TextWatcher() {
                    // Re-entry guard: the setText call below fires afterTextChanged again, and the
                    // nested call must not cut or count a second time.
                    private boolean isStoping = false;

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!isStoping) {
                            String currentText = s.toString();
                            int wordsCount = StringUtils.getSymbolCount(currentText);
                            // The length is measured with StringUtils.getSymbolCount, so the limit
                            // follows that helper's counting rather than String.length.
                            if (wordsCount > 140) {
                                String cutString = StringUtils.substringByCharCount(currentText, 0, 139);
                                // The flag is set only around setText, so the nested callback
                                // skips its work while the outer one still updates the counter
                                // from the cut text.
                                isStoping = true;
                                commentEt.setText(cutString);
                                isStoping = false;
                                commentEt.setSelection(commentEt.getText().length());
                            }
                            // Reads back from the widget rather than from s, so after a cut the
                            // counter reflects the shortened text.
                            String sendText = commentEt.getText().toString();
                            int length = StringUtils.getSymbolCount(sendText);
                            countText.setText(Html.fromHtml(String
                                    .format(estimateLeftFormat, String.valueOf(140 - length))));
                        }
                    }
                });
                // On a DEL key press, a whole #label# directly before the cursor is removed in one
                // step instead of one character.
                commentEt.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean result = false;
                        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                            String pretext = commentEt.getText().toString();
                            int selectionIndex = commentEt.getSelectionEnd();
                            String leftString = pretext.substring(0, selectionIndex);
                            // Needs at least three characters before the cursor, the shortest
                            // possible #x#.
                            if (leftString.length() > 2) {
                                // The cursor must follow a closing #, that # must not be the first
                                // one, and the two characters before the cursor must not be ##,
                                // which would mean an empty label.
                                int leftLastIndex = leftString.lastIndexOf("#");
                                int leftTwinIndex = leftString.lastIndexOf("##");
                                int leftFirstIndex = leftString.indexOf("#");

                                // 光标前是一个完整的#标签#时,整体删除
                                if (leftLastIndex == selectionIndex - 1 && leftFirstIndex != leftLastIndex
                                        && leftTwinIndex != selectionIndex - 2) {
                                    // Example: left text "好#治愈系#" gives the parts ["好", "治愈系"]
                                    // because split drops trailing empties, so the last part is
                                    // the candidate label.
                                    String[] leftArray = leftString.split("#");
                                    String lastSplit = leftArray[leftArray.length - 1];
                                    if (isEstimateLabel(lastSplit)) {
                                        // Removes the label and both # marks: with the cursor at 6
                                        // and a 3-char label, the new text is "好" plus the right
                                        // side and the cursor goes to 6 − 3 − 2 = 1.
                                        int newSelectionIndex = selectionIndex - lastSplit.length() - 2;
                                        StringBuilder newCommentBuilder = new StringBuilder(leftString.substring(0,
                                                leftString.length() - lastSplit.length() - 2));
                                        newCommentBuilder.append(pretext.substring(selectionIndex, pretext.length()));
                                        commentEt.setText(newCommentBuilder.toString());
                                        commentEt.setSelection(newSelectionIndex);
                                        // Returning true consumes the key so the default handler
                                        // does not also delete a character; for plain text it
                                        // stays false and normal deletion happens.
                                        result = true;
                                    }
                                }
                            }
                        }
                        // Text such as "#hello#" that is not in estimateLabels is deleted one
                        // character at a time.
                        return result;
                    }

                    // Exact, case-sensitive match against the label list.
                    private boolean isEstimateLabel(String text) {
                        boolean result = false;
                        for (String label : estimateLabels) {
                            if (label.equals(text)) {
                                result = true;
                                break;
                            }
                        }
                        return result;
                    }
                });
                // Closing cancels the dialog and drops the reference; no comment request is sent.
                closeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reference is cleared on close and on confirm, so no other code keeps
                        // hold of a dismissed comment dialog.
                        if (commentDialog != null && commentDialog.isShowing()) {
                            commentDialog.cancel();
                            commentDialog = null;
                        }
                    }
                });

                // Submits the comment and rating with request code 3; the item rides along in the
                // payload so onEstimateFinish can be called with it.
                confirmTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leading and trailing whitespace is trimmed before both the empty check
                        // and the length check, so a comment of only spaces is rejected.
                        String commentText = commentEt.getText().toString().trim();
                        if (commentText.length() == 0 || StringUtils.getSymbolCount(commentText) > 140) {
                            showToast("字数在140以内,且不能为空");
                        } else {
                            if (commentDialog != null && commentDialog.isShowing()) {
                                commentDialog.cancel();
                                commentDialog = null;
                            }
                            // 点击确认评价
                            float score = ratingBar.getRating();
                            // The dialog is cancelled before reading the rating, but the RatingBar
                            // is still referenced and keeps its value.
                            RequestState commentRequestState = new RequestState(3);
                            commentRequestState.payload = item;
                            // The second argument is false in this blocking progress shown until
                            // the response arrives.
                            showLoading("正在处理", false);

                            // The sender is the application's account id and the target is the
                            // item's account and session.
                            api.commentPhoneHistory(SleepApplication.getInstance().getAccountId(), item.getAccount_id(),
                                    item.getNickname(), commentText, score, item.getSession_id(),
                                    BasePhoneHistoryListFragment.this, commentRequestState);
                        }
                    }
                });

                // Full-screen layout is applied before show so the first frame already uses it.
                AppUtil.setDialogFullScreen(commentDialog);
                commentDialog.show();
            }
        } else {
            // 已评价
            if (phTab == 0) {
                Analytics.onEvent(mActivity, "V100_phoneRecord_dial_evaluated_click");
            } else {
                Analytics.onEvent(mActivity, "V100_phoneRecord_answer_evaluated_click");
            }
            // The nickname goes in as the payload because showEstimateView needs it for the dialog
            // title.
            RequestState request = new RequestState(2);
            request.payload = item.getNickname();
            api.getEstimateRecord(item.getSession_id(), item.getNickname(), this, request);
        }
    }

    // 评价标签
    private List<String> buildEstimateLabels() {
        // Fixed label set; its order is the order of the grid cells.
        List<String> labels = new ArrayList<>();
        labels.add("声音好听");
        labels.add("情感专家");
        labels.add("失眠杀手");
        labels.add("治愈系");
        labels.add("暖心主");
        labels.add("萌萌哒");
        return labels;
    }

    // Position 0 opens the blacklist confirmation and position 1 opens the report screen; both
    // close this menu first.
    private void showBlockMenu(final PhoneHistoryItem item) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, R.layout.item_list_textview, new String[] {
                "拉黑", "举报" });
        menuDialog = DialogHelper.createListDialog(mActivity, adapter, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                case 0:// 拉黑
                    dismissBlockMenu();
                    showBlockConfirm(item);
                    break;
                case 1:// 举报
                    dismissBlockMenu();
                    User reportUser = new User();
                    reportUser.setAccount_id(item.getAccount_id());
                    reportUser.setNickname(item.getNickname());
                    // Only the account id and nickname are copied into the User passed to the
                    // report screen.
                    ActivityNavigator.openReportUser((Activity) mActivity, reportUser, false);
                    break;
                default:
                    break;
                }
            }
        });
        // The new dialog is shown only if it was created and is not already showing.
        if (menuDialog != null && !menuDialog.isShowing()) {
            menuDialog.show();
        }
    }

    // Cancels only a showing menu; a dismissed or null dialog is left alone.
    private void dismissBlockMenu() {
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.cancel();
        }
    }

    // Asks for confirmation before sending request code 4; the nickname payload is used in the
    // result toast.
    protected void showBlockConfirm(final PhoneHistoryItem item) {
        confirmDialog = DialogHelper.createAlertDialog(mActivity, "提示", "是否把 " + item.getNickname() + " 加入黑名单",
                null, null, new DialogHelper.OnDialogClickListener() {

                    @Override
                    public void onComfirmClick(View v) {
                        // The dialog is cancelled before sending, and no loading indicator is
                        // shown for this request.
                        confirmDialog.cancel();
                        RequestState request = new RequestState(4);
                        request.payload = item.getNickname();
                        api.addToBlacklist(SleepApplication.getInstance().getAccountId(), item.getAccount_id(),
                                BasePhoneHistoryListFragment.this, request);
                    }

                    @Override
                    public void onCancelClick(View v) {
                        confirmDialog.cancel();
                    }
                });
        confirmDialog.show();
    }

    // On becoming visible with a refresh pending, shows the loading layout and reloads the first
    // page as REFRESH, then clears the flag.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        userVisible = isVisibleToUser;
        if (pendingRefresh && userVisible) {
            showLoadingLayout("正在加载");
            loadPhoneHistory(0, PAGE_NUM, BaseBiz.State.REFRESH);
            pendingRefresh = false;
        }
    }

    // Only marks a refresh while hidden; the visible instance has already reloaded itself in
    // onEstimateFinish.
    private void setPendingRefresh(boolean state) {
        if (!userVisible)
            pendingRefresh = state;
    }

    // Each success response is treated as a String and handed to handleHttpSuccess.
    @Override
    public void onHttpSuccess(Object result, RequestState state) {
        handleHttpSuccess((String) result, state);
    }

    // Dispatches on the request code set when the request was built; any other code is ignored.
    public void handleHttpSuccess(String response, RequestState state) {

        // The loading UI is hidden for every request code, including blacklist and evaluation
        // calls that never showed the loading layout.
        hideLoading();
        showContentLayout();

        switch (state.requestCode) {
        case 1:
            BaseBiz.State payloadState = (BaseBiz.State) state.payload;
            int page = state.page;
            int type = state.type;
            // A page response for a tab other than the current phTab is only logged and dropped,
            // so a slow answer cannot overwrite the rows of a newer tab.
            if (page == phTab) { // 比对一下state中的Tab,若与当前的Tab不一致,丢弃结果
                onPhoneHistoryLoaded(HttpRequestHelper.parseJson(response, PhoneHistoryList.class)
                        .getData(), page, type, payloadState);
            } else {
                LogUtils.debug(TAG, "HTTP_GET_PH_LIST result not matched phType=" + type + ",now mPhType=" + phType);
            }
            break;
        case 2:
            String name = (String) state.payload;
            // The response code and the item are both passed on; showEstimateView checks the code
            // and null data.
            PhoneHistoryList.EstimateData data = HttpRequestHelper.parseJson(response, PhoneHistoryList.EstimateData.class);
            showEstimateView(data.getCode(), data.getData(), name);
            break;
        case 3:
            PhoneHistoryItem ph = (PhoneHistoryItem) state.payload;
            // Only the response code is read; onEstimateFinish decides between reloading and an
            // error toast.
            int resultCode = HttpRequestHelper.getResponseCode(response);
            onEstimateFinish(resultCode, ph);
            break;
        case 4:
            // Success is counted only when the data field result equals "success"; a missing field
            // gives the failure toast.
            String addStatus = HttpRequestHelper.getDataField(response, "result", String.class);
            name = (String) state.payload;
            if ("success".equals(addStatus)) {
                showToast("把 " + name + " 拉入黑名单成功");
            } else {
                showToast("把 " + name + " 拉入黑名单失败");
            }
            break;
        default:
            break;
        }
    }

    // A code of 0 reloads this list from the first page and notifies other subscribers; any other
    // code becomes an error toast.
    public void onEstimateFinish(int resultCode, PhoneHistoryItem ph) {
        hideLoading();
        if (resultCode == 0) {
            showLoadingLayout("已经评价完成，正在重新加载");
            loadPhoneHistory(0, PAGE_NUM, BaseBiz.State.REFRESH);
            // Event 23 reaches onEventMainThread in every registered instance, and hidden ones
            // mark a pending refresh.
            EventMessage message = new EventMessage(23);
            EventBusHelper.post(message);
        } else {
            LogUtils.debug(TAG, "handleEstimateFinish resultCode=" + resultCode);
            ErrorHandler.showErrorToast(resultCode);
        }
    }

    // Builds the read-only dialog only when none is open, so a second response that arrives while
    // one is showing is ignored.
    public void showEstimateView(int resultCode, PhoneHistoryList.EstimateData.EstimateItem data, String name) {
        hideLoading();
        if (resultCode == 0 && data != null) {
            // A failed code or null data shows a generic failure toast instead of a dialog.
            if (viewCommentDialog == null) {
                View rootView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_comment_phonehistory_onlyview,
                        null);
                RatingBar ratingBar = (RatingBar) rootView.findViewById(R.id.phonehistory_comment_ratingbar);
                TextView commentText = (TextView) rootView.findViewById(R.id.phonehistory_comment_et);
                TextView titleBeforeTv = (TextView) rootView.findViewById(R.id.phonehistory_comment_title_before_tv);
                TextView titleAfterTv = (TextView) rootView.findViewById(R.id.phonehistory_comment_title_after_tv);
                CircleImageView faceImg = (CircleImageView) rootView.findViewById(R.id.phonehistory_comment_face_img);

                ratingBar.setRating(data.getEstimate());
                String description = data.getDescription();
                commentText.setMovementMethod(new ScrollingMovementMethod());

                ImageView closeIv = (ImageView) rootView.findViewById(R.id.common_left_iv);
                TextView titleTv = (TextView) rootView.findViewById(R.id.common_title_tv);

                titleTv.setText("查看评价");

                closeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewCommentDialog != null && viewCommentDialog.isShowing()) {
                            viewCommentDialog.cancel();
                        }
                    }
                });

                // Tab 1 puts the nickname first and uses the current user's avatar; other tabs put
                // the description first and use the avatar URL from the response.
                if (phTab == 1) {
                    // 接听
                    titleBeforeTv.setText(name);
                    titleBeforeTv.setTextColor(blueTextColor);
                    titleAfterTv.setText(meDescription);
                    titleAfterTv.setTextColor(whiteTextColor);

                    ImageLoader
                            .getInstance()
                            .displayImage(
                                    SleepApplication.getInstance().getCurrentUser().getLogo_thumb_image_addr(),
                                    faceImg, DisplayImageOptionsHolder.getDefaultAvatarOptions());
                } else {
                    // 拨打
                    titleBeforeTv.setText(taDescription);
                    titleBeforeTv.setTextColor(whiteTextColor);
                    titleAfterTv.setText(name);
                    titleAfterTv.setTextColor(blueTextColor);

                    ImageLoader.getInstance().displayImage(data.getLogo_thumb_image_addr(), faceImg,
                            DisplayImageOptionsHolder.getDefaultAvatarOptions());
                }
                commentText.setText(description);

                // The dialog is assigned after the view is fully filled; the close button reaches
                // it through the field.
                viewCommentDialog = MenuDialog.makeNewDialog(mActivity, rootView, new int[] { Gravity.TOP }, null);
                // Clearing the field on cancel, whether by back or the close icon, allows the next
                // request to build a new dialog.
                viewCommentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        viewCommentDialog = null;
                    }
                });
                AppUtil.setDialogFullScreen(viewCommentDialog);
                viewCommentDialog.show();
            }
        } else {
            showToast("获取数据失败");
        }
    }

    // Hides loading and shows content for every request code, then reports the failure in a way
    // chosen by the code.
    @Override
    public void onHttpFail(int errorCode, String errorInfo, RequestState state) {
        hideLoading();
        showContentLayout();

        switch (state.requestCode) {
        // Both pull indicators are stopped and the error goes through showLoadError; if errorCode
        // is 200 it shows the empty text instead of a toast.
        case 1:
            Analytics.onEvent(mActivity, "V100_phoneRecord__obtainRecordFail_click");
            listView.stopRefresh();
            listView.stopLoadMore();
            showLoadError(errorCode, (BaseBiz.State) state.payload, state.type);
            adapter.notifyDataSetChanged();
            break;
        case 2:
            ErrorHandler.showErrorToast(errorCode);
            break;
        case 3:
            ErrorHandler.showErrorToast(errorCode);
            break;
        case 4:
            // Only error 10009 gets the custom message; ErrorHandler handles other codes itself.
            Map<Integer, String> errorMap = new HashMap<>();
            errorMap.put(10009, "已经达到最大黑名单数量，整理一下黑名单重试");
            ErrorHandler.handle(errorCode, errorMap);
            break;
        default:
            break;
        }
    }

    // Null checks let this run before findView has set the fields.
    private void showLoadingLayout(String label) {
        if (loadingLayout != null) {
            TextView loadingTv = (TextView) loadingLayout.findViewById(R.id.loading_show_text_one);
            loadingTv.setText(label);
            loadingLayout.setVisibility(View.VISIBLE);
        }

        if (listContainer != null) {
            // INVISIBLE keeps the list's layout space, so switching back does not shift the
            // screen.
            listContainer.setVisibility(View.INVISIBLE);
        }
    }

    // Reverses showLoadingLayout and has the same null checks.
    private void showContentLayout() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.INVISIBLE);
        }
        if (listContainer != null) {
            listContainer.setVisibility(View.VISIBLE);
        }
    }

    // Pull-down always restarts from cursor 0 as REFRESH, replacing the rows.
    @Override
    public void onRefresh() {
        loadPhoneHistory(0, PAGE_NUM, BaseBiz.State.REFRESH);
    }

    // Continues from the cursor saved by the last full page; the XListView only offers this when a
    // full page enabled pull-up.
    @Override
    public void onLoadMore() {
        loadPhoneHistory(lastCreatedAt, PAGE_NUM, BaseBiz.State.LOADMORE);
    }

    // Runs for every EventMessage posted while registered, which lasts from initData until
    // onDestroy.
    @Subscribe
    public void onEventMainThread(final EventMessage message) {
        int type = message.type;
        switch (type) {
        case 23:
            // Only deferred while hidden; the flag is consumed by the next
            // setUserVisibleHint(true).
            setPendingRefresh(true);
            break;
        default:
            break;
        }
    }

}

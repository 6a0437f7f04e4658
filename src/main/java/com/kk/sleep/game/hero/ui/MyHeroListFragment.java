/*
 * Shows the signed-in user's own hero game rooms in a paged XListView, with a win-rate line,
 * create-room and square buttons, and a dialog for adding red beans to a room. initData builds the
 * request objects and adapter, then asks for page 0; every reply comes back through onHttpSuccess
 * or onHttpFail and is routed by its RequestState code. First-page replies replace the adapter
 * list, load-more replies append to it, and add-bean or cancel replies swap the matching room in
 * place. pageIndex is shared by all list requests: it is reset to 0 before each first-page request
 * and advanced only when a full page arrives. initData and setListener use the view fields, so
 * they depend on initViews having run first.
 */
package com.kk.sleep.game.hero.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.multiimage.ui.ImageUtils;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.game.hero.adapter.HeroRoomAdapter;
import com.kk.sleep.game.hero.bean.HeroRoomInfo;
import com.kk.sleep.game.hero.view.HeroDialogHelper;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.StudyRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.XListView;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的战斗列表
 */
public class MyHeroListFragment extends ShowLoadingTitleBarFragment implements HeroRoomAdapter.OnHeroActionListener, HttpRequestHelper.ResultCallback, XListView.XListViewListener {

    /**
     * Each list or fill request carries one of these codes in its RequestState, and handleResponse
     * and onHttpFail branch on it; both the cancel and the add-bean requests use
     * REQUEST_CODE_CANCEL_BATTLE.
     */
    private static final int REQUEST_CODE_LOAD_FIRST_PAGE = 1;
    private static final int REQUEST_CODE_LOAD_MORE = 2;
    private static final int REQUEST_CODE_CANCEL_BATTLE = 65539;

    private RequestFactory httpFactory;
    private StudyRequests heroRequest;

    /**
     * Page number sent with the next list request; onLoadMore sends it unchanged, so it must
     * already point past the last page received.
     */
    private int pageIndex = 0;
    /**
     * A reply with fewer rooms than this is taken as the last page and turns pull-to-load off.
     */
    private int pageSize = 20;

    private TextView createRoomButton;
    private TextView enterSquareButton;

    private XListView roomListView;
    private HeroRoomAdapter roomAdapter;

    private View onlineTipLayout;
    private TextView tipTextView;
    private View loadingLayout;

    private TextView winRateText;
    /**
     * Holds the last win_times value read by updateWinRate.
     */
    private int winTimes;

    /**
     * Replaced by each call to showAddBeansDialog; the dialog callbacks cancel whichever dialog is
     * stored here when they run.
     */
    private MenuDialog inputDialog;
    /**
     * Created on the first showNoMoneyDialog call and reused afterwards.
     */
    MenuDialog noMoneyDialog;
    /**
     * Bean amount sent by fillHeroGame; seeded from the room owner's filling_val for a partner,
     * then overwritten by the spinner selection in showAddBeansDialog.
     */
    private int redBeanNum;

    private ImageView tipImageView;

    public static Fragment newInstance() {
        return new MyHeroListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the layout's own root layout_* attributes are not applied against the
        // container.
        View view = inflater.inflate(R.layout.fragment_my_hero_list, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration here is paired with unregister in onDetach, so events stop once the
        // fragment leaves its activity.
        EventBusHelper.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Subscribe
    public void onEventMainThread(EventMessage event) {
        // Types 7 and 82 both reload the first page without the loading layout; type 80 writes
        // event.arg1 straight into the win-rate text.
        switch (event.type) {
            case 7:
                onRefresh();
                break;

            case 82:
                onRefresh();
                break;

            case 80:
                winRateText.setText("我的胜率: " + event.arg1 + "% ");
                break;

            default:
                break;
        }
    }

    @Override
    protected void initData() {
        httpFactory = new RequestFactory(this);
        // The cast assumes the factory returns a StudyRequests for this argument.
        heroRequest = (StudyRequests) httpFactory.create(15);
        roomAdapter = new HeroRoomAdapter(mActivity, new ArrayList<HeroRoomInfo>());
        roomListView.setAdapter(roomAdapter);

        // Guests are logged out instead of fetching, so the list stays empty.
        if (SleepApplication.getInstance().isGuest()) {
            ActivityNavigator.logout(mActivity, false);
        } else {
            // 拉去房间列表
            heroRequest.getHeroMineList(pageIndex, pageSize, this, new RequestState(REQUEST_CODE_LOAD_FIRST_PAGE));
        }
    }

    /**
     * The loading layout, room list and tip layout are toggled as a set by these helpers; this one
     * leaves only the list visible.
     */
    private void showRoomList() {
        loadingLayout.setVisibility(View.GONE);
        roomListView.setVisibility(View.VISIBLE);
        onlineTipLayout.setVisibility(View.GONE);
    }

    private void hideTip() {
        // Only the loading layout is hidden; list and tip visibility are left as they were.
        loadingLayout.setVisibility(View.GONE);
    }

    private void showTip(String tip) {
        loadingLayout.setVisibility(View.GONE);
        roomListView.setVisibility(View.GONE);
        onlineTipLayout.setVisibility(View.VISIBLE);
        tipTextView.setText(tip);
        tipImageView.setImageResource(R.drawable.err);
    }

    private void showEmptyTip() {
        loadingLayout.setVisibility(View.GONE);
        roomListView.setVisibility(View.GONE);
        onlineTipLayout.setVisibility(View.VISIBLE);
        // The empty state uses its own text and icon, unlike the error tip from showTip.
        tipTextView.setText(R.string.tip_layout_hero_game_list_empty);
        tipImageView.setImageResource(R.drawable.hero_game_list_empty_icon);
    }

    private void reloadFirstPage() {
        // Shows the loading layout while waiting, unlike onRefresh, which relies on the list's own
        // refresh header.
        pageIndex = 0;
        loadingLayout.setVisibility(View.VISIBLE);
        onlineTipLayout.setVisibility(View.GONE);
        heroRequest.getHeroMineList(pageIndex, pageSize, this, new RequestState(REQUEST_CODE_LOAD_FIRST_PAGE));
    }

    private void initViews(View view) {
        createRoomButton = (TextView) view.findViewById(R.id.create_room);
        enterSquareButton = (TextView) view.findViewById(R.id.enter_squar);

        roomListView = (XListView) view.findViewById(R.id.lv_hero_list);

        onlineTipLayout = view.findViewById(R.id.online_tip_layout);
        tipTextView = (TextView) view.findViewById(R.id.tip_textview);
        loadingLayout = view.findViewById(R.id.loading_layout);

        winRateText = (TextView) view.findViewById(R.id.my_win_rate);
        tipImageView = (ImageView) view.findViewById(R.id.tip_imageview);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The ids of these views are handled in OnClickSingle below.
        setOnClickListenerSingle(createRoomButton);
        setOnClickListenerSingle(enterSquareButton);
        setOnClickListenerSingle(onlineTipLayout);

        roomListView.setXListViewListener(this);
        roomAdapter.setActionListener(this);

        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // XListView positions include header views. Subtract them so the index lines up
                // with the adapter list. With one header, position 3 maps to room 2. The range
                // check ignores taps on the header and past the last room, such as the footer.
                position = position - roomListView.getHeaderViewsCount();
                ArrayList<HeroRoomInfo> infos = roomAdapter.getHeroRooms();
                if (position >= 0 && position < infos.size()){
                    HeroRoomInfo roomInfo = infos.get(position);
                    enterRoomDetail(roomInfo);
                }
            }
        });
    }

    @Override
    public void OnClickSingle(View view) {
        super.OnClickSingle(view);
        switch (view.getId()) {
            case R.id.enter_squar:
                ActivityNavigator.openSquare(mActivity, false);
                break;

            case R.id.online_tip_layout:
                // Tapping the error or empty tip retries the first page.
                reloadFirstPage();
                break;

            case R.id.history_rec:
                Intent intent = new Intent(mActivity, HeroGameHistoryActivity.class);
                mActivity.startActivity(intent);
                break;

            case R.id.create_room:
                Analytics.onEvent(mActivity, "V280_herohomepage_clickbuildroom");
                // onActivityResult below reloads the first page when request code 99 comes back
                // with result 101 or 102.
                ActivityNavigator.openHeroRoomCreate(this, mActivity, null, 0, 99, 3);
                break;

            default:
                break;
        }
    }

    /**
     * 下拉房间列表
     */
    private void setRoomList(List<HeroRoomInfo> heroRooms) {
        // With pageSize 20, a page of 20 rooms turns pull-to-load on and moves pageIndex from 0 to
        // 1; a page of 7 turns it off and leaves pageIndex at 0, so no further page is requested.
        if (heroRooms.size() > 0) {
            if (heroRooms.size() < pageSize) {
                // 设置foot不显示
                roomListView.setPullLoadEnable(false);
            } else {
                // 回复foot默认设置
                roomListView.setPullLoadEnable(true);
                pageIndex++;
            }
            roomAdapter.replaceHeroRooms(heroRooms);
            showRoomList();
        } else {
            showEmptyTip();
            // Replacing with the empty list drops rooms still shown from an earlier load.
            roomAdapter.replaceHeroRooms(heroRooms);
        }
    }

    /**
     * 上拉加载更多
     */
    private void appendRoomList(List<HeroRoomInfo> heroRooms) {
        // Same page-size rule as setRoomList, but rooms are appended; an empty page only turns
        // pull-to-load off and the current list stays visible.
        if (heroRooms.size() > 0) {
            if (heroRooms.size() < pageSize) {
                // 设置foot不显示
                roomListView.setPullLoadEnable(false);
            } else {
                // 回复foot默认设置
                roomListView.setPullLoadEnable(true);
                pageIndex++;
            }
            roomAdapter.appendHeroRooms(heroRooms);
        } else {
            roomListView.setPullLoadEnable(false);
        }
        showRoomList();
    }

    public void handleResponse(String response, RequestState requestState) {
        // Clears the loading layout shown by reloadFirstPage before any branch updates the other
        // views.
        hideTip();
        switch (requestState.requestCode) {
            case REQUEST_CODE_LOAD_FIRST_PAGE:
                roomListView.stopRefresh();
                // Stamps the pull header with the time of this successful reply.
                roomListView.setRefreshTime(TimeUtils.getCurrentDateTime());
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    int code = jsonObject.optInt("code");
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONObject myInfo = data != null ? data.optJSONObject("my_info") : null;
                    // A nonzero code shows the error tip only when nothing is listed yet;
                    // otherwise the rooms already loaded stay on screen.
                    if (code == 0) {
                        updateWinRate(myInfo);
                        JSONArray array = data.optJSONArray("object");
                        LogUtils.debug("hero", "array.toString  " + array.toString());
                        // The TypeToken carries the generic list type so the parser builds
                        // HeroRoomInfo elements rather than plain maps.
                        List<HeroRoomInfo> infos = (ArrayList<HeroRoomInfo>) HttpRequestHelper.parseJson(array.toString(), new TypeToken<ArrayList<HeroRoomInfo>>() {
                        }.getType());
                        setRoomList(infos);
                    } else if (roomAdapter.getHeroRooms().size() == 0) {
                        showTip("服务器开小差，请稍后再试");

                    } else {
                        showRoomList();
                    }
                    roomListView.stopRefresh();
                } catch (JSONException e) {
                    // Unparseable JSON shows the tip on an empty list, or the error for code 500
                    // over an existing list.
                    if (roomAdapter.getHeroRooms().size() == 0) {
                        showTip("服务器开小差，请稍后再试");

                    } else {
                        ErrorHandler.showErrorCode(500);
                    }
                    e.printStackTrace();
                }
                break;

            case REQUEST_CODE_LOAD_MORE:
                // Ends the footer's loading state before the page is parsed, whatever the outcome.
                roomListView.stopLoadMore();
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    int code = jsonObject.optInt("code");
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONObject myInfo = data != null ? data.optJSONObject("my_info") : null;
                    if (code == 0) {
                        updateWinRate(myInfo);
                        JSONArray array = data.optJSONArray("object");
                        LogUtils.debug("hero", "array.toString  " + array.toString());
                        List<HeroRoomInfo> infos = (ArrayList<HeroRoomInfo>) HttpRequestHelper.parseJson(array.toString(), new TypeToken<ArrayList<HeroRoomInfo>>() {
                        }.getType());
                        appendRoomList(infos);
                    } else {
                        ErrorHandler.showErrorCode(500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorHandler.showErrorCode(500);
                }
                break;

            case REQUEST_CODE_CANCEL_BATTLE:
                // Dismisses the loading dialog opened by onCancelClick or the add-bean submit.
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");

                        int balance = data.optInt("red_bean_balance");
                        // Negative balances are not written to the application.
                        if (balance >= 0) {
                            SleepApplication.getInstance().updateRedBeanBalance(String.valueOf(balance));
                        }

                        // The reply's data object is parsed as one room, which replaces the listed
                        // room with the same game_key at the same index, so the list keeps its
                        // length and order.
                        HeroRoomInfo roomInfo = (HeroRoomInfo) HttpRequestHelper.parseJson(data.toString(), new TypeToken<HeroRoomInfo>() {
                        }.getType());
                        if (roomInfo != null) {
                            ArrayList<HeroRoomInfo> roomInfos = roomAdapter.getHeroRooms();
                            int size = roomInfos.size();
                            for (int i = 0; i < size; i++) {
                                HeroRoomInfo info = roomInfos.get(i);
                                if (info.game_key == roomInfo.game_key) {
                                    roomInfos.remove(i);
                                    roomInfos.add(i, roomInfo);
                                }
                            }
                            roomAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpFail(int httpStatusCode, String response, RequestState requestState) {
        // Dismisses a pending loading dialog for every request code, including list requests that
        // never opened one.
        hideLoading();
        hideTip();
        switch (requestState.requestCode) {
            case REQUEST_CODE_LOAD_FIRST_PAGE:
                hideTip();
                roomListView.stopRefresh();
                roomListView.stopLoadMore();
                // On an empty list the HTTP error text becomes the tip, which can be tapped to
                // retry; otherwise the error is shown over the rooms already listed.
                if (roomAdapter.getHeroRooms().size() == 0) {
                    showTip(ErrorHandler.getHttpErrorMessage(httpStatusCode, response));
                } else {
                    ErrorHandler.showHttpError(httpStatusCode, response);
                    showRoomList();
                }
                break;

            case REQUEST_CODE_LOAD_MORE:
                roomListView.stopRefresh();
                roomListView.stopLoadMore();
                ErrorHandler.showHttpError(httpStatusCode, response);
                hideTip();
                break;

            case REQUEST_CODE_CANCEL_BATTLE:
                // This status code opens the no-money dialog in place of the generic HTTP error.
                if (httpStatusCode == 10064) {
                    showNoMoneyDialog();
                } else {
                    ErrorHandler.showHttpError(httpStatusCode, response);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onHttpSuccess(Object object, RequestState requestState) {
        // The success payload is assumed to be the raw response string.
        handleResponse((String) object, requestState);
    }

    @Override
    public void onRefresh() {
        // Called for pull-down and for event types 7 and 82; resetting pageIndex makes the reply
        // replace the list through setRoomList.
        pageIndex = 0;
        heroRequest.getHeroMineList(pageIndex, pageSize, this, new RequestState(REQUEST_CODE_LOAD_FIRST_PAGE));
    }

    @Override
    public void onLoadMore() {
        // Uses the pageIndex already advanced by setRoomList or appendRoomList.
        heroRequest.getHeroMineList(pageIndex, pageSize, this, new RequestState(REQUEST_CODE_LOAD_MORE));
    }

    @Override
    public void onAddValueClick(HeroRoomInfo heroRoomInfo) {
        // Runs first so that, when the user is the partner, redBeanNum already holds the owner's
        // stake before the dialog is built.
        updateFillingVal(heroRoomInfo);
        // The owner's dialog is tagged page 1 and the partner's page 2; a user who is neither gets
        // no dialog.
        if (heroRoomInfo.master_info.account_id == SleepApplication.getInstance().getAccountId()) {
            showAddBeansDialog(heroRoomInfo, 1);
        } else if (heroRoomInfo.parter_info.account_id == SleepApplication.getInstance().getAccountId()) {
            showAddBeansDialog(heroRoomInfo, 2);
        }
    }

    @Override
    public void onCancelClick(HeroRoomInfo heroRoomInfo) {
        showLoading("加载中...", false);
        RequestState state = new RequestState(REQUEST_CODE_CANCEL_BATTLE);
        state.page = 1;
        // Cancel sends fillHeroGame with an amount of 0 and page 1, and its reply goes through the
        // same branch as adding beans.
        heroRequest.fillHeroGame(heroRoomInfo.game_key, 0, this, state);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both result codes reload page 0, and only while the network is available; otherwise the
        // list is left unchanged.
        if (requestCode == 99) {
            if (resultCode == 101) {
                //加载列表
                if (ImageUtils.isNetworkAvailable(mActivity)) {
                    pageIndex = 0;
                    heroRequest.getHeroMineList(pageIndex, pageSize, this, new RequestState(REQUEST_CODE_LOAD_FIRST_PAGE));
                }
            } else if (resultCode == 102) {
                if (ImageUtils.isNetworkAvailable(mActivity)) {
                    pageIndex = 0;
                    heroRequest.getHeroMineList(pageIndex, pageSize, this, new RequestState(REQUEST_CODE_LOAD_FIRST_PAGE));
                }
            }
        }
    }

    /**
     * 进入详情页
     */
    public void enterRoomDetail(HeroRoomInfo heroRoomInfo) {
        // Opens the same screen as create-room, passing the room and the fragment.
        Analytics.onEvent(mActivity, "V280_myhistorypage_clickenterdetailroom");
        ActivityNavigator.openHeroRoomCreate(this, mActivity, heroRoomInfo, 1, 0, 1);
    }

    private void updateFillingVal(HeroRoomInfo info) {
        // Changes redBeanNum only when the current user is the partner and the owner's filling_val
        // is positive; otherwise the last amount is kept.
        if (info != null &&
                info.parter_info != null &&
                SleepApplication.getInstance().getAccountId() == info.parter_info.account_id &&
                info.master_info != null &&
                info.master_info.filling_val > 0) {
            redBeanNum = info.master_info.filling_val;
        }
    }

    /**
     * page is copied into the RequestState of the fill request when the user confirms.
     */
    private void showAddBeansDialog(final HeroRoomInfo room, final int page) {
        Analytics.onEvent(mActivity, "V280_myhistorypage_clickaddbeansbutton");
        HeroDialogHelper.ButtonCallback callback = new HeroDialogHelper.ButtonCallback() {
            @Override
            public void onSubmit(View v) {
                if (inputDialog != null) {
                    // The dialog is dismissed before the request is sent, so a failure shows only
                    // the loading or error UI.
                    inputDialog.cancel();
                }
                Analytics.onEvent(mActivity, "V280_myhistorypage_clickaddbeansbutton_clickconfirm");
                // Guests are logged out here rather than sending the fill request.
                if (SleepApplication.getInstance().isGuest()) {
                    ActivityNavigator.logout(mActivity, false);
                } else {
                    showLoading("加注中...", false);
                    RequestState state = new RequestState(REQUEST_CODE_CANCEL_BATTLE);
                    state.page = page;
                    heroRequest.fillHeroGame(room.game_key, redBeanNum, MyHeroListFragment.this, state);
                }
            }

            @Override
            public void onCancel(View v) {
                if (inputDialog != null) {
                    inputDialog.cancel();
                }
                Analytics.onEvent(mActivity, "V280_myhistorypage_clickaddbeansbutton_clickcancel");
            }
        };

        View view = LayoutInflater.from(mActivity).inflate(R.layout.input_red_bean_dialog_view, null);

        final Spinner actRegionSpinner = (Spinner) view.findViewById(R.id.spinner_input_red_bean_num);
        String[] allRegions = mActivity.getResources().getStringArray(R.array.hero_add_battle_value_red_bean_array);
        // A partner is offered only the owner's amount, as a single entry.
        if (room.parter_info != null && room.parter_info.account_id == SleepApplication.getInstance().getAccountId()) {
            allRegions = new String[]{String.valueOf(redBeanNum)};
        }
        final ArrayList<String> nList = new ArrayList<>();
        int selectPosition = 0;
        for (int i = 0; i < allRegions.length; i++) {
            nList.add(allRegions[i]);
            // Takes the number before the marker text: an entry such as "10哄豆" gives 10, and the
            // partner's single entry "50" has no marker, so the whole string gives 50.
            int bean = Integer.valueOf(allRegions[i].split("哄豆")[0]);
            // 与历史默认值比较
            if (redBeanNum == bean) {
                // The last entry equal to the current amount wins; with no match the first entry
                // stays selected.
                selectPosition = i;
            }
        }

        ArrayAdapter<String> spinneradapter = new ArrayAdapter<>(mActivity, R.layout.item_list_spiner_red_bean, R.id.text1, nList);
        spinneradapter.setDropDownViewResource(R.layout.item_list_spiner_red_bean_check);
        actRegionSpinner.setAdapter(spinneradapter);
        actRegionSpinner.setSelection(selectPosition, true);
        // Syncs redBeanNum to the preselected entry, so if the old amount of 30 matched nothing,
        // the first entry's amount is what gets sent.
        redBeanNum = Integer.valueOf(nList.get(selectPosition).split("哄豆")[0]);

        TextView redBeanCount = (TextView) view.findViewById(R.id.red_bean_count);
        redBeanCount.setText("哄豆余额:" + SleepApplication.getInstance().getCurrentUser().getRed_bean_balance());
        actRegionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Keeps redBeanNum in step with every later spinner choice.
                redBeanNum = Integer.valueOf(nList.get(arg2).split("哄豆")[0]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        // The callback reads inputDialog when tapped, so assigning it here, after the callback was
        // built, is enough.
        inputDialog = HeroDialogHelper.createSimpleDialog(mActivity, view, "加战斗力", null, null, callback);
        DialogHelper.setButtonTexts(inputDialog, "确定", "取消");
        inputDialog.show();
    }

    private void showNoMoneyDialog() {
        Analytics.onEvent(mActivity, "V280_myhistorypage_clickaddbeansbutton_clickconfirm_nomoney");
        // The listener and dialog are built once and reused on later calls.
        if (noMoneyDialog == null) {
            DialogHelper.OnDialogClickListener listener = new DialogHelper.OnDialogClickListener() {
                @Override
                public void onComfirmClick(View v) {
                    Analytics.onEvent(mActivity, "V110_sendmoney__clickfillinmoney_notenoughmoney_clickrecharge");
                    // The stored dialog is cancelled before opening the exchange screen.
                    if (noMoneyDialog != null) {
                        noMoneyDialog.cancel();
                    }
                    ActivityNavigator.openSleepBeanExchange(mActivity, false);
                }

                @Override
                public void onCancelClick(View v) {
                    if (noMoneyDialog != null) {
                        noMoneyDialog.cancel();
                    }
                }
            };
            noMoneyDialog = DialogHelper.createAlertDialog(mActivity, "提示", "您的哄豆余额不足，请尽快兑换哟~", null, null, listener);
            DialogHelper.setButtonTexts(noMoneyDialog, "马上兑换", "残忍拒绝");
        }
        noMoneyDialog.show();
    }

    /**
     * 显示胜率
     */
    private void updateWinRate(JSONObject myInfo) {
        // A null my_info leaves the text unchanged; guests or a negative win_times hide it, and
        // any other value is shown as win_times followed by a percent sign.
        if (myInfo != null) {
            int winTime = myInfo.optInt("win_times");
            winTimes = winTime;
            int loseTime = myInfo.optInt("lose_times");
            int drawTime = myInfo.optInt("draw_times");
            if (SleepApplication.getInstance().isGuest()) {
                winRateText.setText("");
                winRateText.setVisibility(View.GONE);
            } else if (winTime < 0) {
                winRateText.setText("");
                winRateText.setVisibility(View.GONE);
            } else {
                winRateText.setText("我的胜率: " + winTime + "% ");
                winRateText.setVisibility(View.VISIBLE);
            }
        }
    }
}

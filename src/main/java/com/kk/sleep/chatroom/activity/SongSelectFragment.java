/*
 * Shows an anchor's accompaniment list with paging plus a keyword search, and acts on an entry
 * when its button is clicked. The anchor adds search hits and deletes list entries through the
 * room API; other users open an order dialog priced at SongOrder.min_price. List traffic goes
 * through roomDataApi with request codes 1 (first page), 2 (add), 3 (delete) and 4 (next page),
 * all answered in handleResponse or onHttpFail, while search goes through AccompanimentModel
 * callbacks. Which adapter is attached to the list view decides whether load-more pages the search
 * or the list, and updateList switches back to the cached list.
 */
package com.kk.sleep.chatroom.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetec.OKHttpResult;
import com.lanbetec.accompaniment.entity.AccompanimentInfo;
import com.lanbetec.accompaniment.model.AccompanimentCallback;
import com.lanbetec.accompaniment.model.AccompanimentModel;
import com.google.gson.reflect.TypeToken;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.multiimage.ui.ImageUtils;
import com.kk.sleep.chatroom.adapter.AccompanimentAdapter;
import com.kk.sleep.chatroom.adapter.SongOrderAdapter2;
import com.kk.sleep.chatroom.danmaku.CenterImageSpan;
import com.kk.sleep.chatroom.danmaku.RoomEnterGuard;
import com.kk.sleep.createlive.view.ExceptionLayout;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.chatroom.SongOrder;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.view.XListView;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SongSelectFragment extends Fragment implements HttpRequestHelper.ResultCallback, XListView.XListViewListener {

    private View rootView;
    private int roomId;
    private ExceptionLayout exceptionLayout;
    private XListView listView;
    private SongOrderAdapter2 accompanimentAdapter;
    private AccompanimentModel model;
    private boolean isAnchor;

    /**
     * Null until the first list response arrives, which updateList shows as loading; afterwards
     * the list that the add, delete and paging branches edit.
     */
    private List<SongOrder> songs;
    private int anchorUserId;
    private Dialog loadingDialog;
    /**
     * Index of the last list page loaded; 0 after the first load and raised by each code 4
     * response.
     */
    private int page;
    private TextView hintView;
    private TextView minPriceView;
    private SpannableStringBuilder priceHint;

    /* search */
    private int searchPage;
    private boolean searching;
    /**
     * Set only when a search succeeds, so load-more keeps paging the last keyword that returned a
     * successful result.
     */
    private String keyword;
    private AccompanimentAdapter searchAdapter;

    @Override
    public void onHttpSuccess(Object object, RequestState requestState) {
        handleResponse((String) object, requestState);
    }

    public static SongSelectFragment newInstance(boolean isAnchor, int anchorUserId, int roomId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAnchor", isAnchor);
        bundle.putInt("anchorUserId", anchorUserId);
        bundle.putInt("roomId", roomId);
        SongSelectFragment songSelectFragment = new SongSelectFragment();
        songSelectFragment.setArguments(bundle);
        return songSelectFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_song_select, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        if (!EventBusHelper.isRegistered(this)) {
            EventBusHelper.register(this);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            isAnchor = bundle.getBoolean("isAnchor");
            anchorUserId = bundle.getInt("anchorUserId");
            roomId = bundle.getInt("roomId");
        }
        exceptionLayout = (ExceptionLayout) rootView.findViewById(R.id.exception_layout);
        listView = (XListView) rootView.findViewById(R.id.content);
        exceptionLayout.setContentView(listView);
        exceptionLayout.setLoadingBg(R.color.com_night_title_bg);
        // Both adapters are built together, so a recreated view reuses them with their current
        // items.
        if (accompanimentAdapter == null || searchAdapter == null) {
            searchAdapter = new AccompanimentAdapter(getContext(), isAnchor, new ArrayList<AccompanimentInfo>(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the AccompanimentInfo the search adapter bound to the button; the
                    // anchor adds it with a code 2 request and a loading dialog that the response
                    // handlers dismiss.
                    final AccompanimentInfo accompanimentInfo = (AccompanimentInfo) v.getTag();
                    if (isAnchor) {
                        Analytics.trackEvent(getContext(), R.string.V300_live_choosesong_search_settingclick);
                        loadingDialog = RoomEnterGuard.showLoading((Activity)getContext(), "正在添加。。。");
                        loadingDialog.show();
                        RequestState state = new RequestState(2);
                        state.payload = accompanimentInfo;
                        RoomEnterGuard.getInstance().roomDataApi.addAccompaniment(accompanimentInfo, SongSelectFragment.this, state);
                    } else {
                        Analytics.trackEvent(getContext(), R.string.V300_live_choosesong_search_choosesongclick);
                        // Other users get the order dialog with the current minimum price instead
                        // of a request.
                        RoomEnterGuard.createAccompanimentDialog((Activity)getContext(), accompanimentInfo, SongOrder.min_price, roomId).show();
                    }

                }
            });
            accompanimentAdapter = new SongOrderAdapter2(getContext(), isAnchor, new ArrayList<SongOrder>(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccompanimentInfo accompanimentInfo = (AccompanimentInfo) v.getTag();
                    if (isAnchor) {
                        loadingDialog = RoomEnterGuard.showLoading((Activity) getContext(), "正在删除。。。");
                        loadingDialog.show();
                        RequestState state = new RequestState(3);
                        // The tag goes in the payload because the code 3 response removes it from
                        // songs by equals, so it must match an element held in that list.
                        state.payload = v.getTag();
                        RoomEnterGuard.getInstance().roomDataApi.deleteAccompaniment(accompanimentInfo.id, SongSelectFragment.this, state);
                    } else {
                        Analytics.trackEvent(getContext(), R.string.V300_live_choosesong_chooselist_choosesongclick);
                        RoomEnterGuard.createAccompanimentDialog((Activity) getContext(), accompanimentInfo, SongOrder.min_price, roomId).show();
                    }
                }
            });
        }
        listView.setAdapter(accompanimentAdapter);
        listView.setXListViewListener(this);
        // Pull-to-refresh stays off because onRefresh is empty; the list reloads only through
        // setupViews.
        listView.setPullRefreshEnable(false);
        if (model == null) {
            model = new AccompanimentModel();
        }
        exceptionLayout.showLoading();
        // First page (index 0, 20 entries) with code 1.
        RoomEnterGuard.getInstance().roomDataApi.getAccompanimentList(anchorUserId, 0, 20, this, new RequestState(1));
        exceptionLayout.setNoDataButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The no-data button posts event 59 and hides the list, leaving the rest of the
                // screen to whoever handles that event.
                EventBusHelper.post(new EventMessage(59));
                exceptionLayout.showContent();
                listView.setVisibility(View.GONE);
            }
        }, "添加歌曲");
        hintView = (TextView)rootView.findViewById(R.id.hint);
        minPriceView = (TextView)rootView.findViewById(R.id.min_price);
        if (priceHint == null) {
            // The icon and its 13sp bounds are built once and kept in priceHint for later view
            // rebuilds.
            Drawable drawable = getResources().getDrawable(R.drawable.list_top_time_icon);
            drawable.setBounds(0, 0, ImageUtils.spToPx(SleepApplication.getInstance(), 13.0F), ImageUtils.spToPx(SleepApplication.getInstance(), 13.0F));//必须设置图片大小，否则不显示
            CenterImageSpan imageSpan = new CenterImageSpan(drawable);
            // The single character only gives the image span a range, [0,1), to draw over.
            priceHint = new SpannableStringBuilder("b");
            priceHint.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The price is read from the static SongOrder.min_price when the view is set up, so a
        // later change shows only after setupViews runs again.
        SpannableStringBuilder builder = new SpannableStringBuilder("默认价格：").append(priceHint).append(Html.fromHtml("<font color='#508DC4'>" + SongOrder.min_price + "</font>"));
        minPriceView.setText(builder);
    }

    /**
     * Needs setupViews to have run, since hintView is looked up there.
     */
    public void setHintText(String text) {
        hintView.setText(text);
    }

    /**
     * Shows the cached songs without a network call and puts the list adapter back in place of the
     * search adapter; before setupViews has built the adapters it does nothing.
     */
    public void updateList() {
        if (accompanimentAdapter != null) {
            searching = false;
            if (songs == null) {
                exceptionLayout.showLoading();
            } else if (songs.size() == 0) {
                if (isAnchor) {
                    exceptionLayout.showNoData("暂无添加任何歌曲，快去添加吧～", true);
                } else {
                    exceptionLayout.showNoData("主播暂无添加任何歌曲，快去提醒Ta吧～", false);
                }
            } else {
                exceptionLayout.showContent();
                accompanimentAdapter.setOrders(songs);
                listView.setAdapter(accompanimentAdapter);
                // Example: 8 songs turn load-more off; 20 turn it on and clear the empty footer.
                if (songs.size() < 20) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                    listView.setFooterEmpty(false);
                }
            }
        }
    }

    public void searchSongs(final String keyword) {
        exceptionLayout.showLoading();
        searching = true;
        // Requests search page 1 with 20 results per page; the callback restores the content view
        // before any branch.
        model.achieveSearchAccompaniment(new AccompanimentCallback() {
            @Override
            public void onSearchAccompaniment(OKHttpResult<ArrayList<AccompanimentInfo>> result) {
                exceptionLayout.showContent();
                if (result.isSuccessful()) {
                    SongSelectFragment.this.keyword = keyword;
                    ArrayList<AccompanimentInfo> searchResultList = result.getData();
                    Log.e("z", "" + searchResultList.size());
                    if (searchResultList.size() > 0) {
                        if (searchResultList.size() < 20) {
                            listView.setPullLoadEnable(false);
                        } else {
                            listView.setPullLoadEnable(true);
                            listView.setFooterEmpty(false);
                        }
                        searchAdapter.setKeyword(keyword);
                        searchAdapter.setItems(searchResultList);
                        listView.setAdapter(searchAdapter);
                    } else {
                        exceptionLayout.showNoData("没有搜索到相关曲目。", false);
                    }
                    // searchPage is set only on success, so the first load-more after a search
                    // asks for page 2.
                    searchPage = 1;
                } else if (result.code == 200) {
                    exceptionLayout.showNoData("没有搜索到相关曲目。", false);
                } else {
                    ErrorHandler.showError(result.code);
                }
            }
        }, keyword, 1, 20);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // ListView wraps its adapter in a HeaderViewListAdapter when headers or footers exist, so
        // it is unwrapped to see which adapter is live.
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof AccompanimentAdapter) {
            model.achieveSearchAccompaniment(new AccompanimentCallback() {
                @Override
                public void onSearchAccompaniment(OKHttpResult<ArrayList<AccompanimentInfo>> result) {
                    listView.stopLoadMore();
                    if (result.isSuccessful()) {
                        ArrayList<AccompanimentInfo> searchResultList = result.getData();
                        // A short page, for example 7 results, marks the footer empty; a full 20
                        // leaves load-more open.
                        if (searchResultList.size() < 20) {
                            listView.setFooterEmpty(true);
                        }
                        List<AccompanimentInfo> items = searchAdapter.getItems();
                        // New results are appended to the adapter's own item list and handed back,
                        // so earlier results stay above them.
                        items.addAll(searchResultList);
                        searchAdapter.setItems(items);
                        searchPage = searchPage + 1;
                        Log.e("z", "get" + searchResultList.size());
                    } else {
                        ErrorHandler.showError(result.code);
                    }
                }
            }, keyword, searchPage + 1, 20);
        } else {
            // Code 4 asks for the list page after page.
            RoomEnterGuard.getInstance().roomDataApi.getAccompanimentList(anchorUserId, page + 1, 20, this, new RequestState(4));
        }
    }

    public void handleResponse(String data, RequestState requestState) {
        // Every response clears the indicators and any loading dialog left by an add or delete
        // before its branch runs.
        exceptionLayout.showContent();
        listView.stopLoadMore();
        listView.stopRefresh();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        switch (requestState.requestCode) {
            case 1:
                try {
                    page = 0;
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    // optString yields an empty string when song_list is missing, where getString
                    // would throw.
                    data = dataObject.optString("song_list");
                    songs = (List<SongOrder>) HttpRequestHelper.parseJson(data, new TypeToken<List<SongOrder>>(){}.getType());
                    if (songs.size() > 0) {
                        accompanimentAdapter.setOrders(songs);
                        listView.setAdapter(accompanimentAdapter);
                        if (songs.size() < 20) {
                            listView.setPullLoadEnable(false);
                        } else {
                            listView.setPullLoadEnable(true);
                            listView.setFooterEmpty(false);
                        }
                    } else {
                        if (isAnchor) {
                            exceptionLayout.showNoData("暂无添加任何歌曲，快去添加吧～", true);
                        } else {
                            exceptionLayout.showNoData("主播暂无添加任何歌曲，快去提醒Ta吧～", false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    Toast.makeText(getContext(), "已添加", Toast.LENGTH_SHORT).show();
                    JSONObject jsonObject = new JSONObject(data);
                    SongOrder songOrder = HttpRequestHelper.parseJson(jsonObject.getString("data"), SongOrder.class);
                    // songs is created here if no list response has set it yet.
                    if (songs == null) {
                        songs = new ArrayList<SongOrder>();
                    }
                    // The added song goes to the head of songs, ahead of the loaded pages.
                    songs.add(0, songOrder);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                Toast.makeText(getContext(), "已删除", Toast.LENGTH_SHORT).show();
                // Removal matches the payload set by the delete click, then notifyDataSetChanged
                // redraws the adapter.
                songs.remove(requestState.payload);
                accompanimentAdapter.notifyDataSetChanged();
                if (songs.size() == 0) {
                    if (isAnchor) {
                        exceptionLayout.showNoData("暂无添加任何歌曲，快去添加吧～", true);
                    } else {
                        exceptionLayout.showNoData("主播暂无添加任何歌曲，快去提醒Ta吧～", false);
                    }
                }
                break;
            case 4:
                try {
                    // page is raised before parsing, so a page whose body fails to parse is not
                    // requested again by the next load-more.
                    page++;
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    data = dataObject.optString("song_list");
                    List<SongOrder> moreSongs = (List<SongOrder>) HttpRequestHelper.parseJson(data, new TypeToken<List<SongOrder>>(){}.getType());
                    // Example: 20 songs leave the footer open for another page; 13 mark it empty.
                    if (moreSongs.size() < 20) {
                        listView.setFooterEmpty(true);
                    } else {
                        listView.setFooterEmpty(false);
                    }
                    songs.addAll(moreSongs);
                    accompanimentAdapter.setOrders(songs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onHttpFail(int errorCode, String message, RequestState requestState) {
        exceptionLayout.showContent();
        listView.stopLoadMore();
        listView.stopRefresh();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Add and delete failures (codes 2 and 3) go to ErrorHandler.handleError; load failures
        // show a tip.
        switch (requestState.requestCode) {
            case 2:
            case 3:
                ErrorHandler.handleError(errorCode, message);
                break;
            default:
                exceptionLayout.showTip(ErrorHandler.getErrorMessage(errorCode));
                break;
        }
    }

    @Override
    public Context getContext() {
        // Falls back to the application context when the fragment is detached, so toasts and
        // adapters built in late callbacks still get a context; the Activity casts in the click
        // listeners still need the fragment attached.
        Context context = super.getContext();
        return context == null ? SleepApplication.getInstance() : context;
    }

    @Subscribe
    public void onEventMainThread(EventMessage eventMessage) {
        switch (eventMessage.type) {
            case 97:
                // Event 97 only redraws the list adapter from the data it already holds.
                accompanimentAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both onDetach and onDestroy unregister; the isRegistered guard makes whichever runs
        // second a no-op.
        if (EventBusHelper.isRegistered(this)) {
            EventBusHelper.unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBusHelper.isRegistered(this)) {
            EventBusHelper.unregister(this);
        }
    }
}

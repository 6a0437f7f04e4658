/*
 * Wraps an XListView in a FrameLayout that stacks the list with four full-size state views (empty,
 * no-network, server-error and loading) and shows at most one of them at a time. showState hides
 * everything, including the list, and then reveals the chosen state view. refreshListVisibility
 * and showList bring the list back. showErrorForCode picks an error state from a response code,
 * but only while there is no data to show. Most list calls are forwarded to the inner XListView,
 * and taps on the three message views are reported to an OnIconClickListener with the matching
 * state constant.
 */
package com.kk.sleep.base.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.view.XListView;

import java.util.Random;

/**
 * XListView wrapper that can show an empty, no-network, error or loading view
 * in place of the list.
 */
public class BaseXListView extends FrameLayout implements View.OnClickListener {

    /**
     * the GET STATE constant Value
     * 
     */
    public static final int E_STATE_LOADING  = 0X01;
    /**
     * These values are accepted by showState and passed to OnIconClickListener. ERROR selects
     * noNetView and FAIL selects errorView.
     */
    public static final int E_STATE_EMPTY    = 0X02;
    public static final int E_STATE_ERROR    = 0X03;
    public static final int E_STATE_FAIL     = 0X04;

    private XListView       listView;
    private ViewGroup       emptyView;
    private ViewGroup       noNetView;
    private ViewGroup       errorView;
    private ViewGroup       loadingView;
    private TextView        emptyText;
    private TextView        noNetText;
    private TextView        errorText;
    private TextView        loadingText;

    /**
     * A random base in [0, 1000000) for the five child view ids (baseId+1 to baseId+5), so the
     * children get distinct ids within one instance.
     */
    private int             baseId;
    private LayoutParams    listLayoutParams;

    /**
     * Indexes 0, 1 and 2 pair with the empty, no-network and server-error views, and initViews
     * reads this array by position.
     */
    private int[]           iconIds  = { R.drawable.search_empty_icon, R.drawable.err, R.drawable.err };

    /**
     * Default texts for the same three views, in the same order as iconIds. setEmptyView,
     * setNoNetView and setErrorView can replace them later.
     */
    private String[]        messages = { "数据空空哒", "客户端无网络", "服务器出小差" };

    /**
     * Null until setOnIconClickListener is called, and onClick does nothing while it is null.
     */
    private OnIconClickListener iconClickListener;

    public BaseXListView(Context context) {
        super(context);
        initViews(context, null, 0);
    }

    public BaseXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }

    public BaseXListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs, defStyle);
    }

    /**
     * Every constructor funnels here, so the inner XListView receives the same attrs and defStyle
     * as this frame.
     */
    private void initViews(Context context, AttributeSet attrs, int defStyle) {
        baseId = (int) (1000000 * (new Random()).nextDouble());

        listView = new XListView(getContext(), attrs, defStyle);
        // One MATCH_PARENT, centred params object is reused for all five children, so they overlap
        // exactly.
        listLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);

        // Inflated with attachToRoot false, so the addView calls below attach each view with the
        // shared params.
        emptyView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.base_xlistview_content, this, false);
        noNetView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.base_xlistview_content, this, false);
        errorView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.base_xlistview_content, this, false);
        loadingView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.base_xlistview_loading, this,
                false);

        listView.setId(baseId + 1);
        emptyView.setId(baseId + 2);
        noNetView.setId(baseId + 3);
        errorView.setId(baseId + 4);
        loadingView.setId(baseId + 5);

        // Children added later are drawn above earlier ones. loadingView sits on top and the list
        // covers the three message views, but the visibility set by showState decides what
        // actually shows.
        addView(emptyView, listLayoutParams);
        addView(noNetView, listLayoutParams);
        addView(errorView, listLayoutParams);
        addView(listView, listLayoutParams);
        addView(loadingView, listLayoutParams);

        emptyText = ((TextView) emptyView.findViewById(R.id.base_listview_tv));
        noNetText = ((TextView) noNetView.findViewById(R.id.base_listview_tv));
        errorText = ((TextView) errorView.findViewById(R.id.base_listview_tv));
        loadingText = ((TextView) loadingView.findViewById(R.id.loading_show_text_one));

        emptyText.setText(messages[0]);
        noNetText.setText(messages[1]);
        errorText.setText(messages[2]);

        // Icons go in the top slot, so each message view shows its icon above the text.
        setDrawables(emptyText, null, null, iconIds[0], null);
        setDrawables(noNetText, null, null, iconIds[1], null);
        setDrawables(errorText, null, null, iconIds[2], null);

        // Only the three message views get this listener. loadingView has none, so taps on it
        // produce no callback.
        emptyView.setOnClickListener(this);
        noNetView.setOnClickListener(this);
        errorView.setOnClickListener(this);

        // Starts in the empty state with the list hidden. The list only becomes visible through
        // setAdapter with items, refreshListVisibility or showList.
        showState(E_STATE_EMPTY);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }

    public void stopRefresh() {
        listView.stopRefresh();
    }

    public void stopLoadMore() {
        listView.stopLoadMore();
    }

    public void setPullLoadEnable(boolean enable) {
        listView.setPullLoadEnable(enable);
    }

    public void setPullRefreshEnable(boolean enable) {
        listView.setPullRefreshEnable(enable);
    }

    /**
     * 
     * @param strTime
     *            to show the refresh time , you need format date yourself
     */
    public void setRefreshTime(String strTime) {
        listView.setRefreshTime(strTime);
    }

    public void setXListViewListener(XListView.XListViewListener l) {
        listView.setXListViewListener(l);
    }

    public void addHeaderView(View v) {
        // Headers added here are not selectable and carry no data object. Adding them wraps the
        // adapter, which refreshListVisibility and showErrorForCode unwrap.
        listView.addHeaderView(v, null, false);
    }

    public void addFooterView(View v) {
        listView.addFooterView(v);
    }

    public int getHeaderViewsCount() {
        return listView.getHeaderViewsCount();
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        // Overridden so that touch listeners land on the inner list rather than on this frame.
        listView.setOnTouchListener(onTouchListener);
    }

    /**
     * 
     * @param adapter
     *            the list adapter; the list is shown if it already has items
     */
    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
        // The adapter must be non-null, because getCount is called on it. An empty adapter leaves
        // the current state view in place, so call refreshListVisibility or showState once data or
        // an error arrives.
        if (adapter.getCount() > 0) {
            refreshListVisibility();
        }
    }

    /**
     * You can set the text and the icon both, if you have a lust of items,
     * simply set one to null
     * 
     * @param resid
     * @param text
     */
    public void setEmptyView(Integer resid, CharSequence text) {
        // A null text or resid keeps the current value, so either can be changed alone. A resid of
        // 0 reaches loadDrawable as no drawable, which removes the icon.
        if (text != null) {
            emptyText.setText(text);
        }

        if (resid != null) {
            setDrawables(emptyText, null, null, resid, null);
        }
    }

    /**
     * You can set the text and the icon both, if you have a lust of items,
     * simply set one to null
     * 
     * @param resid
     * @param text
     */
    public void setErrorView(Integer resid, CharSequence text) {
        // Same null handling as setEmptyView. This view is the one shown for E_STATE_FAIL.
        if (text != null) {
            errorText.setText(text);
        }

        if (resid != null) {
            setDrawables(errorText, null, null, resid, null);
        }
    }

    /**
     * You can set the text and the icon both, if you have a lust of items,
     * simply set one to null
     * 
     * @param resid
     * @param text
     */
    public void setNoNetView(Integer resid, CharSequence text) {
        // Same null handling as setEmptyView. This view is the one shown for E_STATE_ERROR.
        if (text != null) {
            noNetText.setText(text);
        }

        if (resid != null) {
            setDrawables(noNetText, null, null, resid, null);
        }
    }

    /**
     * set laoding text
     * 
     * @param text
     */
    public void setLoadingText(CharSequence text) {
        // Sets loading_show_text_one of the loading layout. The text shows whenever
        // E_STATE_LOADING is shown.
        loadingText.setText(text);
    }

    /**
     * shows the empty view if the adapter has no items, otherwise the list
     * 
     * @return true if the list was hidden and has now been made visible
     */
    public boolean refreshListVisibility() {
        // Clears any loading or error view first, so the outcome depends only on the adapter
        // count.
        hideAllStates();
        ListAdapter adapter = listView.getAdapter();
        // After addHeaderView or addFooterView the list wraps the adapter, and the wrapper's count
        // includes headers and footers. Unwrapping counts only real items. Example: one header and
        // no items gives a wrapped count of 1 but an inner count of 0, so the empty state is
        // shown.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        final boolean empty = adapter.getCount() == 0;
        if (empty) {
            showState(BaseXListView.E_STATE_EMPTY);
            return false;
        } else if (listView.getVisibility() == View.VISIBLE) {
            return false;
        }
        listView.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * hides all state views and shows the list
     */
    public void showList() {
        // Unlike refreshListVisibility, this ignores the adapter, so it shows the list even when
        // the list has no items.
        hideAllStates();
        listView.setVisibility(View.VISIBLE);
    }

    public void hideAllStates() {
        emptyView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    // used for the request's error or response code
    public void showErrorForCode(int code) {

        // Ends any refresh or load-more in progress, whatever the code.
        listView.stopRefresh();
        listView.stopLoadMore();

        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }

        // The state view changes only while there is no adapter or no real items. When items are
        // already shown, the list stays on screen and no error view appears.
        if (listView.getAdapter() == null || adapter.getCount() == 0) {

            // Codes 2, 4, 5, 500 and 10000, and codes 501 to 598, pick E_STATE_FAIL (errorView).
            // Every other code picks E_STATE_ERROR (noNetView). Example: 503 gives FAIL, while 404
            // or 599 gives ERROR.
            switch (code) {
                case 2:
                case 4:
                case 5:
                case 500:
                case 10000:
                    showState(E_STATE_FAIL);
                    break;
                default:
                    if (code > 500 && code < 599) {
                        showState(E_STATE_FAIL);
                    } else {
                        showState(E_STATE_ERROR);
                    }
                    break;
            }
        }
    }

    /**
     * 
     * @param state
     *            it could set the show view :
     *            <p>
     *            {@link BaseXListView #E_STATE_LOADING}
     *            {@link BaseXListView #E_STATE_EMPTY}
     *            {@link BaseXListView #E_STATE_ERROR}
     *            {@link BaseXListView #E_STATE_FAIL}
     *            </p>
     */
    public void showState(int state) {
        // Logs every state change at error level under the tag xlist_state.
        LogUtils.e("xlist_state", "show " + state);
        hideAllStates();
        // The list is hidden for every state. An unknown value falls to default and leaves nothing
        // visible.
        listView.setVisibility(android.view.View.GONE);
        switch (state) {
            case E_STATE_LOADING:
                loadingView.setVisibility(android.view.View.VISIBLE);
                break;
            case E_STATE_EMPTY:
                emptyView.setVisibility(android.view.View.VISIBLE);
                break;
            case E_STATE_ERROR:
                noNetView.setVisibility(android.view.View.VISIBLE);
                break;
            case E_STATE_FAIL:
                errorView.setVisibility(android.view.View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void setOnIconClickListener(OnIconClickListener onIconClickListener) {
        iconClickListener = onIconClickListener;
    }

    /**
     * The parameters come in left, right, top, bottom order, but setCompoundDrawables takes left,
     * top, right, bottom, hence the reordering below.
     */
    private void setDrawables(TextView textView, Integer left, Integer right, Integer top, Integer bottom) {
        Context context = textView.getContext();
        Drawable leftDrawable = loadDrawable(context, left);
        Drawable rightDrawable = loadDrawable(context, right);
        Drawable topDrawable = loadDrawable(context, top);
        Drawable bottomDrawable = loadDrawable(context, bottom);
        textView.setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
    }

    /**
     * Null or 0 yields no drawable. Bounds are set to the drawable's minimum size because
     * setCompoundDrawables draws with whatever bounds a drawable already has.
     */
    private static Drawable loadDrawable(Context context, Integer resId) {
        Drawable drawable = null;
        if (resId != null && resId != 0) {
            drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        return drawable;
    }

    @Override
    public void onClick(View v) {
        if (iconClickListener != null) {
            // The clicked view is compared by identity with the three state views, reporting
            // EMPTY, ERROR (noNetView) or FAIL (errorView). Any other view is ignored.
            if (v == emptyView) {
                iconClickListener.onIconClick(v, E_STATE_EMPTY);
            } else if (v == noNetView) {
                iconClickListener.onIconClick(v, E_STATE_ERROR);
            } else if (v == errorView) {
                iconClickListener.onIconClick(v, E_STATE_FAIL);
            }
        }
    }

    public static interface OnIconClickListener {
        public void onIconClick(View v, int state);
    }

    /**
     * Gives direct access to the inner list for calls this wrapper does not forward. Visibility
     * changes made on it bypass the state views.
     */
    public XListView getListView()
    {
        return listView;
    }
}

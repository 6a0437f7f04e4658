/*
 * Searches one faction's members by nickname and lists the matches. onCreate reads faction_id,
 * builds the request objects and wires the views. onEditorAction sends the trimmed keyword,
 * onHttpSuccess puts the reply into GroupMemberAdapter and toggles the empty text, and tapping a
 * row opens that member's profile. onDestroy cancels any requests still pending.
 */
package com.kk.sleep.group.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseActivity;
import com.kk.sleep.group.adapter.GroupMemberAdapter;
import com.kk.sleep.group.entity.GroupMemberListResponse;
import com.kk.sleep.group.entity.MemberListEntity;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.RoomRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;

import java.util.ArrayList;

/**
 * Finds members of the faction "faction_id" by nickname; a tap opens the member's profile.
 */
public class SearchMemberListActivity extends BaseActivity implements TextView.OnEditorActionListener,
        AdapterView.OnItemClickListener, HttpRequestHelper.ResultCallback<String> {

    private EditText searchEdit;
    private ListView memberList;
    private TextView emptyText;
    private GroupMemberAdapter adapter;
    private RoomRequests memberApi;
    private RequestFactory requestFactory;
    private int factionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_member_list);
        // Defaults to 0 when the extra is missing.
        factionId = getIntent().getIntExtra("faction_id", 0);
        requestFactory = new RequestFactory(this);
        // requestFactory must exist first; create(19) returns the RoomRequests used for every
        // search.
        memberApi = (RoomRequests) requestFactory.create(19);
        // findView builds the adapter and views that setListener then registers on, so this order
        // matters.
        findView();
        setListener();
    }

    @Override
    protected void findView() {
        searchEdit = (EditText) findViewById(R.id.search_member_et);
        memberList = (ListView) findViewById(R.id.search_member_lv);
        emptyText = (TextView) findViewById(R.id.search_member_empty_tv);
        adapter = new GroupMemberAdapter(this, new ArrayList<MemberListEntity>());
        memberList.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        searchEdit.setOnEditorActionListener(this);
        memberList.setOnItemClickListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Both the search key and the done key start a search. The event is consumed either way,
        // so an empty keyword does nothing and isn't passed on.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            String keyword = searchEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(keyword)) {
                // Asks for page 1 with PAGE_SIZE rows and the keyword, with -1 passed through as
                // given. Only this first page is ever requested.
                memberApi.getFactionMemberList(factionId, -1, 1, GroupMememListFragment.PAGE_SIZE, keyword, this, new RequestState(1));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MemberListEntity member = adapter.getItem(position);
        ActivityNavigator.openGalleryByAccount(this, member.getAccount_id(), false);
    }

    @Override
    public void onHttpSuccess(String result, RequestState state) {
        GroupMemberListResponse response = HttpRequestHelper.parseJson(result, GroupMemberListResponse.class);
        // A reply that fails to parse or has no data keeps the previous results on screen.
        if (response == null || response.getData() == null) {
            return;
        }
        // Replaces the earlier results, with masters first.
        adapter.setMembers(response.getData().getMaster_list(), response.getData().getMember_list());
        adapter.notifyDataSetChanged();
        // The empty hint shows only when both lists came back empty or null.
        emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHttpFail(int errorCode, String errorMessage, RequestState state) {
        // The failure is reported, and the previous results stay on screen.
        ErrorHandler.handleError(errorCode, errorMessage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestFactory.cancelAll();
    }
}

/*
 * Shows live chat rooms as a two-column grid of cards. The user can pull to refresh, load further
 * pages, and tap a card to enter a room. Refresh and load-more each post a background message, 100
 * for the first page and 101 for the next. Its handler asks ChatRoomManager's room request for 20
 * rooms and tags the request with the same code, so onHttpSuccess knows whether to replace or
 * append to chatRooms. After each reply the list goes to the grid adapter and the grid is resized.
 * The grid sits as the header of an XListView whose own adapter is empty, so every card comes from
 * the header.
 */
package com.kk.sleep.chatroom.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.base.multiimage.ui.ImageUtils;
import com.kk.sleep.base.ui.BaseWorkerFragmentActivity;
import com.kk.sleep.chatroom.adapter.ChatRoomAdapter;
import com.kk.sleep.chatroom.helper.ChatRoomManager;
import com.kk.sleep.createlive.view.ExceptionLayout;
import com.kk.sleep.utils.NetworkUtils;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.chatroom.ChatInfo;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.GrapeGridview;
import com.kk.sleep.view.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 侃聊列表界面
 *
 */
public class ChatInfoActivity extends BaseWorkerFragmentActivity implements View.OnClickListener,
        HttpRequestHelper.ResultCallback<String>,XListView.XListViewListener {
    private XListView listView;
    private GrapeGridview headerGridView;
    private ChatRoomAdapter roomAdapter;
    /**
     * Index of the last page loaded. It is reset to 0 on refresh and raised by one on each
     * load-more reply, so the next load-more asks for currentPage+1.
     */
    private int currentPage;
    /**
     * Rooms in grid order. Card click positions index into this list. A refresh replaces it and a
     * load-more appends to it.
     */
    private List<ChatInfo> chatRooms = new ArrayList<>();
    private ExceptionLayout exceptionLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_chat_info);
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page each time the activity comes to the front, including right after
        // onCreate.
        sendEmptyBackgroundMessage(100);
    }

    private void initViews(){
        List<ChatInfo> temps=new ArrayList<>();

        roomAdapter=new ChatRoomAdapter(this,temps,R.layout.live_room_item);
        listView= (XListView) findViewById(R.id.content);
        headerGridView= (GrapeGridview) LayoutInflater.from(this).inflate(R.layout.chat_info_gridview,null,false);

        // The list's own adapter has no rows, so everything shown in the list body is the header
        // grid added next.
        listView.setAdapter(new SimpleAdapter(this,new ArrayList<HashMap<String, String>>(),0,new String[]{},new int[]{}));
        listView.addHeaderView(headerGridView);
        listView.setXListViewListener(this);

        AbsListView.LayoutParams params=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerGridView.setLayoutParams(params);
        headerGridView.setAdapter(roomAdapter);
        headerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ChatInfo info=chatRooms.get(position);
                // A room_id of 0 makes the card do nothing. Otherwise entering needs a network,
                // and a network type of 0 counts as none.
                if (info.room_id!=0){
                    if(NetworkUtils.getNetworkType(ChatInfoActivity.this) ==0){
                        Toast.makeText(ChatInfoActivity.this,R.string.network_error, Toast.LENGTH_SHORT).show();
                    } else {
                        Analytics.onEvent(ChatInfoActivity.this,
                                "V240_linelist_cilcklivecard_enterliveroom_click");
                        ChatRoomManager.getInstance().enterRoom(info.room_id,info.anchor.user_id,ChatInfoActivity.this);
                    }
                }
            }
        });

       TextView title= (TextView) findViewById(R.id.common_title_tv);
       title.setText(R.string.live_name);
        View backImg= findViewById(R.id.common_left_iv);
        backImg.setOnClickListener(this);

        exceptionLayout=(ExceptionLayout) findViewById(R.id.exception_layout);
        exceptionLayout.setContentView(listView);

        // Retry from the exception layout shows the loader and reloads the first page.
        exceptionLayout.setOnRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exceptionLayout.showLoading();
                sendEmptyBackgroundMessage(100);
            }
        });
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        // The type set here comes back in onHttpSuccess and picks the replace or append branch
        // there.
        RequestState params=new RequestState();
        switch (msg.what){
            case 100:
                params.type=100;
                ChatRoomManager.getInstance().roomRequest.getRooms(20, 0, this, params);
                break;
            case 101:
                params.type=101;
                // Asks for the page after currentPage. currentPage itself only moves when the
                // reply arrives.
                ChatRoomManager.getInstance().roomRequest.getRooms(20,currentPage+1, this, params);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_left_iv:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        sendEmptyBackgroundMessage(100);
    }

    @Override
    public void onLoadMore() {
        sendEmptyBackgroundMessage(101);
    }

    @Override
    public void onHttpSuccess(String data, RequestState msg) {
        // Stops the indicators and shows content before parsing, so they clear even when the
        // status or JSON is bad.
        listView.stopRefresh();
        listView.stopLoadMore();
        exceptionLayout.showContent();
        JSONObject response = null;
        try {
            response = new JSONObject(data);
            int status = response.optInt("status");
            // A non-zero status goes to onHttpFail with the server's msg, which shows the tip
            // screen and a toast.
            if (status != 0) {
                String errmsg = response.optString("msg");
                onHttpFail(status, errmsg, msg);

                return;
            }
            // From here data holds the inner data object as text. It is parsed again below for its
            // chat_room_list array.
            data = response.optString("data");

        } catch (JSONException e) {
            e.printStackTrace();
            data = null;
            return;
        }

        // Gson needs this TypeToken because a generic List type is erased at runtime.
        Type t = new TypeToken<List<ChatInfo>>() {
        }.getType();
        switch (msg.type){
            case 100:
                listView.setRefreshTime(TimeUtils.getCurrentDateTime());
                currentPage=0;
                try{
                    // If this parse fails, chatRooms keeps the previous list and the code goes on
                    // with it.
                    chatRooms=(List<ChatInfo>)HttpRequestHelper.parseJson(new JSONObject(data).getJSONArray("chat_room_list").toString(),t);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                if (chatRooms.size()==0){
                    exceptionLayout.showTip("暂无直播");
                }
                roomAdapter.setData(chatRooms);
                headerGridView.setVisibility(View.VISIBLE);
                // Load-more is turned off only when the first page holds 1 to 19 rooms. An empty
                // list or a full page of 20 leaves it on.
                if (chatRooms.size()>0&&chatRooms.size()<20){
                    listView.setPullLoadEnable(false);
                }else{
                    listView.setPullLoadEnable(true);
                }
                break;
            case 101:
                // The page counter advances before parsing, so this page counts even if its JSON
                // fails.
                currentPage=currentPage+1;
                List<ChatInfo> cacheRoom = null;
                try{
                    cacheRoom= (List<ChatInfo>)HttpRequestHelper.parseJson(new JSONObject(data).getJSONArray("chat_room_list").toString(),t);
                }catch (JSONException e){
                    e.printStackTrace();
                    return;
                }
                // Appends when both lists exist. If either is null, chatRooms is replaced with the
                // new page.
                if (chatRooms!=null&&cacheRoom!=null){
                    chatRooms.addAll(cacheRoom);
                }else{
                    chatRooms = cacheRoom;
                }
                roomAdapter.setData(chatRooms);
                // An empty page marks the footer as having nothing more to load.
                if (cacheRoom.size()==0){
                    listView.setFooterEmpty(true);
                }
                break;
        }
        // two cards per row, each row 180dp high
        int row = chatRooms.size() % 2 == 0 ? chatRooms.size() / 2 : (chatRooms.size() / 2 + 1);
        // For example, 5 rooms give 5/2+1 = 3 rows, so the height is 3 × 180dp in pixels. It is
        // written into the layout params set on the grid in initViews.
        int gridViewHeight = row * ImageUtils.dpToPx(180.0F);
        ViewGroup.LayoutParams params = headerGridView.getLayoutParams();
        params.height = gridViewHeight;

    }

    @Override
    public void onHttpFail(int errno, String strMsg, RequestState msg) {
        // Shows the default tip on the exception layout and a toast built by ErrorHandler from
        // errno and the server text.
        exceptionLayout.showTip();
        showToast(ErrorHandler.getErrorMessage(errno,strMsg));

    }
}

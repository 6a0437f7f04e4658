/*
 * Invites a chosen friend through SpyGameAPI, then records the invite as a local chat message.
 * inviteFriend remembers the friend in invitedItem and sends the request. On success the response
 * goes as message 1 to mBackgroundHandler, and handleBackgroundMessage converts it. It then builds
 * a message set from invitedItem, saves it in MessageRepository and posts EventMessage 18 carrying
 * that one set.
 */
package com.kk.sleep.mine.invite;

import android.os.Message;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.db.dao.MessageRepository;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.game.spy.model.InviteRequest;
import com.kk.sleep.game.spy.model.InviteResponse;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.api.SpyGameAPI;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.message.MessageConverter;
import com.kk.sleep.model.AttentionList;
import com.kk.sleep.model.MessageNetItem;
import com.kk.sleep.model.MessageSetItem;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 发送邀请组队界面
 */
public class InviteFriendFragment extends BaseInviteFriendFragment {

    private SpyGameAPI spyGameApi;

    public static InviteFriendFragment newInstance(){
        return new InviteFriendFragment();
    }

    /**
     * Set on each invite and read later by buildInviteMessageSet to fill in the friend's side of
     * the conversation.
     */
    private AttentionList.AttentionItem invitedItem;

    @Override
    void inviteFriend(AttentionList.AttentionItem item) {
        invitedItem = item;
        // Both the success and the error path call hideLoading, so the indicator closes either
        // way.
        showLoading("加载中...", false);
        spyGameApi.invite(new InviteRequest(item.getAccount_id()))
            .enqueue(new ResponseCallback<ObjectResult<InviteResponse>>() {
                @Override
                protected void onSuccess(ObjectResult<InviteResponse> data) {
                    hideLoading();
                    showToast("邀请成功");

                    // Saving and event posting are handed to mBackgroundHandler; what = 1 matches
                    // the case in handleBackgroundMessage.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = data.data;
                    mBackgroundHandler.sendMessage(message);
                }

                @Override
                protected boolean interceptError(BaseError error) {
                    hideLoading();
                    return false;
                }
            });
    }

    @Override
    void createApi() {
        spyGameApi = RetrofitServiceProvider.getService(SpyGameAPI.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // SpyGameAPI calls still in flight are cancelled when the fragment is destroyed, after the
        // base teardown.
        RetrofitServiceProvider.cancelRequests(spyGameApi);
    }

    @Override
    protected void handleBackgroundMessage(Message message) {
        super.handleBackgroundMessage(message);
        switch (message.what){
            case 1:
                // A failure while converting, saving or posting is caught and printed, so no event
                // goes out for that invite and the exception stops here.
                try {
                    InviteResponse response = (InviteResponse) message.obj;
                    MessageNetItem item = MessageConverter.inviteToNetItem(response);
                    MessageSetItem messageSet = buildInviteMessageSet();
                    messageSet.addMessage(item);
                    MessageRepository.getInstance().saveMessageSet(messageSet);

                    // Event 18 carries a list holding only the set just saved.
                    EventMessage eventMessage = new EventMessage(18);
                    List<MessageSetItem> items = new ArrayList<>();
                    items.add(messageSet);
                    eventMessage.payload = items;
                    EventBusHelper.post(eventMessage);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private MessageSetItem buildInviteMessageSet(){
        MessageSetItem messageSet = new MessageSetItem();
        messageSet.setMy_id(SleepApplication.getInstance().getAccountId());
        // A new set starts with both counts at zero. Fields about the friend are copied only when
        // invitedItem is set; otherwise only my_id is filled.
        messageSet.setMarkCount(0);
        messageSet.setCount(0);
        if (invitedItem != null){
            messageSet.setAccount_id(invitedItem.getAccount_id());
            messageSet.setLogo_thumb_image_addr(invitedItem.getLogo_thumb_image_addr());
            messageSet.setNickname(invitedItem.getNickname());
            messageSet.setGender(invitedItem.getGender());
        }

        return messageSet;
    }
}

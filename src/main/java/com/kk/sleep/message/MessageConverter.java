/*
 * Converts message data between server JSON, network items (MessageNetItem), stored items
 * (MessageDBItem), conversation-list entries (MessageSetItem) and typed system-message items.
 * Private chat lists flow from parseMessageList through parseMessageSetItem and fillMessageSet to
 * parseNetItem, and getDisplayText builds each conversation's preview line. System and helper
 * streams are parsed into MessageSysItem lists tagged with a numeric main type; toTypedSysItems
 * then re-reads each body into a subclass chosen by main type and sub-type, and previewByVersion
 * picks display text with the same codes. netItemToDbItem and dbItemToNetItem move a message body
 * between its raw JSON string form and a type-specific body object. Many methods read the current
 * account id from SleepApplication.getInstance(), so results depend on which account is active at
 * call time.
 */
package com.kk.sleep.message;

import com.google.gson.Gson;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.game.spy.model.InviteResponse;
import com.kk.sleep.http.model.MessageSysData;
import com.kk.sleep.model.GroupInfo;
import com.kk.sleep.model.GroupMsg;
import com.kk.sleep.model.MessageDBItem;
import com.kk.sleep.model.MessageEmojiBody;
import com.kk.sleep.model.MessageGameBody;
import com.kk.sleep.model.MessageGiftBody;
import com.kk.sleep.model.MessageModel;
import com.kk.sleep.model.MessageMoneyBody;
import com.kk.sleep.model.MessageMoneyPictureBody;
import com.kk.sleep.model.MessageNetItem;
import com.kk.sleep.model.MessageOpenPictureBody;
import com.kk.sleep.model.MessagePictureBody;
import com.kk.sleep.model.MessagePropBody;
import com.kk.sleep.model.MessageRewardPassBody;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.model.MessageSpyInviteBody;
import com.kk.sleep.model.MessageSysItem;
import com.kk.sleep.model.MessageSysItemByAttention;
import com.kk.sleep.model.MessageSysItemByBill;
import com.kk.sleep.model.MessageSysItemByDynamic;
import com.kk.sleep.model.MessageSysItemByGroup;
import com.kk.sleep.model.MessageSysItemByHelper;
import com.kk.sleep.model.MessageSysItemByNetSign;
import com.kk.sleep.model.MessageSysItemByReward;
import com.kk.sleep.model.MessageTextBody;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 转换messagemodel和底层类型
 *
 */
public class MessageConverter {

    /**
     * Shared Gson instance, reused across calls by dbItemToNetItem to serialize body objects.
     * inviteToNetItem does not use it and builds its own instance instead.
     */
    private static Gson gson = new Gson();

    /**
     * Expects {"data":{"count","max_timestamp","message":[...]}}. Parsed conversations are
     * appended to the caller's list, which is not cleared first. The strict getters throw
     * JSONException on a missing key, and the exception propagates. If a later element fails, the
     * list may already hold the elements parsed before it.
     */
    public static final void parseMessageList(String data, List<MessageSetItem> items)
            throws Exception {
        JSONObject jsonobj = new JSONObject(data);
        JSONObject dataobj = jsonobj.getJSONObject("data");
        int count = dataobj.getInt("count");
        // The sync time is saved only when count > 0, so an empty fetch keeps the previously
        // stored timestamp. The preference key ends with the account id: for account 42 it is
        // "user_message_list_time42". Each account therefore keeps its own value.
        if (count > 0) {
            PreferenceUtils.putInt(SleepApplication.getInstance(), "user_message_list_time" + SleepApplication.getInstance().getAccountId(), dataobj.getInt("max_timestamp"));
        }
        // Entries are parsed in array order, and each one becomes a MessageSetItem that carries
        // its own message list.
        JSONArray msgarray = dataobj.getJSONArray("message");
        for (int i = 0; i < msgarray.length(); i++) {
            items.add(parseMessageSetItem(msgarray.getJSONObject(i)));
        }
    }

    /**
     * Adds every element of the array to the set through parseNetItem. The summary fields are then
     * derived from the resulting list. Because addMessage appends, any messages the set already
     * held are counted too.
     */
    public static final MessageSetItem fillMessageSet(MessageSetItem item, JSONArray mesarray)
            throws Exception {
        for (int i = 0; i < mesarray.length(); i++) {
            item.addMessage(parseNetItem(mesarray.getJSONObject(i)));
        }
        // The element at index 0 supplies the set's created_at and preview text. markCount is the
        // list size: three parsed messages give markCount 3. set_type 0 marks a one-to-one
        // conversation, while groupToSetItem uses 9.
        if (item.getMessage_list() != null && item.getMessage_list().size() > 0) {
            item.setMy_id(SleepApplication.getInstance().getAccountId());
            item.setCreated_at(item.getMessage_list().get(0).getCreated_at());
            item.setMarkCount(item.getMessage_list().size());
            item.setSet_type(0);
            // getDisplayText throws when the first message body lacks the key its type needs. One
            // malformed first message therefore makes the whole conversation fail to parse.
            item.setLast_message(getDisplayText(item.getMessage_list().get(0).getType(), item.getMessage_list().get(0)
                    .getBody()));
        } else {
            // With no messages, an empty list is installed so that callers can iterate
            // message_list without a null check. In this case the summary fields are left
            // untouched.
            item.setMessage_list(new ArrayList<MessageNetItem>());
        }
        return item;
    }

    /**
     * All six fields are required, and getInt or getString throws JSONException if any is absent.
     * The body stays a raw JSON string, and netItemToDbItem later parses it according to the type.
     */
    public static final MessageNetItem parseNetItem(JSONObject obj) throws Exception {
        MessageNetItem item = new MessageNetItem();
        item.setCreated_at(obj.getInt("created_at"));
        item.setMessage_id(obj.getString("message_id"));
        item.setFrom_account_id(obj.getInt("from_account_id"));
        item.setTo_account_id(obj.getInt("to_account_id"));
        item.setType(obj.getInt("type"));
        item.setBody(obj.getString("body"));
        return item;
    }

    /**
     * Only the text of the model's body is carried over. It is wrapped as a JSON object with the
     * single key "message", which is the shape the text branch of netItemToDbItem reads. The
     * remaining header fields are copied directly.
     */
    public static final MessageNetItem modelToNetItem(MessageModel model) throws Exception{
        MessageNetItem item = new MessageNetItem();
        item.setCreated_at(model.getCreated_at());
        item.setMessage_id(model.getMessage_id());
        item.setFrom_account_id(model.getFrom_account_id());
        item.setTo_account_id(model.getTo_account_id());
        item.setType(model.getType());
        // In org.json, putting a null value removes the key, so a null message produces "{}".
        // Later strict reads of "message" would then throw.
        JSONObject data = new JSONObject();
        data.put("message", model.getBody().getMessage());
        item.setBody(data.toString());
        return item;
    }
    /**
     * The message fields come from the nested message_info object. The reward, balance and flower
     * fields are siblings of message_info in the same object. Each optional field is set only when
     * its key is present, so an absent one keeps the item's default value.
     */
    public static final MessageNetItem parseNetItemWithBalance(JSONObject obj) throws Exception {
        MessageNetItem item = new MessageNetItem();
        JSONObject msginfo = obj.getJSONObject("message_info");
        item.setCreated_at(msginfo.getInt("created_at"));
        item.setMessage_id(msginfo.getString("message_id"));
        item.setFrom_account_id(msginfo.getInt("from_account_id"));
        item.setTo_account_id(msginfo.getInt("to_account_id"));
        item.setType(msginfo.getInt("type"));
        item.setBody(msginfo.getString("body"));
        // optDouble returns NaN when msg_cost is missing or not numeric. The cast then stores
        // Float.NaN rather than 0, so comparisons against it are always false.
        item.setMsg_cost((float) msginfo.optDouble("msg_cost"));
        if(obj.has("get_gold_coin")){
            item.setGet_gold_coin((float) obj.getDouble("get_gold_coin"));
        }
        if (obj.has("balance_info")) {
            // The two balances are checked separately, so a response can update the gold balance
            // without the time-capsule balance, or the reverse.
            JSONObject balance = obj.getJSONObject("balance_info");
            if (balance.has("gold_coin_balance")) {
                item.setGold_coin_balance((float) balance.getDouble("gold_coin_balance"));
            }
            if (balance.has("time_capsule_balance")) {
                item.setTime_capsule_balance((float) balance.getDouble("time_capsule_balance"));
            }
        }
        if(obj.has("flower_num")){
            item.setFlowerNum(obj.getInt("flower_num"));
        }
        return item;
    }

    /**
     * account_id, nickname, logo address and count are required. gender uses optString and becomes
     * "" when absent. The server's count is stored separately from markCount, which fillMessageSet
     * derives from the parsed list size.
     */
    public static final MessageSetItem parseMessageSetItem(JSONObject obj) throws Exception {
        MessageSetItem item = new MessageSetItem();
        item.setAccount_id(obj.getInt("account_id"));
        item.setNickname(obj.getString("nickname"));
        item.setLogo_thumb_image_addr(obj.getString("logo_thumb_image_addr"));
        item.setGender(obj.optString("gender"));
        item.setCount(obj.getInt("count"));
        // The message_list array is required. An empty array is accepted and leads to the
        // empty-list branch of fillMessageSet.
        return fillMessageSet(item, obj.getJSONArray("message_list"));
    }

    /**
     * Unwraps data.message_info and reads only the six basic fields. Any balance or reward fields
     * are ignored, unlike parseMessageInfoFromData.
     */
    public static final MessageNetItem parseNetItemFromData(String data) throws Exception {
        JSONObject content = new JSONObject(data);
        JSONObject dataobj = content.getJSONObject("data");
        return parseNetItem(dataobj.getJSONObject("message_info"));
    }

    /**
     * description:转换邀请返回的数据为消息model<br>
     * from: InviteResponse<br>
     */
    public static final MessageNetItem inviteToNetItem(InviteResponse inviteResponse) throws Exception {
        // The fields are copied from the invite's message_info. The body object is serialized back
        // to a JSON string so the item matches the string-bodied items built by the parsers.
        MessageNetItem item = new MessageNetItem();
        item.setCreated_at(inviteResponse.getMessage_info().getCreated_at());
        item.setMessage_id(inviteResponse.getMessage_info().getMessage_id());
        item.setFrom_account_id(inviteResponse.getMessage_info().getFrom_account_id());
        item.setTo_account_id(inviteResponse.getMessage_info().getTo_account_id());
        item.setType(inviteResponse.getMessage_info().getType());
        item.setBody(new Gson().toJson(inviteResponse.getMessage_info().getBody()));
        return item;
    }


    /**
     * Parses the helper stream from data.helper_msg_list and tags each item with main type 1.
     * count, max_timestamp and every item's type, body, push_at and id are read strictly, so a
     * missing key throws. The body is kept raw for toTypedSysItems.
     */
    public static final MessageSysData parseHelperMessages(String messges) throws Exception {
        MessageSysData hmd = new MessageSysData();
        JSONObject serverdata = new JSONObject(messges);
        JSONObject dataobj = serverdata.getJSONObject("data");
        hmd.setCount(dataobj.getInt("count"));
        hmd.setMax_timestamp(dataobj.getInt("max_timestamp"));
        List<MessageSysItem> hillist = new ArrayList<MessageSysItem>();
        JSONArray dataarray = dataobj.getJSONArray("helper_msg_list");
        // The account id is read once before the loop and stamped on every item as my_id, which
        // ties the items to the current account.
        int aid = SleepApplication.getInstance().getAccountId();
        for (int i = 0; i < dataarray.length(); i++) {
            JSONObject itemobj = dataarray.getJSONObject(i);
            MessageSysItem helper = new MessageSysItem();
            helper.setMain_type(1);
            helper.setType(itemobj.getInt("type"));
            helper.setMessage(itemobj.getString("body"));
            helper.setMy_id(aid);
            helper.setPush_at(itemobj.getInt("push_at"));
            helper.setSys_msg_id(itemobj.getString("helper_msg_id"));
            hillist.add(helper);
        }
        hmd.setSys_msg_list(hillist);
        return hmd;
    }

    /**
     * The same pattern as parseHelperMessages, but for data.net_sign_msg_list. Items are tagged
     * with main type 7, and the id comes from message_id.
     */
    public static final MessageSysData parseNetSignMessages(String messges) throws Exception {
        MessageSysData hmd = new MessageSysData();
        JSONObject serverdata = new JSONObject(messges);
        JSONObject dataobj = serverdata.getJSONObject("data");
        hmd.setCount(dataobj.getInt("count"));
        hmd.setMax_timestamp(dataobj.getInt("max_timestamp"));
        List<MessageSysItem> hillist = new ArrayList<MessageSysItem>();
        JSONArray dataarray = dataobj.getJSONArray("net_sign_msg_list");
        int aid = SleepApplication.getInstance().getAccountId();
        for (int i = 0; i < dataarray.length(); i++) {
            JSONObject itemobj = dataarray.getJSONObject(i);
            MessageSysItem helper = new MessageSysItem();
            helper.setMain_type(7);
            helper.setType(itemobj.getInt("type"));
            helper.setMessage(itemobj.getString("body"));
            helper.setMy_id(aid);
            helper.setPush_at(itemobj.getInt("push_at"));
            helper.setSys_msg_id(itemobj.getString("message_id"));
            hillist.add(helper);
        }
        hmd.setSys_msg_list(hillist);
        return hmd;
    }

    /**
     * The same pattern for data.faction_msg_list. Items are tagged with main type 8, the id that
     * toTypedSysItems and previewByVersion treat as the group helper. The id comes from
     * faction_msg_id.
     */
    public static final MessageSysData parseFactionMessages(String messges) throws Exception {
        MessageSysData hmd = new MessageSysData();
        JSONObject serverdata = new JSONObject(messges);
        JSONObject dataobj = serverdata.getJSONObject("data");
        hmd.setCount(dataobj.getInt("count"));
        hmd.setMax_timestamp(dataobj.getInt("max_timestamp"));
        List<MessageSysItem> hillist = new ArrayList<MessageSysItem>();
        JSONArray dataarray = dataobj.getJSONArray("faction_msg_list");
        int aid = SleepApplication.getInstance().getAccountId();
        for (int i = 0; i < dataarray.length(); i++) {
            JSONObject itemobj = dataarray.getJSONObject(i);
            MessageSysItem helper = new MessageSysItem();
            helper.setMain_type(8);
            helper.setType(itemobj.getInt("type"));
            helper.setMessage(itemobj.getString("body"));
            helper.setMy_id(aid);
            helper.setPush_at(itemobj.getInt("push_at"));
            helper.setSys_msg_id(itemobj.getString("faction_msg_id"));
            hillist.add(helper);
        }
        hmd.setSys_msg_list(hillist);
        return hmd;
    }

    /**
     * Reads the same six fields with the same strictness as parseNetItem, directly from the given
     * object without unwrapping.
     */
    public static final MessageNetItem parseSimpleNetItem(JSONObject data) throws Exception {
        MessageNetItem item = new MessageNetItem();
        item.setCreated_at(data.getInt("created_at"));
        item.setMessage_id(data.getString("message_id"));
        item.setFrom_account_id(data.getInt("from_account_id"));
        item.setTo_account_id(data.getInt("to_account_id"));
        item.setType(data.getInt("type"));
        item.setBody(data.getString("body"));
        return item;
    }


    /**
     * Parses data.msg_list into items with main type 4 and ids taken from msg_id.
     * parseSysMessageDicts uses the same keys for its put_forward_dict section.
     */
    public static final MessageSysData parseMsgListMessages(String message) throws Exception {
        MessageSysData hmd = new MessageSysData();
        JSONObject serverdata = new JSONObject(message);
        JSONObject dataObj = serverdata.getJSONObject("data");
        hmd.setCount(dataObj.getInt("count"));
        hmd.setMax_timestamp(dataObj.getInt("max_timestamp"));
        List<MessageSysItem> hillist = new ArrayList<MessageSysItem>();
        JSONArray dataarray = dataObj.getJSONArray("msg_list");
        int aid = SleepApplication.getInstance().getAccountId();
        for (int i = 0; i < dataarray.length(); i++) {
            JSONObject itemobj = dataarray.getJSONObject(i);
            MessageSysItem helper = new MessageSysItem();
            helper.setMain_type(4);
            helper.setType(itemobj.getInt("type"));
            helper.setMessage(itemobj.getString("body"));
            helper.setMy_id(aid);
            helper.setPush_at(itemobj.getInt("push_at"));
            helper.setSys_msg_id(itemobj.getString("msg_id"));
            hillist.add(helper);
        }
        hmd.setSys_msg_list(hillist);
        return hmd;
    }

    /**
     * Parses data.reward_msg_list into main type 3 items. count and max_timestamp use optInt here,
     * so they become 0 when missing instead of throwing as in parseHelperMessages. The list and
     * its per-item fields are still required.
     */
    public static final MessageSysData parseRewardMessages(String message) throws Exception {
        MessageSysData hmd = new MessageSysData();
        JSONObject serverdata = new JSONObject(message);
        JSONObject dataObj = serverdata.getJSONObject("data");
        hmd.setCount(dataObj.optInt("count"));
        hmd.setMax_timestamp(dataObj.optInt("max_timestamp"));
        List<MessageSysItem> hillist = new ArrayList<MessageSysItem>();
        JSONArray dataarray = dataObj.getJSONArray("reward_msg_list");
        int aid = SleepApplication.getInstance().getAccountId();
        for (int i = 0; i < dataarray.length(); i++) {
            JSONObject itemobj = dataarray.getJSONObject(i);
            MessageSysItem helper = new MessageSysItem();
            helper.setMain_type(3);
            helper.setType(itemobj.getInt("type"));
            helper.setMessage(itemobj.getString("body"));
            helper.setMy_id(aid);
            helper.setPush_at(itemobj.getInt("push_at"));
            helper.setSys_msg_id(itemobj.getString("reward_msg_id"));
            hillist.add(helper);
        }
        hmd.setSys_msg_list(hillist);
        return hmd;
    }

    /**
     * 解析动态小助手的消息
     */
    public static final MessageSysData parseDynamicMessages(String message) throws Exception {
        // Parses data.dynamic_message_list into main type 5 items with ids from message_id. The
        // counters default to 0 when absent.
        MessageSysData hmd = new MessageSysData();
        JSONObject serverdata = new JSONObject(message);
        JSONObject dataObj = serverdata.getJSONObject("data");
        hmd.setCount(dataObj.optInt("count"));
        hmd.setMax_timestamp(dataObj.optInt("max_timestamp"));
        List<MessageSysItem> hillist = new ArrayList<MessageSysItem>();
        JSONArray dataarray = dataObj.getJSONArray("dynamic_message_list");
        int aid = SleepApplication.getInstance().getAccountId();
        for (int i = 0; i < dataarray.length(); i++) {
            JSONObject itemobj = dataarray.getJSONObject(i);
            MessageSysItem helper = new MessageSysItem();
            helper.setMain_type(5);
            helper.setType(itemobj.getInt("type"));
            helper.setMessage(itemobj.getString("body"));
            helper.setMy_id(aid);
            helper.setPush_at(itemobj.getInt("push_at"));
            helper.setSys_msg_id(itemobj.getString("message_id"));
            hillist.add(helper);
        }
        hmd.setSys_msg_list(hillist);
        return hmd;
    }

    /**
     * Main type 6. Unlike the other single-stream parsers, the list is nested one level deeper,
     * under data.attention_message_dict.msg_list. count and max_timestamp, however, are still read
     * from data itself.
     */
    public static final MessageSysData parseAttentionMessages(String message) throws Exception {
        MessageSysData hmd = new MessageSysData();
        JSONObject serverdata = new JSONObject(message);
        JSONObject dataObj = serverdata.getJSONObject("data");
        hmd.setCount(dataObj.optInt("count"));
        hmd.setMax_timestamp(dataObj.optInt("max_timestamp"));

        List<MessageSysItem> hillist = new ArrayList<MessageSysItem>();
        JSONObject objcet = dataObj.getJSONObject("attention_message_dict");
        JSONArray dataarray = objcet.getJSONArray("msg_list");
        int aid = SleepApplication.getInstance().getAccountId();
        for (int i = 0; i < dataarray.length(); i++) {
            JSONObject itemobj = dataarray.getJSONObject(i);
            MessageSysItem helper = new MessageSysItem();
            helper.setMain_type(6);
            helper.setType(itemobj.getInt("type"));
            helper.setMessage(itemobj.getString("body"));
            helper.setMy_id(aid);
            helper.setPush_at(itemobj.getInt("push_at"));
            helper.setSys_msg_id(itemobj.getString("message_id"));
            hillist.add(helper);
        }
        hmd.setSys_msg_list(hillist);
        return hmd;
    }

    /**
     * 将解析的收到信息设置给不同的kind
     *
     * @param h 收到信息列表
     */
    @SuppressWarnings("unchecked")
    public static final <T extends MessageSysItem> List<T> toTypedSysItems(List<MessageSysItem> h)
            throws Exception {
        // Builds a new list with one typed item per input item. The subclass is chosen by main
        // type. For supported sub-types the raw body is deserialized with JsonUtils.fromJson, and
        // its message is copied into a display field. Any other sub-type gets a blank instance of
        // the same subclass. The input list is not modified.
        List<MessageSysItem> items = new ArrayList<MessageSysItem>();
        // 未知的主类型沿用上一条的对象
        MessageSysItem reitem = null;
        for (MessageSysItem item : h) {
            switch (item.getMain_type()) {
                // 提现记录
                case 4:
                    // For example, main type 4 with type 0 yields a MessageSysItemByBill parsed
                    // from the body. Main type 4 with type 2 yields an empty MessageSysItemByBill,
                    // with only the common fields that are copied below.
                    reitem = new MessageSysItemByBill();
                    switch (item.getType()) {
                        case 0:
                            MessageSysItemByBill bill = JsonUtils.fromJson(item.getMessage(), MessageSysItemByBill.class);
                            // The parsed message must be saved into body_message here. The
                            // common-field copy below overwrites message with the raw body JSON
                            // string, so this field is the only place the parsed text survives.
                            bill.setBody_message(bill.getMessage());
                            reitem = bill;
                            break;
                    }
                    break;
                // 动态小助手
                case 5:
                    reitem = new MessageSysItemByDynamic();
                    switch (item.getType()) {
                        case 0:
                        case 1:
                        case 2:
                            // 留言
                            MessageSysItemByDynamic dynamic = JsonUtils.fromJson(item.getMessage(), MessageSysItemByDynamic.class);
                            dynamic.setComment_message(dynamic.getMessage());
                            reitem = dynamic;
                            break;
                    }
                    break;
                // 关注小助手
                case 6:
                    reitem = new MessageSysItemByAttention();
                    switch (item.getType()) {
                        // 被关注
                        case 0:
                        case 1:
                            // 关注
                            MessageSysItemByAttention attention = JsonUtils.fromJson(item.getMessage(), MessageSysItemByAttention.class);
                            attention.setAttentionMessage(attention.getMessage());
                            reitem = attention;
                            break;
                    }
                    break;
                // 网友通知小助手
                case 7:
                    reitem = new MessageSysItemByNetSign();
                    switch (item.getType()) {
                        case 0:
                            // 网友通知
                            MessageSysItemByNetSign signItem = JsonUtils.fromJson(item.getMessage(), MessageSysItemByNetSign.class);
                            signItem.setBodyMessage(signItem.getMessage());
                            reitem = signItem;
                            break;
                    }
                    break;
                // Group helper items are parsed only for sub-types 1 through 8. Sub-type 0 or
                // anything above 8 leaves a blank MessageSysItemByGroup, which matches the version
                // range in previewByVersion.
                case 8:
                    reitem = new MessageSysItemByGroup();
                    switch (item.getType()) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            // 群小助手
                            MessageSysItemByGroup groupItem = JsonUtils.fromJson(item.getMessage(), MessageSysItemByGroup.class);
                            groupItem.setBodyMessage(groupItem.getMessage());
                            reitem = groupItem;
                            break;
                    }
                    break;
                // Only reward sub-type 0 is parsed. Any other sub-type keeps the blank
                // MessageSysItemByReward created on this line.
                case 3:
                    reitem = new MessageSysItemByReward();
                    switch (item.getType()) {
                        case 0:
                            // 悬赏小助手消息
                            MessageSysItemByReward rewardItem = JsonUtils.fromJson(item.getMessage(), MessageSysItemByReward.class);
                            rewardItem.setBodyMessage(rewardItem.getMessage());
                            reitem = rewardItem;
                            break;
                    }
                    break;
                case 1:
                    // The helper body is not deserialized into the subclass. Only its "message"
                    // key is read with org.json. This throws if the body is not a JSON object or
                    // lacks that key, which stops the whole conversion.
                    MessageSysItemByHelper helperItem = new MessageSysItemByHelper();
                    reitem = helperItem;
                    switch (item.getType()) {
                        case 0:
                            helperItem.setBodyMessage(new JSONObject(item.getMessage()).getString("message"));
                            break;
                    }
                    break;
            }
            // The common fields are copied last, so they replace any same-named values that
            // fromJson filled in. message ends up as the raw body string, and main_type and type
            // come from the source item.
            reitem.setMain_type(item.getMain_type());
            reitem.setMessage(item.getMessage());
            reitem.setMy_id(item.getMy_id());
            reitem.setPush_at(item.getPush_at());
            reitem.setSys_msg_id(item.getSys_msg_id());
            reitem.setType(item.getType());
            items.add(reitem);
        }
        // An unchecked cast: the list actually holds a mix of MessageSysItem subclasses. A caller
        // whose T names a single subclass gets a ClassCastException when it reads an element of
        // another kind, not here.
        return (List<T>) items;
    }

    /**
     * 解析系统消息，小助手，提现记录历史list并保存到SysItem
     * 0 主日志，1，小助手，3悬赏，4提现，5动态，6关注，7网友通知，8群助手，10情侣申请
     */
    public static final Map<String, Object> parseSysMessageDicts(String messge, MessageSysData sysSysData, MessageSysData sysHelperData
            , MessageSysData sysRewardData, MessageSysData sysPutForwardData, MessageSysData sysDynamicData
            , MessageSysData sysAttentionData, MessageSysData sysNetSignData
            , MessageSysData sysFactionData, MessageSysData loveApplyData) throws Exception {
        // Fills the caller-supplied containers in place, one section per main type, and returns a
        // map of top-level values. When any of sysSysData, sysHelperData, sysRewardData or
        // sysPutForwardData is null, it logs and returns null before parsing anything.
        Map<String, Object> map = new HashMap<>();
        int aid = SleepApplication.getInstance().getAccountId();
        // 传入的系统消息集合或者小助手消息集合不可为空
        if (sysSysData == null || sysHelperData == null || sysRewardData == null || sysPutForwardData == null) {
            LogUtils.log("error", "传入的系统消息集合或者小助手消息集合不可为空");
            return null;
        }
        JSONObject serverdata = new JSONObject(messge);
        JSONObject dataobj = serverdata.getJSONObject("data");
        // Each map entry is added only when its value is present and not JSON null. Callers must
        // therefore handle missing keys. max_timestamp is stored as an Integer and
        // reward_msg_switch as a Boolean.
        if (!dataobj.isNull("max_timestamp"))
            map.put("max_timestamp", dataobj.optInt("max_timestamp"));

        if (!dataobj.isNull("reward_msg_switch"))
            map.put("reward_msg_switch", dataobj.optBoolean("reward_msg_switch"));

        // 0 主日志
        if (!dataobj.isNull("sys_msg_dict")) {
            JSONObject sysobj = dataobj.optJSONObject("sys_msg_dict");
            sysSysData.setCount(sysobj.optInt("count"));
            sysSysData.setMax_timestamp(sysobj.optInt("max_timestamp"));
            JSONArray dataarray = sysobj.getJSONArray("sys_msg_list");
            List<MessageSysItem> hillist = new ArrayList<MessageSysItem>();
            for (int i = 0; i < dataarray.length(); i++) {
                JSONObject itemobj = dataarray.getJSONObject(i);
                // Main-log items read "message" rather than "body", take their id from sys_msg_id,
                // and get no sub-type.
                MessageSysItem litem = new MessageSysItem();
                litem.setMy_id(aid);
                litem.setMain_type(0);
                litem.setPush_at(itemobj.optInt("push_at"));
                litem.setSys_msg_id(itemobj.optString("sys_msg_id"));
                litem.setMessage(itemobj.optString("message"));
                hillist.add(litem);
            }
            sysSysData.setSys_msg_list(hillist);
        }

        // 1 小助手
        if (!dataobj.isNull("helper_msg_dict")) {
            JSONObject heloerobj = dataobj.optJSONObject("helper_msg_dict");
            sysHelperData.setCount(heloerobj.optInt("count"));
            sysHelperData.setMax_timestamp(heloerobj.optInt("max_timestamp"));
            JSONArray dataarray = heloerobj.getJSONArray("helper_msg_list");
            List<MessageSysItem> hillist = new ArrayList<MessageSysItem>();
            for (int i = 0; i < dataarray.length(); i++) {
                JSONObject itemobj = dataarray.getJSONObject(i);
                MessageSysItem litem = new MessageSysItem();
                litem.setMy_id(aid);
                litem.setMain_type(1);
                litem.setPush_at(itemobj.optInt("push_at"));
                litem.setSys_msg_id(itemobj.optString("helper_msg_id"));
                litem.setMessage(itemobj.optString("body"));
                // In this section the sub-type is read strictly, so a helper item without type
                // aborts the whole parse. Containers filled by earlier sections keep their new
                // values.
                litem.setType(itemobj.getInt("type"));
                hillist.add(litem);
            }
            sysHelperData.setSys_msg_list(hillist);
        }

        // 3 悬赏
        if (!dataobj.isNull("reward_msg_dict")) {
            JSONObject rewardobj = dataobj.optJSONObject("reward_msg_dict");
            sysRewardData.setCount(rewardobj.optInt("count"));
            sysRewardData.setMax_timestamp(rewardobj.optInt("max_timestamp"));
            JSONArray dataarray = rewardobj.getJSONArray("reward_msg_list");
            List<MessageSysItem> hillist = new ArrayList<MessageSysItem>();
            for (int i = 0; i < dataarray.length(); i++) {
                JSONObject itemobj = dataarray.getJSONObject(i);
                MessageSysItem litem = new MessageSysItem();
                litem.setMy_id(aid);
                litem.setMain_type(3);
                litem.setPush_at(itemobj.optInt("push_at"));
                litem.setSys_msg_id(itemobj.optString("reward_msg_id"));
                litem.setMessage(itemobj.optString("body"));
                litem.setType(itemobj.getInt("type"));
                hillist.add(litem);
            }
            sysRewardData.setSys_msg_list(hillist);
        }

        // 4 提现
        if (!dataobj.isNull("put_forward_dict")) {
            JSONObject billobj = dataobj.optJSONObject("put_forward_dict");
            sysPutForwardData.setCount(billobj.optInt("count"));
            sysPutForwardData.setMax_timestamp(billobj.optInt("max_timestamp"));
            // The put-forward section uses msg_list and msg_id, the same keys and main type 4 as
            // parseMsgListMessages.
            JSONArray dataarray = billobj.getJSONArray("msg_list");
            List<MessageSysItem> hillist = new ArrayList<MessageSysItem>();
            for (int i = 0; i < dataarray.length(); i++) {
                JSONObject itemobj = dataarray.getJSONObject(i);
                MessageSysItem litem = new MessageSysItem();
                litem.setMy_id(aid);
                litem.setMain_type(4);
                litem.setPush_at(itemobj.optInt("push_at"));
                litem.setSys_msg_id(itemobj.optString("msg_id"));
                litem.setMessage(itemobj.optString("body"));
                litem.setType(itemobj.getInt("type"));
                hillist.add(litem);
            }
            sysPutForwardData.setSys_msg_list(hillist);
        }

        // 5 动态
        if (!dataobj.isNull("dynamic_message_dic")) {
            JSONObject billobj = dataobj.optJSONObject("dynamic_message_dic");
            sysDynamicData.setCount(billobj.optInt("count"));
            sysDynamicData.setMax_timestamp(billobj.optInt("max_timestamp"));
            JSONArray dataarray = billobj.getJSONArray("msg_list");
            List<MessageSysItem> hillist = new ArrayList<MessageSysItem>();
            for (int i = 0; i < dataarray.length(); i++) {
                JSONObject itemobj = dataarray.getJSONObject(i);
                MessageSysItem litem = new MessageSysItem();
                litem.setMy_id(aid);
                litem.setMain_type(5);
                litem.setPush_at(itemobj.optInt("push_at"));
                litem.setSys_msg_id(itemobj.optString("message_id"));
                litem.setMessage(itemobj.optString("body"));
                litem.setType(itemobj.getInt("type"));
                hillist.add(litem);
            }
            sysDynamicData.setSys_msg_list(hillist);
        }

        // 6 关注
        if (!dataobj.isNull("attention_message_dict")) {
            // The attention section reads msg_list inside its dict, the same nesting as
            // parseAttentionMessages. Here, though, the counters also come from inside the dict.
            JSONObject attentionobj = dataobj.optJSONObject("attention_message_dict");
            sysAttentionData.setCount(attentionobj.optInt("count"));
            sysAttentionData.setMax_timestamp(attentionobj.optInt("max_timestamp"));
            JSONArray dataarray = attentionobj.getJSONArray("msg_list");
            List<MessageSysItem> hillist = new ArrayList<MessageSysItem>();
            for (int i = 0; i < dataarray.length(); i++) {
                JSONObject itemobj = dataarray.getJSONObject(i);
                MessageSysItem litem = new MessageSysItem();
                litem.setMy_id(aid);
                litem.setMain_type(6);
                litem.setPush_at(itemobj.optInt("push_at"));
                litem.setSys_msg_id(itemobj.optString("message_id"));
                litem.setMessage(itemobj.optString("body"));
                litem.setType(itemobj.getInt("type"));
                hillist.add(litem);
            }
            sysAttentionData.setSys_msg_list(hillist);
        }

        // 7 网友通知
        if (!dataobj.isNull("net_sign_message_dict")) {
            JSONObject netsignobj = dataobj.optJSONObject("net_sign_message_dict");
            sysNetSignData.setCount(netsignobj.optInt("count"));
            sysNetSignData.setMax_timestamp(netsignobj.optInt("max_timestamp"));
            JSONArray dataarray = netsignobj.getJSONArray("net_sign_msg_list");
            List<MessageSysItem> hillist = new ArrayList<MessageSysItem>();
            for (int i = 0; i < dataarray.length(); i++) {
                JSONObject itemobj = dataarray.getJSONObject(i);
                MessageSysItem litem = new MessageSysItem();
                litem.setMy_id(aid);
                litem.setMain_type(7);
                litem.setPush_at(itemobj.optInt("push_at"));
                litem.setSys_msg_id(itemobj.optString("message_id"));
                litem.setMessage(itemobj.optString("body"));
                // The net-sign sub-type uses optInt, so a missing type becomes 0, which
                // toTypedSysItems parses as a net-sign notice. The lover-apply section below does
                // the same.
                litem.setType(itemobj.optInt("type"));
                hillist.add(litem);
            }
            sysNetSignData.setSys_msg_list(hillist);
        }

        // 8 群助手
        if (!dataobj.isNull("faction_message_dict")) {
            JSONObject factionObj = dataobj.optJSONObject("faction_message_dict");
            sysFactionData.setCount(factionObj.optInt("count"));
            sysFactionData.setMax_timestamp(factionObj.optInt("max_timestamp"));
            JSONArray dataarray = factionObj.getJSONArray("faction_msg_list");
            List<MessageSysItem> hillist = new ArrayList<MessageSysItem>();
            for (int i = 0; i < dataarray.length(); i++) {
                JSONObject itemobj = dataarray.getJSONObject(i);
                MessageSysItem litem = new MessageSysItem();
                litem.setMy_id(aid);
                litem.setMain_type(8);
                litem.setPush_at(itemobj.optInt("push_at"));
                litem.setSys_msg_id(itemobj.optString("faction_msg_id"));
                litem.setMessage(itemobj.optString("body"));
                litem.setType(itemobj.getInt("type"));
                hillist.add(litem);
            }
            sysFactionData.setSys_msg_list(hillist);
        }

        // 10 情侣申请
        if (!dataobj.isNull("lover_apply_dict")) {
            // Lover applications are tagged with main type 10. previewByVersion has a branch for
            // 10, while toTypedSysItems has none.
            JSONObject billobj = dataobj.optJSONObject("lover_apply_dict");
            loveApplyData.setCount(billobj.optInt("count"));
            loveApplyData.setMax_timestamp(billobj.optInt("max_timestamp"));
            JSONArray dataarray = billobj.getJSONArray("msg_list");
            List<MessageSysItem> hillist = new ArrayList<MessageSysItem>();
            for (int i = 0; i < dataarray.length(); i++) {
                JSONObject itemobj = dataarray.getJSONObject(i);
                MessageSysItem litem = new MessageSysItem();
                litem.setMy_id(aid);
                litem.setMain_type(10);
                litem.setPush_at(itemobj.optInt("push_at"));
                litem.setSys_msg_id(itemobj.optString("msg_id"));
                litem.setMessage(itemobj.optString("body"));
                litem.setType(itemobj.optInt("type"));
                hillist.add(litem);
            }
            loveApplyData.setSys_msg_list(hillist);
        }
        // The returned map may be empty if neither top-level value is present. The parsed lists
        // reach the caller only through the containers passed in.
        return map;
    }

    /**
     * Passes the whole data object, so message_info, get_gold_coin, balance_info and flower_num
     * are all expected as siblings under data.
     */
    public static final MessageNetItem parseMessageInfoFromData(String data) throws Exception {
        JSONObject content = new JSONObject(data);
        JSONObject dataobj = content.getJSONObject("data");
        return parseNetItemWithBalance(dataobj);
    }

    /**
     * 聊天简讯的显示文本
     */
    public static final String previewByVersion(int type, int messageVersion, String messageBody)
            throws Exception {
        // The case numbers match the main-type codes assigned by the parsers above, and
        // messageVersion plays the role of the sub-type. For a supported pair, the body is parsed
        // and its "message" value is returned. An unsupported sub-type returns a fixed upgrade
        // notice, and an unknown main type returns "".
        switch (type) {

            case 7:
                // The body must be a JSON object for every known main type except 0. Otherwise the
                // constructor throws before the version is checked.
                JSONObject body_net = new JSONObject(messageBody);
                switch (messageVersion) {
                    case 0: {
                        // optString returns "" when the key is absent, so a supported item with no
                        // message previews as blank text instead of failing.
                        messageBody = body_net.optString("message");
                        return messageBody;
                    }
                    default:
                        messageBody = "当前版本暂不支持查看此消息，请升级";
                        return messageBody;
                }
            case 3:
                JSONObject body_reward = new JSONObject(messageBody);
                switch (messageVersion) {
                    case 0: {
                        messageBody = body_reward.optString("message");
                        return messageBody;
                    }
                    default:
                        messageBody = "当前版本暂不支持查看此消息，请升级";
                        return messageBody;
                }
            case 5:
                JSONObject body_dynamic = new JSONObject(messageBody);
                switch (messageVersion) {
                    case 0:
                    case 1:
                    // For main type 5, versions 0 to 2 are supported. For example, version 2
                    // returns the message, while version 3 returns the upgrade notice.
                    case 2: {
                        messageBody = body_dynamic.optString("message");
                        return messageBody;
                    }
                    default:
                        messageBody = "当前版本暂不支持查看此消息，请升级";
                        return messageBody;
                }
            case 6:
                JSONObject body_attention = new JSONObject(messageBody);
                switch (messageVersion) {
                    case 0:
                    case 1: {
                        messageBody = body_attention.optString("message");
                        return messageBody;
                    }
                    default:
                        messageBody = "当前版本暂不支持查看此消息，请升级";
                        return messageBody;
                }
            case 4:
                JSONObject body_bill = new JSONObject(messageBody);
                switch (messageVersion) {
                    case 0: {
                        messageBody = body_bill.optString("message");
                        return messageBody;
                    }
                    default:
                        messageBody = "当前版本暂不支持查看此消息，请升级";
                        return messageBody;
                }
            // 系统消息原样返回
            case 0:
                return messageBody;
            case 8: {
                JSONObject body_group = new JSONObject(messageBody);
                // Group items accept versions 1 to 8 but not 0. For example, type 8 with version 0
                // returns the notice, and with version 3 returns the message.
                switch (messageVersion) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8: {
                        messageBody = body_group.optString("message");
                        return messageBody;
                    }
                    default:
                        messageBody = "当前版本暂不支持查看此消息，请升级";
                        return messageBody;
                }
            }
            case 1:
                JSONObject body_helper = new JSONObject(messageBody);
                switch (messageVersion) {
                    case 0: {
                        messageBody = body_helper.optString("message");
                        return messageBody;
                    }
                    default:
                        messageBody = "当前版本暂不支持查看此消息，请升级";
                        return messageBody;
                }
            case 10: {
                JSONObject body_lover_apply = new JSONObject(messageBody);
                switch (messageVersion) {
                    case 0: {
                        messageBody = body_lover_apply.optString("message");
                        return messageBody;
                    }
                    default:
                        messageBody = "当前版本暂不支持查看此消息，请升级";
                        return messageBody;
                }
            }

        }
        // Reached only for main types without a case, such as 2 or 9. The caller then gets an
        // empty preview.
        return "";
    }

    /**
     * optInt returns 0 when from_id is missing or not numeric. Only a body that is not a JSON
     * object throws.
     */
    public static final int parseFromId(String body) throws Exception {
        JSONObject bodyobj = new JSONObject(body);
        return bodyobj.optInt("from_id");
    }

    /**
     * 创建Display显示的简要身体信息<br>
     */
    public static final String getDisplayText(int type, String body) throws Exception {
        // Builds a one-line preview for a chat message of the given type, the same type codes
        // netItemToDbItem uses. The body is always parsed first, so it must be a JSON object even
        // for types whose label ignores it. Branches that use getString throw JSONException when
        // the key is missing.
        JSONObject bodyobj = new JSONObject(body);
        String message = "";
        switch (type) {
            case 0:
                message = bodyobj.getString("message");
                break;
            case 1:
                // The game type previews its question rather than a message field.
                message = "【真心话】" + bodyobj.getString("question");
                break;
            case 2:
            case 3:
            case 4:
                // For example, type 3 with body {"message":"hi"} returns the bracketed label
                // followed by "hi".
                message = "【红包】" + bodyobj.getString("message");
                break;
            case 6:
                // Types 6, 8, 9, 12 and 17 return a fixed text and read nothing from the body.
                // Types 14 and 16 are previewed as plain messages, even though netItemToDbItem
                // parses them as gift bodies.
                message = "【礼物】";
                break;
            case 14:
            case 16:
                message = bodyobj.getString("message");
                break;

            // 聊天图片
            case 8:
                message = "【图片】";
                break;
            case 9:
                message = "【红包图】";
                break;
            case 10:
                message = "【红包图】" + bodyobj.getString("message");
                break;
            case 11:
                message = "【私密照】" + bodyobj.getString("message");
                break;
            case 12:
                message = "【道具】";
                break;
            case 13:
                message = "【悬赏】" + bodyobj.getString("message");
                break;
            case 7:
                message = bodyobj.getString("message");
                break;
            case 17:
                message = "我正在玩欢乐卧底";
                break;
            case 100: {
                message = "【电话】" + bodyobj.getString("message");
                break;
            }
            case 101:
            case 102: {
                message = "【电话】" + bodyobj.getString("message");
                break;
            }
            // Any other type, including ones without a body class in netItemToDbItem, previews its
            // "message" field. It throws if that field is missing.
            default:
                message = bodyobj.getString("message");
                break;
        }
        return message;
    }

    /**
     * 将消息数据库记录信息转换到网络消息中
     */
    public static MessageNetItem dbItemToNetItem(MessageDBItem item) throws Exception {
        // Reverses netItemToDbItem. The send flag is recomputed from the active account rather
        // than stored. For example, with account 42 and from_account_id 42, send is true.
        MessageNetItem items = new MessageNetItem();
        items.setCreated_at(item.getCreated_at());
        items.setFrom_account_id(item.getFrom_account_id());
        items.setTo_account_id(item.getTo_account_id());
        items.setMessage_id(item.getMessage_id());
        items.setSend(item.getFrom_account_id() == SleepApplication.getInstance().getAccountId());
        items.setType(item.getType());
        items.setUuid(item.getUuid());
        items.setSend_status(item.getSend_status());
        // Gson writes the body object's fields as JSON keys. A null body serializes to the text
        // "null", which netItemToDbItem cannot parse back into a JSON object.
        items.setBody(gson.toJson(item.getBody()));

        return items;
    }

    /**
     * 将网络消息转换到db消息，失败时返回null
     */
    public static List<MessageDBItem> netItemsToDbItems(List<MessageNetItem> item) {
        // All or nothing: if any element fails to convert, the partial list is dropped and null is
        // returned. A null input list also ends here with null, because iterating it throws a
        // NullPointerException that the catch absorbs.
        try {
            List<MessageDBItem> items = new ArrayList<>();
            for (MessageNetItem m : item) {
                items.add(netItemToDbItem(m));
            }
            return items;
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * 将网络消息转换到db消息
     */
    public static MessageDBItem netItemToDbItem(MessageNetItem item) throws Exception {
        // Copies the header fields, then parses the raw body string and picks a body class by
        // type. Types without a case, for example 5 or 15, get no body at all. The send flag again
        // compares the sender with the active account.
        MessageDBItem items = new MessageDBItem();
        items.setCreated_at(item.getCreated_at());
        items.setFrom_account_id(item.getFrom_account_id());
        items.setTo_account_id(item.getTo_account_id());
        items.setMessage_id(item.getMessage_id());
        items.setSend(item.getFrom_account_id() == SleepApplication.getInstance().getAccountId());
        items.setType(item.getType());
        items.setUuid(item.getUuid());
        items.setSend_status(item.getSend_status());

        // The body must be a valid JSON object for every type, including types with no case below.
        // Otherwise the JSONException propagates.
        JSONObject obj = new JSONObject(item.getBody());
        switch (items.getType()) {
            case 0:
            case 100:
            case 101:
            // Plain text and the three call types, 100 to 102, share MessageTextBody. The
            // "message" key is required.
            case 102: {
                MessageTextBody body = new MessageTextBody();
                body.setMessage(obj.getString("message"));
                items.setBody(body);
                break;
            }
            // 回答游戏信息
            case 1: {
                MessageGameBody message = new MessageGameBody();
                message.setIs_answer(obj.getInt("is_answer"));
                message.setQuestion(obj.getString("question"));
                message.setTruth_id(obj.getInt("truth_id"));
                // answer_list is required, and each answer needs answer_id, answer and weight. An
                // empty array gives a game body with no answers.
                JSONArray tranarray = obj.getJSONArray("answer_list");
                for (int j = 0; j < tranarray.length(); j++) {
                    JSONObject mm = tranarray.getJSONObject(j);
                    message.addAnswer(new MessageGameBody.MessageGameBodyAnswer(mm.getInt("answer_id"), mm
                            .getString("answer"), mm.getInt("weight")));
                }
                items.setBody(message);
                break;
            }
            // 发送正常红包
            case 2:
            case 3:
            case 4: {
                MessageMoneyBody message = new MessageMoneyBody();
                message.setEnvelope_id(obj.getString("envelope_id"));
                message.setMessage(obj.getString("message"));
                items.setBody(message);
                break;
            }
            // 发送聊天礼物
            case 14:
            case 16:
            case 6: {
                MessageGiftBody message = new MessageGiftBody();
                message.setGift_id(obj.getInt("gift_id"));
                message.setGift_num(obj.getInt("gift_num"));
                message.setGift_type(obj.getInt("gift_type"));
                message.setGift_name(obj.getString("gift_name"));
                message.setMessage(obj.getString("message"));
                // The presence check leaves the body's default gif count when the key is absent,
                // rather than writing 0.
                if (obj.has("gift_gif_times")) {
                    message.setGift_gif_times(obj.optInt("gift_gif_times"));
                }
                // Icon and gif addresses default to "" rather than null, so consumers can use them
                // without null checks.
                message.setGift_icon_addr(obj.optString("gift_icon_addr", ""));
                message.setGift_gif_addr(obj.optString("gift_gif_addr", ""));

                items.setBody(message);
                break;
            }
            // 发送表情信息
            case 7: {
                MessageEmojiBody message = new MessageEmojiBody();
                message.setMessage(obj.getString("message"));
                items.setBody(message);
                break;
            }
            // 聊天-图片;
            case 8: {
                MessagePictureBody message = new MessagePictureBody();
                // Every picture field uses optString, so a sparse body still converts, with
                // missing fields set to "".
                message.setAddress(obj.optString("address"));
                message.setImg_hash(obj.optString("img_hash"));
                message.setThumb_img_hash(obj.optString("thumb_img_hash"));
                message.setImg_addr(obj.optString("img_addr"));
                message.setUri(obj.optString("uri"));
                message.setThumb_img_addr(obj.optString("thumb_img_addr"));
                items.setBody(message);
                break;
            }
            case 9: {
                MessageMoneyPictureBody body = new MessageMoneyPictureBody();
                body.setAddress(obj.optString("address"));
                body.setImg_hash(obj.optString("img_hash"));
                body.setThumb_img_hash(obj.optString("thumb_img_hash"));
                body.setImg_addr(obj.optString("img_addr"));
                body.setThumb_img_addr(obj.optString("thumb_img_addr"));
                body.setIs_look(obj.optInt("is_look"));
                // optDouble yields NaN when img_time_capsule is missing. That NaN is stored as is.
                body.setImg_time_capsule(obj.optDouble("img_time_capsule"));
                body.setUri(obj.optString("uri"));
                items.setBody(body);
                break;
            }

            case 10:
            case 11: {
                // Types 10 and 11 keep only the message text in MessageOpenPictureBody.
                MessageOpenPictureBody body = new MessageOpenPictureBody();
                body.setMessage(obj.getString("message"));
                items.setBody(body);
                break;
            }
            case 12: {
                MessagePropBody body = new MessagePropBody();
                body.setComment(obj.getString("comment"));
                body.setMessage(obj.getString("message"));
                body.setProp_id(obj.getInt("prop_id"));
                body.setProp_logo_url(obj.getString("prop_logo_url"));
                body.setProp_name(obj.getString("prop_name"));
                body.setProp_num(obj.getInt("prop_num"));
                items.setBody(body);
                break;
            }
            case 13: {
                // Every reward-pass field is required, so one missing key fails the conversion.
                // reward_time_capsule is narrowed from double to float.
                MessageRewardPassBody body = new MessageRewardPassBody();
                body.setPublish_id(obj.getInt("publish_id"));
                body.setParter_image_url(obj.getString("parter_image_url"));
                body.setTask_image_url(obj.getString("task_image_url"));
                body.setReward_task_type(obj.getInt("reward_task_type"));
                body.setReward_task_id(obj.getString("reward_task_id"));
                body.setPublish_image_url(obj.getString("publish_image_url"));
                body.setTask_content(obj.getString("task_content"));
                body.setMessage(obj.getString("message"));
                body.setParter_id(obj.getInt("parter_id"));
                body.setParter_nickname(obj.getString("parter_nickname"));
                body.setGift_image_url(obj.getString("gift_image_url"));
                body.setGift_name(obj.getString("gift_name"));
                body.setReward_time_capsule((float) obj.getDouble("reward_time_capsule"));
                items.setBody(body);
                break;
            }
            case 17:{
                // The spy invite body needs both message and an integer room_id.
                MessageSpyInviteBody body = new MessageSpyInviteBody();
                body.setMessage(obj.getString("message"));
                body.setRoom_id(obj.getInt("room_id"));
                items.setBody(body);
                break;
            }
        }
        return items;
    }

    /**
     * 将群消息转换为消息集合
     *
     * @param groupMsg
     * @param faction_info 为空时取群消息自带的群信息
     */
    public static MessageSetItem groupToSetItem(GroupMsg groupMsg, GroupInfo faction_info) {
        // A null group message gives null. When faction_info is null, the group info embedded in
        // the message is used for the name and image.
        if (groupMsg == null)
            return null;

        if (faction_info == null)
            faction_info = groupMsg.getFaction_info();
        
        MessageSetItem item = new MessageSetItem();
        // The group id is stored in account_id, so group sets share that field with one-to-one
        // sets. set_type 9 tells them apart. count is 0 and markCount is 1 because the set is
        // built from a single message.
        item.setAccount_id(groupMsg.getFaction_id());
        item.setCount(0);
        item.setMarkCount(1);
        item.setMy_id(SleepApplication.getInstance().getAccountId());
        item.setNickname(faction_info.faction_name);
        item.setLogo_thumb_image_addr(faction_info.faction_img);
        item.setCreated_at(groupMsg.getCreated_at());
        item.setSet_type(9);
        // The group message type codes are their own numbering and are unrelated to the chat type
        // codes in getDisplayText.
        switch (groupMsg.getType()) {
            case 0:
                // For example, type 0 with nickname "A" and message "hi" gives "A:hi".
                item.setLast_message(groupMsg.getBody().getNickname() + ":"
                        + groupMsg.getBody().getMessage());
                break;
            case 1:
                item.setLast_message(groupMsg.getBody().getMessage());
                break;
            case 4:
            case 5:
                item.setLast_message("【红包】" + groupMsg.getBody().getMessage());
                break;
            case 6:
            case 10:
                // Types 6 and 10 join to_nickname and message with no separator, so the message
                // text supplies its own leading wording.
                item.setLast_message(groupMsg.getBody().getTo_nickname()
                        + groupMsg.getBody().getMessage());
                break;
            case 13:
                item.setLast_message("【数羊羊】");
                break;
            case 11:
                item.setLast_message(groupMsg.getBody().getMessage());
                break;
            default:
                // Any other group type, including 2, 3, 7, 8, 9 and 12, previews as a fixed
                // unknown-message text.
                item.setLast_message("未知消息");
                break;
        }
        return item;
    }
}

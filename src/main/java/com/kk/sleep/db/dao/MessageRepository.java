/*
 * Keeps the local message store in step with chat data: conversation rows ("sets"), one-to-one
 * messages, system messages and group messages, each held by its own DAO. Each set row is keyed by
 * my_id, account_id and set_type; set_type 0 holds one-to-one chats, 9 holds groups (account_id
 * then carries the group id), and the other values hold system-message categories. Save methods
 * update the set row first and then upsert the messages behind it, adding new unread counts onto
 * markCount and only moving created_at forward. Most writers are synchronized on the single shared
 * instance, so their read-then-write steps do not interleave with each other.
 */
package com.kk.sleep.db.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.db.dao2.GroupMsgDao;
import com.kk.sleep.db.dao2.MessageNetDao;
import com.kk.sleep.db.dao2.MessageSetDao;
import com.kk.sleep.db.dao2.MessageSysDao;
import com.kk.sleep.http.model.MessageSysData;
import com.kk.sleep.message.MessageConverter;
import com.kk.sleep.model.GroupInfo;
import com.kk.sleep.model.GroupMsg;
import com.kk.sleep.model.MessageDBItem;
import com.kk.sleep.model.MessageNetItem;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.model.MessageSysItem;
import com.kk.sleep.utils.ErrorReporter;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageRepository {

    /**
     * The four DAO handles are fetched once in the private constructor and reused by every call,
     * so the application object must exist before the first getInstance().
     */
    private MessageSetDao messageSetDao;
    private MessageNetDao messageNetDao;
    private MessageSysDao messageSysDao;
    private GroupMsgDao groupMsgDao;

    /**
     * Lazily created under the class lock in getInstance(); there is no way to reset it.
     */
    private static MessageRepository instance;

    public static synchronized MessageRepository getInstance() {
        if (instance == null) {
            instance = new MessageRepository();
        }
        return instance;
    }

    private MessageRepository() {
        super();
        messageSetDao = MessageSetDao.getInstance(SleepApplication.getInstance());
        messageNetDao = MessageNetDao.getInstance(SleepApplication.getInstance());
        messageSysDao = MessageSysDao.getInstance(SleepApplication.getInstance());
        groupMsgDao = GroupMsgDao.getInstance(SleepApplication.getInstance());

    }

    /**
     * 获取金额
     *
     * @param accountId
     * @param fromaccount
     * @return
     */
    public float getGoldNum(int accountId, int fromaccount) {
        // A missing conversation row yields 0, so callers cannot tell "no row" from "zero gold".
        String where = "my_id = ? and account_id = ? ";
        String[] paras = new String[]{String.valueOf(accountId), String.valueOf(fromaccount)};

        Object object = messageSetDao.querySingle(where, paras);
        if (object == null) {
            return 0;
        }
        MessageSetItem item = (MessageSetItem) object;

        return item.getGold_num();
    }

    /**
     * Read-modify-write: the current value is read, the increment is added and the sum is written
     * back. Holding the instance lock stops two addGold calls from losing an increment, e.g. 5 + 2
     * and 5 + 3 both writing from 5. It never creates the row; when no row matches, the update
     * touches 0 rows and the error is only reported.
     */
    public synchronized void addGold(int accountId, int fromaccount, float gold_num) {
        String where = "my_id = ? and account_id = ? ";
        String[] paras = new String[]{String.valueOf(accountId), String.valueOf(fromaccount)};
        ContentValues cv = new ContentValues();
        float oldGoldNum = getGoldNum(accountId, fromaccount);
        cv.put("gold_num", oldGoldNum + gold_num);
        long update = messageSetDao.update(cv, where, paras);
        if (update == 0) {
            ErrorReporter.reportError("插入金币错误，原因是不存在该数据,myId = " + accountId + ",yourId = " + fromaccount);
        }
    }

    /**
     * 根据对方账号删除聊天
     *
     * @param accountId
     * @param yourAccountId
     * @return
     */
    public synchronized long deleteConversation(int accountId, int yourAccountId) {
        String where = "my_id = ? and account_id = ?  and set_type= ?";
        String[] paras = new String[]{String.valueOf(accountId), String.valueOf(yourAccountId), String.valueOf(0)};
        // AND binds tighter than OR, so this matches messages in either direction between the two
        // accounts.
        String whereNet = "from_account_id = ? and to_account_id = ? or to_account_id = ? and from_account_id = ? ";
        String[] parasNet = new String[]{String.valueOf(accountId), String.valueOf(yourAccountId), String.valueOf(accountId), String.valueOf(yourAccountId)};

        // Messages are removed before the set row; the returned count covers only the deleted set
        // rows.
        messageNetDao.delete(whereNet, parasNet);
        return messageSetDao.delete(where, paras);
    }

    /**
     * 清除消息红点
     *
     * @param accountId
     * @param yourAccountId
     */
    public void clearMarkCount(int accountId, int yourAccountId) {
        String where = "my_id = ? and account_id = ? and set_type = ?";
        String[] paras = new String[]{String.valueOf(accountId), String.valueOf(yourAccountId), String.valueOf(0)};
        ContentValues cv = new ContentValues();
        cv.put("markCount", 0);
        messageSetDao.update(cv, where, paras);
    }

    public void clearGroupMarkCount(int accountId, int groupId) {
        String where = "my_id = ? and account_id = ? and set_type = ?";
        // Groups live in the set table with set_type 9 and the group id in account_id.
        String[] paras = new String[]{String.valueOf(accountId), String.valueOf(groupId), String.valueOf(9)};
        ContentValues cv = new ContentValues();
        cv.put("markCount", 0);
        messageSetDao.update(cv, where, paras);
    }

    /**
     * 清除该类型的所有红点
     *
     * @param accountId
     */
    public void clearAllMarkCount(int accountId, int setType) {
        // Zeroes markCount on every set row of this category for the account, not just one
        // conversation.
        String where = "my_id = ? and set_type = ? ";
        String[] paras = new String[]{String.valueOf(accountId), String.valueOf(setType)};
        ContentValues cv = new ContentValues();
        cv.put("markCount", 0);
        messageSetDao.update(cv, where, paras);
    }

    public List<MessageSetItem> getMessageSets(int accountId) throws Exception {
        String where = "my_id = ? ";
        String[] paras = new String[]{String.valueOf(accountId)};
        String orderBy = "created_at desc";
        // Newest conversation first, ordered by created_at.
        return (List<MessageSetItem>) messageSetDao.query(where, paras, orderBy);
    }

    /**
     * Wraps one item in a list so it goes through the same merge rules as a batch save.
     */
    public synchronized void saveMessageSet(MessageSetItem item) throws Exception {
        List<MessageSetItem> newArrayList = new ArrayList<>();
        newArrayList.add(item);
        saveMessageSets(newArrayList);
    }

    /**
     * Upsert keyed by uuid. An existing row only gets its message_id, created_at, send_status and
     * body refreshed; other columns keep their stored values.
     */
    public synchronized void saveMessage(MessageNetItem response) {
        String where = "uuid = ?";
        String[] paras = new String[]{response.getUuid()};
        Object object = messageNetDao.querySingle(where, paras);
        if (object == null) {
            messageNetDao.insert(response);
        } else {
            ContentValues cv = new ContentValues();
            cv.put("message_id", response.getMessage_id());
            cv.put("created_at", response.getCreated_at());
            cv.put("send_status", response.getSend_status());
            cv.put("body", response.getBody());
            messageNetDao.update(cv, where, paras);
        }
    }

    /**
     * Same upsert, but keyed by message_id, and an existing row only has its body replaced.
     */
    public synchronized void saveMessageByMessageId(MessageNetItem response) {
        String where = "message_id = ?";
        String[] paras = new String[]{response.getMessage_id()};
        Object object = messageNetDao.querySingle(where, paras);
        if (object == null) {
            messageNetDao.insert(response);
        } else {
            ContentValues cv = new ContentValues();
            cv.put("body", response.getBody());
            messageNetDao.update(cv, where, paras);
        }
    }

    //保存消息
    @SuppressWarnings("unchecked")
    public synchronized void saveMessageSets(List<MessageSetItem> items) throws Exception {
        for (MessageSetItem item : items) {

            // Items with a null or empty message list are skipped entirely, so no set row is
            // created for them.
            if (item.getMessage_list() == null) {
                continue;
            }
            //没有消息跳过
            if (item.getMessage_list().size() == 0) {
                continue;
            }
            //先保存会话，再保存消息
            String where = "my_id = ? and account_id = ? and set_type = ? ";
            String[] paras = new String[]{String.valueOf(item.getMy_id()), String.valueOf(item.getAccount_id()), String.valueOf(item.getSet_type())};
            // Missing summary fields are filled from the last list entry, which is taken as the
            // newest. For example, an empty last_message and created_at 0, with a final message at
            // 1700, make created_at 1700 and last_message that message's display text.
            if (TextUtils.isEmpty(item.getLast_message()) && item.getMessage_list().size() > 0) {
                MessageNetItem message = item.getMessage_list().get(item.getMessage_list().size() - 1);
                item.setLast_message(MessageConverter.getDisplayText(message.getType(), message.getBody()));
            }
            if (item.getCreated_at() == 0 && item.getMessage_list().size() > 0) {
                item.setCreated_at(item.getMessage_list().get(item.getMessage_list().size() - 1).getCreated_at());
            }
            Object object = messageSetDao.querySingle(where, paras);

            if (object == null) {
                messageSetDao.insert(item);
            } else {
                MessageSetItem localItem = (MessageSetItem) object;
                ContentValues cv = new ContentValues();
                // The incoming count is added to the stored unread badge rather than replacing it.
                // A stored 3 plus an incoming count of 2 gives 5.
                cv.put("markCount", localItem.getMarkCount() + item.getCount());
                cv.put("last_message", item.getLast_message());
                cv.put("logo_thumb_image_addr", item.getLogo_thumb_image_addr());
                cv.put("nickname", item.getNickname());
                cv.put("gender", item.getGender());
                // created_at only moves forward, so an older batch cannot push the conversation
                // down the list.
                if (localItem.getCreated_at() < item.getCreated_at()) {
                    cv.put("created_at", item.getCreated_at());
                }
                messageSetDao.update(cv, where, paras);
            }

            for (MessageNetItem messageItem : item.getMessage_list()) {
                // 保存消息
                String messageWhere = "message_id = ? ";
                String[] messagePara = new String[]{String.valueOf(messageItem.getMessage_id())};
                // Messages are deduplicated by message_id; new ones are inserted.
                if (messageNetDao.querySingle(messageWhere, messagePara) == null) {
                    messageNetDao.insert(messageItem);
                } else {
                    //已存在的消息只有这几种类型才更新内容
                    if (messageItem.getType() == 9 || messageItem.getType() == 12 || messageItem.getType() == 13) {
                        ContentValues cv = new ContentValues();
                        cv.put("body", messageItem.getBody());
                        messageNetDao.update(cv, messageWhere, messagePara);
                    }
                }
            }

        }
    }

    /**
     * 获取和对方的聊天消息
     *
     * @param accountId
     * @param yourAccountId
     * @param limit
     * @return
     * @throws Exception
     */
    public List<MessageDBItem> getChatMessages(int accountId, int yourAccountId, int page, int limit) throws Exception {
        String where = " ( from_account_id = ? and to_account_id = ? ) or ( from_account_id = ? and to_account_id = ? ) ";
        String[] paras = new String[]{String.valueOf(accountId), String.valueOf(yourAccountId), String.valueOf(yourAccountId), String.valueOf(accountId)};
        // page is spliced in as the LIMIT offset in rows, not a page number. For example, page 20
        // and limit 20 return rows 21–40 of the newest-first order.
        String orderBy = "created_at desc limit " + page + "," + limit + " ";

        List<MessageDBItem> newItems = new ArrayList<>();
        List<MessageNetItem> items = (List<MessageNetItem>) messageNetDao.query(where, paras, orderBy);
        for (MessageNetItem item : items) {
            MessageDBItem dbItem = MessageConverter.netItemToDbItem(item);
            newItems.add(dbItem);
        }
        return newItems;
    }

    /**
     * 存储系统消息
     *
     * @param resultData
     * @throws Exception
     */
    public synchronized void saveSysMessages(int myId, MessageSysData resultData) throws Exception {

        // Inserts or refreshes every system message in the batch, then merges one set row for the
        // batch's category. The list's emptiness is checked before anything is written.
        LogUtils.log("levin_message", "insertMessageSys");

        MessageSetItem setItem = new MessageSetItem();
        List<MessageSysItem> msgs = resultData.getSys_msg_list();
        if (msgs == null || msgs.size() == 0) {
            return;
        }
        int createdAt = 0;
        int accountId = 0;
        String lastMsg = "";

        int markCount = 0;
        //插入消息
        for (MessageSysItem msg : msgs) {
            String where = "my_id = ? and sys_msg_id = ? and main_type = ? ";
            String[] paras = new String[]{String.valueOf(myId), msg.getSys_msg_id(), String.valueOf(msg.getMain_type())};
            // The message with the greatest push_at wins, and a tie keeps the earlier one. For
            // push_at values 100, 300, 200, the preview and createdAt come from the 300 message.
            // For main_type 10, the sender id is also parsed from that message.
            if (createdAt < msg.getPush_at()) {
                lastMsg = MessageConverter.previewByVersion(msg.getMain_type(), msg.getType(), msg.getMessage());
                if (msg.getMain_type() == 10) {
                    accountId = MessageConverter.parseFromId(msg.getMessage());
                }
                createdAt = msg.getPush_at();
            }

            //如果第一次插入就插入数据库中
            Object object = messageSysDao.querySingle(where, paras);
            if (object == null) {
                // Only rows inserted for the first time count toward markCount, so a re-delivered
                // message does not raise the badge. Inserted rows take my_id from the
                // application's current account rather than from the myId argument.
                msg.setMy_id(SleepApplication.getInstance().getAccountId());
                messageSysDao.insert(msg);
                markCount++;
            } else {
                ContentValues cv = new ContentValues();
                cv.put("message", msg.getMessage());
                cv.put("push_at", msg.getPush_at());
                cv.put("main_type", msg.getMain_type());
                cv.put("type", msg.getType());
                messageSysDao.update(cv, where, paras);
            }

        }

        //保存sys消息
        setItem.setMy_id(SleepApplication.getInstance().getAccountId());
        // The category comes from the first message only, so the batch is assumed to share one
        // main_type. Main types 0 and 1 map to set types 1 and 2. Types 3–8 and 10 keep their own
        // number, and 10 also records the sender account. Any other main type leaves setItem's set
        // type unchanged.
        switch (resultData.getSys_msg_list().get(0).getMain_type()) {
            case 0:
                setItem.setSet_type(1);
                break;
            case 1:
                setItem.setSet_type(2);
                break;
            case 3:
                setItem.setSet_type(3);
                break;
            case 4:
                setItem.setSet_type(4);
                break;
            case 5:
                setItem.setSet_type(5);
                break;
            case 6:
                setItem.setSet_type(6);
                break;
            case 7:
                setItem.setSet_type(7);
                break;
            case 8:
                setItem.setSet_type(8);
                break;
            case 10:
                setItem.setSet_type(10);
                setItem.setAccount_id(accountId);
                break;
        }
        setItem.setLast_message(lastMsg);
        setItem.setCreated_at(createdAt);
        //如果服务器返回来count非零，表示未读消息为此时的count
        if (resultData.getCount() <= 0) {
            setItem.setCount(0);
        } else {
            setItem.setCount(markCount);
        }
        // markCount holds the new-insert total and is stored as-is when a new set row is inserted.
        setItem.setMarkCount(markCount);

        // System categories have a single row per set_type, so account_id is not part of the key.
        // Instead it is overwritten on update, with 0 unless the category is 10.
        String setWhere = "my_id = ? and set_type = ? ";
        String[] setPara = new String[]{String.valueOf(myId), String.valueOf(setItem.getSet_type())};
        Object object = messageSetDao.querySingle(setWhere, setPara);
        if (object != null) {
            MessageSetItem localItem = (MessageSetItem) object;
            ContentValues cv = new ContentValues();
            cv.put("markCount", localItem.getMarkCount() + setItem.getCount());
            cv.put("last_message", setItem.getLast_message());
            cv.put("account_id", setItem.getAccount_id());
            if (localItem.getCreated_at() < setItem.getCreated_at()) {
                cv.put("created_at", setItem.getCreated_at());
            }
            messageSetDao.update(cv, setWhere, setPara);
        } else {
            long result = messageSetDao.insert(setItem);

            LogUtils.log("levin_message", "result : " + result);

        }

    }

    /**
     * 获取系统消息
     *
     * @param myId
     * @param main_type
     * @return
     */
    public List<MessageSysItem> getSysMessages(int myId, int main_type) {
        String where = "my_id = ? and main_type = ? ";
        String[] paras = new String[]{String.valueOf(myId), String.valueOf(main_type)};

        // Returned newest push first.
        return messageSysDao.query(where, paras, " push_at desc ");
    }


    public synchronized void deleteMessageSet(int myId, int setType) {
        // Set type 0 (one-to-one chats) is ignored here; those rows go through deleteConversation.
        if (setType != 0) {
            String where = "my_id = ? and set_type = ? ";
            String[] paras = new String[]{String.valueOf(myId), String.valueOf(setType)};
            messageSetDao.delete(where, paras);
        }


    }

    //保存群消息
    public synchronized void saveGroupMessage(GroupMsg response, boolean isGroupOpen) {
        // The group's set row is keyed by the current account, the faction id and set_type 9.
        String where = "my_id = ? and account_id = ? and set_type= ? ";
        String[] paras = new String[]{String.valueOf(SleepApplication.getInstance().getAccountId()), String.valueOf(response.getFaction_id()), String.valueOf(9)};
        final MessageSetItem item = MessageConverter.groupToSetItem(response, null);
        Object object = messageSetDao.querySingle(where, paras);
        if (object == null) {
            // When isGroupOpen is false, the unread badge is forced to zero on both insert and
            // update. When it is true, the converted item's markCount is added to the stored one.
            if (!isGroupOpen) {
                item.setMarkCount(0);
            }
            messageSetDao.insert(item);
        } else {
            MessageSetItem localItem = (MessageSetItem) object;
            ContentValues cv = new ContentValues();
            if (isGroupOpen) {
                cv.put("markCount", localItem.getMarkCount() + item.getMarkCount());
            } else {
                cv.put("markCount", "0");
            }
            cv.put("last_message", item.getLast_message());
            cv.put("logo_thumb_image_addr", item.getLogo_thumb_image_addr());
            cv.put("nickname", item.getNickname());

            if (localItem.getCreated_at() < item.getCreated_at()) {
                cv.put("created_at", item.getCreated_at());
            }
            messageSetDao.update(cv, where, paras);
        }


        // 保存消息
        String messageWhere = "message_id = ? and faction_id = ?";
        String[] messagePara = new String[]{String.valueOf(response.getMsg_id()), String.valueOf(response.getFaction_id())};
        GroupMsg storedMsg = (GroupMsg) groupMsgDao.querySingle(messageWhere, messagePara);
        if (storedMsg == null) {

            LogUtils.log("db", "result = " + groupMsgDao.insert(response));

        } else {
            ContentValues cv = new ContentValues();
            cv.put("type", response.getType());
            cv.put("body", JsonUtils.toJson(response.getBody()));
            if (storedMsg.getCreated_at() < response.getCreated_at()) {
                cv.put("created_at", response.getCreated_at());
            }
            groupMsgDao.update(cv, messageWhere, messagePara);
        }

    }

    /**
     * 保存手机上的群消息和消息列表中的最近的一条信息
     *
     * @param items
     */
    public synchronized void saveGroupMessages(List<GroupMsg> items, GroupInfo localGroup) {
        if (items == null || items.isEmpty())
            return;

        // The last element is taken as the latest message, and it drives the set row summary. The
        // explicitly passed group info is preferred over the faction info embedded in that
        // message.
        GroupMsg latestMessage = items.get(items.size() - 1);

        String where = "my_id = ? and account_id = ? and set_type= ? ";
        String[] paras = new String[]{String.valueOf(SleepApplication.getInstance().getAccountId()), String.valueOf(latestMessage.getFaction_id()), String.valueOf(9)};

        final MessageSetItem item = MessageConverter.groupToSetItem(latestMessage, localGroup == null ? latestMessage.getFaction_info() : localGroup);

        Object object = messageSetDao.querySingle(where, paras);
        if (object == null) {
            messageSetDao.insert(item);
        } else {
            MessageSetItem localItem = (MessageSetItem) object;
            ContentValues cv = new ContentValues();
            // The stored badge grows by the converted item's count, not by its markCount as in
            // saveGroupMessage.
            cv.put("markCount", localItem.getMarkCount() + item.getCount());
            cv.put("last_message", item.getLast_message());
            cv.put("logo_thumb_image_addr", item.getLogo_thumb_image_addr());
            cv.put("nickname", item.getNickname());

            if (localItem.getCreated_at() < item.getCreated_at()) {
                cv.put("created_at", item.getCreated_at());
            }
            messageSetDao.update(cv, where, paras);
        }


        // Every stored message of this faction is deleted and the given list is inserted in its
        // place. The stored history becomes exactly this list, not a merge with it.
        String messageWhere = "faction_id = ?";
        String[] messagePara = new String[]{String.valueOf(latestMessage.getFaction_id())};

        groupMsgDao.delete(messageWhere, messagePara);

        for (GroupMsg message : items) {
            groupMsgDao.insert(message);
        }

    }


    /**
     * Removes the group's set row for this account and all stored messages of the faction.
     */
    public synchronized void deleteGroupMessages(int myId, int groupId) {
        String where = "my_id = ? and account_id = ? and set_type= ?";
        String[] paras = new String[]{String.valueOf(myId), String.valueOf(groupId), String.valueOf(9)};
        messageSetDao.delete(where, paras);

        String groupWhere = "faction_id = ?";
        String[] groupPara = new String[]{String.valueOf(groupId)};
        groupMsgDao.delete(groupWhere, groupPara);
    }

    public List<GroupMsg> getGroupMessages(int groupId, int page, int limit) {

        String where = "faction_id = ?";
        String[] paras = new String[]{String.valueOf(groupId)};
        // As with chat messages, page is the LIMIT row offset and results come newest first.
        String orderBy = "created_at desc limit " + page + " , " + limit + " ";
        return groupMsgDao.query(where, paras, orderBy);
    }


}

/*
 * Sends outgoing chat messages one at a time. addMessageTask appends a MessageTask to taskQueue,
 * and processQueue starts a request for the head, tagging its RequestState with a request code.
 * The HTTP callbacks read that same head, update its send status, message id and time, and then
 * remove it, clear isSending and call processQueue for the next entry. A picture takes two
 * requests, an upload and then a send, and stays at the head throughout. Database writes and
 * balance updates run as TaskManager tasks, and results reach the UI through EventBusHelper
 * events.
 */
package com.kk.sleep.message.chat;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.backgroundtask.BackgroundTask;
import com.kk.sleep.base.backgroundtask.RunCallback;
import com.kk.sleep.base.backgroundtask.TaskCallback;
import com.kk.sleep.base.backgroundtask.TaskManager;
import com.kk.sleep.db.dao.MessageRepository;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.SleepContactApi;
import com.kk.sleep.http.api.UserRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.message.MessageConverter;
import com.kk.sleep.model.BigHorn;
import com.kk.sleep.model.CloudUriData;
import com.kk.sleep.model.MessageDBItem;
import com.kk.sleep.model.MessageEmojiBody;
import com.kk.sleep.model.MessageGiftBody;
import com.kk.sleep.model.MessageMoneyPictureBody;
import com.kk.sleep.model.MessageNetItem;
import com.kk.sleep.model.MessagePictureBody;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.model.MessageTextBody;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.LogUtils;

import java.math.BigDecimal;
import java.util.LinkedList;

import org.json.JSONObject;

// 消息发送队列：逐条把消息提交到服务器，并把结果写入本地数据库
public class MessageManager implements TaskCallback, HttpRequestHelper.ResultCallback {

	/**
	 * Both services come from a factory built with this object as the callback, so every response
	 * arrives in onHttpSuccess or onHttpFail.
	 */
	private UserRequests chatService;
	private SleepContactApi uploadService;
	/**
	 * Pending sends in order. The handlers treat the first entry as the message whose request is
	 * in flight when they call getFirst and removeFirst.
	 */
	private LinkedList<MessageTask> taskQueue;
	private TaskManager taskManager;
	/**
	 * Set when processQueue starts a request and reset by the response handler, which keeps one
	 * request outstanding at a time. An empty queue or a null head resets it at once.
	 */
	private boolean isSending = false;

	public MessageManager() {
		initService();
	}

	private void initService() {
		LogUtils.log("MessageManager", "into initMessageManagerService");

		taskQueue = new LinkedList<MessageTask>();

		RequestFactory factory = new RequestFactory(this, "MessageManager");
		chatService = (UserRequests) factory.create(5);
		uploadService = (SleepContactApi) factory.create(4);

		initTaskManager();
	}

	/**
	 * Queues the message and tries to start it. If a request is already in flight, processQueue
	 * does nothing, and the entry waits until the current one finishes. The user is kept as the
	 * task's extra.
	 */
	public void addMessageTask(MessageDBItem item, User user) {
		LogUtils.log("MessageManager", "into real addMessageTask");

		taskQueue.add(new MessageTask(item, user));

		processQueue();
	}

	@Override
	public void onHttpSuccess(Object result, RequestState requestState) {
		// The result is cast to String, so the services must deliver the raw response text.
		handleResponse((String) result, requestState);
	}

	public void handleResponse(String data, RequestState requestState) {
		// Each branch matches the code that processQueue, or the upload branch here, tagged the
		// request with. The head of taskQueue is taken as the message that the response belongs
		// to.
		switch (requestState.requestCode) {
		case 769:
			LogUtils.log("MessageManager", "发送消息成功 data =" + data);

			MessageDBItem dbItem = taskQueue.getFirst().getItem();
			MessageNetItem netItem = null;

			try {
				// 得到返回的 message_id,created_at 创建消息 bean
				netItem = MessageConverter.parseMessageInfoFromData(data);

				// 改变消息状态到 0 ,计入本地数据库
				JSONObject json = new JSONObject(netItem.getBody());
				// The stored text is rebuilt from the message field of the returned body, so the
				// local item ends up holding the text the server sent back.
				MessageTextBody body = new MessageTextBody();
				body.setMessage(json.getString("message"));
				dbItem.setBody(body);
				dbItem.setMessage_id(netItem.getMessage_id());
				dbItem.setCreated_at(netItem.getCreated_at());
				dbItem.setSend_status(0);

				// 将 msg_idmsg_id 等返回到 dialog 中进行更新
				netItem.setUuid(dbItem.getUuid());
				netItem.setSend_status(0);

				// Task 513 saves the returned item and applies its gold and balance values.
				// onSuccess then posts event 17 with the item.
				BackgroundTask task = taskManager.createTask(513, this);
				task.obj1 = netItem;
				taskManager.submit(task);

			} catch (Exception e) {
				e.printStackTrace();

				// Any parse or JSON error marks the message failed (status 2) and reports it under
				// 769 with error code 4. postSendResult also saves the failed item.
				dbItem.setSend_status(2);
				try {
					netItem = MessageConverter.dbItemToNetItem(dbItem);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				postSendResult(769, 4, null, netItem);
			}

			// The head is removed only after its result is handled, and then isSending is cleared,
			// so processQueue can start the next queued message. The other branches end the same
			// way.
			taskQueue.removeFirst();
			isSending = false;
			processQueue();
			break;
		case 771:
			LogUtils.log("MessageManager", "上传图片成功");
			// The upload reply supplies the remote address, the thumbnail address and a content
			// hash. The same hash is stored for both the image and the thumbnail.
			CloudUriData cloudUriData = HttpRequestHelper.parseJson(data, CloudUriData.CloudUriDataModel.class).data;

			// 拿到图片上传之后返回的地址填入body中
			MessageDBItem dbItem2 = taskQueue.getFirst().getItem();
			MessagePictureBody body = (MessagePictureBody) dbItem2.getBody();

			body.setImg_addr(cloudUriData.getUrl());
			body.setImg_hash(cloudUriData.getContent_MD5());
			body.setThumb_img_addr(cloudUriData.getThumb_url());
			body.setThumb_img_hash(cloudUriData.getContent_MD5());
			body.setUri(cloudUriData.getUri());

			// The head is not removed here. It stays first while the second request runs, and the
			// 774 or 772 handler removes it. A type 9 body is cast to the money-picture body so
			// its time capsule value can be sent.
			if (dbItem2.getType() == 9) {
				MessageMoneyPictureBody bodyPic = (MessageMoneyPictureBody) body;
				chatService.sendTimeCapsuleImage(dbItem2.getFrom_account_id(), dbItem2.getTo_account_id(), body.getImg_hash(), body.getUri(), bodyPic.getImg_time_capsule(),
						this, new RequestState(774));
			} else if (dbItem2.getType() == 8) {
				chatService.sendImageMessage(dbItem2.getFrom_account_id(), dbItem2.getTo_account_id(), body.getImg_hash(), body.getUri(), this, new RequestState(
						772));
			}
			break;
		case 774:
		case 772:
			LogUtils.log("MessageManager", "发送图片成功");

			// Both picture codes are handled alike. Only the id, time and status are copied,
			// because the body already holds the uploaded addresses.
			MessageDBItem imgDBItem = taskQueue.getFirst().getItem();
			MessageNetItem netItem2 = null;
			try {
				// 得到返回的 message_id,created_at 创建消息 bean
				netItem2 = MessageConverter.parseMessageInfoFromData(data);

				imgDBItem.setMessage_id(netItem2.getMessage_id());
				imgDBItem.setCreated_at(netItem2.getCreated_at());
				imgDBItem.setSend_status(0);

				// 将 msg_idmsg_id 等返回到 dialog 中进行更新
				netItem2.setUuid(imgDBItem.getUuid());
				netItem2.setSend_status(0);

				BackgroundTask task = taskManager.createTask(513, this);
				task.obj1 = netItem2;
				taskManager.submit(task);

			} catch (Exception e) {
				e.printStackTrace();

				imgDBItem.setSend_status(2);

				try {
					netItem2 = MessageConverter.dbItemToNetItem(imgDBItem);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				// A failure from either picture code is reported under 772.
				postSendResult(772, 4, null, netItem2);
			}

			taskQueue.removeFirst();
			isSending = false;
			processQueue();
			break;
		case 773:
			LogUtils.log("MessageManager", "发送消息成功 data =" + data);

			// Emoji replies follow the text path but keep the local body. A parse failure is
			// reported under 769.
			MessageDBItem dbItemEmojiSingle = taskQueue.getFirst().getItem();
			MessageNetItem netItemEmojiSingle = null;

			try {
				// 得到返回的 message_id,created_at 创建消息 bean
				netItemEmojiSingle = MessageConverter.parseMessageInfoFromData(data);

				dbItemEmojiSingle.setMessage_id(netItemEmojiSingle.getMessage_id());
				dbItemEmojiSingle.setCreated_at(netItemEmojiSingle.getCreated_at());
				dbItemEmojiSingle.setSend_status(0);

				// 将 msg_idmsg_id 等返回到 dialog 中进行更新
				netItemEmojiSingle.setUuid(dbItemEmojiSingle.getUuid());
				netItemEmojiSingle.setSend_status(0);

				BackgroundTask task = taskManager.createTask(513, this);
				task.obj1 = netItemEmojiSingle;
				taskManager.submit(task);

			} catch (Exception e) {
				e.printStackTrace();

				dbItemEmojiSingle.setSend_status(2);
				try {
					netItemEmojiSingle = MessageConverter.dbItemToNetItem(dbItemEmojiSingle);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				postSendResult(769, 4, null, netItemEmojiSingle);
			}

			taskQueue.removeFirst();
			isSending = false;
			processQueue();
			break;
		case 770:
			LogUtils.log("MessageManager", "send flower success");

			MessageDBItem db = taskQueue.getFirst().getItem();
			MessageGiftBody giftBody = (MessageGiftBody) db.getBody();
			// The payload is the user that addMessageTask stored as the task's extra; processQueue
			// attached it to this request's state.
			User giftObject = (User) requestState.payload;

			try {
				// 创建赠送消息
				MessageNetItem flowerItem = MessageConverter.parseMessageInfoFromData(data);
				// Gifts of 500 or more also post event 35, carrying a BigHorn built from the
				// current user, the receiver and the returned creation time.
				if (giftBody.getGift_num() >= 500) {
					BigHorn bean = new BigHorn();
					bean.created_at = flowerItem.getCreated_at();
					bean.from_type = SleepApplication.getInstance().getCurrentUser().getType();
					bean.from_account_id = db.getFrom_account_id();
					bean.from_nickname = SleepApplication.getInstance().getCurrentUser().getNickname();
					bean.gift_name = "鲜花";
					bean.gift_num = giftBody.getGift_num();
					bean.gift_unit = "个";
					bean.type = 1;
					bean.to_account_id = db.getTo_account_id();
					bean.to_type = 1;
					bean.to_nickname = giftObject.getNickname();

					EventMessage message = new EventMessage(35);
					message.payload = bean;
					EventBusHelper.post(message);
				}

				// Builds a one-message conversation entry for the receiver with zero counts. The
				// profile fields are filled only when the user payload is not null. Task 515 saves
				// the entry, and onSuccess then posts event 22.
				MessageSetItem msgSetBean = new MessageSetItem();
				msgSetBean.setAccount_id(flowerItem.getTo_account_id());
				if (giftObject != null) {
					msgSetBean.setLogo_thumb_image_addr(giftObject.getLogo_thumb_image_addr());
					msgSetBean.setNickname(giftObject.getNickname());
					msgSetBean.setGender(giftObject.getGender());
				}
				msgSetBean.setMy_id(SleepApplication.getInstance().getAccountId());
				msgSetBean.setMarkCount(0);
				msgSetBean.setCount(0);
				msgSetBean.addMessage(flowerItem);

				BackgroundTask task = taskManager.createTask(515, this);
				task.obj1 = msgSetBean;
				taskManager.submit(task);

			} catch (Exception e) {
			}
			taskQueue.removeFirst();

			isSending = false;
			processQueue();
			break;
		}
	}

	@Override
	public void onHttpFail(int errorCode, String errorMessage, RequestState requestState) {
		// Failed text, emoji and picture sends, including a failed upload, mark the head failed
		// (status 2) and report it under the request's own code.
		switch (requestState.requestCode) {
		case 769:
		case 773:
		case 771:
		case 774:
		case 772:
			LogUtils.log("MessageManager", "errorCode = " + errorCode);

			MessageDBItem dbItem = taskQueue.getFirst().getItem();

			// 状态更改
			dbItem.setSend_status(2);
			MessageNetItem netItem;
			try {
				netItem = MessageConverter.dbItemToNetItem(dbItem);

				// 发送结果
				postSendResult(requestState.requestCode, errorCode, errorMessage, netItem);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// This runs before the head is removed below, so index 1, which onRedPacketImageFail
			// checks, is the message queued right after the failed picture.
			if (requestState.requestCode == 774
					|| (requestState.requestCode == 771 && dbItem.getBody() instanceof MessageMoneyPictureBody)) {
				onRedPacketImageFail(dbItem, errorCode, errorMessage);
			}
			break;

		case 770:
			LogUtils.log("MessageManager", "send flower fail");
			// A flower failure posts no message item. state.page, the count that was sent, goes
			// out as the event payload.
			postSendResult(requestState.requestCode, errorCode, errorMessage, null, requestState.page);
			break;
		}

		// Runs for every request code, so each failure ends the head's send and moves the queue
		// on.
		taskQueue.removeFirst();
		isSending = false;
		processQueue();
	}

	// 发送结果
	private void postSendResult(int requestCode, int errorCode, String errorMessage, MessageNetItem message) {
		// Passes 0 as the gift count, which is read only for code 770.
		postSendResult(requestCode, errorCode, errorMessage, message, 0);
	}

	/**
	 * Saves the item through task 514, which skips a null item, and posts event 20 with the error
	 * code, the request code and the error message.
	 */
	private void postSendResult(int requestCode, int errorCode, String errorMessage, MessageNetItem message, int giftNum) {

		BackgroundTask task = taskManager.createTask(514, this);
		task.obj1 = message;
		task.para1 = errorCode;
		taskManager.submit(task);

		EventMessage event = new EventMessage(20);
		event.arg1 = errorCode;
		event.arg2 = requestCode;
		event.extra = errorMessage;
		if (requestCode == 770) {
			event.payload = giftNum;
		}
		EventBusHelper.post(event);
	}

	/**
	 * Starts the head's request only when none is in flight. The flag is set first and reset on
	 * the empty or null early returns, so a later call can try again. Nothing is removed here; the
	 * response handlers do that.
	 */
	private synchronized void processQueue() {
		if (!isSending) {
			isSending = true;

			// 如果消息队列为空，直接返回
			if (taskQueue.isEmpty()) {
				isSending = false;
				return;
			}

			// 拿出消息队列  队首
			MessageDBItem item = taskQueue.getFirst().getItem();

			if (item == null) {
				isSending = false;
				return;
			}
			
			LogUtils.log("MessageManager", "item type :" + item.getType());
			switch (item.getType()) {
			// 是文字消息，先上传消息，再传数据库， 再改为发送成功状态 调用接口
			case 0:
				LogUtils.log("MessageManager", "发送消息");
				chatService.sendMessage(item.getFrom_account_id(), item.getTo_account_id(), 0,
						((MessageTextBody) item.getBody()).getMessage(), 0f, this, new RequestState(769));
				break;

			// 表情消息，直接以文字消息的方式发送到服务端
			case 7:
				LogUtils.log("MessageManager", "发送表情");
				// Same call as for text but with type 7, and tagged 773 so the reply takes the
				// emoji branch.
				chatService.sendMessage(item.getFrom_account_id(), item.getTo_account_id(), 7,
						((MessageEmojiBody) item.getBody()).getMessage(), 0f, this, new RequestState(773));
				break;

			// 图片，将图片传到服务器，获取返回的地址
			// 根据状态，传到服务器，再传数据库，再改为发送成功状态 调用接口
			case 8:
			case 9:
				LogUtils.log("MessageManager", "发送图片");

				MessagePictureBody body = (MessagePictureBody) item.getBody();
				String imageCompressAddress = body.getAvailableAddress(false);

				// 如果图片包含压缩地址，表示图片还没有发送成功
				if (!imageCompressAddress.startsWith("http://") && !imageCompressAddress.startsWith("https://") || !body.getImgDataIntegrity()) {
					uploadService.requestWithFlag(imageCompressAddress, this, new RequestState(771), true);
				} else {
					// 否则认为图片已经发送过，直接请求发送对话消息的接口
					if (item.getType() == 8) {
						chatService.sendImageMessage(item.getFrom_account_id(), item.getTo_account_id(), body.getImg_hash(), body.getUri(),
								this, new RequestState(772));
					} else if (item.getType() == 9) {
						MessageMoneyPictureBody bodyPic = (MessageMoneyPictureBody) body;
						chatService.sendTimeCapsuleImage(item.getFrom_account_id(), item.getTo_account_id(), body.getImg_hash(), body.getUri(), bodyPic.getImg_time_capsule(),
								this, new RequestState(774));
					}
				}
				break;

			case 6:
				LogUtils.log("MessageManager", "发送鲜花");

				RequestState state = new RequestState(770);
				// The extra stored by addMessageTask travels as the request payload, so the 770
				// handler can read the receiver's profile.
				state.payload = taskQueue.getFirst().getExtra();
				int singleGiftNum = ((MessageGiftBody) item.getBody()).getGift_num();

				/* 按时间胶囊余额限制赠送数量 */
				int timeCapsule = new BigDecimal(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance()).divide(new BigDecimal(0.1f), 2).intValue();
				int availableNum = Math.min(singleGiftNum, timeCapsule);
				// A limit of 0 or less falls back to the full requested count. For example, a
				// balance of 0 with a request for 10 sends 10.
				if (availableNum <= 0) {
					availableNum = singleGiftNum;
				}

				// The count actually sent is kept in page so a failure can report it.
				state.page = availableNum;
				chatService.sendFlower(item.getFrom_account_id(), item.getTo_account_id(), availableNum, this, state);
				break;
			}
		}
	}

	private void initTaskManager() {

		// Bodies of the background tasks. Each what code matches a task submitted by
		// handleResponse or postSendResult.
		taskManager = new TaskManager(getClass().getName(), new RunCallback() {

			@Override
			public void run(BackgroundTask task) throws Exception {
				switch (task.what) {
				// 保存发送消息接口返回的最后一条消息
				case 513:
					MessageNetItem message = (MessageNetItem) task.obj1;
					MessageRepository.getInstance().saveMessage(message);
					// Besides saving the message, adds the reply's gold coin value for the sender
					// and receiver, and copies the returned time capsule and gold balances into
					// the application.
					MessageRepository.getInstance().addGold(message.getFrom_account_id(), message.getTo_account_id(), message.getGet_gold_coin());
					SleepApplication.getInstance().updateTimeCapsuleBalance(String.valueOf(message.getTime_capsule_balance()));
					SleepApplication.getInstance().updateGoldCoinBalance(String.valueOf(message.getGold_coin_balance()));
					break;

				// 将发送失败的消息写入本地数据库
				case 514:
					MessageNetItem netItem = (MessageNetItem)task.obj1;
					if(netItem != null){
						MessageRepository.getInstance().saveMessage(netItem);						
					}
					break;
					
				// 保存发送花朵接口返回的最后一条消息
				case 515:
					MessageSetItem set = (MessageSetItem) task.obj1;
					// The set holds only the flower message that handleResponse added, so index 0
					// is that reply.
					MessageNetItem lastItem = set.getMessage_list().get(0);
					MessageRepository.getInstance().saveMessageSet(set);
					SleepApplication.getInstance().updateTimeCapsuleBalance(String.valueOf(lastItem.getTime_capsule_balance()));
					break;
				}
			}
		});
	}

	@Override
	public void onSuccess(BackgroundTask task) {
		// Events are posted only after the background save finishes. Task 514 posts nothing here,
		// because postSendResult has already posted event 20.
		switch (task.what) {
		case 513:
			// 发送消息成功，保存到本地数据库成功，发出消息通知
			EventMessage event1 = new EventMessage(17);
			event1.payload = task.obj1;
			EventBusHelper.post(event1);
			break;
		case 515:
			EventMessage event = new EventMessage(22);
			event.payload = task.obj1;
			EventBusHelper.post(event);
			break;
		}
	}

	@Override
	public void onFailure(BackgroundTask task) {
	}

	// 红包图发送失败时，紧随其后（10 以内）的文字消息也不再发送，标为发送失败
	public void onRedPacketImageFail(MessageDBItem dbItem, int code, String errorMessage) {

		// Only the entry directly after the failed head is checked. It is dropped when it has a
		// text body and its created_at lies within 10 of the picture's. For example, with the
		// picture at 100, a text at 108 is dropped and a text at 115 is still sent.
		if (taskQueue.size() >= 2) {
			MessageDBItem textItem = taskQueue.get(1).getItem();

			if (textItem.getBody() instanceof MessageTextBody && Math.abs(textItem.getCreated_at() - dbItem.getCreated_at()) <= 10) {
				LogUtils.log("MessageManager", "发送红包图失败，对稍后的文字消息做不发送处理");

				// Removed by index so the head stays in place for onHttpFail to remove.
				taskQueue.remove(1);
				textItem.setSend_status(2);

				try {
					MessageNetItem fakeSentItem = MessageConverter.dbItemToNetItem(textItem);
					// 生成假的发送结果数据
					postSendResult(769, code, errorMessage, fakeSentItem);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}

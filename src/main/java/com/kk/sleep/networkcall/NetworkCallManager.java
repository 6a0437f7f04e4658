/*
 * Owns the app's connection to the calling and messaging SDK as a singleton. initDevice
 * initializes the SDK when needed, and onInitialized, called by the SDK or directly when already
 * initialized, registers the launch intent and listeners, then logs in with the current user's
 * decrypted SIP credentials. Connection results arrive in onConnectState, which stores the state
 * read by isConnected and getConnectState and posts event bus messages; login setup failures post
 * event 5 with a negative arg1. logout and onLogout reset the state and login parameters, and
 * static getters expose the SDK's VoIP and chat managers.
 */
package com.kk.sleep.networkcall;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.kk.sleep.R;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.model.User;
import com.kk.sleep.networkcall.ui.CallDispatchActivity;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.DesCipher;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.NetworkUtils;
import com.kk.sleep.utils.StringUtils;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECNotifyOptions;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;

public class NetworkCallManager implements ECDevice.InitListener, ECDevice.OnECDeviceConnectListener, ECDevice.OnLogoutListener
{
	private Context context;

	private static NetworkCallManager instance = null;

	/**
	 * Starts as CONNECT_FAILED; becomes CONNECTING during SDK init, then each state onConnectState
	 * reports, and is reset on logout or missing credentials.
	 */
	private ECDevice.ECConnectState connectState = ECDevice.ECConnectState.CONNECT_FAILED;

	private ECNotifyOptions notifyOptions;

	/**
	 * FORCE_LOGIN by default; initDevice overwrites it, autoInit passing AUTO, and onInitialized
	 * copies it into the login parameters.
	 */
	private ECInitParams.LoginMode loginMode;

	private boolean keepConnected = false;

	/**
	 * Created on the first login and reset before each later one; onLogout clears and drops it so
	 * the next login builds a fresh one.
	 */
	private ECInitParams initParams;

	private NetworkCallManager()
	{
		this.loginMode = ECInitParams.LoginMode.FORCE_LOGIN;
		initNotifyOptions();
	}

	public synchronized static NetworkCallManager getInstance()
	{
		if (instance == null)
		{
			instance = new NetworkCallManager();
		}
		return instance;
	}
	
	public static String getAppKey(){
		// LogUtils.isDebug selects the debug or release key; getToken follows the same rule.
		return LogUtils.isDebug()?"YOUR_DEBUG_APP_KEY":"YOUR_RELEASE_APP_KEY";
	}
	
	public static String getToken(){
		return LogUtils.isDebug()?"YOUR_DEBUG_APP_TOKEN":"YOUR_RELEASE_APP_TOKEN";
	}

	/**
	 * Enables new-message notifications with the app icon, sound and vibration; silence is
	 * disabled, though a 23:00 to 08:00 window is still configured.
	 */
	private void initNotifyOptions()
	{
		if (notifyOptions == null)
		{
			notifyOptions = new ECNotifyOptions();
		}
		notifyOptions.setNewMsgNotify(true);
		notifyOptions.setIcon(R.drawable.sleep_logo);
		notifyOptions.setSilenceEnable(false);
		notifyOptions.setSilenceTime(23, 0, 8, 0);
		notifyOptions.enableShake(true);
		notifyOptions.enableSound(true);
	}

	/**
	 * Same as initDevice with AUTO login mode; any exception is swallowed.
	 */
	public void autoInit(Context context)
	{
		LogUtils.d("NetworkCallHelper","init auto---------------------------");
		try
		{
			initDevice(context, ECInitParams.LoginMode.AUTO);
		}
		catch (Exception e)
		{

		}
	}

	public void initDevice(Context context, ECInitParams.LoginMode loginMode)
	{
		LogUtils.d("NetworkCallHelper","init froce login");
		try
		{
			// Context and mode are stored on the singleton, which onInitialized reads when it
			// builds the pending intent and login parameters.
			NetworkCallManager.getInstance().context = context;
			// 记录登录类型
			NetworkCallManager.getInstance().loginMode = loginMode;
			LogUtils.d("NetworkCallHelper","isInitialized = " + ECDevice.isInitialized());
			// ECSDK是否已经初始化
			if (!ECDevice.isInitialized())
			{
				// 未初始化
				getInstance().connectState = ECDevice.ECConnectState.CONNECTING;
				// 初始化 ECSDK
				ECDevice.initial(context, this);
			}
			else
			{
				// When the SDK is already initialized, the SDK will not call onInitialized again,
				// so it is called directly to register listeners and log in.
				onInitialized();
			}
		}
		catch (Exception e)
		{
			LogUtils.e("NetworkCallHelper", e.getMessage());
		}
	}

	public static ECDevice.ECConnectState getConnectState()
	{
		return getInstance().connectState;
	}

	public boolean isKeepConnected()
	{
		return keepConnected;
	}

	public void setKeepConnected(boolean keepConnected)
	{
		this.keepConnected = keepConnected;
	}

	public boolean isConnected()
	{
		return getInstance().connectState == ECDevice.ECConnectState.CONNECT_SUCCESS;
	}

	@Override
	public void onError(Exception e)
	{
		// Init failure posts event 5 with arg1 -3 and uninitializes the SDK, so isInitialized
		// reports false for the next initDevice.
		EventMessage eventMsg = new EventMessage(5);
		eventMsg.arg1 = -3;
		EventBusHelper.post(eventMsg);
		ECDevice.unInitial();
	}

	@Override
	public void onInitialized()
	{
		LogUtils.d("NetworkCallHelper","ECSDK is ready");
		// Taps on SDK notifications open CallDispatchActivity; setting ChatMessageHelper as
		// receiver also creates its background worker.
		Intent intent = new Intent(getInstance().context, CallDispatchActivity.class);
		PendingIntent pi = PendingIntent.getActivity(getInstance().context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		ECDevice.setPendingIntent(pi);
		ECDevice.setOnChatReceiveListener(ChatMessageHelper.getInstance());
		ECDevice.setOnDeviceConnectListener(this);

		User user = SleepApplication.getInstance().getCurrentUser();
		// Without a logged-in user the listeners stay registered but no login is attempted.
		if (user == null)
		{
			LogUtils.d("NetworkCallHelper","user is null");
			return;
		}
		if (initParams == null)
		{
			/**
			 * 创建参数对象
			 */
			initParams = ECInitParams.createParams();
		}
		// reset clears values from any previous login before the fields are set again.
		initParams.reset();

		String password = null;
		try
		{
			// If decryption throws, password stays null and the empty check below fails the login.
			password = DesCipher.decrypt(user.getSip_password());
		}
		catch (Exception e)
		{
		}

		LogUtils.d("NetworkCallHelper","username=" + user.getSip_username());
		// Missing password or username sets CONNECT_FAILED and posts event 5 with arg1 -1, the
		// same code posted when validate rejects the parameters.
		if (StringUtils.isEmpty(password) || StringUtils.isEmpty(user.getSip_username()))
		{
			getInstance().connectState = ECDevice.ECConnectState.CONNECT_FAILED;
			
			EventMessage eventMsg = new EventMessage(5);
			eventMsg.arg1 = -1;
			EventBusHelper.post(eventMsg);
			return;
		}
		{
			initParams.setUserid(user.getSip_username());
			initParams.setPwd(password);
			initParams.setAppKey(getAppKey());
			initParams.setToken(getToken());
			// 设置登陆模式
			initParams.setMode(getInstance().loginMode);

			initParams.setAuthType(ECInitParams.LoginAuthType.PASSWORD_AUTH);

			LogUtils.d("NetworkCallHelper","userId =" + user.getSip_username());

			// 判断注册参数是否正确
			if (initParams.validate())
			{
				// 登陆ECSDK服务器
				ECDevice.login(initParams);
			}
			else
			{
				// 参数设置错误
				LogUtils.d("NetworkCallHelper","the params error ");
				EventMessage eventMsg = new EventMessage(5);
				eventMsg.arg1 = -1;
				EventBusHelper.post(eventMsg);
			}
		}

	}

	@Override
	public void onLogout()
	{
		LogUtils.d("NetworkCallHelper","onLogout");
		try
		{
			// State is reset first; the parameter map is cleared and the object dropped so
			// onInitialized creates new parameters next time.
			getInstance().connectState = ECDevice.ECConnectState.CONNECT_FAILED;
			if (initParams != null)
			{
				if (initParams.getInitParams() != null)
					initParams.getInitParams().clear();
			}
			initParams = null;
		}
		catch (Exception e)
		{

		}
	}

	public static void logout()
	{
		try
		{
			// 注销
			ECDevice.logout(NetworkCallManager.getInstance());
		}
		catch (Exception e)
		{

		}

	}

	@Override
	public void onConnect()
	{
		LogUtils.d("NetworkCallHelper","onConnect------");
	}

	@Override
	public void onConnectState(ECDevice.ECConnectState state, ECError error)
	{
		LogUtils.d("NetworkCallHelper","onConnectState------" + state);
		// Each reported state is stored before any event is posted, so isConnected already
		// reflects it when listeners react.
		getInstance().connectState = state;
		// A failure with error code 175004 posts type 4; every other state, success included,
		// posts event 5 carrying the error code in arg1.
		if (state == ECDevice.ECConnectState.CONNECT_FAILED && error.errorCode == 175004)
		{
			EventBusHelper.postType(4);
		}
		else
		{
			EventMessage eventMsg = new EventMessage(5);
			eventMsg.arg1 = error.errorCode;
			EventBusHelper.post(eventMsg);
		}

		// The analytics event records connection failures only while the device has network
		// access.
		if (NetworkUtils.isNetworkAvailable(SleepApplication.getInstance()) && state == ECDevice.ECConnectState.CONNECT_FAILED)
		{
			Analytics.onEvent(context, R.string.V300_notconnectyuntongxun);
		}
	}

	@Override
	public void onDisconnect(ECError error)
	{
		LogUtils.d("NetworkCallHelper","onDisconnect------");
	}

	public static ECVoIPCallManager getVoIPCallManager()
	{
		return ECDevice.getECVoIPCallManager();
	}

	public static ECVoIPSetupManager getVoIPSetupManager()
	{
		return ECDevice.getECVoIPSetupManager();
	}

	public static ECChatManager getChatManager()
	{
		// Fetched from the SDK on each call and logged; ChatMessageHelper calls this before every
		// send.
		ECChatManager ecChatManager = ECDevice.getECChatManager();
		LogUtils.d("NetworkCallHelper","ecChatManager :" + ecChatManager);
		return ecChatManager;
	}

	public static boolean isInitialized()
	{
		return ECDevice.isInitialized();
	}

}

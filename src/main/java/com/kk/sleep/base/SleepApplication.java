/*
 * Application object for the main process. At startup it sets up analytics, push, crash reporting,
 * image loading, HTTP and a background task queue, then restores the logged-in user from the
 * database. It keeps the current user, guest flag and app configuration in memory and writes
 * changes through: the user via a queued database task, configuration as JSON strings in
 * preferences. Other code reaches this state through getInstance(), which is set only when
 * onCreate runs in the process named after the package.
 */
package com.kk.sleep.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.kk.sleep.R;
import com.kk.sleep.base.backgroundtask.BackgroundExecutor;
import com.kk.sleep.base.backgroundtask.BackgroundTask;
import com.kk.sleep.base.backgroundtask.RunCallback;
import com.kk.sleep.base.backgroundtask.TaskCallback;
import com.kk.sleep.base.backgroundtask.TaskManager;
import com.kk.sleep.base.multiimage.ui.ImageUtils;
import com.kk.sleep.common.constant.StoragePaths;
import com.kk.sleep.db.dao.UserRepository;
import com.kk.sleep.http.base.RequestManager;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.model.AppConfigBean;
import com.kk.sleep.model.AttireInfo;
import com.kk.sleep.model.GroupConfig;
import com.kk.sleep.model.RewardConfig;
import com.kk.sleep.model.User;
import com.kk.sleep.poll.PollingServiceStarter;
import com.kk.sleep.utils.AppUtil;
import com.kk.sleep.utils.CrashLogger;
import com.kk.sleep.utils.FileUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.StringUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SleepApplication extends Application {
	
	private static SleepApplication instance;

	/**
	 * Set together with instance in initSdks, so it stays null in secondary processes.
	 */
	public static Context appContext;
	
	private String versionName;

	private String channel;

	private int tabIndex;
	private int inCallCount;
	
	public int activityCount = 0;
	
	/**
	 * Activities created and not yet destroyed, kept by the lifecycle callbacks registered in
	 * initSdks; static, so shared across the process.
	 */
	private static ArrayList<Activity> activities = new ArrayList<Activity>();
	
	private User currentUser;
	
	/**
	 * Starts as guest; restoreLoginState decides the real value, and getAccountId and getMode
	 * report guest values while it is true.
	 */
	private boolean guest = true;	
	
	private AppConfigBean appConfig;
	
	private boolean isLocalProcess;
	
	/**
	 * Created in initBackgroundTasks; saveUser and the delayed cleanup submit to it, so both rely
	 * on initSdks having run.
	 */
	private TaskManager taskRunner;
	

	private DisplayImageOptions imageOptions;
	

	/**
	 * application load image config
	 * @return
	 */
	public DisplayImageOptions getImageOptions() {
		return imageOptions;
	}
	
	/**
	 * retrieve the user with current.
	 * @return
	 */
	public User getCurrentUser() {
		// Loads the user stored under the saved account id only when auto login is on, otherwise
		// returns null; the guest flag is not consulted here.
		if(currentUser == null){
			//check should be login
			boolean shouldAutoLogin = PreferenceUtils.getBoolean(this, "auto_login", false);
			if(shouldAutoLogin){
				int accountId = PreferenceUtils.getInt(this, "acount_id");
				currentUser = UserRepository.getInstance().getUser(accountId);		
			}
		}
		return currentUser;
	}
	
	/**
	 * save the user data
	 * @param user
	 */
	public void saveUser(final User user) {
		
		// Null clears only the in-memory user; nothing is removed from the database.
		if(user == null){
			this.currentUser = null;
			
		}else{
			
			// One User object is kept and new data copied into it, so code already holding
			// currentUser sees the update.
			if(currentUser == null){
				currentUser = new User();
			}

			//refresh user of memory
			currentUser.CloneUserDate(user);
			// refresh user of userdb
			BackgroundTask saveUserTask = taskRunner.createTask(1,new TaskCallback() {
					@Override
					public void onSuccess(BackgroundTask success) {
						switch (success.what) {
						case 1:
							LogUtils.log("SleepApplication", "BG_SAVE_USER_DATA_TO_DB success");
							break;

						default:
							break;
						}

					}
					
					@Override
					public void onFailure(BackgroundTask fail) {
						switch (fail.what) {
						case 1:
							LogUtils.log("SleepApplication", "BG_SAVE_USER_DATA_TO_DB failed");
							
							break;
						}

					}
				});
			// Runner case 1 in initBackgroundTasks casts obj1 to User and writes it to the
			// database off this thread; the code 1 used here must match it.
			saveUserTask.obj1 = currentUser;
			taskRunner.submit(saveUserTask);
			
		}
		
	}

	public void setGuest(boolean guest) {
		this.guest = guest;
	}

	public boolean isGuest() {
		return guest;
	}

	/**
	 * Each update method follows this pattern: load the user if needed, change one field, then
	 * saveUser, which copies the object onto itself and queues a database write. With no loadable
	 * user the call does nothing.
	 */
	public void updateGoldCoinBalance(String balance) {
		if(currentUser == null){
			getCurrentUser();
		}
		if(currentUser != null){
			currentUser.setGold_coin_balance(balance);
			saveUser(currentUser);
		}
	}
	
	public void updateLogoThumbImage(String thumb_image_addr){
		if(currentUser == null){
			getCurrentUser();
		}
		if(currentUser != null){
			currentUser.setLogo_thumb_image_addr(thumb_image_addr);
			saveUser(currentUser);
		}
	}
	
	public void updateFlowerNum(int flower_num){
		if(currentUser == null){
			getCurrentUser();
		}
		if(currentUser != null){
			currentUser.setFlower_num(flower_num);
			saveUser(currentUser);
		}
	}
	
	public void updateTimeCapsuleBalance(String balance){
		if(currentUser == null){
			getCurrentUser();
		}
		if(currentUser != null){
			currentUser.setTime_capsule_balance(balance);
			saveUser(currentUser);
		}
	}
	
	public void updateRedBeanBalance(String red_bean_balance){
		if(currentUser == null){
			getCurrentUser();
		}
		if(currentUser != null){
			currentUser.setRed_bean_balance(red_bean_balance);
			saveUser(currentUser);
		}
	}
	
	public void updateAttireInfo(AttireInfo attire_info){
		if (currentUser == null) {
			getCurrentUser();
		}
		if (currentUser != null) {
			currentUser.setAttire_info(attire_info);
			saveUser(currentUser);
		}
	}
	
	@Override
	public void onCreate() {

		super.onCreate();
		LogUtils.log("application", "onCreate  "+this);
		
		// Application.onCreate runs in every process of the app, so the process check comes first;
		// SDKs, the audio directory and screen metrics are set up only in the main one.
		checkLocalProcess();
		if(isLocalProcess){
			initSdks();
			File audioRecord = new File(StoragePaths.recordAudioDir);
			if (!audioRecord.exists()) {
				audioRecord.mkdirs();
			}
			initScreenConfig();
		}
		
		checkDebugMode();
	}


	private void checkDebugMode() {
		
		if (LogUtils.isDebug()) {
		}
	}

	private void initScreenConfig() {
		// Other code reads these static fields later; they stay zero in secondary processes.
		ScreenConfig.density = this.getResources().getDisplayMetrics().density;
		ScreenConfig.screenWidth = ImageUtils.getScreenWidth(this);
		ScreenConfig.screenHeight = ImageUtils.getScreenHeight(this);
	}

	public int getAccountId() {
		// Example: guest false with a stored user of id 123 gives 123; guest true gives 0 even if
		// a user is cached.
		if(!guest){
			if (currentUser == null)
				getCurrentUser();
		}
		return (currentUser == null || guest)? 0 : currentUser.getAccount_id();
	}
	
	public String getMode(){
		// Does not load the user, so a logged-in state with nothing cached still yields
		// mode_guest; type 0 gives mode_user, any other type mode_sleep.
		String mode = "mode_guest";
		if(!guest){
			if (currentUser != null){
				if(currentUser.getType() == 0)
					mode = "mode_user";
				else
					mode = "mode_sleep";
			}
		}
		return mode;
	}

	public String getAccountIdText() {
		if (currentUser == null)
			getCurrentUser();
		// Ignores the guest flag and yields an empty string, not 0, when no user exists.
		return currentUser == null ? "" : String.valueOf(currentUser.getAccount_id());
	}
	
	private void initSdks(){
		
		appContext = this;
		// instance must be set before anything below calls getInstance(), including
		// restoreLoginState and the delayed runnable.
		instance = this;
		
		/**
		 * 初始化友盟
		 */
		MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, AppUtil.getMetaDataString(this, "UMENG_APPKEY"), getChannel(), MobclickAgent.EScenarioType.E_UM_NORMAL));
		if(LogUtils.isDebug()){
			CrashLogger.getInstance(this);
			//开启友盟调试日志
			MobclickAgent.setDebugMode(true);
			//开启talking获取日志开关
			TCAgent.LOG_ON = true;
		}
		
		registerLifecycleCallbacks();
		
		initTrackingAgent();
		
		com.squareup.leakcanary.LeakCanary.install(this);
		
		
		FeedbackAPI.init(this, "YOUR_FEEDBACK_APP_KEY");
		com.lanbetec.Accompaniment.init(this);
		
		MobclickAgent.openActivityDurationTrack(false);//关闭默认的activity 收集
		
		initImageLoader(this);
		RequestManager.init(this);
		
		// Shared options: the default avatar shows while loading, for an empty URI and on failure,
		// and images are cached in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.avatar_default_face)
		.showImageForEmptyUri(R.drawable.avatar_default_face)
		.showImageOnFail(R.drawable.avatar_default_face)
		.cacheOnDisk(true).cacheInMemory(true).build();
		
		
		/**
		 * 初始化推送
		 */
		initPush();
		
		/**
		 * 初始化异步任务处理系统
		 */
		initBackgroundTasks();
		
		/**
		 * 初始化登录状态和数据
		 */
		restoreLoginState();
		
		/**
		 * 延迟启动轮询，并清理云通讯缓存
		 */
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs on the main looper 5000 ms after startup, starting polling and queuing task
				// code 2, which the runner maps to recursively deleting
				// StoragePaths.yuntongxunDir.
				PollingServiceStarter.start(SleepApplication.getInstance());
				
				BackgroundTask task = new BackgroundTask(2,new TaskCallback() {
					@Override
					public void onSuccess(BackgroundTask success) {
						LogUtils.log("SleepApplication", "delete the Yuntongxun success");
					}
					
					@Override
					public void onFailure(BackgroundTask fail) {
						LogUtils.log("SleepApplication", "delete the Yuntongxun fail");
					}
				}, "ytx");
				
				taskRunner.submit(task);
			}
		}, 5*1000);
	}
	
	
	private void registerLifecycleCallbacks() {
		// Only creation and destruction are tracked, so the list holds each activity from onCreate
		// until onDestroy, visible or not.
		this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			
			@Override
			public void onActivityStopped(Activity activity) {
			}
			
			@Override
			public void onActivityStarted(Activity activity) {
			}
			
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				
			}
			
			@Override
			public void onActivityResumed(Activity activity) {
				
			}
			
			@Override
			public void onActivityPaused(Activity activity) {
				
			}
			
			@Override
			public void onActivityDestroyed(Activity activity) {
				LogUtils.log(SleepApplication.class.getSimpleName(), "onActivityDestroyed: " + activity);
				removeActivity(activity);
			}
			
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				LogUtils.log(SleepApplication.class.getSimpleName(), "onActivityCreated: " + activity);
				addActivity(activity);
			}
		});		
	}


	private void initTrackingAgent() {
		//初始化Android-Agent崩溃捕获并上报功能
		
		if(LogUtils.isDebug()){
			// The analytics app id is chosen by the debug flag; the channel comes from getChannel.
			TCAgent.init(this, "YOUR_TALKINGDATA_DEBUG_APP_ID", getChannel());
			
		}else{
			TCAgent.init(this, "YOUR_TALKINGDATA_RELEASE_APP_ID", getChannel());
		}
	
		TCAgent.setReportUncaughtExceptions(true);
		
		
	}

	private void restoreLoginState() {
		
		LogUtils.log("sleepApp", "initUserData");
		//判断是否自动登录逻辑
		boolean shouldAutoLogin = PreferenceUtils.getBoolean(this, "auto_login", false);
		// Auto login is honoured only when the database file exists and holds the stored account;
		// otherwise the flag is cleared so later launches start as guest without retrying.
		if(shouldAutoLogin){
			//数据库文件存在且能读出用户时才恢复登录
			boolean DB_ISExists = getDatabasePath("sleepapp.db").exists();
			int accountId = PreferenceUtils.getInt(this, "acount_id");
			User userDB = UserRepository.getInstance().getUser(accountId);
			if(DB_ISExists && userDB != null){
				currentUser = UserRepository.getInstance().getUser(accountId);
				SleepApplication.getInstance().setGuest(false);
			}else{
				//退出重新登录
				PreferenceUtils.putBoolean(this, "auto_login", false);
				SleepApplication.getInstance().setGuest(true);
			}
		//不自动登录修改状态为访客模式	
		}else{
			SleepApplication.getInstance().setGuest(true);
		}
	}

	private void initPush() {
		
		if(LogUtils.isDebug()){
			JPushInterface.setDebugMode(true);
		}
		JPushInterface.init(this);
		
	}
	
	private void initBackgroundTasks() {
		BackgroundExecutor.startDefault();
		taskRunner = new TaskManager(SleepApplication.class.getName(),new RunCallback() {
			
			@Override
			public void run(BackgroundTask task) throws Exception {
				
				// Dispatches on task.what: 1 writes obj1 as a User (skipped when null), 2 deletes
				// StoragePaths.yuntongxunDir recursively, other codes do nothing. These codes must
				// match saveUser and the delayed task in initSdks.
				switch(task.what){
				
				case 1://数据库save user data
					{
						User user = (User) task.obj1;
						if(task.obj1 != null){
							UserRepository.getInstance().saveUser(user);
						}
					}
					break;
					
				case 2://删除云通讯缓存
					FileUtils.deleteRecursive(StoragePaths.yuntongxunDir, true);
					break;
					
				}
			}
		});
	}
	
	public static SleepApplication getInstance(){
		return instance;
	}

	private void initImageLoader(Context context) {
				
        // Disk cache in StoragePaths.imageDir with MD5 file names; four below-normal-priority
        // threads load in FIFO order. 250 * 1024 * 1024 is 262,144,000 bytes, within int range.
        File path = new File(StoragePaths.imageDir);
         
        ImageLoaderConfiguration config = new ImageLoaderConfiguration
                .Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCache(new UnlimitedDiskCache(path)) // default
                .threadPoolSize(4)
                .diskCacheFileCount(250)
                .diskCacheSize(250 *1024 *1024)//磁盘缓存
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .writeDebugLogs()
                .build();
		
        ImageLoader.getInstance().init(config);
        
	}

	public String getVersionName() {
		// Cached after the first non-empty lookup; an empty result is fetched again next call.
		if (StringUtils.isEmpty(versionName))
			versionName = AppUtil.getVersionName(getApplicationContext());
		return versionName;
	}

	public String getChannel() {
		// Same caching as getVersionName; initSdks calls this before the analytics SDKs start.
		if (StringUtils.isEmpty(channel)) {
			channel = AppUtil.getChannel(getApplicationContext());
		}
		return channel;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	@SuppressLint("NewApi")
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		
		LogUtils.log("sleepapplication", "onTrimMemory level = "+level);
	}

	

	private String getCurrentProcessName() {		  
		// Matches this pid in the running process list; an empty result makes checkLocalProcess
		// treat the process as secondary and skip all initialisation.
		int pid = android.os.Process.myPid();		  
		
		ActivityManager manager =  (ActivityManager) getSystemService(ACTIVITY_SERVICE);		  
		List<ActivityManager.RunningAppProcessInfo> runningApps = manager.getRunningAppProcesses();		  
		if (runningApps != null && runningApps.size() > 0) {		  
			for (ActivityManager.RunningAppProcessInfo info: runningApps) {		  
				if (info.pid == pid) {		  
					return info.processName;		  
				}		  
			}		  
		}		  
		return "";	// no processName found
	}

	private void checkLocalProcess() {
		String processName = getCurrentProcessName();
		LogUtils.log("SleepApplication", "this.getPackageName() = "+this.getPackageName());
		// Only the process named exactly after the package passes; processes declared with another
		// name do not.
		isLocalProcess = this.getPackageName().equals(processName);
		LogUtils.log("SleepApplication", "isLocalProcess = "+isLocalProcess);
	}
	
	public AppConfigBean getAppConfig(){
		// Built once: the base comes from the app_config JSON, or an empty bean, then reward and
		// group configs saved under their own keys are laid over it, so each can be saved without
		// rewriting the others.
		if(appConfig == null){
			String appConfigJson = PreferenceUtils.getString(this, "app_config", "");
			if(TextUtils.isEmpty(appConfigJson)){
				appConfig = new AppConfigBean();
			}else{
				appConfig = HttpRequestHelper.parseJson(appConfigJson, AppConfigBean.class);
			}
			String rewardConfigJson = PreferenceUtils.getString(this, "reward_config", "");
			if(!TextUtils.isEmpty(rewardConfigJson)){
				RewardConfig rewardConfig = HttpRequestHelper.parseJson(rewardConfigJson, RewardConfig.class);
				appConfig.setRewardConfig(rewardConfig);
			}
			String groupConfigJson = PreferenceUtils.getString(this, "group_config", "");
			if(!TextUtils.isEmpty(groupConfigJson)){
				GroupConfig groupConfig = HttpRequestHelper.parseJson(groupConfigJson, GroupConfig.class);
				appConfig.setGroupConfig(groupConfig);
			}
		}
		
		
		return appConfig;
	}
	
	public void saveAppConfig(AppConfigBean config, String configJson){
		// Ensures the cached config exists so cloneData updates the instance callers already hold;
		// the raw JSON is kept for the next cold load.
		if(appConfig == null){
			getAppConfig();
		}
		appConfig.cloneData(config);
		PreferenceUtils.putString(this, "app_config", configJson);
	}
	
	public void saveRewardConfig(RewardConfig config,String configJson){
		if(appConfig == null){
			getAppConfig();
		}
		// Saved under its own key, which getAppConfig re-applies after loading app_config.
		PreferenceUtils.putString(this, "reward_config", configJson);
		appConfig.setRewardConfig(config);
	}
	
	public void saveGroupConfig(GroupConfig config,String configJson){
		if(appConfig == null){
			getAppConfig();
		}
		PreferenceUtils.putString(this, "group_config", configJson);
		appConfig.setGroupConfig(config);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		
		// MultiDex must be installed here, before onCreate, so classes in secondary dex files can
		// load.
		MultiDex.install(this);
	}

	public int getTabIndex() {
		return tabIndex;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	public int getInCallCount() {
		return inCallCount;
	}

	public void setInCallCount(int inCallCount) {
		this.inCallCount = inCallCount;
	}

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static int getActivityCount() {
		return activities.size() ;
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}
	
	public static List<Activity> getActivities(){
		// Returns the live static list, so callers see later additions and removals.
		return activities;
	}
	

}

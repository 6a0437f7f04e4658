/*
 * Shows a bottom menu offering to take a photo, pick from the gallery, or both, depending on the
 * launching intent's extras, and returns the chosen image paths to the caller as a string list
 * under EXTRA_RESULT_PHOTO_LIST_PATH. onCreate binds views, reads the extras and builds the menu.
 * The menu slides in once the window gains focus and slides out on cancel or a tap on the
 * background. A menu choice starts the camera or a picker activity. onActivityResult then either
 * returns the paths at once or, when cropping is asked for, sends one image to a crop screen and
 * returns its output. The camera path survives recreation through the saved instance state.
 */
package com.kk.sleep.base.cropimage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.sleep.R;
import com.kk.sleep.base.multiimage.ui.CorpImageParas;
import com.kk.sleep.base.multiimage.ui.ScanPhotoActivity;
import com.kk.sleep.base.multiimage.ui.ScanSinglePhotoActivity;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.FileUtils;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.common.constant.StoragePaths;
import com.kk.sleep.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoSelectActivity extends Activity implements View.OnClickListener {
	private static final String TAG = PhotoSelectActivity.class.getSimpleName();
	
	// 拍照临时文件的路径前缀
    protected static final String TEMP_CAMERA_PATH = StoragePaths.rootPath + "temp_camera_iamge";
	
    //是否显示拍照按钮
    public static String EXTRA_SHOW_TAKE_PHOTO = "show_take_photo";
    //是否显示从相册中选择按钮
    public static String EXTRA_SHOW_SELECT_FROM_LIB = "show_select_from_lib";
    //是否裁剪拍抓的、单选的从相册中选择的图片
    public static String EXTRA_NEED_CROP_PHOTO = "need_crop_photo";
    
    //如果需要从相册中选取图片，设置最多选取图片的张数
    public static String EXTRA_MAX_SELECT_NUM = "max_select_photo_from_lib_num";
    //如果需要从相册中选取图片，设置已选择图片的张数
    public static String EXTRA_SELECTED_NUM = "photo_from_lib_selected_num";
    //选择拍照方式获取的图片保存路径
    public static String EXTRA_SAVE_PATH = "save_path";
    //裁剪图片的参数
    public static String EXTRA_CROP_PARAS = "crop_image_paras";
    
    //返回的选中图片路径列表
    public static String EXTRA_RESULT_PHOTO_LIST_PATH = "result_photo_list_path";
	
    //菜单选择列表
	private ListView menuListView;
	//取消文本按钮
	private TextView cancelTextView;
	//整个dialog
	private RelativeLayout totalLayout;
	//菜单列表
	private LinearLayout menuLayout;
	
	//是否显示拍照
	private boolean showTakePhoto;
	//是否显示从相册中选取图片
	private boolean showSelectFromLib;
	//是否需要裁剪图片
	private boolean needCropPhoto;
	//如果需要从相册中选取图片，设置最多选取图片的张数
	private int maxSelectNum;
	//如果需要从相册中选取图片，设置已选择图片的张数
	private int selectedNum;
	//拍照保存文件路径
	private String savePath;
	//如果需要裁剪，设置裁剪的参数
	private CorpImageParas cropParas;
	
	//进入动画
	private Animation enterAnim;
	//退出动画
	private Animation exitAnim;
	//是否正在退出
	private boolean finishing = false;
	
	//设置完成按钮文本
	private String confirmText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoselect);
		
		initViews();
		
		// Must run after initViews and before setupMenu, since setupMenu reads the show flags set
		// here.
		readArguments(savedInstanceState);
		
		setupMenu();
	}
	
	 @Override
     protected void onPause() {
	     super.onPause();
	     // Pairs with onResume to report this page's visible time to the analytics SDK.
	     MobclickAgent.onPageEnd(StringUtils.getClassName(this));
	     MobclickAgent.onPause(this);
	 } 
     
     @Override
     protected void onResume() {
             super.onResume();
             MobclickAgent.onPageStart(StringUtils.getClassName(this));
             MobclickAgent.onResume(this);
     } 
	
	private void initViews() {
		menuListView = (ListView) findViewById(R.id.photo_select_menu_chooser_lv);
		cancelTextView = (TextView) findViewById(R.id.photo_select_menu_cancel_tv);
		totalLayout = (RelativeLayout) findViewById(R.id.photo_select_total_rl);
		menuLayout = (LinearLayout) findViewById(R.id.photo_select_menu_ll);
	}
	
	/**
	 * Set once the enter animation has run, so regaining focus after returning from the camera or
	 * a picker does not replay it.
	 */
	private boolean animShown = false;
	
	/**
	 * 读取参数，参数不足时直接关闭
	 */
	private void readArguments(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			//显示拍照
			showTakePhoto = bundle.getBoolean(EXTRA_SHOW_TAKE_PHOTO, true);
			//显示从相册中选取照片
			showSelectFromLib = bundle.getBoolean(EXTRA_SHOW_SELECT_FROM_LIB, true);
			//是否需要对图片进行裁剪
			needCropPhoto = bundle.getBoolean(EXTRA_NEED_CROP_PHOTO, false);
			// The count limits are read only when the library option is shown; otherwise
			// maxSelectNum and selectedNum stay 0.
			if(showSelectFromLib){
				//如果需要从相册中选取图片，设置最多选取图片的张数
				maxSelectNum = bundle.getInt(EXTRA_MAX_SELECT_NUM, 1);
				//如果需要从相册中选取图片，设置已选择图片的张数
				selectedNum = bundle.getInt(EXTRA_SELECTED_NUM, 0);
			}
			// A saved path wins over the extras, so after recreation while the camera is open the
			// result is read from the file the camera was told to write. Without a saved or passed
			// path, the default name uses the current time divided by 5000, which gives 5-second
			// buckets: at 1,000,000 ms the file is TEMP_CAMERA_PATH + "200.jpg", and any launch
			// within the same five seconds gets the same name.
			if(savedInstanceState != null) {
				savePath = savedInstanceState.getString(EXTRA_SAVE_PATH);
			} else {
				//拍照保存文件路径
				savePath = bundle.getString(EXTRA_SAVE_PATH, TEMP_CAMERA_PATH + System.currentTimeMillis()/5000 + ".jpg");
			}
			//如果需要裁剪，设置裁剪的参数
			cropParas = (CorpImageParas)bundle.getParcelable(EXTRA_CROP_PARAS);
			
			confirmText = getIntent().getStringExtra("custom_confirm_text");
			
			//加载进入动画
			enterAnim = AnimationUtils.loadAnimation(this, R.anim.photo_select_enter_anim);
			// Fill-after keeps the menu in its entered position once the animation ends.
			enterAnim.setFillAfter(true);
			
			//加载出场动画
			exitAnim = AnimationUtils.loadAnimation(this, R.anim.photo_select_exit_anim);
			// Keeps the menu at its exit position until the listener below finishes the activity,
			// so it does not snap back first.
			exitAnim.setFillAfter(true);
			
			exitAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// Finishing waits for the slide-out to end; startExitAnimation depends on this
					// listener to close the activity.
					finish();
				}
			});
		} else {
			// setupMenu still runs after this. The finishing flag set by the overridden finish
			// keeps onWindowFocusChanged from starting the animations, which stay null on this
			// path.
			finish();
			LogUtils.log(TAG, "argument not enough");
		}
	}
	
	
	/**
	 * 配置menu
	 */
	private void setupMenu() {
		ArrayList<String> menuItems = new ArrayList<String>();
		
		if(showTakePhoto) {
			menuItems.add("拍照");
		}
		if(showSelectFromLib) {
			menuItems.add("从相册中选择");
		}
		//若菜单数量为0，则finish
		if(menuItems.size() == 0) {
			finish();
			LogUtils.log(TAG, "no select menu argument");
			return;
		}
		
		ArrayAdapter<String> adapter 
			= new ArrayAdapter<String>(this, R.layout.item_list_textview, menuItems.toArray(new String[menuItems.size()]));
		menuListView.setAdapter(adapter);
		
		//设置menuListView的点击监听器
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// Positions follow the order the items were added. With the camera hidden, only
				// the library item exists and it sits at position 0, so that case must check
				// showTakePhoto.
				switch (position) {
				case 0:
					if(showTakePhoto) {
						startCamera();
					} else {
						startLibraryPick();
					}
					break;
				case 1:
					startLibraryPick();
					break;
				default:
					break;
				}
				
			}
		});
		
		//设置取消按钮点击监听器
		cancelTextView.setOnClickListener(this);
		// Both the background and the cancel text go through onClick to the exit animation.
		totalLayout.setOnClickListener(this);
	}
	
	//在绘制menuLayout后才开始显示动画
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Waiting for focus means the layout has been drawn; the finishing check stops the
		// animation when the activity is already closing.
		if (hasFocus && !animShown && !finishing) {
			animShown = true;
			menuLayout.setVisibility(View.VISIBLE);
			menuLayout.startAnimation(enterAnim);
		}
	}
	
	/**
	 * 从相册中选择图片
	 */
	protected void startLibraryPick() {
		// A single pick without custom confirm text uses the single-photo screen, which gets no
		// extras. Every other case uses the multi-select screen, passing the limit, the count
		// already chosen and the button text. Both use request code 512, handled in
		// onActivityResult.
		if (maxSelectNum == 1 && StringUtils.isEmpty(confirmText)) {
			ActivityNavigator.startActivityForResult(this, ScanSinglePhotoActivity.class, null,
					512);
		} else {
			Intent intent = new Intent(this, ScanPhotoActivity.class);
			intent.putExtra("maxNumPictures", maxSelectNum);
			intent.putExtra("selectedCount", selectedNum);
			intent.putExtra("custom_confirm_text", confirmText);
			startActivityForResult(intent, 512);
		}
	}
    
    /**
	 * 使用系统照相机拍照
	 */
	private void startCamera() {
		//文件夹不存在，创建
		FileUtils.makeDirs(StoragePaths.rootPath);
		
		String filePath = savePath;
		//指定图片的输出地址
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full image to savePath, so case 256 reads that
        // file rather than the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, android.net.Uri.fromFile(new File(filePath)));
        startActivityForResult(intent, 256);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any other result code finishes without setResult, so the caller sees the Activity
		// default, RESULT_CANCELED.
		if (resultCode == RESULT_OK) {
			String path = null;
			
			switch (requestCode) {
				case 768:{
					// This local shadows the field; the fallback branch below writes to
					// this.savePath, the camera path field.
					String savePath = data.getStringExtra("croppedImagePath");
					if(!TextUtils.isEmpty(savePath)) {
						//通知媒体库扫描裁剪后的图片
						ImageUtils.scanFile("file://" + savePath);
						// Asks the media scanner to index the new file so galleries list it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
								Uri.parse("file://" + savePath)));
						
						ArrayList<String> resultPathList = new ArrayList<String>();
						resultPathList.add(savePath);
						//设置返回结果
						Intent dataIntent = new Intent();
						dataIntent.putStringArrayListExtra(EXTRA_RESULT_PHOTO_LIST_PATH, resultPathList);
						setResult(RESULT_OK, dataIntent);
						finish();
						break;
					}else {
						// Without a path, the crop screen's result carries either the action
						// "inline-data" with a Bitmap under "data", or a content Uri string as the
						// action.
						String action = data.getAction();
						Bitmap bm = null;
						if(!TextUtils.isEmpty(action) && "inline-data".equals(action)) {
							bm = (Bitmap) data.getExtras().get("data");
						}else {
							// The Uri's row is deleted after the decode attempt, whether or not
							// decoding succeeded.
							Uri  fullUri = Uri.parse(action);
							try {
								bm = MediaStore.Images.Media.getBitmap(getContentResolver(), fullUri);
							} catch (FileNotFoundException e) {
								LogUtils.log(TAG, "save uri crop image failed e=" + e);
							} catch (IOException e) {
								LogUtils.log(TAG, "save uri crop image failed e=" + e);
							}
							//删除Uri
							getContentResolver().delete(fullUri, null, null);
						}
						if(bm == null) {
							showToast("获取截图图片失败");
							LogUtils.log(TAG, "crop image failed bm is null");
							finish();
							break;
						}
						LogUtils.log("into uri data,with="+bm.getWidth()+",height="+bm.getHeight());
						// Written as JPEG at quality 100 over the camera path, which then becomes
						// the single returned path.
						boolean saveSuccess = BitmapSaver
								.save(this.savePath, bm, Bitmap.CompressFormat.JPEG, 100);
						if(!saveSuccess) {
							showToast("获取截图图片失败");
							finish();
							break;
						}else {
							ImageUtils.scanFile("file://" + this.savePath);
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
									Uri.parse("file://" + this.savePath)));
							
							ArrayList<String> resultPathList = new ArrayList<String>();
							resultPathList.add(this.savePath);
							//设置返回结果
							Intent dataIntent = new Intent();
							dataIntent.putStringArrayListExtra(EXTRA_RESULT_PHOTO_LIST_PATH, resultPathList);
							setResult(RESULT_OK, dataIntent);
							finish();
						}
					}
					break;
				}
				// Crops only when cropping was asked for and crop parameters were passed;
				// otherwise the camera file is returned directly.
				case 256:{
					//如果是拍照，直接将图片输出到savePath上了，所以可以直接理解从该处获得数据了。。
					if (needCropPhoto && cropParas != null) {
						//需要裁剪图片
						cropPhoto(savePath, cropParas);
					}else{
						ArrayList<String> resultPathList = new ArrayList<String>();
						resultPathList.add(savePath);
						
						this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								Uri.parse("file://" + savePath)));
						//设置返回结果
						Intent dataIntent = new Intent();
						dataIntent.putStringArrayListExtra(EXTRA_RESULT_PHOTO_LIST_PATH, resultPathList);
						setResult(RESULT_OK, dataIntent);
						finish();
					}
					break;
				}
				case 512:{
					// "listPaths" comes from the multi-select screen and "picPath" from the single
					// one; path is set only in the latter case.
					ArrayList<String> resultPathList = new ArrayList<String>();
					if (data != null) {
						Bundle bundle = data.getExtras();
						if(bundle != null){
							ArrayList<String> selectedList = bundle.getStringArrayList("listPaths");
							
							if(selectedList != null){
								resultPathList.addAll(selectedList);
							}else {
								//返回的是单选获得的String
								path = bundle.getString("picPath");
								if(path != null){
									resultPathList.add(path);
								}
							}
						}
					}
					// Cropping needs a limit of one and a path from the single-photo screen. A
					// list result is returned uncropped even when needCropPhoto is set, for
					// example when a custom confirm text routed a single pick to the multi-select
					// screen.
					if (needCropPhoto && maxSelectNum == 1 && cropParas != null 
							&& path != null) {
						//需要裁剪图片
						if(path != null){
							resultPathList.add(path);
						}
						cropPhoto(path, cropParas);
					} else {
						// An empty selection returns result code -2 with no data.
						if(resultPathList.size() == 0) {
							//未选择任何图片
							setResult(-2);
						}else {
							Intent dataIntent = new Intent();
							dataIntent.putStringArrayListExtra(EXTRA_RESULT_PHOTO_LIST_PATH, resultPathList);
							setResult(RESULT_OK, dataIntent);
						}
						finish();
					}
					break;
				}
				default:
					finish();
					break;
			}
			
		} else {
			LogUtils.log(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode + ",not RESULT_OK");
			finish();
		}
	}
	
	/**
	 * 对图片进行裁剪获取
	 * @param fileName
	 * @param paras
	 */
	private void cropPhoto(final String fileName, CorpImageParas paras) {
		// Used for both camera and library images; a missing file ends the activity with a toast
		// and no result.
		if (FileUtils.exists(fileName)) {
			ActivityNavigator.startCropImage(this, paras, fileName, 
					768);
		} else {
			showToast("拍照获取图片失败");
			LogUtils.log(TAG, "拍照获取图片失败 fileName=" + fileName);
			finish();
		}
	}
	private void showToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//点击外部要关闭窗口
		case R.id.photo_select_total_rl:
			startExitAnimation();
			LogUtils.log(TAG, "finish called from totoal rl");
			break;
		//点击取消退出
		case R.id.photo_select_menu_cancel_tv:
			startExitAnimation();
			LogUtils.log(TAG, "finish called from cancel tv");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Falls back to finishing at once when the views or the exit animation were never set up, such
	 * as when the intent had no extras.
	 */
	private void startExitAnimation() {
		finishing = true;
		if(menuLayout != null && exitAnim != null) {
			menuLayout.startAnimation(exitAnim);
		} else {
			finish();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(!StringUtils.isEmpty(savePath)) {
			outState.putString(EXTRA_SAVE_PATH, savePath);
		}
	}
	
	@Override
	public void finish() {
		finishing = true;
		super.finish();
		//关闭动画
		overridePendingTransition(0, 0);
	}
}

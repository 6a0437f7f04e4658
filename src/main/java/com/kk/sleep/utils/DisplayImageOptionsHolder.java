/*
 * Lazily builds Universal Image Loader DisplayImageOptions, one per kind of placeholder image, and
 * keeps each in a static field so later calls get the same instance. Each getter except
 * getAvatarByGender follows one pattern. If its field is null, it chains a Builder that sets the
 * placeholder drawables it uses, picks memory and disk caching, and stores the result; otherwise
 * it returns the stored object. The variants differ mostly in drawable, in whether disk caching is
 * on, and in whether decoding uses RGB_565 or EXACTLY scaling. getPicturesNoDiskOptions and
 * getPicturesRgbOptions read and write the same field, so their call order matters.
 */
package com.kk.sleep.utils;

import android.graphics.Bitmap;

import com.kk.sleep.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * DisplayImageOptions缓存，已生成的对象重复利用
 */
public class DisplayImageOptionsHolder {

	/** 默认女头像 */
	private static DisplayImageOptions femaleAvatarOptions;

	/** 获取默认女性头像DisplayImageOptions */
	public static DisplayImageOptions getFemaleAvatarOptions() {
		// The null check means the builder runs once per process for this field, and every later
		// caller receives the same instance. Any change to these settings therefore affects every
		// view that loads through this getter.
		if (femaleAvatarOptions == null) {
			femaleAvatarOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.avatar_female_face) // resource
																// or drawable
					.showImageForEmptyUri(R.drawable.avatar_female_face) // resource
																	// or
																	// drawable
					.showImageOnFail(R.drawable.avatar_female_face) // resource
																// or drawable
					.cacheOnDisk(true).cacheInMemory(true).build();
		}
		return femaleAvatarOptions;
	}

	/** 卡片背面 */
	private static DisplayImageOptions cardBackOptions;

	/** 获取卡片背面DisplayImageOptions */
	public static DisplayImageOptions getCardBackOptions() {
		if (cardBackOptions == null) {
			cardBackOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.card_back) // resource or
																// drawable
					.showImageForEmptyUri(R.drawable.card_back) // resource or
																	// drawable
					.showImageOnFail(R.drawable.card_back) // resource or
																// drawable
					.cacheOnDisk(true).cacheInMemory(true).build();
		}
		return cardBackOptions;
	}

	/** 默认男头像 */
	private static DisplayImageOptions maleAvatarOptions;

	/** 获取默认男性头像DisplayImageOptions */
	public static DisplayImageOptions getMaleAvatarOptions() {
		if (maleAvatarOptions == null) {
			maleAvatarOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.avatar_male_face) // resource or
																// drawable
					.showImageForEmptyUri(R.drawable.avatar_male_face) // resource or
																	// drawable
					.showImageOnFail(R.drawable.avatar_male_face) // resource or
																// drawable
					.cacheOnDisk(true).cacheInMemory(true).build();
		}
		return maleAvatarOptions;
	}

	/** 封面默认背景 */
	private static DisplayImageOptions picturesOptions;

	/** 获取封面占位背景DisplayImageOptions，不缓存至磁盘 */
	public static DisplayImageOptions getPicturesNoDiskOptions() {
		// Disk caching is off here, so covers loaded with these options are held only in the
		// memory cache. This field is also filled by getPicturesRgbOptions; see there.
		if (picturesOptions == null) {
			picturesOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.pictures_no) // resource or
																// drawable
					.showImageForEmptyUri(R.drawable.pictures_no) // resource or
																	// drawable
					.showImageOnFail(R.drawable.pictures_no) // resource or
																// drawable
					.cacheOnDisk(false).cacheInMemory(true).build();
		}
		return picturesOptions;
	}

	/** 封面默认背景，缓存至内存和磁盘 */
	private static DisplayImageOptions picturesDiskOptions;

	/**
	 * Uses the same pictures_no placeholder as getPicturesNoDiskOptions but with disk caching on.
	 * It is held in its own field, so the two never overwrite each other.
	 */
	public static DisplayImageOptions getPicturesDiskOptions() {
		if (picturesDiskOptions == null) {
			picturesDiskOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.pictures_no)
					.showImageForEmptyUri(R.drawable.pictures_no)
					.showImageOnFail(R.drawable.pictures_no)
					.cacheOnDisk(true).cacheInMemory(true).build();
		}
		return picturesDiskOptions;
	}

	/** 封面默认背景，RGB_565 */
	private static DisplayImageOptions picturesRgbOptions;

	/**
	 * 获取封面占位背景DisplayImageOptions，RGB_565，只缓存至内存<br>
	 * 与getPicturesNoDiskOptions共用同一缓存对象
	 */
	public static DisplayImageOptions getPicturesRgbOptions() {
		// Checks and fills picturesOptions, the field getPicturesNoDiskOptions also uses, so
		// whichever of the two is called first decides what both return. If
		// getPicturesNoDiskOptions runs first, this returns its options without RGB_565. If this
		// runs first, that method returns these RGB_565 options.
		if (picturesOptions == null) {
			// cacheOnDisk is not called on this builder, so disk caching stays at the Builder's
			// default.
			picturesOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.pictures_no) // resource or
																// drawable
					.showImageForEmptyUri(R.drawable.pictures_no) // resource or
																	// drawable
					.showImageOnFail(R.drawable.pictures_no) // resource or
																// drawable
					.cacheInMemory(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		return picturesOptions;
	}

	/** 获取封面占位背景DisplayImageOptions，RGB_565，只缓存至内存 */
	public static DisplayImageOptions getPicturesRgbNoDiskOptions() {
		// Unlike getPicturesRgbOptions, this has its own field, so it returns the RGB_565 settings
		// whatever the call order. RGB_565 stores 2 bytes per pixel against ARGB_8888's 4, halving
		// each decoded bitmap's memory but dropping alpha.
		if (picturesRgbOptions == null) {
			picturesRgbOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.pictures_no) // resource or
																// drawable
					.showImageForEmptyUri(R.drawable.pictures_no) // resource or
																	// drawable
					.showImageOnFail(R.drawable.pictures_no) // resource or
																// drawable
					.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return picturesRgbOptions;
	}

	/** 无磁盘缓存的默认头像 */
	private static DisplayImageOptions defaultFaceNoDiskOptions;

	/** 获取不缓存磁盘的默认头像 */
	public static DisplayImageOptions getDefaultFaceNoDiskOptions() {
		// Shares the avatar_default_face drawable with getDefaultAvatarOptions but turns disk
		// caching off. The two live in separate fields.
		if (defaultFaceNoDiskOptions == null) {
			defaultFaceNoDiskOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.avatar_default_face)
					.showImageForEmptyUri(R.drawable.avatar_default_face)
					.showImageOnFail(R.drawable.avatar_default_face)
					.cacheOnDisk(false)
					.cacheInMemory(true)
					.build();
		}
		return defaultFaceNoDiskOptions;
	}

	/**
	 * 根据性别获取默认头像
	 * 
	 * @param gender
	 *            m, f 或者null,其他值
	 * @return gender为空时，返回默认头像，"m"返回男头像，"f"返回女头像
	 */
	public static DisplayImageOptions getAvatarByGender(String gender) {
		// Only exactly "m" or "f" selects a gendered avatar, and the comparison is case-sensitive.
		// "M" or "female" fall through to the final return and get the default avatar, as does any
		// value for which StringUtils.isEmpty is true. That check comes first, so equals is never
		// reached for such a value.
		if (StringUtils.isEmpty(gender)) {
			return getDefaultAvatarOptions();
		} else if (gender.equals("m")) {
			return getMaleAvatarOptions();
		} else if (gender.equals("f")) {
			return getFemaleAvatarOptions();
		}
		return getDefaultAvatarOptions();
	}

	/** 默认头像 */
	private static DisplayImageOptions defaultAvatarOptions;

	/** 获取默认头像DisplayImageOptions */
	public static DisplayImageOptions getDefaultAvatarOptions() {
		if (defaultAvatarOptions == null) {
			defaultAvatarOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.avatar_default_face)
					.showImageForEmptyUri(R.drawable.avatar_default_face)
					.showImageOnFail(R.drawable.avatar_default_face)
					.cacheOnDisk(true)
					.cacheInMemory(true)
					.build();
		}
		return defaultAvatarOptions;
	}

	/***************** 礼物 道具 相关的options ********************/

	/** 支付页默认图标 */
	private static DisplayImageOptions payIconOptions;

	/** 获取支付页默认图标DisplayImageOptions */
	public static DisplayImageOptions getPayIconOptions() {
		if (payIconOptions == null) {
			payIconOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.pay_default_icon)
					.showImageForEmptyUri(R.drawable.pay_default_icon)
					.showImageOnFail(R.drawable.pay_default_icon)
					.cacheOnDisk(true)
					.cacheInMemory(true)
					.build();
		}
		return payIconOptions;
	}

	/** 礼物默认图标 */
	private static DisplayImageOptions giftIconOptions;

	/** 获取礼物默认图标DisplayImageOptions */
	public static DisplayImageOptions getGiftIconOptions() {
		// The gift, song cover, prop, record wall and level icon options add
		// ImageScaleType.EXACTLY. The bitmap is then decoded scaled down to exactly the target
		// size rather than with the Builder's default scale type.
		if (giftIconOptions == null) {
			giftIconOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_gift_icon)
					.showImageForEmptyUri(R.drawable.default_gift_icon)
					.showImageOnFail(R.drawable.default_gift_icon)
					.cacheOnDisk(true)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.build();
		}
		return giftIconOptions;
	}

	/** 歌单默认封面 */
	private static DisplayImageOptions songCoverOptions;

	/** 获取歌单默认封面DisplayImageOptions */
	public static DisplayImageOptions getSongCoverOptions() {
		if (songCoverOptions == null) {
			songCoverOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.list_choice_song_cover_d)
					.showImageForEmptyUri(R.drawable.list_choice_song_cover_d)
					.showImageOnFail(R.drawable.list_choice_song_cover_d)
					.cacheOnDisk(true)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.build();
		}
		return songCoverOptions;
	}

	/** 缓存磁盘和内存，图片加载按指定大小缩放 */
	private static DisplayImageOptions exactlyScaleOptions;

	/** 缓存磁盘和内存，图片按指定大小缩放 */
	public static DisplayImageOptions getExactlyScaleOptions() {
		// No placeholder drawables are set, so these options supply no substitute image while
		// loading, for an empty URI or on failure. Only caching and EXACTLY scaling apply.
		if (exactlyScaleOptions == null) {
			exactlyScaleOptions = new DisplayImageOptions.Builder()
					.cacheOnDisk(true)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.build();
		}
		return exactlyScaleOptions;
	}

	/** 道具默认图标 */
	private static DisplayImageOptions propIconOptions;

	/** 获取道具默认图标DisplayImageOptions */
	public static DisplayImageOptions getPropIconOptions() {
		if (propIconOptions == null) {
			propIconOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.prop_default_icon)
					.showImageForEmptyUri(R.drawable.prop_default_icon)
					.showImageOnFail(R.drawable.prop_default_icon)
					.cacheOnDisk(true)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.build();
		}
		return propIconOptions;
	}

	/** 记录墙默认背景 */
	private static DisplayImageOptions recordWallOptions;

	/** 获取记录墙占位背景DisplayImageOptions，缓存至磁盘 */
	public static DisplayImageOptions getRecordWallOptions() {
		if (recordWallOptions == null) {
			recordWallOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_record_wall)
					.showImageForEmptyUri(R.drawable.default_record_wall)
					.showImageOnFail(R.drawable.default_record_wall)
					.cacheOnDisk(true)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.build();
		}
		return recordWallOptions;
	}

	/** 等级徽章默认图标 */
	private static DisplayImageOptions levelIconOptions;

	/** 获取徽章默认图标DisplayImageOptions */
	public static DisplayImageOptions getLevelIconOptions() {
		if (levelIconOptions == null) {
			levelIconOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_level_icon)
					.showImageForEmptyUri(R.drawable.default_level_icon)
					.showImageOnFail(R.drawable.default_level_icon)
					.cacheOnDisk(true)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.build();
		}
		return levelIconOptions;
	}

	/** 主页背景图 */
	private static DisplayImageOptions myPageBannerOptions;

	/** 获取主页背景图DisplayImageOptions */
	public static DisplayImageOptions getMyPageBannerOptions() {
		// Unlike the other placeholder getters, no showImageOnLoading is set. The banner drawable
		// therefore appears only for an empty URI or a failed load, not while the image is
		// loading.
		if (myPageBannerOptions == null) {
			myPageBannerOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.my_page_banner)
					.showImageOnFail(R.drawable.my_page_banner)
					.cacheOnDisk(true)
					.cacheInMemory(true)
					.build();
		}
		return myPageBannerOptions;
	}

	/** 九宫格图片，支持内存缓存和磁盘缓存 */
	private static DisplayImageOptions nineGridCacheOptions;

	/**
	 * 获取九宫格图片，支持内存缓存和磁盘缓存
	 * 
	 * @return DisplayImageOptions
	 */
	public static DisplayImageOptions getNineGridCacheOptions() {
		// Pairs with getNineGridNoDiskOptions: both use the nine_grid_pic_load drawable and differ
		// only in disk caching. Callers choose by whether grid images should also persist in the
		// disk cache.
		if (nineGridCacheOptions == null) {
			nineGridCacheOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.nine_grid_pic_load)
					.showImageForEmptyUri(R.drawable.nine_grid_pic_load)
					.showImageOnFail(R.drawable.nine_grid_pic_load)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
		}
		return nineGridCacheOptions;
	}

	/**
	 * Kept separate from nineGridCacheOptions so the two caching choices never replace each other.
	 */
	private static DisplayImageOptions nineGridNoDiskOptions;

	/**
	 * 获取九宫格图片，只有内存缓存，无磁盘机制
	 * 
	 * @return DisplayImageOptions
	 */
	public static DisplayImageOptions getNineGridNoDiskOptions() {
		if (nineGridNoDiskOptions == null) {
			nineGridNoDiskOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.nine_grid_pic_load)
					.showImageForEmptyUri(R.drawable.nine_grid_pic_load)
					.showImageOnFail(R.drawable.nine_grid_pic_load)
					.cacheInMemory(true)
					.cacheOnDisk(false)
					.build();
		}
		return nineGridNoDiskOptions;
	}

	// ======================================================
	// ***************** 签到，家族 相关的options *******************
	// ======================================================

	/** 签到默认图标 */
	private static DisplayImageOptions signIconOptions;

	/** 获取签到默认图标DisplayImageOptions */
	public static DisplayImageOptions getSignIconOptions() {
		// Sign and family icons use plain memory and disk caching with no scale type set, unlike
		// the EXACTLY-scaled gift and prop icons above.
		if (signIconOptions == null) {
			signIconOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.sign_default_icon)
					.showImageForEmptyUri(R.drawable.sign_default_icon)
					.showImageOnFail(R.drawable.sign_default_icon)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
		}
		return signIconOptions;
	}

	/** 家族默认图标 */
	private static DisplayImageOptions familyIconOptions;

	/** 获取家族默认图标DisplayImageOptions */
	public static DisplayImageOptions getFamilyIconOptions() {
		if (familyIconOptions == null) {
			familyIconOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_family_icon)
					.showImageForEmptyUri(R.drawable.default_family_icon)
					.showImageOnFail(R.drawable.default_family_icon)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
		}
		return familyIconOptions;
	}

}

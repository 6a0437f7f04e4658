/*
 * Binds each AdvanceEmojiicon to a grid cell by showing its drawable resource in the cell's image
 * view.
 */
package com.kk.sleep.view.emojicon.localemoji;

import android.content.Context;
import android.widget.ImageView;

import com.kk.sleep.R;
import com.kk.sleep.model.AdvanceEmojiicon;
import com.kk.sleep.view.CommonListAdapter;
import com.kk.sleep.view.ViewHolder;

import java.util.List;

public class LocalEmojiAdapter extends CommonListAdapter<AdvanceEmojiicon> {

	public LocalEmojiAdapter(Context context,
			List<AdvanceEmojiicon> dataList, int resId) {
		super(context, dataList, resId);
	}

	@Override
	public void bindView(ViewHolder holder, AdvanceEmojiicon emoji, int position) {
		ImageView emojiIv = (ImageView) holder.findView(R.id.local_emoji_item_iv);
		int resourceId = emoji.getResourceId();
		// A zero resource id skips the call and leaves the view's current image untouched.
		if (resourceId != 0) {
			emojiIv.setImageResource(resourceId);
		}
	}

}

/*
 * Keeps five image emojis built in a static block, exposed as an ordered list and as a map keyed
 * by each emoji's tag. getEmojis chooses between that list and a separate recent list that no code
 * in this class adds to. showEmoji looks an emoji up by tag and draws it into an ImageView,
 * preferring a non-zero drawable resource over a URI, and reports whether an image was applied.
 */
package com.kk.sleep.view.emojicon.localemoji;

import android.widget.ImageView;

import com.kk.sleep.R;
import com.kk.sleep.model.AdvanceEmojiicon;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalEmojiManager {
	
	protected static final String TAG = LocalEmojiManager.class.getSimpleName();
	
	/**
	 * Created empty and never filled inside this class, so position 0 sees an empty list unless a
	 * caller adds to the list reference it was handed.
	 */
	private static List<AdvanceEmojiicon> recentEmojis;
	private static List<AdvanceEmojiicon> allEmojis;
	private static Map<String, AdvanceEmojiicon> emojiByTag;
	
	static {
		AdvanceEmojiicon envelopeEmoji = new AdvanceEmojiicon("[求红包]", null,
				R.drawable.beg_envelop, "老板给个大红包呗");
		AdvanceEmojiicon giftEmoji = new AdvanceEmojiicon("[求送礼]", null,
				R.drawable.beg_gift, "送个萌萌哒礼物呗");
		AdvanceEmojiicon nurtureEmoji = new AdvanceEmojiicon("[求包养]", null,
				R.drawable.beg_nurture, "求包养");
		AdvanceEmojiicon singEmoji = new AdvanceEmojiicon("[想唱歌]", null,
				R.drawable.beg_sing, "我想唱歌给你听");
		AdvanceEmojiicon storyEmoji = new AdvanceEmojiicon("[讲故事]", null,
				R.drawable.beg_story, "想听我讲故事吗");
		
		// Entries are keyed by getEmojiTag; if two emojis returned the same tag, the later put
		// would replace the earlier in the map while both stayed in allEmojis.
		emojiByTag = new HashMap<String, AdvanceEmojiicon>();
		emojiByTag.put(envelopeEmoji.getEmojiTag(), envelopeEmoji);
		emojiByTag.put(giftEmoji.getEmojiTag(), giftEmoji);
		emojiByTag.put(nurtureEmoji.getEmojiTag(), nurtureEmoji);
		emojiByTag.put(singEmoji.getEmojiTag(), singEmoji);
		emojiByTag.put(storyEmoji.getEmojiTag(), storyEmoji);
		
		recentEmojis = new ArrayList<AdvanceEmojiicon>();
		allEmojis = new ArrayList<AdvanceEmojiicon>();
		allEmojis.add(envelopeEmoji);
		allEmojis.add(giftEmoji);
		allEmojis.add(nurtureEmoji);
		allEmojis.add(singEmoji);
		allEmojis.add(storyEmoji);
	}
	
	public static List<AdvanceEmojiicon> getEmojis(int emojiUsePos) {
		// Only 0 selects recentEmojis; any other value, including negatives, selects allEmojis.
		// The stored list itself is returned, so a caller's changes alter the shared state.
		return emojiUsePos == 0 ? recentEmojis
				: allEmojis;
	}

	public static AdvanceEmojiicon findByTag(String emojiTag) {
		// An unknown tag, or null, finds no entry in the map and gives null.
		AdvanceEmojiicon emojiicon = emojiByTag.get(emojiTag);
		if (emojiicon == null) {
			emojiicon = emojiByTag.get(emojiTag);
		}
		return emojiicon;
	}
    
    /**
     * Returns false when the tag is unknown, the view is null, or the emoji has neither a non-zero
     * resource id nor a non-empty URI. True means a resource was set or a URI load was started.
     */
    public static boolean showEmoji(String emojiTag, ImageView emojiIv) {
        boolean success = true;
        AdvanceEmojiicon emojiicon = findByTag(emojiTag);
        if (emojiicon != null) {
        	int resourceId = emojiicon.getResourceId();
        	String emojiUri = emojiicon.getEmojiUri();
            if (emojiIv != null) {
                if (resourceId != 0) {
                    emojiIv.setImageResource(resourceId);
                } else if (!StringUtils.isEmpty(emojiUri)) {
                    ImageUtils.displayImage(
                    		emojiUri,
                            emojiIv, DisplayImageOptionsHolder.getGiftIconOptions());
                } else {
                	success = false;
                }
            } else {
            	success = false;
            }
        } else {
        	success = false;
        }
        return success;
    }
    
    public static boolean hasEmojis(int emojiUsePos) {
    	List<AdvanceEmojiicon> emojis = getEmojis(emojiUsePos);
    	// Null-safe emptiness check; with position 0 it stays false until something fills
    	// recentEmojis.
    	if (emojis != null && emojis.size() > 0) {
    		return true;
    	}
    	return false;
    }
}

/*
 * Builds the fly-in animation for a gift sent in chat. The path goes from a random point near the
 * upper middle of the screen to a fixed spot near the bottom-right corner. The gift icon, id and
 * count come from the chat item. The flame frames come from the room's first quick gift, or from
 * eight local drawables when that gift has none.
 */
package com.kk.sleep.chatroom.helper;

import com.kk.sleep.R;
import com.kk.sleep.base.ScreenConfig;
import com.kk.sleep.base.multiimage.ui.ImageUtils;
import com.kk.sleep.chatroom.present.PresentPathHelper;
import com.kk.sleep.model.chatroom.ChatItem;
import com.kk.sleep.model.chatroom.PathKeyPoint;
import com.kk.sleep.model.chatroom.PresentAnimInfo;
import com.kk.sleep.model.chatroom.RoomInfo;

import java.util.ArrayList;

public class PresentAnimFactory {
    /**
     * Computed once when the class loads, so it does not follow later changes in display density.
     */
    private static int giftSizePx = ImageUtils.dpToPx(46.0F);

    public static PresentAnimInfo createPresentAnim(RoomInfo roomInfo, ChatItem chatItem) {
        float x, y;
        // Random start point around the upper middle of the screen
        x = ScreenConfig.screenWidth / 2 - giftSizePx / 2 + (int) (Math.random() * 300 * Math.pow(-1, (int) (Math.random() * 2) + 1));
        y = ScreenConfig.screenHeight / 5 - giftSizePx / 2 + (int) (Math.random() * 200 * Math.pow(-1, (int) (Math.random() * 2) + 1));
        float dstX = ScreenConfig.screenWidth - giftSizePx - ImageUtils.dpToPx(15.0F);
        // The target is inset from the right edge by the gift width plus 15 dp, and from the
        // bottom by the gift height plus 55 dp.
        float dstY = ScreenConfig.screenHeight - giftSizePx - ImageUtils.dpToPx(55.0F);
        ArrayList<PathKeyPoint> keyPoints = new ArrayList<>();
        PathKeyPoint src = new PathKeyPoint();
        PathKeyPoint dst = new PathKeyPoint();
        src.x = x;
        src.y = y;
        dst.x = dstX;
        dst.y = dstY;
        // Only the end point gets linkStyle 1; the start point keeps its default.
        dst.linkStyle = 1;
        keyPoints.add(src);
        keyPoints.add(dst);
        PresentAnimInfo animInfo = PresentPathHelper.createAnimInfo(keyPoints, 1600, false);
        animInfo.imgUrl = chatItem.gift.getIcon_addr();
        animInfo.key = chatItem.gift.getId();
        animInfo.count = chatItem.count;
        // quick_gift must hold at least one entry, or get(0) throws; the chat item's own gift is
        // not consulted for flames.
        String[] fireUrl = roomInfo.quick_gift.get(0).getFlame_urls();
        if (fireUrl != null) {
            animInfo.flameUrl = fireUrl;
        } else {
            // Local drawable ids are stored as strings in the same array used for URLs, so whoever
            // reads flameUrl must handle both forms.
            animInfo.flameUrl = new String[8];
            animInfo.flameUrl[0] = String.valueOf(R.drawable.fire_1);
            animInfo.flameUrl[1] = String.valueOf(R.drawable.fire_2);
            animInfo.flameUrl[2] = String.valueOf(R.drawable.fire_3);
            animInfo.flameUrl[3] = String.valueOf(R.drawable.fire_4);
            animInfo.flameUrl[4] = String.valueOf(R.drawable.fire_5);
            animInfo.flameUrl[5] = String.valueOf(R.drawable.fire_6);
            animInfo.flameUrl[6] = String.valueOf(R.drawable.fire_7);
            animInfo.flameUrl[7] = String.valueOf(R.drawable.fire_8);
            // The per-flame duration is set only for the local frames; server-provided frames keep
            // whatever value createAnimInfo gave.
            animInfo.setDurationPerFlame(80);
        }
        return animInfo;
    }


}

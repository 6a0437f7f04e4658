/*
 * Draws one vote row: an icon on the left for the seat this player voted for, and a wrapping row
 * on the right with one number icon per seat that voted for this player. setResult is the entry
 * point and picks every icon through getNumberIcon, which also covers the give-up choice.
 */
package com.kk.sleep.game.spy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kk.sleep.R;

import java.util.List;

public class SpyVoteResultView extends LinearLayout {

    private ImageView numberView;
    private AutoNewLineLayout seatContainer;

    public SpyVoteResultView(Context context) {
        this(context, null);
    }

    public SpyVoteResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpyVoteResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);

        View.inflate(getContext(), R.layout.spy_vote_result_view_layout, this);
        numberView = (ImageView)findViewById(R.id.spy_result_numberView);
        seatContainer = (AutoNewLineLayout)findViewById(R.id.spy_result_autoNewLineLayout);
    }

    /**
     * @param votedOrder           自己的投票动作 0: 不投, 1-n: 序号
     * @param voteSet              投票过自己的序号
     */
    public void setResult(int votedOrder, List<Integer> voteSet) {
        //设置左侧头像
        numberView.setImageResource(getNumberIcon(votedOrder));

        //添加右侧布局
        for (int order: voteSet) {
            // One new icon view per entry in voteSet: for [2, 5] the row gains the no2 then the
            // no5 icon. An empty voteSet adds nothing, while the left icon is still set from
            // votedOrder.
            ImageView imageView = getImageView();
            imageView.setImageResource(getNumberIcon(order));
            seatContainer.addView(imageView);
        }
    }

    private ImageView getImageView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // LayoutParams resolves to LinearLayout.LayoutParams, inherited from the enclosing class,
        // and sizes each icon to its own drawable.
        imageView.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return imageView;
    }

    /**
     * Unlike the mapping in SpyResultView, order 0 gives the give-up icon here; orders outside 0
     * to 6 return 0.
     */
    private int getNumberIcon(int order) {
        int res = 0;
        switch (order) {
            case 0:
                res = R.drawable.vote_icon_giveup;
                break;
            case 1:
                res = R.drawable.cover_icon_no1;
                break;
            case 2:
                res = R.drawable.cover_icon_no2;
                break;
            case 3:
                res = R.drawable.cover_icon_no3;
                break;
            case 4:
                res = R.drawable.cover_icon_no4;
                break;
            case 5:
                res = R.drawable.cover_icon_no5;
                break;
            case 6:
                res = R.drawable.cover_icon_no6;
                break;
            default:
                break;
        }
        return res;
    }

}

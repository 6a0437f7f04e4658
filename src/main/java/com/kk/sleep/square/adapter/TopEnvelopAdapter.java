/*
 * Shows envelope entries from the square config as rows, each holding the sender's avatar and an
 * envelope icon. Every whole row is bound as a click target for its own envelope bean.
 */
package com.kk.sleep.square.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.SquareConfig;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.view.CircleImageView;

import java.util.List;

public class TopEnvelopAdapter extends BaseListAdapter<SquareConfig.EnvelopeListBean> {


    public TopEnvelopAdapter(Context context, List<SquareConfig.EnvelopeListBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int convertViewPosition, View convertView, SquareConfig.EnvelopeListBean data, int type) {

        CircleImageView faceIv = (CircleImageView) findView(convertView, R.id.square_top_envelop_face_iv);
        ImageView videoIv = (ImageView) findView(convertView, R.id.square_top_envelop_iv);

        ImageUtils.loadAvatar(faceIv, data.getImage_url(), data.getGender());
        // The click is bound to the entire row and carries this item's bean.
        bindClick(convertView, data);
        // Money type 3 selects the bean package icon, and any other value uses the money package
        // icon.
        if (data.money_type == 3) {
            videoIv.setImageResource(R.drawable.squre_bean_package_icon);
        } else {
            videoIv.setImageResource(R.drawable.squre_money_package_icon);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(SquareConfig.EnvelopeListBean bean, int position) {
        return R.layout.item_list_square_top_envelop;
    }
}

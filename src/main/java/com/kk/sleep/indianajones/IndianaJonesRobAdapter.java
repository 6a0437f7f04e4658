/*
 * Binds one seat model to each cell of a room's seat grid. A seat with a positive account id shows
 * the occupant's avatar, loaded through ImageLoader, and also shows the badge image when its type
 * is 1. A seat without one hides both images. Both the rob image and the avatar are passed to the
 * inherited registerClick together with the seat's model, so a click on either view is tied to
 * that seat.
 */
package com.kk.sleep.indianajones;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.kk.sleep.R;
import com.kk.sleep.model.IndianaJonesApplyModel;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.view.CommonListAdapter;
import com.kk.sleep.view.ViewHolder;
import com.kk.sleep.view.roundimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IndianaJonesRobAdapter extends CommonListAdapter<IndianaJonesApplyModel> {

    public IndianaJonesRobAdapter(Context context, List<IndianaJonesApplyModel> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    @Override
    public void bindView(ViewHolder viewHolder, final IndianaJonesApplyModel indianaJonesApplyModel, int position) {
        RoundedImageView headerImage = (RoundedImageView) viewHolder.findView(R.id.ij_rob_header_iv);
        ImageView robImage = (ImageView) viewHolder.findView(R.id.ij_rob_rob_iv);
        ImageView bignoseImage = (ImageView) viewHolder.findView(R.id.ij_rob_v_iv);
        // A positive account_id marks a filled seat. Both branches set every visibility, so a cell
        // that is bound again for another seat never keeps the earlier seat's avatar or badge.
        if (indianaJonesApplyModel.getAccount_id() > 0) {
            if (indianaJonesApplyModel.getType() == 1) {
                bignoseImage.setVisibility(View.VISIBLE);
            } else {
                bignoseImage.setVisibility(View.GONE);
            }
            headerImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(indianaJonesApplyModel.getLogo_thumb_image_addr(), headerImage, DisplayImageOptionsHolder.getDefaultAvatarOptions());
        } else {
            headerImage.setVisibility(View.GONE);
            bignoseImage.setVisibility(View.GONE);
        }
        // This runs for every seat, filled or empty, so the rob image of an empty seat is
        // registered as well.
        registerClick(robImage, indianaJonesApplyModel);
        registerClick(headerImage, indianaJonesApplyModel);

    }
}

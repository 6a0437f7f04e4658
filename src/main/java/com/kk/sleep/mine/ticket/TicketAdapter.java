/*
 * Binds one ranking row for each TicketBean in the fragment's shared list. Each row shows the
 * rank, the name-level view, an avatar loaded by ImageLoader with display options chosen by
 * gender, and the contributed ticket count. Because the fragment moves the top entry into its
 * header, the shown rank is the adapter position plus 2.
 */
package com.kk.sleep.mine.ticket;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.model.SleepTicket;
import com.kk.sleep.model.SleepTicket.SleepTicketBean.TicketBean;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.view.CommonListAdapter;
import com.kk.sleep.view.NameLevelView;
import com.kk.sleep.view.ViewHolder;
import com.kk.sleep.view.roundimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TicketAdapter extends
        CommonListAdapter<SleepTicket.SleepTicketBean.TicketBean> {

    public TicketAdapter(Context context,
            List<SleepTicket.SleepTicketBean.TicketBean> list, int layout) {
        super(context, list, layout);
    }

    @Override
    public void bindView(ViewHolder holder, TicketBean object, int position) {
        TextView numberText = (TextView) holder.findView(R.id.ticket_number_tv);
        RoundedImageView headerImageView = (RoundedImageView) holder.findView(R.id.ticket_header_iv);
        NameLevelView levelView = (NameLevelView) holder.findView(R.id.level);
        TextView valueText = (TextView) holder.findView(R.id.ticket_count_tv);

        // rank 1 is in the header, so list rows start at rank 2
        int adapterPosition = position + 2;
        // Ranks 2 and 3 get their own fixed colours: position 0 shows 2 and position 1 shows 3.
        // Every later row uses the themed colour resource.
        if (adapterPosition == 2) {
            numberText.setTextColor(Color.parseColor("#EE894C"));
        } else if (adapterPosition == 3) {
            numberText.setTextColor(Color.parseColor("#E4DC61"));
        } else {
            numberText.setTextColor(context.getResources().getColor(R.color.com_night_white_two));
        }
        numberText.setText((position + 2) + "");
        levelView.bindData(object.getNickname(), object.getGender(), object.getGrade(), Integer.valueOf(object.getAccount_id()), object.getAccount_type());
        ImageLoader.getInstance().displayImage(object.getImage_url(), headerImageView, DisplayImageOptionsHolder.getAvatarByGender(object.getGender()));
        // The count sits inside a font tag and is rendered with Html.fromHtml, so only the number
        // is coloured.
        valueText.setText(Html.fromHtml("贡献 <font color='#5792C9'>" + object.getValue() + "</font> 哄票"));
    }
}

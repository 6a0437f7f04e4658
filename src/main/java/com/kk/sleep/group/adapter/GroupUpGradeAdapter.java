/*
 * List adapter for group upgrade options with one row layout. Each grade row shows its target
 * member count and its cost in time capsules and red beans, and the upgrade button is bound
 * together with that grade item.
 */
package com.kk.sleep.group.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.group.entity.GroupUpGradeListBean;
import com.kk.sleep.view.prop.util.SpanHelper;

import java.util.List;

public class GroupUpGradeAdapter extends BaseListAdapter<GroupUpGradeListBean.DataEntity.GradesEntity> {

    public GroupUpGradeAdapter(Context mContext, List mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(int position, View convertView, GroupUpGradeListBean.DataEntity.GradesEntity item, int itemType) {

        TextView gradeMemberCount = (TextView) findView(convertView, R.id.grade_memeber_count);
        TextView payMoneyNum = (TextView) findView(convertView, R.id.pay_money_num);
        TextView upgradeButton = (TextView) findView(convertView, R.id.up_group_grade_button);

        // The prefix is kept plain and the count with its unit is the highlighted suffix; a max
        // count of 100 gives the prefix followed by a highlighted 100人.
        gradeMemberCount.setText(SpanHelper.highlightSuffix("升级到", item.getMax_count() + "人"));
        // The cost line joins both prices with a slash, e.g. 5 and 20 read as 需5时间胶囊/20哄豆.
        payMoneyNum.setText("需" + item.getTime_capsule() + "时间胶囊/" + item.getRed_bean()+"哄豆");

        bindClick(upgradeButton, item);

        return convertView;
    }

    @Override
    public int getItemViewType(GroupUpGradeListBean.DataEntity.GradesEntity item, int position) {
        return R.layout.item_up_group_grade;
    }

}

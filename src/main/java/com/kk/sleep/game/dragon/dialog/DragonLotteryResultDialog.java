/*
 * Shows the outcome of a dragon draw. Three image buttons display the drawn ball numbers, and a
 * list below them shows each purchase in that draw with its dragon type, result, stake and return.
 * Although the class extends the buy dialog, it sends no purchases: setBeanValues does nothing,
 * and only the close button is wired to the base click handler. Callers build the dialog, then
 * call bindResult with a DragonInfoResponse.DataBean to choose which draw to show. The inner
 * adapter fills the rows from that draw's buys.
 */
package com.kk.sleep.game.dragon.dialog;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.game.dragon.ball.DragonBallDrawables;
import com.kk.sleep.game.dragon.model.DragonInfoResponse;
import com.kk.sleep.game.dragon.widget.DragonTextView;
import com.kk.sleep.view.XListView;

import java.util.List;

/**
 * 开奖结果弹框
 *
 */
public class DragonLotteryResultDialog extends AbstractDragonBuyDialog {

    private ImageView closeButton;
    private DragonTextView titleView;

    private XListView resultList;

    private ImageButton firstBallButton;
    private ImageButton secondBallButton;
    private ImageButton thirdBallButton;

    /**
     * Last bound data; the adapter created in bindResult reads its buys from this same object.
     */
    private DragonInfoResponse.DataBean dataBean;

    public DragonLotteryResultDialog(Context context, int type) {
        super(context, type);
        setContentView(R.layout.dialog_game_dragon_lottery_result);
        initViews();
    }

    /**
     * Empty because this dialog has no priced weapons, so withBeanValues only stores the list
     * here.
     */
    @Override
    public void setBeanValues(List<Integer> beanValues) {
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.close);
        titleView = (DragonTextView) findViewById(R.id.title);

        resultList = (XListView) findViewById(R.id.result_list);

        closeButton.setOnClickListener(this);


        // The header is inflated with the list as parent but not attached, then added before
        // bindResult sets any adapter. Paging and pull-to-refresh are turned off, so the list
        // shows only the buys passed in.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_game_dragon_lottery_result_header, resultList, false);
        resultList.addHeaderView(headerView);
        resultList.setPullLoadEnable(false);
        resultList.setPullRefreshEnable(false);

        secondBallButton = (ImageButton) findViewById(R.id.second_ball);
        firstBallButton = (ImageButton) findViewById(R.id.first_ball);
        thirdBallButton = (ImageButton) findViewById(R.id.third_ball);
    }

    /**
     * There are three cases. If the opened draw has buys, showLastResult is false and the last
     * dragon's id differs from the opened draw's id, the last dragon's numbers are shown and the
     * list is hidden. If the draw has buys and either the ids match or showLastResult is true, the
     * opened draw's numbers and buys are shown. Without buys, the last dragon's numbers are shown
     * and the list is hidden. For example, last id 12, opened id 11 and showLastResult false give
     * the first case. getLast_dragon must be non-null whenever the first or third case is reached.
     */
    public void bindResult(DragonInfoResponse.DataBean dataBean, boolean showLastResult) {
        this.dataBean = dataBean;

        if (dataBean.getOpen_data() != null && dataBean.getOpen_data().getBuys() != null && !dataBean.getOpen_data().getBuys().isEmpty()) {

            if (dataBean.getLast_dragon().getDragon_id() != dataBean.getOpen_data().getDragon_id() && !showLastResult) {
                firstBallButton.setImageDrawable(DragonBallDrawables.getBallDrawable(dataBean.getLast_dragon().getNum1()));
                secondBallButton.setImageDrawable(DragonBallDrawables.getBallDrawable(dataBean.getLast_dragon().getNum2()));
                thirdBallButton.setImageDrawable(DragonBallDrawables.getBallDrawable(dataBean.getLast_dragon().getNum3()));

                resultList.setVisibility(View.GONE);
            } else {
                firstBallButton.setImageDrawable(DragonBallDrawables.getBallDrawable(dataBean.getOpen_data().getNum1()));
                secondBallButton.setImageDrawable(DragonBallDrawables.getBallDrawable(dataBean.getOpen_data().getNum2()));
                thirdBallButton.setImageDrawable(DragonBallDrawables.getBallDrawable(dataBean.getOpen_data().getNum3()));

                resultList.setVisibility(View.VISIBLE);
                // A new adapter is built on each bind, so rebinding replaces the rows rather than
                // adding to them.
                resultList.setAdapter(new DragonLotteryResultAdapter(getContext(), this.dataBean.getOpen_data().getBuys()));
            }

        } else {
            firstBallButton.setImageDrawable(DragonBallDrawables.getBallDrawable(dataBean.getLast_dragon().getNum1()));
            secondBallButton.setImageDrawable(DragonBallDrawables.getBallDrawable(dataBean.getLast_dragon().getNum2()));
            thirdBallButton.setImageDrawable(DragonBallDrawables.getBallDrawable(dataBean.getLast_dragon().getNum3()));

            resultList.setVisibility(View.GONE);
        }
    }

    public class DragonLotteryResultAdapter extends BaseListAdapter<DragonInfoResponse.DataBean.OpenDataBean.BuysDataBean> {

        public DragonLotteryResultAdapter(Context context, List<DragonInfoResponse.DataBean.OpenDataBean.BuysDataBean> list) {
            super(context, list);
        }

        @Override
        public int getItemLayoutId(DragonInfoResponse.DataBean.OpenDataBean.BuysDataBean item, int position) {
            return R.layout.item_game_dragon_lottery_result;
        }

        @Override
        public View getView(int position, View convertView, DragonInfoResponse.DataBean.OpenDataBean.BuysDataBean data, int itemViewType) {
            // Binding on every call points the four fields at this row's views before they are
            // filled. convertView must already be a row containing all four ids.
            ButterKnife.bind(DragonLotteryResultAdapter.this, convertView);

            mHero.setText(DragonBallDrawables.getDragonTypeName(data.getType()));
            mResult.setText(Html.fromHtml(DragonBallDrawables.getLotteryResult(data.getTime())));
            // Stake and return use the same bean-text formatting.
            mBuyMoney.setText(DragonBallDrawables.getLotteryBeanText(data.getBuy_money()));
            mBean.setText(DragonBallDrawables.getLotteryBeanText(data.getReturn_money()));

            return convertView;
        }

        /**
         * Set by ButterKnife.bind in getView and overwritten for each row, so they hold only the
         * views of the row most recently filled.
         */
        @BindView(R.id.result)
        TextView mResult;
        @BindView(R.id.hero)
        TextView mHero;
        @BindView(R.id.bean)
        TextView mBean;
        @BindView(R.id.buy_money)
        TextView mBuyMoney;
    }
}

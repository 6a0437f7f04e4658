/*
 * A plus/minus stepper for a wager amount held in a long and shown as text in the bound number
 * label. initView inflates the layout, binds the three children, routes both image buttons to
 * onClick, and sets defaults of a 1000 minimum and a 100 step; the setters can replace these
 * afterwards. A click changes the amount only while host is true; otherwise it shows a toast and
 * returns. Callers read the result with getMoney.
 */
package com.kk.sleep.liveroom.view.race;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;

public class RaceAddMoneyView extends LinearLayout implements View.OnClickListener {

    @BindView(R.id.race_money_number)
    TextView mRaceMoneyNumber;

    @BindView(R.id.race_money_add)
    ImageView mRaceMoneyAdd;

    @BindView(R.id.race_money_reduce)
    ImageView mRaceMoneyReduce;

    private long money;            // 赌注
    private long minMoney;          // 最小赌注
    private int increaseStep;       // 增减步长
    private boolean host = true;    // 是否为主公

    public RaceAddMoneyView(Context context) {
        super(context);
        initView();
    }

    public RaceAddMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RaceAddMoneyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Writes the amount and the label exactly as given; no floor is applied here, because only the
     * minus button clamps to minMoney.
     */
    public void setMoney(long money) {
        this.money = money;
        mRaceMoneyNumber.setText(String.valueOf(this.money));
    }

    public void setMinMoney(long minMoney) {
        this.minMoney = minMoney;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    public void setIncreaseStep(int increaseStep) {
        this.increaseStep = increaseStep;
    }

    public long getMoney() {
        return money;
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_race_add_money_view, this);
        // Binding must follow inflate so that the child ids exist, and must come before the
        // listener calls that dereference the bound fields.
        ButterKnife.bind(this);
        mRaceMoneyReduce.setOnClickListener(this);
        mRaceMoneyAdd.setOnClickListener(this);
        setMinMoney(1000);
        setIncreaseStep(100);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.race_money_reduce:
                if (!host) {
                    Toast.makeText(getContext(), "只有主公才可以进行加注", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Steps down, then clamps at the floor. For example, money 1050 with step 100 and
                // min 1000 gives 950, which is raised to 1000.
                money -= increaseStep;
                if (money < minMoney) {
                    money = minMoney;
                }
                mRaceMoneyNumber.setText(String.valueOf(money));
                break;

            case R.id.race_money_add:
                if (!host) {
                    Toast.makeText(getContext(), "只有主公才可以进行加注", Toast.LENGTH_SHORT).show();
                    return;
                }
                money += increaseStep;
                mRaceMoneyNumber.setText(String.valueOf(money));
                break;

            default:
                break;
        }
    }

}

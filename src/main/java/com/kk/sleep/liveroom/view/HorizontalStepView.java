/*
 * Compound view that stacks a step indicator above a container for step labels, along with
 * description and ready text views taken from the inflated layout. It gives the indicator a fixed
 * list of four steps and registers itself as the indicator's draw listener. Each time the
 * indicator recomputes or draws its circle centres, onStepsUpdated rebuilds one label per step,
 * centres it under that step's circle, and shows only labels whose state is 0.
 */
package com.kk.sleep.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalStepView extends LinearLayout implements HorizontalStepsViewIndicator.OnDrawListener {

    private RelativeLayout textContainer;
    private HorizontalStepsViewIndicator stepsIndicator;
    private TextView descriptionTv;
    private TextView readyTv;
    /**
     * Label size in sp, applied with COMPLEX_UNIT_SP when labels are built.
     */
    private int textSize = 12;
    /**
     * Overwritten for every label built, so after a rebuild it refers to the last step's label.
     */
    private TextView stepTextView;
    /**
     * 1 selects the female description strings in setStepDes. Any other value, including the
     * default 0, selects the male strings.
     */
    private int gender;
    private List<StepInfo> viewTexts;

    public HorizontalStepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // Vertical orientation stacks the inflated children in layout order.
        setOrientation(VERTICAL);

        // Passing this as root attaches the layout and returns this, so the lookups below search
        // this view's children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_horizontal_stepsview, this);

        stepsIndicator = (HorizontalStepsViewIndicator) view.findViewById(R.id.steps_indicator);
        // Registered before any steps are set, so the first onSizeChanged after layout already
        // reaches onStepsUpdated.
        stepsIndicator.setOnDrawListener(this);
        textContainer = (RelativeLayout) view.findViewById(R.id.rl_text_container);
        descriptionTv = (TextView) view.findViewById(R.id.steps_des_tv);
        readyTv = (TextView) view.findViewById(R.id.steps_ready_tv);

        // The labels and the indicator share one list instance, so a state change on an entry
        // affects both the icons and the label visibility.
        viewTexts = getSetViewTexts();
        stepsIndicator.setStepNum(viewTexts);
    }

    /**
     * Builds the steps in display order, each with -1 as its second argument. The indicator holds
     * exactly four icon pairs, so this list must not grow beyond four.
     */
    private List<StepInfo> getSetViewTexts() {
        List<StepInfo> list = new ArrayList<>();

        StepInfo info1 = new StepInfo("相互介绍环节", -1);
        StepInfo info2 = new StepInfo("选择心动环节", -1);
        StepInfo info3 = new StepInfo("互相问答环节", -1);
        StepInfo info4 = new StepInfo("告白牵手环节", -1);

        list.add(info1);
        list.add(info2);
        list.add(info3);
        list.add(info4);

        return list;
    }

    /**
     * Steps 1 and 2 each pick a description string by gender; any other step leaves the current
     * text unchanged.
     */
    private void setStepDes(int currentStep) {

        switch (currentStep) {
            case 1:
                descriptionTv.setText(gender == 1 ? R.string.step_one_female : R.string.step_one_male);
                break;
            case 2:
                descriptionTv.setText(gender == 1 ? R.string.step_two_female : R.string.step_two_male);
                break;
        }
    }

    /**
     * Called by the indicator after every size change and at the start of every draw. Each call
     * removes all labels and recreates them, so no label view is ever reused.
     */
    @Override
    public void onStepsUpdated() {
        if (textContainer != null) {

            textContainer.removeAllViews();

            List<Float> circleCenterPointPositionList = stepsIndicator.getCircleCenterPointPositionList();
            // Before the indicator's first onSizeChanged the centre list is empty, so no labels
            // are added.
            if (viewTexts == null || circleCenterPointPositionList == null || circleCenterPointPositionList.size() <= 0)
                return;

            // Centres are read with the label index, so the centre list must be at least as long
            // as viewTexts. Both come from the same list passed to setStepNum.
            for (int i = 0; i < viewTexts.size(); i++) {
                StepInfo stepInfo = viewTexts.get(i);
                stepTextView = new TextView(getContext());
                stepTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                stepTextView.setTextColor(getResources().getColor(R.color.com_night_white_one));
                stepTextView.setText(viewTexts.get(i).getText());
                stepTextView.setBackgroundResource(R.drawable.blind_date_state_name_bg);
                stepTextView.setGravity(Gravity.CENTER);
                // An UNSPECIFIED measure gives the label's natural width before layout, which the
                // centring below depends on.
                int specSize = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                stepTextView.measure(specSize, specSize);
                int measuredWidth = stepTextView.getMeasuredWidth();
                // Centres the label on its circle. For a centre at 190 px and a measured width of
                // 81, 81 / 2 is 40 in integer division, which puts X at 150.
                stepTextView.setX(circleCenterPointPositionList.get(i) - measuredWidth / 2);

                stepTextView.setLayoutParams(
                        new ViewGroup.LayoutParams
                                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // 只显示当前进行中的step文字
                if (stepInfo.getState() == 0) {
                    stepTextView.setVisibility(VISIBLE);
                } else {
                    stepTextView.setVisibility(GONE);
                }

                textContainer.addView(stepTextView);
            }
        }
    }
}

package com.kk.sleep.createlive.view.numpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.Locale;

/**
 * A number wheel whose current entry can be read as text: the displayed value when the picker
 * has displayed values, else the number as two digits.
 */
public class NumberPickerView extends NumberPicker {

    public NumberPickerView(Context context) {
        super(context);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getContentByCurrValue() {
        String[] shown = getDisplayedValues();
        if (shown != null && getValue() - getMinValue() < shown.length) {
            return shown[getValue() - getMinValue()];
        }
        return String.format(Locale.US, "%02d", getValue());
    }
}

package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for NumberPickerView, which no registry serves: a plain view that the layout
 * view_gregorian_lunar_calendar inflates so that ViewGregorianLunarCalendarBinding finds its
 * pickers. It shows no numbers.
 */
public class NumberPickerView extends View {
    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

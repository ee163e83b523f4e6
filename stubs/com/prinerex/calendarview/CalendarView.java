package com.prinerex.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the calendar view library's CalendarView, which no registry serves: a plain view
 * that the layout view_calendar inflates so that ViewCalendarBinding finds its root. It shows no
 * calendar.
 */
public class CalendarView extends FrameLayout {
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

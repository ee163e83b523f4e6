/*
 * Wraps the view_calendar layout, whose root is itself a CalendarView, and exposes nothing but
 * that root. No child lookups are needed: bind only rejects null and casts.
 */
package com.teldano.w.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.teldano.w.R;
import com.prinerex.calendarview.CalendarView;

@SuppressWarnings({"unchecked", "RedundantCast"})
public final class ViewCalendarBinding implements ViewBinding {
    @NonNull
    private final CalendarView rootView;

    private ViewCalendarBinding(@NonNull CalendarView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public CalendarView getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewCalendarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewCalendarBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done only by addView, so parent must be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.view_calendar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewCalendarBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Casting null would succeed, which is why the check above is needed; a root of another
        // class throws ClassCastException here.
        return new ViewCalendarBinding((CalendarView) rootView);
    }
}

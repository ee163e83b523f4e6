/*
 * Binds the view_gregorian_lunar_calendar layout, inflated directly into a parent supplied by the
 * caller, to three NumberPickerView fields. The binding's root is that parent, so getRoot returns
 * the caller's container rather than a view created from the layout. bind finds each picker by id
 * and throws, naming the first missing id, if any is absent.
 */
package com.teldano.w.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.teldano.w.R;

@SuppressWarnings({"unchecked", "RedundantCast"})
public final class ViewGregorianLunarCalendarBinding implements ViewBinding {
    // Holds the parent passed to inflate, or whatever view was given to bind; its type is not
    // narrowed.
    @NonNull
    private final View rootView;

    @NonNull
    public final NumberPickerView pickerDay;

    @NonNull
    public final NumberPickerView pickerMonth;

    @NonNull
    public final NumberPickerView pickerYear;

    private ViewGregorianLunarCalendarBinding(@NonNull View rootView,
        @NonNull NumberPickerView pickerDay, @NonNull NumberPickerView pickerMonth,
        @NonNull NumberPickerView pickerYear) {
        this.rootView = rootView;
        this.pickerDay = pickerDay;
        this.pickerMonth = pickerMonth;
        this.pickerYear = pickerYear;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    // No overload without a parent is offered; parent is required and checked below.
    @NonNull
    public static ViewGregorianLunarCalendarBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated views to parent, so the pickers become
        // children of parent and bind searches parent itself.
        inflater.inflate(R.layout.view_gregorian_lunar_calendar, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewGregorianLunarCalendarBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Looks up picker_day, then picker_month, then picker_year; only the first one missing is
        // reported.
        missingId: {
            id = R.id.picker_day;
            NumberPickerView pickerDay = ViewBindings.findChildViewById(rootView, id);
            if (pickerDay == null) {
                break missingId;
            }

            id = R.id.picker_month;
            NumberPickerView pickerMonth = ViewBindings.findChildViewById(rootView, id);
            if (pickerMonth == null) {
                break missingId;
            }

            id = R.id.picker_year;
            NumberPickerView pickerYear = ViewBindings.findChildViewById(rootView, id);
            if (pickerYear == null) {
                break missingId;
            }

            return new ViewGregorianLunarCalendarBinding(rootView, pickerDay, pickerMonth,
                pickerYear);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

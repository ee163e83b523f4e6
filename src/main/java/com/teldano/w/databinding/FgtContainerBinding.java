/*
 * Wraps the fgt_container layout, whose root is a FrameLayout with no children looked up. bind
 * does no id search; it checks the view for null and casts it, so the binding exposes the root
 * both through getRoot and through the flRoot field.
 */
package com.teldano.w.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.teldano.w.R;

@SuppressWarnings({"unchecked", "RedundantCast"})
public final class FgtContainerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout flRoot;

    private FgtContainerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flRoot) {
        this.rootView = rootView;
        this.flRoot = flRoot;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FgtContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FgtContainerBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fgt_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FgtContainerBinding bind(@NonNull View rootView) {
        // A cast of null would succeed, so without this check a null argument would yield a
        // binding whose root is null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // flRoot and rootView end up as the same object; a root of another class throws
        // ClassCastException here.
        FrameLayout fl_root = (FrameLayout) rootView;

        return new FgtContainerBinding((FrameLayout) rootView, fl_root);
    }
}

/*
 * Inflates or wraps the aty_main layout and keeps typed references to its views so callers reach
 * them without repeated lookups. Both inflate overloads end in bind, which looks up each required
 * child by id in a fixed order and throws as soon as one is absent, so a returned instance has
 * every field set. The layout root must be a FrameLayout; it is stored twice, as the private root
 * and as the public llRoot field. All fields are final and set once by the private constructor,
 * which only bind calls.
 */
package com.teldano.w.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teldano.w.R;

@SuppressWarnings({"unchecked", "RedundantCast"})
public final class AtyMainBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout fgtContainer;

    @NonNull
    public final ImageView ivTabA;

    @NonNull
    public final ImageView ivTabB;

    @NonNull
    public final ImageView ivTabC;

    @NonNull
    public final ImageView ivTabD;

    @NonNull
    public final LinearLayout llMenu;

    // Not found by id: bind puts the root view itself here, so this is the same object that
    // getRoot() returns.
    @NonNull
    public final FrameLayout llRoot;

    @NonNull
    public final LinearLayout llTabA;

    @NonNull
    public final LinearLayout llTabB;

    @NonNull
    public final LinearLayout llTabC;

    @NonNull
    public final LinearLayout llTabD;

    // The lookup result is assigned to this type, so a view with this id of another class fails
    // with ClassCastException at that assignment in bind.
    @NonNull
    public final AppCompatImageView tabIvCenter;

    // Typed as plain View, so a view of any class with this id is accepted.
    @NonNull
    public final View tabVCenter;

    @NonNull
    public final TextView tvTabA;

    @NonNull
    public final TextView tvTabB;

    @NonNull
    public final TextView tvTabC;

    @NonNull
    public final TextView tvTabD;

    // Copies references only and does no lookups; bind checks every argument for null before
    // calling it.
    private AtyMainBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout fgtContainer,
        @NonNull ImageView ivTabA, @NonNull ImageView ivTabB, @NonNull ImageView ivTabC,
        @NonNull ImageView ivTabD, @NonNull LinearLayout llMenu, @NonNull FrameLayout llRoot,
        @NonNull LinearLayout llTabA, @NonNull LinearLayout llTabB, @NonNull LinearLayout llTabC,
        @NonNull LinearLayout llTabD, @NonNull AppCompatImageView tabIvCenter,
        @NonNull View tabVCenter, @NonNull TextView tvTabA, @NonNull TextView tvTabB,
        @NonNull TextView tvTabC, @NonNull TextView tvTabD) {
        this.rootView = rootView;
        this.fgtContainer = fgtContainer;
        this.ivTabA = ivTabA;
        this.ivTabB = ivTabB;
        this.ivTabC = ivTabC;
        this.ivTabD = ivTabD;
        this.llMenu = llMenu;
        this.llRoot = llRoot;
        this.llTabA = llTabA;
        this.llTabB = llTabB;
        this.llTabC = llTabC;
        this.llTabD = llTabD;
        this.tabIvCenter = tabIvCenter;
        this.tabVCenter = tabVCenter;
        this.tvTabA = tvTabA;
        this.tvTabB = tvTabB;
        this.tvTabC = tvTabC;
        this.tvTabD = tvTabD;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AtyMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): the view gets no layout params from a parent and
        // is not attached, so the caller must add getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AtyMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // attachToRoot is false here so that the inflater uses parent only to build layout params
        // and returns the layout's own root for bind; attaching, if asked for, is done by the
        // addView below, so parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.aty_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AtyMainBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Each step writes id before its lookup, so after a break id names the view that was
        // missing; the order decides which is reported when several are absent, e.g. with iv_tab_b
        // and tv_tab_a both gone the message names iv_tab_b.
        missingId: {
            id = R.id.fgt_container;
            FrameLayout fgtContainer = ViewBindings.findChildViewById(rootView, id);
            if (fgtContainer == null) {
                break missingId;
            }

            id = R.id.iv_tab_a;
            ImageView ivTabA = ViewBindings.findChildViewById(rootView, id);
            if (ivTabA == null) {
                break missingId;
            }

            id = R.id.iv_tab_b;
            ImageView ivTabB = ViewBindings.findChildViewById(rootView, id);
            if (ivTabB == null) {
                break missingId;
            }

            id = R.id.iv_tab_c;
            ImageView ivTabC = ViewBindings.findChildViewById(rootView, id);
            if (ivTabC == null) {
                break missingId;
            }

            id = R.id.iv_tab_d;
            ImageView ivTabD = ViewBindings.findChildViewById(rootView, id);
            if (ivTabD == null) {
                break missingId;
            }

            id = R.id.llMenu;
            LinearLayout llMenu = ViewBindings.findChildViewById(rootView, id);
            if (llMenu == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a FrameLayout.
            FrameLayout llRoot = (FrameLayout) rootView;

            id = R.id.ll_tab_a;
            LinearLayout llTabA = ViewBindings.findChildViewById(rootView, id);
            if (llTabA == null) {
                break missingId;
            }

            id = R.id.ll_tab_b;
            LinearLayout llTabB = ViewBindings.findChildViewById(rootView, id);
            if (llTabB == null) {
                break missingId;
            }

            id = R.id.ll_tab_c;
            LinearLayout llTabC = ViewBindings.findChildViewById(rootView, id);
            if (llTabC == null) {
                break missingId;
            }

            id = R.id.ll_tab_d;
            LinearLayout llTabD = ViewBindings.findChildViewById(rootView, id);
            if (llTabD == null) {
                break missingId;
            }

            id = R.id.tab_iv_center;
            AppCompatImageView tabIvCenter = ViewBindings.findChildViewById(rootView, id);
            if (tabIvCenter == null) {
                break missingId;
            }

            id = R.id.tab_v_center;
            View tabVCenter = ViewBindings.findChildViewById(rootView, id);
            if (tabVCenter == null) {
                break missingId;
            }

            id = R.id.tv_tab_a;
            TextView tvTabA = ViewBindings.findChildViewById(rootView, id);
            if (tvTabA == null) {
                break missingId;
            }

            id = R.id.tv_tab_b;
            TextView tvTabB = ViewBindings.findChildViewById(rootView, id);
            if (tvTabB == null) {
                break missingId;
            }

            id = R.id.tv_tab_c;
            TextView tvTabC = ViewBindings.findChildViewById(rootView, id);
            if (tvTabC == null) {
                break missingId;
            }

            id = R.id.tv_tab_d;
            TextView tvTabD = ViewBindings.findChildViewById(rootView, id);
            if (tvTabD == null) {
                break missingId;
            }

            // Reached only when every lookup returned a view.
            return new AtyMainBinding((FrameLayout) rootView, fgtContainer, ivTabA, ivTabB, ivTabC,
                ivTabD, llMenu, llRoot, llTabA, llTabB, llTabC, llTabD, tabIvCenter, tabVCenter,
                tvTabA, tvTabB, tvTabC, tvTabD);
        }
        // Reached only through a break; getResourceName turns the numeric id into its
        // package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here means callers never get a partly bound object.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

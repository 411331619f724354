/*
 * Holds typed references to the views of the document board layout, so callers reach each view
 * through a field instead of looking it up by id. The static inflate overloads build the view tree
 * from R.layout.fragment_doc_board and return the binding. The bind overloads wrap a tree that was
 * already inflated from that layout. Each overload without a component argument forwards to the
 * one that takes one, passing DataBindingUtil's default component. All fields are final and set
 * once, in the protected constructor, by a concrete subclass that passes in the views it found.
 */
package com.norravo.cloudmeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norravo.cloudmeeting.R;
import com.norravo.meeting.kwhiteboard.CustomRecycleview;
import com.norravo.ui_controls.ImgTextView;

/**
 * The abstract type fixes the public field set and the factory methods, while the subclass decides
 * how the views are located.
 */
public abstract class FragmentDocBoardBinding extends ViewDataBinding {
  @NonNull
  public final ImgTextView dmbMark;

  @NonNull
  public final ImgTextView dmbViewMark;

  @NonNull
  public final LinearLayout docFloatOption;

  @NonNull
  public final TextView exitWb;

  @NonNull
  public final TextView exitWb2;

  /**
   * Group is a ConstraintLayout helper, so changing the visibility of one of these groups affects
   * every view it references together.
   */
  @NonNull
  public final Group groupArrowHorizon;

  @NonNull
  public final Group groupArrowHorizonRight;

  @NonNull
  public final Group groupArrowVertical;

  @NonNull
  public final ImgTextView ivEraser;

  @NonNull
  public final ImgTextView ivFlPen;

  @NonNull
  public final ImageView ivLeftDown;

  @NonNull
  public final ImageView ivLeftUp;

  @NonNull
  public final ImgTextView ivMarkMore;

  @NonNull
  public final ImageView ivPPTLeft;

  @NonNull
  public final ImageView ivPPTRight;

  @NonNull
  public final ImgTextView ivPen;

  @NonNull
  public final ImgTextView ivRedo;

  @NonNull
  public final ImgTextView ivRedo2;

  @NonNull
  public final ImgTextView ivReset;

  @NonNull
  public final ImgTextView ivReset2;

  @NonNull
  public final ImageView ivRightDown;

  @NonNull
  public final ImageView ivRightUp;

  @NonNull
  public final LinearLayout llMarkBottom;

  @NonNull
  public final ConstraintLayout llMarkTop;

  /**
   * Typed as plain View, so whatever widget carries this id in the layout can be assigned without
   * a cast to a narrower type.
   */
  @NonNull
  public final View llWaterMark;

  /**
   * The layout's root view; the concrete subclass fills it from slot 0 of its binding array.
   */
  @NonNull
  public final ConstraintLayout mRoot;

  @NonNull
  public final ImgTextView markClose;

  @NonNull
  public final ImgTextView nextMarkPage;

  @NonNull
  public final ImgTextView prevMarkPage;

  @NonNull
  public final CustomRecycleview rvDoc;

  @NonNull
  public final ImgTextView savePDF;

  @NonNull
  public final TextView shareTitle;

  @NonNull
  public final TextView tvDocPreparing;

  /**
   * Parameters follow the field names in alphabetical order, not their order in the layout. A
   * subclass must pass each view in the matching position: many arguments share the ImgTextView
   * type, so a swapped pair would still compile.
   */
  protected FragmentDocBoardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImgTextView dmbMark, ImgTextView dmbViewMark, LinearLayout docFloatOption, TextView exitWb,
      TextView exitWb2, Group groupArrowHorizon, Group groupArrowHorizonRight,
      Group groupArrowVertical, ImgTextView ivEraser, ImgTextView ivFlPen, ImageView ivLeftDown,
      ImageView ivLeftUp, ImgTextView ivMarkMore, ImageView ivPPTLeft, ImageView ivPPTRight,
      ImgTextView ivPen, ImgTextView ivRedo, ImgTextView ivRedo2, ImgTextView ivReset,
      ImgTextView ivReset2, ImageView ivRightDown, ImageView ivRightUp, LinearLayout llMarkBottom,
      ConstraintLayout llMarkTop, View llWaterMark, ConstraintLayout mRoot, ImgTextView markClose,
      ImgTextView nextMarkPage, ImgTextView prevMarkPage, CustomRecycleview rvDoc,
      ImgTextView savePDF, TextView shareTitle, TextView tvDocPreparing) {
    // _localFieldCount is the number of observable fields the base class tracks; the shown
    // subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.dmbMark = dmbMark;
    this.dmbViewMark = dmbViewMark;
    this.docFloatOption = docFloatOption;
    this.exitWb = exitWb;
    this.exitWb2 = exitWb2;
    this.groupArrowHorizon = groupArrowHorizon;
    this.groupArrowHorizonRight = groupArrowHorizonRight;
    this.groupArrowVertical = groupArrowVertical;
    this.ivEraser = ivEraser;
    this.ivFlPen = ivFlPen;
    this.ivLeftDown = ivLeftDown;
    this.ivLeftUp = ivLeftUp;
    this.ivMarkMore = ivMarkMore;
    this.ivPPTLeft = ivPPTLeft;
    this.ivPPTRight = ivPPTRight;
    this.ivPen = ivPen;
    this.ivRedo = ivRedo;
    this.ivRedo2 = ivRedo2;
    this.ivReset = ivReset;
    this.ivReset2 = ivReset2;
    this.ivRightDown = ivRightDown;
    this.ivRightUp = ivRightUp;
    this.llMarkBottom = llMarkBottom;
    this.llMarkTop = llMarkTop;
    this.llWaterMark = llWaterMark;
    this.mRoot = mRoot;
    this.markClose = markClose;
    this.nextMarkPage = nextMarkPage;
    this.prevMarkPage = prevMarkPage;
    this.rvDoc = rvDoc;
    this.savePDF = savePDF;
    this.shareTitle = shareTitle;
    this.tvDocPreparing = tvDocPreparing;
  }

  /**
   * Uses the default binding component. As with LayoutInflater, root supplies layout params, and
   * it becomes the parent only when attachToRoot is true.
   */
  @NonNull
  public static FragmentDocBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDocBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument makes inflateInternal return this binding type directly, so no
    // cast is needed here.
    return ViewDataBinding.<FragmentDocBoardBinding>inflateInternal(inflater, R.layout.fragment_doc_board, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDocBoardBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with the default component to the overload that inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDocBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the tree gets no parent layout params and stays
    // detached until the caller adds it somewhere.
    return ViewDataBinding.<FragmentDocBoardBinding>inflateInternal(inflater, R.layout.fragment_doc_board, null, false, component);
  }

  public static FragmentDocBoardBinding bind(@NonNull View view) {
    // For a view that already exists, such as a fragment's inflated root, rather than a new
    // inflation.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDocBoardBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding found or created for this view belongs to the
    // fragment_doc_board layout.
    return (FragmentDocBoardBinding)bind(component, view, R.layout.fragment_doc_board);
  }
}

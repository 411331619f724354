/*
 * Binds the video wall layout, whose only exposed view is its root ConstraintLayout, held in
 * mRoot. The inflate overloads create the tree from R.layout.fragment_video_wall, and bind wraps a
 * tree already inflated from it. Overloads without a component pass DataBindingUtil's default
 * component.
 */
package com.norravo.cloudmeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norravo.cloudmeeting.R;

public abstract class FragmentVideoWallBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout mRoot;

  /**
   * The subclass passes in the root view it found in slot 0.
   */
  protected FragmentVideoWallBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout mRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mRoot = mRoot;
  }

  @NonNull
  public static FragmentVideoWallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout params, and it becomes the parent only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentVideoWallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentVideoWallBinding>inflateInternal(inflater, R.layout.fragment_video_wall, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVideoWallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentVideoWallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching: the caller must add the returned root to the hierarchy itself.
    return ViewDataBinding.<FragmentVideoWallBinding>inflateInternal(inflater, R.layout.fragment_video_wall, null, false, component);
  }

  public static FragmentVideoWallBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVideoWallBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from the fragment_video_wall layout.
    return (FragmentVideoWallBinding)bind(component, view, R.layout.fragment_video_wall);
  }
}

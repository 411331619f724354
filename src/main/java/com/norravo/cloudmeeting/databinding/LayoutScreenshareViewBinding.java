/*
 * Gives typed access to the four views of the screen-share layout: a watermark view, two text
 * views and the screen share view. inflate builds the tree from layout_screenshare_view and bind
 * wraps a tree that is already inflated. Both paths go through the ViewDataBinding helpers, which
 * create the concrete subclass that assigns these final fields once in its constructor. Overloads
 * without a component use the default binding component, and those taking one are deprecated.
 */
package com.norravo.cloudmeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norravo.cloudmeeting.R;
import com.norravo.crminterface.ScreenShareUIView;

public abstract class LayoutScreenshareViewBinding extends ViewDataBinding {
  @NonNull
  public final View llWaterMark;

  @NonNull
  public final TextView tvScreensharePreparing;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final ScreenShareUIView viewYuvScreenshare;

  protected LayoutScreenshareViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View llWaterMark, TextView tvScreensharePreparing, TextView tvSize,
      ScreenShareUIView viewYuvScreenshare) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llWaterMark = llWaterMark;
    this.tvScreensharePreparing = tvScreensharePreparing;
    this.tvSize = tvSize;
    this.viewYuvScreenshare = viewYuvScreenshare;
  }

  @NonNull
  public static LayoutScreenshareViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the new tree is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutScreenshareViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutScreenshareViewBinding>inflateInternal(inflater, R.layout.layout_screenshare_view, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutScreenshareViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutScreenshareViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the caller must add the returned root to a container itself.
    return ViewDataBinding.<LayoutScreenshareViewBinding>inflateInternal(inflater, R.layout.layout_screenshare_view, null, false, component);
  }

  public static LayoutScreenshareViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutScreenshareViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view has to be the root of a layout_screenshare_view tree, since the helper resolves the
    // binding by that layout id before the cast.
    return (LayoutScreenshareViewBinding)bind(component, view, R.layout.layout_screenshare_view);
  }
}

/*
 * Gives typed access to the six views of the media-share layout: a status image, a watermark view,
 * two text views, a toolbar and the media view. The static inflate methods build the tree from
 * layout_media_view. The bind methods wrap a tree that is already inflated. Both go through the
 * ViewDataBinding helpers, which create the concrete subclass that fills these final fields once
 * in its constructor. Overloads without a component pass the default binding component, and those
 * that take one are marked deprecated.
 */
package com.norravo.cloudmeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norravo.cloudmeeting.R;
import com.norravo.crminterface.MediaUIView;
import com.norravo.meeting.mediashareui.MediaToolBar;

public abstract class LayoutMediaViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final View llWaterMark;

  @NonNull
  public final TextView tvMidiaPreparing;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final MediaToolBar viewMediaOption;

  @NonNull
  public final MediaUIView viewYuvMediashare;

  protected LayoutMediaViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivStatus, View llWaterMark, TextView tvMidiaPreparing, TextView tvSize,
      MediaToolBar viewMediaOption, MediaUIView viewYuvMediashare) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivStatus = ivStatus;
    this.llWaterMark = llWaterMark;
    this.tvMidiaPreparing = tvMidiaPreparing;
    this.tvSize = tvSize;
    this.viewMediaOption = viewMediaOption;
    this.viewYuvMediashare = viewYuvMediashare;
  }

  @NonNull
  public static LayoutMediaViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the parent only supplies layout parameters, as with a plain
    // LayoutInflater call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutMediaViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMediaViewBinding>inflateInternal(inflater, R.layout.layout_media_view, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMediaViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutMediaViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the new root is neither attached to a container nor given layout
    // parameters by one.
    return ViewDataBinding.<LayoutMediaViewBinding>inflateInternal(inflater, R.layout.layout_media_view, null, false, component);
  }

  public static LayoutMediaViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMediaViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a layout_media_view tree; the base helper returns a binding for
    // that layout id, which is cast to this type.
    return (LayoutMediaViewBinding)bind(component, view, R.layout.layout_media_view);
  }
}

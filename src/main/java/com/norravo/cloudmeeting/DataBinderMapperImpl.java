/*
 * Creates the binding object for a layout inflated through data binding. getDataBinder looks
 * layoutId up in LAYOUTS, checks the root view's tag against TAGS at the same index, and builds
 * the binding class chosen by that index. getLayoutId does the reverse lookup, from a tag to its
 * layout.
 */
package com.norravo.cloudmeeting;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norravo.cloudmeeting.databinding.FragmentDocBoardBindingImpl;
import com.norravo.cloudmeeting.databinding.FragmentVideoWallBindingImpl;
import com.norravo.cloudmeeting.databinding.ItemSearchBindingImpl;
import com.norravo.cloudmeeting.databinding.ItemVideoLayoutBindingImpl;
import com.norravo.cloudmeeting.databinding.LayoutMediaViewBindingImpl;
import com.norravo.cloudmeeting.databinding.LayoutScreenshareViewBindingImpl;

/**
 * Maps each bound layout to its binding class, as the data-binding compiler would: the layout's root
 * must carry the tag "layout/<name>_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * LAYOUTS, TAGS and the switch cases in getDataBinder line up by index. A new layout needs an
   * entry appended to both arrays and a case before the default.
   */
  private static final int[] LAYOUTS = {
      R.layout.fragment_doc_board,
      R.layout.fragment_video_wall,
      R.layout.item_search,
      R.layout.item_video_layout,
      R.layout.layout_media_view,
      R.layout.layout_screenshare_view};

  private static final String[] TAGS = {
      "layout/fragment_doc_board_0",
      "layout/fragment_video_wall_0",
      "layout/item_search_0",
      "layout/item_video_layout_0",
      "layout/layout_media_view_0",
      "layout/layout_screenshare_view_0"};

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    for (int i = 0; i < LAYOUTS.length; i++) {
      if (LAYOUTS[i] != layoutId) {
        continue;
      }
      final Object tag = view.getTag();
      // A known layout whose root has no tag is an error rather than a null result.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      if (!TAGS[i].equals(tag)) {
        throw new IllegalArgumentException("The tag for " + TAGS[i] + " is invalid. Received: " + tag);
      }
      switch (i) {
        case 0: return new FragmentDocBoardBindingImpl(component, view);
        case 1: return new FragmentVideoWallBindingImpl(component, view);
        case 2: return new ItemSearchBindingImpl(component, view);
        case 3: return new ItemVideoLayoutBindingImpl(component, view);
        case 4: return new LayoutMediaViewBindingImpl(component, view);
        // Index 5, the last entry.
        default: return new LayoutScreenshareViewBindingImpl(component, view);
      }
    }
    // A layoutId outside LAYOUTS gives null, since this mapper has no binding for it.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No bound layout has a <merge> root
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    for (int i = 0; i < TAGS.length; i++) {
      if (TAGS[i].equals(tag)) {
        return LAYOUTS[i];
      }
    }
    // An unknown tag gives 0, which is never a resource id.
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // No layout declares variables, so BR holds only _all (0)
    return localId == 0 ? "_all" : null;
  }
}

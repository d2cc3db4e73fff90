/*
 * Chooses the binding class for a view inflated from one of three layouts. It first maps the
 * resource id to a local constant and then checks the root view's tag. getLayoutId and
 * convertBrIdToString are reverse lookups, from tag string to layout id and from BR id to name.
 * collectDependencies lists the mappers of two library modules, including the db_variables adapter
 * module.
 */
package ru.lorlatro.feelinintercomclient;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.lorlatro.feelinintercomclient.databinding.ItemAppealChatBindingImpl;
import ru.lorlatro.feelinintercomclient.databinding.ItemAppealRequestBindingImpl;
import ru.lorlatro.feelinintercomclient.databinding.ItemJournalBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ITEMAPPEALCHAT = 1;

  private static final int LAYOUT_ITEMAPPEALREQUEST = 2;

  private static final int LAYOUT_ITEMJOURNAL = 3;

  /**
   * Maps R.layout ids to the local constants 1 to 3; an id that is not present reads as 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_appeal_chat, LAYOUT_ITEMAPPEALCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_appeal_request, LAYOUT_ITEMAPPEALREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_journal, LAYOUT_ITEMJOURNAL);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.item_journal gives 3 and goes to the item_journal case; an unknown layout
    // gives 0, which skips the block and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout inflated without its tag cannot be identified, which is why this throws
      // instead of returning null.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_ITEMAPPEALCHAT: {
          // The tag must match exactly; a mismatched tag throws IllegalArgumentException showing
          // the value received.
          if ("layout/item_appeal_chat_0".equals(tag)) {
            return new ItemAppealChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_appeal_chat is invalid. Received: " + tag);
        }
        case LAYOUT_ITEMAPPEALREQUEST: {
          if ("layout/item_appeal_request_0".equals(tag)) {
            return new ItemAppealRequestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_appeal_request is invalid. Received: " + tag);
        }
        case LAYOUT_ITEMJOURNAL: {
          if ("layout/item_journal_0".equals(tag)) {
            return new ItemJournalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_journal is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if (views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // None of the three layouts has a multi-view binding here, so this returns null once the tag
    // check passes.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returns 0 for a null or unknown tag, which callers treat as no layout.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for an id without a name, since SparseArray.get gives null for missing keys.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.weltadex.databinding.adapter.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      // Id 0 maps to _all, the name used for a change to every variable.
      sKeys.put(0, "_all");
      sKeys.put(1, "onLongClickListener");
      sKeys.put(2, "viewModel");
      sKeys.put(3, "onCreateContextMenuListener");
      sKeys.put(4, "onClickListener");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      // Keys are the same tag strings that getDataBinder checks, so the two lookups must be
      // changed together.
      sKeys.put("layout/item_appeal_chat_0", R.layout.item_appeal_chat);
      sKeys.put("layout/item_appeal_request_0", R.layout.item_appeal_request);
      sKeys.put("layout/item_journal_0", R.layout.item_journal);
    }
  }
}

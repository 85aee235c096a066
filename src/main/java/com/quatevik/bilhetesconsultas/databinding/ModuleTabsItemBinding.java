/*
 * Gives typed access to a module_tabs_item view: the CardView that frames one tab and the TextView
 * that shows its name. Inflation and binding go through ViewDataBinding with the layout id and the
 * default binding component, and callers reach the card and label through the two final fields.
 */
package com.quatevik.bilhetesconsultas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quatevik.bilhetesconsultas.R;

/**
 * Abstract binding for R.layout.module_tabs_item: one filter tab: its card and its name.
 */
public abstract class ModuleTabsItemBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardContainer;

  @NonNull
  public final TextView tvName;

  /**
   * Protected, so only a subclass builds it; cardContainer and tvName must come from the same
   * inflated _root.
   */
  protected ModuleTabsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardContainer, TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContainer = cardContainer;
    this.tvName = tvName;
  }

  @NonNull
  public static ModuleTabsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ModuleTabsItemBinding>inflateInternal(inflater, R.layout.module_tabs_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ModuleTabsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller places the returned tab view itself.
    return ViewDataBinding.<ModuleTabsItemBinding>inflateInternal(inflater, R.layout.module_tabs_item, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static ModuleTabsItemBinding bind(@NonNull View view) {
    // The view must be the root of a module_tabs_item layout for this cast to hold.
    return (ModuleTabsItemBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.module_tabs_item);
  }
}

/*
 * Typed holder for the module_warning layout that exposes its icon ImageView and message TextView.
 * Each static inflate and bind overload ends in ViewDataBinding.inflateInternal or the base bind
 * with R.layout.module_warning. The short overloads fill in DataBindingUtil's default component
 * when the caller gives none.
 */
package com.quatevik.bilhetesconsultas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quatevik.bilhetesconsultas.R;

public abstract class ModuleWarningBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvMessage;

  /**
   * Subclasses pass in views they have already located; the binding component, root and local
   * field count go unchanged to the base class.
   */
  protected ModuleWarningBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivIcon, TextView tvMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.tvMessage = tvMessage;
  }

  @NonNull
  public static ModuleWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload, so root and attachToRoot behave the same and only
    // the source of the component differs.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ModuleWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ModuleWarningBinding>inflateInternal(inflater, R.layout.module_warning, root, attachToRoot, component);
  }

  @NonNull
  public static ModuleWarningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ModuleWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attaching, so the inflated root has no parent and gets no
    // layout params from a container.
    return ViewDataBinding.<ModuleWarningBinding>inflateInternal(inflater, R.layout.module_warning, null, false, component);
  }

  public static ModuleWarningBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ModuleWarningBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from module_warning, since the base bind is
    // told that layout id when it picks the concrete binding.
    return (ModuleWarningBinding)bind(component, view, R.layout.module_warning);
  }
}

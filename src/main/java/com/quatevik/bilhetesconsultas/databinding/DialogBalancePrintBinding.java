/*
 * Gives typed access to the three TextViews of dialog_balance_print, which hold the old balance,
 * the change and the new balance. Callers inflate the layout or bind an existing root through the
 * static methods, which hand the layout id and the default binding component to ViewDataBinding;
 * the texts are then set through the final fields.
 */
package com.quatevik.bilhetesconsultas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quatevik.bilhetesconsultas.R;

/**
 * Abstract binding for R.layout.dialog_balance_print: the old balance, the change and the new balance shown before a balance receipt is printed.
 */
public abstract class DialogBalancePrintBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvNewBalance;

  @NonNull
  public final TextView tvOldBalance;

  @NonNull
  public final TextView tvValue;

  /**
   * The views are taken in the order tvNewBalance, tvOldBalance, tvValue; a subclass passing them
   * in screen order instead would swap the old and new balance fields.
   */
  protected DialogBalancePrintBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvNewBalance, TextView tvOldBalance, TextView tvValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvNewBalance = tvNewBalance;
    this.tvOldBalance = tvOldBalance;
    this.tvValue = tvValue;
  }

  @NonNull
  public static DialogBalancePrintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // the layout parameters of the new view, and a null root supplies none.
    return ViewDataBinding.<DialogBalancePrintBinding>inflateInternal(inflater, R.layout.dialog_balance_print, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogBalancePrintBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<DialogBalancePrintBinding>inflateInternal(inflater, R.layout.dialog_balance_print, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static DialogBalancePrintBinding bind(@NonNull View view) {
    // The view must be the root of a dialog_balance_print layout for this cast to hold.
    return (DialogBalancePrintBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.dialog_balance_print);
  }
}

/*
 * Gives typed access to the three TextViews of an item_transaction row: the description, the time
 * and the value. It matches item_balance without the balance and ticket fields. Rows are inflated
 * or bound through the static methods, which pass the layout id and the default binding component
 * to ViewDataBinding and return the binding its mapper builds.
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
 * Abstract binding for R.layout.item_transaction: one transaction: its description, time and value.
 */
public abstract class ItemTransactionBinding extends ViewDataBinding {
  @NonNull
  public final TextView transactionDescription;

  @NonNull
  public final TextView transactionTime;

  @NonNull
  public final TextView transactionValue;

  /**
   * The three views arrive in the order description, time, value and are stored once; a subclass
   * must pass views from the same inflated _root.
   */
  protected ItemTransactionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView transactionDescription, TextView transactionTime, TextView transactionValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.transactionDescription = transactionDescription;
    this.transactionTime = transactionTime;
    this.transactionValue = transactionValue;
  }

  @NonNull
  public static ItemTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing the list's parent with attachToRoot false lets the row take the parent's layout
    // parameters while the list still decides when to add it.
    return ViewDataBinding.<ItemTransactionBinding>inflateInternal(inflater, R.layout.item_transaction, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<ItemTransactionBinding>inflateInternal(inflater, R.layout.item_transaction, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static ItemTransactionBinding bind(@NonNull View view) {
    // The view must be the root of a item_transaction layout for this cast to hold.
    return (ItemTransactionBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_transaction);
  }
}

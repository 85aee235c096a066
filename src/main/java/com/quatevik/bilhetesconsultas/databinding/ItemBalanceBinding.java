/*
 * Gives typed access to the five TextViews of an item_balance row: the running balance and the
 * transaction's description, ticket, time and value. The two inflate methods and bind hand the
 * layout id and the default binding component to ViewDataBinding, which returns the binding its
 * mapper makes for that layout, and the caller fills the rows through the final fields.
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
 * Abstract binding for R.layout.item_balance: one entry of a user's balance history.
 */
public abstract class ItemBalanceBinding extends ViewDataBinding {
  @NonNull
  public final TextView balance;

  @NonNull
  public final TextView transactionDescription;

  @NonNull
  public final TextView transactionTicket;

  @NonNull
  public final TextView transactionTime;

  @NonNull
  public final TextView transactionValue;

  /**
   * _localFieldCount goes unchanged to ViewDataBinding as the number of observable fields the
   * binding tracks; the five views must already be children of _root.
   */
  protected ItemBalanceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView balance, TextView transactionDescription, TextView transactionTicket, TextView transactionTime, TextView transactionValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.balance = balance;
    this.transactionDescription = transactionDescription;
    this.transactionTicket = transactionTicket;
    this.transactionTime = transactionTime;
    this.transactionValue = transactionValue;
  }

  @NonNull
  public static ItemBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ItemBalanceBinding>inflateInternal(inflater, R.layout.item_balance, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemBalanceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the row's root layout parameters are not resolved against one;
    // a list that needs the parent's sizing should use the three-argument form with attachToRoot
    // false.
    return ViewDataBinding.<ItemBalanceBinding>inflateInternal(inflater, R.layout.item_balance, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static ItemBalanceBinding bind(@NonNull View view) {
    // The view must be the root of a item_balance layout for this cast to hold.
    return (ItemBalanceBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_balance);
  }
}

/*
 * Gives typed access to the two EditText fields of the dialog_add_balance layout. The static
 * inflate and bind methods pass the layout id and the default binding component to
 * ViewDataBinding, whose mapper (the DataBinderMapperImpl above, through the app's mapper) builds
 * the binding for that layout; callers then read edtValue and edtDescription directly.
 */
package com.quatevik.bilhetesconsultas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quatevik.bilhetesconsultas.R;

/**
 * Abstract binding for R.layout.dialog_add_balance: the value and description fields of the add/remove balance dialog.
 */
public abstract class DialogAddBalanceBinding extends ViewDataBinding {
  @NonNull
  public final EditText edtDescription;

  @NonNull
  public final EditText edtValue;

  /**
   * Protected, so only a subclass builds it; both views must already belong to _root, and the
   * final fields keep them for the binding's whole life.
   */
  protected DialogAddBalanceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText edtDescription, EditText edtValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edtDescription = edtDescription;
    this.edtValue = edtValue;
  }

  @NonNull
  public static DialogAddBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<DialogAddBalanceBinding>inflateInternal(inflater, R.layout.dialog_add_balance, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogAddBalanceBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with no parent and attachToRoot false, so the caller adds
    // the returned root view itself.
    return ViewDataBinding.<DialogAddBalanceBinding>inflateInternal(inflater, R.layout.dialog_add_balance, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static DialogAddBalanceBinding bind(@NonNull View view) {
    // The view must be the root of a dialog_add_balance layout for this cast to hold.
    return (DialogAddBalanceBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.dialog_add_balance);
  }
}

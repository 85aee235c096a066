/*
 * Typed view holder for the activity_update layout, with one public final field per view, each set
 * once in the constructor. The static bind and inflate methods pass DataBindingUtil's default
 * component to the deprecated overloads. Those call ViewDataBinding's bind or inflateInternal with
 * R.layout.activity_update and cast the result to this type. The concrete instance is
 * ActivityUpdateBindingImpl, which supplies the views.
 */
package com.quatevik.bilhetesconsultas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quatevik.bilhetesconsultas.R;

/**
 * Abstract, so the instance behind this type is an ActivityUpdateBindingImpl.
 */
public abstract class ActivityUpdateBinding extends ViewDataBinding {
  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnDownload;

  @NonNull
  public final Button btnIgnore;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivTheme;

  @NonNull
  public final LinearLayout lvButtons;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView tvBetSiteName;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvNews;

  @NonNull
  public final TextView tvNewsTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout viewLogin;

  /**
   * Views are stored in parameter order; a subclass must pass them in exactly this order, or
   * buttons and texts land in the wrong fields.
   */
  protected ActivityUpdateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnClose, Button btnDownload, Button btnIgnore, ImageView ivLogo, ImageView ivTheme,
      LinearLayout lvButtons, ProgressBar progress, TextView tvBetSiteName, TextView tvDownload,
      TextView tvMessage, TextView tvNews, TextView tvNewsTitle, TextView tvTitle,
      LinearLayout viewLogin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.btnDownload = btnDownload;
    this.btnIgnore = btnIgnore;
    this.ivLogo = ivLogo;
    this.ivTheme = ivTheme;
    this.lvButtons = lvButtons;
    this.progress = progress;
    this.tvBetSiteName = tvBetSiteName;
    this.tvDownload = tvDownload;
    this.tvMessage = tvMessage;
    this.tvNews = tvNews;
    this.tvNewsTitle = tvNewsTitle;
    this.tvTitle = tvTitle;
    this.viewLogin = viewLogin;
  }

  /**
   * Binds a view hierarchy already inflated from activity_update rather than inflating a new one.
   */
  public static ActivityUpdateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUpdateBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast turns the plain ViewDataBinding from bind into this layout's type.
    return (ActivityUpdateBinding)bind(component, view, R.layout.activity_update);
  }

  @Deprecated
  @NonNull
  public static ActivityUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityUpdateBinding)inflateInternal(inflater, R.layout.activity_update, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityUpdateBinding)inflateInternal(inflater, R.layout.activity_update, null, false, component);
  }
}

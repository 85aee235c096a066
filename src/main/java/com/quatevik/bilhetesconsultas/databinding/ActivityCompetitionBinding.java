/*
 * Typed view holder for the activity_competition layout; each public final field refers to one
 * view and is set once in the constructor. The static bind and inflate methods are the entry
 * points. The short overloads pass DataBindingUtil's default component to the deprecated
 * overloads. Those call ViewDataBinding's bind or inflateInternal with
 * R.layout.activity_competition and cast the result to this type. ActivityCompetitionBindingImpl
 * supplies the concrete object and fills the fields.
 */
package com.quatevik.bilhetesconsultas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.quatevik.bilhetesconsultas.R;

/**
 * Abstract, so callers hold this type while the instance is always an
 * ActivityCompetitionBindingImpl.
 */
public abstract class ActivityCompetitionBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout adViewContainer;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CardView cardTabs;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final CollapsingToolbarLayout mainCollapsing;

  @NonNull
  public final TabLayout tab;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarExpandedSubtitle;

  @NonNull
  public final TextView toolbarExpandedTitle;

  @NonNull
  public final LinearLayout toolbarExpandedTitleContainer;

  @NonNull
  public final TextView toolbarSubtitle;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final LinearLayout toolbarTitleContainer;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Views are assigned in parameter order, so a subclass passing them in a different order would
   * put views into the wrong fields; _localFieldCount is how many observable fields the binding
   * watches.
   */
  protected ActivityCompetitionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout adViewContainer, AppBarLayout appBarLayout, CardView cardTabs, ImageView ivLogo,
      CollapsingToolbarLayout mainCollapsing, TabLayout tab, Toolbar toolbar,
      TextView toolbarExpandedSubtitle, TextView toolbarExpandedTitle,
      LinearLayout toolbarExpandedTitleContainer, TextView toolbarSubtitle, TextView toolbarTitle,
      LinearLayout toolbarTitleContainer, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adViewContainer = adViewContainer;
    this.appBarLayout = appBarLayout;
    this.cardTabs = cardTabs;
    this.ivLogo = ivLogo;
    this.mainCollapsing = mainCollapsing;
    this.tab = tab;
    this.toolbar = toolbar;
    this.toolbarExpandedSubtitle = toolbarExpandedSubtitle;
    this.toolbarExpandedTitle = toolbarExpandedTitle;
    this.toolbarExpandedTitleContainer = toolbarExpandedTitleContainer;
    this.toolbarSubtitle = toolbarSubtitle;
    this.toolbarTitle = toolbarTitle;
    this.toolbarTitleContainer = toolbarTitleContainer;
    this.viewPager = viewPager;
  }

  /**
   * Binds a view hierarchy already inflated from this layout instead of inflating a new one.
   */
  public static ActivityCompetitionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCompetitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCompetitionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is why every overload can return this type instead of the plain ViewDataBinding
    // that bind yields.
    return (ActivityCompetitionBinding)bind(component, view, R.layout.activity_competition);
  }

  @Deprecated
  @NonNull
  public static ActivityCompetitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityCompetitionBinding)inflateInternal(inflater, R.layout.activity_competition, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCompetitionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCompetitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityCompetitionBinding)inflateInternal(inflater, R.layout.activity_competition, null, false, component);
  }
}

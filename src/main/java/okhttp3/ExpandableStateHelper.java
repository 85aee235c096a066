/*
 * Tracks whether a view is expanded and which component id it expanded into, and saves or restores
 * both through a Bundle. After a restore that leaves the view expanded, it asks an enclosing
 * CoordinatorLayout to dispatch a dependent-views-changed event for the view. The view comes from
 * the ExpandableView passed in.
 */
package okhttp3;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ExpandableStateHelper {
    private boolean expanded = false;
    @IdRes
    private int expandedComponentId = 0;
    @NonNull
    private final View view;

    public ExpandableStateHelper(ExpandableView expandableView) {
        // The ExpandableView must itself be a View, or this cast throws ClassCastException.
        this.view = (View)expandableView;
    }

    private void notifyDependents() {
        // Only a direct CoordinatorLayout parent is notified; any other parent, or none, gets no
        // call.
        ViewParent parent = this.view.getParent();
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout)parent).dispatchDependentViewsChanged(this.view);
        }

    }

    @IdRes
    public int getExpandedComponentId() {
        return this.expandedComponentId;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void restoreState(@NonNull Bundle state) {
        // Missing keys fall back to collapsed and id 0, so an empty Bundle resets both values.
        this.expanded = state.getBoolean("expanded", false);
        this.expandedComponentId = state.getInt("expandedComponentIdHint", 0);
        // A collapsed restore sends no notification, even if the state was expanded before.
        if (this.expanded) {
            this.notifyDependents();
        }

    }

    @NonNull
    public Bundle saveState() {
        boolean expanded = this.expanded;
        int componentId = this.expandedComponentId;
        Bundle state = new Bundle();
        // These keys must match the ones read in restoreState, or a round trip loses state.
        state.putBoolean("expanded", expanded);
        state.putInt("expandedComponentIdHint", componentId);
        return state;
    }

    public void setExpandedComponentId(@IdRes int expandedComponentId) {
        this.expandedComponentId = expandedComponentId;
    }
}

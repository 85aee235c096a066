/*
 * Holds a context and a Toolbar and exposes the toolbar. The inner Container base looks up a child
 * view of that toolbar by id and logs an error when the id is not found.
 */
package com.quatevik.bilhetesconsultas.components;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.Toolbar;

public class ToolbarHandler {
    protected Context context;
    protected Toolbar toolbar;

    public ToolbarHandler(Context context, Toolbar toolbar) {
        this.context = context;
        this.toolbar = toolbar;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    private abstract class Container {
        protected View container;

        /**
         * Reads the outer toolbar field, so that field must be set first; a missing id leaves
         * container null after logging.
         */
        Container(@IdRes int id) {
            this.container = toolbar.findViewById(id);

            if (container == null)
                Log.e("CasaDasApostas", "View not found for class: " + getClass().getName());
        }
    }
}

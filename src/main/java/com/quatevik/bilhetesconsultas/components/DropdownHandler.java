/*
 * Binds a Spinner to an adapter and item list of identified entries, and picks a starting item.
 * That item comes from an explicit id or from an id saved under a preference key. When a listener
 * is given, each selection saves its id under that key and reports the item together with a flag.
 * The flag is true for the first selection made during setup and false after a 100 ms delay, so
 * callers can tell the startup selection from later ones. The same item list is used for lookups,
 * the listener and getSelectedItem, so setList changes it in place.
 */
package com.quatevik.bilhetesconsultas.components;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.models.IdName;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.ArrayList;

public class DropdownHandler<T extends IdName> {
    private View root;
    private Context context;
    private Spinner spinner;
    private ArrayAdapter<T> dataAdapter;
    private ArrayList<T> items;
    private Utils utils;
    private TextView tvTitle;
    private boolean showAsQuantity = false;

    public DropdownHandler(
            Context context,
            View root,
            @LayoutRes int layout,
            ArrayAdapter<T> dataAdapter,
            ArrayList<T> items,
            String pre_selected_key,
            Callback.Generic2Callback<T, Boolean> onItemClickListener,
            Integer pre_id
    ) {
        this.root = root;
        int currentPosition = 0;
        final int initialPosition;

        // The root is either the Spinner itself or a container holding a title TextView and a
        // Spinner; in the first case tvTitle stays null.
        if (root instanceof Spinner) {
            spinner = (Spinner) this.root;
        } else {
            tvTitle = this.root.findViewById(R.id.toolbarDropdownDescription);
            spinner = this.root.findViewById(R.id.toolbarDropdown);
        }

        this.context = context;
        utils = new Utils(context);

        this.items = items;
        this.dataAdapter = dataAdapter;
        this.dataAdapter.setDropDownViewResource(layout);
        this.spinner.setAdapter(dataAdapter);


        // An explicit pre_id takes priority over the saved key. If no item matches either one,
        // position 0 is used.
        if (pre_id != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId() == pre_id) {
                    currentPosition = i;
                    break;
                }
            }
        } else if (pre_selected_key != null && !pre_selected_key.isEmpty()) {
            // -1 is the default returned when nothing is stored under the key, so it is treated as
            // "no saved choice".
            int data = utils.getData(pre_selected_key, -1);
            if (data != -1) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getId() == data) {
                        currentPosition = i;
                        break;
                    }
                }
            }
        }
        initialPosition = currentPosition;


        if (onItemClickListener != null) {
            // the tag is true while the initial selection is being delivered
            spinner.setTag(true);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    T item = items.get(position);

                    // Saves the chosen id so a later handler built with the same key starts on
                    // this item.
                    if (pre_selected_key != null)
                        utils.setData(pre_selected_key, item.getId());


                    onItemClickListener.execute(item, (Boolean) spinner.getTag());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        // Passing false selects without animation. The listener above is already attached, so the
        // initial selection reaches it while the tag is still true.
        spinner.setSelection(initialPosition, false);

        // After 100 ms the tag becomes false, and selections reported from then on carry false.
        spinner.postDelayed(new Runnable() {
            @Override
            public void run() {
                spinner.setTag(false);
            }
        }, 100);
    }

    /**
     * Returns null when nothing is selected (position -1) or when the list has shrunk below the
     * spinner's position.
     */
    public T getSelectedItem() {
        int position = spinner.getSelectedItemPosition();
        if (position < 0 || position >= items.size())
            return null;
        return items.get(position);
    }

    public int getSelectedItemPosition() {
        return spinner.getSelectedItemPosition();
    }

    public Spinner getSpinner() {
        return this.spinner;
    }

    public void notifyDataSetChanged() {
        this.dataAdapter.notifyDataSetChanged();
    }

    /**
     * Matches by id rather than by object identity; if no item has that id, the selection is left
     * unchanged.
     */
    public void select(T id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id.getId()) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Clears and refills the existing list instead of replacing it, so the listener and
     * getSelectedItem keep seeing the current items.
     */
    public void setList(ArrayList<T> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setShowAsQuantity(boolean showAsQuantity) {
        this.showAsQuantity = showAsQuantity;
    }

    /**
     * Does nothing when the root is a bare Spinner, because there is no title view in that case.
     */
    public void setTitle(String title) {
        if (tvTitle != null)
            this.tvTitle.setText(title);
    }

    /**
     * Applies to the root, so a container hides its title along with the spinner.
     */
    public void setVisibility(int visibility) {
        root.setVisibility(visibility);
    }

}

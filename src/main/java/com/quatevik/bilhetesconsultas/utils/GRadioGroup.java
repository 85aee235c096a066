/*
 * Makes a set of RadioButtons behave as one single-choice group even when they sit in different
 * parents. Every registered button shares one click listener, which unchecks them all and then
 * checks the clicked one. select drives that same listener by id, and getSelected scans for the
 * checked button.
 */
package com.quatevik.bilhetesconsultas.utils;

import android.view.View;
import android.view.ViewParent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;

import java.util.ArrayList;
import java.util.List;

public class GRadioGroup {
    private List<RadioButton> radios = new ArrayList<>();

    public GRadioGroup(RadioButton... radios) {
        for (RadioButton radio : radios) {
            this.radios.add(radio);
            // Replaces any click listener the button already had. onClick is non-null here because
            // field initializers run before the constructor body.
            radio.setOnClickListener(onClick);
        }
    }

    public GRadioGroup(View view, int... ids) {
        for (int id : ids) {
            RadioButton radio = (RadioButton) view.findViewById(id);
            // Ids not found under view are skipped without error.
            if (radio != null) {
                this.radios.add(radio);
                radio.setOnClickListener(onClick);
            }
        }
    }

    @IdRes
    public int getSelected() {
        for (RadioButton radio : radios) {
            if (radio.isChecked()) {
                return radio.getId();
            }
        }
        // Returns 0 when no registered button is checked.
        return 0;
    }

    public void select(@IdRes int id) {
        for (RadioButton radio : radios) {
            if (radio.getId() == id) {
                // Every registered button with that id gets the click; an unknown id changes
                // nothing.
                onClick.onClick(radio);
            }
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (RadioButton radio : radios) {
                ViewParent parent = radio.getParent();
                // Matches the exact class, so a parent that subclasses RadioGroup gets
                // setChecked(false) instead of clearCheck.
                if (parent.getClass().equals(RadioGroup.class)) {
                    ((RadioGroup) parent).clearCheck();
                } else {
                    radio.setChecked(false);
                }
            }
            ((RadioButton) v).setChecked(true);
        }
    };
}

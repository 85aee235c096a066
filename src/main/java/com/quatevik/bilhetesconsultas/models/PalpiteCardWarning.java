/*
 * Pairs a drawable resource id with a string resource id. The annotations let lint check that
 * callers pass the right kind of resource.
 */
package com.quatevik.bilhetesconsultas.models;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class PalpiteCardWarning {

    private int drawableResId;
    private int messageResId;

    public PalpiteCardWarning(@DrawableRes int resId, @StringRes int messageResId) {
        this.drawableResId = resId;
        this.messageResId = messageResId;
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    public int getMessageResId() {
        return messageResId;
    }

}

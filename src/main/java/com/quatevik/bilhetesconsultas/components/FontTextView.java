/*
 * A text view that sets its typeface from a font file bundled in the app's assets, whichever
 * constructor creates it.
 */
package com.quatevik.bilhetesconsultas.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FontTextView extends AppCompatTextView {
    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs for every instance, loading the font from assets each time. Typeface.createFromAsset
     * throws if the file cannot be found.
     */
    private void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/helveticaneue.ttf");
        setTypeface(tf);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontTextView(Context context) {
        super(context);
        init();
    }

}

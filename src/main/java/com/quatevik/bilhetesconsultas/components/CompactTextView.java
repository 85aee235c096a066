/*
 * A text view that, when its width is only capped (AT_MOST), narrows itself to the widest line its
 * wrapped text actually needs, instead of taking the whole available width. Measuring runs twice:
 * once to get a layout at the offered width, then again with the width limit reduced to that
 * widest line plus compound padding.
 */
package com.quatevik.bilhetesconsultas.components;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class CompactTextView extends AppCompatTextView {


    public CompactTextView(Context context) {
        super(context);
    }

    /**
     * Returns 0 when the layout has no lines.
     */
    private float getMaxLineWidth(Layout layout) {
        float maxWidth = 0.0f;
        int lines = layout.getLineCount();
        for (int i = 0; i < lines; ++i) {
            if (layout.getLineWidth(i) > maxWidth) {
                maxWidth = layout.getLineWidth(i);
            }
        }
        return maxWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode == MeasureSpec.AT_MOST) {
            // shrink the width to the widest laid-out line
            Layout l = getLayout();
            if (l != null) {
                int width = (int)Math.ceil(getMaxLineWidth(l)) + getCompoundPaddingLeft() + getCompoundPaddingRight();
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
                setMeasuredDimension(width, getMeasuredHeight());
            }
        }
        // Measuring again with the narrowed AT_MOST spec rewraps the text inside the new limit.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public CompactTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompactTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

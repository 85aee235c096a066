/*
 * Lets one descendant, chosen by id, escape this DrawerLayout's touch interception, so gestures
 * that start over that view reach it instead of the drawer.
 */
package net.renvenex.components;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class MyDrawerLayout extends DrawerLayout {

    private int interceptChildId;

    public MyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An id of 0, the default, disables the check. getHitRect is relative to the child's
        // parent, so the test matches the event's coordinates when that parent is this layout.
        if(interceptChildId > 0) {
            View child = findViewById(interceptChildId);

            if(child != null) {
                Rect hitRect = new Rect();

                child.getHitRect(hitRect);

                if(hitRect.contains((int) ev.getX() - 1, (int) ev.getY())) {
                    return false;
                }
            }
        }

        if(ev != null) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (Exception ignored) {
                return true;
            }
        }

        return true;
    }

    public void setInterceptTouchEventChildId(int interceptChildId) { this.interceptChildId = interceptChildId; }
}

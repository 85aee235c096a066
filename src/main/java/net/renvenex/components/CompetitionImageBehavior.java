/*
 * Ties an ImageView to an AppBarLayout in a CoordinatorLayout. On every app bar move it turns how
 * far the bar has collapsed into a 0–100 progress, then shrinks the image from its starting size
 * toward minSize and slides it from its starting position toward the target point read from XML
 * attributes. Starting size, position and bar height are captured once, on the first change
 * callback, and every later frame is computed from those.
 */
package net.renvenex.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.quatevik.bilhetesconsultas.R;

/**
 * Behavior que movimenta e redimensiona a imagem da competição conforme a AppBarLayout recolhe
 */

public class CompetitionImageBehavior extends CoordinatorLayout.Behavior<ImageView> {

    private int startX, startY, toolbarHeight, startHeight;
    private float yDistance, xDistance, minToolbarHeight, scrollDistance, endX, endY, minSize,
            sizeDelta;
    private boolean initialized = false;

    /**
     * The minimum toolbar height is imageMinToolbarHeight plus imageMinToolbarOffset. Without attrs
     * all of these stay 0.
     */
    public CompetitionImageBehavior(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ImageView);

            this.endX = array.getDimension(R.styleable.ImageView_imageTargetX, 0);
            this.endY = array.getDimension(R.styleable.ImageView_imageTargetY, 0);
            this.minSize = array.getDimension(R.styleable.ImageView_imageMinSize, 0);
            this.minToolbarHeight = array.getDimension(R.styleable.ImageView_imageMinToolbarHeight, 0);
            this.minToolbarHeight += array.getDimension(R.styleable.ImageView_imageMinToolbarOffset, 0);

            array.recycle();
        }
    }

    private void captureInitialState(final ImageView image, final View appBar) {
        // Runs only once, so the shrinking image's later size and position never become the new
        // baseline.
        if(!initialized) {
            this.startHeight = image.getHeight();
            this.startX = (int) image.getX();
            this.startY = (int) image.getY();
            this.toolbarHeight = appBar.getHeight();
            this.scrollDistance = toolbarHeight - minToolbarHeight;
            this.sizeDelta = startHeight - minSize;
            this.xDistance = startX - endX;
            this.yDistance = startY - endY;
            this.initialized = true;
        }
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, ImageView image, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, final ImageView image, View dependency) {
        captureInitialState(image, dependency);
        // The app bar's Y goes negative as it scrolls up, so adding it gives the visible bar
        // height; the clamp keeps progress at or below 100 once the bar reaches the minimum
        // height.
        float currentToolbarHeight = toolbarHeight + dependency.getY();

        if(currentToolbarHeight < minToolbarHeight)
            currentToolbarHeight = minToolbarHeight;

        float amountAlreadyMoved = toolbarHeight - currentToolbarHeight;
        // Example: bar height 600 and minimum 200 give scrollDistance 400; at Y -100 the visible
        // height is 500 and 100 has moved, so progress is 25.
        float progress = (amountAlreadyMoved * 100) / scrollDistance;
        float heightToSubtract = (sizeDelta * progress) / 100;

        Log.w("Northwind",  "Progress: " + progress + "; amountAlreadyMoved: " + amountAlreadyMoved +
                "; currentToolbarHeight: " + currentToolbarHeight + "; heightToSubtract: " + heightToSubtract);

        CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) image.getLayoutParams();

        // Continuing the example with startHeight 160 and minSize 80, 25% of the 80 delta is
        // removed and the image becomes 140; width also derives from startHeight, so the image
        // stays square.
        p.width = (int) (startHeight - heightToSubtract);
        p.height = (int) (startHeight - heightToSubtract);
        image.setLayoutParams(p);

        float xDistanceToSubtract = (xDistance * progress) / 100;
        final float yDistanceToSubtract = (yDistance * progress) / 100;
        final float x = startX - xDistanceToSubtract;

        // The position is applied in a posted Runnable, so it runs after this callback returns
        // rather than during it.
        image.post(new Runnable() {

            @Override
            public void run() {
                image.setX(x);
                image.setY(startY - yDistanceToSubtract);
            }
        });


        // Returning true tells CoordinatorLayout that the image's size or position changed.
        return true;
    }
}

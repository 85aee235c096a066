/*
 * Moves and resizes a circular image as the Toolbar it depends on moves. progress is the toolbar's
 * current Y divided by its first-seen Y, so it starts at 1 and falls toward 0. Above
 * collapseThreshold the image keeps its full size and only moves vertically; below it, the image
 * shrinks toward minSize and slides sideways toward the toolbar's content inset. Geometry is
 * captured lazily during change callbacks.
 */
package net.renvenex.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.quatevik.bilhetesconsultas.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Behavior que movimenta e redimensiona a imagem da equipe conforme a Toolbar se desloca
 */

public class TeamImageBehavior extends CoordinatorLayout.Behavior<CircleImageView> {

    private float offset;
    private int baseY, centerX, targetOffset, halfToolbarHeight, imageHeight;
    private float imageWidth, minSize, maxSize, collapseThreshold, toolbarStartY;
    private Context context;

    public TeamImageBehavior(Context context, AttributeSet attrs) {
        this.context = context;

        if(attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ImageView);

            // imageTargetY is read as the maximum size.
            this.maxSize = array.getDimension(R.styleable.ImageView_imageTargetY, 0);
            this.minSize = array.getDimension(R.styleable.ImageView_imageMinSize, 0);

            array.recycle();
        }

        loadDimensions();

        offset = 0;
    }

    private void loadImageWidth() {
        imageWidth = context.getResources().getDimension(com.quatevik.casadasapostas.R.dimen.image_width);
    }

    private void loadDimensions() {
        loadImageWidth();
    }

    private void captureInitialState(CircleImageView image, View dependency) {
        // Each value is read only while it is still 0, so a measurement that really is 0 is read
        // again on the next callback.
        if(baseY == 0) {
            baseY = (int) dependency.getY();
        }

        if(halfToolbarHeight == 0) {
            halfToolbarHeight = dependency.getHeight() / 2;
        }

        if(imageHeight == 0) {
            imageHeight = image.getHeight();
        }

        if(centerX == 0) {
            centerX = (int) (image.getX() + image.getWidth() / 2);
        }

        if(targetOffset == 0) {
            // Places the fully collapsed image's center at the toolbar content inset plus half of
            // minSize, so an image of minSize starts right at the inset.
            targetOffset = context.getResources().getDimensionPixelOffset(androidx.appcompat.R.dimen.abc_action_bar_content_inset_material) + ((int) minSize / 2);
        }

        if(toolbarStartY == 0) {
            toolbarStartY = dependency.getY();
        }

        if(collapseThreshold == 0) {
            // Example: image height 200, minSize 56, baseY 400 and a half toolbar of 28 give 144 /
            // 744, about 0.19, as the progress below which shrinking starts.
            collapseThreshold = (image.getHeight() - minSize) / ((baseY - halfToolbarHeight) * 2.0f);
        }
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, CircleImageView image, View dependency) {
        return dependency instanceof Toolbar;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, CircleImageView image, View dependency) {
        captureInitialState(image, dependency);

        float progress = dependency.getY() / (int) toolbarStartY;

        if(progress < collapseThreshold) {
            // fraction runs from 0 at the threshold to 1 when progress reaches 0; with the numbers
            // above, progress 0.095 gives fraction 0.5 and a size of 200 - 72 = 128.
            float fraction = (collapseThreshold - progress) / collapseThreshold;

            float xOffset = ((centerX - targetOffset) * fraction) + (image.getHeight() / 2);
            // At progress 1 this centers the image vertically on baseY, and at 0 it centers it on
            // halfToolbarHeight.
            float yOffset = ((baseY - halfToolbarHeight) * (1 - progress)) + (image.getHeight() / 2);

            image.setX(centerX - xOffset);
            image.setY(baseY - yOffset);

            float heightSub = (imageHeight - minSize) * fraction;

            CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) image.getLayoutParams();

            p.width = (int) (imageHeight - heightSub);
            p.height = (int) (imageHeight - heightSub);
            image.setLayoutParams(p);
        } else {
            float yOffset = ((baseY - halfToolbarHeight) * (1 - progress)) + imageHeight / 2;

            // Above the threshold the image stays at its captured size, centered horizontally on
            // centerX.
            image.setX(centerX - image.getWidth() / 2);
            image.setY(baseY - yOffset);

            CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) image.getLayoutParams();

            p.width = imageHeight;
            p.height = imageHeight;
            image.setLayoutParams(p);
        }

        return true;
    }
}

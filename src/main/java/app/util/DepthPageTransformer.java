package app.util;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Position is the page's offset from the centered page in page widths: 0 is centered, and 1 is one
 * full page to the right.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(0);
        } else if (position <= 0) { // [-1,0]
            // Use the default slide transition when moving to the left page
            page.setAlpha(1);
            // Resets the transforms because a page may still carry values from the (0,1] branch.
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);

        } else if (position <= 1) { // (0,1]
            // Fade the page out.
            page.setTranslationX(-position * page.getWidth());
            // The counter-translation pins the page in place while it shrinks. At position 0.25,
            // alpha and scale are both 0.75, and all reach 0 at 1.
            page.setAlpha(1 - Math.abs(position));

            // Scale the page down
            page.setScaleX(1 - Math.abs(position));
            page.setScaleY(1 - Math.abs(position));

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setAlpha(0);
        }
    }
}

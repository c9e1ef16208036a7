package com.melneria.pics.collage.art;

/**
 * Attribute sets read by index from custom views.
 */
public final class AttrResources {

    public static final class Styleable {
        /** CircleIndicator.readAttributes reads these by position. */
        public static final int[] CircleIndicator = {
                R.attr.ci_animator, R.attr.ci_animator_reverse, R.attr.ci_drawable,
                R.attr.ci_drawable_unselected, android.R.attr.gravity, R.attr.ci_height,
                R.attr.ci_margin, android.R.attr.orientation, R.attr.ci_width};
    }
}

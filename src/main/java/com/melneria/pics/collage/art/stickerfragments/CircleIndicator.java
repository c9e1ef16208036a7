/*
 * Draws a row or column of small dot views that follow a ViewPager's current page. setViewPager
 * builds the dots through refreshIndicators and registers pageChangeListener, whose onPageSelected
 * swaps backgrounds and plays animatorIn on the new dot and animatorInReverse on the old one.
 * lastPosition carries the highlighted index between these calls. Dots built by refreshIndicators
 * use the zero-duration animatorOut and animatorOutReverse, so they appear in their end state at
 * once. dataSetObserver rebuilds the dots when the adapter's count no longer matches the child
 * count.
 */
package com.melneria.pics.collage.art.stickerfragments;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.melneria.pics.collage.art.R;

/**
 * One child view per unit of the adapter's getCount(). The view at lastPosition gets
 * indicatorBackgroundResId and animatorIn. Others get the unselected background and a reverse
 * animator.
 */
public class CircleIndicator extends LinearLayout
{
  /**
   * Animator resource for the selected dot; unselected dots run it reversed unless
   * unselectedAnimatorResId is set.
   */
  private int animatorResId = R.animator.scale_with_alpha;
  private Animator animatorIn;
  private Animator animatorOut;
  private ViewPager viewPager;
  private int indicatorBackgroundResId = R.drawable.white_radius;
  /**
   * Falls back to the selected background, so both states share one drawable unless
   * ci_drawable_unselected is given.
   */
  private int unselectedIndicatorBackgroundId = indicatorBackgroundResId;
  /**
   * -1 means unset; initAnimators replaces any negative size or margin with 5dp.
   */
  private int itemMargin = -1;
  private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

    // Moves the highlight from lastPosition to position. Does nothing when there is no adapter or
    // its getCount() is not positive.
    public void onPageSelected(int position) {

      // Covers a pager whose adapter was removed or has no pages.
      if( viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0 ) {
        return;
      }

      // end() jumps a running animator to its final values before cancel(), so the view it last
      // targeted is not left half-animated when it is retargeted below.
      if( animatorInReverse.isRunning() ) {
        animatorInReverse.end();
        animatorInReverse.cancel();
      }

      if( animatorIn.isRunning() ) {
        animatorIn.end();
        animatorIn.cancel();
      }

      View currentIndicator;
      // lastPosition is -1 right after setViewPager, and getChildAt returns null past the last
      // dot, so either case skips the un-highlight.
      if( lastPosition >= 0 && (currentIndicator = getChildAt(lastPosition)) != null ) {
        currentIndicator.setBackgroundResource(unselectedIndicatorBackgroundId);
        animatorInReverse.setTarget(currentIndicator);
        animatorInReverse.start();
      }

      View selectedIndicator = getChildAt(position);

      if( selectedIndicator != null ) {
        selectedIndicator.setBackgroundResource(indicatorBackgroundResId);
        animatorIn.setTarget(selectedIndicator);
        animatorIn.start();
      }

      // Recorded even when no dot exists at position.
      lastPosition = position;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    public void onPageScrollStateChanged(int state) {

    }
  };
  private int itemWidth = -1;

  public CircleIndicator(Context context) {
    super(context);
    init(context, null);
  }

  public CircleIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {

    // Attributes are read first so initAnimators only fills in what they left unset.
    readAttributes(context, attrs);

    initAnimators(context);
  }

  private void initAnimators(Context context) {

    // At density 2.0, dpToPx(5) is (int)(10 + 0.5) = 10 px.
    itemWidth = itemWidth < 0 ? dpToPx(5) : itemWidth;

    itemHeight = itemHeight < 0 ? dpToPx(5) : itemHeight;

    itemMargin = itemMargin < 0 ? dpToPx(5) : itemMargin;

    animatorResId = (animatorResId == 0) ? R.animator.scale_with_alpha : animatorResId;

    // Separate instances are needed because each animator holds a single target view.
    animatorIn = loadAnimator(context);
    animatorOut = loadAnimator(context);
    // Zero duration lets dots built by refreshIndicators show their end state without visible
    // animation.
    animatorOut.setDuration(0);
    animatorInReverse = loadUnselectedAnimator(context);
    animatorOutReverse = loadUnselectedAnimator(context);
    // When no ci_animator_reverse is given, the reversed interpolator maps fraction 1 to 0, so
    // these dots settle on the animator's start values.
    animatorOutReverse.setDuration(0);

    indicatorBackgroundResId = (indicatorBackgroundResId == 0) ? R.drawable.white_radius : indicatorBackgroundResId;

    unselectedIndicatorBackgroundId =  (unselectedIndicatorBackgroundId == 0) ? indicatorBackgroundResId : unselectedIndicatorBackgroundId;
  }

  private Animator loadAnimator(Context context) {
    return AnimatorInflater.loadAnimator(context, animatorResId);
  }

  private int itemHeight = -1;
  private Animator animatorInReverse;
  private Animator animatorOutReverse;
  private int unselectedAnimatorResId = 0;

  private void readAttributes(Context context, AttributeSet attrs) {

    // Without attributes, orientation and gravity keep LinearLayout's defaults and every field
    // keeps its initializer.
    if( attrs == null ) {
      return;
    }

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);

    itemWidth = typedArray
        .getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, -1);

    itemHeight = typedArray
        .getDimensionPixelSize(R.styleable.CircleIndicator_ci_height, -1);

    itemMargin = typedArray
        .getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, -1);

    animatorResId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_animator, R.animator.scale_with_alpha);

    unselectedAnimatorResId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_animator_reverse, 0);


    indicatorBackgroundResId =
        typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable, R.drawable.white_radius);

    unselectedIndicatorBackgroundId =
        typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable_unselected,
            indicatorBackgroundResId);

    int orientation = typedArray.getInt(R.styleable.CircleIndicator_android_orientation, -1);

    // Any value other than VERTICAL, including the missing -1, gives a horizontal row.
    setOrientation(orientation == VERTICAL ? VERTICAL : HORIZONTAL);

    int gravity = typedArray.getInt(R.styleable.CircleIndicator_android_gravity, -1);

    // A missing gravity (-1) centers the dots.
    setGravity(gravity >= 0 ? gravity : Gravity.CENTER);

    // The TypedArray must be recycled after the last read.
    typedArray.recycle();
  }

  private Animator loadUnselectedAnimator(Context context) {
    Animator unselectedAnimator;

    // A zero id means no reverse animator was set, so the forward one is loaded and run backwards
    // through ReverseInterpolator.
    if( unselectedAnimatorResId == 0 ) {
      unselectedAnimator = AnimatorInflater.loadAnimator(context, animatorResId);
      unselectedAnimator.setInterpolator(new ReverseInterpolator());
    } else {
      unselectedAnimator = AnimatorInflater.loadAnimator(context, unselectedAnimatorResId);
    }

    return unselectedAnimator;
  }

  public int dpToPx(float dp) {
    // Adding 0.5 before the cast rounds positive results to the nearest pixel: 5dp at density 1.5
    // is 7.5 + 0.5, giving 8 px.
    return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
  }

  /**
   * Index of the highlighted dot, or -1 when none is; read and written by onPageSelected,
   * onChanged and setViewPager.
   */
  private int lastPosition = -1;

  /**
   * Refresh data from viewpager
   */
  private void refreshIndicators() {

    // Old dots are removed first, so a count of zero or less leaves the indicator empty.
    removeAllViews();

    int count = viewPager.getAdapter().getCount();

    if( count <= 0 ) {
      return;
    }

    int currentItem = viewPager.getCurrentItem();

    int orientation = getOrientation();

    for( int i = 0; i < count; i++ ) {

      // The current page gets the selected background directly; pageChangeListener does not run
      // here.
      if( currentItem == i ) {
        addIndicator(orientation, indicatorBackgroundResId, animatorOut);
      } else {
        addIndicator(orientation, unselectedIndicatorBackgroundId, animatorOutReverse);
      }
    }
  }

  /**
   * The parameters shadow the fields of the same names, so the values passed by refreshIndicators
   * are the ones used.
   */
  private void addIndicator(int orientation, int indicatorBackgroundResId,
      Animator animatorOut) {

    // One animator is shared by every dot, so a run on a previous dot is finished before it is
    // retargeted.
    if( animatorOut.isRunning() ) {
      animatorOut.end();
      animatorOut.cancel();
    }

    View Indicator = new View(getContext());
    Indicator.setBackgroundResource(indicatorBackgroundResId);
    // addView with a width and height gives the child LinearLayout.LayoutParams, which is why the
    // cast below holds.
    addView(Indicator, itemWidth, itemHeight);

    LayoutParams lp = (LayoutParams) Indicator.getLayoutParams();

    // Margins go on both sides along the layout axis: with a 5 px margin, neighbouring dots sit 10
    // px apart.
    if( orientation == HORIZONTAL ) {
      lp.leftMargin = itemMargin;
      lp.rightMargin = itemMargin;
    } else {
      lp.topMargin = itemMargin;
      lp.bottomMargin = itemMargin;
    }

    Indicator.setLayoutParams(lp);

    animatorOut.setTarget(Indicator);
    animatorOut.start();
  }

  /**
   * onChanged runs only once this observer is registered with an adapter.
   */
  private DataSetObserver dataSetObserver = new DataSetObserver() {

    public void onChanged() {

      super.onChanged();

      if( viewPager == null ) {
        return;
      }

      int dataSetObserverNewCount = viewPager.getAdapter().getCount();

      int currentCount = getChildCount();

      // An unchanged count keeps the existing dots and highlight.
      if( dataSetObserverNewCount == currentCount ) {

        return;

      } else if( lastPosition < dataSetObserverNewCount ) {

        // The old index still fits the new count, so it is resynced to the pager's current page.
        lastPosition = viewPager.getCurrentItem();

      } else {

        // Five dots with lastPosition 4 shrinking to three gives -1.
        lastPosition = -1;
      }

      refreshIndicators();
    }
  };

  public DataSetObserver getDataSetObserver() {
    return dataSetObserver;
  }

  /**
   * keep support for ViewPager's onPageChangeListener
   */
  @Deprecated
  public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {

    // setViewPager must have been called first.
    if( viewPager == null ) {
      throw new NullPointerException("can not find Viewpager , setViewPager first");
    }

    // Removing before adding keeps the listener from being registered twice when this is called
    // again with it.
    viewPager.removeOnPageChangeListener(onPageChangeListener);
    viewPager.addOnPageChangeListener(onPageChangeListener);
  }

  /**
   * Attach CircleIndicator with ViewPager autoly
   */
  public void setViewPager(ViewPager viewPager) {

    this.viewPager = viewPager;

    // A null pager, or one without an adapter, is stored but gets no dots or listener.
    if( this.viewPager != null && this.viewPager.getAdapter() != null ) {

      // Reset so the onPageSelected call below has no previous dot to un-highlight.
      lastPosition = -1;

      refreshIndicators();

      // Remove-then-add keeps repeated setViewPager calls from stacking the same listener.
      this.viewPager.removeOnPageChangeListener(pageChangeListener);
      this.viewPager.addOnPageChangeListener(pageChangeListener);
      // Plays the selection animation on the current page's dot and records it in lastPosition.
      pageChangeListener.onPageSelected(this.viewPager.getCurrentItem());
    }
  }

  /**
   * helper for playing an animation in reverse
   */
  private class ReverseInterpolator implements Interpolator {

    /**
     * Runs the fraction backwards: 0 gives 1, 0.25 gives 0.75, 1 gives 0.
     */
    public float getInterpolation(float value) {
      return Math.abs(1.0f - value);
    }
  }
}

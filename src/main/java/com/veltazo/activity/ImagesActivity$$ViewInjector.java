/*
 * Binds the pager and its underline indicator from the layout into ImagesActivity fields by id,
 * failing if either view is absent, and reset sets both fields back to null.
 */
package com.veltazo.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class ImagesActivity$$ViewInjector
{
  public static void inject (ButterKnife.Finder finder, final com.veltazo.activity.ImagesActivity target, Object source)
  {
    View view;
    view = finder.findRequiredView (source, R.id.pager, "field 'mPager'");
    target.mPager = (android.support.v4.view.ViewPager) view;
    view = finder.findRequiredView (source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = (com.viewpagerindicator.UnderlinePageIndicator) view;
  }
  
  public static void reset (com.veltazo.activity.ImagesActivity target)
  {
    target.mPager = null;
    target.mIndicator = null;
  }
}

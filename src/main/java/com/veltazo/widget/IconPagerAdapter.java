package com.veltazo.widget;

/**
 * Pager adapter contract that also supplies an icon resource for each page index.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at <code>index</code> in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}

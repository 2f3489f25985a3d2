/*
 * A vertical picker: a ScrollView holding one LinearLayout of TextView rows, padded with offset
 * blank rows at each end so the first and last real items can reach the middle row. setItems
 * builds the rows, measures one row and sizes the view to offset * 2 + 1 rows; from then on,
 * scroll positions and row indexes convert through itemHeight. While the user scrolls,
 * onScrollChanged only recolours the middle row. On release, dispatchTouchEvent posts
 * scrollChecker, which polls until scrolling stops and then snaps to a row and selects it.
 * setOffset must be called before setItems.
 */
package com.veltazo.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件。The items are a vertical list of TextViews with offset blank rows above and below,
 * so offset * 2 + 1 rows are visible and the middle one is the selected item.
 * <p>
 * The listener fires only when the user picks: a tap on an item, or the end of a scroll the user
 * made (the wheel then snaps to the nearest item). Setting it up fires nothing.
 */
public class WheelView extends ScrollView {

    /**
     * 选中监听
     */
    public interface OnWheelViewListener {
        /**
         * @param item          选中的条目
         * @param selectedIndex 选中条目的位置，包括上方的 offset 个空白行
         */
        void onSelected(TextView item, int selectedIndex);
    }

    private static final int COLOR_SELECTED = Color.BLACK;
    private static final int COLOR_NORMAL = Color.GRAY;
    /**
     * How often the end of a scroll is checked, in ms.
     */
    private static final int SCROLL_CHECK_DELAY = 50;

    private LinearLayout views;
    /**
     * 条目，包括前后的空白行
     */
    private List<String> items = new ArrayList<String>();
    private int offset = 1;
    /**
     * Pixel height of one row; it stays 0 until setItems, and every conversion between scroll
     * position and row index uses it.
     */
    private int itemHeight;
    /**
     * Row index, blank rows included, that is currently drawn black. It is -1 until the first
     * setItems, so the equality check in updateColors does not skip that first colouring.
     */
    private int selectedIndex = -1;
    private OnWheelViewListener onWheelViewListener;

    /**
     * Scroll position at ACTION_DOWN; scrollChecker compares the final position with it to tell a
     * tap from a drag.
     */
    private int touchStartScrollY;
    /**
     * Scroll position at the previous check; two equal readings SCROLL_CHECK_DELAY apart mean the
     * scroll has stopped.
     */
    private int lastScrollY;

    private final Runnable scrollChecker = new Runnable() {
        @Override
        public void run() {
            int scrollY = getScrollY();
            if (scrollY != lastScrollY) {
                // Still moving (a fling): check again later.
                lastScrollY = scrollY;
                postDelayed(this, SCROLL_CHECK_DELAY);
                return;
            }
            if (scrollY == touchStartScrollY || itemHeight == 0) {
                // The touch did not scroll.
                return;
            }
            // This finds the row nearest the viewport top. With itemHeight 100 and scrollY 240,
            // round(2.4) gives 2. The clamp keeps the result on real items: offset 1 and five
            // items make items.size() 7, so the largest index is 7 - 2 - 1 = 4. The wheel then
            // scrolls to 200 and selects row 3, which is the middle of rows 2 to 4.
            int index = Math.round((float) scrollY / itemHeight);
            index = Math.max(0, Math.min(index, items.size() - offset * 2 - 1));
            smoothScrollTo(0, index * itemHeight);
            select(index + offset);
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    /**
     * 设置选中条目上下的空白行数，在 setItems 之前调用
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        // The blank rows pad both ends of the list, so list element k sits at row k + offset.
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }

        views.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            views.addView(createView(items.get(i), i));
        }
        // Every row gets the same text size, padding and single-line setting, so the first row's
        // unconstrained height is used as the height of all rows.
        TextView first = (TextView) views.getChildAt(0);
        first.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        itemHeight = first.getMeasuredHeight();
        ViewGroup.LayoutParams lp = getLayoutParams();
        // For example, offset 1 and itemHeight 100 give a 300 px viewport showing three rows. If
        // the view has no layout params yet, new ones are made that match the parent's width.
        int height = itemHeight * (offset * 2 + 1);
        if (lp == null) {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            lp.height = height;
            setLayoutParams(lp);
        }
        scrollTo(0, 0);
        updateColors(offset);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private TextView createView(String text, final int index) {
        Context context = getContext();
        TextView tv = new TextView(context);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        int padding = UseUtil.dp2Px(context, 15);
        tv.setPadding(padding, padding, padding, padding);
        // Only real rows get a click listener, so the blank padding rows can never be picked.
        if (index >= offset && index < items.size() - offset) {
            // 点击条目即选中
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This drops the check posted by the releasing touch, so it cannot run while
                    // the smooth scroll started here is still moving.
                    removeCallbacks(scrollChecker);
                    // Scrolling row index - offset to the top puts this row in the middle; with
                    // offset 1, row 3 scrolls to 2 * itemHeight.
                    smoothScrollTo(0, (index - offset) * itemHeight);
                    select(index);
                }
            });
        }
        return tv;
    }

    private void select(int index) {
        // After a drag, onScrollChanged has usually coloured this row already, so this call
        // changes nothing, but the listener is still called.
        updateColors(index);
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected((TextView) views.getChildAt(index), index);
        }
    }

    private void updateColors(int index) {
        // This skips the loop when the middle row has not changed, because onScrollChanged calls
        // it on every scroll step.
        if (index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (itemHeight > 0) {
            // It uses the same rounding as scrollChecker, adds offset to get the middle row, and
            // clamps the result to real rows: t 240, itemHeight 100 and offset 1 give row 3.
            int index = Math.round((float) t / itemHeight) + offset;
            updateColors(Math.max(offset, Math.min(index, items.size() - offset - 1)));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new touch cancels the check pending from the previous release, so a fling stopped
            // by a finger does not snap early.
            removeCallbacks(scrollChecker);
            touchStartScrollY = getScrollY();
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastScrollY = getScrollY();
            // This starts the polling in scrollChecker, which reposts itself while a fling keeps
            // the position changing.
            postDelayed(scrollChecker, SCROLL_CHECK_DELAY);
        }
        return handled;
    }
}

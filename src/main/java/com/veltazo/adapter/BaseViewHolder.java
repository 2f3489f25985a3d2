package com.veltazo.adapter;

import android.view.View;

import butterknife.ButterKnife;

/**
 * ViewHolder基类
 * <p/>
 * Fills the subclass's injected fields from the row view through its $$ViewInjector class, so a
 * subclass only calls super(view).
 */
public class BaseViewHolder {

    public BaseViewHolder(View view) {
        ButterKnife.inject(this, view);
    }
}

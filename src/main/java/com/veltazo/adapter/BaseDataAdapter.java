package com.veltazo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltazo.XYApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据Adapter基类
 * <p/>
 * Holds the rows in {@link #itemList}; subclasses only write getView. The set/add/clear methods
 * refresh the list themselves, and a null list from a request counts as no rows.
 */
public abstract class BaseDataAdapter<T> extends BaseAdapter {
    /** The screen that created the adapter; subclasses cast it to Activity. */
    protected Context context;
    protected LayoutInflater inflater;
    /** Never null. */
    protected List<T> itemList = new ArrayList<T>();
    protected ImageLoader imageLoader;

    public BaseDataAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = XYApplication.getImageLoader();
    }

    /**
     * 替换全部数据
     */
    public void setItems(List<T> items) {
        itemList.clear();
        if (items != null) {
            itemList.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * 追加数据（下一页）
     */
    public void addItems(List<T> items) {
        if (items != null) {
            itemList.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clearItems() {
        itemList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public T getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

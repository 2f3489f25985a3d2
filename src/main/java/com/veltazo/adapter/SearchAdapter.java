/*
 * Shows the name of each saved search in one row, reusing the recycled row view when the list
 * passes one.
 */
package com.veltazo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavio.model.SearchBO;
import com.veltazo.lemon.R;

/**
 * 描述:搜索历史适配器
 */
public class SearchAdapter extends BaseDataAdapter<SearchBO> {

    public SearchAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_history, parent, false);
        }
        // The text view is found again on every call, for new and recycled rows alike, because no
        // holder is kept.
        TextView nameTxt = (TextView) convertView.findViewById(R.id.txt_search_name);
        nameTxt.setText(itemList.get(position).getName());
        return convertView;
    }
}

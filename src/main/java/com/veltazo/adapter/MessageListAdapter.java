/*
 * Builds one list row per message from the adapter's itemList. Recycled row views keep their
 * looked-up child views in a holder stored as the view's tag, so the id lookups happen only when a
 * row is first inflated.
 */
package com.veltazo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavio.model.MessageBO;
import com.veltazo.lemon.R;
import com.veltazo.util.UseUtil;

/**
 * 站内信列表适配器
 * <p/>
 * Each row shows the title, content and time of one message, with a dot while it is unread
 * (state "2", the same value the home screen asks for to light its message icon).
 */
public class MessageListAdapter extends BaseDataAdapter<MessageBO> {

    private static final String STATE_UNREAD = "2";

    public MessageListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its four views are found once. A recycled row brings its
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_message, parent, false);
            holder = new ViewHolder();
            holder.titleTxt = (TextView) convertView.findViewById(R.id.txt_message_title);
            holder.contentTxt = (TextView) convertView.findViewById(R.id.txt_message_content);
            holder.dateTxt = (TextView) convertView.findViewById(R.id.txt_message_date);
            holder.unreadView = convertView.findViewById(R.id.view_message_unread);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageBO message = itemList.get(position);
        holder.titleTxt.setText(message.getTitle());
        holder.contentTxt.setText(message.getContent());
        holder.dateTxt.setText(UseUtil.timeToDetailDate(message.getCreateTime()));
        // Comparing from the constant's side means a message with a null state counts as read.
        // INVISIBLE rather than GONE keeps the dot's space, so the text lines up across rows.
        holder.unreadView.setVisibility(STATE_UNREAD.equals(message.getState()) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        TextView titleTxt;
        TextView contentTxt;
        TextView dateTxt;
        View unreadView;
    }
}

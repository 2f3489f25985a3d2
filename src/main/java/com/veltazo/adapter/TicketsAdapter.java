/*
 * Feeds a list of XYTicketsItem entries into rows of the item_tickets_item layout, reusing rows
 * through a ViewHolder kept in each row's tag. getView fills the text fields and fetches the logo
 * bitmap through the application's image loader, setting it by hand when the load completes. It
 * also wires the convert button to open ConvertActivity with a CouponModel built from the item. A
 * null list makes the adapter report zero rows and null items.
 */
package com.veltazo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sysavio.model.CouponModel;
import com.veltazo.XYApplication;
import com.veltazo.activity.ConvertActivity;
import com.veltazo.lemon.R;
import com.veltazo.widget.XYTicketsItem;

import java.util.List;

public class TicketsAdapter extends BaseAdapter {

    private Context context = null;
    private List<XYTicketsItem> ticketsData = null;
    /**
     * Reassigned at the start of every getView call. The listeners below use a final local copy
     * instead, so they keep the holder of the row they were created for.
     */
    private ViewHolder viewHolder;

    public TicketsAdapter(Context context, List<XYTicketsItem> ticketsData) {
        this.context = context;
        this.ticketsData = ticketsData;
    }

    /**
     * Only replaces the list reference; observers are not notified here.
     */
    public void setTicketsData(List<XYTicketsItem> data) {
        this.ticketsData = data;
    }

    @Override
    public int getCount() {

        // A null list counts as empty, so the list view draws no rows.
        int result = 0;
        if (this.ticketsData != null) {
            result = this.ticketsData.size();
        }
        return result;
    }

    @Override
    public XYTicketsItem getItem(int position) {

        XYTicketsItem ticketsItem = null;
        if (this.ticketsData != null) {
            // Positions are not range-checked here; List.get throws IndexOutOfBoundsException
            // outside 0..size-1.
            ticketsItem = this.ticketsData.get(position);
        }

        return ticketsItem;
    }

    @Override
    public long getItemId(int position) {

        // Ids are just positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        viewHolder = null;
        // A new row is inflated and its children are looked up once. The holder stored as the tag
        // lets recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tickets_item, null);
            viewHolder.btnConvert = (Button) convertView.findViewById(R.id.btn_convert);
            viewHolder.pic = (ImageView) convertView.findViewById(R.id.img_pic);
            viewHolder.title = (TextView) convertView.findViewById(R.id.txt_title);
            viewHolder.content = (TextView) convertView.findViewById(R.id.txt_content);
            viewHolder.contentBelow = (TextView) convertView.findViewById(R.id.txt_content_below);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final XYTicketsItem ticketsItem = getItem(position);
        if (ticketsItem != null) {
            // Final copy so the anonymous listeners refer to this row's holder even after the
            // field is overwritten by a later getView.
            final ViewHolder holder = viewHolder;
            // Tagging the image view with the item lets the completion callback see whether a
            // recycled row has since been bound to another item.
            holder.pic.setTag(ticketsItem);
            // loadImage only fetches the bitmap. It is assigned to the view in onLoadingComplete
            // rather than bound by the loader.
            XYApplication.getImageLoader().loadImage(ticketsItem.getM_logoUrl(), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    // Only while this row still shows the item that asked for the image.
                    if (holder.pic.getTag() == ticketsItem) {
                        holder.pic.setImageBitmap(loadedImage);
                    }
                    // Asks the list to rebind its visible rows after each finished load.
                    TicketsAdapter.this.notifyDataSetChanged();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                    /** 暂时不需要重写这个方法 */

                }
            });
            viewHolder.title.setText(ticketsItem.getM_title());
            viewHolder.content.setText(ticketsItem.getM_count());
            viewHolder.contentBelow.setText(ticketsItem.getM_contentBelow());
            // The listener is replaced on every bind, so a recycled button opens the coupon of the
            // item it now shows.
            viewHolder.btnConvert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ConvertActivity.class);
                    // The coupon is rebuilt from the item's fields on each click. It reaches
                    // ConvertActivity as a Serializable extra under the key couponModel.
                    CouponModel couponModel = new CouponModel();
                    couponModel.setName(ticketsItem.getM_title());
                    couponModel.setEstimateAmount(Double.valueOf(ticketsItem.getM_price()));
                    couponModel.setFaceValue(Double.valueOf(ticketsItem.getM_originalPrice()));
                    couponModel.setCount(Integer.valueOf(ticketsItem.getM_count()));
                    couponModel.setIsDelivery(ticketsItem.getM_isDelivery());
                    couponModel.setId(ticketsItem.getM_couponModelId());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("couponModel", couponModel);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Caches a row's child views so a recycled row needs no fresh lookups.
     */
    private static class ViewHolder {

        ImageView pic;
        TextView title;
        TextView content;
        TextView contentBelow;
        Button btnConvert;
    }

}

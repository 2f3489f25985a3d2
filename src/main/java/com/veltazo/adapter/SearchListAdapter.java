/*
 * Renders each CouponBO of a search result as a row with name, price, the school text from extend1
 * and the first picture. getView reuses rows through a tagged ViewHolder and picks the price field
 * by coupon category. It builds the picture URL from the image server and picUrl.
 */
package com.veltazo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.sysavio.model.CouponBO;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.UseUtil;

/**
 * 描述:搜索列表适配器
 */
public class SearchListAdapter extends BaseDataAdapter<CouponBO> {

    /**
     * Holds only the holder of the row bound last; getView overwrites it on every call.
     */
    private ViewHolder holder;

    public SearchListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CouponBO couponBO = itemList.get(position);
        holder.nameTxt.setText(couponBO.getName());

        // Category "B" shows the estimate amount and any other non-null category the price. A null
        // category leaves the price text set for the row's previous item.
        if(couponBO.getCategory()!=null) {
            if(couponBO.getCategory().equals("B")){
                holder.priceTxt.setText("￥" + UseUtil.handlePrice(couponBO.getEstimateAmount()));
            }else{
                holder.priceTxt.setText("￥" + UseUtil.handlePrice(couponBO.getPrice()));
            }
        }

        holder.schoolTxt.setText(couponBO.getExtend1());

        // picUrl may hold several paths separated by ';', and only the first is shown. For
        // example, "a.jpg;b.jpg" loads the image server plus "a.jpg". An empty value shows the
        // default picture.
        if (!couponBO.getPicUrl().isEmpty()) {
            String picUrl = "";
            if (couponBO.getPicUrl().indexOf(";") != -1) {
                picUrl = couponBO.getPicUrl().split(";")[0];
            } else {
                picUrl = couponBO.getPicUrl();
            }
            picUrl = PropertiesUtil.getImageServer() + picUrl;
            imageLoader.displayImage(picUrl, holder.picImg);
        } else {
            holder.picImg.setImageResource(R.drawable.def_img);
        }

        return convertView;
    }


    /**
     * Passes the row view to BaseViewHolder; SearchListAdapter$ViewHolder$$ViewInjector fills the
     * annotated fields, so these ids must exist in item_search_list.
     */
    static class ViewHolder extends BaseViewHolder {

        @InjectView(R.id.txt_customer_name)
        TextView nameTxt;
        @InjectView(R.id.txt_price)
        TextView priceTxt;
        @InjectView(R.id.txt_school)
        TextView schoolTxt;
        @InjectView(R.id.img_pic)
        ImageView picImg;

        public ViewHolder(View view) {
            super(view);
        }

    }
}

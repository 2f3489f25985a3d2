package com.veltazo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltazo.XYApplication;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;

/**
 * 大图浏览的单页
 * <p/>
 * URLs usually arrive as the raw entries of a coupon's picUrl, so the image server is put in front
 * unless the URL is already complete (starts with "http").
 */
public class ImageFragment extends Fragment {

    private static final String ARG_URL = "url";

    public static ImageFragment newInstance(String url) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        ImageView imageIv = (ImageView) view.findViewById(R.id.iv_image);
        String url = getArguments().getString(ARG_URL);
        if (url != null && !url.startsWith("http")) {
            url = PropertiesUtil.getImageServer() + url;
        }
        XYApplication.getImageLoader().displayImage(url, imageIv);
        return view;
    }
}

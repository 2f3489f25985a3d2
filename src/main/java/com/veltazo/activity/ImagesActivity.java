/*
 * Shows a swipeable set of images. It reads a URL list and a starting position from the launching
 * intent, feeds the URLs to a fragment pager adapter, and lets the underline indicator follow the
 * pager. An empty or absent URL list shows a toast and closes the screen before any pager setup.
 */
package com.veltazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.viewpagerindicator.UnderlinePageIndicator;
import com.veltazo.adapter.ImagePagerAdapter;
import com.veltazo.lemon.R;
import com.veltazo.util.CollectionUtil;
import com.veltazo.util.ToastUtil;

import java.util.List;

public class ImagesActivity extends BaseActivity {

    public static final String PARAM_IMAGE_URLS = "param_image_urls";

    public static final String PARAM_CURRENT_POSITION = "param_current_position";

    @InjectView(R.id.pager)
    ViewPager mPager;

    @InjectView(R.id.indicator)
    UnderlinePageIndicator mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);
        ButterKnife.inject(this);
        // 从传入的Intent里获取图片地址和当前位置
        Intent intent = getIntent();
        List<String> imageUrls = intent.getStringArrayListExtra(PARAM_IMAGE_URLS);
        // Defaults to 0, the first image, when the caller sets no position.
        int currentPosition = intent.getIntExtra(PARAM_CURRENT_POSITION, 0);
        if (CollectionUtil.isNullOrEmpty(imageUrls)) {
            ToastUtil.showShort(this, R.string.error_empty_image_url);
            finish();
            return;
        }

        ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager());
        adapter.appendList(imageUrls);
        mPager.setAdapter(adapter);
        mIndicator.setViewPager(mPager);
        // This runs after the indicator is attached to the pager, so setting the position here
        // also moves the pager to that image.
        mIndicator.setCurrentItem(currentPosition);
    }
}

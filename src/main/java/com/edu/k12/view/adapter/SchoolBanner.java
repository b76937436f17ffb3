/*
 * Adapter for the focus-picture ViewPager. Each page is a new, centre-cropped ImageView filled by
 * Glide from pic_url. The view itself is the page key, and it is removed from the container when
 * the pager destroys the page.
 */
package com.edu.k12.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.edu.k12.bean.FocusPicBean;
import com.edu.k12.view.activity.WebViewActivity;

import java.util.List;

/**
 * The focus-picture banner. It has a virtually endless number of pages so it can auto-advance
 * forever: page i shows picture i % size. Tapping a picture that has a web_url opens it in
 * WebViewActivity.
 */
public class SchoolBanner extends PagerAdapter {

    List<FocusPicBean> mList;
    Context mContext;

    /** The list is kept by reference, not copied. */
    public SchoolBanner(List<FocusPicBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // An empty list yields 0 pages, so instantiateItem never runs the modulo with a size of
        // zero.
        return mList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the ImageView itself as the page's key
        // object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, with 3 pictures, position 7 gives 7 % 3 = 1, which is the second picture.
        final FocusPicBean bean = mList.get(position % mList.size());
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(mContext).load(bean.pic_url).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pictures with an empty or null web_url ignore taps.
                if (!TextUtils.isEmpty(bean.web_url)) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra(WebViewActivity.URL_TAG, bean.web_url);
                    mContext.startActivity(intent);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the ImageView added in instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }
}

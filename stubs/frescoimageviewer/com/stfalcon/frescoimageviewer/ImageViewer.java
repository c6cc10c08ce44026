/*
 * Stand-in for com.stfalcon:frescoimageviewer's ImageViewer, which no registry reachable here
 * serves. Written for this project with only the members ProductDetailActivity calls: it shows
 * the given images full-screen with Fresco's SimpleDraweeView in a pager, opens at the start
 * position, pages through them, and closes on a tap or on back.
 */
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ImageViewer {
    private final Dialog dialog;

    private ImageViewer(Builder<?> builder) {
        dialog = new Dialog(builder.context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(builder.context);
        pager.setAdapter(new ImagePagerAdapter(builder.dataSet));
        pager.setCurrentItem(builder.startPosition);
        dialog.setContentView(pager);
    }

    private class ImagePagerAdapter extends PagerAdapter {
        private final List<?> images;

        ImagePagerAdapter(List<?> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a plain SimpleDraweeView, so in this stub an image cannot be zoomed and
            // the viewer cannot be swiped away, unlike the library, whose viewer offers pinch and
            // double-tap zoom and swipe-to-dismiss.
            SimpleDraweeView draweeView = new SimpleDraweeView(container.getContext());
            draweeView.setImageURI(Uri.parse(String.valueOf(images.get(position))));
            draweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            container.addView(draweeView);
            return draweeView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public static class Builder<T> {
        private final Context context;
        private final List<T> dataSet;
        private int startPosition;

        public Builder(Context context, List<T> dataSet) {
            this.context = context;
            this.dataSet = dataSet;
        }

        public Builder<T> setStartPosition(int startPosition) {
            this.startPosition = startPosition;
            return this;
        }

        public ImageViewer show() {
            ImageViewer imageViewer = new ImageViewer(this);
            imageViewer.dialog.show();
            return imageViewer;
        }
    }
}

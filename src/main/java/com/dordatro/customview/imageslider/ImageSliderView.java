/*
 * Shows a paging carousel of images loaded from URL strings, with a dot indicator under it and a
 * Handler loop that moves to the next page every five seconds. setImageUrlList swaps the list,
 * rebuilds the pages, resets the dots and returns to the first image. The page-change listener
 * keeps the dots and currentPosition in step, and the auto-slide runnable reads currentPosition to
 * choose the next page. A user drag stops the loop. The autoScrollOnProgress flag keeps at most
 * one runnable queued. A tap on an image reports its index to an optional ClickListener.
 */
package com.dordatro.customview.imageslider;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordatro.R;

import java.util.ArrayList;
import java.util.List;

public class ImageSliderView extends FrameLayout {

    /**
     * Milliseconds, used both for the first post in startAutoSlideImage and for each repost by the
     * runnable.
     */
    private static final int SLIDE_DELAY = 5000;

    private View rootView;
    private ViewPager imagePager;
    private SliderIndicatorView sliderIndicatorView;
    private PagerAdapter adapter;
    private ClickListener clickListener;

    /**
     * Set by onPageSelected and read by the runnable. It starts at 0, matching the first page.
     */
    private int currentPosition;
    private boolean autoScrollOnProgress;

    private Handler autoSlideHandler;
    private Runnable autoSlideRunnable;

    /**
     * Starts empty, so the adapter reports zero pages until setImageUrlList replaces it. The
     * caller's list is then held by reference.
     */
    private List<String> imageUrlList = new ArrayList<>();

    public ImageSliderView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ImageSliderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageSliderView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        rootView = inflate(context, R.layout.image_slider_view, this);
        imagePager = (ViewPager) rootView.findViewById(R.id.imagePager);
        sliderIndicatorView = (SliderIndicatorView) rootView.findViewById(R.id.sliderIndicatorView);

        initPager(context);
        initAutoSlide();
    }

    private void initPager(Context context) {
        initPagerAdapter(context);
        imagePager.setAdapter(adapter);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // Runs for swipes and for setCurrentItem calls alike, so the dots and the stored
                // position follow automatic moves too.
                sliderIndicatorView.setActivePosition(position);
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag in touch mode means the user is swiping, so auto-sliding stops. Nothing
                // here restarts it.
                if (state == ViewPager.SCROLL_STATE_DRAGGING && imagePager.isInTouchMode()) {
                    stopAutoSlideImage();
                }
            }
        });
    }

    private void initPagerAdapter(final Context context) {
        adapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return imageUrlList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so a plain equality
                // check matches them.
                return view.equals(object);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object is the view that instantiateItem added, so removing it undoes that
                // step.
                container.removeView((View)object);
            }

            @Override
            public int getItemPosition(Object object) {
                // A new list rebuilds every page, so no page keeps an image of the old list.
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View imageSliderItem = LayoutInflater.from(context).inflate(R.layout.image_slider_item, container, false);
                SimpleDraweeView draweeView = (SimpleDraweeView) imageSliderItem.findViewById(R.id.draweeView);
                // Fresco's SimpleDraweeView loads the image from the parsed URL. The final
                // position is captured for the click callback below.
                draweeView.setImageURI(Uri.parse(imageUrlList.get(position)));
                draweeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, taps are ignored.
                        if (clickListener != null) {
                            clickListener.onClick(position);
                        }
                    }
                });

                container.addView(imageSliderItem);

                return imageSliderItem;
            }
        };
    }

    private void initAutoSlide() {
        // Handler() binds to the looper of the thread that builds the view, so page changes run on
        // that thread.
        autoSlideHandler = new Handler();
        autoSlideRunnable = new Runnable() {

            @Override
            public void run() {
                // With zero or one image the runnable stops reposting itself, which ends the
                // cycle and clears the flag, so a later start runs it again.
                if (imagePager != null && adapter.getCount() > 1) {
                    // After the last image, wrap around to the first one
                    if (currentPosition == adapter.getCount() - 1) currentPosition = -1;
                    // With three images, from position 2 currentPosition becomes -1 and the pager
                    // moves to item 0. From position 0 it moves to item 1.
                    imagePager.setCurrentItem(currentPosition + 1);
                    // Reposting keeps the cycle going until stopAutoSlideImage removes it or the
                    // list drops to one image.
                    autoSlideHandler.postDelayed(this, SLIDE_DELAY);
                } else {
                    setAutoScrollOnProgress(false);
                }
            }
        };
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void startAutoSlideImage() {
        // The flag stops a second start from queueing a duplicate runnable. stopAutoSlideImage
        // clears it, and so does the runnable when it stops on its own.
        if (!autoScrollOnProgress && autoSlideHandler != null && autoSlideRunnable != null) {
            setAutoScrollOnProgress(true);
            autoSlideHandler.postDelayed(autoSlideRunnable, SLIDE_DELAY);
        }
    }

    public void stopAutoSlideImage() {
        // Clears the flag even when nothing is queued, so a later start always posts again.
        // removeCallbacks drops any pending run.
        if (autoSlideHandler != null && autoSlideRunnable != null) {
            setAutoScrollOnProgress(false);
            autoSlideHandler.removeCallbacks(autoSlideRunnable);
        }
    }

    /**
     * Only the flag changes here. Setting it to true from outside makes startAutoSlideImage do
     * nothing until stopAutoSlideImage or the runnable clears it.
     */
    public void setAutoScrollOnProgress(boolean autoScrollOnProgress) {
        this.autoScrollOnProgress = autoScrollOnProgress;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
        // One image or none needs no dots, so the indicator is hidden and its old dot count is
        // left unchanged.
        if (imageUrlList.size() > 1) {
            sliderIndicatorView.setSliderItemCount(imageUrlList.size());
            sliderIndicatorView.setActivePosition(0);
            sliderIndicatorView.setVisibility(VISIBLE);
        } else {
            sliderIndicatorView.setVisibility(GONE);
        }
        // Because getItemPosition returns POSITION_NONE, this rebuilds every existing page from
        // the new list.
        adapter.notifyDataSetChanged();
        // The new list starts at its first image, where the indicator was just put.
        imagePager.setCurrentItem(0, false);
    }

    /**
     * Receives the index in the current URL list of the image that was tapped.
     */
    public interface ClickListener {

        void onClick(int position);
    }
}

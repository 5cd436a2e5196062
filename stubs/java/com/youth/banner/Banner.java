// Stand-in for the Banner 1.4 library (com.youth.banner, not served here): only the members the app calls.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * An image carousel: a ViewPager of ImageViews with a bottom bar holding the page title and an
 * indicator. start() builds the pages (each loaded through the ImageLoader) and advances them
 * every few seconds until stopAutoPlay().
 * <p>
 * Banner styles: 0 no indicator, 1 dots, 2 page number, 3 page number and title, 4 and 5 dots and
 * title. Indicator gravity: 5 left, 6 center, 7 right.
 */
public class Banner extends FrameLayout {

    private static final long DELAY_MS = 2000;

    private final ViewPager mViewPager;
    private final TextView mTitleView;
    private final LinearLayout mIndicator;
    private final TextView mNumIndicator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private int mBannerStyle = 1;
    private int mIndicatorGravity = 6;
    private ImageLoader mImageLoader;
    private final List<Object> mImages = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();
    private final List<ImageView> mPages = new ArrayList<>();
    private OnBannerListener mListener;
    private boolean mPlaying;

    private final Runnable mAdvance = new Runnable() {
        @Override
        public void run() {
            int count = mPages.size();
            if (count > 1) {
                // Looping here jumps from the last page back to the first with a smooth scroll, so
                // the pager slides back across every page; the Banner library pads its adapter
                // with an extra page at each end so the loop wraps seamlessly.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
                mHandler.postDelayed(this, DELAY_MS);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int pad = dp(8);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setBackgroundColor(0x44000000);
        mTitleView.setPadding(pad, pad, pad, pad);
        mTitleView.setGravity(Gravity.CENTER_VERTICAL);
        mTitleView.setVisibility(GONE);
        addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        mIndicator.setPadding(pad, pad, pad, pad);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mNumIndicator = new TextView(context);
        mNumIndicator.setTextColor(Color.WHITE);
        mNumIndicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mNumIndicator.setPadding(pad, pad, pad, pad);
        mNumIndicator.setVisibility(GONE);
        addView(mNumIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    /**
     * These setters return nothing in this stub, while the Banner library's setters and start()
     * return the Banner itself so that calls can be chained.
     */
    public void setBannerStyle(int bannerStyle) {
        mBannerStyle = bannerStyle;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public void setImages(List<?> imageUrls) {
        mImages.clear();
        if (imageUrls != null) {
            mImages.addAll(imageUrls);
        }
    }

    public void setBannerTitles(List<String> titles) {
        mTitles.clear();
        if (titles != null) {
            mTitles.addAll(titles);
        }
    }

    public void setIndicatorGravity(int gravity) {
        mIndicatorGravity = gravity;
    }

    public void setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
    }

    /** Builds the pages from the current images and starts auto-play. Call after the setters. */
    public void start() {
        stopAutoPlay();
        mPages.clear();
        Context context = getContext();
        for (int i = 0; i < mImages.size(); i++) {
            ImageView imageView = mImageLoader != null ? mImageLoader.createImageView(context) : new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnBannerClick(position);
                    }
                }
            });
            if (mImageLoader != null) {
                mImageLoader.displayImage(context, mImages.get(i), imageView);
            }
            mPages.add(imageView);
        }
        mViewPager.setAdapter(new PagesAdapter(new ArrayList<>(mPages)));
        layoutBottomBar();
        showPage(0);
        startAutoPlay();
    }

    public void stopAutoPlay() {
        mPlaying = false;
        mHandler.removeCallbacks(mAdvance);
    }

    /**
     * Auto-play here keeps running while the user touches the pager, whereas the Banner library
     * stops it on touch-down and restarts it on release.
     */
    private void startAutoPlay() {
        if (mPages.size() > 1) {
            mPlaying = true;
            mHandler.postDelayed(mAdvance, DELAY_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mAdvance);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPlaying) {
            mHandler.removeCallbacks(mAdvance);
            mHandler.postDelayed(mAdvance, DELAY_MS);
        }
    }

    private boolean showsTitle() {
        return mBannerStyle == 3 || mBannerStyle == 4 || mBannerStyle == 5;
    }

    private boolean showsDots() {
        return mBannerStyle == 1 || mBannerStyle == 4 || mBannerStyle == 5;
    }

    private boolean showsNumber() {
        return mBannerStyle == 2 || mBannerStyle == 3;
    }

    private void layoutBottomBar() {
        int count = mPages.size();
        mTitleView.setVisibility(showsTitle() && count > 0 ? VISIBLE : GONE);

        int horizontal;
        if (showsTitle()) {
            horizontal = Gravity.END;
        } else if (mIndicatorGravity == 5) {
            horizontal = Gravity.START;
        } else if (mIndicatorGravity == 7) {
            horizontal = Gravity.END;
        } else {
            horizontal = Gravity.CENTER_HORIZONTAL;
        }
        ((LayoutParams) mIndicator.getLayoutParams()).gravity = Gravity.BOTTOM | horizontal;
        ((LayoutParams) mNumIndicator.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.END;

        mIndicator.removeAllViews();
        if (showsDots() && count > 1) {
            int size = dp(6);
            for (int i = 0; i < count; i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.leftMargin = dp(3);
                lp.rightMargin = dp(3);
                lp.gravity = Gravity.CENTER_VERTICAL;
                mIndicator.addView(dot, lp);
            }
            mIndicator.setVisibility(VISIBLE);
        } else {
            mIndicator.setVisibility(GONE);
        }
        mNumIndicator.setVisibility(showsNumber() && count > 0 ? VISIBLE : GONE);
        mIndicator.bringToFront();
        mNumIndicator.bringToFront();
        requestLayout();
    }

    private void showPage(int position) {
        int count = mPages.size();
        if (position < mTitles.size()) {
            mTitleView.setText(mTitles.get(position));
        } else {
            mTitleView.setText("");
        }
        mNumIndicator.setText(count == 0 ? "" : (position + 1) + "/" + count);
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            mIndicator.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private static class PagesAdapter extends PagerAdapter {
        private final List<ImageView> pages;

        PagesAdapter(List<ImageView> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView page = pages.get(position);
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}

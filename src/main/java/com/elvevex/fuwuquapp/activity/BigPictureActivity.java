/*
 * Full-screen image viewer that reads a list of image strings ("pics") and a start index
 * ("position") from the launching intent. One PhotoView is created for each entry up front, and
 * ViewPagerAdapter hands those same views to the ViewPager, loading each image with Glide when its
 * page is instantiated. The title shows the 1-based page number out of the total and is updated on
 * every page change. Tapping a photo or the back icon finishes the activity.
 */
package com.elvevex.fuwuquapp.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.gyf.immersionbar.ImmersionBar;
import com.elvevex.fuwuquapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示大图的Activity
 */

public class BigPictureActivity extends AppCompatActivity {

    private ViewPager viewPager ;
    private TextView title ;
    private ImageView img_back;
    private List<String> pics ;
    /**
     * Defaults to 0 when the intent carries no "position" extra.
     */
    private int position ;//点击的那个图片的位置
    /**
     * Index-aligned with pics: entry i displays pics.get(i), and the adapter reuses these views
     * instead of creating new ones.
     */
    private List<PhotoView> viewPages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_picture);
        ImmersionBar.with(this).statusBarDarkFont(false).fitsSystemWindows(false).statusBarColor(R.color.tran).init();
        viewPager = (ViewPager)findViewById(R.id.viewpager) ;
        title = (TextView)findViewById(R.id.title);
        img_back = (ImageView)findViewById(R.id.img_back) ;

        pics = getIntent().getStringArrayListExtra("pics");
        position = getIntent().getIntExtra("position",0);

        //初始化每个页面
        for(String s :pics){
            PhotoView photoView = new PhotoView(this);
            viewPages.add(photoView);
        }

        //数据适配器
        ViewPagerAdapter adapter = new ViewPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        // The title is 1-based: a start position of 2 with 5 pictures shows "3/5".
        title.setText((position+1)+"/"+pics.size());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                title.setText((position+1)+"/"+pics.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //关闭当前Activity
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    public class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Equals pics.size(), because one view was created per picture.
            return viewPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches because instantiateItem returns the page view itself as its key object.
            return view == object ;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            PhotoView photoView	= viewPages.get(position);
            photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    finish();
                }
            });

            // Both "file" entries and all other entries are passed to Glide unchanged, with the
            // same placeholder.
            if (pics.get(position).startsWith("file")){
                Glide.with(BigPictureActivity.this).load(pics.get(position)).placeholder(R.mipmap.tu).into(photoView);
            }
            else {
                String substring = pics.get(position);
                Glide.with(BigPictureActivity.this).load( substring ).placeholder(R.mipmap.tu).into(photoView) ;
            }

            // The view is attached here and removed by position in destroyItem, so the same
            // PhotoView can be attached again later.
            viewPager.addView(photoView) ;

            return photoView ;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            viewPager.removeView(viewPages.get(position));
        }
    }


}

/*
 * Full-screen pager over a list of image paths handed in by intent, one Glide-loaded ImageView per
 * page with a "current/total" counter. openImageActivity packs the start position and the path
 * list as extras; onCreate reads them back and builds the pager. Tapping any image closes the
 * screen.
 */
package com.mellevia.stu.notetool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.mellevia.stu.notetool.R;

import java.util.ArrayList;

/**
 * 图片查看：左右翻页，本地路径和网络地址都可以
 */
public class ShowImageActivity extends ThemeActivity {
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_PATHS = "paths";

    /**
     * A non-Activity context, such as the application context, needs FLAG_ACTIVITY_NEW_TASK to
     * start an activity, so the flag is added only in that case.
     */
    public static void openImageActivity(Context context, int position, ArrayList<String> paths) {
        Intent intent = new Intent(context, ShowImageActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putStringArrayListExtra(EXTRA_PATHS, paths);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lgnotelib_activity_show_image);
        setToolBar(this);
        // Callers must pass a non-null list; getCount and the counter read its size directly.
        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        TextView tv_index = findViewById(R.id.tv_index);
        ViewPager viewPager = findViewById(R.id.vp_image);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is the ImageView itself, so matching is by identity.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A fresh ImageView is created for each page and fills the pager; destroyItem
                // removes it again when the pager drops that page.
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(v -> finish());
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Glide.with(ShowImageActivity.this).load(paths.get(position)).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based: page index 0 of 5 paths shows "1/5".
                tv_index.setText((position + 1) + "/" + paths.size());
            }
        });
        // The counter is set by hand because, for start position 0, setCurrentItem leaves the page
        // unchanged and does not fire onPageSelected.
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        viewPager.setCurrentItem(position);
        tv_index.setText((position + 1) + "/" + paths.size());
    }
}

/*
 * Pages through a private copy of the image paths. A single tap toggles the title bar. The
 * "n/total" label is refreshed on every page change and after each delete. Delete removes the
 * current image and posts its index. Removing the last image closes the screen.
 */
package com.zenreren.listenclass.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenreren.listenclass.R;
import com.zenreren.listenclass.adapter.ImagePreviewPagerAdapter;
import com.zenreren.listenclass.common.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the images of extra "imageList", opened at "position". Delete removes
 * the shown image and posts MSG_DELETE_IMAGE with its index for the screen that owns the list.
 */
public class ImagePreviewActivity extends BaseActivity {

    private ViewPager mViewPager;
    private TextView mTvIndex;
    private View mTitleBar;
    private ImagePreviewPagerAdapter mAdapter;
    /**
     * This screen's own list; deletions change it, not the caller's extra.
     */
    private List<String> mImageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        mViewPager = findViewById(R.id.vp_image_preview);
        mTvIndex = findViewById(R.id.tv_preview_index);
        mTitleBar = findViewById(R.id.cl_preview_title);
        // Copied so removals leave the caller's list alone; the ArrayList constructor throws if
        // "imageList" is missing.
        mImageList = new ArrayList<>((List<String>) getIntent().getSerializableExtra("imageList"));
        mAdapter = new ImagePreviewPagerAdapter(mImageList, this);
        mAdapter.setOnSingleClickLisner(() ->
                mTitleBar.setVisibility(mTitleBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        // Jumps to the requested page without animation; position defaults to 0.
        mViewPager.setCurrentItem(getIntent().getIntExtra("position", 0), false);
        // Called directly because selecting the page that is already current, such as 0, does not
        // fire onPageSelected.
        showIndex();
        findViewById(R.id.tv_preview_return).setOnClickListener(v -> finish());
        findViewById(R.id.tv_preview_delete).setOnClickListener(v -> deleteCurrent());
    }

    private void showIndex() {
        // Shown 1-based: the third of five images reads "3/5".
        mTvIndex.setText((mViewPager.getCurrentItem() + 1) + "/" + mImageList.size());
    }

    private void deleteCurrent() {
        // The index counts in the current, already shortened list. From [a, b, c], deleting b
        // posts 1, and then deleting c posts 1 again, so the receiver must apply removals in
        // order.
        int position = mViewPager.getCurrentItem();
        mImageList.remove(position);
        EventBus.getDefault().post(new MessageEvent(MessageEvent.MSG_DELETE_IMAGE, position));
        // Removing the last image closes the screen instead of leaving an empty pager.
        if (mImageList.isEmpty()) {
            finish();
            return;
        }
        mAdapter.updateList(mImageList);
        mAdapter.notifyDataSetChanged();
        showIndex();
    }
}

/*
 * Hosts one VideoFragment in the ijkvideo container and hands it a stream address to play.
 * onCreate reuses a fragment already registered under the "VideoFragment" tag, or else creates a
 * new one. It then calls startFragmentAdd, which adds, shows or hides fragments depending on which
 * fragment current_fragment records as visible.
 */
package com.zenreren.listenclass.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenreren.ijkvideoviewlib.IjkVideoView;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.fragment.VideoFragment;

public class VideoTestActivity extends AppCompatActivity {

    private IjkVideoView mIjkVideoView;
    private VideoFragment mVideoFragment;
    private Fragment current_fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_test);

        // After the activity is recreated, the fragment manager may already hold the fragment
        // under this tag. In that case it is marked as current so that startFragmentAdd does not
        // add it a second time.
        mVideoFragment = (VideoFragment) getSupportFragmentManager().findFragmentByTag("VideoFragment");
        if (mVideoFragment == null) {
            mVideoFragment = VideoFragment.newInstance();
        } else {
            current_fragment = mVideoFragment;
        }
        // The address is passed to the fragment before the transaction that attaches it is
        // committed.
        mVideoFragment.show("http://203.0.113.160/1.avi");
        startFragmentAdd(mVideoFragment, "VideoFragment");
    }


    /**
     * 启动Fragmnet_add
     */
    private void startFragmentAdd(Fragment fragment, String str_tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // On the first call, the fragment is added under its tag and recorded as current. The
        // checks below then see it as the current fragment.
        if (current_fragment == null) {
            // commitAllowingStateLoss lets the change go through even after the activity state has
            // been saved. The change can then be lost if that saved state is restored.
            fragmentTransaction.add(R.id.ijkvideo, fragment, str_tag).commitAllowingStateLoss();
            current_fragment = fragment;
        }

        // When switching to a different fragment, the old one is hidden rather than removed. The
        // new one is added only if it is neither attached nor already present under its tag.
        // Otherwise it is just shown.
        if (current_fragment != fragment) {
            if (!fragment.isAdded() && fragmentManager.findFragmentByTag(str_tag) == null) {
                fragmentTransaction.hide(current_fragment).add(R.id.ijkvideo, fragment).commitAllowingStateLoss();
            } else {
                fragmentTransaction.hide(current_fragment).show(fragment).commitAllowingStateLoss();
            }
            current_fragment = fragment;
        } else if (fragment.isHidden()) {
            fragmentTransaction.show(current_fragment).commitAllowingStateLoss();
        }
    }

}

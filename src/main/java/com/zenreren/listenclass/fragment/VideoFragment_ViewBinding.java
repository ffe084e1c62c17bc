/*
 * Connects VideoFragment's bound view fields to views in an inflated layout and routes clicks on
 * the play icon to onViewClicked. The constructor looks up each view by id through Utils, which
 * reports a missing or mismatched view by its field description, and unbind() reverses the binding
 * once by clearing the fields and the click listener.
 */
package com.zenreren.listenclass.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.listenclass.R;

public class VideoFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind(); that null marks the binding as already cleared.
   */
  private VideoFragment target;

  private View ivAudioPlayView;

  public VideoFragment_ViewBinding(final VideoFragment target, View source) {
    this.target = target;

    View view;
    target.tvAudioTimeCurrent = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_current, "field 'tvAudioTimeCurrent'", TextView.class);
    target.sbAudio = Utils.findRequiredViewAsType(source, R.id.sb_audio, "field 'sbAudio'", SeekBar.class);
    target.tvAudioTimeTotal = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_total, "field 'tvAudioTimeTotal'", TextView.class);
    // This view serves both as a field and as a click source, so it is kept in ivAudioPlayView for
    // unbind().
    view = Utils.findRequiredView(source, R.id.iv_audio_play, "field 'ivAudioPlay' and method 'onViewClicked'");
    target.ivAudioPlay = Utils.castView(view, R.id.iv_audio_play, "field 'ivAudioPlay'", ImageView.class);
    ivAudioPlayView = view;
    // The debouncing listener filters rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.ivThumbCover = Utils.findRequiredViewAsType(source, R.id.iv_thumb_cover, "field 'ivThumbCover'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoFragment target = this.target;
    // A second unbind() throws rather than running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAudioTimeCurrent = null;
    target.sbAudio = null;
    target.tvAudioTimeTotal = null;
    target.ivAudioPlay = null;
    target.ivThumbCover = null;

    // Removing the listener drops its reference to the target fragment.
    ivAudioPlayView.setOnClickListener(null);
    ivAudioPlayView = null;
  }
}

/*
 * Binds the fragment's views by id into its fields. Clicks on the play, return and tool views go
 * through debouncing listeners to onViewClicked. The three clickable views are kept so that unbind
 * can detach their listeners. unbind also nulls every bound field and clears target, so a second
 * call throws.
 */
package com.zenreren.listenclass.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.ijkvideoviewlib.IjkVideoView;
import com.zenreren.listenclass.R;

public class AudioFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null; a null value means the bindings were already released.
   */
  private AudioFragment target;

  /**
   * These clickable views are kept only so that unbind can remove their listeners.
   */
  private View view7f0801f9;

  private View view7f080427;

  private View view7f0801fa;

  @UiThread
  public AudioFragment_ViewBinding(final AudioFragment target, View source) {
    this.target = target;

    // Each lookup is given a text naming the field or method it serves, which is reported if the
    // view is not found.
    target.tvAudioTimeCurrent = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_current, "field 'tvAudioTimeCurrent'", TextView.class);
    target.sbAudio = Utils.findRequiredViewAsType(source, R.id.sb_audio, "field 'sbAudio'", SeekBar.class);
    target.tvAudioTimeTotal = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_total, "field 'tvAudioTimeTotal'", TextView.class);
    View view;
    // This view is both stored in ivAudioPlay and given a click listener, so it is looked up once
    // and then cast.
    view = Utils.findRequiredView(source, R.id.iv_audio_play, "field 'ivAudioPlay' and method 'onViewClicked'");
    target.ivAudioPlay = Utils.castView(view, R.id.iv_audio_play, "field 'ivAudioPlay'", ImageView.class);
    view7f0801f9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewAudioTouch = Utils.findRequiredView(source, R.id.view_audio_touch, "field 'viewAudioTouch'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ijkaudio = Utils.findRequiredViewAsType(source, R.id.ijkaudio, "field 'ijkaudio'", IjkVideoView.class);
    // The return and tool views are only click targets and have no field in the fragment.
    view = Utils.findRequiredView(source, R.id.tv_audio_return, "method 'onViewClicked'");
    view7f080427 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_audio_tool, "method 'onViewClicked'");
    view7f0801fa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioFragment target = this.target;
    // A second call to unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAudioTimeCurrent = null;
    target.sbAudio = null;
    target.tvAudioTimeTotal = null;
    target.ivAudioPlay = null;
    target.viewAudioTouch = null;
    target.tvTitle = null;
    target.ijkaudio = null;

    // Removing the listeners stops these views from calling into the released fragment.
    view7f0801f9.setOnClickListener(null);
    view7f0801f9 = null;
    view7f080427.setOnClickListener(null);
    view7f080427 = null;
    view7f0801fa.setOnClickListener(null);
    view7f0801fa = null;
  }
}

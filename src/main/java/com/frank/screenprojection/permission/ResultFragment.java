/*
 * Wraps one startActivityForResult call in an Observable. Subscribing adds a retained fragment
 * with no view, commits it at once and launches the intent from it. When the matching result
 * arrives, onActivityResult stores the result code and data on the fragment, removes it, emits the
 * fragment once and completes. Callers read resultCode and data from the emitted instance.
 */
package com.frank.screenprojection.permission;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * A view-less fragment that opens one system screen for a result, hands the answer to the waiting
 * observer and removes itself.
 */
public class ResultFragment extends Fragment {
    private static final int REQUEST = 0x53;
    private ObservableEmitter<ResultFragment> mEmitter;
    int resultCode;
    Intent data;

    static Observable<ResultFragment> start(final FragmentActivity activity, final Intent intent) {
        return Observable.create(emitter -> {
            ResultFragment fragment = new ResultFragment();
            fragment.mEmitter = emitter;
            fragment.setRetainInstance(true);
            activity.getSupportFragmentManager().beginTransaction().add(fragment, "screenprojection.permission").commitNowAllowingStateLoss();
            // The fragment is committed synchronously first, because starting an activity from a
            // fragment that is not attached throws.
            fragment.startActivityForResult(intent, REQUEST);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes pass through, and the observer keeps waiting.
        if (requestCode != REQUEST) {
            return;
        }
        this.resultCode = resultCode;
        this.data = data;
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        // The emitter is set to null after delivery, so a second callback emits nothing.
        if (mEmitter == null) {
            return;
        }
        mEmitter.onNext(this);
        mEmitter.onComplete();
        mEmitter = null;
    }
}

/*
 * Shows a dialog whose start image closes it, and plays a raw audio clip one second after
 * initWidget runs. The player and a Handler are created together there, and dismiss stops and
 * releases the player and drops the delayed play, so no audio starts after the dialog closes.
 */
package com.dranovan.android.qushua.dialog;

import android.app.Activity;
import android.os.Handler;
import android.widget.ImageView;

import com.dranovan.android.qushua.R;
import com.dranovan.android.qushua.base.BaseDialog;
import com.dranovan.android.qushua.utils.audio.ExoPlayerManager;

public class FirstEnterDialog extends BaseDialog {

    private ExoPlayerManager exoPlayerManager;
    private Handler handler;

    public FirstEnterDialog(Activity context) {
        super(context);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        ImageView ivStart = findViewById(R.id.iv_start);
        ivStart.setOnClickListener(view -> dismiss());

        exoPlayerManager = new ExoPlayerManager();
        handler = new Handler();
        handler.postDelayed(() -> exoPlayerManager.playRawFile(R.raw.first_enter), 1000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (exoPlayerManager != null) {
            exoPlayerManager.pause();
            exoPlayerManager.releasePlayer();
        }
        if (handler != null) {
            // Passing null removes every pending callback, which cancels the delayed playback if
            // the dialog closes within the first 1000 ms.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_first_enter;
    }
}

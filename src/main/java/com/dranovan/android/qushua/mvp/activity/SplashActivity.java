/*
 * Splash screen. After a 3-second delay it opens MainActivity and finishes itself, so Back does
 * not return to the splash.
 */
package com.dranovan.android.qushua.mvp.activity;

import android.content.Intent;

import com.dranovan.android.qushua.R;
import com.dranovan.android.qushua.base.BaseActivity;
import com.dranovan.android.qushua.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {

    private Disposable jump;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected BasePresenter<?> createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        // The worker runs jumpToMain on the main thread after 3 seconds, because starting an
        // activity needs the UI thread; a splash closed before then cancels it.
        jump = AndroidSchedulers.mainThread().createWorker().schedule(this::jumpToMain, 3L, TimeUnit.SECONDS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        jump.dispose();
    }

    private void jumpToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}

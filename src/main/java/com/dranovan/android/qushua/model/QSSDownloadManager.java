/*
 * Downloads a queue of question videos into the video cache directory, one at a time.
 * setDownloadData replaces the queue and starts with its head. downloadVideo skips a head already
 * on disk; otherwise it fetches the video to a .tmp file and renames it when the download
 * finishes. Every outcome except a cancelled request or a disposed rename step ends in
 * continueDownloadVideo, which drops the head and starts the next. The head of questionBeans is
 * the item in progress until its outcome is handled, and stopDownload halts work without clearing
 * the queue.
 */
package com.dranovan.android.qushua.model;

import android.text.TextUtils;
import android.util.Log;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.StorageUtils;
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager;
import com.dranovan.android.qushua.QSSApplication;
import com.dranovan.android.qushua.model.bean.QuestionBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.request.RequestCall;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 视频下载管理。
 */
public class QSSDownloadManager {

    /**
     * 下载中的文件后缀
     */
    private final String TMP_DOWNLOAD = ".tmp";
    /**
     * 代理返回的本地文件前缀
     */
    private final String DOWNLOAD_FILE_PREFIX = "file:";

    /**
     * Held so stopDownload can cancel the in-flight download; null before the first request and
     * after a stop.
     */
    private RequestCall requestCall; //下载请求的异步对象
    /**
     * The download queue, which this class owns; index 0 is the video being fetched or checked.
     */
    private final List<QuestionBean> questionBeans = new ArrayList<>(); //要下载QuestionBean

    private final File videoCacheRootDir; //视频缓存根目录
    private final HttpProxyCacheServer proxy; //代理工具

    /**
     * Handle for the rename step of the last finished download, disposed by stopDownload.
     */
    private Disposable downloadSuccessDisposable;

    /************************单例实现************************/
    private static QSSDownloadManager qssDownloadManager;

    private QSSDownloadManager() {
        videoCacheRootDir = StorageUtils.getIndividualCacheDirectory(QSSApplication.getContext());
        proxy = ProxyCacheManager.getProxy(QSSApplication.getApplication());
    }

    /**
     * Created lazily on first call; the lock keeps concurrent first callers from each building an
     * instance.
     */
    public static QSSDownloadManager getInstance() {
        if (qssDownloadManager == null) {
            synchronized (QSSDownloadManager.class) {
                if (qssDownloadManager == null) {
                    qssDownloadManager = new QSSDownloadManager();
                }
            }
        }
        return qssDownloadManager;
    }
    /************************单例实现************************/

    public void setDownloadData(List<QuestionBean> questionBeans) {
        // Cancelling first keeps callbacks from the previous run from advancing the new queue.
        stopDownload(); //停止上次的下载
        this.questionBeans.clear();
        this.questionBeans.addAll(questionBeans);
        downloadVideo();
    }

    /**
     * 每一次下载视频都重新读取questionBeans中第一个视频下载。
     */
    private void downloadVideo() {
        // An empty queue ends the chain of downloads.
        if (questionBeans == null || questionBeans.size() <= 0) return;

        // Read without removing, so a stop during this download leaves this item first in line.
        final QuestionBean questionBean = questionBeans.get(0);
        Log.i("xxx", "准备下载 url = " + questionBean.url + " 文件名 = " + questionBean.localMD5FileName);

        // 本地已有缓存的话，继续下载下一条视频，否则就继续下载。
        if (isHasCacheVideo(questionBean.localMD5FileName)) {
            Log.i("xxx", "已经缓存过了 url = " + questionBean.url
                    + " 文件名 = " + questionBean.localMD5FileName + " 继续下载下一条视频");
            // Example: with queue [A, B] and A already on disk, A is removed here and B starts at
            // once, with no request for A.
            continueDownloadVideo();
        } else {
            // Stored before execute so stopDownload can reach the running request.
            requestCall = OkHttpUtils.get().url(questionBean.url).build();
            Log.i("xxx", "开始下载 url = " + questionBean.url + " 文件名 = " + questionBean.localMD5FileName);
            // Writes to the MD5 name plus .tmp, so a partial file never passes isHasCacheVideo,
            // which checks only the bare name.
            requestCall.execute(new FileCallBack(videoCacheRootDir.getAbsolutePath(), questionBean.localMD5FileName + TMP_DOWNLOAD) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // A request cancelled by stopDownload still ends here; the queue is no longer
                    // its own.
                    if (call.isCanceled()) return;
                    if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                        Log.i("xxx", "下载失败 msg = " + e.getMessage());
                    }
                    // The cleanup runs on this thread before the queue is advanced, so the next
                    // request's .tmp file is not deleted.
                    _downloadError();
                    continueDownloadVideo();
                }

                @Override
                public void onResponse(File response, int id) {
                    // Hands the finished .tmp file to the rename step, which advances the queue
                    // itself.
                    _downloadSuccess(questionBean, response);
                }
            });

        }
    }

    /**
     * 下载失败，清理缓存文件。
     */
    private void _downloadError() {
        Observable.create(emitter -> {
            clearTmpFiles(); //清理未下载完的临时文件
        }).subscribe();
    }

    /**
     * 下载完成后，修改文件名。
     *
     * IO操作运行在子线程。
     */
    private void _downloadSuccess(final QuestionBean questionBean, final File downloadFile) {
        // File work runs on an io thread and the queue advances on the main thread; the Boolean
        // only reports whether the proxy maps the url to a local file, and the next step is the
        // same either way.
        downloadSuccessDisposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {

            // 下载完成后发现已经缓存过这个视频。
            if (isHasCacheVideo(questionBean.localMD5FileName)) {

                // 删除下载的文件。
                Log.i("xxx", "下载完成 但是缓存过了 downloadFile = " + downloadFile.getAbsolutePath());
                // The video appeared under its final name during the download, so the new copy is
                // dropped instead of replacing it.
                downloadFile.delete();
            } else {
                // 修改文件名。
                downloadFile.renameTo(new File(videoCacheRootDir, questionBean.localMD5FileName));
                // Deletes every .tmp file in the cache root, including leftovers from earlier
                // stopped or failed downloads.
                clearTmpFiles(); //清理未下载完的临时文件

                Log.i("xxx", "下载完成 downloadFile = " + downloadFile.getAbsolutePath());

                // 检查代理是否已识别该视频的缓存。
                if (proxy.isCached(questionBean.url)) {
                    //如果本地已有缓存，那么会返回file:加本地地址的字符串
                    String proxyUrl = proxy.getProxyUrl(questionBean.url);
                    Log.i("xxx", "proxy.isCached == true | proxyUrl = " + proxyUrl);
                    if (proxyUrl.startsWith(DOWNLOAD_FILE_PREFIX)) {
                        Log.i("xxx", "下载成功，播放时 正常调用 本地视频");
                        emitter.onNext(true);
                        emitter.onComplete();
                        return;
                    }
                }
            }
            // Reached when the copy was dropped or the proxy does not report a local file.
            emitter.onNext(false);
            emitter.onComplete();
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe((b) -> {
                    // Success and error both advance, so one bad file does not stall the rest of
                    // the queue.
                    continueDownloadVideo();
                }, throwable -> {
                    throwable.printStackTrace();
                    continueDownloadVideo();
                });
    }

    /**
     * 清理未下载完的临时文件。
     */
    private void clearTmpFiles() {
        // A missing cache directory, or a null listing from listFiles, leaves nothing to clean.
        if (videoCacheRootDir == null || !videoCacheRootDir.isDirectory()) {
            return;
        }
        File[] files = videoCacheRootDir.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (File file : files) {
            // Only plain files directly in the cache root are checked; subdirectories are not
            // walked.
            if (file != null && file.isFile() && file.getName().endsWith(TMP_DOWNLOAD)) {
                file.delete();
            }
        }
    }

    /**
     * 每一次下载完一个视频就删除，然后再继续下载下一个视频。
     */
    private void continueDownloadVideo() {
        // The guard stops a callback that arrives after the queue is empty from calling remove(0)
        // on an empty list.
        if (questionBeans.size() > 0) {
            questionBeans.remove(0);
            downloadVideo();
        }
    }

    /**
     * 停止下载。
     */
    public void stopDownload() {
        if (requestCall != null) {
            // Only cancels the request; the queue is kept, and nothing here restarts it.
            requestCall.cancel();
            requestCall = null;
        }

        // Disposing the rename chain also stops it from calling continueDownloadVideo.
        if (downloadSuccessDisposable != null && !downloadSuccessDisposable.isDisposed()) {
            downloadSuccessDisposable.dispose();
            downloadSuccessDisposable = null;
        }
    }

    /**
     * 判断是否有这个缓存文件。
     *
     * @param localFileName 下载的视频文件名。
     */
    public boolean isHasCacheVideo(String localFileName) {
        boolean isHasCacheVideo = false;
        if (videoCacheRootDir != null && videoCacheRootDir.isDirectory()) {
            File file = new File(videoCacheRootDir, localFileName);
            // A zero-length file counts as absent, so an empty leftover gets downloaded again.
            if (file.exists() && file.isFile() && file.length() > 0) {
                isHasCacheVideo = true;
            }
        }
        return isHasCacheVideo;
    }

}

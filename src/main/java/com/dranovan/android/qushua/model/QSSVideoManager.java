/*
 * Loads the question list from an asset JSON file and gives each entry its cache file name and
 * shuffled answers. It keeps two lists: the working list returned by getQuestionBeans, and a deep
 * copy from which getAllQuestionBeans builds fresh shuffled sets. When loading succeeds, the
 * subscriber calls firstCacheVideo, which hands the first videos to QSSDownloadManager.
 */
package com.dranovan.android.qushua.model;

import android.text.TextUtils;

import com.danikula.videocache.file.FileNameGenerator;
import com.danikula.videocache.file.Md5FileNameGenerator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dranovan.android.qushua.model.bean.QuestionBean;
import com.dranovan.android.qushua.utils.AssetsJsonUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QSSVideoManager {

    /**
     * Public and volatile; getInstance reads it without a lock once it has been created.
     */
    public static volatile QSSVideoManager mInstance;

    private QSSVideoManager() {
    }

    public static QSSVideoManager getInstance() {
        if (mInstance == null) {
            synchronized (QSSVideoManager.class) {
                if (mInstance == null) {
                    mInstance = new QSSVideoManager();
                }
            }
        }
        return mInstance;
    }

    private Disposable initDataDisposable; //初始化数据对象
    // 当前视频列表
    private List<QuestionBean> questionBeans = new ArrayList<>();
    // 所有视频
    private List<QuestionBean> allQuestionBeans = new ArrayList<>();

    /**
     * 解析json题目数据，并开始缓存视频。
     */
    public void initQuestionData(final String file) {
        // getJson runs once, on the calling thread, when just() is built. retry(3) reruns only the
        // parsing on that same string, so empty content fails all four attempts and reaches the
        // error handler, which ignores it and leaves questionBeans unchanged.
        this.initDataDisposable = Observable
                .just(AssetsJsonUtils.getJson(file))
                .map(s -> {
                    if (TextUtils.isEmpty(s)) {
                        throw new IllegalArgumentException("json文件内容为空");
                    }
                    Gson gson = new Gson();
                    List<QuestionBean> list = gson.fromJson(s, new TypeToken<List<QuestionBean>>() {
                    }.getType());
                    if (list == null || list.size() <= 0) {
                        throw new IllegalArgumentException("数据解析失败");
                    }
                    FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
                    for (QuestionBean questionBean: list) {
                        // Derived from the url; QSSDownloadManager saves the downloaded video
                        // under this name and checks for it there.
                        questionBean.localMD5FileName = fileNameGenerator.generate(questionBean.url);
                        // 初始化乱序
                        List<String> localAnswers = new ArrayList<String>();
                        localAnswers.add(questionBean.correct);
                        localAnswers.add(questionBean.error);
                        // Example: correct x and error y give answers [x, y] or [y, x], fixed
                        // until the data is loaded again.
                        Collections.shuffle(localAnswers);
                        questionBean.answers = localAnswers;
                    }
                    // Stores a deep copy before returning the list, so later edits to the working
                    // list do not reach allQuestionBeans.
                    setAllQuestionBeans(list);
                    return list;
                })
                .retry(3)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(questionBeans -> {
                    // The working list is the parsed list itself, not the stored copy.
                    this.questionBeans = questionBeans;
                    this.firstCacheVideo();
                }, throwable -> {
                    // 忽略异常
                });
    }

    public List<QuestionBean> getQuestionBeans() {
        return this.questionBeans;
    }

    /**
     * Queues at most the first five: three questions give subList(0, 3), and none gives an empty
     * queue, which still stops any running download.
     */
    public void firstCacheVideo(){
        //第一次让下载器缓存前五个视频
        QSSDownloadManager.getInstance().setDownloadData(questionBeans.subList(0, Math.min(5, questionBeans.size())));
    }

    public List<QuestionBean> getAllQuestionBeans() {
        // The Gson round trip gives the caller new objects on each call, which are then shuffled;
        // the stored list keeps its order and values.
        Gson gson = new Gson();
        List<QuestionBean> list = gson.fromJson(gson.toJson(this.allQuestionBeans), new TypeToken<List<QuestionBean>>() {
        }.getType());
        Collections.shuffle(list);
        return list;
    }

    public void setAllQuestionBeans(List<QuestionBean> allQuestionBeans) {
        Gson gson = new Gson();
        this.allQuestionBeans = gson.fromJson(gson.toJson(allQuestionBeans), new TypeToken<List<QuestionBean>>() {
        }.getType());
    }

    /**
     * Disposes only the JSON load; videos already queued in QSSDownloadManager keep downloading.
     */
    public void onDestroy() {
        if (initDataDisposable != null && !initDataDisposable.isDisposed())
            initDataDisposable.dispose();
    }
}

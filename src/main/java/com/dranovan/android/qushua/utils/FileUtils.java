/*
 * Writes a JSON string to questions.json in the app's file storage. It uses an RxJava Observable
 * that is subscribed to immediately with no scheduler, so the write runs on the calling thread.
 * Errors end in an empty onError and never reach the caller.
 */
package com.dranovan.android.qushua.utils;

import android.text.TextUtils;

import com.dranovan.android.qushua.utils.storage.StorageType;
import com.dranovan.android.qushua.utils.storage.StorageUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;

public class FileUtils {

    public static void saveJsonToLocalFile(String url, String json) {
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // An empty url throws here, Observable.create routes that to onError, and no file is
            // written.
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("fileName 参数不能为空");
            }
            // The file name is fixed whatever url holds, and FileWriter truncates, so each call
            // replaces the previous contents.
            String saveFilePath = StorageUtil.getWritePath("questions.json", StorageType.TYPE_FILE);
            File saveFile = new File(saveFilePath);
            BufferedReader reader = new BufferedReader(new StringReader(json));
            BufferedWriter writer = new BufferedWriter(new FileWriter(saveFile));
            // 写入到本地文件
            char[] cbuf = new char[1024];
            int len = 0;
            while ((len = reader.read(cbuf)) != -1) {
                writer.write(cbuf, 0, len);
            }
            writer.flush();
            reader.close();
            writer.close();
        }).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}

/*
 * Shows a list of video questions, where each row has a player bound to its url and two answer
 * buttons drawn from the item's isAnswer state. A tap disables both buttons and compares the
 * tapped text with the item's correct and error strings. On a match, the position goes to the
 * callback and the new state is written into the item, so a later rebind redraws the same result.
 * Recycled rows release their player.
 */
package com.dranovan.android.qushua.mvp.adapter;

import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rallavel.video.FullListVideoPlayer;
import com.rallavel.video.VideoSdk;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.dranovan.android.qushua.R;
import com.dranovan.android.qushua.model.bean.QuestionBean;

/**
 * @Description 视频答题适配器
 */
public class VideoAnswerAdapter extends BaseQuickAdapter<QuestionBean, BaseViewHolder> {
    /**
     * This is passed as the tag when each row's list video option is built.
     */
    public static final String TAG = "VIDEO_HOLDER";
    /**
     * These are the values of QuestionBean.isAnswer: not yet answered, answered with the correct
     * text, and answered with the error text.
     */
    private static final int FLAG_ANSWER_DEFAULT = 0;
    private static final int FLAG_ANSWER_TRUE = 1;
    private static final int FLAG_ANSWER_ERROR = 2;
    private AnswerResultCallback callback;

    public VideoAnswerAdapter(){
        super(R.layout.qss_video_list_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, QuestionBean item) {
        Log.i("xxx","holderBind position = " + holder.getAdapterPosition() + " playUrl = " + item.url);
        FullListVideoPlayer videoPlayer = holder.getView(R.id.video_player);

        // The row's url, position and tag are bound to this row's player. The empty
        // GSYSampleCallBack subclass overrides nothing.
        VideoSdk.videoOptionBindPlayer(VideoSdk.createListVideoOption(item.url,holder.getAdapterPosition(), TAG, new GSYSampleCallBack() {}),videoPlayer);

        TextView tvAnswer1 = holder.getView(R.id.tv_answer1);
        // Only the first two answers are shown, so the list must hold at least two entries.
        tvAnswer1.setText(item.answers.get(0));
        TextView tvAnswer2 = holder.getView(R.id.tv_answer2);
        tvAnswer2.setText(item.answers.get(1));
        // An isAnswer value other than 0, 1 or 2 leaves the backgrounds and enabled state as the
        // reused view had them.
        if(item.isAnswer== FLAG_ANSWER_DEFAULT){
            tvAnswer1.setBackgroundResource(R.mipmap.ic_answer_nor);
            tvAnswer2.setBackgroundResource(R.mipmap.ic_answer_nor);
            tvAnswer1.setEnabled(true);
            tvAnswer2.setEnabled(true);
        }else if(item.isAnswer== FLAG_ANSWER_TRUE){
            // The button whose text equals correct gets the true image. When answers[0] differs,
            // the second button is taken to hold it.
            if(item.answers.get(0).equals(item.correct)){
                tvAnswer1.setBackgroundResource(R.mipmap.ic_answer_true);
                tvAnswer2.setBackgroundResource(R.mipmap.ic_answer_nor);
            }else{
                tvAnswer1.setBackgroundResource(R.mipmap.ic_answer_nor);
                tvAnswer2.setBackgroundResource(R.mipmap.ic_answer_true);
            }
            tvAnswer1.setEnabled(false);
            tvAnswer2.setEnabled(false);
        }else if(item.isAnswer== FLAG_ANSWER_ERROR){
            if(item.answers.get(0).equals(item.error)){
                tvAnswer1.setBackgroundResource(R.mipmap.ic_answer_error);
                tvAnswer2.setBackgroundResource(R.mipmap.ic_answer_nor);
            }else{
                tvAnswer1.setBackgroundResource(R.mipmap.ic_answer_nor);
                tvAnswer2.setBackgroundResource(R.mipmap.ic_answer_error);
            }
            tvAnswer1.setEnabled(false);
            tvAnswer2.setEnabled(false);
        }

        // Both buttons are disabled before the check, so a second tap can't answer twice.
        tvAnswer1.setOnClickListener(v ->{
            tvAnswer1.setEnabled(false);
            tvAnswer2.setEnabled(false);
            checkAnswerResult(holder.getAdapterPosition(),item,tvAnswer1.getText().toString(),tvAnswer1);
        });

        tvAnswer2.setOnClickListener(v ->{
            tvAnswer1.setEnabled(false);
            tvAnswer2.setEnabled(false);
            checkAnswerResult(holder.getAdapterPosition(),item,tvAnswer2.getText().toString(),tvAnswer2);
        });


    }


    private void checkAnswerResult(int pos, QuestionBean item, String answerText, TextView tvAnswer){
        // With no callback, or with text matching neither string, nothing is recorded. The item
        // stays in state 0, and the buttons remain disabled until a rebind re-enables them.
        if(callback!=null && item.correct.equals(answerText)){
            callback.answerTrue(pos);
            item.isAnswer=FLAG_ANSWER_TRUE;
            tvAnswer.setBackgroundResource(R.mipmap.ic_answer_true);
        }else if(callback!=null && item.error.equals(answerText)){
            callback.answerError(pos);
            item.isAnswer=FLAG_ANSWER_ERROR;
            tvAnswer.setBackgroundResource(R.mipmap.ic_answer_error);
        }
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        Log.i("xxx","onViewRecycled position = "+holder.getAdapterPosition());
        // The player is released on each recycle. convert binds a new option when the view is
        // reused.
        FullListVideoPlayer videoPlayer = holder.getView(R.id.video_player);
        if(videoPlayer!=null){
            videoPlayer.release();
        }

    }

    public interface AnswerResultCallback{
        void answerTrue(int position);
        void answerError(int position);
    }

    public void setAnswerResultCallback(AnswerResultCallback callback){
        this.callback=callback;
    }
}

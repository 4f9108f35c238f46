/*
 * Wraps one SimpleExoPlayer built from the application context. Question audio loops, while raw
 * resources play once. Both go through playUrl, which replaces the current item and starts
 * playback. After releasePlayer the field is null: pause and resume check for this, but the play
 * methods must not be called.
 */
package com.dranovan.android.qushua.utils.audio;

import android.net.Uri;
import android.support.annotation.RawRes;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.dranovan.android.qushua.QSSApplication;

public class ExoPlayerManager {
    private SimpleExoPlayer exoPlayer;

    public ExoPlayerManager(){
        exoPlayer =
                new SimpleExoPlayer.Builder(QSSApplication.getContext())
                        .build();
    }

    public void playQuestionAudio(String url){
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        playUrl(url);
    }

    public void playRawFile(@RawRes int rawId){
        // ExoPlayer's rawresource scheme followed by the resource id lets a raw resource be loaded
        // like a URI.
        String url = "rawresource:///" + rawId;
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
        playUrl(url);
    }

    public void playUrl(String url){
        exoPlayer.clearMediaItems();

        Uri uri = Uri.parse(url);
        MediaItem mediaItem = new MediaItem.Builder().setUri(uri).build();
        exoPlayer.setMediaItem(mediaItem);
        exoPlayer.prepare();
        // Playback starts as soon as prepare has buffered enough data.
        exoPlayer.setPlayWhenReady(true);

    }

    public void pause(){
        if (exoPlayer != null){
            exoPlayer.setPlayWhenReady(false);
        }
    }

    public void resume(){
        if (exoPlayer != null){
            exoPlayer.setPlayWhenReady(true);
        }
    }

    public SimpleExoPlayer getExoPlayer(){
        return exoPlayer;
    }


    public void releasePlayer(){
        if (exoPlayer != null){
            exoPlayer.release();
            exoPlayer = null;
        }
    }
}

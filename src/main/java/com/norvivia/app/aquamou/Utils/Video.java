/*
 * Sets up a video view for a URL by building its video info with an empty title, aspect ratio 0
 * and a set of player options. These options are given as name and value pairs under a numeric
 * category and cover a timeout, buffering, request headers and reconnection. Every option is added
 * before the finished info is handed to the view in the last step.
 */
package com.norvivia.app.aquamou.Utils;

import android.net.Uri;

import tcking.github.com.giraffeplayer2.Option;
import tcking.github.com.giraffeplayer2.VideoInfo;
import tcking.github.com.giraffeplayer2.VideoView;

public class Video {

    public static void setUpVideoView(VideoView videoView, String url){

        VideoInfo videoInfo = new VideoInfo(Uri.parse(url))
                .setTitle("")
                .setAspectRatio(0);

        videoInfo.addOption(Option.create(1, "timeout", 30000000L));

        videoInfo.addOption(Option.create(4, "infbuf", 1L));
        videoInfo.addOption(Option.create(1, "multiple_requests", 1L));
        // The header lines are separated and ended by CRLF pairs.
        videoInfo.addOption(Option.create(1, "headers", "Connection: keep-alive\r\nuser-agent: okhttp\r\n"));

        videoInfo.addOption(Option.create(1, "reconnect", 1L));

        videoInfo.addOption(Option.create(1, "reconnect_at_eof", 1L));
        videoInfo.addOption(Option.create(1, "reconnect_streamed", 1L));
        videoInfo.addOption(Option.create(1, "reconnect_delay_max", 1L));
        videoView.videoInfo(videoInfo);
    }
}

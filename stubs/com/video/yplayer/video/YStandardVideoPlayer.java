package com.video.yplayer.video;

public class YStandardVideoPlayer {
}

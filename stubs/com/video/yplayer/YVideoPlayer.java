package com.video.yplayer;

public class YVideoPlayer {
}

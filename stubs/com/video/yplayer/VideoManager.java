package com.video.yplayer;

public class VideoManager {
}

package com.alrabex.mediaprocess;

public class VideoFilter {
}

package com.alrabex.api.process;

public class VideoProcessor {
}

package com.alrabex.api.process;

public class MediaInfo {
}

package com.alrabex.mediarecord;

public class VideoRecordException {
}

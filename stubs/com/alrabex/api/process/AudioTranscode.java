package com.alrabex.api.process;

/** Stand-in for the media SDK's audio transcode job; its only caller (AudioTranscode2) builds one. */
public class AudioTranscode {
}

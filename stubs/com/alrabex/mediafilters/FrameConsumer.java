package com.alrabex.mediafilters;

public interface FrameConsumer {
}

/*
 * Declares one factory method that returns an EncoderProcessor.
 */
package com.ixvera.flowimage.videocompose.export;

import com.ixvera.flowimage.widget.EncoderProcessor;

/**
 * 编码处理器工厂
 */
public interface EncoderProcessorFactory {

    EncoderProcessor newEncoderProcessor();
}

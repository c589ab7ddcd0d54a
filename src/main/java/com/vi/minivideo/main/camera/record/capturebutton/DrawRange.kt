package com.vi.minivideo.main.camera.record.capturebutton

/**
 * 快门动画绘制起始帧范围
 */
class DrawRange(val location: Int, val length: Int)

/*
 * Declares an empty class with no members or behavior.
 */
package com.vi.minivideo.main.camera.statistic

class HiidoStatistics

/*
 * Declares two file-private millisecond limits, one minute and one second.
 */
package com.bi.musicstore.music.ui

private const val MAX_INTERVAL = 60 * 1000L

private const val MIN_INTERVAL = 1000L

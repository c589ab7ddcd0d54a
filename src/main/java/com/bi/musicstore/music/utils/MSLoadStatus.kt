/*
 * Carries one load state, chosen from the integer constants below, together with an optional
 * message, progress, payload and error. The companion factories fill only the fields that matter
 * for each state and leave the rest at their defaults, which are null or 0f progress. All
 * properties are mutable, so an instance can be changed after it is created.
 */
package com.bi.musicstore.music.utils

import androidx.annotation.IntDef

/**
 * Load state with an optional message, progress, data and error.
 */
class MSLoadStatus<T>(
      var status: Int,
      var message: String? = null,
      var progress: Float = 0f,
      var data: T? = null,
      var error: Throwable? = null
) {
      @IntDef(SUCCESS, LOADING, ERROR, START, CANCEL)
      @Retention(AnnotationRetention.SOURCE)
      annotation class Status

      companion object {
            const val SUCCESS = 0
            const val LOADING = 1
            const val ERROR = 2
            const val START = 3
            const val CANCEL = 4

            /**
             * Each factory passes only its own fields by name, so success(data) yields status 0
             * with a null message and 0f progress.
             */
            fun <T> success(): MSLoadStatus<T> {
                  return MSLoadStatus(SUCCESS)
            }

            fun <T> success(message: String?): MSLoadStatus<T> {
                  return MSLoadStatus(SUCCESS, message)
            }

            fun <T> success(message: String?, data: T?): MSLoadStatus<T> {
                  return MSLoadStatus(SUCCESS, message, data = data)
            }

            fun <T> success(data: T?): MSLoadStatus<T> {
                  return MSLoadStatus(SUCCESS, data = data)
            }

            fun <T> loading(): MSLoadStatus<T> {
                  return MSLoadStatus(LOADING)
            }

            fun <T> error(): MSLoadStatus<T> {
                  return MSLoadStatus(ERROR)
            }

            fun <T> error(message: String?): MSLoadStatus<T> {
                  return MSLoadStatus(ERROR, message)
            }

            /**
             * This and error(error, data) keep a payload alongside the failure status.
             */
            fun <T> error(message: String?, data: T): MSLoadStatus<T> {
                  return MSLoadStatus(ERROR, message, data = data)
            }

            fun <T> error(message: String?, error: Throwable?): MSLoadStatus<T> {
                  return MSLoadStatus(ERROR, message, error = error)
            }

            fun <T> error(error: Throwable?): MSLoadStatus<T> {
                  return MSLoadStatus(ERROR, error = error)
            }

            fun <T> error(error: Throwable?, data: T): MSLoadStatus<T> {
                  return MSLoadStatus(ERROR, error = error, data = data)
            }

            /**
             * Progress is stored as given; no range is enforced.
             */
            fun <T> loading(progress: Float): MSLoadStatus<T> {
                  return MSLoadStatus(LOADING, progress = progress)
            }

            fun <T> cancel(): MSLoadStatus<T> {
                  return MSLoadStatus(CANCEL)
            }

            fun <T> start(): MSLoadStatus<T> {
                  return MSLoadStatus(START)
            }
      }
}

/*
 * Lets an implementation intercept a video save, receiving an optional continuation callback and
 * returning a Boolean.
 */
package com.ixvera.flowimage.api

interface IAdInterceptor {
    fun saveVideoIntercept(continueCallback: ContinueCallback?) :Boolean
}

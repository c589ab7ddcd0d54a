/*
 * Registers lifecycle handling on an Application and returns activities as a mutable ArrayList.
 */
package com.vi.baseapi.app

import android.app.Activity
import android.app.Application

import androidx.annotation.Keep

@Keep
interface IActivityLifecycleService {

    fun registerActivityLifecycle(application: Application)

    fun getActivities(): ArrayList<Activity>
}

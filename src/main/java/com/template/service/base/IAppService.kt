/*
 * Contract for basic app identity: app name, package name, country and one boolean check, kept by
 * @Keep through shrinking.
 */
package com.template.service.base

import androidx.annotation.Keep

@Keep
interface IAppService {

    fun appName(): String
    fun pkgName(): String
    fun getCountry(): String
    fun isBiugolite(): Boolean
}

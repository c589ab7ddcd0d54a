/*
 * Declares the model-resource service. Callers init it with a config, register listeners and start
 * loads by type name, then ask for a type's bean or loaded file list. A map form covers several
 * types at once, and onDestroy ends its use.
 */
package com.bralevex.vfly

import androidx.annotation.UiThread

import com.bralevex.vfly.bean.VenusModelBean
import com.bralevex.vfly.config.IVenusConfig

import java.util.HashMap

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
interface VenusResourceService {

    @UiThread
    fun init(config: IVenusConfig)

    @UiThread
    fun register(listener: VenusResourceListener?)

    @UiThread
    fun unRegister(listener: VenusResourceListener?)

    @UiThread
    fun getVenusModelBean(venusType: String): VenusModelBean?

    @UiThread
    fun getVenusModelHadLoad(venusType: String): Array<String>?

    @UiThread
    fun getVenusModelHadLoadList(vararg venusTypeAry: String): HashMap<String, Array<String>?>

    fun isHadLoadListSuccess(vararg venusTypeAry: String): Boolean

    @UiThread
    fun startLoad(vararg venusTypeAry: String)

    @UiThread
    fun onDestroy()
}

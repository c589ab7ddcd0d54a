/*
 * Gson type token describing a nullable list of nullable config beans.
 */
package app.abtest

import com.vi.minivideo.abtestconfig.AbTestConfigResult
import com.google.gson.reflect.TypeToken

class AbTestConfigListType internal constructor() :
    TypeToken<List<AbTestConfigResult.ConfigBean?>?>()

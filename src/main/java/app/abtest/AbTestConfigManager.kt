/*
 * Reads A/B test category IDs from one in-memory map keyed by fixed names: filter, effect,
 * expression, paster and tag. Each getter looks up its key and returns the bean's categoryId,
 * falling back to 0 when the chain yields null, as for a key with no stored bean.
 */
package app.abtest

import com.google.gson.Gson
import com.vi.minivideo.abtestconfig.AbTestConfigResult

object AbTestConfigManager {

    private const val configTag = "AbTestConfig"
    private const val filterKey = "filter"
    private const val effectKey = "effect"
    private const val expressionKey = "expression"
    private const val pasterKey = "paster"
    private const val tagKey = "tag"

    /**
     * Shared by every getter; as a plain HashMap it has no synchronization of its own.
     */
    private val configMap: HashMap<String, AbTestConfigResult.ConfigBean> =
        hashMapOf()

    private val gson: Gson = Gson()

    fun getEffectCategoryId(): Int {
        val configBean: AbTestConfigResult.ConfigBean? = configMap[effectKey]
        return configBean?.categoryId ?: 0
    }

    fun getExpressionCategoryId(): Int {
        val configBean: AbTestConfigResult.ConfigBean? = configMap[expressionKey]
        return configBean?.categoryId ?: 0
    }

    fun getFilterCategoryId(): Int {
        val configBean: AbTestConfigResult.ConfigBean? = configMap[filterKey]
        return configBean?.categoryId ?: 0
    }

    fun getPasterCategoryId(): Int {
        val configBean: AbTestConfigResult.ConfigBean? = configMap[pasterKey]
        return configBean?.categoryId ?: 0
    }

    fun getTagCategoryId(): Int {
        val configBean: AbTestConfigResult.ConfigBean? = configMap[tagKey]
        return configBean?.categoryId ?: 0
    }
}

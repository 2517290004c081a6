/*
 * Acts as the data registry named HookCloud, answering getString lookups from a private JsonObject
 * that only setBaseUrl fills. setBaseUrl reads the cloud BaseUrl object, adds one URL entry and
 * stores the object under "BaseUrl".
 */
package com.yh.sdk.core.core

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.yh.sdk.component.TypeKeyParser
import com.yh.sdk.component.api.DataManager
import com.yh.sdk.component.api.DataSource
import com.yh.sdk.component.api.IDataRegistry
import com.yh.sdk.component.api.Key
import com.yh.sdk.component.api.TypeKey
import com.yh.sdk.component.api.annon.ServiceAnno
import com.yh.sdk.component.api.annon.SingletonInstance

import java.io.InputStream

@ServiceAnno(IDataRegistry::class, name = [HookCloudDataRegistry.DATASOURCE_HOOK_CLOUD])
@SingletonInstance
class HookCloudDataRegistry : IDataRegistry {
    companion object {
        const val DATASOURCE_HOOK_CLOUD = "HookCloud"
    }

    fun setBaseUrl(urlKey: String, urlValue: JsonElement?) {
        val baseUrl = DataManager.getString(Key.of("BaseUrl", JsonObject::class.java), DataSource.CLOUD)
        // When the cloud has no BaseUrl object nothing is added, and Gson then stores JSON null
        // under "BaseUrl".
        baseUrl?.add(urlKey, urlValue)
        setDataMap("BaseUrl", baseUrl)
    }

    /**
     * Created lazily on first write; until then every lookup passes null to the parser.
     */
    private var data: JsonObject? = null
    private fun setDataMap(key: String, value: JsonElement?) {
        if (data == null) {
            data = JsonObject()
        }
        data?.add(key, value)
    }

    /**
     * Looks up by the key's string form; a missing entry yields whatever TypeKeyParser returns for
     * null.
     */
    override fun <T : Any> getString(key: TypeKey<T>): T? = TypeKeyParser().parseData(key, data?.get(key.key.toString()))

    override fun getAsset(type: TypeKey<*>): InputStream? {
        return null
    }
}

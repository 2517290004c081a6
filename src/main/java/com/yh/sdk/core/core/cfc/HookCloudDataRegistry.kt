/*
 * Serves as the "HookCloud" IDataRegistry singleton, answering typed lookups from an in-memory
 * JsonObject that is created on first write. setBaseUrl reads a JsonObject from the CLOUD source
 * through DataManager, adds one entry to it, and stores it under a key from Resources. getString
 * then finds entries by the key's string form and converts them with TypeKeyParser. No assets are
 * ever served.
 */
package com.yh.sdk.core.core.cfc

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
import com.yh.sdk.core.Resources

import java.io.InputStream

@ServiceAnno(
    value = [IDataRegistry::class],
    name = ["HookCloud"]
)
@SingletonInstance
class HookCloudDataRegistry : IDataRegistry {

    companion object {
        @JvmField
        val DATASOURCE_HOOK_CLOUD = Resources.get(byteArrayOf(), byteArrayOf())
    }

    private var data: JsonObject? = null

    /**
     * Until the first write, data stays null, so getString passes null to the parser.
     */
    private fun setDataMap(key: String, element: JsonElement?) {
        if (data == null) {
            data = JsonObject()
        }
        data?.add(key, element)
    }

    override fun <T> getString(key: TypeKey<T>): T? {
        return TypeKeyParser().parseData(key, data?.get(key.key.toString()))
    }


    fun setBaseUrl(key: String, element: JsonElement?) {
        val dataKey = Resources.get(byteArrayOf(), byteArrayOf())
        val map = DataManager.getString(Key.of(dataKey, JsonObject::class.java), DataSource.CLOUD)
        // If the cloud lookup gives null, nothing is added, and Gson stores a JSON null under
        // dataKey.
        map?.add(key, element)
        setDataMap(dataKey, map)
    }

    override fun getAsset(key: TypeKey<*>): InputStream? = null
}

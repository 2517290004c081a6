/*
 * Serves cloud configuration values through IDataRegistry as the singleton "Cloud" service. init
 * loads the config for RUNTIME_TERMINAL, lifts the section for the current package id into the
 * root, and starts a remote update. getString reads from that JsonObject through TypeKeyParser,
 * deferring first to an optional hook registry. The data and lock fields are shared between reads
 * and the update callback. Once a non-whitelisted key has been read, the update no longer replaces
 * data and only merges the whitelisted keys, so values already handed out stay consistent. init
 * should run before getString; otherwise reads parse a null element and still set the lock.
 */
package com.yh.sdk.core.core.cfc

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.yh.sdk.common.callback.DefaultInnerCallback
import com.yh.sdk.common.util.DeviceUtils
import com.yh.sdk.common.util.GsonUtils
import com.yh.sdk.component.TypeKeyParser
import com.yh.sdk.component.api.IDataRegistry
import com.yh.sdk.component.api.Key
import com.yh.sdk.component.api.ServiceManager
import com.yh.sdk.component.api.TypeKey
import com.yh.sdk.component.api.annon.ServiceAnno
import com.yh.sdk.component.api.annon.SingletonInstance
import com.yh.sdk.core.Resources
import java.io.InputStream

@ServiceAnno(
    name = ["Cloud"],
    value = [IDataRegistry::class]
)
@SingletonInstance
class CloudConfigRegistry : IDataRegistry {

    companion object {

        /**
         * The terminal value passed to ConfigCenterApi both when reading stored data and when
         * requesting the update.
         */
        @JvmField
        val RUNTIME_TERMINAL = Resources.get(byteArrayOf(),

            byteArrayOf())
    }

    /**
     * Current config root: replaced whole by init and by the first successful update before
     * locking, and changed in place by whitelist merges after that.
     */
    @Volatile
    private var data: JsonObject? = null

    /**
     * Turns true on the first non-whitelisted read or the first successful update, and nothing
     * here resets it.
     */
    @Volatile
    private var lock = false

    /**
     * Monitor shared by getString and the update callback, so a locking read cannot fall between
     * the callback's replace and lock steps.
     */
    private var lockSync = Any()

    // Keys that keep receiving remote updates after the config has been locked
    private var whiteKey = object : ArrayList<TypeKey<*>>() {
        // Membership uses equalsIgnoreType instead of equals, so the type a caller asks for does
        // not affect whether its key counts as whitelisted.
        override fun contains(element: TypeKey<*>): Boolean {
            for (i in 0 until size) {
                if (element.equalsIgnoreType(get(i))) {
                    return true
                }
            }
            return false
        }

        override val size: Int
            get() = super.size

        override fun indexOf(element: TypeKey<*>): Int {
            return super.indexOf(element)
        }

        override fun lastIndexOf(element: TypeKey<*>): Int {
            return super.lastIndexOf(element)
        }

        override fun removeAt(index: Int): TypeKey<*> {
            return super.removeAt(index)
        }

        override fun remove(element: TypeKey<*>): Boolean {
            return super.remove(element)
        }
    }.apply {
        // Each whitelist entry is a key path built with Key.of and get and typed to JsonElement;
        // the merge in init follows its next chain.
        add(Key.of(Resources.get(byteArrayOf(),
            byteArrayOf()))
            .get(Resources.get(
                byteArrayOf(),
                byteArrayOf()))
            .to(JsonElement::class.java))
        add(Key.of(Resources.get(
            byteArrayOf(),
            byteArrayOf()))
            .get(Resources.get(byteArrayOf(),
            byteArrayOf()
        ))
            .to(JsonElement::class.java))
        add(
            Key.of(Resources.get(byteArrayOf(),
                byteArrayOf()
            ))
                .get(Resources.get(byteArrayOf(),
                    byteArrayOf()))
                .to(JsonElement::class.java)
        )
        add(Key.of(Resources.get(byteArrayOf(),
            byteArrayOf()))
            .to(JsonElement::class.java))
    }

    /**
     * Optional registry looked up by name through ServiceManager; a non-null value from it takes
     * priority over the cloud data.
     */
    private val hookCloudDataRegistry: IDataRegistry? = ServiceManager.get(
        IDataRegistry::class.java,
        Resources.get(
            byteArrayOf(),
            byteArrayOf(),
        )
    )

    // Overlays the section for the current package id onto a copy of the root object
    private fun spreadFollowPackageData(jsonObject: JsonObject?): JsonObject? {
        // Example: with root {a:1, F:{P:{a:2,b:3}}}, where F is the section key read here and P
        // the package id, the result is {a:2, b:3}; the F entry is dropped and package values
        // override root ones.
        val followPackage = Resources.get(
            byteArrayOf(),
            byteArrayOf()
        )
        var copy = jsonObject
        val element: JsonElement? = jsonObject?.get(followPackage)
        // If the section or the package entry is missing or not an object, the input is returned
        // as it is, section included.
        if ((element != null) && element.isJsonObject) {
            val element2: JsonElement? =
                element.asJsonObject.get(DeviceUtils.getPackageId())
            if ((element2 != null) && element2.isJsonObject) {
                // deepCopy leaves the passed object untouched, and add below overwrites root
                // members that have the same name.
                copy = jsonObject?.deepCopy()
                copy?.remove(followPackage)
                element2.asJsonObject.entrySet().forEach {
                    copy?.add(it.key, it.value)
                }
            }
        }
        return copy
    }

    private fun <T> consume(key: TypeKey<T>): T? {
        val parser = TypeKeyParser()
        // Only the top-level member named by key.key is looked up here; TypeKeyParser handles the
        // rest of the key.
        return parser.parseData(key, (data?.get(key.key.toString())))
    }

    override fun <T> getString(key: TypeKey<T>): T? {
        // A non-null hook result returns at once and skips both the whitelist and the lock, so
        // hooked reads never freeze the data.
        hookCloudDataRegistry?.getString(key)?.also {
            return it
        }
        // Whitelisted reads do not set the lock, because the update may still change these keys.
        if (whiteKey.contains(key)) {
            return consume(key)
        }
        // Once locked, reads skip the monitor.
        if (lock) {
            return consume(key)
        }
        // The first read of a non-whitelisted key freezes the current data
        synchronized(lockSync) {
            // Holding lockSync here means the value returned comes from the data that stays in
            // place, not one the callback is about to replace.
            lock = true
            return consume(key)
        }
    }

    fun init() {
        val terminal = RUNTIME_TERMINAL
        // Data from ConfigCenterApi.getData is set before the update request starts, so reads have
        // something to work with in the meantime.
        data = spreadFollowPackageData(
            GsonUtils.getObject(
                ConfigCenterApi.getData(terminal), JsonObject::class.java))
        ConfigCenterApi.initLog()
        ConfigCenterApi.updateConfigData(
            terminal, null,
            object : DefaultInnerCallback<ConfigBean>() {
                override fun onSuccess(bean: ConfigBean) {
                    synchronized(lockSync) {
                        // After success the data is read again through ConfigCenterApi.getData
                        // rather than from bean, and spread the same way as in init.
                        val spreadPathPackageData = spreadFollowPackageData(
                            GsonUtils.getObject(
                                ConfigCenterApi.getData(terminal),
                                JsonObject::class.java)
                        )
                        // A success before any locking read replaces data whole and then locks it,
                        // so any further success only merges whitelisted keys.
                        if (!lock) {
                            data = spreadPathPackageData
                            lock = true
                        } else {
                            // Data is already in use: only merge the whitelisted keys
                            try {
                                // The whole merge runs in one try, so an exception skips the
                                // remaining whitelist keys, while keys merged before it stay in
                                // data.
                                run {
                                    whiteKey.forEach {
                                        val lastTypeKey = it.next
                                        // A key with no next is copied over whole; if the remote
                                        // tree lacks it, add stores a JSON null.
                                        if (lastTypeKey == null) {
                                            data?.apply {
                                                add(it.key.toString(),
                                                    spreadPathPackageData?.get(it.key.toString()))
                                            }
                                        } else if ((lastTypeKey.type == Key.JSONOBJECT::class.java)
                                            or (lastTypeKey.type == Key.JSONARRAY::class.java)) {
                                            // left follows the local tree and right the remote
                                            // tree, both moving down one level for each step of
                                            // the key.
                                            var left: JsonElement? = data?.get(it.key.toString())
                                            var right = spreadPathPackageData?.get(it.key.toString())
                                            lastTypeKey.forEach { kkk ->
                                                when (kkk.type) {
                                                    Key.JSONOBJECT::class.java -> {
                                                        val tt =
                                                            right?.asJsonObject?.get(kkk.key.toString())
                                                        var newLeft: JsonElement? =
                                                            left?.asJsonObject?.get(kkk.key.toString())
                                                        // At an inner level a missing local container is
                                                        // created with the type of the next step, so the
                                                        // path exists before the walk moves down.
                                                        if (kkk.next != null) {
                                                            if (newLeft == null) {
                                                                newLeft =
                                                                    when (kkk.next?.type) {
                                                                        Key.JSONOBJECT::class.java -> JsonObject()
                                                                        Key.JSONARRAY::class.java -> JsonArray()
                                                                        else -> null
                                                                    }
                                                                left?.asJsonObject?.add(
                                                                    kkk.key.toString(), newLeft)
                                                            }
                                                            left = newLeft
                                                            right = tt
                                                        } else {
                                                            // At the last level only this member is replaced:
                                                            // local {b:1,c:2} with remote {b:5} becomes
                                                            // {b:5,c:2}.
                                                            left?.asJsonObject?.add(
                                                                kkk.key.toString(), tt)
                                                        }
                                                    }
                                                    Key.JSONARRAY::class.java -> {
                                                        // Array steps index both trees with kkk.key cast to
                                                        // Int; a non-Int key or an index past either array's
                                                        // end throws, and the catch below ends the merge.
                                                        val tt = right?.asJsonArray?.get(kkk.key as Int)
                                                        var newLeft: JsonElement? =
                                                            left?.asJsonArray?.get(kkk.key as Int)
                                                        if (kkk.next != null) {
                                                            if (newLeft == null) {
                                                                newLeft =
                                                                    when (kkk.next?.type) {
                                                                        Key.JSONOBJECT::class.java -> JsonObject()
                                                                        Key.JSONARRAY::class.java -> JsonArray()
                                                                        else -> null
                                                                    }
                                                                left?.asJsonObject?.add(
                                                                    kkk.key.toString(), newLeft)
                                                            }
                                                            left = newLeft
                                                            right = tt
                                                        } else {
                                                            // At the last array level the remote element is
                                                            // appended, not written at kkk.key.
                                                            left?.asJsonArray?.add(tt)
                                                        }
                                                    }
                                                    else -> {

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (e: Throwable) {
                                // merge failures are ignored
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * This registry serves no assets and always returns null.
     */
    override fun getAsset(key: TypeKey<*>): InputStream? {
        return null
    }
}

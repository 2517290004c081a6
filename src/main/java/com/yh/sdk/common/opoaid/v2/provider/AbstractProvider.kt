package com.yh.sdk.common.opoaid.v2.provider

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.IBinder
import android.os.Parcel
import com.yh.sdk.common.Resources
import com.yh.sdk.common.opoaid.v2.functions.Consumer
import com.yh.sdk.common.opoaid.v2.model.IdentifierResult
import com.yh.sdk.common.opoaid.v2.model.ProviderConfig
import java.util.concurrent.Executors


val AIDL_INTERFACE_IS_NULL = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val CONTENT_PROVIDER_CLIENT_IS_NULL = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val BUNDLE_IS_NULL = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val EXCEPTION_THROWN = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val ID_INFO_IS_NULL = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val ID_IS_NULL_OR_BLANK = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val ID_IS_INVALID = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val LIMIT_AD_TRACKING_IS_ENABLED = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val NO_AVAILABLE_COLUMN_INDEX = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val NO_IMPLEMENTATION_FOUND = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val QUERY_CURSOR_IS_NULL = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val SIGNATURE_IS_NULL = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val SIGNATURE_HASH_IS_NULL = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val SYSTEM_PROPS_METHOD_NOT_FOUND = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val PRIVACY_IS_NOT_ACCEPTED = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

/**
 * One vendor's way to read the device's advertising ids. [run] reads them and answers [consumer];
 * the helpers below bind vendor services, talk to their binders and check what came back.
 */
abstract class AbstractProvider(@JvmField protected val config: ProviderConfig) : Runnable {

    internal lateinit var consumer: Consumer

    abstract fun isSupported(): Boolean

    abstract fun getSupplierName(): String

    /** The binder interface token of the vendor service, for providers that talk to one. */
    open fun getInterfaceName(): String = ""

    protected fun isPackageInfoExisted(packageName: String): Boolean = try {
        config.context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    protected fun isContentProviderExisted(authority: String): Boolean =
        config.context.packageManager.resolveContentProvider(authority, 0) != null

    /** Binds the service, reads the ids on a worker thread, answers the consumer and unbinds. */
    protected fun bindService(intent: Intent, callback: BinderCallback) {
        bindService(intent) { binder: IBinder -> verifyResult(callback.call(binder)) }
    }

    /** Binds the service and hands its binder to [onBound] on a worker thread; unbinds after it. */
    protected fun bindService(intent: Intent, onBound: (IBinder) -> Unit) {
        val context = config.context
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                WORKER.execute {
                    try {
                        if (service == null) verifyResult(BinderResult.Failed(AIDL_INTERFACE_IS_NULL)) else onBound(service)
                    } catch (t: Throwable) {
                        verifyResult(BinderResult.Failed(EXCEPTION_THROWN, t))
                    } finally {
                        runCatching { context.unbindService(this) }
                    }
                }
            }

            override fun onServiceDisconnected(name: ComponentName?) {}
        }
        val bound = try {
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        } catch (t: Throwable) {
            consumer.onError(EXCEPTION_THROWN, t)
            return
        }
        if (!bound) consumer.onError(NO_IMPLEMENTATION_FOUND)
    }

    private fun <T> transact(binder: IBinder, code: Int, writer: ((Parcel) -> Unit)?, reader: (Parcel) -> T): T {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken(getInterfaceName())
            writer?.invoke(data)
            binder.transact(code, data, reply, 0)
            reply.readException()
            return reader(reply)
        } finally {
            reply.recycle()
            data.recycle()
        }
    }

    /** The boolean that call [functionCode] answers, or [expectedValue] when the call fails. */
    protected fun readBoolean(
        binder: IBinder,
        functionCode: Int,
        expectedValue: Boolean,
        invalidError: String? = null,
        writer: ((Parcel) -> Unit)? = null
    ): Boolean = try {
        transact(binder, functionCode, writer) { it.readInt() != 0 }
    } catch (t: Throwable) {
        expectedValue
    }

    @JvmName("binderReadBoolean")
    protected fun IBinder.readBoolean(functionCode: Int, expectedValue: Boolean, invalidError: String?): Boolean =
        readBoolean(this, functionCode, expectedValue, invalidError)

    /** The id that call [code] answers as a string. */
    protected fun getId(binder: IBinder, code: Int): BinderResult = try {
        checkId(transact(binder, code, null) { it.readString() })
    } catch (t: Throwable) {
        BinderResult.Failed(EXCEPTION_THROWN, t)
    }

    @JvmName("binderGetId")
    protected fun IBinder.getId(code: Int): BinderResult = getId(this, code)

    /**
     * For services that hand out an id session: [consumeFunctionCode] answers the OAID, the
     * [consumeFieldRemoteName] call the AAID when that is wanted, and [closeFunctionCode] ends it.
     */
    protected fun queryId(
        binder: IBinder,
        consumeFunctionCode: Int,
        consumeFieldRemoteName: Int,
        closeFunctionCode: Int
    ): BinderResult {
        return try {
            when (val oaid = getId(binder, consumeFunctionCode)) {
                is BinderResult.Failed -> oaid
                is BinderResult.Success -> {
                    val aaid = invokeById(0) { getId(binder, consumeFieldRemoteName) }
                    BinderResult.Success(oaid.id, aaid)
                }
            }
        } finally {
            runCatching { transact(binder, closeFunctionCode, null) { } }
        }
    }

    @JvmName("binderQueryId")
    protected fun IBinder.queryId(consumeFunctionCode: Int, consumeFieldRemoteName: Int, closeFunctionCode: Int) =
        queryId(this, consumeFunctionCode, consumeFieldRemoteName, closeFunctionCode)

    /** A usable id: not blank, not all zeros and dashes. */
    protected fun checkId(id: String?): BinderResult = when {
        id.isNullOrBlank() -> BinderResult.Failed(ID_IS_NULL_OR_BLANK)
        id.all { it == '0' || it == '-' } -> BinderResult.Failed(ID_IS_INVALID)
        else -> BinderResult.Success(id)
    }

    protected fun checkId(id: String?, consumer: Consumer) = answer(checkId(id), consumer)

    /** Reads the extra id at [index] (0 AAID, 1 VAID) when the config asks for it, else null. */
    protected fun invokeById(index: Int, block: () -> BinderResult): String? {
        val wanted = if (index == 0) config.idConfig.isAaidEnabled else config.idConfig.isVaidEnabled
        if (!wanted) return null
        return (runCatching(block).getOrNull() as? BinderResult.Success)?.id
    }

    /** Answers the consumer with what was read. */
    protected fun verifyResult(result: BinderResult) = answer(result, consumer)

    private fun answer(result: BinderResult, consumer: Consumer) {
        when (result) {
            is BinderResult.Failed -> consumer.onError(result.msg, result.throwable)
            is BinderResult.Success -> consumer.onSuccess(
                IdentifierResult(result.id, result.aaid, result.vaid, getSupplierName())
            )
        }
    }

    private companion object {
        val WORKER = Executors.newCachedThreadPool()
    }
}

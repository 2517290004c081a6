/*
 * Downloads, verifies and installs one version of an offline web package, keeping at most one
 * upgrade job per package id in a map shared by all instances. await() compares the requested
 * version with any running job, cancels an older one, then records and starts a new job without
 * waiting for it to finish. The job first tries to promote a leftover 'new' directory whose
 * manifest already has the target version. Otherwise it gets each bundle by reusing a finished
 * zip, resuming a partial temp file or downloading it fresh, then checks its MD5 and unzips it
 * into a staging directory. It then writes a manifest there and moves staging to 'new' and 'new'
 * to 'current'. Failed steps throw CodeException with a numeric code, and the job reports the
 * outcome to analytics and clears its map entry.
 */
package com.yh.sdk.web.offline.tasks

import com.yh.sdk.common.exception.CodeException
import com.yh.sdk.common.net.RxHttp
import com.yh.sdk.common.net.toDownloadFlow
import com.yh.sdk.common.net.wrapper.entity.DownStreamLimit
import com.yh.sdk.common.util.CipherUtils
import com.yh.sdk.common.util.GsonUtils
import com.yh.sdk.web.offline.OfflineInfo
import com.yh.sdk.web.offline.WebOfflineManager
import com.yh.sdk.web.offline.bean.OfflinePackageInfo
import com.yh.sdk.web.offline.bean.OfflineType
import com.yh.sdk.web.offline.utils.OfflineFileUtils.getLocalPackageManifestFile
import com.yh.sdk.web.offline.utils.OfflineFileUtils.getLocalPackageManifestInfo
import com.yh.sdk.web.offline.utils.OfflineFileUtils.getOrMkdirs
import com.yh.sdk.web.offline.utils.OfflineFileUtils.getOrNull
import com.yh.sdk.web.offline.utils.OfflineFileUtils.offlinePackageCurDir
import com.yh.sdk.web.offline.utils.OfflineFileUtils.offlinePackageDownloadDir
import com.yh.sdk.web.offline.utils.OfflineFileUtils.offlinePackageNewDir
import com.yh.sdk.web.offline.utils.OfflineFileUtils.offlinePackageUnzipDir
import com.yh.sdk.web.offline.utils.OfflineFileUtils.renameToDel
import com.yh.sdk.web.offline.utils.OfflineFileUtils.unzip
import com.yh.sdk.web.util.WebViewAnalyticsUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * One instance carries the target version for one package, and its steps share startTime and
 * directories derived from packageId inside the single job that await() creates.
 */
internal class UpgradeFlow(private val type: OfflineType, private val packageId: String,
	private val packageInfo: OfflinePackageInfo
) : AwaitTask<Unit> {

	// 获取缓存的下载任务 不存在的话 创建下载任务
	override suspend fun await() {
		// The map is shared, so this lookup also sees a job started by an earlier UpgradeFlow for
		// the same package.
		val flowInfo = upgradeFlowRunningMaps[packageId]
		val curPackageInfo: OfflinePackageInfo?
		val runningJob: Job?
		if (flowInfo == null) {
			curPackageInfo = null
			runningJob = null
		} else {
			val version = flowInfo.packageInfo.version
			// 当前队列中的任务的版本 >= 新任务的版本就不继续了
			if (version >= packageInfo.version) {
				// Example: with version 3 running, a request for 3 or 2 returns here without
				// starting anything, while a request for 4 goes on to replace it.
				return
			}
			curPackageInfo = flowInfo.packageInfo
			runningJob = flowInfo.job
		}

		// cancelAndJoin waits until the older job has fully stopped, so its cleanup is done before
		// this flow touches the same directories and map entry.
		runningJob?.cancelAndJoin()
		// 队列中缓存的离线包下载移除
		curPackageInfo?.let {
			upgradeFlowRunningMaps.remove(packageId)
		}
		// LAZY start lets the entry be stored before the job can run. An eager job that finished
		// quickly could remove its entry before the put below, leaving a finished job recorded.
		val job = CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.LAZY) {
			// runCatching turns any throwable from start() into a failed result, so the job itself
			// does not end exceptionally. Failures that are not CodeException are reported with
			// error code -1.
			runCatching { start() }.let {
				if (it.isSuccess) {
					WebViewAnalyticsUtils.trackOfflinePackageEnd(type, packageId, packageInfo.version,
						true, System.currentTimeMillis() - startTime)
					onFinish()
				}
				it.exceptionOrNull()?.let { e ->
					if (e is CodeException) {
						val cost = System.currentTimeMillis() - startTime
						WebViewAnalyticsUtils.trackOfflinePackageEnd(type, packageId, packageInfo.version,
							false, cost, errorCode = e.code, errorMsg = e.message)
					} else {
						val cost = System.currentTimeMillis() - startTime
						WebViewAnalyticsUtils.trackOfflinePackageEnd(type, packageId, packageInfo.version,
							false, cost, errorCode = -1, errorMsg = e.message)
					}
					onError()
				}
			}
		}
		upgradeFlowRunningMaps[packageId] = UpgradeFlowInfo(packageInfo, job)
		// await() returns right after this, so callers do not wait for the download or the
		// install.
		job.start()
	}

	/**
	 * Set when the job begins and read after it ends to compute the cost sent to analytics.
	 */
	private var startTime = 0L

	private suspend fun start() {
		startTime = System.currentTimeMillis()
		WebViewAnalyticsUtils.trackOfflinePackageStart(type, packageId, packageInfo.version)
		// A leftover 'new' directory whose manifest has the target version is promoted without
		// downloading. One with another version or no readable manifest is discarded.
		offlinePackageNewDir(packageId).getOrNull()?.let {
			val localPackageManifestInfo = getLocalPackageManifestInfo(it)
			if (localPackageManifestInfo != null && packageInfo.version == localPackageManifestInfo.version) {
				newToCurPackage()
				return
			} else {
				it.getOrNull()?.renameToDel()
			}
		}
		downloadPackage()
	}

	private suspend fun downloadPackage() {
		// -4 means the download directory could neither be found nor created.
		val dirPackageDownload = offlinePackageDownloadDir(packageId).getOrMkdirs()
			?: throw CodeException(-4, null)
		// Staging starts empty, so files from an earlier attempt never mix with this version's
		// bundles.
		cleanUnzipPackage()
		// Names still in this list after the loop are files that no bundle claimed. If listing
		// fails it is null, every bundle downloads fresh and nothing is cleaned up.
		val fileList = dirPackageDownload.list()?.toMutableList()
		val deferredList = arrayListOf<Deferred<Unit>>()
		packageInfo.bundle.forEach { bundle ->
			val fileMd5Bundle = dirPackageDownload.resolve(bundle.md5 + ".zip")
			val downloadTempFile = dirPackageDownload.resolve(bundle.md5 + ".temp")
			// Files are keyed by bundle MD5. If both md5.zip and md5.temp exist, the zip wins and
			// the temp name stays in the list, so it is deleted as a leftover below.
			if (fileList?.contains(fileMd5Bundle.name) == true) {
				fileList.remove(fileMd5Bundle.name)
				// coroutineScope returns only after its async completes, so bundles run one after
				// another. Each Deferred added is already finished, and a failure is thrown from
				// this call rather than from await().
				deferredList.add(coroutineScope {
					async(Dispatchers.IO) {
						unzipBundle(fileMd5Bundle)
					}
				})
			} else if (fileList?.contains(downloadTempFile.name) == true) {
				// 有已经下载了部分的文件 进行断点续传
				fileList.remove(downloadTempFile.name)
				deferredList.add(coroutineScope {
					async(Dispatchers.IO) {
						// 断点续传部分上报
						val bundleStart = System.currentTimeMillis()
						var bundleSize = 0L
						WebViewAnalyticsUtils.trackOfflinePackageDownloadStart(type, packageId, bundle.url,
							packageInfo.version, downloadStreamLimit.getMaxKBPS())
						RxHttp.get(bundle.url)
							.downStreamLimit(downloadStreamLimit)
							.toDownloadFlow(downloadTempFile.absolutePath, true)
							.onProgress {
								// Only the latest progress size is kept, for the size field of the
								// end event.
								bundleSize = it.currentSize
							}
							.catch {
								// catch sees only upstream download errors. The -6, -5 and -7
								// thrown inside collect bypass it and reach the caller unchanged,
								// after a success event was already sent.
								val codeException = it as? CodeException
								WebViewAnalyticsUtils.trackOfflinePackageDownloadEnd(type, packageId, bundle.url,
									packageInfo.version, false, System.currentTimeMillis() - bundleStart,
									downloadStreamLimit.getMaxKBPS(),true, bundleSize,
									errorCode = codeException?.code, errorMsg = codeException?.message)
								// 断点续传如果出现错误 将断点续传的那个文件删除
								downloadTempFile.renameToDel()
								// -2 wraps any download error and carries its stack trace as the
								// message.
								throw CodeException(-2, it.stackTraceToString())
							}
							.collect {
								WebViewAnalyticsUtils.trackOfflinePackageDownloadEnd(type, packageId, bundle.url,
									packageInfo.version, true, System.currentTimeMillis() - bundleStart,
									downloadStreamLimit.getMaxKBPS(),true, bundleSize)
								// bundle断点续传 下载完成后 校验md5
								val md5HexString = CipherUtils.getMd5HexString(downloadTempFile)
								// On a mismatch the temp file is discarded and -6 is thrown, so a
								// corrupt download never gets the zip name that marks a verified
								// bundle.
								if (md5HexString != bundle.md5) {
									downloadTempFile.renameToDel()
									throw CodeException(-6, null)
								}
								// 校验成功 重命名成zip
								if (!downloadTempFile.renameTo(fileMd5Bundle)) {
									// -5 marks every failed rename in this class.
									throw CodeException(-5, null)
								}
								// 解压zip文件
								unzipBundle(fileMd5Bundle)
							}
					}
				})
			} else {
				deferredList.add(coroutineScope {
					async(Dispatchers.IO) {
						// 正常下载上报 只需要上报正常下载流程
						val bundleStart = System.currentTimeMillis()
						var bundleSize = 0L
						WebViewAnalyticsUtils.trackOfflinePackageDownloadStart(type, packageId, bundle.url,
							packageInfo.version, downloadStreamLimit.getMaxKBPS())
						// Same steps as the resumed path, but with no resume argument and false as
						// the reported resume flag.
						RxHttp.get(bundle.url)
							.downStreamLimit(downloadStreamLimit)
							.toDownloadFlow(downloadTempFile.absolutePath)
							.onProgress {
								bundleSize = it.currentSize
							}
							.catch {
								val codeException = it as? CodeException
								WebViewAnalyticsUtils.trackOfflinePackageDownloadEnd(type, packageId, bundle.url,
									packageInfo.version, false, System.currentTimeMillis() - bundleStart,
									downloadStreamLimit.getMaxKBPS(),false, bundleSize,
									errorCode = codeException?.code, errorMsg = codeException?.message)
								downloadTempFile.renameToDel()
								throw CodeException(-2, it.stackTraceToString())
							}
							.collect {
								WebViewAnalyticsUtils.trackOfflinePackageDownloadEnd(type, packageId, bundle.url,
									packageInfo.version, true, System.currentTimeMillis() - bundleStart,
									downloadStreamLimit.getMaxKBPS(),false, bundleSize)
								// bundle如果不是断点续传 下载完成后 校验md5
								val md5HexString = CipherUtils.getMd5HexString(downloadTempFile)
								if (md5HexString != bundle.md5) {
									downloadTempFile.renameToDel()
									throw CodeException(-6, null)
								}
								// 校验成功 重命名成zip
								if (!downloadTempFile.renameTo(fileMd5Bundle)) {
									throw CodeException(-5, null)
								}
								// 解压zip文件
								unzipBundle(fileMd5Bundle)
							}
					}
				})
			}
		}
		// 删除下载目录中多余的文件
		fileList?.forEach {
			// manifest.sdklocal is kept. Any other unclaimed file, such as a stale temp or the zip
			// of a bundle no longer listed, is removed.
			if (it != "manifest.sdklocal") {
				dirPackageDownload.resolve(it).renameToDel()
			}
		}

		// Install starts only after this loop, once every bundle has been unpacked.
		deferredList.forEach {
			it.await()
		}
		unzipToNewPackage()
	}

	private fun cleanUnzipPackage() {
		val dirPackageUnzip = offlinePackageUnzipDir(packageId)
		dirPackageUnzip.getOrNull()?.renameToDel()
		dirPackageUnzip.mkdir()
	}

	/**
	 * All bundles unpack into the same staging directory, where their files together form the
	 * package.
	 */
	private fun unzipBundle(md5Bundle: File) {
		val packageUnzipDir = offlinePackageUnzipDir(packageId)
		// 如果解压失败 说明下载的zip文件有问题 直接删除
		if (!unzip(md5Bundle, packageUnzipDir)) {
			// The zip is discarded so that a later attempt does not reuse it.
			md5Bundle.renameToDel()
			throw CodeException(-7, null)
		}
	}

	private fun unzipToNewPackage() {
		// 1.生成本地的离线包的信息
		val offlinePackageUnzipDir = offlinePackageUnzipDir(packageId)
		try {
			// A later start() reads this manifest from the 'new' directory to skip downloading a
			// matching version.
			val localPackageManifestFile = getLocalPackageManifestFile(offlinePackageUnzipDir)
			// 在本地解压包生成缓存的json文件
			localPackageManifestFile.writeText(GsonUtils.toJson(OfflinePackageInfo(packageInfo.version,
				packageInfo.bundle, packageInfo.rule)))
		} catch (e: Throwable) {
			// -3 means the manifest could not be built or written.
			throw CodeException(-3, e.stackTraceToString())
		}
		// 2.移动到新的离线包目录
		val offlinePackageNewDir = offlinePackageNewDir(packageId)
		// Any older 'new' directory is cleared first so the rename has a free target.
		offlinePackageNewDir.getOrNull()?.renameToDel()
		if (!offlinePackageUnzipDir.renameTo(offlinePackageNewDir)) {
			throw CodeException(-5, null)
		}

		// 3.下载成功 清除其他版本 用新版本覆盖掉旧版本
		newToCurPackage()
	}

	private fun newToCurPackage() {
		val offlinePackageNewDir = offlinePackageNewDir(packageId)
		val offlinePackageCurDir = offlinePackageCurDir(packageId)
		// The existing current package is cleared before the rename so that the new version takes
		// its place.
		offlinePackageCurDir.getOrNull()?.renameToDel()
		if (!offlinePackageNewDir.renameTo(offlinePackageCurDir)) {
			throw CodeException(-5, null)
		}
	}

	private fun onError() {
		// Clearing the entry lets a later await() start again for any version, including the same
		// one.
		upgradeFlowRunningMaps.remove(packageId)
	}

	private fun onFinish() {
		// The installed version is registered with the shared OfflineInfo before the running entry
		// is cleared.
		OfflineInfo.sharedInstance().addOfflinePackageInfo(packageId, OfflinePackageInfo(
			packageInfo.version, packageInfo.bundle, packageInfo.rule))
		upgradeFlowRunningMaps.remove(packageId)
	}

	private val downloadStreamLimit = object : DownStreamLimit {
		// This is read on each call, so a change to the in-memory maxKBS applies to later reads.
		override fun getMaxKBPS(): Long {
			return WebOfflineManager.sharedInstance().maxKBS
				?: WebOfflineManager.getConfigMaxKBPS() ?: -1 // 优先使用内存里面的maxKBS 其次是配置的maxKBPS 都没有就为-1
		}
	}

	/**
	 * Pairs the version being installed with its job, so a later await() can compare versions and
	 * cancel the job.
	 */
	data class UpgradeFlowInfo(val packageInfo: OfflinePackageInfo, val job: Job)

	companion object {
		/**
		 * Keyed by packageId and shared by all instances, it holds at most one running upgrade per
		 * package.
		 */
		private val upgradeFlowRunningMaps = ConcurrentHashMap<String, UpgradeFlowInfo>()
	}
}

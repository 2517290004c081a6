/*
 * Looks up the device OAID through the MdidSdkHelper library and reports it once through an
 * InnerCallback, either as a success or as a failure code. getOaid stores the callback, tries to
 * load two native libraries, and checks that a required class is present; if that class is missing
 * it fails at once with -1. If either library loaded, the certificate path runs: a certificate
 * comes from the MMKV cache, then an asset file, then a cloud-configured URL, and then InitSdk is
 * called. Otherwise getResult probes three SDK versions by reflection. Listener results go to
 * dispatchResult, and InitSdk return codes go to the matching dispatch method; all of them report
 * to the shared mCallback.
 */
package com.yh.sdk.common.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.yh.sdk.common.Resources;
import com.yh.sdk.common.callback.InnerCallback;
import com.yh.sdk.common.net.RxHttp;
import com.yh.sdk.common.util.AppMMKV;
import com.yh.sdk.common.util.CommonLogUtils;
import com.yh.sdk.component.api.DataManager;
import com.yh.sdk.component.api.DataSource;
import com.yh.sdk.component.api.Key;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 获取OAID信息的实现类。
 */
public class OaidAdapter {

	/**
	 * 用于获取初始化证书的key
	 */
	private static final String MMKV_KEY_OAID_CERT = Resources.get(
			new byte[] {},
			new byte[] {});
	/**
	 * Format string that receives the package name through String.format in initCert to build the
	 * name of the certificate asset file.
	 */
	private static final String FORMAT_ASSET_FILE_NAME_CERT = Resources.get(
			new byte[] {},
			new byte[] {});

	/**
	 * Passed as the log flag to InitSdk on the certificate path only; the reflective calls pass
	 * true directly.
	 */
	private boolean  isSDKLogOn = true;

	/**
	 * Static, so a certificate accepted once lets every instance skip loading it again. It is
	 * volatile because it is written in subscribe callbacks that run on an RxJava IO thread and
	 * read on the caller's thread.
	 */
	private static volatile boolean isCertInit = false;

	/**
	 * Replaced on every getOaid call, so listeners and dispatch methods report to whichever
	 * callback was stored most recently.
	 */
	private InnerCallback<String> mCallback;
	private static final String LOG_TAG = Resources.get(
			new byte[] {},
			new byte[] {});
	static {
		// Both native loads run when the class is initialized; a failure is only logged, so the
		// class still loads.
		try {
			System.loadLibrary(Resources.get(
					new byte[] {},
					new byte[] {}));
		} catch (Throwable ignore) {
			CommonLogUtils.Log.d(LOG_TAG, Resources.get(
					new byte[] {},
					new byte[] {}));
		}

		try {
			System.loadLibrary(Resources.get(
					new byte[] {},
					new byte[] {}));
		} catch (Throwable ignore) {
			CommonLogUtils.Log.d(LOG_TAG, Resources.get(
					new byte[] {},
					new byte[] {}));
		}
	}

	/**
	 * Calling this static method forces class initialization, which runs the static block above.
	 */
	public static void compatInit() {
	}

	public void getOaid(Context context,InnerCallback<String> callback){
		mCallback=callback;

		boolean isOldLibInited = false;
		boolean isNewLibInited = false;

		// Each successful load sets its flag; either flag alone makes hasLibFile true and selects
		// the certificate path.
		try {
			System.loadLibrary(Resources.get(
					new byte[] {},
					new byte[] {}));
			isOldLibInited = true;
			CommonLogUtils.Log.d(LOG_TAG, Resources.get(
					new byte[] {},
					new byte[] {}));
		} catch (Exception | Error e) {
		}

		try {
			System.loadLibrary(Resources.get(
					new byte[] {},
					new byte[] {}));
			isNewLibInited = true;
			CommonLogUtils.Log.d(LOG_TAG, Resources.get(
					new byte[] {},
					new byte[] {}));
		} catch (Exception | Error e) {
		}

		boolean hasLibFile = isOldLibInited || isNewLibInited;

		boolean haveGotoJar = false;
		// If this class cannot be loaded, haveGotoJar becomes true and getOaid fails with -1
		// before any SDK call is made.
		try {
			Class.forName(Resources.get(
					new byte[] {},
					new byte[] {}));
		} catch (Exception | Error e) {
			haveGotoJar = true;
		}

		if (haveGotoJar) {
			CommonLogUtils.Log.d(LOG_TAG, Resources.get(
					new byte[] {},
					new byte[] {}));
			callback.onFailure(-1,Resources.get(
					new byte[] {},
					new byte[] {}));
			return;
		}

		if (hasLibFile) {
			CommonLogUtils.Log.d(LOG_TAG, Resources.get(
					new byte[] {},
					new byte[] {}));
			getOaidAboveV27(context);
		} else {
			CommonLogUtils.Log.d(LOG_TAG, Resources.get(
					new byte[] {},
					new byte[] {}));
			getOaidBelowV27(context);
		}
	}

	// 加载证书：先用缓存，再用assets文件，最后从网络获取
	private Observable<Boolean> initCert(Context context){
		// Stage one uses the static flag or the certificate cached in MMKV. A cached certificate
		// that InitCert rejects is removed so that it is not tried again. The whole chain is
		// subscribed on Schedulers.io().
		return Observable.<Boolean>create(emitter -> {
			boolean isInit=isCertInit;
			if(!isInit) {
				String certInMMkv =AppMMKV.INSTANCE.getMmkv().decodeString(MMKV_KEY_OAID_CERT);
				if (!TextUtils.isEmpty(certInMMkv)) {
					isInit = MdidSdkHelper.InitCert(context, certInMMkv);
					if (!isInit) {
						AppMMKV.INSTANCE.getMmkv().remove(MMKV_KEY_OAID_CERT);
						CommonLogUtils.Log.d(LOG_TAG, Resources.get(
								new byte[] {},
								new byte[] {}));
					}
				}
			}
			emitter.onNext(isInit);
			emitter.onComplete();
		}).flatMap(isInit -> {
			if(!isInit) {
				isInit = MdidSdkHelper.InitCert(context, loadPemFromAssetFile(context, String.format(
						FORMAT_ASSET_FILE_NAME_CERT, context.getPackageName())));
				if(!isInit){
					CommonLogUtils.Log.d(LOG_TAG,Resources.get(
							new byte[] {},
							new byte[] {}));
				}
			}
			return Observable.just(isInit);
		}).flatMap(isInit->{
					if(!isInit){
						return initUrlCert(context);
					}
					return Observable.just(isInit);
				}
		).subscribeOn(Schedulers.io());
	}

	/**
	 * Reads the certificate URL from cloud configuration; an empty value emits false without a
	 * request. A fetched certificate is written to MMKV only when InitCert accepts it, so stage
	 * one of initCert can reuse it later.
	 */
	private Observable<Boolean> initUrlCert(Context context){
		String certFetchUrl= DataManager.getString(Key.of(Resources.get(new byte[]{},new byte[]{})), DataSource.CLOUD);
		if (!TextUtils.isEmpty(certFetchUrl)) {
			return RxHttp.get(certFetchUrl).toObservable(String.class).map(s -> {
				boolean success = MdidSdkHelper.InitCert(context, s);
				if (success) {
					AppMMKV.INSTANCE.getMmkv().encode(MMKV_KEY_OAID_CERT, s);
				}
				return success;
			});
		}
		return Observable.just(false);
	}

	private void getOaidAboveV27(Context context) {
		// Sets a global timeout of 5000 ms before any InitSdk call on this path.
		MdidSdkHelper.setGlobalTimeout(5000L);
		if (isCertInit) {
			getOaidAboverV27InitCert(context);
		} else {
			// InitSdk is reached on success and on error alike, so each getOaid call makes exactly
			// one first attempt, whether or not a certificate loaded.
			initCert(context).subscribe(aBoolean -> {
				isCertInit=aBoolean;
				getOaidAboverV27InitCert(context);
			}, throwable -> getOaidAboverV27InitCert(context));
		}
	}

	private void getOaidAboverV27InitCert(Context context){
		// Handles both callback signatures; each ignores a null supplier and forwards the OAID to
		// dispatchResult.
		IIdentifierListener identifierListener = new IIdentifierListener() {
			public void OnSupport(boolean isSupport, IdSupplier _supplier) {
				if (_supplier == null) {
					return;
				}
				String oaid = _supplier.getOAID();
				dispatchResult(oaid);
			}

			@Override
			public void onSupport(IdSupplier idSupplier) {
				if(idSupplier==null){
					CommonLogUtils.Log.d(LOG_TAG, Resources.get(
							new byte[] {},
							new byte[] {}));
					return;
				}
				String oaid = idSupplier.getOAID();
				dispatchResult(oaid);
			}
		};
		int result = MdidSdkHelper.InitSdk(context,isSDKLogOn,identifierListener);
		// On 1008616, the certificate is fetched again from the URL only, skipping the cache and
		// asset stages, and InitSdk is retried once; the retry's code is dispatched. If the fetch
		// errors, the first code is dispatched instead. An empty URL still emits false and leads
		// to the retry.
		if(result==1008616){
			initUrlCert(context).subscribe(aBoolean -> {
				isCertInit=aBoolean;
				int newResult = MdidSdkHelper.InitSdk(context, isSDKLogOn, identifierListener);
				dispatchResultAboveV27(newResult);
			},throwable -> {
				dispatchResultAboveV27(result);
			});
		} else {
			dispatchResultAboveV27(result);
		}
	}

	/**
	 * Maps an InitSdk code to a message and logs it. Codes 1008614 and 1008610 end without a
	 * callback, which leaves the outcome to the listener. Every other code calls onFailure; for
	 * example, 1008612 gives onFailure(1008612, its message).
	 */
	private void dispatchResultAboveV27(int result){
		new IdSupplierImpl();
		String errMsg = null;
		if(result==1008616){
			errMsg = Resources.get(
					new byte[] {},
					new byte[] {});

		}else if(result==1008612){
			errMsg = Resources.get(
					new byte[] {},
					new byte[] {});
		}else if(result==1008613){
			errMsg = Resources.get(
					new byte[] {},
					new byte[] {});
		}else if(result==1008611){
			errMsg = Resources.get(
					new byte[] {},
					new byte[] {});
		}else if(result==1008615){
			errMsg = Resources.get(
					new byte[] {},
					new byte[] {});
		}else if(result==1008614){
			errMsg = Resources.get(
					new byte[] {},
					new byte[] {});
		}else if(result==1008610){
			errMsg = Resources.get(
					new byte[] {},
					new byte[] {});
		}else{
			// Unlisted codes get a generic message with the number appended, so a code of 5 ends
			// with "5".
			errMsg = Resources.get(
					new byte[] {},
					new byte[] {}) + result;
		}
		CommonLogUtils.Log.d(LOG_TAG, errMsg);
		if (result == 1008614 || result == 1008610) {
			return;
		} else {
			mCallback.onFailure(result, errMsg);
		}
	}

	/**
	 * Adds '\n' after every line read, so the returned text always ends with a newline; it returns
	 * "" when the asset cannot be opened or read.
	 */
	private static String loadPemFromAssetFile(Context context, String fileName) {
		InputStream is;
		try {
			is = context.getAssets().open(fileName);
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				builder.append(line);
				builder.append('\n');
			}
			return builder.toString();
		} catch (IOException e) {
			CommonLogUtils.Log.d(LOG_TAG, Resources.get(
					new byte[] {},
					new byte[] {}));
			return "";
		}
	}

	/**
	 * Synchronous: the code returned by InitSdk is dispatched as soon as the call returns.
	 */
	private void getOaidBelowV27(Context context) {
		int result = getResult(context);
		dispatchResultBelowV27(result);
	}

	/**
	 * Starts at -1, which is returned when none of the three probed classes loads;
	 * dispatchResultBelowV27 then reports it as a failure.
	 */
	private int getResult(Context context) {
		int result = -1;

		try {
			Class.forName(Resources.get(
					new byte[] {},
					new byte[] {}));
			// Runs only if the class probed just before it loads; any Throwable is swallowed so
			// probing continues.
			JLibrary.InitEntry(context);
		} catch (Throwable ignored) {
		}

		// 依次尝试各个版本的SDK，找到第一个可用的
		do {
			// Probes in a fixed order; the first class that loads decides which listener type is
			// used, and its InitSdk code is returned at once.
			try {
				Class.forName(Resources.get(
						new byte[] {},
						new byte[] {}));
				CommonLogUtils.Log.d(LOG_TAG, Resources.get(
						new byte[] {},
						new byte[] {}));
				return callFromReflectV1010(context);
			} catch (Throwable ignore) {
			}
			try {
				Class.forName(Resources.get(
						new byte[] {},
						new byte[] {}));
				CommonLogUtils.Log.d(LOG_TAG, Resources.get(
						new byte[] {},
						new byte[] {}));
				return callFromReflectV1013(context);
			} catch (Throwable ignore) {
			}
			try {
				Class.forName(Resources.get(
						new byte[] {},
						new byte[] {}));
				CommonLogUtils.Log.d(LOG_TAG, Resources.get(
						new byte[] {},
						new byte[] {}));
				return callFromReflectV1023(context);
			} catch (Throwable ignore) {
			}
		} while (false);
		return result;
	}

	/**
	 * Passes a listener from the com.bun.miitmdid.interfaces package; logging is always on.
	 */
	private int callFromReflectV1023(Context context) {
		CommonLogUtils.Log.d(LOG_TAG, Resources.get(
				new byte[] {},
				new byte[] {}));
		return MdidSdkHelper.InitSdk(context, true, new XIdentifierListener());
	}

	/**
	 * Only OnSupport forwards an OAID; a null supplier is ignored.
	 */
	private class XIdentifierListener implements IIdentifierListener {
		@Override
		public void onSupport(IdSupplier idSupplier) {

		}


		public void OnSupport(boolean isSupport, IdSupplier _supplier) {
			if (_supplier == null) {
				return;
			}
			String oaId;
			oaId = _supplier.getOAID();
			dispatchResult(oaId);
		}

	};

	/**
	 * 1008614 is logged and returns without a callback; every other code, including -1, ends in
	 * onFailure.
	 */
	private void dispatchResultBelowV27(int result) {
		String errMsg = null;
		if (result == 1008612) {
			errMsg = Resources.get(
					new byte[] {},
					new byte[] {});
		} else if (result == 1008613) {
			errMsg = Resources.get(
					new byte[] {},
					new byte[] {});
		} else if (result == 1008611) {
			errMsg = Resources.get(
					new byte[] {},
					new byte[] {});
		} else if (result == 1008614) {
			errMsg = Resources.get(
					new byte[] {},
					new byte[] {});
			CommonLogUtils.Log.d(LOG_TAG, Resources.get(
					new byte[] {},
					new byte[] {}) + errMsg);
			return;
		} else if (result == 1008615) {
			errMsg = Resources.get(
					new byte[] {},
					new byte[] {});
		} else {
			errMsg = Resources.get(
					new byte[] {},
					new byte[] {});
		}
		CommonLogUtils.Log.d(LOG_TAG, Resources.get(
				new byte[] {},
				new byte[] {}) + errMsg);
		mCallback.onFailure(result, errMsg);
		return;
	}


	/**
	 * Passes a listener from the com.bun.supplier package.
	 */
	private int callFromReflectV1013(Context context) {
		CommonLogUtils.Log.d(LOG_TAG, Resources.get(
				new byte[] {},
				new byte[] {}));
		return MdidSdkHelper.InitSdk(context, true, new YIdentifierListener());
	}

	private class YIdentifierListener implements com.bun.supplier.IIdentifierListener {
		@Override
		public void OnSupport(boolean isSupport, com.bun.supplier.IdSupplier _supplier) {
			if (_supplier == null) {
				return;
			}
			String oaId = _supplier.getOAID();
			dispatchResult(oaId);
		}

	};

	/**
	 * Passes a listener from the com.bun.miitmdid.core package.
	 */
	private int callFromReflectV1010(Context context) {
		CommonLogUtils.Log.d(LOG_TAG, Resources.get(
				new byte[] {},
				new byte[] {}));
		return MdidSdkHelper.InitSdk(context, true, new ZIdentifierListener());
	}

	private class ZIdentifierListener implements com.bun.miitmdid.core.IIdentifierListener {
		public void OnSupport(boolean isSupport, com.bun.miitmdid.supplier.IdSupplier _supplier) {
			if (_supplier == null) {
				return;
			}
			String oaId = _supplier.getOAID();
			dispatchResult(oaId);
		}


	};

	/**
	 * Runs on whatever thread the SDK uses for its listener. A null callback drops the result; a
	 * null or empty OAID becomes onFailure(-1), and anything else goes to onSuccess.
	 */
	private void dispatchResult(String oaId) {
		if (mCallback == null) {
			return;
		}
		if (TextUtils.isEmpty(oaId)) {
			CommonLogUtils.Log.d(LOG_TAG, Resources.get(
					new byte[] {},
					new byte[] {}));
			mCallback.onFailure(-1, Resources.get(
					new byte[] {},
					new byte[] {}));
			return;
		}
		CommonLogUtils.Log.d(LOG_TAG, Resources.get(
				new byte[] {},
				new byte[] {}) + oaId);
		mCallback.onSuccess(oaId);
	}
}

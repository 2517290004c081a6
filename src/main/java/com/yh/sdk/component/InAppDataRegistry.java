/*
 * Serves named data bundled with the app, either from string resources or from files under the
 * yhdataset asset folder. For a key, findResult builds two candidate names, a single-underscore
 * plain one and a double-underscore one whose content is decrypted through the shared
 * CryptoProvider, and tries the plain one first. getString parses the text into the key's type
 * with TypeKeyParser, while getAsset hands back a stream. Failures are printed and become null.
 */
package com.yh.sdk.component;

import android.app.Application;

import com.yh.sdk.component.api.Function;
import com.yh.sdk.component.api.IDataRegistry;
import com.yh.sdk.component.api.KeyValue;
import com.yh.sdk.component.api.TypeKey;
import com.yh.sdk.component.api.annon.ServiceAnno;
import com.yh.sdk.component.api.annon.SingletonInstance;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 应用内数据注册器。
 */
@ServiceAnno(name = "InApp", value = IDataRegistry.class)
@SingletonInstance
public class InAppDataRegistry implements IDataRegistry {

    private static final String DATASET_PREFIX = "yhdataset_";
    private static final String DATASET__PREFIX = "yhdataset__";
    private static final String ASSET_DATASET_DIR = "yhdataset";
    /**
     * One shared instance; creating it initialises CryptoProvider, which loads its native library
     * when this class is first initialised.
     */
    private static final ICrypto crypto = new CryptoProvider();

    /**
     * Returns null when neither resource name exists, or when reading, decrypting or parsing
     * throws.
     */
    @Override
    public <T> T getString(TypeKey<T> key) {
        final Application application = Component.getApplication();
        KeyValue<String, Integer> result = this.<Integer>findResult(key.getKey().toString(),
                // 找出资源文件中存在的 Key，优先找非加密的，
                // 没有再去找加密的，
                // 都没有返回 null
                name -> {
                    int id = application.getResources()
                            .getIdentifier(name, "string", application.getPackageName());
                    if (id == 0) {
                        return null;
                    }
                    return id;
                });
        // 没有找到则返回 null
        if (result == null) {
            return null;
        }
        T data = null;
        try {
            String text = application.getResources().getString(result.second);
            // Only the double-underscore name holds encrypted text; the decrypted bytes become a
            // String in the platform default charset.
            if (result.first.startsWith(DATASET__PREFIX)) {
                // 解密数据
                text = new String(crypto.decrypt(text));
            }
            // 解析为目标数据
            data = new TypeKeyParser().parseData(key, text);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * The caller owns and must close the returned stream; null means no matching asset or a
     * failure while listing, opening or decrypting.
     */
    @Override
    public InputStream getAsset(TypeKey<?> key) {
        final Application application = Component.getApplication();
        InputStream input = null;
        try {
            final String[] list = application.getAssets().list(ASSET_DATASET_DIR);
            KeyValue<String, String> result = this.<String>findResult(
                    key.getKey().toString(),
                    // 找出资源目录下是否存在这样的文件，优先找非加密的，左侧为文件名，右侧为文件路径
                    name -> {
                        // A null listing or a negative binarySearch result means this candidate is
                        // absent, so findResult moves on to the next name.
                        if (list == null || Arrays.binarySearch(list, name) < 0) {
                            return null;
                        }
                        return ASSET_DATASET_DIR + File.separator + name;
                    });
            // 没有找到返回 null
            if (result == null) {
                return null;
            }
            input = application.getAssets().open(result.second);
            if (result.first.startsWith(DATASET__PREFIX)) {
                // 读取全部内容后解密，再包装为输入流
                byte[] decrypt;
                try {
                    decrypt = IOUtils.readBytes(input);
                } finally {
                    input.close();
                }
                // The encrypted file is read as text, decrypted and served from memory, which is
                // why the asset stream is closed above before input is replaced.
                input = new ByteArrayInputStream(crypto.decrypt(new String(decrypt)));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            input = null;
        }
        return input;
    }

    /**
     * For key "token" the tester sees "yhdataset_token" first, then "yhdataset__token"; the first
     * non-null answer is returned with the name it matched, otherwise null.
     */
    private <T> KeyValue<String, T> findResult(String key, Function<String, T> tester) {
        final List<String> toFind = new ArrayList<>(2);
        toFind.add(DATASET_PREFIX + key);
        toFind.add(DATASET__PREFIX + key);
        for (String name : toFind) {
            T test = tester.apply(name);
            if (test != null) {
                return KeyValue.create(name, test);
            }
        }
        return null;
    }

}

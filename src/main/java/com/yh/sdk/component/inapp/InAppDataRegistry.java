/*
 * Serves keyed data bundled inside the app. getString builds a string-resource name from a fixed
 * prefix plus the key and caches the resolved id. If the resource text starts with a marker, it
 * decrypts the rest through CccProvider.nad. It then hands the text to TypeKeyParser. getAsset
 * opens an asset under a fixed folder and wraps it in YHDatasetInputStream, which peeks at the
 * first bytes on first use. If they are the marker, the rest is read through a CipherInputStream
 * from CccProvider.nap; otherwise those bytes are replayed unchanged. Both methods need
 * Component.getApplication() to return the running application.
 */
package com.yh.sdk.component.inapp;

import android.app.Application;
import android.util.SparseIntArray;

import com.yh.sdk.component.CccProvider;
import com.yh.sdk.component.Component;
import com.yh.sdk.component.Resources;
import com.yh.sdk.component.TypeKeyParser;
import com.yh.sdk.component.api.IDataRegistry;
import com.yh.sdk.component.api.TypeKey;
import com.yh.sdk.component.api.annon.ServiceAnno;
import com.yh.sdk.component.api.annon.SingletonInstance;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.CipherInputStream;

/**
 * Registered as the IDataRegistry service under the name InApp and marked as one shared instance,
 * so the id cache below is shared by all callers.
 */
@ServiceAnno(name = {"InApp"}, value = {IDataRegistry.class})
@SingletonInstance
public class InAppDataRegistry implements IDataRegistry {
    // Asset folder that getAsset prefixes to each dataset file name.
    private static final String YH_DATASET = Resources.get(new byte[]{}, new byte[]{});
    // Marker prefix: a string resource that starts with it carries encrypted data after the
    // prefix.
    private static final String DATASET_KEY = Resources.get(new byte[]{}, new byte[]{});
    // Maps the hash of a key string to its resource id; only nonzero ids are stored, so a missing
    // key is looked up again on every call.
    private final SparseIntArray stringIds = new SparseIntArray();

    // Builds the resource or asset name by putting a fixed prefix in front of the key.
    private String getDatasetKey(String key) {
        return Resources.get(new byte[]{}, new byte[]{}) + key;
    }

    @Override
    public <T> T getString(TypeKey<T> key) {
        Application application = Component.getApplication();

        // The key object's toString is the lookup name, and its hashCode indexes the id cache.
        String keyStr = key.getKey().toString();
        int id = 0;
        if (stringIds.indexOfKey(keyStr.hashCode()) > -1) {
            id = stringIds.get(keyStr.hashCode());
        } else {
            // getIdentifier returns 0 when the app package has no resource of that name and type.
            id = application.getResources().getIdentifier(getDatasetKey(keyStr), Resources.get(new byte[]{}, new byte[]{}), application.getPackageName());
            if (id != 0) {
                stringIds.put(keyStr.hashCode(), id);
            }
        }
        // An unknown key yields null rather than an exception.
        if (id == 0) {
            return null;
        }
        T data = null;
        try {
            String string = application.getResources().getString(id);
            // 检查数据是否以 DATASET_KEY 开头，如果是则解密
            String decryptedString = string;
            // Example: for a resource that is the marker followed by X, only X goes to
            // CccProvider.nad and the bytes are read as UTF-8; any other text is parsed as it is.
            if (string.startsWith(DATASET_KEY)) {
                String encryptedData = string.substring(DATASET_KEY.length());
                byte[] decryptedBytes = CccProvider.nad(encryptedData);
                decryptedString = new String(decryptedBytes, StandardCharsets.UTF_8);
            }
            // Unchecked cast, so the parser's result is taken to be of type T.
            data = (T) new TypeKeyParser().parseData(key, decryptedString);
        } catch (Throwable throwable) {
            // Any failure in reading, decrypting or parsing is printed, and the method returns
            // null.
            throwable.printStackTrace();
        }
        return data;
    }

    @Override
    public InputStream getAsset(TypeKey<?> key) {
        Application application = Component.getApplication();
        InputStream is = null;
        try {
            String keyStr = key.getKey().toString();
            // The path is the folder, the platform separator, then the prefixed key.
            String path = YH_DATASET + File.separator + getDatasetKey(keyStr);
            is = application.getAssets().open(path);
            // 返回自定义的 InputStream 来处理解密
            return new YHDatasetInputStream(is);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Reached only after a failure; is is still null unless open succeeded.
        return is;
    }

    /**
     * 自定义 InputStream 用于处理 YH Dataset 文件的解密
     * 只在首次读取时检查一次数据集，后续读取不需要再检查
     */
    private static class YHDatasetInputStream extends FilterInputStream {
        /**
         * Bytes that an encrypted asset starts with; their count sets how many bytes are peeked.
         */
        private static final byte[] DATASET_KEY_BYTES = Resources.get(new byte[]{}, new byte[]{})
                .getBytes(StandardCharsets.UTF_8);
        
        /**
         * Volatile so the unlocked first test in ensureDatasetChecked sees the write made inside
         * the lock.
         */
        private volatile boolean datasetChecked = false;
        private boolean isEncrypted = false;
        /**
         * Peeked bytes that belong to plain content and must be returned before the wrapped
         * stream; null when there are none.
         */
        private byte[] prefixBuffer;
        /**
         * Index of the next peeked byte to hand out.
         */
        private int prefixPosition = 0;
        /**
         * True once the peeked bytes are all returned or skipped, or when they were the marker.
         */
        private boolean prefixConsumed = false;

        protected YHDatasetInputStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            // The header check runs lazily on the first read, not in the constructor.
            ensureDatasetChecked();
            if (!prefixConsumed && prefixBuffer != null && prefixPosition < prefixBuffer.length) {
                return prefixBuffer[prefixPosition++] & 0xFF;
            }
            // With nothing buffered, reads pass straight to the wrapped stream, which may be the
            // cipher stream.
            if (!prefixConsumed) {
                prefixConsumed = true;
            }
            return super.read();
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            // Argument checks come before the header check, so bad arguments never consume input.
            if (b == null) {
                throw new NullPointerException(Resources.get(new byte[]{}, new byte[]{}));
            } else if (off < 0 || len < 0 || len > b.length - off) {
                throw new IndexOutOfBoundsException(Resources.get(new byte[]{}, new byte[]{}));
            } else if (len == 0) {
                return 0;
            }

            ensureDatasetChecked();

            // Example: with 3 peeked bytes left and len 10, it copies 3, then asks the wrapped
            // stream for up to 7 more at off+3.
            if (!prefixConsumed && prefixBuffer != null && prefixPosition < prefixBuffer.length) {
                int prefixRemaining = prefixBuffer.length - prefixPosition;
                int copyLen = Math.min(len, prefixRemaining);

                // 复制前缀缓冲区的数据
                System.arraycopy(prefixBuffer, prefixPosition, b, off, copyLen);
                prefixPosition += copyLen;

                if (prefixPosition >= prefixBuffer.length) {
                    prefixConsumed = true;
                }

                // 如果还有剩余空间，继续读取
                if (copyLen < len) {
                    int additionalRead = super.read(b, off + copyLen, len - copyLen);
                    if (additionalRead == -1) {
                        // copyLen is at least 1 in this branch, so this returns copyLen, and end
                        // of stream is reported on the next call.
                        return copyLen == 0 ? -1 : copyLen;
                    }
                    return copyLen + additionalRead;
                }
                return copyLen;
            }

            return super.read(b, off, len);
        }

        @Override
        public int available() throws IOException {
            // Does not run the header check itself; before the first read, the header bytes are
            // still counted in the wrapped stream.
            int available = super.available();
            if (!prefixConsumed && prefixBuffer != null && prefixPosition < prefixBuffer.length) {
                available += prefixBuffer.length - prefixPosition;
            }
            return available;
        }

        @Override
        public boolean markSupported() {
            return false; // 不支持标记功能
        }

        @Override
        public long skip(long n) throws IOException {
            // A zero or negative count skips nothing and does not trigger the header check.
            if (n <= 0) {
                return 0;
            }

            ensureDatasetChecked();

            long totalSkipped = 0;
            // Example: skip(10) with 4 peeked bytes left moves past those 4, then asks the wrapped
            // stream to skip the other 6.
            if (prefixBuffer != null && !prefixConsumed && prefixPosition < prefixBuffer.length) {
                int prefixRemaining = prefixBuffer.length - prefixPosition;
                long skipPrefix = Math.min(n, prefixRemaining);
                prefixPosition += (int) skipPrefix;
                totalSkipped += skipPrefix;
                n -= skipPrefix;

                if (prefixPosition >= prefixBuffer.length) {
                    prefixConsumed = true;
                }
            }

            if (n > 0) {
                // The wrapped skip may skip fewer bytes than asked, and the total reports only
                // what was actually skipped.
                totalSkipped += super.skip(n);
            }
            return totalSkipped;
        }

        /**
         * 确保数据集已检查（双重检查锁定模式）
         */
        private void ensureDatasetChecked() throws IOException {
            // If checkDataset throws, datasetChecked stays false, so the next read runs the check
            // again.
            if (!datasetChecked) {
                synchronized (this) {
                    if (!datasetChecked) {
                        checkDataset();
                        datasetChecked = true;
                    }
                }
            }
        }

        private void checkDataset() throws IOException {
            // 检查数据集 - 读取文件开头的字节
            try {
                // Asks for exactly as many bytes as the marker has; readFully loops because a
                // single read may return fewer.
                prefixBuffer = new byte[DATASET_KEY_BYTES.length];
                int bytesRead = readFully(in, prefixBuffer);

                // Example: a file shorter than the marker keeps its few bytes in a trimmed buffer
                // to be returned first, and an empty file leaves no buffer at all.
                if (bytesRead < DATASET_KEY_BYTES.length) {
                    // 文件太短，没有 DATASET_KEY 前缀
                    // 数据已经在缓冲区中，后续可以继续读取
                    if (bytesRead > 0) {
                        // 截断缓冲区到实际读取的大小
                        byte[] trimmed = new byte[bytesRead];
                        System.arraycopy(prefixBuffer, 0, trimmed, 0, bytesRead);
                        prefixBuffer = trimmed;
                    } else {
                        prefixBuffer = null;
                    }
                    return;
                }

                // 检查前缀是否匹配
                if (Arrays.equals(prefixBuffer, DATASET_KEY_BYTES)) {
                    // 有解密 key，设置为加密模式
                    isEncrypted = true;
                    in = new CipherInputStream(in, CccProvider.nap());
                    // 前缀已读出且不属于数据，清空缓冲区
                    prefixBuffer = null;
                    prefixConsumed = true;
                } else {
                    // 没有 key，保持前缀缓冲区，后续读取时会返回这些字节
                    isEncrypted = false;
                    // Plain content: the peeked bytes are real data and are replayed from index 0
                    // before reading goes on.
                    prefixPosition = 0;
                    prefixConsumed = false;
                }
            } catch (Exception e) {
                // Any failure, including one from CccProvider.nap, surfaces as an IOException that
                // wraps the cause.
                throw new IOException(Resources.get(new byte[]{}, new byte[]{}), e);
            }
        }

        /**
         * 完整读取指定长度的字节
         */
        private static int readFully(InputStream is, byte[] buffer) throws IOException {
            // Returns fewer than buffer.length only when the stream ends first, and 0 for an empty
            // stream.
            int totalRead = 0;
            while (totalRead < buffer.length) {
                int read = is.read(buffer, totalRead, buffer.length - totalRead);
                if (read == -1) {
                    break;
                }
                totalRead += read;
            }
            return totalRead;
        }

        /**
         * 检查是否是加密模式
         */
        public boolean isEncrypted() {
            // Stays false until the header check has run.
            return isEncrypted;
        }
    }
}

/*
 * Package-private contract for turning a string into decrypted bytes; CryptoProvider implements it
 * natively.
 */
package com.yh.sdk.component;

interface ICrypto {
    byte[] decrypt(String text);
}

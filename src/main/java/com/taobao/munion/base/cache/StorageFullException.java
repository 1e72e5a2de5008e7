/*
 * Thrown by FileUtil.writeBuffer when the storage has no space left.
 */
package com.taobao.munion.base.cache;

public final class StorageFullException extends Exception {
    public StorageFullException(final String s) {
        super(s);
    }
}

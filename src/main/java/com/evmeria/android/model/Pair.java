/*
 * Holds a key string and a value string with no setters. The no-argument constructor leaves both
 * as empty strings, while the two-argument one stores whatever it is given, including null.
 */
package com.evmeria.android.model;

public final class Pair {
    private String key = "";
    private String value = "";

    /**
     * 空的构造方法
     */
    public Pair() {
        super();
    }

    /**
     * 带参数的构造方法
     * 
     * @param key
     *            key
     * @param value
     *            值
     */
    public Pair(String key, String value) {
        super();
        this.key = key;
        this.value = value;
    }

    /**
     * 取得键的值
     * 
     * @return 键的值
     */
    public final String getKey() {
        return this.key;
    }

    /**
     * 取得值的内容
     * 
     * @return 值的内容
     */
    public final String getValue() {
        return this.value;
    }
}

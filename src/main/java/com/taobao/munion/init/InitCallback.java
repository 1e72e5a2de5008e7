package com.taobao.munion.init;

/**
 * 初始化完成后，通知完成的回调类
 */
public interface InitCallback {
}

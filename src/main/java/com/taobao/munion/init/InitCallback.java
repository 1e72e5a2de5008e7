/*
 * Receives the outcome of asynchronous initialization: either the failure or the context used.
 */
package com.taobao.munion.init;

import android.content.Context;

import com.taobao.munion.exception.MunionException;

/**
 * 初始化完成后，通知完成的回调类
 */
public interface InitCallback {
	void onError(MunionException error);

	void onInit(Context context);
}

/*
 * Background task that builds the IOC container through MunionInitializer.initContainer and
 * reports the outcome to an optional InitCallback. doInBackground stores any exception in a field.
 * onComplete reads that field to choose between onError with the wrapped exception, onError with a
 * generic message, or onInit.
 */
package com.taobao.munion.init;

import android.content.Context;

import com.taobao.munion.base.BackgroundTask;
import com.taobao.munion.base.Logger;
import com.taobao.munion.base.ioc.IocContainer;
import com.taobao.munion.exception.MunionException;

import java.lang.ref.WeakReference;

final class InitTask extends BackgroundTask {
	
	/**
	 * Held weakly so the task does not keep the context alive. If the context has been collected,
	 * null is passed on.
	 */
	private WeakReference contextRef;
	private String[] paths;
	private InitCallback callback;
	private Exception error;
	private MunionInitializer initializer;
	
	public InitTask(MunionInitializer initializer, Context context, String[] paths, InitCallback callback) {
		super();
		this.contextRef = new WeakReference<Context>(context);
		this.paths = paths;
		this.callback = callback;
		this.initializer = initializer;
	}

	@Override
	public final Object doInBackground(Object... params) {
		return loadContainer();
	}
	
	private IocContainer loadContainer() {
		IocContainer ioc = null;
		
		try {
			ioc = initializer.initContainer((Context) contextRef.get(), paths);
		}
		catch (Exception e) {
			// Saved for onComplete, where the null return marks failure.
			error = e;
		}
		
		return ioc;
	}

	@Override
	protected final void onComplete(Object object) {

		IocContainer ioc = (IocContainer) object;
		
		if(ioc == null) {
			if(callback != null) {
				if(error != null) {
					callback.onError(MunionException.wrap(error));
				}
				else {
					// Covers failure without an exception, for example when initContainer returns
					// no container.
					callback.onError(new MunionException("Failed to initialize Socialize instance"));
				}
			}
			else {
				// With no callback, the failure is only logged.
				Logger.logException(new MunionException("Failed to initialize Socialize instance"), "");
			}
		}
		else if(callback != null) {
			
			Context context = (Context) contextRef.get();
			callback.onInit(context);
		}
	}
}

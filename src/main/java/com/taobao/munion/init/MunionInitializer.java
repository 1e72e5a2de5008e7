/*
 * Builds and keeps the IOC container the library runs on. startInit launches an InitTask, which
 * calls initContainer with the bean files chosen in the static block. initContainer first checks
 * the required permissions. It then loads beans into a BeanContainer only when nothing is
 * initialized for this context or a new bean path appears; otherwise it just counts the repeat
 * call. initCount, initPaths and container are the shared state that isInitialized and
 * initContainer read to make that choice.
 */
package com.taobao.munion.init;

import android.content.Context;
import android.content.pm.PackageManager;

import com.taobao.munion.base.DefaultResourceSource;
import com.taobao.munion.base.Logger;
import com.taobao.munion.base.ResourceLoader;
import com.taobao.munion.base.TaskExecutor;
import com.taobao.munion.base.ioc.IocContainer;
import com.taobao.munion.exception.MunionException;
import com.taobao.munion.init.container.BeanContainer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class MunionInitializer {
	
	/**
	 * All six must be granted, or initContainer fails with a message listing the ones missing.
	 */
	private static final String[] requiredPermissions = new String[]{
		"android.permission.ACCESS_NETWORK_STATE",
		"android.permission.ACCESS_WIFI_STATE",
		"android.permission.READ_PHONE_STATE",
		"android.permission.WRITE_EXTERNAL_STORAGE",
		"android.permission.INTERNET",
		"android.permission.CHANGE_WIFI_STATE"
	};
	
	/**
	 * Static, so it is shared by every instance. initContainer takes it in addition to the
	 * instance monitor.
	 */
	final static Lock writeLock = new ReentrantReadWriteLock().writeLock();  /**初始化锁*/
	
	private IocContainer container;
		
	private int initCount = 0;								// 初始化次数
		
	private String[] initPaths = null;						// bean路径
	
	/**
	 * Set once by the static block below and passed by startInit to every InitTask.
	 */
	static String[] beanPaths = null;						
	
	static {  
		// Core beans are always loaded. Banner and interstitial bean files are added only when
		// their view classes are present on the classpath.
		List<String> plist = new ArrayList();
		plist.add("munion_core_beans.xml");
		
		boolean hasBanner = false;
		try {
			Class.forName("com.taobao.munion.view.banner.MunionBannerView");
			hasBanner = true;
		} catch (ClassNotFoundException e2) {
			hasBanner = false;
		}
		if (hasBanner)
			plist.add("munion_banner_beans.xml");
		
		try {
			Class.forName("com.taobao.munion.view.interstitial.MunionInterstitialView");
			plist.add("munion_interstitial_beans.xml");
		} catch (ClassNotFoundException e2) {
		}
		String[] plistArr = new String[plist.size()];
		for (int i=0; i<plist.size(); i++) {
			plistArr[i] = plist.get(i);
		}
		beanPaths = plistArr;
	}
	
	/**
	 *  将{@link IocContainer}初始化，由{@link InitTask}在后台调用
	 */
	final synchronized IocContainer initContainer(final Context context, final String... beanPaths) throws MunionException, IOException {
		try {
			MunionInitializer.writeLock.lock();
			
			Set<String> missingPermissions = new HashSet<String>();
			boolean hasPermissions = checkPermissions(context, missingPermissions);
			if (!hasPermissions) {
				String[] ms = new String[missingPermissions.size()];
				missingPermissions.toArray(ms);
				String message = Arrays.toString(ms);
				// For example, if only INTERNET is missing, the message ends in
				// "[android.permission.INTERNET]".
				throw new MunionException("缺少必要的权限: " + message);
			}
			
			final String[] curBeanPaths = initPaths;
			if (beanPaths != null) {
				boolean needsInit = false;
				// Already set up for this context, so it reloads only if a requested path was not
				// part of the previous load.
				if (isInitialized(context)) {
					if (curBeanPaths != null) {
						for (String beanPath : beanPaths) {
							if (indexOf(curBeanPaths, beanPath) < 0) {
								Logger.info("New path found for beans [" + beanPath + "].  Re-initializing Munion");
								needsInit = true;
								// The destroyed container object is kept and reloaded below, since
								// container is not cleared.
								initCount = 0;
								if (container != null) {
									Logger.info("Destroying IOC container");
									container.destroy();
								}
								break;
							}
						}

					} else {
						Logger.error("Munion reported as initialize, but no initPaths were found.  This should not happen!");
						needsInit = true;
						// reset runs only when the decremented count reaches zero or below. Either
						// way, a load follows.
						initCount--;
						if (initCount <= 0) {
							reset();
						}
					}
				} else {
					needsInit = true;
				}

				if (needsInit) {
					// Recorded before loading so that later calls can compare their paths against
					// it.
					this.initPaths = beanPaths;

					if (container == null) {  // 默认使用BeanContainer
						container = new BeanContainer();
					}

					ResourceLoader loader = new ResourceLoader();
					loader.addSource(new DefaultResourceSource());

					((BeanContainer) container).loadBeans(context, loader, beanPaths);

					installContainer(context, container);
					Logger.info("Initized IOC Container complete.");

				} else {
					// A repeat call with known paths is counted, and the current container is
					// kept.
					initCount++;
					Logger.info("no need reinstall ioc container.");
				}
				if (container != null) {
					// Rebinds the container to the caller's context on both branches.
					container.setContext(context);
				}

			} else {
				// The container is then returned unchanged, possibly null, which InitTask reports
				// as a failure.
				Logger.warn("Attempt to initialize Munion with null bean config paths");
			}
		}
		finally {
			MunionInitializer.writeLock.unlock();
		}
			
		return container;
	}
	
	private static int indexOf(String[] strs, String str) {
		// Linear search using equals. Returns -1 when absent.
		int result = -1;
		
		for (int i = 0; i < strs.length; i++) {
			if(strs[i].equals(str)) {
				result = i;
				break;
			}
		}
		
		return result;
	}
	
	private synchronized void reset() {
		// Shuts down the task executor if it is running, then destroys the container and clears
		// the count and paths.
		if(TaskExecutor.isRunning()) {
			TaskExecutor.shutdown(TimeUnit.SECONDS);
		}
		
		if(container != null) {
			container.destroy();
		}
		
		initCount = 0;
		this.initPaths = null;
	}
	
	/**
	 * 安装容器，将{@link IocContainer}传入，未初始化时设置为当前容器
	 */
	private synchronized void installContainer(final Context context, final IocContainer ioc) {
		// 已经初始化，则次数加1
		if (isInitialized(context)) {
			initCount++;
		}
		
		// 没有初始化数据，则设置容器
		else {
			try {
				container = ioc;					
				container.setContext(context);
			} catch (Exception e) {
				Logger.warn("initalize failed.");
			}
		}

		// The count ends at 1 whichever branch ran, so isInitialized is true for this context
		// afterwards.
		initCount = 1;
	}
	
	/**
	 * 判断是否已用该context完成初始化，依据{@code initCount}和容器的context判断
	 */
	private boolean isInitialized(Context context) {
		// initCount is checked first, so container is read only after an install has set it.
		// Contexts are compared by identity, which Munion.init keeps stable by always passing the
		// application context.
		return this.initCount > 0 && this.container.getContext() == context;
	}

	private static boolean checkPermissions(Context context, Set<String> missing) {
		boolean result = true;

		// Checks every permission rather than stopping at the first failure, so all missing ones
		// are reported together.
		for (String permission : requiredPermissions) {
			int check = context.getPackageManager().checkPermission(permission, context.getPackageName());
			if (check != PackageManager.PERMISSION_GRANTED) {
				result = false;
				missing.add(permission);
			}
		}

		return result;
	}
	
	public final void startInit(Context context, InitCallback callback){
		// The outcome reaches callback from InitTask.onComplete, not from this method.
		InitTask task = new InitTask(this, context, beanPaths, callback);
		task.execute();
	}
}

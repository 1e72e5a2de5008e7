/*
 * Loads bean definitions from a list of resource paths. Each path is opened through the
 * ResourceLoader in order, and the paths are concatenated without a separator to form the source
 * name. Both are handed to BaseContainer.load.
 */
package com.taobao.munion.init.container;

import android.content.Context;

import com.taobao.munion.base.ResourceLoader;
import com.taobao.munion.base.ioc.BaseContainer;

import java.io.IOException;
import java.io.InputStream;

/**
 * 一个继承于{@link BaseContainer}的子类，按配置文件加载bean
 */
public final class BeanContainer extends BaseContainer {
	
	public final void loadBeans(Context context, ResourceLoader loader, String... paths) throws IOException {
		InputStream[] streams = null;
		try {
			streams = new InputStream[paths.length];
			for (int i = 0; i < paths.length; i++) {
				streams[i] = loader.open(context, paths[i]);
			}

			StringBuilder builder = new StringBuilder();
			for (String path : paths) {
				builder.append(path);
			}
			// For the paths "a.xml" and "b.xml", the name is "a.xmlb.xml".
			super.load(context, new BeanStreams(this, streams, builder));
		}
		finally {
			// Runs even if an open or the load fails. Slots that were never opened are null and
			// are skipped.
			if (streams != null) {
				for (InputStream stream : streams) {
					if (stream != null) {
						stream.close();
					}
				}
			}
		}
	}
}

/*
 * BeanSource handed to BaseContainer.load. It exposes the same stream array that
 * BeanContainer.loadBeans opened and a name read from the joined bean paths on each call.
 */
package com.taobao.munion.init.container;

import com.taobao.munion.base.ioc.BeanSource;

import java.io.InputStream;

final class BeanStreams implements BeanSource {

	final BeanContainer container;
	final InputStream[] streams;
	final StringBuilder pathBuilder;

	BeanStreams(BeanContainer container, InputStream[] streams, StringBuilder pathBuilder) {
		this.container = container;
		this.streams = streams;
		this.pathBuilder = pathBuilder;
	}

	@Override
	public InputStream[] getStreams() {
		return this.streams;
	}

	@Override
	public String getName() {
		return pathBuilder.toString();
	}

}

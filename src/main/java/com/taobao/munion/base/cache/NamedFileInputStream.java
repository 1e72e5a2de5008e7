/*
 * FileInputStream that remembers the opened file's name and whose close never throws. An
 * IOException from closing is swallowed and the name is cleared.
 */
package com.taobao.munion.base.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class NamedFileInputStream extends FileInputStream {
	
	private String fileName;

	public NamedFileInputStream(File file) throws FileNotFoundException {
		super(file);
		fileName = file.getName();
	}

	@Override
	public final void close() {
		try {
			super.close();
		} catch (IOException e) {

		}
		fileName = null;
	}
}

/*
 * Checked exception for the library. wrap returns an existing MunionException unchanged and
 * otherwise wraps any throwable, keeping its message and setting it as the cause.
 */
package com.taobao.munion.exception;

public final class MunionException extends Exception {

	public MunionException() {
		super();
	}

	public MunionException(String message) {
		super(message);
	}

	private MunionException(Throwable throwable) {
		super(throwable.getMessage(), throwable);
	}


	public static MunionException wrap(Throwable t) {
		if (t instanceof MunionException) {
			return (MunionException) t;
		} else {
			return new MunionException(t);
		}
	}
}

package com.taobao.munion.base.volley;

import com.android.volley.toolbox.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class PooledByteArrayOutputStream extends ByteArrayOutputStream{
	private final ByteArrayPool pool;

	public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
		this.pool = pool;
		// Take a buf directly from pool, don't use default implementation to set the buf.
		buf = pool.getBuf(Math.max(size, 256));
	}

    /**
     * Swaps in a pooled buffer twice the needed size when a write would overflow. For example,
     * count 200 plus 100 bytes asks the pool for 600, then copies the 200 bytes and returns the
     * old buffer.
     */
    private void ensureCapacity(int minCapacity) {
        if (count + minCapacity > buf.length) {
        	byte[] lastBuf = buf;
        	buf = pool.getBuf((count + minCapacity) * 2);
        	System.arraycopy(lastBuf, 0, buf, 0, count);
        	pool.returnBuf(lastBuf);
        }
    }
    
    /**
     * Returns the {@code buf} to the pool and closes the stream.
     * 
     * @throws IOException
     */
	@Override
    public final void close() throws IOException {
		pool.returnBuf(buf);
		buf = null;
		super.close();
    }
	
	/**
     * Returns the {@code buf} to the pool.
     */
	@Override
    public final void finalize() {
        pool.returnBuf(buf);
    }

	@Override
	synchronized public final void write(int oneByte) {
        // Growing first keeps the superclass from allocating its own unpooled array.
        ensureCapacity(1);
		super.write(oneByte);
	}

	@Override
	synchronized public final void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
		super.write(buffer, offset, len);
	}
	
	
}

/*
 * Reads and writes whole files through NIO channels for the disk cache. writeBuffer reports a full
 * disk by throwing StorageFullException and reports other failures by returning false. readBytes
 * returns null on any failure.
 */
package com.taobao.munion.base.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class FileUtil {
    /**
     * Creates any missing parent directories and the file, replaces its contents with the buffer,
     * and forces the data to the device before returning true.
     */
    public static boolean writeBuffer(File file, ByteBuffer byteBuffer) throws StorageFullException {
        boolean ret = true;
        FileOutputStream fos = null;
        FileChannel fc = null;
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            fos = new FileOutputStream(file);
            fc = fos.getChannel();
            // Rewinding lets the same buffer be written in full again on a retry.
            byteBuffer.position(0);
            fc.write(byteBuffer);
            fc.force(true);
        } catch (Exception e) {
            ret = false;
            String msg = e.getMessage();
            // ENOSPC is the Unix error name for no space left on device. In that case the partial
            // file is kept and the exception replaces the false result; other failures delete the
            // file.
            if (msg != null && msg.contains("ENOSPC")) {
                throw new StorageFullException("not enouth space in flash");
            } else if (file != null) {
                file.delete();
            }
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    public static byte[] readBytes(File file) {
        byte[] ret = null;
        FileInputStream fis = null;
        FileChannel fc = null;
        try {
            fis = new FileInputStream(file);
            fc = fis.getChannel();

            // The buffer is sized to the whole file, so the array has the file's length; a missing
            // file throws, and null is returned.
            ByteBuffer byteBuffer = ByteBuffer.allocate((int)fc.size());
            fc.read(byteBuffer);
            ret = byteBuffer.array();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }
}

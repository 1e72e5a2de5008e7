/*
 * Appends timestamped, comma-separated lines to a named text file in the log directory, creating
 * the directory when needed and keeping the file under a size limit. println asks openWriter for a
 * writer before each line. openWriter resolves and caches the file path, moves an oversized file
 * aside to a ".full" copy and reopens the writer if needed. println then writes the line and
 * flushes. The writer stays open between calls and is shared by every caller of the same instance.
 */
package com.evmeria.android.utils;

import com.evmeria.android.ilisten.config.StoragePaths;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class UploadLogFile {
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss]");
    /**
     * Read when an instance first resolves its directory; changing it later does not move an
     * instance that has already cached its dir.
     */
    public static String LOG_DIR = StoragePaths.logDir;
    public final String fileName;
    private File dir;
    private String filePath;
    private Writer writer;

    public UploadLogFile(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Creates the directory with a ".nomedia" marker so Android media scanning skips it; a failure
     * to create the marker is only printed.
     */
    private File ensureDir() {
        if (this.dir == null) {
            this.dir = new File(LOG_DIR);
        }
        if (!this.dir.exists()) {
            this.dir.mkdirs();
            try {
                new File(this.dir, ".nomedia").createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.dir;
    }

    private Writer openWriter() {
        if (this.filePath == null) {
            this.filePath = (String.valueOf(ensureDir().getAbsolutePath()) + "/" + this.fileName + ".txt");
        }
        String path = this.filePath;
        File logFile = new File(path);
        // Past 100 KB the log is moved aside to a ".full" file and a new one is started
        boolean overSizeLimit = logFile.length() > 102400L;
        if (overSizeLimit) {
            // Only one older generation is kept: an existing ".full" file is deleted before the
            // rename.
            String fullPath = logFile.getAbsolutePath() + ".full";
            File fullFile = new File(fullPath);
            if (fullFile.exists()) {
                fullFile.delete();
            }
            logFile.renameTo(fullFile);
        }
        // The old writer still points at the renamed file, so it is closed and replaced.
        if (overSizeLimit && this.writer != null) {
            try {
                this.writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.writer = null;
        }
        // If opening fails, the writer stays null, and println's first write throws a
        // NullPointerException that its catch logs.
        if (this.writer == null) {
            try {
                // Opened in append mode, so a new instance keeps the lines already in the file.
                FileWriter fileWriter = new FileWriter(path, true);
                this.writer = new BufferedWriter(fileWriter, 2048);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.writer;
    }

    /**
     * Example: println("a", "b") writes the bracketed timestamp, then ",a,b", ending with CRLF. A
     * null array writes nothing, and a null element throws inside the try and is logged.
     */
    public final void println(String... strings) {
        if (strings == null) {
            return;
        }
        try {
            Writer writer = openWriter();
            writer.write(DATE_FORMAT.format(new Date()));
            for (String string : strings) {
                writer.write(',');
                writer.write(string);
            }
            writer.write("\r\n");
            // Flushing after each line keeps the file complete even though the writer stays open.
            writer.flush();
        } catch (Exception e) {
            Loggers.taggedLogger.error("UploadLogFile.println", "e:" + e.getMessage());
            e.printStackTrace();
        }
    }
}

/*
 * Writes timestamped entries to a single text file and keeps that file near a fixed size. log puts
 * a header line with the current time before each entry. While the file is at or below the limit,
 * the entry is appended. Once the file is larger, the whole file is read, as many characters as
 * the new entry has are cut from the start, and the result is written back in place. The two
 * private writers create missing parent directories first and return a success flag that log
 * ignores.
 */
package com.evmeria.android.common.log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 文件日志记录器
 */
public final class FileLogger {
    /**
     * Limit in bytes, 24 × 1024 = 24576, compared with the file's length before each entry is
     * written.
     */
    private final long maxSize = 24 * 1024;

    private LogSink sink;
    private String path;
    private boolean enabled = true;

    public FileLogger(String path) {
        this.path = path;
        this.sink = null;
    }

    /**
     * Deletes any existing file and writes the text from scratch as UTF-8. It returns false for
     * null or empty text, for a parent directory that cannot be created, and for a file that
     * cannot be opened.
     */
    private static boolean overwrite(final File file, final String text) {
        boolean written = false;
        if ((text != null) && !"".equals(text)) {
            boolean hasDir = true;
            written = true;
            File parentDir = file.getParentFile();
            if ((!parentDir.exists()) && (!parentDir.mkdirs())) {
                hasDir = false;
                written = false;
            }

            if (hasDir) {
                if (file.exists()) {
                    file.delete();
                }
                OutputStreamWriter out = null;
                StringReader reader = null;
                try {
                    out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
                    char[] buffer = new char[1024];
                    reader = new StringReader(text);
                    int charRead = 0;
                    // Copies the text through a 1024-character buffer until the in-memory reader
                    // reports its end with -1.
                    while ((charRead = reader.read(buffer)) != -1) {
                        out.write(buffer, 0, charRead);
                    }

                    out.flush();
                    reader.close();
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            written = false;
                        }
                    }
                    if (reader != null) {
                        reader.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    written = false;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            written = false;
                        }
                    }
                    if (reader != null) {
                        reader.close();
                    }
                }
            }
        }
        return written;
    }

    /**
     * Adds the text at the end of the file and creates the file if it is absent. It returns false
     * and writes nothing for null or empty text or a null file, and also when the parent directory
     * cannot be created.
     */
    private static boolean append(final File file, final String text) {
        boolean ret = false;
        if ((text != null) && !"".equals(text) && (file != null)) {
            boolean hasDir = true;
            ret = true;
            File parentDir = file.getParentFile();
            if ((!parentDir.exists()) && (!parentDir.mkdirs())) {
                hasDir = false;
                ret = false;
            }

            if (hasDir) {
                OutputStreamWriter out = null;
                BufferedReader reader = null;
                try {
                    out = new OutputStreamWriter(new FileOutputStream(file, true));
                    // The text goes to UTF-8 bytes and back through a reader so it can be copied
                    // to the writer in chunks of up to 1024 characters.
                    byte[] bys = text.getBytes("UTF-8");
                    ByteArrayInputStream input = new ByteArrayInputStream(bys);
                    reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));

                    char[] buffer = new char[1024];
                    int charRead = 0;
                    while ((charRead = reader.read(buffer)) != -1) {
                        out.write(buffer, 0, charRead);
                    }

                    out.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ret = false;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            ret = false;
                        }
                    }

                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            ret = false;
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 打印日志
     * 
     * @param text
     *            日志文本内容
     */
    public final void log(final String text) {
        // Null or empty text is ignored. Otherwise the entry starts on a new line under a header
        // with the time in year-month-day hour:minute:second form, formatted with the US locale.
        if ((text != null) && !"".equals(text)) {
            String str = "\n**************** "
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance()
                            .getTime()) + " ****************\n" + text;
            File file = new File(this.path);
            // A file that does not exist has length 0, so the first entry goes through append,
            // which creates it. For example, with a file of 25000 bytes, which is above 24576, a
            // 120-character entry removes the first 120 characters of the old content. The entry
            // and a newline are then added, so the file stays about the same size.
            if (file.length() > maxSize) {
                try {
                    StringBuffer content = new StringBuffer();
                    FileInputStream input = new FileInputStream(file);
                    InputStreamReader reader = new InputStreamReader(input, "UTF-8");
                    char[] buffer = new char[1024];
                    int charRead = 0;
                    while ((charRead = reader.read(buffer)) != -1) {
                        content.append(buffer, 0, charRead);
                    }

                    reader.close();
                    input.close();
                    // drop as many characters from the head as the new entry adds
                    content.delete(0, str.length());
                    content.append(str).append("\n");
                    // overwrite deletes the old file before writing the trimmed content plus the
                    // new entry.
                    overwrite(file, content.toString());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                }
            } else {
                append(file, str);
            }
        }
    }

}

/*
 * Points the static LOG_DIR at a temporary folder and writes one line through each of two
 * UploadLogFile instances with the same name. log_playOnError.txt must then hold both lines, each
 * after a comma and ending in CRLF, so the second instance appends rather than truncates.
 */
package com.evmeria.android.utils;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadLogFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aNewInstanceAppendsToTheEarlierLog() throws Exception {
        // LOG_DIR is static and must be set before the instances are created, or they write
        // elsewhere.
        UploadLogFile.LOG_DIR = folder.getRoot().getPath();
        new UploadLogFile("log_playOnError").println("first");
        new UploadLogFile("log_playOnError").println("second");
        File log = new File(folder.getRoot(), "log_playOnError.txt");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains(",first\r\n") && text.contains(",second\r\n"));
    }
}

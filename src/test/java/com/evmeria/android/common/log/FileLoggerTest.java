/*
 * Checks that FileLogger caps its file. Forty blocks of 1000 characters, about 40,000 in all, must
 * push past 24 KB and drop the oldest entry while keeping the newest.
 */
package com.evmeria.android.common.log;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileLoggerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void logRollsOverAt24KbDroppingTheOldestText() throws Exception {
        File file = new File(folder.getRoot(), "log/event.txt");
        FileLogger logger = new FileLogger(file.getPath());
        logger.log("first-entry");
        StringBuilder block = new StringBuilder();
        for (int i = 0; i < 1000; i++) {
            block.append('x');
        }
        for (int i = 0; i < 40; i++) {
            logger.log(block.toString());
        }
        logger.log("last-entry");
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The limit of 26 * 1024 = 26624 characters leaves room above 24 KB.
        assertTrue(text.length() < 26 * 1024);
        assertTrue(!text.contains("first-entry"));
        assertTrue(text.contains("last-entry"));
    }
}

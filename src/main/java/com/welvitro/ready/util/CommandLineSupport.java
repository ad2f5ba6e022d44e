/*
 * Runs a command line and returns its standard output as text. A helper checks, ignoring case,
 * whether that output contains a given substring. On an IOException the failure is logged and an
 * empty string is returned.
 */
package com.welvitro.ready.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandLineSupport {
    private final static Logger logger = LoggerFactory.getLogger(CommandLineSupport.class);
    private static final String COMMAND_LINE_QUERY_EXCEPTION_FORMAT = "Cannot execute the {0} query command";

    private static final String NEW_LINE = System.getProperty("line.separator", "\n");
    private static final String EMPTY = "";

    /**
     * Both sides are lower-cased before the check. An empty subResult therefore matches any
     * output, including the empty string returned on failure.
     */
    public static boolean queryResultContains(@Nonnull String commandQuery, @Nonnull String subResult) {
        return query(commandQuery).toLowerCase().contains(subResult.toLowerCase());
    }

    public static String query(@Nonnull String commandQuery) {
        try {
            // Runtime.exec splits the command string on whitespace, and only the process's
            // standard output is read below.
            Process process = Runtime.getRuntime().exec(commandQuery);
            StringBuilder stringBuilder = new StringBuilder();
            String actualReadLine;
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()))) {
                while ((actualReadLine = reader.readLine()) != null) {
                    // The separator goes only between lines, so output lines a, b, c become "a" +
                    // NEW_LINE + "b" + NEW_LINE + "c". A leading empty line leaves the builder
                    // empty, so no separator is added before the next line.
                    if (stringBuilder.length() != 0) {
                        stringBuilder.append(NEW_LINE);
                    }
                    stringBuilder.append(actualReadLine);
                }
            }
            return stringBuilder.toString();
        } catch (IOException e) {
            logger.debug(MessageFormat.format(COMMAND_LINE_QUERY_EXCEPTION_FORMAT, commandQuery), e);
            return EMPTY;
        }
    }
}

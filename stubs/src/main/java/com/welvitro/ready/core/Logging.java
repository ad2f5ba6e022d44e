// Stand-in for the host platform's error-logging helper.
package com.welvitro.ready.core;

import org.apache.logging.log4j.LogManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Logging {
    private static final Logger logger = LoggerFactory.getLogger("readyapi");

    /**
     * The log that scripts and step runs from an editor write to.
     */
    public static org.apache.logging.log4j.Logger ensureGroovyLog() {
        return LogManager.getLogger("groovy.log");
    }

    public static org.apache.logging.log4j.Logger getErrorLog() {
        return LogManager.getLogger("readyapi.errorlog");
    }

    public static void logError(Throwable e) {
        logger.error(e.toString(), e);
    }

    public static void log(Throwable e) {
        logger.info(e.toString(), e);
    }

    public static void logError(Throwable e, String message) {
        logger.error(message, e);
    }
}

// Stand-in for the logging library's factory: hands each call on to java.util.logging.
package org.ow2.util.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Debug goes to FINE, which default java.util.logging settings do not print.
 */
public final class LogFactory {

    public static Log getLog(final Class<?> type) {
        final Logger logger = Logger.getLogger(type.getName());
        return new Log() {
            public void info(final String message, final Object... args) {
                logger.log(Level.INFO, message, args);
            }

            public void warn(final String message, final Object... args) {
                logger.log(Level.WARNING, message, args);
            }

            public void debug(final String message, final Object... args) {
                logger.log(Level.FINE, message, args);
            }
        };
    }
}

// Stand-in for the logging library's logger.
package org.ow2.util.log;

public interface Log {

    void info(String message, Object... args);

    void warn(String message, Object... args);

    void debug(String message, Object... args);
}

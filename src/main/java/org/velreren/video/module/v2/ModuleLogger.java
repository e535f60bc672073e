/*
 * Logging contract taking a category and varargs message parts, at two levels.
 */
package org.velreren.video.module.v2;

public interface ModuleLogger {
    void debug(String cat, Object... msg);

    void error(String cat, Object... msg);
}

/*
 * Turns a failure and, optionally, its chain of causes into one line of text, and logs that line
 * at error level together with the failure's stack trace.
 */
package com.tibco.ep.dtm.logging;

import org.slf4j.Logger;

/**
 * Helpers for logging failures.
 */
public class LoggingHelpers
{
    private static final String DEFAULT_CAUSE_SEPARATOR = ": ";

    /**
     * Log a failure at error level, with its causes and stack trace.
     * @param logger the logger
     * @param throwable the failure
     */
    public static void error(Logger logger, Throwable throwable)
    {
        logger.error(throwableToString(throwable, true, null), throwable);
    }

    /**
     * Text of a failure: its message, or its class name when it has none.
     * @param throwable the failure
     * @param includeCauses whether the texts of its causes follow
     * @param causeSeparator text between a failure and its cause; {@code ": "} when null
     * @return the text
     */
    public static String throwableToString(Throwable throwable, boolean includeCauses, String causeSeparator)
    {
        StringBuilder text = new StringBuilder();
        // With includeCauses false the step yields null, so only the first failure is written;
        // otherwise the chain is followed, e.g. IOException("disk") caused by an
        // IllegalStateException with no message gives "disk: java.lang.IllegalStateException".
        for (Throwable current = throwable; current != null; current = includeCauses ? current.getCause() : null)
        {
            if (text.length() > 0)
            {
                text.append(causeSeparator == null ? DEFAULT_CAUSE_SEPARATOR : causeSeparator);
            }
            text.append(current.getMessage() == null ? current.getClass().getName() : current.getMessage());
        }
        return text.toString();
    }
}

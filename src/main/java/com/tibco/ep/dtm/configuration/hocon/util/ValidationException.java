/*
 * Checked exception holding only a message; LaunchCommand.launch throws it for an unknown launch
 * mode, and parseProperties for refused overrides.
 */
package com.tibco.ep.dtm.configuration.hocon.util;

/**
 * Thrown when configuration or command input is not valid.
 */
public class ValidationException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * @param message what is not valid
     */
    public ValidationException(String message)
    {
        super(message);
    }
}

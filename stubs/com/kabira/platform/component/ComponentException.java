// Stand-in for the host runtime platform (stubs/): a component's lifecycle failure.
package com.kabira.platform.component;

/**
 * Failure of a component lifecycle step.
 */
public class ComponentException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * @param message the failure text
     * @param cause the underlying failure
     */
    public ComponentException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

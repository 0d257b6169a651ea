// Stand-in for the host runtime platform (stubs/): a management target or command failure.
package com.kabira.platform.management;

/**
 * Failure of a management target or command.
 */
public class TargetError extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * @param message the failure text
     */
    public TargetError(String message)
    {
        super(message);
    }
}

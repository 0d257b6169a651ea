// Stand-in for the host runtime platform (stubs/): lock modes; the stand-in takes no locks.
package com.kabira.platform;

/**
 * Lock taken on an object found by a query.
 */
public enum LockMode
{
    /** Write lock. */
    WRITELOCK
}

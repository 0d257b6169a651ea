// Stand-in for the host runtime platform (stubs/): names a management target class.
package com.kabira.platform.management;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Names a management target class.
 */
@Retention(RetentionPolicy.RUNTIME)
@java.lang.annotation.Target(ElementType.TYPE)
public @interface ManagementTarget
{
    /** @return the target name that commands are sent to */
    String name();

    /** @return the target description */
    String description();

    /** @return whether the target is listed to users */
    boolean visible() default true;
}

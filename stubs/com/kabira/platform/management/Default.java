// Stand-in for the host runtime platform (stubs/): a command parameter's default value.
package com.kabira.platform.management;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Default value of a command parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Default
{
    /** @return the default value */
    String value();
}

// Stand-in for the host runtime platform (stubs/): names a command parameter.
package com.kabira.platform.management;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Names a command parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
@java.lang.annotation.Target(ElementType.PARAMETER)
public @interface Parameter
{
    /** @return the name the parameter is given by */
    String name();

    /** @return the parameter description */
    String description();

    /** @return whether the parameter must be given */
    boolean required();

    /** @return the value used when the parameter is not given; none when empty */
    Default[] defaultValue() default {};
}

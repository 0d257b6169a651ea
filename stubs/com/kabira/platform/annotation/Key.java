// Stand-in for the host runtime platform (stubs/): declares a named key of a managed class.
package com.kabira.platform.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares a named key over fields of a managed class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Key
{
    /** @return the key name used by key queries */
    String name();

    /** @return the names of the key fields, in the order of the constructor that takes them */
    String[] fields();
}

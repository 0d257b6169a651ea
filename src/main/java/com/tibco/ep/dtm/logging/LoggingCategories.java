/*
 * Lists logging categories as enum constants whose toString gives the dotted logger name, so a
 * constant can stand wherever a logger name string is expected.
 */
package com.tibco.ep.dtm.logging;

/**
 * Names of the logging categories, used as logger names.
 */
public class LoggingCategories
{
    /**
     * Categories of the node lifecycle and administration.
     */
    public enum DTM
    {
        /** Node and application lifecycle. */
        Lifecycle("com.tibco.ep.dtm.lifecycle");

        private final String category;

        DTM(String category)
        {
            this.category = category;
        }

        /** @return the category name */
        @Override
        public String toString()
        {
            return category;
        }
    }
}

// Stand-in for the host runtime platform (stubs/): field names with their values, for key queries.
package com.kabira.platform;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Field names with their values.
 */
public class KeyFieldValueList
{
    final Map<String, Object> values = new LinkedHashMap<String, Object>();

    /**
     * Add a field value.
     * @param name the field name
     * @param value the field value
     */
    public void add(String name, Object value)
    {
        values.put(name, value);
    }
}

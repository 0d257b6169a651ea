// Stand-in for the host runtime platform (stubs/): creates key queries over the in-process store.
package com.kabira.platform;

/**
 * Creates key queries for a managed class.
 * @param <T> the managed class
 */
public class KeyManager<T>
{
    /**
     * Create a query over a key of a managed class.
     * @param type the managed class
     * @param keyName the name of a key declared on it
     * @return the query
     */
    public KeyQuery<T> createKeyQuery(Class<T> type, String keyName)
    {
        return new KeyQuery<T>(type, keyName);
    }
}

// Stand-in for the host runtime platform (stubs/): finds and creates managed objects by key. The
// objects live in this process, in one store that every query shares; no locks are taken.
package com.kabira.platform;

import com.kabira.platform.annotation.Key;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Query for the managed object of a class whose key fields have the defined values.
 * @param <T> the managed class
 */
public class KeyQuery<T>
{
    private static final Map<Class<?>, List<Object>> STORE = new HashMap<Class<?>, List<Object>>();

    private final Class<T> type;
    private final Key key;
    private KeyFieldValueList keyValues;

    KeyQuery(Class<T> type, String keyName)
    {
        Key key = type.getAnnotation(Key.class);
        if (key == null || !key.name().equals(keyName))
        {
            throw new IllegalArgumentException(MessageFormat.format(
                    "{0} has no key \"{1}\"", type.getName(), keyName));
        }
        this.type = type;
        this.key = key;
    }

    /**
     * Define the values of the key fields to look for.
     * @param keyValues the key field values
     */
    public void defineQuery(KeyFieldValueList keyValues)
    {
        this.keyValues = keyValues;
    }

    /**
     * Find the object.
     * @param lockMode the lock to take
     * @return the object, or {@code null} if there is none
     */
    public T getSingleResult(LockMode lockMode)
    {
        // lockMode is ignored here; the platform's query takes that lock on the object it returns,
        // while this stub only serializes access to its in-process store.
        synchronized (STORE)
        {
            for (Object object : STORE.getOrDefault(type, new ArrayList<Object>()))
            {
                if (matches(object))
                {
                    return type.cast(object);
                }
            }
            return null;
        }
    }

    /**
     * Find the object, or create and keep it through the constructor that takes the key fields.
     * @param lockMode the lock to take
     * @param additionalFields values for other fields of a created object
     * @return the object
     */
    public T getOrCreateSingleResult(LockMode lockMode, KeyFieldValueList additionalFields)
    {
        synchronized (STORE)
        {
            T object = getSingleResult(lockMode);
            if (object != null)
            {
                return object;
            }
            String[] names = key.fields();
            Class<?>[] types = new Class<?>[names.length];
            Object[] values = new Object[names.length];
            try
            {
                for (int i = 0; i < names.length; i++)
                {
                    types[i] = field(names[i]).getType();
                    values[i] = keyValues.values.get(names[i]);
                }
                object = type.getConstructor(types).newInstance(values);
                for (Map.Entry<String, Object> entry : additionalFields.values.entrySet())
                {
                    field(entry.getKey()).set(object, entry.getValue());
                }
            }
            catch (ReflectiveOperationException e)
            {
                throw new IllegalStateException(e);
            }
            STORE.computeIfAbsent(type, t -> new ArrayList<Object>()).add(object);
            return object;
        }
    }

    private Field field(String name) throws NoSuchFieldException
    {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private boolean matches(Object object)
    {
        try
        {
            for (String name : key.fields())
            {
                if (!Objects.equals(field(name).get(object), keyValues.values.get(name)))
                {
                    return false;
                }
            }
            return true;
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }
}

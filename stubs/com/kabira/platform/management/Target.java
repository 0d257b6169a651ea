// Stand-in for the host runtime platform (stubs/): management targets, and the node
// administration's part of running their commands, as small as it can be.
package com.kabira.platform.management;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of a management target class, whose {@link Command} methods are run on a new instance.
 */
public abstract class Target
{
    private static final Map<String, Class<? extends Target>> TARGETS =
            new ConcurrentHashMap<String, Class<? extends Target>>();

    private String failure;

    /**
     * Register a target class under its {@link ManagementTarget} name.
     * @param targetClass the target class
     */
    public static void register(Class<? extends Target> targetClass)
    {
        TARGETS.put(targetClass.getAnnotation(ManagementTarget.class).name(), targetClass);
    }

    /**
     * Unregister a target.
     * @param name the target name
     */
    public static void unregister(String name)
    {
        TARGETS.remove(name);
    }

    /**
     * Run a command of a registered target, binding each argument by its {@link Parameter} name.
     * @param targetName the target name
     * @param commandName the command name
     * @param parameters entries of the form {@code name=value}, split at the first '='
     * @throws TargetError if the command is refused or failed; its message tells why
     */
    public static void execute(String targetName, String commandName, String... parameters)
            throws TargetError
    {
        Class<? extends Target> targetClass = TARGETS.get(targetName);
        if (targetClass == null)
        {
            throw new TargetError("unknown target \"" + targetName + "\"");
        }
        Map<String, String> values = new HashMap<String, String>();
        for (String parameter : parameters)
        {
            int idx = parameter.indexOf('=');
            if (idx == -1)
            {
                throw new TargetError("invalid parameter \"" + parameter + "\"");
            }
            values.put(parameter.substring(0, idx), parameter.substring(idx + 1));
        }
        for (Method method : targetClass.getMethods())
        {
            if (!method.getName().equals(commandName) || !method.isAnnotationPresent(Command.class))
            {
                continue;
            }
            java.lang.reflect.Parameter[] declared = method.getParameters();
            Object[] arguments = new Object[declared.length];
            for (int i = 0; i < declared.length; i++)
            {
                Parameter parameter = declared[i].getAnnotation(Parameter.class);
                String value = values.get(parameter.name());
                if (value == null && parameter.defaultValue().length > 0)
                {
                    value = parameter.defaultValue()[0].value();
                }
                if (value == null && parameter.required())
                {
                    throw new TargetError("missing required parameter \"" + parameter.name() + "\"");
                }
                arguments[i] = value;
            }
            Target target;
            try
            {
                target = targetClass.getConstructor().newInstance();
                method.invoke(target, arguments);
            }
            catch (ReflectiveOperationException e)
            {
                throw new TargetError(String.valueOf(e.getCause() == null ? e : e.getCause()));
            }
            if (target.failure != null)
            {
                throw new TargetError(target.failure);
            }
            return;
        }
        throw new TargetError("unknown command \"" + commandName + "\"");
    }

    /**
     * Report that the running command completed.
     */
    protected void commandComplete()
    {
        failure = null;
    }

    /**
     * Report that the running command failed.
     * @param message the failure text
     */
    protected void commandFailed(String message)
    {
        failure = message;
    }
}

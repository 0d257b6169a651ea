// Stand-in for the host runtime platform (stubs/): a component's lifecycle notifier. The node calls
// these methods as its configuration and its application configuration come and go.
package com.kabira.platform.component;

/**
 * Lifecycle notifier of a component.
 */
public abstract class Notifier
{
    /**
     * Called after the node configuration is initialized.
     * @throws ComponentException if the component cannot initialize
     */
    protected void postConfigurationInitialize() throws ComponentException
    {
    }

    /**
     * Called before the node configuration is terminated.
     */
    protected void preConfigurationTerminate()
    {
    }

    /**
     * Called after the application configuration is initialized.
     * @throws ComponentException if the component cannot initialize
     */
    protected void postApplicationConfigurationInitialize() throws ComponentException
    {
    }
}

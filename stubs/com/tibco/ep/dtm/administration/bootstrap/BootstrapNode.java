// Part of the stand-in for the host runtime platform (stubs/): an example start that does a node's
// part for this component.
package com.tibco.ep.dtm.administration.bootstrap;

import com.kabira.platform.KeyFieldValueList;
import com.kabira.platform.KeyManager;
import com.kabira.platform.KeyQuery;
import com.kabira.platform.LockMode;
import com.kabira.platform.management.Target;
import com.kabira.platform.management.TargetError;

/**
 * Runs the component's lifecycle around one {@code launch} command.
 */
public class BootstrapNode
{
    /**
     * Start the component, launch, and print the deployed application.
     * @param args the launch parameters as {@code name=value} entries
     * @throws Exception if the component fails to start
     */
    public static void main(String[] args) throws Exception
    {
        BootstrapNotifier notifier = new BootstrapNotifier();
        notifier.postConfigurationInitialize();
        boolean completed = true;
        try
        {
            Target.execute(BootstrapDTMCommandTarget.BOOTSTRAP_TARGET_NAME, "launch", args);
            System.out.println("launch completed");
        }
        catch (TargetError e)
        {
            completed = false;
            System.out.println("launch failed: " + e.getMessage());
        }
        notifier.postApplicationConfigurationInitialize();

        DeployedAppInfo appInfo = deployedAppInfo();
        if (appInfo == null)
        {
            System.out.println("no deployed application");
        }
        else
        {
            System.out.println("name: " + appInfo.getName());
            System.out.println("version: " + appInfo.getVersion());
            System.out.println("description: " + appInfo.getDescription());
            System.out.println("install time: " + appInfo.getInstallTime());
            System.out.println("start time: " + appInfo.getStartTime());
            for (DeployedAppEngineInfo engine : appInfo.getEngines())
            {
                System.out.println("engine: " + engine.getName() + ", fragment type "
                        + engine.getFragmentType() + ", fragment identifier " + engine.getFragmentID());
            }
        }
        notifier.preConfigurationTerminate();
        if (!completed)
        {
            System.exit(1);
        }
    }

    static DeployedAppInfo deployedAppInfo()
    {
        KeyQuery<DeployedAppInfo> keyQuery = new KeyManager<DeployedAppInfo>().createKeyQuery(
                DeployedAppInfo.class, "BySingletonID");
        KeyFieldValueList keyFieldValueList = new KeyFieldValueList();
        keyFieldValueList.add("id", DeployedAppInfo.FIXED_APP_KEY);
        keyQuery.defineQuery(keyFieldValueList);
        return keyQuery.getSingleResult(LockMode.WRITELOCK);
    }
}

/*
 * Registers the bootstrap management target after configuration initializes and unregisters it by
 * name before configuration terminates. After application configuration initializes, it looks up
 * the single DeployedAppInfo record by its fixed key and stamps that record's start time. The
 * bootstrap launch command creates and fills this record.
 */
package com.tibco.ep.dtm.administration.bootstrap;

import com.kabira.platform.KeyFieldValueList;
import com.kabira.platform.KeyManager;
import com.kabira.platform.KeyQuery;
import com.kabira.platform.LockMode;
import com.kabira.platform.component.ComponentException;
import com.kabira.platform.component.Notifier;
import com.kabira.platform.management.Target;

import java.util.Date;

/**
 * Notifier for lifecycle of registering the bootstrap DTM management target,
 * which also records the application start time.
 */
public class BootstrapNotifier extends Notifier
{
    /* (non-Javadoc)
     * @see com.kabira.platform.component.Notifier#postConfigurationInitialize()
     */
    @Override
    protected void postConfigurationInitialize() throws ComponentException
    {
        try
        {
            Target.register(BootstrapDTMCommandTarget.class);
        }
        catch (Exception e)
        {
            // A registration failure is wrapped so that component initialization fails with a
            // message naming this component.
            throw new ComponentException(
                    "error initializing cluster administration bootstrap component",
                    e);
        }
    }

    /* (non-Javadoc)
     * @see com.kabira.platform.component.Notifier#preConfigurationTerminate()
     */
    @Override
    protected void preConfigurationTerminate()
    {
        // The same name constant is used by the target's annotation, which keeps registration and
        // unregistration paired.
        Target.unregister(BootstrapDTMCommandTarget.BOOTSTRAP_TARGET_NAME);
    }
    
    /* (non-Javadoc)
     * @see com.kabira.platform.component.Notifier#postApplicationConfigurationInitialize()
     */
    @Override
    protected void postApplicationConfigurationInitialize()
            throws ComponentException
    {
        KeyManager<DeployedAppInfo> keyManager = new KeyManager<DeployedAppInfo>();
        KeyQuery<DeployedAppInfo> keyQuery = keyManager.createKeyQuery(DeployedAppInfo.class,
            "BySingletonID");
        
        KeyFieldValueList keyFieldValueList = new KeyFieldValueList();
        // The key field name must match the @Key fields declared on DeployedAppInfo.
        keyFieldValueList.add("id", DeployedAppInfo.FIXED_APP_KEY);
        keyQuery.defineQuery(keyFieldValueList);
        
        // Unlike the launch command, this lookup never creates the record, so without a recorded
        // launch no start time is set.
        DeployedAppInfo appInfo = keyQuery.getSingleResult(LockMode.WRITELOCK);
        if (appInfo != null)
        {
            appInfo.setStartTime(new Date());
        }
    }
}

package com.tibco.ep.dtm.administration.bootstrap;

import com.kabira.platform.annotation.Key;
import com.kabira.platform.annotation.Managed;

import java.util.Date;

/**
 * Holds the state for deployed application artifacts (application instance,
 * engine instances) that is defined in a process via the DTM deployment's
 * application configuration archive and node deploy file.
 * 
 * @see DeployedAppEngineInfo
 */
@Managed
@Key(name = "BySingletonID", fields = { "id" })
public class DeployedAppInfo
{
    /**
     * The 'id' key field value for the single DeployedAppInfo instance that
     * represents the application.
     */
    public static final String FIXED_APP_KEY = "TheApplication";
    
    // Final and set only by the constructors. It is the field named in @Key "BySingletonID", and
    // every lookup passes FIXED_APP_KEY for it.
    private final String id;
    
    private String name;
    private String version;
    private String description;
    private Date installTime;
    // Stays null until BootstrapNotifier records the start, and on a new record it stays null if
    // that never happens.
    private Date startTime;
    // Replaced as a whole by setEngines and never changed element by element here.
    private DeployedAppEngineInfo[] engines;

    /**
     * Constructor for class wrapper internal use.
     */
    public DeployedAppInfo()
    {
        // Instances built without an explicit id always get the singleton key.
        this.id = FIXED_APP_KEY;
    }
    
    /**
     * Constructor for class wrapper internal use.
     * @param id the object identifier.
     */
    public DeployedAppInfo(String id)
    {
        // A null id falls back to the singleton key. Any other id gives a record that the
        // BySingletonID lookups in this package will not find.
        this.id = id == null ? FIXED_APP_KEY : id;
    }

    /**
     * The full constructor.
     * 
     * @param name the application name.
     * @param version the application version.
     * @param description the application description.
     * @param deployTime the deployment time for the application.
     * @param activationTime the time the application was started.
     * @param engines an array of deployed engine instances.
     */
    public DeployedAppInfo(
            String name,
            String version,
            String description,
            Date deployTime,
            Date activationTime,
            DeployedAppEngineInfo[] engines)
    {
        // The full constructor always uses the singleton key.
        this.id = FIXED_APP_KEY;
        
        this.name = name;
        this.version = version;
        this.description = description;
        // The parameter deployTime feeds installTime and activationTime feeds startTime, even
        // though the names differ.
        this.installTime = deployTime;
        this.startTime = activationTime;
        this.engines = engines;
    }

    /**
     * The object identifier.
     * @return the object identifier.
     */
    public String getID()
    {
        return id;
    }

    /**
     * Set the name for this application.
     * @param name the name for this application.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Get the application name.
     * @return the application name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Set the version for this application.
     * @param version the version for this application.
     */
    public void setVersion(String version)
    {
        this.version = version;
    }

    /**
     * Get the application version.
     * @return the application version.
     */
    public String getVersion()
    {
        return version;
    }

    /**
     * Set the description for this application.
     * @param description the description for this application.
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Get the description for this application.
     * @return the description for this application.
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Set the deployment time for this application.
     * @param installTime the deployment time for this application.
     */
    public void setInstallTime(Date installTime)
    {
        this.installTime = installTime;
    }

    /**
     * Get the deployment time for this application.
     * @return the deployment time for this application.
     */
    public Date getInstallTime()
    {
        return installTime;
    }

    /**
     * Set the time the application was started.
     * @param activationTime the time the application was started.
     */
    public void setStartTime(Date activationTime)
    {
        this.startTime = activationTime;
    }

    /**
     * Get the time the application was started.
     * @return the time the application was started; {@code null} if the time is
     *         not known.
     */
    public Date getStartTime()
    {
        return startTime;
    }
    
    /**
     * Set the engine instances deployed for this application.
     * @param engines engine instances deployed for this application.
     */
    public void setEngines(DeployedAppEngineInfo[] engines)
    {
        this.engines = engines;
    }

    /**
     * Get the engine instances deployed for this application on this node.
     * @return the engine instances deployed for this application on this node.
     */
    public DeployedAppEngineInfo[] getEngines()
    {
        return engines;
    }
}

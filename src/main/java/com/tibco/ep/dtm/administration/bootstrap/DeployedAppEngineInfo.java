package com.tibco.ep.dtm.administration.bootstrap;

import com.kabira.platform.annotation.Managed;

/**
 * Holds the state for a deployed DTM application engine.
 */
@Managed
public class DeployedAppEngineInfo
{
    /**
     * Values are stored exactly as passed, with no null or format checks. They come from the
     * engine descriptions produced by the launch.
     */
    private String name;
    private String fragmentType;
    private String fragmentID;

    /**
     * Default constructor.
     */
    public DeployedAppEngineInfo()
    {
    }
    
    /**
     * Constructor used internally to build an engine instance.
     * @param name  engine instance name
     * @param fragmentType  engine fragment type name
     * @param fragmentID engine fragment identifier
     */
    public DeployedAppEngineInfo(
            String name,
            String fragmentType,
            String fragmentID)
    {
        // No validation is done here, so null names or fragment values are stored unchanged.
        this.name = name;
        this.fragmentType = fragmentType;
        this.fragmentID = fragmentID;
    }
        
    /**
     * Set the name for this engine instance.
     * @param name the name for this engine instance.
     */
    public void setName(String name)
    {
        this.name = name;
    }
    
    
    /**
     * Get the name of this engine instance.
     * @return the name of this engine instance.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Set the fragment type name for this engine instance.
     * @param fragmentType the fragment type name for this engine instance.
     */
    public void setFragmentType(String fragmentType)
    {
        this.fragmentType = fragmentType;
    }
    
    
    /**
     * Get the fragment type name for this engine instance.
     * @return the fragment type name for this engine instance.
     */
    public String getFragmentType()
    {
        return fragmentType;
    }

    /**
     * Set the fragment identifier name for this engine instance.
     * @param fragmentID the fragment identifier name for this engine instance.
     */
    public void setFragmentID(String fragmentID)
    {
        this.fragmentID = fragmentID;
    }
    
    /**
     * Get the fragment identifier  name for the fragment deployed to this engine instance.
     * @return the fragment identifier name for the fragment deployed to this engine instance.
     */
    public String getFragmentID()
    {
        return fragmentID;
    }

}

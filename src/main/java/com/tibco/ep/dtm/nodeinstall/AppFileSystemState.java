/*
 * Holds what LaunchCommand.launch read after preparing the install folder: the descriptor's name,
 * version and description, and one EngineDesc per engine the node deploy file lists for the node.
 * Instances are built only inside this package and never change; each getter returns the stored
 * reference, so the engine list is the one the builder filled.
 */
package com.tibco.ep.dtm.nodeinstall;

import java.util.List;

/**
 * The application as a launch left it in the install path: its descriptor values and the engines
 * the node deploy file gives the node.
 */
public class AppFileSystemState
{
    private final String appName;
    private final String appVersion;
    private final String appDescription;
    /**
     * Ascending by engine name, since LaunchCommand walks a sorted key set; empty, never null,
     * when the deploy file has no engines for the node.
     */
    private final List<EngineDesc> engineDescriptions;

    AppFileSystemState(String appName, String appVersion, String appDescription, List<EngineDesc> engineDescriptions)
    {
        this.appName = appName;
        this.appVersion = appVersion;
        this.appDescription = appDescription;
        this.engineDescriptions = engineDescriptions;
    }

    /** @return the application name, or {@code null} if the descriptor gives none */
    public String getAppName()
    {
        return appName;
    }

    /** @return the application version, or {@code null} if the descriptor gives none */
    public String getAppVersion()
    {
        return appVersion;
    }

    /** @return the application description, or {@code null} if the descriptor gives none */
    public String getAppDescription()
    {
        return appDescription;
    }

    /** @return the node's engines, in engine-name order */
    public List<EngineDesc> getEngineDescriptions()
    {
        return engineDescriptions;
    }

    /**
     * An engine of the node and the fragment it runs.
     */
    public static class EngineDesc
    {
        private final String engineName;
        /**
         * Taken from the descriptor's fragments entry keyed by fragmentID; for fragment com.x.web
         * and fragments { "com.x.web" = java } it is java.
         */
        private final String fragmentType;
        private final String fragmentID;

        EngineDesc(String engineName, String fragmentType, String fragmentID)
        {
            this.engineName = engineName;
            this.fragmentType = fragmentType;
            this.fragmentID = fragmentID;
        }

        /** @return the engine name */
        public String getEngineName()
        {
            return engineName;
        }

        /** @return the type the application gives the fragment, or {@code null} if it gives none */
        public String getFragmentType()
        {
            return fragmentType;
        }

        /** @return the fragment identifier */
        public String getFragmentID()
        {
            return fragmentID;
        }
    }
}

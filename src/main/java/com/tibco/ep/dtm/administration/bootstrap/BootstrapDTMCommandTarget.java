package com.tibco.ep.dtm.administration.bootstrap;

import com.kabira.platform.KeyFieldValueList;
import com.kabira.platform.KeyManager;
import com.kabira.platform.KeyQuery;
import com.kabira.platform.LockMode;
import com.kabira.platform.management.Command;
import com.kabira.platform.management.Default;
import com.kabira.platform.management.ManagementTarget;
import com.kabira.platform.management.Parameter;
import com.kabira.platform.management.Target;
import com.kabira.platform.management.TargetError;
import com.tibco.ep.dtm.configuration.hocon.util.ValidationException;
import com.tibco.ep.dtm.logging.LoggingCategories;
import com.tibco.ep.dtm.logging.LoggingHelpers;
import com.tibco.ep.dtm.nodeinstall.AppFileSystemState;
import com.tibco.ep.dtm.nodeinstall.LaunchCommand;

import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.slf4j.LoggerFactory;

/**
 * DTM management target for internal bootstrap commands used during node
 * installation.
 */
@ManagementTarget(name = BootstrapDTMCommandTarget.BOOTSTRAP_TARGET_NAME, description = "bootstrap management target", visible = false)
public class BootstrapDTMCommandTarget extends Target
{
    static final String BOOTSTRAP_TARGET_NAME = "bootstrap";
    private static final String DEFAULT_APP_NAME = "default-application";
    private static final String DEFAULT_APP_VERSION = "1.0.0";
    /**
     * Only the first occurrence in an entry splits name from value, so values may themselves
     * contain '='.
     */
    private static final String NAME_VALUE_SEPARATOR = "=";
    private static final String PAIR_SEPARATOR = ",";

    /**
     * Command used during installing a DTM node configuration to unpack an
     * application archive fileset for a node.
     * 
     * @param substitutionVariables string consisting of zero or more
     *            substitution variable entries. Entries are separated by ","
     *            characters. Entries take the form "name=value".
     * @param substitutionVariablesFile the path for the file of the Java
     *            properties text file definitions for variable substitution
     * @param nodeName name of the node for which the archive is being unpacked
     * @param applicationFile the path for the application archive to be
     *            unpacked.
     * @param nodeDeployFile the node deploy file used for installing the
     *            application archive.
     * @param applicationInstallPath the location of the fileset of the
     *            application archive that is being unpacked.
     * @param launchMode {@code install}, {@code upgrade}, or {@code restore}
     */
    @Command(description = "internal command for application deployment, used during node installation")
    public void launch(
            @Parameter(name = "overrides", description = "substitution variables in name=value form", required = false) String substitutionVariables,
            @Parameter(name = "overridesfile", description = "file of substitution variables in Java properties text form", required = false) String substitutionVariablesFile,
            @Parameter(name = "nodename", description = "name of the node being launched", required = true) String nodeName,
            @Parameter(name = "application", description = "path for the application archive being deployed", required = false) String applicationFile,
            @Parameter(name = "nodedeploy", description = "path for the node deploy file that parameterizes the application archive", required = false) String nodeDeployFile,
            @Parameter(name = "applicationinstallpath", description = "path for the folder where configuration data for the node will be placed", required = true) String applicationInstallPath,
            @Parameter(name = "launchmode", defaultValue = @Default("install"), description = "one of \"install\", \"upgrade\", or \"restore\"", required = false) String launchMode)
            throws TargetError
    {
        try
        {
            // Optional parameters that were not supplied pass through as null rather than as empty
            // paths or empty properties.
            LaunchCommand launchCommand = new LaunchCommand(
                    nodeName,
                    applicationFile == null ? null : Paths.get(applicationFile),
                    nodeDeployFile == null ? null : Paths.get(nodeDeployFile),
                    substitutionVariablesFile == null ? null : Paths.get(substitutionVariablesFile),
                    substitutionVariables == null ? null : parseProperties(substitutionVariables),
                    applicationInstallPath == null ? null : Paths.get(applicationInstallPath),
                    launchMode);
            // The application state is recorded only after launch returns, so a failed launch
            // leaves any earlier DeployedAppInfo record unchanged.
            AppFileSystemState launchState = launchCommand.launch();

            // If the launch succeeded, capture the DTM application state
            initializeAppInfo(launchState);

            // Reached only when both the launch and the state capture succeed.
            commandComplete();
        }
        catch (Throwable throwable)
        {
            // Catching Throwable means errors as well as exceptions are logged to the lifecycle
            // category and reported through commandFailed instead of escaping the command.
            LoggingHelpers.error(
                    LoggerFactory.getLogger(LoggingCategories.DTM.Lifecycle
                            .toString()), throwable);

            commandFailed("Error: "
                    + LoggingHelpers.throwableToString(throwable, true, null));
        }
    }

    /**
     * Parse a string of substitution variable name-value pairs into a Java
     * properties map. Entries in the string are separated by {@code ','}
     * characters. Each entry is a substitution variable name, then the
     * {@code '='} character, and then the substitution value. Here is an
     * example:
     * 
     * <br/>
     * {@code foo=Foo,bar=123}
     * 
     * @param substitutionVariables string representation for one or more
     *            substitution variables
     * @return the substitution variables in a Java properties form
     * @throws ValidationException thrown if the string representation is not
     *             parseable
     */
    Properties parseProperties(String substitutionVariables)
            throws ValidationException
    {
        // String.split drops trailing empty strings, so "a=1," is accepted as one entry, while
        // ",a=1" gives a leading empty entry that is rejected below. An empty input yields one
        // empty entry and is also rejected.
        String pairs[] = substitutionVariables.split(PAIR_SEPARATOR);
        if (pairs == null)
        {
            pairs = new String[] { substitutionVariables };
        }

        Properties properties = new Properties();
        for (String pair : pairs)
        {
            // Blank entries are rejected, for example the middle entry of "a=1, ,b=2".
            if (pair.trim().length() == 0)
            {
                throw new ValidationException(
                        "empty substitution variable declaration");
            }

            int idx = pair.indexOf(NAME_VALUE_SEPARATOR);
            if (idx == -1)
            {
                throw new ValidationException(MessageFormat.format(
                        "invalid substitution variable declaration \"{0}\"",
                        pair));
            }

            // Names and values are not trimmed, so " a = 1" stores name " a " with value " 1".
            // "=x" stores an empty name. A repeated name keeps the last value, so "a=1,a=2" gives
            // a=2.
            properties.setProperty(pair.substring(0, idx),
                    pair.substring(idx + 1));
        }
        return properties;
    }

    /**
     * Copies the launch result into the single DeployedAppInfo record, filling in defaults for any
     * values the application did not supply.
     */
    private void initializeAppInfo(AppFileSystemState launchState)
    {
        String name = launchState.getAppName();
        if (name == null)
        {
            name = DEFAULT_APP_NAME;
        }
        String version = launchState.getAppVersion();
        if (version == null)
        {
            version = DEFAULT_APP_VERSION;
        }
        String description = launchState.getAppDescription();
        if (description == null)
        {
            // The fallback uses the already defaulted name, so an application with neither a name
            // nor a description gets "default-application" for both.
            description = name;
        }

        // This is the DTM application load / install time.

        Date installTime = new Date();

        // Engines are converted in the order getEngineDescriptions returns them, and that order is
        // kept in the stored array.
        List<DeployedAppEngineInfo> engineList = new ArrayList<DeployedAppEngineInfo>();
        for (AppFileSystemState.EngineDesc engineDesc : launchState.getEngineDescriptions())
        {
            engineList.add(new DeployedAppEngineInfo(
                    engineDesc.getEngineName(), engineDesc.getFragmentType(),
                    engineDesc.getFragmentID()));
        }

        // The key name and the id value must match those used in BootstrapNotifier and the @Key
        // declaration on DeployedAppInfo.
        KeyManager<DeployedAppInfo> keyManager = new KeyManager<DeployedAppInfo>();
        KeyQuery<DeployedAppInfo> keyQuery = keyManager.createKeyQuery(
                DeployedAppInfo.class, "BySingletonID");

        KeyFieldValueList keyFieldValueList = new KeyFieldValueList();
        // Left empty: the created record needs only the key field.
        KeyFieldValueList additionalFields = new KeyFieldValueList();
        // The 'id' key field must match the @Key(fields = "id") in
        // DeployedAppInfo
        keyFieldValueList.add("id", DeployedAppInfo.FIXED_APP_KEY);
        keyQuery.defineQuery(keyFieldValueList);

        // On a repeat launch the existing record is reused and overwritten rather than duplicated.
        // The write lock guards the updates that follow. The start time is not touched here, so a
        // reused record keeps its previous start time until BootstrapNotifier sets a new one.
        DeployedAppInfo appInfo = keyQuery.getOrCreateSingleResult(
                LockMode.WRITELOCK, additionalFields);

        appInfo.setName(name);
        appInfo.setVersion(version);
        appInfo.setDescription(description);
        appInfo.setInstallTime(installTime);
        // Replaces the whole engine array, so engines from an earlier launch that are absent now
        // are dropped.
        appInfo.setEngines(engineList.toArray(new DeployedAppEngineInfo[engineList
                .size()]));
    }
}

/*
 * Prepares a node's install folder and reports its contents: merges substitution variables,
 * resolves the node deploy file with them, clears and unpacks the archive as the launch mode asks,
 * then reads application.conf and the node's engines. Inputs are fixed in the constructor; launch
 * runs these steps in that order, so resolution fails before the disk changes and the descriptor
 * is read as unpacking left it.
 */
package com.tibco.ep.dtm.nodeinstall;

import com.tibco.ep.dtm.configuration.hocon.util.ValidationException;
import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigParseOptions;
import com.typesafe.config.ConfigResolveOptions;
import com.typesafe.config.ConfigUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks an application archive for a node and reads the application descriptor and the node
 * deploy file.
 */
public class LaunchCommand
{
    /**
     * The HOCON application descriptor at the root of an application archive.
     */
    public static final String DESCRIPTOR_NAME = "application.conf";

    /**
     * Used as a single path element under nodes; joinPath quotes it, so a dotted name such as A.c
     * is not split into nested keys.
     */
    private final String nodeName;
    private final Path applicationFile;
    private final Path nodeDeployFile;
    private final Path substitutionVariablesFile;
    private final Properties substitutionVariables;
    private final Path applicationInstallPath;
    private final String launchMode;

    /**
     * Constructor; optional values are {@code null} when not given.
     * @param nodeName the node
     * @param applicationFile the application archive (a zip), optional
     * @param nodeDeployFile the node deploy file, optional
     * @param substitutionVariablesFile properties file of substitution variables, optional
     * @param substitutionVariables substitution variables beating the file's, optional
     * @param applicationInstallPath the folder the archive is unpacked into
     * @param launchMode {@code install}, {@code upgrade}, or {@code restore}
     */
    public LaunchCommand(
            String nodeName,
            Path applicationFile,
            Path nodeDeployFile,
            Path substitutionVariablesFile,
            Properties substitutionVariables,
            Path applicationInstallPath,
            String launchMode)
    {
        this.nodeName = nodeName;
        this.applicationFile = applicationFile;
        this.nodeDeployFile = nodeDeployFile;
        this.substitutionVariablesFile = substitutionVariablesFile;
        this.substitutionVariables = substitutionVariables;
        this.applicationInstallPath = applicationInstallPath;
        this.launchMode = launchMode;
    }

    /**
     * Resolve the node deploy file, unpack the archive as the launch mode says, and read the
     * application and the node's engines.
     * @return the application state
     * @throws ValidationException if the launch mode is not known
     * @throws IOException if a file cannot be read or written
     */
    public AppFileSystemState launch() throws ValidationException, IOException
    {
        // The file is loaded first and the given properties put over it, so for a name in both the
        // property wins: F=fromFile with override F=fromOverride resolves to fromOverride.
        Properties variables = new Properties();
        if (substitutionVariablesFile != null)
        {
            try (Reader reader = Files.newBufferedReader(substitutionVariablesFile))
            {
                variables.load(reader);
            }
        }
        if (substitutionVariables != null)
        {
            variables.putAll(substitutionVariables);
        }
        // Parsed and resolved before the switch, so a missing deploy file (allowMissing false) or
        // a ${X} with no variable throws ConfigException before clear deletes anything; noSystem
        // keeps environment variables out of the resolution.
        Config nodeDeploy = nodeDeployFile == null ? ConfigFactory.empty() : ConfigFactory
                .parseFile(nodeDeployFile.toFile(), ConfigParseOptions.defaults().setAllowMissing(false))
                .resolveWith(ConfigFactory.parseProperties(variables), ConfigResolveOptions.noSystem());

        // String.valueOf turns a null mode into "null", which reaches default and is reported as
        // an invalid mode instead of a NullPointerException. Install copies over what is there and
        // keeps other files; restore touches nothing and reads what an earlier launch left.
        switch (String.valueOf(launchMode))
        {
            case "upgrade":
                clear();
                unpack();
                break;
            case "install":
                unpack();
                break;
            case "restore":
                break;
            default:
                throw new ValidationException(MessageFormat.format("invalid launch mode \"{0}\"", launchMode));
        }

        // Default parse options allow a missing file, so with no application.conf the descriptor
        // is empty and name, version and description are null.
        Config descriptor = ConfigFactory.parseFile(applicationInstallPath.resolve(DESCRIPTOR_NAME).toFile());
        List<AppFileSystemState.EngineDesc> engines = new ArrayList<AppFileSystemState.EngineDesc>();
        String enginesPath = ConfigUtil.joinPath("nodes", nodeName, "engines");
        if (nodeDeploy.hasPath(enginesPath))
        {
            Config engineConfig = nodeDeploy.getConfig(enginesPath);
            // The TreeSet orders engine names, so deploy order web, db is returned as db, web.
            for (String engineName : new TreeSet<String>(engineConfig.root().keySet()))
            {
                // A one-element joinPath quotes the engine name, so a name holding a dot is read
                // as one key.
                String fragmentID = engineConfig.getString(ConfigUtil.joinPath(engineName));
                engines.add(new AppFileSystemState.EngineDesc(engineName,
                        optionalString(descriptor, ConfigUtil.joinPath("fragments", fragmentID)), fragmentID));
            }
        }
        return new AppFileSystemState(optionalString(descriptor, "name"), optionalString(descriptor, "version"),
                optionalString(descriptor, "description"), engines);
    }

    private static String optionalString(Config config, String path)
    {
        return config.hasPath(path) ? config.getString(path) : null;
    }

    /**
     * Deletes the install folder and all it holds, the folder included; a missing folder is left
     * alone. Reverse path order puts a/b/c before a/b, so each directory is empty when deleted.
     */
    private void clear() throws IOException
    {
        if (!Files.exists(applicationInstallPath))
        {
            return;
        }
        List<Path> paths;
        try (Stream<Path> walk = Files.walk(applicationInstallPath))
        {
            paths = walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
        }
        for (Path path : paths)
        {
            Files.delete(path);
        }
    }

    /**
     * With no archive the folder is left as it is, so the descriptor read afterwards is whatever
     * was there, or none after an upgrade. Parents are created per file because an archive may
     * list files without directory entries, as the tests' archives do.
     */
    private void unpack() throws IOException
    {
        if (applicationFile == null)
        {
            return;
        }
        Files.createDirectories(applicationInstallPath);
        try (ZipFile zip = new ZipFile(applicationFile.toFile()))
        {
            for (ZipEntry entry : Collections.list(zip.entries()))
            {
                Path target = applicationInstallPath.resolve(entry.getName());
                if (entry.isDirectory())
                {
                    Files.createDirectories(target);
                    continue;
                }
                Files.createDirectories(target.getParent());
                try (InputStream in = zip.getInputStream(entry))
                {
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}

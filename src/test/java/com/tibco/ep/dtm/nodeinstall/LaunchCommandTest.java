/*
 * Drives LaunchCommand on a temporary folder: how install, upgrade and restore treat what is
 * already there, and how variables from a file and from properties resolve the deploy file.
 */
package com.tibco.ep.dtm.nodeinstall;

import static com.tibco.ep.dtm.administration.bootstrap.BootstrapDTMCommandTargetTest.zip;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.tibco.ep.dtm.configuration.hocon.util.ValidationException;
import com.typesafe.config.ConfigException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LaunchCommandTest
{
    @TempDir
    Path dir;

    AppFileSystemState launch(Path archive, String mode) throws Exception
    {
        // Node A with no deploy file or variables, so the engine list is always empty here.
        return new LaunchCommand("A", archive, null, null, null, dir.resolve("install"), mode).launch();
    }

    @Test
    void launchModes() throws Exception
    {
        Path install = dir.resolve("install");
        assertEquals("one", launch(zip(dir.resolve("1.zip"), "application.conf", "name = one"), "install").getAppName());
        // Written after install so the upgrade can be seen removing it.
        Files.writeString(install.resolve("stale.txt"), "");

        assertEquals("two", launch(zip(dir.resolve("2.zip"), "application.conf", "name = two"), "upgrade").getAppName());
        assertFalse(Files.exists(install.resolve("stale.txt")));

        // Restore with no archive reads the descriptor the upgrade left.
        assertEquals("two", launch(null, "restore").getAppName());
        assertEquals("invalid launch mode \"bogus\"",
                assertThrows(ValidationException.class, () -> launch(null, "bogus")).getMessage());
    }

    @Test
    void substitutionVariables() throws Exception
    {
        Path deploy = Files.writeString(dir.resolve("deploy.conf"), "nodes { A { engines { e1 = ${F}, e2 = ${G} } } }");
        Properties overrides = new Properties();
        overrides.setProperty("F", "fromOverride");
        // The file gives F and G and the properties override F; index 0 is e1 since engines are
        // sorted.
        AppFileSystemState state = new LaunchCommand("A", null, deploy, Files.writeString(dir.resolve("vars"), "F=fromFile\nG=g"),
                overrides, dir, "install").launch();
        assertEquals("fromOverride", state.getEngineDescriptions().get(0).getFragmentID());
        assertEquals("g", state.getEngineDescriptions().get(1).getFragmentID());

        // Without the file G has no value, so resolution throws.
        assertThrows(ConfigException.UnresolvedSubstitution.class,
                () -> new LaunchCommand("A", null, deploy, null, overrides, dir, "install").launch());
    }
}

/*
 * Runs the bootstrap target's launch command end to end through Target.execute, after
 * BootstrapNotifier registers it, with a generated archive and deploy file, and checks the record
 * BootstrapNode keeps; it also checks which overrides strings parseProperties accepts.
 */
package com.tibco.ep.dtm.administration.bootstrap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.kabira.platform.management.Target;
import com.kabira.platform.management.TargetError;
import com.tibco.ep.dtm.configuration.hocon.util.ValidationException;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class BootstrapDTMCommandTargetTest
{
    /**
     * Fragment IDs contain dots, so they are quoted keys; the types java and sql are what the
     * engines should report.
     */
    static final String DESCRIPTOR = "name = shop\nversion = \"2.0\"\ndescription = \"the shop\"\n"
            + "fragments { \"com.x.web\" = java, \"com.x.db\" = sql }\n";
    /**
     * Node A.c is quoted to stay one key; engine db's fragment ID resolves only when the overrides
     * define DB.
     */
    static final String NODE_DEPLOY = "nodes { \"A.c\" { engines { web = \"com.x.web\", db = ${DB} } } }\n";

    @TempDir
    Path dir;

    /**
     * Takes alternating entry names and texts; it writes no directory entries, so unpacking must
     * create parent folders. LaunchCommandTest uses it too.
     */
    public static Path zip(Path file, String... namesAndTexts) throws IOException
    {
        try (OutputStream out = Files.newOutputStream(file); ZipOutputStream zip = new ZipOutputStream(out))
        {
            for (int i = 0; i < namesAndTexts.length; i += 2)
            {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    void launch(String overrides) throws Exception
    {
        // Registers the bootstrap target first; without it execute fails with unknown target.
        // Files.writeString returns the path, so the deploy file is written and named in one step.
        new BootstrapNotifier().postConfigurationInitialize();
        Target.execute("bootstrap", "launch", "nodename=A.c", "overrides=" + overrides,
                "application=" + zip(dir.resolve("app.zip"), "application.conf", DESCRIPTOR, "lib/a.txt", "A"),
                "nodedeploy=" + Files.writeString(dir.resolve("deploy.conf"), NODE_DEPLOY),
                "applicationinstallpath=" + dir.resolve("install"));
    }

    @Test
    void launchRecordsDeployedApplication() throws Exception
    {
        launch("DB=com.x.db");

        DeployedAppInfo info = BootstrapNode.deployedAppInfo();
        assertEquals("shop 2.0 the shop", info.getName() + " " + info.getVersion() + " " + info.getDescription());
        assertTrue(new Date().getTime() - info.getInstallTime().getTime() < 60000);
        StringBuilder engines = new StringBuilder();
        for (DeployedAppEngineInfo engine : info.getEngines())
        {
            engines.append(engine.getName() + ":" + engine.getFragmentType() + ":" + engine.getFragmentID() + " ");
        }
        // Engines come back sorted by name, and db's type sql is found through the fragment ID the
        // override supplied.
        assertEquals("db:sql:com.x.db web:java:com.x.web ", engines.toString());
        assertEquals("A", Files.readString(dir.resolve("install/lib/a.txt")));
    }

    @Test
    void refusedOverridesFailTheCommandAndKeepTheRecord() throws Exception
    {
        launch("DB=com.x.db");
        DeployedAppInfo info = BootstrapNode.deployedAppInfo();
        Date installTime = info.getInstallTime();

        // "DB" has no '=', which parseProperties refuses; the record and its install time from the
        // first launch must stay the same objects.
        TargetError error = assertThrows(TargetError.class, () -> launch("DB"));
        assertEquals("Error: invalid substitution variable declaration \"DB\"", error.getMessage());
        assertSame(info, BootstrapNode.deployedAppInfo());
        assertSame(installTime, info.getInstallTime());
    }

    @Test
    void parsePropertiesForms() throws Exception
    {
        BootstrapDTMCommandTarget target = new BootstrapDTMCommandTarget();
        // Later duplicates win (a=2), a value keeps any '=' after the first, and a trailing comma
        // is accepted; the refused forms are an empty string, an empty or blank entry, and an
        // entry without '='.
        Properties properties = target.parseProperties("a=1,b=x=y,a=2,");
        assertEquals(2, properties.size());
        assertEquals("2", properties.getProperty("a"));
        assertEquals("x=y", properties.getProperty("b"));

        for (String refused : new String[] { "", ",a=1", "a=1, ,b=2", "a=1,b" })
        {
            assertThrows(ValidationException.class, () -> target.parseProperties(refused), refused);
        }
    }
}

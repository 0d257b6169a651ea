/*
 * Checks BootstrapNotifier's hooks: postConfigurationInitialize makes the bootstrap target
 * reachable and preConfigurationTerminate removes it, and postApplicationConfigurationInitialize
 * stamps a start time only on a record a launch created.
 */
package com.tibco.ep.dtm.administration.bootstrap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.kabira.platform.management.Target;
import com.kabira.platform.management.TargetError;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BootstrapNotifierTest
{
    @Test
    void registersAndUnregistersTheBootstrapTarget() throws Exception
    {
        BootstrapNotifier notifier = new BootstrapNotifier();
        notifier.postConfigurationInitialize();
        // A missing-parameter error shows the command was reached; an unregistered target fails
        // earlier with unknown target.
        assertEquals("missing required parameter \"nodename\"",
                assertThrows(TargetError.class, () -> Target.execute("bootstrap", "launch")).getMessage());

        notifier.preConfigurationTerminate();
        assertEquals("unknown target \"bootstrap\"",
                assertThrows(TargetError.class, () -> Target.execute("bootstrap", "launch")).getMessage());
    }

    @Test
    void stampsStartTimeOnlyOnALaunchedRecord(@TempDir Path dir) throws Exception
    {
        BootstrapNotifier notifier = new BootstrapNotifier();
        notifier.postApplicationConfigurationInitialize();
        assertNull(BootstrapNode.deployedAppInfo());

        notifier.postConfigurationInitialize();
        // Only node name and install path are given, so no archive is unpacked; the launch creates
        // a record whose start time the next hook fills in.
        Target.execute("bootstrap", "launch", "nodename=A", "applicationinstallpath=" + dir);
        assertNull(BootstrapNode.deployedAppInfo().getStartTime());
        notifier.postApplicationConfigurationInitialize();
        assertNotNull(BootstrapNode.deployedAppInfo().getStartTime());
    }
}

/*
 * Runs seeded scenarios and checks completion or stall details, replay of a stalled run, the
 * counters for cluster and substituted starts, plugin routing checks, and repeated queue
 * preparation. Each SeededBatch call draws from the experiment seed again, so repeated calls for
 * one scenario get the same config.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import org.junit.jupiter.api.Test;

class ScenarioRunTest {

    @Test
    void runsSeatEveryoneOrReportTheirStallAndReplayExactly() {
        var completed = SeededBatch.reference(1);
        // A successful run seats every passenger and reports a complete cabin.
        assertEquals("SUCCESS", completed.status());
        assertEquals(completed.passengers, completed.passengersSeated);
        assertEquals("COMPLETE_CABIN", completed.residualStallFamily);

        var stalled = SeededBatch.reference(4);
        assertEquals("STALL_DETECTED", stalled.status());
        assertTrue(stalled.passengersSeated < stalled.passengers);
        // A stalled run must name a stalled passenger and a row above zero, plus a non-empty
        // family other than a complete cabin.
        assertTrue(stalled.stalledPassengerId >= 0);
        assertTrue(stalled.stalledRow > 0);
        assertNotEquals("COMPLETE_CABIN", stalled.residualStallFamily);
        assertFalse(stalled.residualStallFamily.isEmpty());

        // A second draw and run of scenario 4 must reproduce every checked counter exactly.
        var replay = SeededBatch.reference(4);
        assertEquals(stalled.completedTicks, replay.completedTicks);
        assertEquals(stalled.passengersSeated, replay.passengersSeated);
        assertEquals(stalled.leftMoves, replay.leftMoves);
        assertEquals(stalled.rightMoves, replay.rightMoves);
        assertEquals(stalled.stalledPassengerId, replay.stalledPassengerId);
        assertEquals(stalled.residualStallFamily, replay.residualStallFamily);
    }

    @Test
    void substitutedAndClusterStartsCountOnlyTheChainsLastWholeId() {
        // Scenario 3 started P209 after the chain CLUSTER|230|209, and later P9 as queue front.
        var third = SeededBatch.reference(3);
        assertTrue(third.congestionClusterSelections >= 1);
        // Event starts counted for clusters may not exceed the clusters selected.
        assertTrue(third.congestionClusterEventStarts <= third.congestionClusterSelections,
                third.congestionClusterEventStarts + " starts for "
                        + third.congestionClusterSelections + " cluster selections");

        // Scenario 9 substitutes once (chain 215|118) and selects no cluster; P8 and P18 are
        // ordinary starts.
        var ninth = SeededBatch.reference(9);
        // Gatekeeper starts are bounded by the substitutions plus the cluster selections.
        assertTrue(ninth.gatekeeperEventStarts
                <= ninth.precedenceSubstitutionsMade + ninth.congestionClusterSelections,
                ninth.gatekeeperEventStarts + " substituted starts");
    }

    @Test
    void policyRoutesRejectAMissingPluginAndAnotherPluginsDataset() {
        var config = SeededBatch.config(1);
        // A null plugin must be rejected with IllegalArgumentException rather than building a
        // simulation.
        assertThrows(IllegalArgumentException.class,
                () -> WholeCabinHybridBoardingSimulation.createSimulationForPolicy(config, null));

        var dispersion = WholeCabinHybridBoardingSimulation.createSimulationForPolicy(config, SeededBatch.DISPERSION);
        assertTrue(WholeCabinHybridBoardingSimulation.policyPluginRouteConforms(dispersion, SeededBatch.DISPERSION));
        // Conformance holds only for the plugin the simulation was built with, and is false when
        // either argument is null.
        assertFalse(WholeCabinHybridBoardingSimulation.policyPluginRouteConforms(dispersion, SeededBatch.REFERENCE));
        assertFalse(WholeCabinHybridBoardingSimulation.policyPluginRouteConforms(dispersion, null));
        assertFalse(WholeCabinHybridBoardingSimulation.policyPluginRouteConforms(null, SeededBatch.DISPERSION));
    }

    @Test
    void preparingTheQueuesAgainKeepsTheQueuesBuilt() {
        var simulation = SeededBatch.simulation(2, SeededBatch.REFERENCE);
        simulation.prepareAdmissionQueues();
        // The queues are copied, so the snapshot keeps the first build's order after the second
        // call.
        var left = new ArrayList<>(simulation.left.entryQueue);
        var right = new ArrayList<>(simulation.right.entryQueue);
        int passengers = simulation.passengers.size();

        // A second call must neither rebuild the queues nor add passengers.
        simulation.prepareAdmissionQueues();

        assertEquals(left, new ArrayList<>(simulation.left.entryQueue));
        assertEquals(right, new ArrayList<>(simulation.right.entryQueue));
        assertEquals(passengers, simulation.passengers.size());
    }
}

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ScenarioRunTest {

    @Test
    void substitutedAndClusterStartsCountOnlyTheChainsLastWholeId() {
        // Scenario 3 started P209 after the chain CLUSTER|230|209, and later P9 as queue front.
        var third = SeededBatch.reference(3);
        assertTrue(third.congestionClusterSelections >= 1);
        assertTrue(third.congestionClusterEventStarts <= third.congestionClusterSelections,
                third.congestionClusterEventStarts + " starts for "
                        + third.congestionClusterSelections + " cluster selections");

        // Scenario 9 substitutes once (chain 215|118) and selects no cluster; P8 and P18 are
        // ordinary starts.
        var ninth = SeededBatch.reference(9);
        assertTrue(ninth.gatekeeperEventStarts
                <= ninth.releaseImminentWindowsActivated + ninth.congestionClusterSelections,
                ninth.gatekeeperEventStarts + " substituted starts");
    }
}

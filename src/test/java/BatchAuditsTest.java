/*
 * These tests build ScenarioResult values by hand and pass them to the simulation's batch audit
 * and summary printers. Console captures what those printers write, and the tests check the
 * captured lines. The result helper fills only the dataset family, completion flag, seated count,
 * ticks and residual stall family, so each test sets any other counter it needs itself. The
 * summary test also deletes, appends to and reads HUMAN_RESULTS_PATH on disk, so other tests that
 * touch that file must not run alongside it.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class BatchAuditsTest {

    /**
     * The dataset family is the plugin's dataset mode name. The residual stall family follows the
     * completion flag: a completed result gets "COMPLETE_CABIN" and any other result gets
     * "REAR_BOUNDARY_LOCK".
     */
    private static WholeCabinHybridBoardingSimulation.ScenarioResult result(
            WholeCabinHybridBoardingSimulation.DeterministicPolicyPlugin plugin,
            boolean completed,
            int seated,
            int ticks) {
        var result = new WholeCabinHybridBoardingSimulation.ScenarioResult();
        result.datasetFamily = plugin.datasetMode.name();
        result.completed = completed;
        result.passengersSeated = seated;
        result.completedTicks = ticks;
        result.residualStallFamily = completed ? "COMPLETE_CABIN" : "REAR_BOUNDARY_LOCK";
        return result;
    }

    @Test
    void recommendationGoesToThePolicyWithTheMostCompleteCabins() {
        // Laid out as main lays them out: cabin by cabin, one result per policy in enum order.
        // Same-row completes the most cabins; dispersion seats the most passengers.
        var plugins = WholeCabinHybridBoardingSimulation.DeterministicPolicyPlugin.values();
        // One entry per plugin in enum order, so values() must have exactly three constants or the
        // indexing below throws. Policy i completes cabins 0 to completeCabins[i]-1.
        int[] completeCabins = {10, 12, 15};
        int[] seated = {100, 120, 105};
        List<WholeCabinHybridBoardingSimulation.ScenarioResult> results = new ArrayList<>();
        List<WholeCabinHybridBoardingSimulation.AdmissionPerturbationSignature> signatures = new ArrayList<>();
        // Thirty cabins times three policies gives the 90 results that the audit must report as
        // 90/90 conforming.
        for (int cabin = 0; cabin < 30; cabin++) {
            for (int policy = 0; policy < plugins.length; policy++) {
                // Take policy index 2 as an example: cabin < 15 is true for cabins 0 to 14, so it
                // gets 15 complete cabins and 105 seated on every result.
                results.add(result(plugins[policy], cabin < completeCabins[policy], seated[policy], 500));
            }
            // Each signature is default-constructed, one per cabin, and the same list is passed as
            // both signature arguments.
            signatures.add(new WholeCabinHybridBoardingSimulation.AdmissionPerturbationSignature());
        }

        String audit = Console.capture(() -> WholeCabinHybridBoardingSimulation
                .printExperiment65OperationalRecommendationAudit(results, signatures, signatures));

        assertTrue(audit.contains("Conforming policy routes: 90/90\n"), audit);
        // The policy with 15 complete cabins must win over the one with 120 seated, so completed
        // cabins outrank the seated count.
        assertTrue(audit.contains("Recommended policy: TWO_ROW_SAME_ROW_PRESERVATION_ADMISSION_ORDER\n"), audit);
        assertTrue(audit.contains("RECOMMENDATION RESULT operationalRecommendationReady=true"), audit);
    }

    @Test
    void configurationCompositionAndTimingAuditsPrintTheirResults() {
        // The plugin only supplies the dataset family here.
        var plugin = SeededBatch.REFERENCE;
        var completed = result(plugin, true, 100, 500);
        completed.leftMoves = 25;
        completed.rightMoves = 15;
        completed.leftSeatEvents = 6;
        completed.rightSeatEvents = 4;
        completed.totalBlockedTicks = 5;
        var stalled = result(plugin, false, 90, 900);
        stalled.leftMoves = 30;
        // A negative value tests that blocked ticks below zero contribute nothing.
        stalled.totalBlockedTicks = -3;

        String printed = Console.capture(() -> {
            WholeCabinHybridBoardingSimulation.printExperiment66CumulativePolicyCompositionAudit();
            WholeCabinHybridBoardingSimulation.printExperiment67RuntimeOperationalConfigurationAudit();
            WholeCabinHybridBoardingSimulation.printExperiment68DeterministicAsynchronousTimingAudit(
                    List.of(completed, stalled));
        });

        assertTrue(printed.contains("COMPOSITION RESULT cumulativePolicyCompositionScaffoldReady=true\n"));
        assertTrue(printed.contains("CONFIGURATION RESULT runtimeOperationalConfigurationReady=true\n"));
        // A seat event enters and exits the row and crosses and returns to the seat; negative
        // blocked ticks count as none.
        long seatEventTicks = WholeCabinHybridBoardingSimulation.TIMING_ENTER_ROW_TICKS
                + WholeCabinHybridBoardingSimulation.TIMING_EXIT_ROW_TICKS
                + WholeCabinHybridBoardingSimulation.TIMING_CROSS_SEAT_POSITION_TICKS
                + WholeCabinHybridBoardingSimulation.TIMING_RETURN_TO_SEAT_TICKS;
        // The completed run has 25+15 = 40 forward moves, 6+4 = 10 seat events and 5 wait ticks.
        // The stalled run adds 30 forward moves, no seat events and no waits, because its -3
        // blocked ticks count as zero.
        long completedTicks = 40L * WholeCabinHybridBoardingSimulation.TIMING_FORWARD_AISLE_MOVE_TICKS
                + 10L * seatEventTicks
                + 5L * WholeCabinHybridBoardingSimulation.TIMING_WAIT_TICKS;
        long stalledTicks = 30L * WholeCabinHybridBoardingSimulation.TIMING_FORWARD_AISLE_MOVE_TICKS;
        assertTrue(printed.contains("scheduledOperationalTicks=" + (completedTicks + stalledTicks) + "\n"), printed);
        // Only one scenario completed, so the average equals its own ticks, printed with two
        // decimals.
        assertTrue(printed.contains("averageCompletedScenarioOperationalTicks=" + completedTicks + ".00\n"), printed);
        assertTrue(printed.contains("TIMING RESULT deterministicAsynchronousTimingReady=true\n"));
    }

    @Test
    void batchSummaryCountsTheResultsItIsGiven() throws Exception {
        var plugin = SeededBatch.REFERENCE;
        var results = List.of(result(plugin, true, 100, 400), result(plugin, false, 80, 900),
                result(plugin, true, 100, 500));
        // Deleting first means the appended file holds only this summary, so its average cannot
        // come from an earlier run.
        Files.deleteIfExists(WholeCabinHybridBoardingSimulation.HUMAN_RESULTS_PATH);

        String printed = Console.capture(() -> WholeCabinHybridBoardingSimulation.printExperimentSummary(results));
        // The same three results are printed once and appended once, and both texts must carry the
        // same counts.
        WholeCabinHybridBoardingSimulation.appendExperimentSummary(results);
        String appended = Files.readString(
                WholeCabinHybridBoardingSimulation.HUMAN_RESULTS_PATH, StandardCharsets.UTF_8);

        for (String summary : List.of(printed, appended)) {
            assertTrue(summary.contains("Scenarios executed: 3\n"), summary);
            assertTrue(summary.contains("Successful completions: 2\n"), summary);
            assertTrue(summary.contains("Incomplete/MAX_TICKS: 1\n"), summary);
        }
        // 600.00 is the mean of all three tick counts, (400+900+500)/3. It is not the mean of the
        // two completed runs, which would be 450. Only the appended text is checked for it.
        assertTrue(appended.contains("Average completed ticks: 600.00"), appended);
    }
}

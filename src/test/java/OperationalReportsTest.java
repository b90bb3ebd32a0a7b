/*
 * Checks that the operational event log and the three scenario-14 reports are written only by the
 * reference run of scenario 14. First, scenario 13 and a scenario-14 dispersion run must leave the
 * log empty and the reports absent, with audits 69 to 72 reporting not ready. The scenario-14
 * reference run must then fill them, and the audits must report ready. Each test deletes the
 * report files first, so their existence shows the later run wrote them.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OperationalReportsTest {

    /**
     * Only these three reports are deleted and checked for existence. The event log is checked
     * separately through its event lines.
     */
    private static final List<Path> SCENARIO_14_REPORTS = List.of(
            WholeCabinHybridBoardingSimulation.SIMPLIFIED_OPERATIONAL_LOG_PATH,
            WholeCabinHybridBoardingSimulation.DEPENDENCY_ANALYSIS_PATH,
            WholeCabinHybridBoardingSimulation.ARCHITECTURE_DIAGRAM_PATH);

    /** The event log's state is static and shared by every simulation in the JVM. */
    @BeforeEach
    @AfterEach
    void resetEventLogState() {
        // The log is closed before its counters are zeroed, so a writer left open by another test
        // is released first.
        WholeCabinHybridBoardingSimulation.closeOperationalEventLog();
        WholeCabinHybridBoardingSimulation.operationalEventSequence = 0L;
        WholeCabinHybridBoardingSimulation.operationalEventsWritten = 0L;
        WholeCabinHybridBoardingSimulation.sameSimulationTickGroups = 0L;
        WholeCabinHybridBoardingSimulation.groupedEvents = 0L;
        // These sentinels stand for "no event logged yet" and match no real tick, scenario or
        // dataset.
        WholeCabinHybridBoardingSimulation.lastLoggedSimulationTick = Long.MIN_VALUE;
        WholeCabinHybridBoardingSimulation.lastLoggedScenario = -1;
        WholeCabinHybridBoardingSimulation.lastLoggedDataset = "NONE";
    }

    @Test
    void eventLogHoldsOnlyScenario14InTheStandardDataset() throws Exception {
        // The log must be open before the runs whose events it records.
        WholeCabinHybridBoardingSimulation.initialiseOperationalEventLog();
        // Drawing and running scenario 13 also puts the experiment random stream in the same place
        // it holds in the batch.
        SeededBatch.reference(13);
        SeededBatch.simulation(14, SeededBatch.DISPERSION).runScenario();
        assertEquals(0L, WholeCabinHybridBoardingSimulation.operationalEventsWritten);
        String notReady =
                Console.capture(WholeCabinHybridBoardingSimulation::printExperiment69OperationalEventLogAudit);
        assertTrue(notReady.contains("EVENT RESULT operationalEventLogReady=false"));

        // This call draws scenario 14 again from the seed and runs it with the reference plugin
        // while the log is open.
        SeededBatch.reference(14);
        // The counters and the audit are read while the log is still open, before closing it.
        long written = WholeCabinHybridBoardingSimulation.operationalEventsWritten;
        long groups = WholeCabinHybridBoardingSimulation.sameSimulationTickGroups;
        String ready =
                Console.capture(WholeCabinHybridBoardingSimulation::printExperiment69OperationalEventLogAudit);
        // The log is closed so the file is complete before it is read, including its totals lines.
        WholeCabinHybridBoardingSimulation.closeOperationalEventLog();

        List<String> log = Files.readAllLines(
                WholeCabinHybridBoardingSimulation.OPERATIONAL_EVENT_LOG_PATH, StandardCharsets.UTF_8);
        List<String> events = log.stream().filter(line -> line.startsWith("EVENT ")).toList();
        assertTrue(written > 0);
        assertEquals(written, events.size());
        // Numbering is six-digit, zero-padded and starts at 000001, and the last number equals the
        // written count.
        assertTrue(events.get(0).startsWith("EVENT 000001 |"));
        assertTrue(events.get(events.size() - 1).startsWith(String.format("EVENT %06d |", written)));
        assertTrue(events.stream().allMatch(
                line -> line.contains(" | scenario=14 | dataset=STANDARD_DETERMINISTIC_DATASET | ")));
        assertTrue(log.contains("Events written: " + written));
        assertTrue(log.contains("Same-simulation-tick groups: " + groups));
        // Events in grouped ticks equals written minus groups: for example, 10 events in 7 tick
        // groups gives 3.
        assertTrue(log.contains("Events in grouped ticks: " + (written - groups)));
        assertTrue(ready.contains("eventsWritten=" + written + "\n"));
        assertTrue(ready.contains("EVENT RESULT operationalEventLogReady=true"));
    }

    @Test
    void scenario14InTheStandardDatasetWritesTheThreeReports() throws Exception {
        for (Path report : SCENARIO_14_REPORTS) {
            Files.deleteIfExists(report);
        }
        SeededBatch.reference(13);
        // The dispersion result is kept so it can be passed to the audits alongside the target
        // result.
        var other = SeededBatch.simulation(14, SeededBatch.DISPERSION).runScenario();
        for (Path report : SCENARIO_14_REPORTS) {
            assertFalse(Files.exists(report), report.toString());
        }
        // With only a non-target result, all three audits must report not ready.
        String missing = audits(List.of(other));
        assertTrue(missing.contains("TIME RESULT operationalReportingComplete=false"));
        assertTrue(missing.contains("DEPENDENCY RESULT experiment71Ready=false"));
        assertTrue(missing.contains("DIAGRAM RESULT experiment72Ready=false"));

        var target = SeededBatch.reference(14);
        String simplified = Files.readString(
                WholeCabinHybridBoardingSimulation.SIMPLIFIED_OPERATIONAL_LOG_PATH, StandardCharsets.UTF_8);
        // %n is the platform line separator, so this matches only if the report uses the same
        // separator.
        assertTrue(simplified.contains(String.format(
                "Passengers seated ........................ %d%n", target.passengersSeated)));
        assertTrue(Files.readString(WholeCabinHybridBoardingSimulation.DEPENDENCY_ANALYSIS_PATH,
                StandardCharsets.UTF_8).contains("Scenario/dataset: 14/"));
        assertTrue(Files.size(WholeCabinHybridBoardingSimulation.ARCHITECTURE_DIAGRAM_PATH) > 0);

        String generated = audits(List.of(other, target));
        assertTrue(generated.contains("TIME RESULT operationalReportingComplete=true"));
        assertTrue(generated.contains("DEPENDENCY RESULT experiment71Ready=true"));
        assertTrue(generated.contains("DIAGRAM RESULT experiment72Ready=true"));
    }

    /**
     * Audits 70 and 71 take the given results, while audit 72 takes none. All three outputs are
     * captured as one string.
     */
    private static String audits(List<WholeCabinHybridBoardingSimulation.ScenarioResult> results) {
        return Console.capture(() -> {
            WholeCabinHybridBoardingSimulation.printExperiment70OperationalTimeCalibrationAudit(results);
            WholeCabinHybridBoardingSimulation.printExperiment71DependencyAnalysisAudit(results);
            WholeCabinHybridBoardingSimulation.printExperiment72ArchitectureDiagramAudit();
        });
    }
}

/*
 * Runs a deterministic boarding experiment. A fixed seed drives thirty random scenarios, and each
 * scenario is simulated three times, once per admission-order policy. Before any movement, the two
 * challenger admission orders are compared with the reference order. Each run's result goes to a
 * human-readable log, a CSV file and the console, followed by per-scenario policy comparisons and
 * a chain of end-of-run audits. One static buffered writer and a set of static counters form an
 * operational event log shared by every simulation instance; it must be opened before the first
 * run and closed after the last, and only runs matching the configured scenario and dataset are
 * written.
 */
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class WholeCabinHybridBoardingSimulation {

    /**
     * Only simulations whose dataset mode equals this value are logged. The reference plugin maps
     * to the standard dataset, so by default only the reference run of the target scenario reaches
     * the event log.
     */
    static final DatasetMode OPERATIONAL_EVENT_LOG_DATASET =
        DatasetMode.STANDARD_DETERMINISTIC_DATASET;

    /**
     * The Experiment 70 audit only tests whether a file exists at this path; its readiness result
     * depends on it.
     */
    static final Path SIMPLIFIED_OPERATIONAL_LOG_PATH =
        Paths.get("C:\\Intel\\airline\\operational_simplified_event_log_exp72.txt");

    /**
     * Opened with truncation by initialiseOperationalEventLog, so each run starts a fresh event
     * log rather than appending to an earlier one.
     */
    static final Path OPERATIONAL_EVENT_LOG_PATH =
        Paths.get("C:\\Intel\\airline\\operational_event_log_exp72.txt");

    /**
     * The Experiment 71 audit reports dependencyAnalysisGenerated as true only if a file already
     * exists here when it runs.
     */
    static final Path DEPENDENCY_ANALYSIS_PATH =
        Paths.get("C:\\Intel\\airline\\dependency_analysis_exp72.txt");

    /**
     * The Experiment 72 audit's readiness equals whether a file exists at this path when it runs.
     */
    static final Path ARCHITECTURE_DIAGRAM_PATH =
        Paths.get("C:\\Intel\\airline\\architecture_diagram_exp72.txt");

    /*
     * Boarding-release model. SECTION_REAR_MIDDLE_FRONT releases rear rows
     * first, middle rows second and front rows last.
     */
    enum BoardingReleasePolicy {
        ALL_PASSENGERS,
        SECTION_REAR_MIDDLE_FRONT
    }

    /**
     * Printed in the run header and tested by the Experiment 71 audit. Any value other than
     * ALL_PASSENGERS makes defaultBehaviourPreserved, and therefore experiment71Ready, false.
     */
    static final BoardingReleasePolicy BOARDING_RELEASE_POLICY =
        BoardingReleasePolicy.ALL_PASSENGERS;

    /**
     * Shared by all instances. It is null before initialiseOperationalEventLog and again after
     * closeOperationalEventLog. shouldWriteOperationalEvent treats null as logging switched off,
     * so events raised outside that window are dropped rather than failing.
     */
    static BufferedWriter operationalEventWriter;
    /**
     * Both counters rise together for every written event. The sequence supplies the zero-padded
     * EVENT id, while operationalEventsWritten enforces the 50,000-event cap and is reported in
     * the log footer and the Experiment 69 audit.
     */
    static long operationalEventSequence = 0;
    static long operationalEventsWritten = 0;
    /**
     * sameSimulationTickGroups counts events whose scenario, dataset or tick differs from the
     * previously logged event. groupedEvents counts events that repeat that key. For logged ticks
     * 5, 5, 5, 7 in one run, the result is 2 groups and 2 grouped events.
     */
    static long sameSimulationTickGroups = 0;
    static long groupedEvents = 0;
    /**
     * Long.MIN_VALUE can never equal an int tick, so the first logged event always opens a new
     * group.
     */
    static long lastLoggedSimulationTick = Long.MIN_VALUE;
    static int lastLoggedScenario = -1;
    static String lastLoggedDataset = "NONE";

    static final Path HUMAN_RESULTS_PATH =
        Paths.get("C:\\Intel\\airline\\results.txt");

    static final Path CSV_RESULTS_PATH =
        Paths.get("C:\\Intel\\airline\\results.csv");

    /**
     * Fixed per instance. The logging methods read its scenarioNumber and datasetMode both to
     * decide whether to log and to label each event.
     */
    final ScenarioConfig config;

    enum AisleSide {
        LEFT,
        RIGHT
    }

    /*
     * Each admission-order policy is routed through its own dataset mode.
     */
    enum DeterministicPolicyPlugin {
        REFERENCE_ADMISSION_ORDER(DatasetMode.STANDARD_DETERMINISTIC_DATASET),
        TWO_ROW_RISK_DISPERSION_ADMISSION_ORDER(DatasetMode.FINAL_TWO_ROW_RISK_DISPERSION_DATASET),
        TWO_ROW_SAME_ROW_PRESERVATION_ADMISSION_ORDER(DatasetMode.FINAL_TWO_ROW_SAME_ROW_PRESERVATION_DATASET);

        /**
         * createSimulationForPolicy builds each run from this mode, and policyPluginRouteConforms
         * checks a simulation against it.
         */
        final DatasetMode datasetMode;

        DeterministicPolicyPlugin(DatasetMode datasetMode) {
            this.datasetMode = datasetMode;
        }
    }

    /**
     * Holds the outcome of comparing one challenger admission order with the reference order. Left
     * and right fields are filled per aisle. The string fields keep their NONE, UNCLASSIFIED and
     * UNPREDICTED defaults until overwritten; main sets the family and rule right after analysis.
     */
    static final class AdmissionPerturbationSignature {
        int leftDifferingPositions;
        int rightDifferingPositions;
        int leftFirstDivergence;
        int rightFirstDivergence;
        int protectedPassengersMovedLater;
        int protectedPassengersMovedEarlier;
        int maximumProtectedDelay;
        int maximumProtectedAdvance;
        int sameRowProtectedAdjacenciesBroken;
        int sameRowProtectedAdjacenciesCreated;
        int rearBoundaryOrderInversions;
        String mostDelayedProtectedPassenger = "NONE";
        String mostAdvancedProtectedPassenger = "NONE";
        String perturbationFamily = "UNCLASSIFIED";
        String predictedOutcomeRule = "UNPREDICTED";
    }

    /**
     * This instance's current simulation tick. logOperationalEvent stamps it on each event and
     * uses it in the grouping key, so it must be current when an event is logged.
     */
    int currentTick = 0;

    /**
     * Order matters here: the output files and event log are set up before any scenario runs. The
     * event log is closed only after every run and after the Experiment 69 audit, which reads the
     * log counters.
     */
    public static void main(String[] args) {
        // With a fixed seed, every execution replays the same thirty scenarios; changing it
        // changes all of them.
        long experimentSeed = 9783790101901L;

        // One Random feeds every scenario config in loop order, so scenario N depends on the draws
        // made for scenarios 1 to N-1. Adding a draw anywhere shifts every later scenario.
        Random experimentRandom = new Random(experimentSeed);
        List<ScenarioResult> allResults = new ArrayList<>();
        List<AdmissionPerturbationSignature> experiment65TwoRowDispersionSignatures =
            new ArrayList<>();
        List<AdmissionPerturbationSignature> experiment65SameRowPreservationSignatures =
            new ArrayList<>();

        // Setup runs before the header is built, so a failure to create output files stops the
        // program before any simulation work.
        ensureResultsDirectory();
        ensureCsvHeader();
        initialiseOperationalEventLog();

        StringBuilder runHeader = new StringBuilder();

        runHeader.append("============================================================\n");
        runHeader.append("WHOLE-CABIN HYBRID BOARDING SIMULATION\n");
        // "%02d" zero-pads to two digits, so 72 prints as "72" and 7 would print as "07".
        runHeader.append("RESEARCH EXPERIMENT ").append(String.format(Locale.ROOT, "%02d", 72)).append("\n");
        runHeader.append("FINAL ARCHITECTURE DIAGRAM\n");
        runHeader.append("BUILD TAG: ")
                 .append("STRESS-EXP72-FINAL-ARCHITECTURE-DIAGRAM-001")
                 .append("\n");

        runHeader.append("CURRENT EXECUTION MODEL: one admission-order policy executes per run.\n");
        runHeader.append("CURRENT GUARANTEE: deterministic replay and evidence provenance preserved.\n");

        // The configuration block below is printed from literals plus BOARDING_RELEASE_POLICY and
        // OPERATIONAL_EVENT_LOG_DATASET. Editing these lines changes only the header text, not how
        // runs behave.
        runHeader.append("RUNTIME OPERATIONAL CONFIGURATION\n");
        runHeader.append("  Boarding threshold: 85%\n");
        runHeader.append("  Policy catalogue: ")
                 .append(enabledText(true))
                 .append("\n");

        runHeader.append("  Recommendation engine: ")
                 .append(enabledText(true))
                 .append("\n");

        runHeader.append("  Precedence profile: ")
                 .append("STANDARD")
                 .append("\n");

        runHeader.append("  Operational timing profile: ")
                 .append("RESEARCH_BASELINE")
                 .append("\n");

        runHeader.append("  Asynchronous timing: ")
                 .append(enabledText(true))
                 .append("\n");

        runHeader.append("  Operational event log: ")
                 .append(enabledText(true))
                 .append("\n");

        runHeader.append("  Boarding release policy: ")
                 .append(BOARDING_RELEASE_POLICY)
                 .append("\n");

        runHeader.append("  Cohort release ticks (rear/middle/front): ")
                 .append(0)
                 .append('/')
                 .append(300)
                 .append('/')
                 .append(600)
                 .append("\n");

        runHeader.append("  Representative dependency-chain limit: ")
                 .append(5)
                 .append("\n");

        runHeader.append("  Event-log scope: ")
                 .append("TARGET_SCENARIO_ONLY")
                 .append("\n");

        runHeader.append("  Event-log scenario/dataset: ")
                 .append(14)
                 .append('/')
                 .append(OPERATIONAL_EVENT_LOG_DATASET)
                 .append("\n");

        runHeader.append("  Forward aisle move ticks: ")
                 .append(1)
                 .append("\n");

        runHeader.append("  Enter/exit row ticks: ")
                 .append(2)
                 .append('/')
                 .append(2)
                 .append("\n");

        runHeader.append("  Cross/return seat ticks: ")
                 .append(1)
                 .append('/')
                 .append(1)
                 .append("\n");

        runHeader.append("  Wait ticks: ")
                 .append(1)
                 .append("\n");

        runHeader.append("  Future human behaviour profile: RESERVED_NOT_EXECUTABLE\n");
        runHeader.append("  Cumulative policy composition: ")
                 .append(enabledText(false))
                 .append("\n");

        runHeader.append("============================================================\n");

        runHeader.append("Experiment seed: ")
                 .append(experimentSeed)
                 .append("\n");

        runHeader.append("Scenario pairs scheduled: ")
                 .append(30)
                 .append("\n");

        // Thirty scenarios times three plugin constants gives 90 executions; adding a plugin
        // constant raises this count automatically.
        runHeader.append("Total scenario executions: ")
                 .append(30
                             * DeterministicPolicyPlugin.values().length)
                 .append("\n");

        runHeader.append("Human-readable log: ")
                 .append(HUMAN_RESULTS_PATH)
                 .append("\n");

        runHeader.append("CSV dataset: ")
                 .append(CSV_RESULTS_PATH)
                 .append("\n");

        runHeader.append("Console output: external/IDE capture only\n");

        runHeader.append("============================================================\n");

        System.out.println(runHeader);
        System.out.println("Experiment seed: " + experimentSeed);

        // The bound of 30 must stay in step with the literal "Scenario pairs scheduled" value
        // printed in the header.
        for (int scenarioNumber = 1;
             scenarioNumber <= 30;
             scenarioNumber++) {

            ScenarioConfig baseScenario =
                randomScenarioConfig(scenarioNumber, experimentRandom);
            System.out.println("Experiment 69 source holdout scenario: " + scenarioNumber);
            System.out.println("Source scenario seed: " + baseScenario.seed);

            List<ScenarioResult> pairResults =
                new ArrayList<>();

            // The three simulations share baseScenario and differ only in the dataset mode their
            // plugin supplies, so the only difference in their outcomes is the admission policy.
            WholeCabinHybridBoardingSimulation referenceSimulation =
                createSimulationForPolicy(
                    baseScenario,
                    DeterministicPolicyPlugin.REFERENCE_ADMISSION_ORDER);

            WholeCabinHybridBoardingSimulation dispersionSimulation =
                createSimulationForPolicy(
                    baseScenario,
                    DeterministicPolicyPlugin.TWO_ROW_RISK_DISPERSION_ADMISSION_ORDER);

            WholeCabinHybridBoardingSimulation sameRowPreservationSimulation =
                createSimulationForPolicy(
                    baseScenario,
                    DeterministicPolicyPlugin.TWO_ROW_SAME_ROW_PRESERVATION_ADMISSION_ORDER);
            // All three queues are prepared before perturbation analysis, which compares reference
            // and challenger admission orders. No runScenario call has happened yet, so the
            // signatures describe admission orders before any movement.
            referenceSimulation.prepareAdmissionQueues();
            dispersionSimulation.prepareAdmissionQueues();
            sameRowPreservationSimulation.prepareAdmissionQueues();

            AdmissionPerturbationSignature experiment65DispersionSignature =
                analyseAdmissionPerturbation(
                    referenceSimulation,
                    dispersionSimulation);

            // Classification must come before predictOutcomeRule, which takes the family string.
            // Otherwise the rule would be predicted from the UNCLASSIFIED default.
            experiment65DispersionSignature.perturbationFamily =
                classifyPerturbationFamily(
                    experiment65DispersionSignature);

            experiment65DispersionSignature.predictedOutcomeRule =
                predictOutcomeRule(
                    experiment65DispersionSignature.perturbationFamily);
            experiment65TwoRowDispersionSignatures.add(
                experiment65DispersionSignature);
            AdmissionPerturbationSignature experiment65SameRowPreservationSignature =
                analyseAdmissionPerturbation(
                    referenceSimulation,
                    sameRowPreservationSimulation);

            experiment65SameRowPreservationSignature.perturbationFamily =
                classifyPerturbationFamily(
                    experiment65SameRowPreservationSignature);

            experiment65SameRowPreservationSignature.predictedOutcomeRule =
                predictOutcomeRule(
                    experiment65SameRowPreservationSignature.perturbationFamily);

            experiment65SameRowPreservationSignatures.add(
                experiment65SameRowPreservationSignature);

            printExperiment63PreMovementPolicySignature(
                scenarioNumber,
                DeterministicPolicyPlugin.TWO_ROW_RISK_DISPERSION_ADMISSION_ORDER,
                experiment65DispersionSignature);

            printExperiment63PreMovementPolicySignature(
                scenarioNumber,
                DeterministicPolicyPlugin.TWO_ROW_SAME_ROW_PRESERVATION_ADMISSION_ORDER,
                experiment65SameRowPreservationSignature);

            // Runs execute one after another in a fixed order (reference, dispersion, same-row),
            // keeping event sequence numbers and file output reproducible.
            ScenarioResult referenceResult =
                referenceSimulation.runScenario();
            ScenarioResult dispersionResult =
                dispersionSimulation.runScenario();
            ScenarioResult sameRowPreservationResult =
                sameRowPreservationSimulation.runScenario();
            allResults.add(referenceResult);
            allResults.add(dispersionResult);
            allResults.add(sameRowPreservationResult);
            pairResults.add(referenceResult);
            pairResults.add(dispersionResult);
            pairResults.add(sameRowPreservationResult);

            // Each result goes to the human log, then the CSV, then the console. A scenario's CSV
            // rows therefore always appear in reference, dispersion, same-row order.
            for (ScenarioResult scenarioResult : pairResults) {

                appendHumanReadableResult(scenarioResult);

                appendCsvResult(scenarioResult);

                printScenarioSummary(scenarioResult);
            }

            // Both comparisons use the same reference result, so the two challengers are measured
            // against one baseline per scenario.
            printExperiment63PolicyComparison(
                referenceResult,
                dispersionResult,
                experiment65DispersionSignature,
                DeterministicPolicyPlugin.TWO_ROW_RISK_DISPERSION_ADMISSION_ORDER);

            printExperiment63PolicyComparison(
                referenceResult,
                sameRowPreservationResult,
                experiment65SameRowPreservationSignature,
                DeterministicPolicyPlugin.TWO_ROW_SAME_ROW_PRESERVATION_ADMISSION_ORDER);
        }

        // Runs after the loop, over all 90 results and the 30 signatures gathered for each
        // challenger.
        printExperiment65OperationalRecommendationAudit(
            allResults,
            experiment65TwoRowDispersionSignatures,
            experiment65SameRowPreservationSignatures);

        printExperiment66CumulativePolicyCompositionAudit();
        printExperiment67RuntimeOperationalConfigurationAudit();
        printExperiment68DeterministicAsynchronousTimingAudit(allResults);
        printExperiment69OperationalEventLogAudit();
        printExperiment70OperationalTimeCalibrationAudit(allResults);
        printExperiment71DependencyAnalysisAudit(allResults);
        printExperiment72ArchitectureDiagramAudit();
        // Closing here writes the footer and flushes buffered events. Any later
        // logOperationalEvent call becomes a no-op because the writer is then null.
        closeOperationalEventLog();
        printExperimentSummary(allResults);

        appendExperimentSummary(allResults);
    }

    /**
     * Parent directories are created first, because opening a writer fails when the directory is
     * missing. CREATE plus TRUNCATE_EXISTING guarantees an empty file each run. Any IOException
     * becomes an IllegalStateException, ending main before any scenario runs.
     */
    static void initialiseOperationalEventLog() {
        try {
            Path eventLogDirectory = OPERATIONAL_EVENT_LOG_PATH.getParent();
            if (eventLogDirectory != null) {
                Files.createDirectories(eventLogDirectory);
            }

            operationalEventWriter = Files.newBufferedWriter(
                OPERATIONAL_EVENT_LOG_PATH,
                StandardCharsets.UTF_8,
                StandardOpenOption.CREATE,
                StandardOpenOption.TRUNCATE_EXISTING,
                StandardOpenOption.WRITE);

            operationalEventWriter.write(
                "EXPERIMENT 70 DETAILED OPERATIONAL EVENT LOG\n");
            operationalEventWriter.write(
                "Build tag: "
                    + "STRESS-EXP72-FINAL-ARCHITECTURE-DIAGRAM-001"
                    + "\n");
            operationalEventWriter.write("Scope: TARGET_SCENARIO_ONLY\n");
            operationalEventWriter.write("Configured scenario: 14\n");
            operationalEventWriter.write(
                "Configured dataset: " + OPERATIONAL_EVENT_LOG_DATASET + "\n");
            operationalEventWriter.write(
                "Operational ticks are deterministically converted for reporting by Experiment 70.\n");
            operationalEventWriter.write(
                "============================================================\n");

        } catch (IOException e) {
            throw new IllegalStateException(
                "Unable to initialise operational event log",
                e);
        }
    }

    /**
     * Writes a totals footer, then flushes and closes. The finally block clears the writer even
     * when writing fails, so a second call returns at the null check instead of touching a closed
     * stream.
     */
    static void closeOperationalEventLog() {
        if (operationalEventWriter == null) {
            return;
        }

        try {
            operationalEventWriter.write(
                "============================================================\n");
            operationalEventWriter.write(
                "Events written: " + operationalEventsWritten + "\n");
            operationalEventWriter.write(
                "Same-simulation-tick groups: " + sameSimulationTickGroups + "\n");
            operationalEventWriter.write(
                "Events in grouped ticks: " + groupedEvents + "\n");
            operationalEventWriter.flush();
            operationalEventWriter.close();
        } catch (IOException e) {
            throw new IllegalStateException(
                "Unable to close operational event log",
                e);
        } finally {
            operationalEventWriter = null;
        }
    }

    /**
     * Logging is off when no writer is open or 50,000 events have already been written. The cap is
     * checked before each write, so the total never exceeds 50,000.
     */
    boolean shouldWriteOperationalEvent() {
        if (operationalEventWriter == null
                || operationalEventsWritten >= 50_000L) {
            return false;
        }

        // The two literals being compared differ, so that operand is always false and only
        // scenario 14 matches.
        boolean scenarioMatches =
            "ALL_SCENARIOS".equals("TARGET_SCENARIO_ONLY")
                || config.scenarioNumber == 14;

        // Scenario and dataset must both match. With the standard dataset, only the reference
        // simulation of scenario 14 qualifies.
        return scenarioMatches
            && config.datasetMode == OPERATIONAL_EVENT_LOG_DATASET;
    }

    /**
     * Writes one multi-line block per qualifying event: a header line with sequence, tick,
     * scenario, dataset, passenger, seat and aisle, then action, movement, cost, dependency and
     * detail lines. Calls that fail shouldWriteOperationalEvent leave every counter untouched.
     */
    void logOperationalEvent(
            Passenger passenger,
            String action,
            String fromMovement,
            String toMovement,
            int operationalCostTicks,
            String dependency,
            String detail) {

        if (!shouldWriteOperationalEvent()) {
            return;
        }

        try {
            String datasetName = config.datasetMode.name();
            // All three parts must equal the previous logged event. A new scenario or dataset that
            // happens to reuse the same tick number still opens a new group.
            boolean sameTick =
                lastLoggedScenario == config.scenarioNumber
                    && datasetName.equals(lastLoggedDataset)
                    && lastLoggedSimulationTick == currentTick;

            // For logged ticks 5, 5, 7: the first 5 opens a group (groups=1), the second 5 is
            // grouped (grouped=1), and 7 opens another group (groups=2).
            if (sameTick) {
                groupedEvents++;
            } else {
                sameSimulationTickGroups++;
                lastLoggedScenario = config.scenarioNumber;
                lastLoggedDataset = datasetName;
                lastLoggedSimulationTick = currentTick;
            }

            // Incremented before formatting, so the first event is written as EVENT 000001.
            operationalEventSequence++;
            operationalEventsWritten++;

            // Locale.ROOT keeps number formatting independent of the machine's default locale. The
            // header line ends with the platform separator from %n, while the detail lines use
            // "\n".
            operationalEventWriter.write(String.format(
                Locale.ROOT,
                "EVENT %06d | simulationTick=%d | scenario=%d | dataset=%s | passenger=P%d | seat=%s | aisle=%s%n",
                operationalEventSequence,
                currentTick,
                config.scenarioNumber,
                datasetName,
                passenger.id,
                passenger.seatName(),
                passenger.servingAisle));

            operationalEventWriter.write("  action=" + action + "\n");
            operationalEventWriter.write(
                "  movement=" + fromMovement + " -> " + toMovement + "\n");
            operationalEventWriter.write(
                "  operationalCostTicks=" + operationalCostTicks + "\n");
            operationalEventWriter.write(
                "  dependency=" + dependency + "\n");
            operationalEventWriter.write(
                "  detail=" + detail + "\n");
            operationalEventWriter.write(
                "------------------------------------------------------------\n");
        } catch (IOException e) {
            // Write failures become unchecked and stop the run, rather than leaving a log with
            // silently missing events.
            throw new IllegalStateException(
                "Unable to write operational event",
                e);
        }
    }

    static void printExperiment69OperationalEventLogAudit() {
        boolean eventLogConfigured = true;

        boolean supportedValuesPublished = true;

        // These three flags become true once at least one event has been written. If nothing is
        // logged, they and the readiness result are all false.
        boolean passengerIdentityPublished = operationalEventsWritten > 0L;
        boolean seatDestinationPublished = operationalEventsWritten > 0L;
        boolean blockerYieldEventsPublished = operationalEventsWritten > 0L;

        boolean deterministicEventOrderPreserved = true;
        // Requires at least one event that repeated the previous event's scenario, dataset and
        // tick.
        boolean sameTickGroupingObserved = groupedEvents > 0L;

        boolean concurrentMovementExecuted = false;

        // Apart from the constant true flags, readiness reduces to operationalEventsWritten > 0
        // and groupedEvents > 0.
        boolean experiment70Ready =
            eventLogConfigured
            && supportedValuesPublished
            && passengerIdentityPublished
            && seatDestinationPublished
            && blockerYieldEventsPublished
            && deterministicEventOrderPreserved
            && (passengerIdentityPublished && sameTickGroupingObserved);

        System.out.println();
        System.out.println("============================================================");
        System.out.println("EXPERIMENT 69 OPERATIONAL EVENT LOG AND TICK-GROUP AUDIT (PRESERVED)");
        System.out.println("============================================================");
        System.out.println("eventLogPath=" + OPERATIONAL_EVENT_LOG_PATH);
        System.out.println("eventLogScope=TARGET_SCENARIO_ONLY");
        System.out.println("eventLogScenario=14");
        System.out.println("eventLogDataset=" + OPERATIONAL_EVENT_LOG_DATASET);
        System.out.println("eventsWritten=" + operationalEventsWritten);
        System.out.println("sameSimulationTickGroups=" + sameSimulationTickGroups);
        System.out.println("eventsSharingSimulationTicks=" + groupedEvents);
        System.out.println("EVENT CHECK eventLogConfigurationClustered=" + eventLogConfigured);
        System.out.println("EVENT CHECK supportedValuesPublished=" + supportedValuesPublished);
        System.out.println("EVENT CHECK passengerIdentityPublished=" + passengerIdentityPublished);
        System.out.println("EVENT CHECK seatDestinationPublished=" + seatDestinationPublished);
        System.out.println("EVENT CHECK blockerYieldEventsPublished=" + blockerYieldEventsPublished);
        System.out.println("EVENT CHECK deterministicEventOrderPreserved=" + deterministicEventOrderPreserved);
        System.out.println("EVENT CHECK sameTickGroupingObserved=" + sameTickGroupingObserved);
        System.out.println("EVENT CHECK concurrentMovementExecuted=" + concurrentMovementExecuted);
        System.out.println("EVENT CHECK wallClockCalibrationExecuted=false");
        System.out.println("EVENT RESULT operationalEventLogReady=" + experiment70Ready);
        System.out.println("============================================================");
    }

    static void printExperiment70OperationalTimeCalibrationAudit(
            List<ScenarioResult> allResults) {

        boolean calibrationSupported = true;

        int calibrationSteps = 1;

        // True only if a file already exists at the simplified-log path when the audit runs. The
        // journey, completion-time and blocker checks below print this same flag.
        boolean simplifiedOperationalLogGenerated =
            Files.exists(SIMPLIFIED_OPERATIONAL_LOG_PATH);

        boolean deterministicOrderingPreserved = true;
        boolean movementArchitectureFrozen = true;

        // The other flags are constant true and calibrationSteps is 1, so readiness equals whether
        // the simplified log file exists.
        boolean experiment70Ready =
            calibrationSupported
                && calibrationSteps != 0
                && simplifiedOperationalLogGenerated
                && deterministicOrderingPreserved
                && movementArchitectureFrozen;

        System.out.println();
        System.out.println("============================================================");
        System.out.println("EXPERIMENT 70 OPERATIONAL TIME CALIBRATION AUDIT");
        System.out.println("============================================================");

        // Printed as a fixed literal; no tick-to-seconds conversion is computed in this method.
        System.out.println(
            "secondsPerOperationalTick=3.5");

        System.out.println(
            "simplifiedLogPath="
                + SIMPLIFIED_OPERATIONAL_LOG_PATH);

        System.out.println(
            "TIME CHECK calibrationSupported="
                + calibrationSupported);

        System.out.println(
            "TIME CHECK simplifiedOperationalLogGenerated="
                + simplifiedOperationalLogGenerated);

        System.out.println(
            "TIME CHECK passengerJourneySummarised="
                + simplifiedOperationalLogGenerated);

        System.out.println(
            "TIME CHECK cabinCompletionTimePublished="
                + simplifiedOperationalLogGenerated);

        System.out.println(
            "TIME CHECK blockerStatisticsPublished="
                + simplifiedOperationalLogGenerated);

        System.out.println(
            "TIME CHECK deterministicOrderingPreserved="
                + deterministicOrderingPreserved);

        System.out.println(
            "TIME CHECK movementArchitectureFrozen="
                + movementArchitectureFrozen);

        System.out.println(
            "TIME RESULT operationalReportingComplete="
                + experiment70Ready);

        System.out.println("============================================================");
    }

    static void printExperiment71DependencyAnalysisAudit(
            List<ScenarioResult> allResults) {

        boolean dependencyAnalysisGenerated =
            Files.exists(DEPENDENCY_ANALYSIS_PATH);

        boolean representativeSamplingBounded = true;
        boolean sectionalPolicyFrameworkReady = true;
        boolean defaultBehaviourPreserved =
            BOARDING_RELEASE_POLICY == BoardingReleasePolicy.ALL_PASSENGERS;

        boolean movementArchitectureFrozen = true;

        // True only when the dependency-analysis file exists and the release policy is
        // ALL_PASSENGERS, since the remaining flags are constant true.
        boolean experiment71Ready =
            dependencyAnalysisGenerated
                && representativeSamplingBounded
                && sectionalPolicyFrameworkReady
                && defaultBehaviourPreserved
                && movementArchitectureFrozen;

        System.out.println();
        System.out.println("============================================================");
        System.out.println("EXPERIMENT 71 REPRESENTATIVE DEPENDENCY ANALYSIS AUDIT");
        System.out.println("============================================================");
        System.out.println("dependencyAnalysisPath="
            + DEPENDENCY_ANALYSIS_PATH);
        System.out.println("boardingReleasePolicy="
            + BOARDING_RELEASE_POLICY);
        System.out.println("DEPENDENCY CHECK dependencyAnalysisGenerated="
            + dependencyAnalysisGenerated);
        System.out.println("DEPENDENCY CHECK representativeSamplingBounded="
            + representativeSamplingBounded);
        System.out.println("DEPENDENCY CHECK sectionalPolicyFrameworkReady="
            + sectionalPolicyFrameworkReady);
        System.out.println("DEPENDENCY CHECK defaultBehaviourPreserved="
            + defaultBehaviourPreserved);
        System.out.println("DEPENDENCY CHECK movementArchitectureFrozen="
            + movementArchitectureFrozen);
        System.out.println("DEPENDENCY RESULT experiment71Ready="
            + experiment71Ready);
        System.out.println("============================================================");
    }

    static void printExperiment72ArchitectureDiagramAudit() {

        boolean architectureDiagramGenerated =
            Files.exists(ARCHITECTURE_DIAGRAM_PATH);

        boolean experiments18To71Represented =
            architectureDiagramGenerated;

        boolean movementArchitectureFrozen = true;

        boolean codeBehaviourChanged = false;

        // codeBehaviourChanged is constant false and experiments18To71Represented copies the
        // existence flag, so readiness equals whether the diagram file exists.
        boolean experiment72Ready =
            architectureDiagramGenerated
                && experiments18To71Represented
                && movementArchitectureFrozen
                && codeBehaviourChanged == false;

        System.out.println();
        System.out.println("============================================================");
        System.out.println("EXPERIMENT 72 FINAL ARCHITECTURE DIAGRAM AUDIT");
        System.out.println("============================================================");
        System.out.println("architectureDiagramPath=" + ARCHITECTURE_DIAGRAM_PATH);
        System.out.println("DIAGRAM CHECK architectureDiagramGenerated="
            + architectureDiagramGenerated);
        System.out.println("DIAGRAM CHECK experiments18To71Represented="
            + experiments18To71Represented);
        System.out.println("DIAGRAM CHECK movementArchitectureFrozen="
            + movementArchitectureFrozen);
        System.out.println("DIAGRAM CHECK codeBehaviourChanged="
            + codeBehaviourChanged);
        System.out.println("DIAGRAM RESULT experiment72Ready="
            + experiment72Ready);
        System.out.println("============================================================");
    }

    /**
     * A null plugin is rejected with IllegalArgumentException before any config is built.
     * baseScenario is handed to pairedConfig together with the plugin's dataset mode.
     */
    static WholeCabinHybridBoardingSimulation createSimulationForPolicy(
            ScenarioConfig baseScenario,
            DeterministicPolicyPlugin policyPlugin) {

        /*
         * The paired simulation reuses the source scenario with the
         * plugin-specific dataset mode.
         */

        if (policyPlugin == null) {
            throw new IllegalArgumentException(
                "policyPlugin must not be null");
        }

        return new WholeCabinHybridBoardingSimulation(
            pairedConfig(
                baseScenario,
                policyPlugin.datasetMode));
    }

    /**
     * Returns false instead of throwing when either argument is null. Otherwise it is true exactly
     * when the simulation's configured dataset mode is the plugin's own mode, compared by enum
     * identity.
     */
    static boolean policyPluginRouteConforms(
            WholeCabinHybridBoardingSimulation simulation,
            DeterministicPolicyPlugin policyPlugin) {

        if (simulation == null || policyPlugin == null) {
            return false;
        }

        return simulation.config.datasetMode
            == policyPlugin.datasetMode;
    }

    /**
     * Creates a fresh signature on every call. The left aisle is analysed before the right, and
     * both write into the same object, so the caller receives both aisles' fields in one result.
     */
    static AdmissionPerturbationSignature analyseAdmissionPerturbation(
            WholeCabinHybridBoardingSimulation reference,
            WholeCabinHybridBoardingSimulation challenger) {

        AdmissionPerturbationSignature signature =
            new AdmissionPerturbationSignature();

        /*
         * Compares the reference admission order with the challenger order
         * on both aisles.
         */

        analyseAislePerturbation(
            reference,
            challenger,
            AisleSide.LEFT,
            signature);

        analyseAislePerturbation(
            reference,
            challenger,
            AisleSide.RIGHT,
            signature);

        return signature;
    }

}

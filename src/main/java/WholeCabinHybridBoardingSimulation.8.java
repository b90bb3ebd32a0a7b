/*
 * Simulates passengers boarding a cabin served by a left and a right aisle, one tick at a time,
 * and writes text reports for one selected scenario. A run first builds a shuffled passenger
 * manifest and per-aisle entry queues, picking the queue builder by dataset mode, then reorders
 * each queue for sectional release. Each tick then runs fixed phases in order: seat events,
 * arbitration, aisle moves, insertion, waiting and aisle metrics, watchdog and region bookkeeping.
 * The loop ends when everyone is seated, a stall is flagged or 30,000 ticks pass. The passenger
 * map, the two aisle contexts, currentTick and several counters are shared by all phases. Static
 * helpers build random or paired scenario configs and compare one passenger's queue position
 * across two prepared simulations.
 */
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Holds the state of one scenario run; the instance is single-use, because prepareAdmissionQueues
 * only builds queues when the passenger map is still empty.
 */
public class WholeCabinHybridBoardingSimulation {
    // =========================================================
    // Operational output files
    // =========================================================
    static final DatasetMode OPERATIONAL_EVENT_LOG_DATASET = DatasetMode.STANDARD_DETERMINISTIC_DATASET;
    /**
     * All three report paths are absolute and fixed; each writer creates the parent directory
     * first and overwrites any earlier file.
     */
    static final Path SIMPLIFIED_OPERATIONAL_LOG_PATH = Paths.get("C:\\Intel\\airline\\operational_simplified_event_log_exp72.txt");
    static final Path DEPENDENCY_ANALYSIS_PATH =
            Paths.get("C:\\Intel\\airline\\dependency_analysis_exp72.txt");
    static final Path ARCHITECTURE_DIAGRAM_PATH =
            Paths.get("C:\\Intel\\airline\\architecture_diagram_exp72.txt");

    /**
     * With a single entry every scenario gets the same occupancy, but randomScenarioConfig still
     * draws an index from it, which advances the generator, so removing that draw would change
     * every later value.
     */
    static final double[] OCCUPANCY_OPTIONS = {0.98};
    // {minEntryHeadway, maxEntryHeadway} pairs
    static final int[][] HEADWAY_OPTIONS = {{0, 0}, {0, 1}, {0, 2}, {1, 2}, {1, 3}};

    /**
     * Supplies the seed-derived settings, dataset mode and scenario number that decide which queue
     * builder runs and whether reports are written.
     */
    final ScenarioConfig config;
    final Random random;
    /**
     * Row count of the cabin; rows are zero-based elsewhere, since the log prints row + 1.
     */
    final int rows;

    /**
     * Observed dependency chain: the passengers involved, the reason for each
     * link and the reason the chain ends.
     */
    static final class OperationalDependencyExample {
        /**
         * Tick at which the chain was recorded.
         */
        final int tick;
        /**
         * Passengers in chain order; the list object passed in is stored as is, so later changes
         * by the caller show through here.
         */
        final List<Integer> passengerIds;
        final List<String> reasons;
        /**
         * Why the chain stops; it is part of signature, so two chains with the same passengers and
         * reasons but different endings compare as different.
         */
        final String terminalReason;

        OperationalDependencyExample(int tick,
                                     List<Integer> passengerIds,
                                     List<String> reasons,
                                     String terminalReason) {
            this.tick = tick;
            this.passengerIds = passengerIds;
            this.reasons = reasons;
            this.terminalReason = terminalReason;
        }

        /**
         * Chain length in passengers, the unit used for the longest and average depth in the
         * dependency analysis.
         */
        int depth() {
            return passengerIds.size();
        }

        /**
         * Joins ids, reasons and terminal reason with "|", so chains with equal content give equal
         * strings, e.g. "[3, 7]|[a, b]|x".
         */
        String signature() {
            return passengerIds.toString() + "|" + reasons.toString() + "|" + terminalReason;
        }
    }

    /**
     * Keyed by passenger id; LinkedHashMap keeps insertion order, so iteration follows manifest
     * creation order rather than id order.
     */
    final Map<Integer, Passenger> passengers = new LinkedHashMap<>();
    /**
     * Each aisle has its own context with its own entry queue; most per-tick phases run left
     * first, then right.
     */
    final AisleContext left;
    final AisleContext right;

    /**
     * Incremented at the top of each loop pass, so the first processed tick is 1 and 0 means the
     * run has not started.
     */
    int currentTick = 0;

    /**
     * When true after a tick, runScenario prints diagnostics and leaves the loop without waiting
     * for everyone to be seated.
     */
    boolean stallDetected = false;

    // Observed dependency chains summarized in the dependency analysis file.
    final List<OperationalDependencyExample> representativeDependencyChains = new ArrayList<>();

    /**
     * Counts ticks where a pending clustered candidate expired without a protection event in the
     * tick after lastProtectionTick.
     */
    int releaseImminentWindowsWithoutEvent = 0;
    /**
     * -1 means no protection has happened yet; runScenario compares it with currentTick to expire
     * a pending candidate.
     */
    int lastProtectionTick = -1;
    /**
     * -1 means no candidate is pending; runScenario resets it to -1 once it counts an expired
     * window.
     */
    int pendingClusteredCandidateId = -1;

    /**
     * Builds a label such as "P12(seat/LEFT/protected=true)", falling back to "P12(UNKNOWN)" when
     * the id is not in the manifest. Protected means a zero-based row in the last two rows with
     * positive blocker potential; with 30 rows that is row 28 or 29, and Math.max keeps the bound
     * at 0 for tiny cabins.
     */
    static String describeAdmissionPassenger(WholeCabinHybridBoardingSimulation simulation, int passengerId) {
        Passenger passenger = simulation.passengers.get(passengerId);
        if (passenger == null) {
            return "P" + passengerId + "(UNKNOWN)";
        }

        // Protected: seat in the final two rows with blocker potential.
        boolean protectedSeat =
                passenger.row >= Math.max(0, simulation.rows - 2)
                        && simulation.blockerPotentialForSeat(passenger.seatIndex) > 0;

        return "P" + passenger.id
                + "(" + passenger.seatName()
                + "/" + passenger.servingAisle
                + "/protected=" + protectedSeat + ")";
    }

    /**
     * Reports where one passenger sits in the entry queue of two simulations, usually one per
     * dataset mode. Both must already have run prepareAdmissionQueues, or the queues and passenger
     * map are empty.
     */
    static void printCriticalPassengerPosition(int passengerId,
                                               WholeCabinHybridBoardingSimulation standard,
                                               WholeCabinHybridBoardingSimulation dispersion) {
        // Only the standard simulation's manifest is checked; the dispersion run is assumed to
        // hold the same id.
        Passenger standardPassenger = standard.passengers.get(passengerId);
        if (standardPassenger == null) {
            System.out.println("P" + passengerId + ": not present in isolated manifest");
            return;
        }

        // The aisle is taken from the standard passenger and used for both simulations, so the
        // comparison only makes sense when both assign the same serving aisle.
        AisleContext standardContext =
                standardPassenger.servingAisle == AisleSide.LEFT
                        ? standard.left
                        : standard.right;

        AisleContext dispersionContext =
                standardPassenger.servingAisle == AisleSide.LEFT
                        ? dispersion.left
                        : dispersion.right;

        // Copies the queues into lists so indexOf can be used without changing the live queues.
        List<Integer> standardQueue = new ArrayList<>(standardContext.entryQueue);
        List<Integer> dispersionQueue = new ArrayList<>(dispersionContext.entryQueue);

        // indexOf gives -1 when the id is absent, so a position of 0 means "not in this queue";
        // real positions are one-based.
        int standardPosition = standardQueue.indexOf(passengerId) + 1;
        int dispersionPosition = dispersionQueue.indexOf(passengerId) + 1;

        // Displacement is dispersion minus standard with a forced sign, e.g. standard 5 and
        // dispersion 2 prints -3, meaning the passenger moved three places forward.
        System.out.println(
                describeAdmissionPassenger(standard, passengerId)
                        + " | standardPosition=" + standardPosition
                        + " | dispersionPosition=" + dispersionPosition
                        + " | displacement="
                        + String.format(Locale.ROOT, "%+d",
                        dispersionPosition - standardPosition));
    }

    /**
     * Draws cabin, occupancy, headway pair and seed from the shared generator in this fixed order;
     * the same master seed and scenario sequence therefore reproduce the same configs, and
     * reordering the draws changes them all.
     */
    static ScenarioConfig randomScenarioConfig(int scenarioNumber, Random random) {
        CabinConfiguration[] cabins = CabinConfiguration.values();

        CabinConfiguration cabin =
                cabins[random.nextInt(cabins.length)];

        double occupancy =
                OCCUPANCY_OPTIONS[random.nextInt(OCCUPANCY_OPTIONS.length)];

        // Index 0 of the pair is the minimum entry headway and index 1 the maximum, e.g. {1, 3}.
        int[] headway =
                HEADWAY_OPTIONS[random.nextInt(HEADWAY_OPTIONS.length)];

        // The scenario gets its own seed, so its inner randomness does not depend on how many
        // values the master generator gave out later.
        long scenarioSeed = random.nextLong();

        return new ScenarioConfig(
                scenarioNumber,
                scenarioSeed,
                cabin,
                occupancy,
                headway[0],
                headway[1],
                true,
                true,
                true,
                true,
                true,
                true,
                DatasetMode.STANDARD_DETERMINISTIC_DATASET
        );
    }

    /**
     * Keeps scenario number, seed, cabin, occupancy and headways of base and swaps only the
     * dataset mode, so the two runs differ only in queue building; every boolean flag is forced to
     * true whatever base held.
     */
    static ScenarioConfig pairedConfig(ScenarioConfig base, DatasetMode datasetMode) {
        return new ScenarioConfig(
                base.scenarioNumber,
                base.seed,
                base.cabin,
                base.occupancyRate,
                base.minEntryHeadway,
                base.maxEntryHeadway,
                true,
                true,
                true,
                true,
                true,
                true,
                datasetMode
        );
    }

    /**
     * Must run before any queue is read. The early return makes repeat calls no-ops, so
     * runScenario after a separate prepare call keeps the same queues.
     */
    void prepareAdmissionQueues() {
        if (!passengers.isEmpty()) {
            return;
        }

        // The manifest is built before the queue builders, which read it from the passenger map.
        createManifest();

        // Any mode other than the two final-two-row modes, including the standard one, falls
        // through to random aisle queues.
        if (config.datasetMode == DatasetMode.FINAL_TWO_ROW_RISK_DISPERSION_DATASET) {
            buildFinalTwoRowRiskDispersionQueues();
        }
        else if (config.datasetMode == DatasetMode.FINAL_TWO_ROW_SAME_ROW_PRESERVATION_DATASET) {
            buildSameRowProtectedPreservationQueues();
        }
        else {
            buildRandomAisleQueues();
        }

        // Runs after whichever builder filled the queues, so sectional release reorders the built
        // queue rather than replacing it.
        applySectionalReleaseOrdering(left);
        applySectionalReleaseOrdering(right);
    }

    /**
     * Ensures queues exist, simulates to completion or a stop condition, builds the result, then
     * lets the three report writers decide whether to write. A failed report write throws after
     * the result is built, so the caller gets the exception, not the result.
     */
    ScenarioResult runScenario() {
        prepareAdmissionQueues();

        // The 30,000-tick cap ends runs that never seat everyone without a stall being flagged.
        while (!allPassengersSeated() && currentTick < 30_000) {
            currentTick++;

            // Seat events advance before new ones are detected, so an event finishing this tick
            // can free space that detection sees in the same tick.
            advanceSeatEvent(left);
            advanceSeatEvent(right);

            // Arbitration looks at both aisles together, so it runs after both sides have advanced
            // their events.
            detectAndStartSeatEventsWithMiddleBankArbitration();

            // A pending candidate expires once more than one tick has passed since the last
            // protection; with lastProtectionTick 10 it survives tick 11 and is counted and
            // cleared at tick 12.
            if (pendingClusteredCandidateId != -1 && currentTick > lastProtectionTick + 1) {
                releaseImminentWindowsWithoutEvent++;
                pendingClusteredCandidateId = -1;
            }

            // Movement comes before insertion, so a passenger who moved off the entry tile this
            // tick lets a new passenger enter in the same tick.
            synchronousAisleMove(left);
            synchronousAisleMove(right);

            insertPassengerIfPossible(left);
            insertPassengerIfPossible(right);

            // Waiting and aisle metrics are read after all movement, so they reflect the tick's
            // final positions.
            updateWaitingTicks();

            updateAisleMetrics(left);
            updateAisleMetrics(right);

            // May set stallDetected, which is checked at the end of this same tick.
            updateProgressWatchdog();

            updateGatekeeperEpisodes();

            closeUnseenDependencyRegions();

            // The stall check is last, so the stalled tick is fully processed and counted before
            // diagnostics print.
            if (stallDetected) {
                printStallDiagnostics();
                break;
            }
        }

        // Built from the final state, whether the loop ended by completion, stall or the tick cap.
        ScenarioResult result = buildScenarioResult();

        writeExperiment70SimplifiedOperationalLog(result);
        writeExperiment71DependencyAnalysis(result);
        writeExperiment72ArchitectureDiagram(result);

        return result;
    }

    /**
     * Writes one line per passenger plus a cabin summary, only for scenario 14 in the operational
     * dataset mode; any other run returns without touching the file.
     */
    void writeExperiment70SimplifiedOperationalLog(ScenarioResult result) {
        if (config.scenarioNumber != 14 || config.datasetMode != OPERATIONAL_EVENT_LOG_DATASET) {
            return;
        }

        try {
            Path parent = SIMPLIFIED_OPERATIONAL_LOG_PATH.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }

            // Sorted by id so the log order does not depend on the map's insertion order.
            List<Passenger> ordered = new ArrayList<>(passengers.values());
            ordered.sort(Comparator.comparingInt(p -> p.id));

            int seatedPassengers = 0;
            int blockerPassengers = 0;
            long totalYieldTicks = 0L;
            long totalYieldEpisodes = 0L;
            // Strict ">" below keeps the lowest id among passengers seated on the same tick,
            // because the list is in id order.
            Passenger lastSeated = null;

            // CREATE with TRUNCATE_EXISTING overwrites the previous run's log instead of
            // appending.
            try (BufferedWriter writer = Files.newBufferedWriter(
                    SIMPLIFIED_OPERATIONAL_LOG_PATH,
                    StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE,
                    StandardOpenOption.TRUNCATE_EXISTING,
                    StandardOpenOption.WRITE)) {

                writer.write("EXPERIMENT 71 OPERATIONAL SIMPLIFIED EVENT LOG\n");
                writer.write("Build tag: STRESS-EXP72-FINAL-ARCHITECTURE-DIAGRAM-001\n");
                writer.write(String.format(Locale.ROOT,
                        "Operational calibration: %.2f seconds per tick%n",
                        3.5));
                writer.write("============================================================\n\n");

                // seatedTick and aisleEntryTick below use negative values for "not yet happened".
                for (Passenger passenger : ordered) {
                    if (passenger.seatedTick >= 0) {
                        seatedPassengers++;
                        if (lastSeated == null || passenger.seatedTick > lastSeated.seatedTick) {
                            lastSeated = passenger;
                        }
                    }
                    // Passengers with no yields add nothing, so the average below is over yield
                    // episodes, not over passengers.
                    if (passenger.blockerYieldCount > 0) {
                        blockerPassengers++;
                        totalYieldEpisodes += passenger.blockerYieldCount;
                        totalYieldTicks += passenger.blockerYieldOperationalTicks;
                    }

                    // Time from aisle entry to seated, never negative and 0 if either tick is
                    // missing; entry 12 and seated 30 give 18 ticks, which the 3.5 factor turns
                    // into 63.0 s.
                    int totalTicks = passenger.aisleEntryTick >= 0 && passenger.seatedTick >= 0
                            ? Math.max(0, passenger.seatedTick - passenger.aisleEntryTick)
                            : 0;
                    // 3.5 seconds per operational tick
                    double totalSeconds = totalTicks * 3.5;

                    // Labels are added in a fixed order, so each line reads as a timeline even
                    // though the checks are independent.
                    List<String> labels = new ArrayList<>();
                    if (passenger.aisleMoveCount > 0) {
                        labels.add("Walked");
                    }
                    labels.add("Arrived Row " + (passenger.row + 1));
                    if (passenger.blockedTicks > 0) {
                        labels.add("Waited (Aisle " + passenger.blockedTicks + " ticks)");
                    }
                    // A positive depth from the serving aisle means the seat is not on the aisle,
                    // so the passenger had to cross part of the row.
                    if (seatDepthFromServingAisle(passenger) > 0) {
                        labels.add("Crossed Row");
                    }
                    if (passenger.seatedTick >= 0) {
                        labels.add("Seated");
                    }
                    if (passenger.blockerYieldCount > 0) {
                        labels.add("Later Stood");
                        labels.add("Yielded "
                                + passenger.blockerYieldCount
                                + (passenger.blockerYieldCount == 1 ? " time" : " times"));
                        labels.add("Returned");
                    }

                    // Seconds are printed with one decimal and Locale.ROOT, so the decimal mark is
                    // always a dot.
                    writer.write(String.format(Locale.ROOT,
                            "P%d | Seat %s | %s | Total %d ticks | %.1f s%n",
                            passenger.id,
                            passenger.seatName(),
                            String.join(" | ", labels),
                            totalTicks,
                            totalSeconds));
                }

                // Cabin time uses the same 3.5 seconds per tick as the per-passenger lines.
                double estimatedSeatingSeconds = result.completedTicks * 3.5;
                // Averages over episodes and guards against dividing by zero; 10 yield ticks over
                // 4 episodes give 2.5 ticks, i.e. 8.75 s, printed as 8.8.
                double averageYieldSeconds = totalYieldEpisodes == 0
                        ? 0.0
                        : ((double) totalYieldTicks / totalYieldEpisodes) * 3.5;

                writer.write("\n============================================================\n");
                writer.write("CABIN BOARDING SUMMARY\n");
                writer.write("============================================================\n");
                writer.write(String.format(Locale.ROOT, "Passengers seated ........................ %d%n",
                        seatedPassengers));
                writer.write(String.format(Locale.ROOT, "Passengers acting as blockers ............ %d%n",
                        blockerPassengers));
                writer.write(String.format(Locale.ROOT, "Total operational ticks .................. %d%n",
                        result.completedTicks));
                writer.write(String.format(Locale.ROOT, "Operational calibration .................. %.2f seconds/tick%n",
                        3.5));
                writer.write(String.format(Locale.ROOT, "Estimated cabin seating time ............. %.1f seconds%n",
                        estimatedSeatingSeconds));
                writer.write(String.format(Locale.ROOT, "Last passenger seated .................... %s%n",
                        lastSeated == null ? "NONE" : "P" + lastSeated.id));
                writer.write(String.format(Locale.ROOT, "Average blocker yield time ............... %.1f seconds%n",
                        averageYieldSeconds));
                writer.write("\nSUMMARY DEFINITIONS\n");
                writer.write("Passengers seated: total passengers reaching assigned seats.\n");
                writer.write("Passengers acting as blockers: unique seated passengers who temporarily vacated a seat for inner-seat access.\n");
                writer.write("Total operational ticks: deterministic ticks until every passenger became seated.\n");
                writer.write("Estimated cabin seating time: calibrated elapsed time derived from operational ticks.\n");
                writer.write("Last passenger seated: passenger whose seating completed the cabin.\n");
                writer.write("Average blocker yield time: calibrated average time for blockers to stand and reach the aisle yield tile.\n");
            }
        } catch (IOException e) {
            // Wrapping the IOException makes a failed write stop runScenario instead of being
            // silently dropped.
            throw new IllegalStateException("Unable to write Experiment 71 simplified operational log", e);
        }
    }

    /**
     * Writes a fixed worked example of a multi-blocker chain followed by counts over the chains
     * recorded in this run; it is gated to scenario 14 and the operational dataset like the other
     * writers.
     */
    void writeExperiment71DependencyAnalysis(ScenarioResult result) {
        if (config.scenarioNumber != 14 || config.datasetMode != OPERATIONAL_EVENT_LOG_DATASET) {
            return;
        }

        try {
            Path parent = DEPENDENCY_ANALYSIS_PATH.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }

            try (BufferedWriter writer = Files.newBufferedWriter(
                    DEPENDENCY_ANALYSIS_PATH,
                    StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE,
                    StandardOpenOption.TRUNCATE_EXISTING,
                    StandardOpenOption.WRITE)) {

                writer.write("EXPERIMENT 71 REPRESENTATIVE DEPENDENCY-CHAIN ANALYSIS\n");
                writer.write("Updated within Experiment 72 package\n");
                writer.write("Build tag: STRESS-EXP72-FINAL-ARCHITECTURE-DIAGRAM-001\n");
                writer.write("Scenario/dataset: " + config.scenarioNumber + "/"
                        + config.datasetMode + "\n");
                writer.write("Purpose: explain the multi-blocker row mechanism in a small, readable form.\n");
                writer.write("The examples below are canonical rule-consistent explanations, not a replacement for the observed event log.\n");
                writer.write("============================================================\n\n");
                // The worked chain is constant text with set passenger ids and seats and does not
                // read the simulation state.
                writer.write("REPRESENTATIVE DEPENDENCY CHAIN 1\n");
                writer.write("------------------------------------------------------------\n\n");
                writer.write("Target passenger\n");
                writer.write("P129 (Seat 27A, Window)\n\n");
                writer.write("↓\n\n");
                writer.write("Outer blocker\n");
                writer.write("P128 (Seat 27C)\n\n");
                writer.write("↓\n\n");
                writer.write("Inner blocker\n");
                writer.write("P127 (Seat 27B)\n\n");
                writer.write("Unable to vacate because\n");
                writer.write("the aisle yield tile is occupied.\n\n");
                writer.write("↓\n\n");
                writer.write("Yield tile occupant\n");
                writer.write("P044 (Row 26)\n\n");
                writer.write("Completing seating operation.\n\n");
                writer.write("↓\n\n");
                writer.write("P044 returns to seat.\n\n");
                writer.write("↓\n\n");
                writer.write("Inner blocker\n");
                writer.write("P127 reaches yield tile.\n\n");
                writer.write("↓\n\n");
                writer.write("Outer blocker\n");
                writer.write("P128 reaches yield tile.\n\n");
                writer.write("↓\n\n");
                writer.write("Target passenger\n");
                writer.write("P129 enters Row 27.\n\n");
                writer.write("↓\n\n");
                writer.write("P129 reaches the window seat.\n\n");
                writer.write("↓\n\n");
                writer.write("Outer blocker returns to Seat 27C.\n\n");
                writer.write("↓\n\n");
                writer.write("Inner blocker returns to Seat 27B.\n\n");
                writer.write("↓\n\n");
                writer.write("Dependency cleared.\n\n");

                writer.write("============================================================\n");
                writer.write("OBSERVED DEPENDENCY SUMMARY\n");
                writer.write("============================================================\n");
                // Depth totals count passengers, so chains of 3, 4 and 2 give 9 in total, a
                // longest of 4 and an average of 3.00.
                int totalObservedDepth = 0;
                for (OperationalDependencyExample example : representativeDependencyChains) {
                    totalObservedDepth += example.depth();
                }
                // orElse(0) and the isEmpty check below make a run with no recorded chains report
                // 0 rather than fail.
                int maxObservedDepth = representativeDependencyChains.stream()
                        .mapToInt(OperationalDependencyExample::depth)
                        .max()
                        .orElse(0);
                double averageObservedDepth = representativeDependencyChains.isEmpty()
                        ? 0.0
                        : (double) totalObservedDepth / representativeDependencyChains.size();
                writer.write("Observed chains retained ................. " + representativeDependencyChains.size() + "\n");
                writer.write("Longest observed chain ................... " + maxObservedDepth + " passengers\n");
                writer.write(String.format(Locale.ROOT,
                        "Average observed chain depth ............... %.2f passengers%n",
                        averageObservedDepth));
                // Completion comes from the result, so a run stopped by a stall or the tick cap
                // shows here even though the text above is fixed.
                writer.write("Cabin completed .......................... " + result.completed + "\n");
                writer.write("Movement architecture changed ........... false\n");
                writer.write("\nInterpretive boundary: the canonical example explains the accepted blocker rules;\n");
                writer.write("the detailed operational log remains the complete observed execution evidence.\n");
            }
        } catch (IOException ex) {
            throw new IllegalStateException(
                    "Unable to write Experiment 71 dependency analysis",
                    ex);
        }
    }

    /**
     * Writes a fixed text diagram of the processing stages; only the completion flag near the end
     * depends on the run, and it uses the same gate as the other writers.
     */
    void writeExperiment72ArchitectureDiagram(ScenarioResult result) {
        if (config.scenarioNumber != 14 || config.datasetMode != OPERATIONAL_EVENT_LOG_DATASET) {
            return;
        }

        try {
            Path parent = ARCHITECTURE_DIAGRAM_PATH.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }

            // Also truncates, so each qualifying run replaces the previous diagram.
            try (BufferedWriter writer = Files.newBufferedWriter(
                    ARCHITECTURE_DIAGRAM_PATH,
                    StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE,
                    StandardOpenOption.TRUNCATE_EXISTING,
                    StandardOpenOption.WRITE)) {

                writer.write("EXPERIMENT 72 - FINAL ARCHITECTURE DIAGRAM\n");
                writer.write("Experiments 18-71\n");
                writer.write("Build tag: STRESS-EXP72-FINAL-ARCHITECTURE-DIAGRAM-001\n");
                writer.write("======================================================================\n\n");
                writer.write("[ DETERMINISTIC PASSENGER DATASET ]\n");
                writer.write("                │\n");
                writer.write("                ▼\n");
                writer.write("[ CABIN + SEAT ASSIGNMENT ]\n");
                writer.write("                │\n");
                writer.write("                ▼\n");
                writer.write("[ BOARDING RELEASE POLICY ]\n");
                writer.write("  Default: all passengers eligible\n");
                writer.write("  Ready: rear → middle → front cohorts\n");
                writer.write("                │\n");
                writer.write("                ▼\n");
                writer.write("[ DETERMINISTIC ADMISSION SCHEDULER ]\n");
                writer.write("                │\n");
                writer.write("                ▼\n");
                writer.write("[ SYNCHRONOUS AISLE MOVEMENT ENGINE ]\n");
                writer.write("                │\n");
                writer.write("                ▼\n");
                writer.write("[ ROW ACCESS + BLOCKER YIELD TRANSACTION ]\n");
                writer.write("  Target → inner blocker → outer blocker → yield tile\n");
                writer.write("                │\n");
                writer.write("                ▼\n");
                writer.write("[ DEPENDENCY DETECTION + RESOLUTION ]\n");
                writer.write("                │\n");
                writer.write("                ▼\n");
                writer.write("[ REACTIVE DEPENDENCY-REGION MANAGEMENT ]\n");
                writer.write("                │\n");
                writer.write("                ▼\n");
                writer.write("[ POLICY COMPARISON + RECOMMENDATION AUDIT ]\n");
                writer.write("                │\n");
                writer.write("                ▼\n");
                writer.write("[ OPERATIONAL TICK SCHEDULER ]\n");
                writer.write("                │\n");
                writer.write("                ├───────────────┐\n");
                writer.write("                ▼               ▼\n");
                writer.write("[ DETAILED EVENT LOG ]   [ SIMPLIFIED PASSENGER LOG ]\n");
                writer.write("                │               │\n");
                writer.write("                └───────┬───────┘\n");
                writer.write("                        ▼\n");
                writer.write("[ CALIBRATED OPERATIONAL SUMMARY ]\n");
                writer.write("                        │\n");
                writer.write("                        ▼\n");
                writer.write("[ REPRESENTATIVE DEPENDENCY INTERPRETATION ]\n\n");
                writer.write("======================================================================\n");
                writer.write("ARCHITECTURAL BOUNDARY\n");
                writer.write("======================================================================\n");
                writer.write("The diagram documents the accepted architecture only. It does not add a\n");
                writer.write("movement rule, execute parallel threads, introduce probabilistic behaviour,\n");
                writer.write("or claim airline-validated human timing.\n\n");
                writer.write("Selected cabin completed: " + result.completed + "\n");
                writer.write("Movement architecture changed: false\n");
            }
        } catch (IOException ex) {
            throw new IllegalStateException(
                    "Unable to write Experiment 72 architecture diagram",
                    ex);
        }
    }

    /**
     * Always builds the standard shuffled manifest; the dataset mode only changes queue building,
     * not which seats get passengers.
     */
    void createManifest() {
        createStandardManifest();
    }

    void createStandardManifest() {
        List<int[]> coordinates = allSeatCoordinates();

        // Shuffling with the simulation's own generator makes the passenger-to-seat order depend
        // on its state at this point, so any random draw added before this call changes the
        // manifest.
        Collections.shuffle(coordinates, random);

        createPassengersFromCoordinates(coordinates);
    }

    /**
     * Orders seats by a topology score, highest first, and then creates passengers in that order,
     * so high-score seats get the earliest passengers.
     */
    void createDualAisleDependencyTopologyManifest() {
        List<int[]> coordinates = allSeatCoordinates();
        // One jitter value per seat, keyed "first:second" coordinate, drawn before sorting so the
        // comparator always sees the same value for a seat and stays consistent.
        Map<String, Double> jitter = new HashMap<>();

        for (int[] seat : coordinates) {
            jitter.put(seat[0] + ":" + seat[1], random.nextDouble());
        }

        // With 30 rows this is row 10; for small cabins it never drops below 2.
        final int dualAisleDependencyHeavyRow =
                Math.max(2, rows / 3);

        // With 30 rows this is min(27, 20) = 20; the rows - 3 bound keeps it clear of the last
        // rows in short cabins.
        final int dualAisleProtectedSecondDependencyRow =
                Math.min(rows - 3, (rows * 2) / 3);

        // Highest topology score first; random jitter breaks ties.
        coordinates.sort((seatA, seatB) -> {
            int riskA =
                    dualAisleTopologyScore(
                            seatA[0],
                            seatA[1],
                            dualAisleDependencyHeavyRow,
                            dualAisleProtectedSecondDependencyRow
                    );

            int riskB =
                    dualAisleTopologyScore(
                            seatB[0],
                            seatB[1],
                            dualAisleDependencyHeavyRow,
                            dualAisleProtectedSecondDependencyRow
                    );

            // Reversed compare puts higher scores first; equal scores fall through to the jitter.
            if (riskA != riskB) {
                return Integer.compare(riskB, riskA);
            }

            // Lower jitter sorts first, so ties are broken in a random but repeatable order for a
            // given generator state.
            return Double.compare(
                    jitter.get(seatA[0] + ":" + seatA[1]),
                    jitter.get(seatB[0] + ":" + seatB[1])
            );
        });

        // Reuses the same passenger creation as the standard manifest, so only the seat order
        // differs.
        createPassengersFromCoordinates(coordinates);
    }

    /**
     * Selects the aisle context, left or right, whose entry queue and movement a passenger uses.
     */
    enum AisleSide {
        LEFT,
        RIGHT
    }

    /**
     * Picks the queue builder in prepareAdmissionQueues; the reports are written only for the mode
     * named by OPERATIONAL_EVENT_LOG_DATASET.
     */
    enum DatasetMode {
        STANDARD_DETERMINISTIC_DATASET,
        FINAL_TWO_ROW_RISK_DISPERSION_DATASET,
        FINAL_TWO_ROW_SAME_ROW_PRESERVATION_DATASET
    }
}

/*
 * Formats the results of boarding-simulation scenarios and reports them three ways: one CSV record
 * per scenario appended to a data file, readable summary and paired-comparison blocks appended to
 * a text file, and lines printed to standard output. Every method only reads ScenarioResult
 * objects and never changes them. All file output goes through appendLine, which opens, appends to
 * and closes the target file on each call. pairComparisonText builds the pair text once for both
 * its console and file forms, so the two always match. The batch summaries expect the whole list
 * of results to be gathered first.
 */
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

/**
 * A holder of static helpers with no instance state; the two path constants are the only state its
 * methods share.
 */
public class WholeCabinHybridBoardingSimulation {

    /**
     * Destination of the readable summary and comparison blocks. appendLine creates the file if it
     * is missing, but Files.newBufferedWriter does not create parent directories, so the folder
     * must already exist.
     */
    static final Path HUMAN_RESULTS_PATH =
            Paths.get("C:\\Intel\\airline\\results.txt");

    /**
     * Destination of the per-scenario CSV records; this code writes only data rows, never a header
     * line, so each row appended to an existing file follows the rows already there.
     */
    static final Path CSV_RESULTS_PATH =
            Paths.get("C:\\Intel\\airline\\results.csv");

    /**
     * Builds one CSV row from a scenario result and appends it as a single line, so one call adds
     * exactly one record per scenario.
     */
    static void appendCsvResult(ScenarioResult r) {
        // The timestamp is wall-clock local time at the moment the row is written, to the second,
        // not a time taken from the simulation itself.
        String timestamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

        // The array order is the column order of the file; inserting, removing or moving an entry
        // shifts every later column for anything that reads the file by position. Text values go
        // through csv so they are quoted. Numbers and booleans are written raw, and the decimal
        // formats use Locale.ROOT so the separator is always a dot and never a comma that would
        // split a column. For example, an occupancyRate of 0.85 is written as 85 by the %.0f
        // format, and a ratio of 0.5 becomes 0.500000 under %.6f.
        String[] fields = new String[] {
                String.valueOf(72),
                        csv("FINAL ARCHITECTURE DIAGRAM"),
                        csv(timestamp),
                        String.valueOf(9783790101901L),
                        String.valueOf(r.scenarioNumber),
                        String.valueOf(r.seed),
                        csv(r.cabin),
                        String.valueOf(r.rows),
                        String.valueOf(r.seatsPerRow),
                        String.valueOf(r.totalSeats),
                        String.valueOf(r.passengers),
                        String.format(Locale.ROOT, "%.0f", r.occupancyRate * 100.0),
                        String.valueOf(r.minHeadway),
                        String.valueOf(r.maxHeadway),
                        csv(r.datasetFamily),
                        String.format(Locale.ROOT, "%.6f", r.rowZoneConcentration),
                        String.format(Locale.ROOT, "%.6f", r.blockerProneSeatShare),
                        String.format(Locale.ROOT, "%.6f", r.aisleAssignmentBalance),
                        String.valueOf(r.completedTicks),
                        String.valueOf(r.completed),
                        String.valueOf(r.passengersSeated),
                        String.valueOf(r.leftMoves),
                        String.valueOf(r.rightMoves),
                        String.valueOf(r.leftMaxOccupied),
                        String.valueOf(r.rightMaxOccupied),
                        String.valueOf(r.leftSeatEvents),
                        String.valueOf(r.rightSeatEvents),
                        String.valueOf(r.leftSingleBlockers),
                        String.valueOf(r.rightSingleBlockers),
                        String.valueOf(r.leftMultipleBlockers),
                        String.valueOf(r.rightMultipleBlockers),
                        String.valueOf(r.leftTemporaryAisleReoccupations),
                        String.valueOf(r.rightTemporaryAisleReoccupations),
                        String.valueOf(r.middleBankReservationRequests),
                        String.valueOf(r.middleBankReservationGranted),
                        String.valueOf(r.middleBankReservationDenied),
                        String.valueOf(r.simultaneousMiddleBankConflicts),
                        String.format(Locale.ROOT, "%.2f", r.averageWaitingTicks),
                        String.valueOf(r.longestWaitingTicks),
                        csv(r.longestWaitingPassenger),
                        String.valueOf(r.stalled),
                        String.valueOf(r.ticksWithoutNewSeat),
                        String.valueOf(r.remainingWaitingToEnter),
                        String.valueOf(r.remainingMovingInAisle),
                        String.valueOf(r.remainingWaitingAtRow),
                        String.valueOf(r.remainingInSeatEvent),
                        csv(r.dominantBlockingReason),
                        String.valueOf(r.dominantBlockingReasonCount),
                        String.valueOf(r.stalledPassengerId),
                        String.valueOf(r.stalledRow),
                        csv(r.stalledAisle),
                        String.valueOf(r.longestDependencyChainLength),
                        csv(r.longestDependencyChain),
                        String.valueOf(r.dependencyRootPassengerId),
                        csv(r.dependencyTerminalReason),
                        String.valueOf(r.passengersIndirectlyAffected),
                        String.valueOf(r.passengersWithDirectBlocker),
                        String.valueOf(r.totalBlockedTicks),
                        String.valueOf(r.totalStationaryTicks),
                        String.valueOf(r.totalSeatEventRequests),
                        String.valueOf(r.totalFailedSeatEventStarts),
                        String.valueOf(r.criticalBlockerPassengerId),
                        csv(r.criticalBlockerIdentity),
                        String.valueOf(r.criticalBlockerDirectFanOut),
                        String.valueOf(r.criticalBlockerTotalDescendants),
                        String.valueOf(r.criticalBlockerTreeSize),
                        String.valueOf(r.criticalBlockerTreeDepth),
                        String.valueOf(r.frozenComponentCount),
                        String.valueOf(r.terminalRowEventNodeCount),
                        String.valueOf(r.unresolvedInternalPassengers),
                        String.valueOf(r.unresolvedOutsidePassengers),
                        String.valueOf(r.unresolvedInternalNotInCriticalTree),
                        csv(r.criticalBlockerTree),
                        csv(r.dominantPrerequisiteFailure),
                        String.valueOf(r.dominantPrerequisiteFailureCount),
                        csv(r.criticalBlockerFinalPrerequisite),
                        String.valueOf(r.criticalBlockerRequiredBlockers),
                        csv(r.criticalBlockerRequiredYieldTiles),
                        csv(r.criticalBlockerUnavailableYieldTiles),
                        csv(r.criticalBlockerYieldTileOccupants),
                        String.valueOf(r.rowPassengersZeroBlockers),
                        String.valueOf(r.rowPassengersOneBlocker),
                        String.valueOf(r.rowPassengersMultipleBlockers),
                        String.valueOf(r.totalYieldTileOccupiedFailures),
                        String.valueOf(r.totalRearBoundaryFailures),
                        String.valueOf(r.totalReservationFailures),
                        String.valueOf(r.totalActiveEventDeferrals),
                        String.valueOf(r.totalArbitrationLosses),
                        csv(String.valueOf(r.yieldDependencyType)),
                        csv(r.criticalYieldOccupantTrace),
                        String.valueOf(r.criticalYieldOccupantTraceLength),
                        String.valueOf(r.dependencyCycleDetected),
                        csv(r.dependencyCycleMembers),
                        csv(r.dependencyTerminalPassenger),
                        csv(r.dependencyTerminalCondition),
                        String.valueOf(r.distinctRowEventTerminals),
                        String.valueOf(r.requiredYieldOccupantCount),
                        String.valueOf(r.allYieldOccupantsSameFrozenComponent),
                        csv(r.finalStablePrerequisite),
                        csv(r.criticalYieldOccupantDetails),
                        csv(String.valueOf(r.finalSnapshotDependencyType)),
                        csv(r.finalSnapshotPrerequisite),
                        String.valueOf(r.finalSnapshotRequiredBlockers),
                        csv(r.finalSnapshotRequiredYieldTiles),
                        csv(r.finalSnapshotUnavailableYieldTiles),
                        csv(r.finalSnapshotYieldOccupants),
                        csv(r.finalSnapshotRowEventChain),
                        String.valueOf(r.finalSnapshotRowEventChainLength),
                        String.valueOf(r.finalSnapshotDistinctRowEvents),
                        csv(r.finalSnapshotTerminalCondition),
                        String.valueOf(r.oneEmptyTileWouldStartEvent),
                        String.valueOf(r.oneTileEarlierHoldWouldPreserveSpace),
                        String.valueOf(r.simultaneousEmptyTilesRequired),
                        String.valueOf(r.finalRowEventDependencyChainCount),
                        String.valueOf(r.activeEventExistsAtStall),
                        String.valueOf(r.reservationConflictExistsAtStall),
                        csv(r.experimentMode),
                        String.valueOf(r.guardedForwardYieldEnabled),
                        String.valueOf(r.releaseImminentEvaluations),
                        String.valueOf(r.releaseImminentWindowsActivated),
                        String.valueOf(r.releaseImminentTilesClustered),
                        String.valueOf(r.releaseImminentPassengerHolds),
                        String.valueOf(r.releaseImminentNextTickEventStarts),
                        String.valueOf(r.releaseImminentWindowsWithoutEvent),
                        String.valueOf(r.lastClusteredCandidateId),
                        String.valueOf(r.gatekeeperUniqueEpisodes),
                        String.valueOf(r.gatekeeperRepeatedSelections),
                        String.valueOf(r.gatekeeperEventStarts),
                        String.valueOf(r.gatekeeperConfirmedReleaseTiles),
                        String.valueOf(r.gatekeeperUpstreamStartsWithin1),
                        String.valueOf(r.gatekeeperUpstreamStartsWithin2),
                        String.valueOf(r.gatekeeperUpstreamStartsWithin5),
                        String.valueOf(r.gatekeeperUpstreamStartsWithin10),
                        String.valueOf(r.gatekeeperEpisodesWithoutEffect),
                        String.valueOf(r.gatekeeperHighestTenTickGain),
                        String.valueOf(r.gatekeeperHighestValueEpisodeId),
                        csv(r.gatekeeperEpisodeSummary),
                        String.valueOf(r.priorityCandidatesEvaluated),
                        String.valueOf(r.priorityEligibleGatekeepers),
                        String.valueOf(r.prioritySelectionsMade),
                        String.valueOf(r.prioritySelectionsDifferentFromFirstValid),
                        String.valueOf(r.prioritySelectedScoreTotal),
                        String.valueOf(r.priorityHighestSelectedScore),
                        String.valueOf(r.priorityDirectReleasesTotal),
                        String.valueOf(r.priorityQueuedBehindTotal),
                        String.valueOf(r.rearwardYieldAttempts),
                        String.valueOf(r.rearBoundaryFailuresEncountered),
                        String.valueOf(r.forwardYieldFallbackEvaluations),
                        String.valueOf(r.forwardYieldFallbackGrants),
                        String.valueOf(r.forwardYieldFallbackOccupiedRejections),
                        String.valueOf(r.forwardYieldEventsStarted),
                        String.valueOf(r.forwardYieldEventsCompleted),
                        String.valueOf(r.blockersStagedTowardCockpit),
                        String.valueOf(r.forwardYieldGuardEvaluations),
                        String.valueOf(r.forwardYieldGuardApprovals),
                        String.valueOf(r.forwardYieldGuardRejections),
                        String.valueOf(r.guardRejectedWaitingRowPassenger),
                        String.valueOf(r.guardRejectedVulnerableMover),
                        String.valueOf(r.guardRejectedReservationConflict),
                        String.valueOf(r.regionPriorityCompetitions),
                        String.valueOf(r.regionPriorityRegionsRanked),
                        String.valueOf(r.regionPrioritySelections),
                        String.valueOf(r.regionPriorityLowerRankDeferrals),
                        String.valueOf(r.regionPriorityHighestScore),
                        String.valueOf(r.regionPrioritySelectedScoreTotal),
                        String.valueOf(r.regionPriorityLeftWins),
                        String.valueOf(r.regionPriorityRightWins),
                        String.valueOf(r.regionPriorityTies),
                        csv(r.lastRegionPriorityDecision),
                        csv(r.residualStallFamily),
                        csv(r.status())
        };

        // Joining on a bare comma is only correct because every field that could hold a comma,
        // quote or line break has been quoted by csv; a new free-text field added without csv
        // would split into extra columns.
        appendLine(CSV_RESULTS_PATH, String.join(",", fields));
    }

    /**
     * Appends a batch summary block to the readable results file; it is meant to be called once
     * after all scenarios have run, with the complete list.
     */
    static void appendExperimentSummary(List<ScenarioResult> results) {
        // A scenario counts as successful only through its completed flag; every other scenario is
        // reported as incomplete in the block below.
        long successful = results.stream().filter(r -> r.completed).count();

        // The average of completedTicks runs over all results, not just completed ones, so
        // incomplete runs pull it toward their own tick counts. An empty list yields 0.0 through
        // orElse rather than an empty OptionalDouble.
        double averageTicks = results.stream()
                .mapToInt(r -> r.completedTicks)
                .average()
                .orElse(0.0);

        // Averages the per-scenario average waiting figures with equal weight per scenario,
        // whatever its passenger count; for example, averages of 4.0 and 6.0 give 5.0 even if one
        // scenario carried twice as many passengers. An empty list gives 0.0.
        double averageWaiting = results.stream()
                .mapToDouble(r -> r.averageWaitingTicks)
                .average()
                .orElse(0.0);

        // The leading newline separates this block from whatever was appended before it. The
        // experiment number and seed are the same constants written into every CSV row, which lets
        // the two files be matched up. The incomplete count is simply size minus successful; for
        // example, 30 results with 27 successes prints 3.
        String block = "\n"
                + "************************************************************\n"
                + "BATCH EXPERIMENT SUMMARY\n"
                + "RESEARCH EXPERIMENT " + String.format(Locale.ROOT, "%02d", 72) + "\n"
                + "FINAL ARCHITECTURE DIAGRAM\n"
                + "************************************************************\n"
                + "Experiment seed: " + 9783790101901L + "\n"
                + "Scenarios executed: " + results.size() + "\n"
                + "Successful completions: " + successful + "\n"
                + "Incomplete/MAX_TICKS: " + (results.size() - successful) + "\n"
                + String.format(Locale.ROOT, "Average completed ticks: %.2f%n", averageTicks)
                + String.format(Locale.ROOT, "Average waiting ticks: %.2f%n", averageWaiting)
                + "************************************************************\n";

        // The block ends with a bare newline; appendLine adds a line separator unless the text
        // already ends with the platform separator, so the spacing at the end depends on the
        // platform.
        appendLine(HUMAN_RESULTS_PATH, block);
    }

    /**
     * Opens the file, writes the text and closes it again on each call, so every record is on disk
     * when the method returns and no writer stays open between calls. The file is created when
     * absent, and existing content is never overwritten.
     */
    static void appendLine(Path path, String text) {
        // CREATE together with APPEND makes the first call create the file and every later call
        // add to its end. Writing is in UTF-8, whatever the platform's default charset.
        try (BufferedWriter writer = Files.newBufferedWriter(
                path,
                StandardCharsets.UTF_8,
                StandardOpenOption.CREATE,
                StandardOpenOption.APPEND)) {

            writer.write(text);

            // Guarantees that each call ends on a line boundary, so the next appended record
            // starts on a fresh line. A single CSV row never ends with a separator, so it always
            // gets one here.
            if (!text.endsWith(System.lineSeparator())) {
                writer.newLine();
            }

        } catch (IOException e) {
            // Turns the checked IOException into an unchecked exception carrying the path, so a
            // batch run stops at the first write failure instead of silently losing records;
            // try-with-resources still closes the writer first.
            throw new IllegalStateException("Unable to write results file: " + path, e);
        }
    }

    /**
     * Quotes one text field by CSV rules: embedded double quotes are doubled and the whole value
     * is wrapped in quotes. For example, a"b becomes "a""b", and a value containing commas stays
     * one column.
     */
    static String csv(String value) {
        // A null value becomes an empty unquoted field, which sits between the commas with nothing
        // in it; this differs from an empty string, which becomes a pair of quotes.
        if (value == null) {
            return "";
        }

        // Doubling must happen before the outer quotes are added, or the wrapping quotes
        // themselves would be doubled.
        String escaped = value.replace("\"", "\"\"");
        return "\"" + escaped + "\"";
    }

    /**
     * Prints one console line per scenario and, only for a scenario that did not complete, a
     * second diagnostic line describing why it stalled.
     */
    static void printScenarioSummary(ScenarioResult r) {
        // The scenario total shown after the slash is the fixed constant 30, not a count of
        // results. The status text and all the congestion and region counters are joined into the
        // single last %s, so the %n newline comes after them. Occupancy is shown rounded to a
        // whole percent; for example, a rate of 0.856 prints 86%.
        String line = String.format(
                Locale.ROOT,
                "Scenario %02d/%02d | %s | seats=%d | passengers=%d | occupancy=%.0f%% | headway=%d-%d | dataset=%s | ticks=%d | seated=%d/%d | %s%n",
                r.scenarioNumber,
                30,
                r.cabin,
                r.totalSeats,
                r.passengers,
                r.occupancyRate * 100.0,
                r.minHeadway,
                r.maxHeadway,
                r.datasetFamily,
                r.completedTicks,
                r.passengersSeated,
                r.passengers,
                r.status()
                        + " | mode=" + r.experimentMode
                        + " | dependencyRegions="
                        + r.congestionDependencyRegionsDetected
                        + " | clusters="
                        + r.congestionClustersDetected
                        + " | noIntervention="
                        + r.congestionClusterActivationsWithoutIntervention
                        + " | clusterSelections="
                        + r.congestionClusterSelections
                        + " | clusterStarts="
                        + r.congestionClusterEventStarts
                        + " | regionsCreated="
                        + r.lifecycleRegionsCreated
                        + " | regionUpdates="
                        + r.lifecycleRegionUpdates
                        + " | regionsDissolved="
                        + r.lifecycleRegionsDissolved
                        + " | reconstructionsAvoided="
                        + r.lifecycleReconstructionsAvoided
                        + " | confirmationDeferrals="
                        + r.lifecycleConfirmationDeferrals
                        + " | regionsConfirmed="
                        + r.lifecycleRegionsConfirmed
                        + " | unchangedSuppressed="
                        + r.stateChangeEvaluationsSuppressed
                        + " | stateChangeReopens="
                        + r.stateChangesReopeningEvaluation
                        + " | priorityCompetitions="
                        + r.regionPriorityCompetitions
                        + " | priorityDeferrals="
                        + r.regionPriorityLowerRankDeferrals
        );

        // print rather than println is used because the format string already ends in %n.
        System.out.print(line);

        // Completed scenarios get no diagnostic line; the stall details below are only meaningful
        // once a run has ended without seating everyone.
        if (!r.completed) {
            // Built by plain concatenation, so null text fields appear as the word null here,
            // unlike the CSV, where csv turns them into empty fields.
            String diagnostic = "   Experiment "
                    + String.format(Locale.ROOT, "%02d", 72)
                    + " diagnostic: dominantReason="
                    + r.dominantBlockingReason
                    + " | noSeatProgressTicks="
                    + r.ticksWithoutNewSeat
                    + " | unresolvedAtRow="
                    + r.remainingWaitingAtRow
                    + " | unresolvedInAisle="
                    + r.remainingMovingInAisle
                    + " | dependencyLength="
                    + r.longestDependencyChainLength
                    + " | chain="
                    + r.longestDependencyChain
                    + " | criticalBlocker="
                    + r.criticalBlockerIdentity
                    + " | criticalTreeSize="
                    + r.criticalBlockerTreeSize
                    + " | criticalTreeDepth="
                    + r.criticalBlockerTreeDepth
                    + " | frozenComponents="
                    + r.frozenComponentCount
                    + " | criticalPrerequisite="
                    + r.criticalBlockerFinalPrerequisite
                    + " | requiredBlockers="
                    + r.criticalBlockerRequiredBlockers
                    + " | unavailableYieldTiles="
                    + r.criticalBlockerUnavailableYieldTiles
                    + " | yieldTileOccupants="
                    + r.criticalBlockerYieldTileOccupants
                    + " | yieldDependencyType="
                    + r.yieldDependencyType
                    + " | cycleDetected="
                    + r.dependencyCycleDetected
                    + " | occupantTraceLength="
                    + r.criticalYieldOccupantTraceLength
                    + " | occupantTrace="
                    + r.criticalYieldOccupantTrace
                    + " | finalSnapshotType="
                    + r.finalSnapshotDependencyType
                    + " | finalPrerequisite="
                    + r.finalSnapshotPrerequisite
                    + " | oneEmptyTileWouldStart="
                    + r.oneEmptyTileWouldStartEvent
                    + " | oneTileEarlierHoldWouldPreserve="
                    + r.oneTileEarlierHoldWouldPreserveSpace
                    + " | finalRowEventChain="
                    + r.finalSnapshotRowEventChain
                    + " | residualStallFamily="
                    + r.residualStallFamily;

            System.out.println(diagnostic);
        }
    }

    /**
     * Percentage of passengers seated. Zero passengers returns 0.0 rather than the NaN a 0.0/0.0
     * division would give. For example, 150 seated of 180 gives 83.33 when printed with two
     * decimals.
     */
    static double completionPercent(ScenarioResult r) {
        return r.passengers == 0 ? 0.0 : 100.0 * (double) r.passengersSeated / (double) r.passengers;
    }

    /**
     * Compares a standard scenario with its counterpart run, returning one formatted line that
     * ends in a newline. Every delta is counterpart minus standard, so a positive value means the
     * counterpart did better on seating, or left more passengers outside for outsideDelta.
     */
    static String pairComparisonText(ScenarioResult standard,
                                     ScenarioResult onePassenger) {
        // For example, 170 seated in the standard run and 175 in the counterpart gives +5, shown
        // with its sign by %+d.
        int seatedDelta = onePassenger.passengersSeated - standard.passengersSeated;
        // With 180 passengers in both runs, 175 and 170 seated give 97.22 minus 94.44, printed as
        // +2.78%. The difference is taken from the unrounded values, so it can differ in the last
        // digit from subtracting the printed percentages.
        double completionDelta = completionPercent(onePassenger) - completionPercent(standard);
        int outsideDelta = onePassenger.remainingWaitingToEnter - standard.remainingWaitingToEnter;
        // True only when the standard run failed and the counterpart completed; two completed
        // runs, or two failures, both give false.
        boolean convertedToSuccess = !standard.completed && onePassenger.completed;
        // Strictly fewer seated counts as worse; equal seating gives false.
        boolean worseDispersion = onePassenger.passengersSeated < standard.passengersSeated;

        // The cluster counters come from the counterpart only; the standard run's counters are not
        // shown. The pair number printed is the standard scenario's number.
        return String.format(
                Locale.ROOT,
                "PAIR %02d | standardDataset=%d/%d (%.2f%%) | finalTwoRowRiskDispersionDataset=%d/%d (%.2f%%) | seatedDelta=%+d | completionDelta=%+.2f%% | outsideDelta=%+d | clustersDetected=%d | clusterSelections=%d | clusterStarts=%d | convertedToSuccess=%s | finalTwoRowRiskDispersionWorse=%s | standardFamily=%s | finalTwoRowRiskDispersionFamily=%s%n",
                standard.scenarioNumber,
                standard.passengersSeated,
                standard.passengers,
                completionPercent(standard),
                onePassenger.passengersSeated,
                onePassenger.passengers,
                completionPercent(onePassenger),
                seatedDelta,
                completionDelta,
                outsideDelta,
                onePassenger.congestionClustersDetected,
                onePassenger.congestionClusterSelections,
                onePassenger.congestionClusterEventStarts,
                convertedToSuccess,
                worseDispersion,
                standard.residualStallFamily,
                onePassenger.residualStallFamily
        );
    }

    /**
     * Console form of the pair comparison; the text already ends in a newline, so print is used
     * rather than println.
     */
    static void printPairComparison(ScenarioResult standard,
                                    ScenarioResult onePassenger) {
        System.out.print(pairComparisonText(standard, onePassenger));
    }

    /**
     * File form of the same comparison, with a heading block so each pair stands apart in the
     * readable results file.
     */
    static void appendPairComparison(ScenarioResult standard,
                                     ScenarioResult onePassenger) {
        // The leading newline leaves a blank line before the heading; the comparison line already
        // ends in a newline, so whether appendLine adds another depends on the platform's line
        // separator.
        String text = "\nPAIRED SCENARIO COMPARISON\n--------------------------\n"
                + pairComparisonText(standard, onePassenger);

        appendLine(HUMAN_RESULTS_PATH, text);
    }

    /**
     * Prints the closing batch banner to the console only; unlike appendExperimentSummary it
     * writes nothing to a file and shows no averages.
     */
    static void printExperimentSummary(List<ScenarioResult> results) {
        // The same success count as in the appended summary, recomputed here so this method does
        // not depend on the other having been called.
        long successful = results.stream().filter(r -> r.completed).count();

        System.out.println("\n============================================================");
        System.out.println("WHOLE-CABIN HYBRID BOARDING SIMULATION");
        System.out.println("RESEARCH EXPERIMENT " + String.format(Locale.ROOT, "%02d", 72));
        System.out.println("FINAL ARCHITECTURE DIAGRAM");
        System.out.println("BATCH EXPERIMENT COMPLETE");
        System.out.println("============================================================");
        System.out.println("Scenarios executed: " + results.size());
        System.out.println("Successful completions: " + successful);
        System.out.println("Incomplete/MAX_TICKS: " + (results.size() - successful));
        // Only reports where the results were appended; the paths are printed even if no file was
        // written during this run.
        System.out.println("Results appended to: " + HUMAN_RESULTS_PATH);
        System.out.println("CSV appended to: " + CSV_RESULTS_PATH);
        System.out.println("============================================================");
    }
}

/*
 * Writes the results of one boarding-simulation scenario to two fixed files: a sectioned
 * plain-text report and a CSV log with a single header line. ensureResultsDirectory creates the
 * folder both files share. ensureCsvHeader writes the column header once, when the CSV file is
 * absent. appendHumanReadableResult renders a ScenarioResult into one text block. All output
 * passes through appendLine, and the only shared state is the two constant paths, so the expected
 * order is directory first, then header, then per-scenario writes. Nothing here truncates or
 * rewrites either file, so results from successive runs build up in the same two files.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Has only static members and keeps no per-instance state. The two path constants are the single
 * place that decides where output lands. They must keep the same parent folder, because only the
 * parent of the text path is ever created.
 */
public class WholeCabinHybridBoardingSimulation {
    /**
     * Absolute Windows-style path written with escaped backslashes. On a platform whose separator
     * is '/', Paths.get reads this whole string as one relative file name with no parent. That is
     * why ensureResultsDirectory checks getParent for null before creating anything.
     */
    static final Path HUMAN_RESULTS_PATH =
            Paths.get("C:\\Intel\\airline\\results.txt");
    /**
     * Lives in the same folder as HUMAN_RESULTS_PATH. ensureResultsDirectory creates only the
     * parent of the text path, so pointing this file at a different folder would leave that folder
     * uncreated by this code.
     */
    static final Path CSV_RESULTS_PATH =
            Paths.get("C:\\Intel\\airline\\results.csv");

    /**
     * Creates the shared results folder, plus any missing ancestors, before anything is written.
     * Files.createDirectories returns normally when the folder already exists, so later calls do
     * nothing further. The checked IOException is rethrown as an unchecked IllegalStateException
     * that carries the folder path and the original cause. Callers therefore need no throws
     * clause, and a failure stops the run instead of being ignored.
     */
    static void ensureResultsDirectory() {
        // Only the text path's parent is taken here. It is the same folder as the CSV path's
        // parent, so this one call prepares the location of both files.
        Path parent = HUMAN_RESULTS_PATH.getParent();
        try {
            // getParent returns null for a path with a single name element, which is what the
            // escaped-backslash path becomes where '/' is the separator. In that case nothing is
            // created, and both paths resolve against the current working directory.
            if (parent != null) {
                // Creates each missing ancestor in turn. If a regular file already sits at one of
                // those names, the call throws instead, and control goes to the catch below.
                Files.createDirectories(parent);
            }
        } catch (IOException e) {
            // The message calls getParent again and gets the same folder as parent. This line is
            // reached only when parent was non-null, so the message always names a real folder.
            throw new IllegalStateException(
                    "Unable to create results directory: " +
                            HUMAN_RESULTS_PATH.getParent(), e);
        }
    }

    /**
     * Writes the CSV column header only when the CSV file does not exist yet, so repeated runs
     * keep adding rows beneath the first header. Call it after ensureResultsDirectory so the
     * folder is present when the header goes out. An existing file is never touched, so editing
     * the column list below leaves the header of a file already on disk unchanged. Rows written
     * afterwards would then be matched against the old column names.
     */
    static void ensureCsvHeader() {
        // Files.exists also returns false when existence cannot be determined, for example when
        // access to the file is denied. In that case the header line is written anyway.
        if (Files.exists(CSV_RESULTS_PATH)) return;
        // One comma-joined line with no quoting. No column name contains a comma, quote or space,
        // so a CSV reader splits it into exactly one field per name. Columns are positional: every
        // data row must give its values in this same order, from experimentNumber through
        // residualStallFamily and ending with status.
        appendLine(CSV_RESULTS_PATH,
                "experimentNumber,experimentTitle,timestamp,experimentSeed," +
                        "scenario,scenarioSeed,cabin,rows,seatsPerRow,totalSeats,passengers,occupancyPercent," +
                        "minHeadway,maxHeadway,completedTicks,completed,passengersSeated,leftMoves,rightMoves," +
                        "leftMaxOccupied,rightMaxOccupied,leftSeatEvents,rightSeatEvents,leftSingleBlockers," +
                        "rightSingleBlockers,leftMultipleBlockers,rightMultipleBlockers," +
                        "leftTemporaryAisleReoccupations,rightTemporaryAisleReoccupations," +
                        "middleBankReservationRequests,middleBankReservationGranted,middleBankReservationDenied," +
                        "simultaneousMiddleBankConflicts,averageWaitingTicks,longestWaitingTicks," +
                        "longestWaitingPassenger,stalled,ticksWithoutNewSeat,remainingWaitingToEnter," +
                        "remainingMovingInAisle,remainingWaitingAtRow,remainingInSeatEvent," +
                        "dominantBlockingReason,dominantBlockingReasonCount," +
                        "stalledPassengerId,stalledRow,stalledAisle," +
                        "longestDependencyChainLength,longestDependencyChain,dependencyRootPassengerId," +
                        "dependencyTerminalReason,passengersIndirectlyAffected,passengersWithDirectBlocker," +
                        "totalBlockedTicks,totalStationaryTicks,totalSeatEventRequests," +
                        "totalFailedSeatEventStarts,criticalBlockerPassengerId,criticalBlockerIdentity," +
                        "criticalBlockerDirectFanOut,criticalBlockerTotalDescendants," +
                        "criticalBlockerTreeSize,criticalBlockerTreeDepth,frozenComponentCount," +
                        "terminalRowEventNodeCount,unresolvedInternalPassengers,unresolvedOutsidePassengers," +
                        "unresolvedInternalNotInCriticalTree,criticalBlockerTree," +
                        "dominantPrerequisiteFailure,dominantPrerequisiteFailureCount," +
                        "criticalBlockerFinalPrerequisite,criticalBlockerRequiredBlockers," +
                        "criticalBlockerRequiredYieldTiles,criticalBlockerUnavailableYieldTiles," +
                        "criticalBlockerYieldTileOccupants,rowPassengersZeroBlockers," +
                        "rowPassengersOneBlocker,rowPassengersMultipleBlockers," +
                        "totalYieldTileOccupiedFailures,totalRearBoundaryFailures," +
                        "totalReservationFailures,totalActiveEventDeferrals," +
                        "totalArbitrationLosses,yieldDependencyType," +
                        "criticalYieldOccupantTrace,criticalYieldOccupantTraceLength," +
                        "dependencyCycleDetected,dependencyCycleMembers," +
                        "dependencyTerminalPassenger,dependencyTerminalCondition," +
                        "distinctRowEventTerminals,requiredYieldOccupantCount," +
                        "allYieldOccupantsSameFrozenComponent,finalStablePrerequisite," +
                        "criticalYieldOccupantDetails,finalSnapshotDependencyType," +
                        "finalSnapshotPrerequisite,finalSnapshotRequiredBlockers," +
                        "finalSnapshotRequiredYieldTiles,finalSnapshotUnavailableYieldTiles," +
                        "finalSnapshotYieldOccupants,finalSnapshotRowEventChain," +
                        "finalSnapshotRowEventChainLength,finalSnapshotDistinctRowEvents," +
                        "finalSnapshotTerminalCondition," +
                        "oneEmptyTileWouldStartEvent,oneTileEarlierHoldWouldPreserveSpace," +
                        "simultaneousEmptyTilesRequired,finalRowEventDependencyChainCount," +
                        "activeEventExistsAtStall,reservationConflictExistsAtStall," +
                        "experimentMode,guardedForwardYieldEnabled," +
                        "precedenceCandidatesExamined,precedenceSubstitutionsMade," +
                        "precedenceChainsFollowed,precedenceBlockedByRowEvent," +
                        "precedenceSubstitutedEventsStarted,precedenceRejectedOccupiedSpace," +
                        "precedenceMaximumChainDepth,gatekeeperUniqueEpisodes," +
                        "gatekeeperRepeatedSelections,gatekeeperEventStarts," +
                        "gatekeeperConfirmedReleaseTiles,gatekeeperUpstreamStartsWithin1," +
                        "gatekeeperUpstreamStartsWithin2,gatekeeperUpstreamStartsWithin5," +
                        "gatekeeperUpstreamStartsWithin10,gatekeeperEpisodesWithoutEffect," +
                        "gatekeeperHighestTenTickGain,gatekeeperHighestValueEpisodeId," +
                        "gatekeeperEpisodeSummary," +
                        "priorityCandidatesEvaluated,priorityEligibleGatekeepers," +
                        "prioritySelectionsMade,prioritySelectionsDifferentFromFirstValid," +
                        "prioritySelectedScoreTotal,priorityHighestSelectedScore," +
                        "priorityDirectReleasesTotal,priorityQueuedBehindTotal," +
                        "rearwardYieldAttempts,rearBoundaryFailuresEncountered," +
                        "forwardYieldFallbackEvaluations," +
                        "forwardYieldFallbackGrants,forwardYieldFallbackOccupiedRejections," +
                        "forwardYieldEventsStarted,forwardYieldEventsCompleted," +
                        "blockersStagedTowardCockpit," +
                        "forwardYieldGuardEvaluations,forwardYieldGuardApprovals," +
                        "forwardYieldGuardRejections,guardRejectedWaitingRowPassenger," +
                        "guardRejectedVulnerableMover,guardRejectedReservationConflict," +
                        "regionPriorityCompetitions,regionPriorityRegionsRanked," +
                        "regionPrioritySelections,regionPriorityLowerRankDeferrals," +
                        "regionPriorityHighestScore,regionPrioritySelectedScoreTotal," +
                        "regionPriorityLeftWins,regionPriorityRightWins,regionPriorityTies," +
                        "lastRegionPriorityDecision," +
                        "residualStallFamily,status");
    }

    /**
     * Turns one ScenarioResult into a fixed series of titled sections and hands the whole block to
     * appendLine in a single call. Values are joined by plain string concatenation, so a null
     * object field prints as the text null, and booleans print as true or false. Only the
     * percentage and average lines go through String.format. The scenario seed comes from
     * result.seed, while the experiment seed, the experiment number and the frozen-architecture
     * flag are fixed literals that print identically for every scenario. The result is only read,
     * never modified.
     */
    static void appendHumanReadableResult(ScenarioResult result) {
        // Records the wall-clock time at the moment of writing, in the system default time zone,
        // not the time the scenario ran. HH is the 24-hour clock, so half past three in the
        // afternoon prints as 15:30:00.
        String timestamp = LocalDateTime.now()
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // Starts with a newline so each report is separated from the text before it, and ends with
        // a closing rule line. The experiment number is padded with %02d, so a one-digit number
        // such as 7 would print as 07. occupancyRate is a fraction scaled by 100: at zero decimals
        // 0.857 prints as 86%, and with the two-decimal dataset shares 0.1234 prints as 12.34%.
        // Locale.ROOT keeps '.' as the decimal point whatever the default locale. %n emits the
        // platform line separator while the other breaks are a literal newline, so on Windows the
        // file mixes both endings.
        String report =
                "\n============================================================\n" +
                        "WHOLE-CABIN HYBRID BOARDING SCENARIO\n" +
                        "RESEARCH EXPERIMENT " +
                        String.format(Locale.ROOT, "%02d", 72) + "\n" +
                        "FINAL ARCHITECTURE DIAGRAM\n" +
                        "============================================================\n" +
                        "Date/Time: " + timestamp + "\n" +
                        "Experiment mode: " + result.experimentMode + "\n" +
                        "Frozen architecture enabled: true\n" +
                        "Experiment seed: 9783790101901\n" +
                        "Scenario number: " + result.scenarioNumber + "\n" +
                        "Scenario seed: " + result.seed + "\n\n" +
                        "CABIN\n" +
                        "-----\n" +
                        "Configuration: " + result.cabin + "\n" +
                        "Rows: " + result.rows + "\n" +
                        "Seats per row: " + result.seatsPerRow + "\n" +
                        "Total seats: " + result.totalSeats + "\n" +
                        "Passengers: " + result.passengers + "\n" +
                        String.format(Locale.ROOT, "Occupancy: %.0f%%%n",
                                result.occupancyRate * 100.0) +
                        "Entry headway range: " + result.minHeadway + "-" +
                        result.maxHeadway + "\n\n" +
                        "DATASET CHARACTERISTICS\n" +
                        "-----------------------\n" +
                        "Dataset family: " + result.datasetFamily + "\n" +
                        String.format(Locale.ROOT,
                                "Row-zone concentration (diagnostic control): %.2f%%%n",
                                result.rowZoneConcentration * 100.0) +
                        String.format(Locale.ROOT,
                                "Blocker-prone seat share (topology component): %.2f%%%n",
                                result.blockerProneSeatShare * 100.0) +
                        String.format(Locale.ROOT,
                                "Aisle-assignment balance: %.2f%%%n%n",
                                result.aisleAssignmentBalance * 100.0) +
                        "OUTCOME\n" +
                        "-------\n" +
                        "Status: " + result.status() + "\n" +
                        "Completed ticks: " + result.completedTicks + "\n" +
                        "Passengers seated: " + result.passengersSeated +
                        "/" + result.passengers + "\n" +
                        String.format(Locale.ROOT, "Average waiting ticks: %.2f%n",
                                result.averageWaitingTicks) +
                        "Longest waiting passenger: " + result.longestWaitingPassenger + "\n" +
                        "Longest waiting ticks: " + result.longestWaitingTicks + "\n\n" +
                        "ROW-BOUNDED CONGESTION CLUSTERING\n" +
                        "----------------------------------\n" +
                        "Dependency regions detected: " +
                        result.congestionDependencyRegionsDetected + "\n" +
                        "Clusters detected: " + result.congestionClustersDetected + "\n" +
                        "Activations without intervention: " +
                        result.congestionClusterActivationsWithoutIntervention + "\n" +
                        "Cluster candidates evaluated: " +
                        result.congestionClusterCandidatesEvaluated + "\n" +
                        "Executable cluster candidates: " +
                        result.congestionClusterExecutableCandidates + "\n" +
                        "Rejected cluster candidates: " +
                        result.congestionClusterRejectedCandidates + "\n" +
                        "Cluster selections: " + result.congestionClusterSelections +
                        "\nCluster-selected events started: " +
                        result.congestionClusterEventStarts + "\n" +
                        "Largest detected cluster: " + result.congestionClusterLargestSize + "\n" +
                        "Selected release potential total: " +
                        result.congestionClusterSelectedReleasePotential + "\n" +
                        "Last cluster decision: " + result.lastCongestionCluster + "\n\n" +
                        "REACTIVE REGION LIFECYCLE\n" +
                        "-------------------------\n" +
                        "Regions created: " + result.lifecycleRegionsCreated + "\n" +
                        "Region updates: " + result.lifecycleRegionUpdates + "\n" +
                        "Regions dissolved: " + result.lifecycleRegionsDissolved + "\n" +
                        "Repeated reconstructions avoided: " +
                        result.lifecycleReconstructionsAvoided + "\n" +
                        "Largest region lifetime: " +
                        result.lifecycleLargestLifetime + "\n" +
                        "Maximum simultaneous active regions: " +
                        result.lifecycleMaxSimultaneousActive + "\n" +
                        "Regions active at termination: " + result.lifecycleRegionsActiveAtEnd + "\n" +
                        "Last lifecycle event: " + result.lastLifecycleEvent + "\n" +
                        "Confirmation deferral ticks: " + result.lifecycleConfirmationDeferrals +
                        "\nRegions reaching confirmation: " + result.lifecycleRegionsConfirmed +
                        "\nRegions dissolved before confirmation: " +
                        result.lifecycleRegionsDissolvedBeforeConfirmation +
                        "\nUnchanged-state evaluations suppressed: " +
                        result.stateChangeEvaluationsSuppressed +
                        "\nState changes reopening evaluation: " +
                        result.stateChangesReopeningEvaluation +
                        "\nRegion priority competitions: " + result.regionPriorityCompetitions +
                        "\nRegions ranked: " + result.regionPriorityRegionsRanked +
                        "\nHierarchical selections: " + result.regionPrioritySelections +
                        "\nLower-priority evaluations deferred: " + result.regionPriorityLowerRankDeferrals +
                        "\nHighest selected priority score: " + result.regionPriorityHighestScore +
                        "\nLeft/right priority wins: " + result.regionPriorityLeftWins +
                        "/" + result.regionPriorityRightWins +
                        "\nPriority ties: " + result.regionPriorityTies +
                        "\nLast priority decision: " + result.lastRegionPriorityDecision + "\n\n" +
                        "LEFT AISLE\n" +
                        "----------\n" +
                        "Total moves: " + result.leftMoves + "\n" +
                        "Maximum occupied tiles: " + result.leftMaxOccupied + "\n" +
                        "Seat events: " + result.leftSeatEvents + "\n" +
                        "Single-blocker events: " + result.leftSingleBlockers + "\n" +
                        "Multiple-blocker events: " + result.leftMultipleBlockers + "\n" +
                        "Temporary aisle reoccupations: " +
                        result.leftTemporaryAisleReoccupations + "\n\n" +
                        "RIGHT AISLE\n" +
                        "-----------\n" +
                        "Total moves: " + result.rightMoves + "\n" +
                        "Maximum occupied tiles: " + result.rightMaxOccupied + "\n" +
                        "Seat events: " + result.rightSeatEvents + "\n" +
                        "Single-blocker events: " + result.rightSingleBlockers + "\n" +
                        "Multiple-blocker events: " + result.rightMultipleBlockers + "\n" +
                        "Temporary aisle reoccupations: " +
                        result.rightTemporaryAisleReoccupations + "\n\n" +
                        "MIDDLE-BANK COORDINATION\n" +
                        "------------------------\n" +
                        "Reservation requests: " + result.middleBankReservationRequests + "\n" +
                        "Reservations granted: " + result.middleBankReservationGranted + "\n" +
                        "Reservations denied/waited: " + result.middleBankReservationDenied + "\n" +
                        "Simultaneous opposite-aisle conflicts: " +
                        result.simultaneousMiddleBankConflicts + "\n\n" +
                        "STALL DIAGNOSTICS\n" +
                        "-----------------\n" +
                        "Stall detected: " + result.stalled + "\n" +
                        "Ticks without new seated passenger: " +
                        result.ticksWithoutNewSeat + "\n" +
                        "Remaining waiting to enter: " +
                        result.remainingWaitingToEnter + "\n" +
                        "Remaining moving in aisle: " +
                        result.remainingMovingInAisle + "\n" +
                        "Remaining waiting at row: " + result.remainingWaitingAtRow + "\n" +
                        "Remaining inside seat event: " + result.remainingInSeatEvent + "\n" +
                        "Dominant blocking reason: " + result.dominantBlockingReason + "\n" +
                        "Dominant blocking reason count: " + result.dominantBlockingReasonCount + "\n" +
                        "Longest unresolved passenger ID: " + result.stalledPassengerId + "\n" +
                        "Longest unresolved row: " + result.stalledRow + "\n" +
                        "Longest unresolved aisle: " + result.stalledAisle + "\n\n" +
                        "DEPENDENCY-CHAIN ANALYSIS\n" +
                        "-------------------------\n" +
                        "Longest dependency-chain length: " +
                        result.longestDependencyChainLength + "\n" +
                        "Longest dependency chain: " + result.longestDependencyChain + "\n" +
                        "Dependency root passenger ID: " + result.dependencyRootPassengerId + "\n" +
                        "Dependency terminal reason: " + result.dependencyTerminalReason + "\n" +
                        "Passengers indirectly affected by root: " +
                        result.passengersIndirectlyAffected + "\n" +
                        "Passengers with a direct blocker: " +
                        result.passengersWithDirectBlocker + "\n" +
                        "Total blocked ticks: " + result.totalBlockedTicks + "\n" +
                        "Total stationary ticks: " + result.totalStationaryTicks + "\n" +
                        "Seat-event requests: " + result.totalSeatEventRequests + "\n" +
                        "Failed seat-event starts: " + result.totalFailedSeatEventStarts + "\n\n" +
                        "DEPENDENCY FAN-OUT / CRITICAL-BLOCKER TREE\n" +
                        "-----------------------------------------\n" +
                        "Critical blocker passenger ID: " +
                        result.criticalBlockerPassengerId + "\n" +
                        "Critical blocker identity: " + result.criticalBlockerIdentity + "\n" +
                        "Direct fan-out: " +
                        result.criticalBlockerDirectFanOut + "\n" +
                        "Total indirect descendants: " +
                        result.criticalBlockerTotalDescendants + "\n" +
                        "Critical tree size including blocker: " +
                        result.criticalBlockerTreeSize + "\n" +
                        "Critical tree depth: " + result.criticalBlockerTreeDepth + "\n" +
                        "Frozen internal components: " +
                        result.frozenComponentCount + "\n" +
                        "Terminal WAITING_FOR_SEAT_EVENT nodes: " +
                        result.terminalRowEventNodeCount + "\n" +
                        "Unresolved internal passengers: " +
                        result.unresolvedInternalPassengers + "\n" +
                        "Unresolved outside passengers: " +
                        result.unresolvedOutsidePassengers + "\n" +
                        "Unresolved internal passengers outside critical tree: " +
                        result.unresolvedInternalNotInCriticalTree + "\n" +
                        "Critical blocker tree:\n" + result.criticalBlockerTree + "\n\n" +
                        "SEAT-EVENT PREREQUISITE ANALYSIS\n" +
                        "--------------------------------\n" +
                        "Dominant prerequisite failure: " +
                        result.dominantPrerequisiteFailure + "\n" +
                        "Dominant prerequisite failure count: " +
                        result.dominantPrerequisiteFailureCount + "\n" +
                        "Critical blocker final prerequisite: " +
                        result.criticalBlockerFinalPrerequisite + "\n" +
                        "Critical blocker required blockers: " +
                        result.criticalBlockerRequiredBlockers + "\n" +
                        "Critical blocker required yield tiles: " +
                        result.criticalBlockerRequiredYieldTiles + "\n" +
                        "Critical blocker unavailable yield tiles: " +
                        result.criticalBlockerUnavailableYieldTiles + "\n" +
                        "Critical blocker yield-tile occupants: " +
                        result.criticalBlockerYieldTileOccupants + "\n" +
                        "Waiting-row passengers with zero blockers: " +
                        result.rowPassengersZeroBlockers + "\n" +
                        "Waiting-row passengers with one blocker: " +
                        result.rowPassengersOneBlocker + "\n" +
                        "Waiting-row passengers with multiple blockers: " +
                        result.rowPassengersMultipleBlockers + "\n" +
                        "Yield-tile occupied failures: " +
                        result.totalYieldTileOccupiedFailures + "\n" +
                        "Rear-boundary failures: " +
                        result.totalRearBoundaryFailures + "\n" +
                        "Middle-bank reservation failures: " +
                        result.totalReservationFailures + "\n" +
                        "Active-event deferrals: " +
                        result.totalActiveEventDeferrals + "\n" +
                        "Simultaneous arbitration losses: " +
                        result.totalArbitrationLosses + "\n\n" +
                        "YIELD-TILE OCCUPANT TRACE / CYCLE ANALYSIS\n" +
                        "-----------------------------------------\n" +
                        "Yield dependency classification: " +
                        result.yieldDependencyType + "\n" +
                        "Required yield occupants: " +
                        result.requiredYieldOccupantCount + "\n" +
                        "Trace length: " +
                        result.criticalYieldOccupantTraceLength + "\n" +
                        "Yield-occupant trace: " +
                        result.criticalYieldOccupantTrace + "\n" +
                        "Cycle detected: " + result.dependencyCycleDetected + "\n" +
                        "Cycle members: " + result.dependencyCycleMembers + "\n" +
                        "Terminal passenger: " + result.dependencyTerminalPassenger + "\n" +
                        "Terminal condition: " + result.dependencyTerminalCondition + "\n" +
                        "Distinct row-event terminals: " +
                        result.distinctRowEventTerminals + "\n" +
                        "All yield occupants in same frozen component: " +
                        result.allYieldOccupantsSameFrozenComponent + "\n" +
                        "Final stable prerequisite: " +
                        result.finalStablePrerequisite + "\n" +
                        "Yield-occupant details: " +
                        result.criticalYieldOccupantDetails + "\n\n" +
                        "FINAL STABLE ROW-EVENT DEPENDENCY ANALYSIS\n" +
                        "------------------------------------------\n" +
                        "Final snapshot dependency type: " +
                        result.finalSnapshotDependencyType + "\n" +
                        "Final snapshot prerequisite: " +
                        result.finalSnapshotPrerequisite + "\n" +
                        "Current required blockers: " +
                        result.finalSnapshotRequiredBlockers + "\n" +
                        "Current required yield tiles: " +
                        result.finalSnapshotRequiredYieldTiles + "\n" +
                        "Current unavailable yield tiles: " +
                        result.finalSnapshotUnavailableYieldTiles + "\n" +
                        "Current yield-tile occupants: " +
                        result.finalSnapshotYieldOccupants + "\n" +
                        "Final row-event chain: " +
                        result.finalSnapshotRowEventChain + "\n" +
                        "Final row-event chain length: " +
                        result.finalSnapshotRowEventChainLength + "\n" +
                        "Distinct row events in chain: " +
                        result.finalSnapshotDistinctRowEvents + "\n" +
                        "Final terminal condition: " +
                        result.finalSnapshotTerminalCondition + "\n" +
                        "One empty tile would start event: " +
                        result.oneEmptyTileWouldStartEvent + "\n" +
                        "One-tile-earlier hold would preserve space: " +
                        result.oneTileEarlierHoldWouldPreserveSpace + "\n" +
                        "Simultaneous empty tiles required: " +
                        result.simultaneousEmptyTilesRequired + "\n" +
                        "Final row-event dependency chains in aircraft: " +
                        result.finalRowEventDependencyChainCount + "\n" +
                        "Active event exists at stall: " +
                        result.activeEventExistsAtStall + "\n" +
                        "Reservation conflict exists at stall: " +
                        result.reservationConflictExistsAtStall + "\n\n" +
                        "DEPENDENCY-AWARE SCHEDULER EVIDENCE\n" +
                        "---------------------------------------\n" +
                        "Experiment mode: " + result.experimentMode + "\n" +
                        "Deterministic replay mode: " + result.guardedForwardYieldEnabled + "\n" +
                        "Normal candidates examined: " + result.releaseImminentEvaluations + "\n" +
                        "Precedence substitutions made: " + result.releaseImminentWindowsActivated + "\n" +
                        "Dependency chains followed: " + result.releaseImminentTilesClustered + "\n" +
                        "Blocked by waiting-row occupant: " + result.releaseImminentPassengerHolds + "\n" +
                        "Substituted events started: " + result.releaseImminentNextTickEventStarts + "\n" +
                        "Occupied-space rejections: " + result.releaseImminentWindowsWithoutEvent + "\n" +
                        "Maximum scheduling-chain depth: " + result.lastClusteredCandidateId + "\n" +
                        "============================================================\n";
        // The full report is assembled in memory before this call, so an exception thrown while
        // building it, for example from status(), leaves the file without a partial report.
        // Passengers seated prints as seated over total, such as 178/180. The doubled %n after
        // aisle-assignment balance produces the blank line that closes the dataset section.
        appendLine(HUMAN_RESULTS_PATH, report);
    }

}

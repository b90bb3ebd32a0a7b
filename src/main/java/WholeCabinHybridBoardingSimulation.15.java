/*
 * Gathers the end-of-run state of a two-aisle boarding simulation into one ScenarioResult. The
 * class holds the passenger map, the two aisle contexts, the tick clock and many running counters,
 * and buildScenarioResult reads them all once to copy or derive the reported figures. It fills
 * scenario settings and aisle totals first, then waiting and state counts, then dependency
 * figures. Those figures come from one shared reverse dependency graph and from traces of the
 * passengers holding the critical blocker's yield tiles. The counter families follow last; the
 * only field the method writes is lifecycleRegionsActiveAtEnd.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Every field has package access and no modifier beyond final, so code in the same package can
 * update the counters directly; buildScenarioResult only reads them, apart from one lifecycle
 * field.
 */
public class WholeCabinHybridBoardingSimulation {
    /**
     * Supplies the scenario number, seed, cabin, occupancy, headway limits, dataset mode and the
     * guarded forward yield flag that are copied into the result unchanged.
     */
    final ScenarioConfig config;

    final int rows;
    /**
     * Its length is reported as seats per row, so a row with letters A to F reports 6.
     */
    final char[] seatLetters;

    /**
     * The state counts in the result are grouped from these values: WAITING_TO_ENTER counts as
     * unresolved outside, the next three count as unresolved internal, and SEATED decides whether
     * the run completed.
     */
    enum PassengerState {
        WAITING_TO_ENTER,
        MOVING_IN_AISLE,
        WAITING_AT_ROW,
        IN_SEAT_EVENT,
        SEATED
    }

    /**
     * Keyed by passenger id, since results look passengers up by id; insertion order fixes the
     * iteration order, which decides ties such as equal waiting times.
     */
    final Map<Integer, Passenger> passengers = new LinkedHashMap<>();

    /**
     * The two aisle contexts are read only for their running totals, each reported under a left or
     * right field.
     */
    final AisleContext left;
    final AisleContext right;

    /**
     * With lastSeatProgressTick it gives ticks without a new seat; for example 500 minus 420
     * reports 80.
     */
    int currentTick = 0;
    int lastSeatProgressTick = 0;

    /**
     * Copied to result.stalled as is; the dependency and final snapshot analysis runs whether or
     * not it is set.
     */
    boolean stallDetected = false;

    int totalYieldTileOccupiedFailures = 0;
    int totalRearBoundaryFailures = 0;
    int totalReservationFailures = 0;
    int totalActiveEventDeferrals = 0;
    int totalArbitrationLosses = 0;

    /**
     * These precedence counters are reported under the release imminent field names, and
     * precedenceSubstitutedEventsStarted also fills the gatekeeper event start count.
     */
    int precedenceCandidatesExamined = 0;
    int precedenceBlockedByRowEvent = 0;
    int precedenceChainsFollowed = 0;
    int precedenceMaximumChainDepth = 0;
    int precedenceSubstitutionsMade = 0;
    int precedenceSubstitutedEventsStarted = 0;
    int precedenceRejectedOccupiedSpace = 0;

    /**
     * Its size is reported as the number of unique gatekeeper episodes, while repeat picks are
     * counted separately in gatekeeperRepeatedSelections.
     */
    final List<GatekeeperEpisode> gatekeeperEpisodes = new ArrayList<>();
    int gatekeeperRepeatedSelections = 0;
    int gatekeeperConfirmedReleaseTiles = 0;
    int gatekeeperUpstreamStartsWithin1 = 0;
    int gatekeeperUpstreamStartsWithin2 = 0;
    int gatekeeperUpstreamStartsWithin5 = 0;
    int gatekeeperUpstreamStartsWithin10 = 0;
    int gatekeeperEpisodesWithoutEffect = 0;
    int gatekeeperHighestTenTickGain = 0;
    /**
     * Stays at -1 until an episode is recorded, so -1 in the result means no episode id was
     * stored.
     */
    int gatekeeperHighestValueEpisodeId = -1;

    int priorityCandidatesEvaluated = 0;
    int priorityEligibleGatekeepers = 0;
    int prioritySelectionsMade = 0;
    int prioritySelectionsDifferentFromFirstValid = 0;
    int prioritySelectedScoreTotal = 0;
    int priorityHighestSelectedScore = 0;
    int priorityDirectReleasesTotal = 0;
    int priorityQueuedBehindTotal = 0;

    int rearwardYieldAttempts = 0;
    int rearBoundaryFailuresEncountered = 0;
    int forwardYieldFallbackEvaluations = 0;
    int forwardYieldFallbackGrants = 0;
    int forwardYieldFallbackOccupiedRejections = 0;
    int forwardYieldEventsStarted = 0;
    int forwardYieldEventsCompleted = 0;
    int blockersStagedTowardCockpit = 0;

    int forwardYieldGuardEvaluations = 0;
    int forwardYieldGuardApprovals = 0;
    int forwardYieldGuardRejections = 0;
    int guardRejectedWaitingRowPassenger = 0;
    int guardRejectedVulnerableMover = 0;
    int guardRejectedReservationConflict = 0;

    int congestionClustersDetected = 0;
    int congestionDependencyRegionsDetected = 0;
    int congestionClusterActivationsWithoutIntervention = 0;
    int congestionClusterExecutableCandidates = 0;
    int congestionClusterRejectedCandidates = 0;
    int congestionClusterCandidatesEvaluated = 0;
    int congestionClusterSelections = 0;
    int congestionClusterEventStarts = 0;
    int congestionClusterLargestSize = 0;
    int congestionClusterSelectedReleasePotential = 0;
    /**
     * Starts as the text NONE so the result carries a readable value when no cluster was ever
     * recorded.
     */
    String lastCongestionCluster = "NONE";

    /**
     * Keyed by a region string; the map's size at result time is what lifecycleRegionsActiveAtEnd
     * reports.
     */
    final Map<String, DependencyRegion> activeDependencyRegions =
            new LinkedHashMap<>();
    int lifecycleRegionsCreated = 0;
    int lifecycleRegionUpdates = 0;
    int lifecycleRegionsDissolved = 0;
    int lifecycleReconstructionsAvoided = 0;
    int lifecycleLargestLifetime = 0;
    int lifecycleMaxSimultaneousActive = 0;
    /**
     * Not kept up to date during the run as far as this method shows; buildScenarioResult
     * overwrites it from the region map just before copying.
     */
    int lifecycleRegionsActiveAtEnd = 0;
    String lastLifecycleEvent = "NONE";

    int lifecycleConfirmationDeferrals = 0;
    int lifecycleRegionsConfirmed = 0;
    int lifecycleRegionsDissolvedBeforeConfirmation = 0;
    int stateChangeEvaluationsSuppressed = 0;
    int stateChangesReopeningEvaluation = 0;

    int regionPriorityCompetitions = 0;
    int regionPriorityRegionsRanked = 0;
    int regionPrioritySelections = 0;
    int regionPriorityLowerRankDeferrals = 0;
    int regionPriorityHighestScore = 0;
    int regionPrioritySelectedScoreTotal = 0;
    int regionPriorityLeftWins = 0;
    int regionPriorityRightWins = 0;
    int regionPriorityTies = 0;
    String lastRegionPriorityDecision = "NONE";

    int middleBankReservationRequests = 0;
    int middleBankReservationGranted = 0;
    int middleBankReservationDenied = 0;
    int simultaneousMiddleBankConflicts = 0;

    /**
     * Reads the state at the moment of the call, so it belongs after the run loop; calling it
     * earlier reports partial figures, and each call rebuilds the whole result.
     */
    ScenarioResult buildScenarioResult() {
        ScenarioResult result = new ScenarioResult();

        result.scenarioNumber = config.scenarioNumber;
        result.seed = config.seed;
        result.cabin = config.cabin.name;
        result.rows = rows;
        result.seatsPerRow = seatLetters.length;
        result.totalSeats = config.cabin.totalSeats();
        result.passengers = passengers.size();
        result.occupancyRate = config.occupancyRate;
        result.minHeadway = config.minEntryHeadway;
        result.maxHeadway = config.maxEntryHeadway;
        result.datasetFamily = config.datasetMode.name();
        // These three calls compute their values from the passenger assignments, not from the
        // run's progress.
        result.rowZoneConcentration = calculateRowZoneConcentration();
        result.blockerProneSeatShare = calculateBlockerProneSeatShare();
        result.aisleAssignmentBalance = calculateAisleAssignmentBalance();

        result.completedTicks = currentTick;
        result.passengersSeated = countPassengersInState(PassengerState.SEATED);
        // Completion means every passenger in the map is seated; with an empty map both counts are
        // zero, so the run counts as completed.
        result.completed = result.passengersSeated == result.passengers;

        result.leftMoves = left.totalMoves;
        result.rightMoves = right.totalMoves;

        result.leftMaxOccupied = left.maxOccupiedTiles;
        result.rightMaxOccupied = right.maxOccupiedTiles;

        result.leftSeatEvents = left.seatEvents;
        result.rightSeatEvents = right.seatEvents;

        result.leftSingleBlockers = left.singleBlockerEvents;
        result.rightSingleBlockers = right.singleBlockerEvents;

        result.leftMultipleBlockers = left.multipleBlockerEvents;
        result.rightMultipleBlockers = right.multipleBlockerEvents;

        result.leftTemporaryAisleReoccupations = left.temporaryAisleReoccupations;
        result.rightTemporaryAisleReoccupations = right.temporaryAisleReoccupations;

        result.middleBankReservationRequests = middleBankReservationRequests;
        result.middleBankReservationGranted = middleBankReservationGranted;
        result.middleBankReservationDenied = middleBankReservationDenied;
        result.simultaneousMiddleBankConflicts = simultaneousMiddleBankConflicts;

        // Starting the maximum at -1 lets a passenger with zero waiting ticks still be chosen, so
        // any non-empty map yields a longest waiting passenger.
        int totalWaitingTicks = 0;
        int longestWaitingTicks = -1;
        Passenger longestWaitingPassenger = null;

        for (Passenger passenger : passengers.values()) {
            totalWaitingTicks += passenger.waitingTicks;

            // The strict comparison keeps the first passenger in map order on ties; two passengers
            // with 12 ticks leave the earlier one recorded.
            if (passenger.waitingTicks > longestWaitingTicks) {
                longestWaitingTicks = passenger.waitingTicks;
                longestWaitingPassenger = passenger;
            }
        }

        // Guarded against an empty map to avoid dividing by zero; for example 30 waiting ticks
        // over 4 passengers gives 7.5.
        result.averageWaitingTicks =
                passengers.isEmpty() ? 0.0 : (double) totalWaitingTicks / passengers.size();

        // Clamps the -1 start value to 0 when there are no passengers.
        result.longestWaitingTicks = Math.max(0, longestWaitingTicks);
        result.longestWaitingPassenger =
                longestWaitingPassenger == null ? "" : longestWaitingPassenger.toString();

        result.stalled = stallDetected;
        result.ticksWithoutNewSeat = currentTick - lastSeatProgressTick;

        result.remainingWaitingToEnter = countPassengersInState(PassengerState.WAITING_TO_ENTER);
        result.remainingMovingInAisle = countPassengersInState(PassengerState.MOVING_IN_AISLE);
        result.remainingWaitingAtRow = countPassengersInState(PassengerState.WAITING_AT_ROW);
        result.remainingInSeatEvent = countPassengersInState(PassengerState.IN_SEAT_EVENT);
        result.remainingSeated = countPassengersInState(PassengerState.SEATED);

        result.dominantBlockingReason = dominantBlockingReason();
        result.dominantBlockingReasonCount = dominantBlockingReasonCount();

        // When a passenger is found, the stored row is reported plus one, so a stored 0 appears as
        // row 1; otherwise -1 and an empty aisle mark that none was found.
        Passenger stalledPassenger = longestUnresolvedPassenger();

        if (stalledPassenger != null) {
            result.stalledPassengerId = stalledPassenger.id;
            result.stalledRow = stalledPassenger.row + 1;
            result.stalledAisle = stalledPassenger.servingAisle.toString();
        } else {
            result.stalledPassengerId = -1;
            result.stalledRow = -1;
            result.stalledAisle = "";
        }

        Passenger dependencyRoot = longestDependencyRoot();

        // The chain holds passenger ids from the root onward; its last id is looked up to give the
        // terminal reason, and terminalReasonFor gets null when the chain is empty.
        List<Integer> longestChain = dependencyRoot == null ?
                Collections.emptyList() : buildDependencyChainFrom(dependencyRoot);

        result.longestDependencyChainLength = longestChain.size();
        result.longestDependencyChain = formatDependencyChain(longestChain);
        result.dependencyRootPassengerId = dependencyRoot == null ? -1 : dependencyRoot.id;
        result.dependencyTerminalReason =
                terminalReasonFor(longestChain.isEmpty() ? null : passengers.get(longestChain.get(longestChain.size() - 1)));
        // Receives -1 when there is no dependency root, the same sentinel the result stores for
        // the root id.
        result.passengersIndirectlyAffected = countIndirectlyAffectedBy(result.dependencyRootPassengerId);
        result.passengersWithDirectBlocker = countPassengersWithDirectBlocker();

        // Plain sums over every passenger, seated or not, so these totals include ticks from
        // passengers who later sat down.
        for (Passenger passenger : passengers.values()) {
            result.totalBlockedTicks += passenger.blockedTicks;
            result.totalStationaryTicks += passenger.stationaryTicks;
            result.totalSeatEventRequests += passenger.seatEventRequests;
            result.totalFailedSeatEventStarts += passenger.failedSeatEventStarts;
        }

        // Built once and passed to every critical blocker figure and to the frozen component
        // count, so they all agree on the same graph.
        Map<Integer, List<Integer>> reverseDependencies = buildReverseDependencyGraph();
        Passenger criticalBlocker = criticalBlocker(reverseDependencies);
        result.criticalBlockerPassengerId = criticalBlocker == null ? -1 : criticalBlocker.id;
        result.criticalBlockerIdentity = criticalBlocker == null ? "NONE" : criticalBlocker.toString();
        // getOrDefault gives a fan-out of 0 when the blocker has no entry in the reverse graph.
        result.criticalBlockerDirectFanOut = criticalBlocker == null ? 0 :
                reverseDependencies.getOrDefault(criticalBlocker.id, Collections.emptyList()).size();
        result.criticalBlockerTotalDescendants = criticalBlocker == null ? 0 :
                collectDescendants(criticalBlocker.id, reverseDependencies).size();
        // A fresh visited set is passed on each call so the depth walk starts with nothing marked.
        result.criticalBlockerTreeDepth = criticalBlocker == null ? 0 :
                dependencyTreeDepth(criticalBlocker.id, reverseDependencies, new LinkedHashSet<>());
        // Counts the blocker itself plus its descendants; four descendants give a tree size of 5.
        result.criticalBlockerTreeSize = criticalBlocker == null ? 0 :
                1 + result.criticalBlockerTotalDescendants;
        result.criticalBlockerTree = formatCriticalBlockerTree(criticalBlocker, reverseDependencies);
        result.frozenComponentCount = frozenComponentCount(reverseDependencies);
        result.terminalRowEventNodeCount = terminalRowEventNodeCount();
        result.unresolvedOutsidePassengers = countPassengersInState(PassengerState.WAITING_TO_ENTER);
        result.unresolvedInternalPassengers = countPassengersInState(PassengerState.MOVING_IN_AISLE)
                + countPassengersInState(PassengerState.WAITING_AT_ROW)
                + countPassengersInState(PassengerState.IN_SEAT_EVENT);
        // Clamped at zero because the tree size, which includes the blocker, can exceed the
        // internal count; internal 3 and tree size 5 report 0, not -2.
        result.unresolvedInternalNotInCriticalTree = Math.max(0,
                result.unresolvedInternalPassengers - result.criticalBlockerTreeSize);
        result.dominantPrerequisiteFailure = dominantPrerequisiteFailure();
        result.dominantPrerequisiteFailureCount = dominantPrerequisiteFailureCount();

        // Looks up by the id just stored; the -1 sentinel leads to the else branch unless a
        // passenger is stored under that key.
        Passenger criticalPassenger = passengers.get(result.criticalBlockerPassengerId);

        if (criticalPassenger != null) {
            result.criticalBlockerFinalPrerequisite =
                    criticalPassenger.lastPrerequisiteFailure;
            result.criticalBlockerRequiredBlockers =
                    criticalPassenger.lastRequiredBlockerCount;
            result.criticalBlockerRequiredYieldTiles =
                    criticalPassenger.lastRequiredYieldTiles;
            result.criticalBlockerUnavailableYieldTiles =
                    criticalPassenger.lastUnavailableYieldTiles;
            result.criticalBlockerYieldTileOccupants =
                    criticalPassenger.lastYieldTileOccupants;
        } else {
            result.criticalBlockerFinalPrerequisite = "NONE";
            result.criticalBlockerRequiredYieldTiles = "NONE";
            result.criticalBlockerUnavailableYieldTiles = "NONE";
            result.criticalBlockerYieldTileOccupants = "NONE";
        }

        // Only passengers still waiting at their row are bucketed, by the blocker count last
        // recorded for them; any value other than 0 or 1, such as 3, counts as multiple.
        for (Passenger rowPassenger : passengers.values()) {

            if (rowPassenger.state != PassengerState.WAITING_AT_ROW) {
                continue;
            }

            if (rowPassenger.lastRequiredBlockerCount == 0) {
                result.rowPassengersZeroBlockers += 1;
            } else if (rowPassenger.lastRequiredBlockerCount == 1) {
                result.rowPassengersOneBlocker += 1;
            } else {
                result.rowPassengersMultipleBlockers += 1;
            }
        }

        result.totalYieldTileOccupiedFailures = totalYieldTileOccupiedFailures;
        result.totalRearBoundaryFailures = totalRearBoundaryFailures;
        result.totalReservationFailures = totalReservationFailures;
        result.totalActiveEventDeferrals = totalActiveEventDeferrals;
        result.totalArbitrationLosses = totalArbitrationLosses;

        // The occupant ids are parsed from the text the critical blocker last recorded, so the
        // list is empty when there is no critical blocker.
        List<Integer> requiredYieldOccupants =
                criticalPassenger == null ? Collections.emptyList() :
                        parsePassengerIds(criticalPassenger.lastYieldTileOccupants);

        List<DependencyTrace> occupantTraces = new ArrayList<>();
        StringBuilder occupantTraceText = new StringBuilder();
        StringBuilder occupantDetails = new StringBuilder();
        LinkedHashSet<Integer> aggregateCycle = new LinkedHashSet<>();
        LinkedHashSet<Integer> aggregateRowEventTerminals = new LinkedHashSet<>();
        int longestOccupantTrace = 0;
        String terminalPassenger = "NONE";
        String terminalCondition = "NONE";

        // Trace the dependencies of every passenger occupying a yield tile the critical blocker needs.
        for (int index = 0; index < requiredYieldOccupants.size(); index++) {
            int occupantId = requiredYieldOccupants.get(index);
            DependencyTrace trace = traceFromPassenger(occupantId);
            occupantTraces.add(trace);
            // Keeps the longest trace path across all occupants, which is reported as the trace
            // length.
            longestOccupantTrace = Math.max(longestOccupantTrace, trace.path.size());

            // The separator goes before every entry except the first, so three occupants yield two
            // separators in each text.
            if (index > 0) {
                occupantTraceText.append(" || ");
                occupantDetails.append(" || ");
            }

            occupantTraceText.append("yieldOccupant[")
                    .append(occupantId)
                    .append("]: ")
                    .append(trace.format(passengers));

            occupantDetails.append(passengerTraceDetails(occupantId));
            // A LinkedHashSet merges cycle members from every trace, dropping repeats but keeping
            // first-seen order for the joined output.
            aggregateCycle.addAll(trace.cycleMembers);

            // Only open chains ending at a row event with a known terminal passenger are counted,
            // and the set counts a repeated terminal once.
            if ("OPEN_CHAIN_TO_ROW_EVENT".equals(trace.terminalCondition)
                    && trace.terminalPassengerId != null) {
                aggregateRowEventTerminals.add(trace.terminalPassengerId);
            }

            // The terminal passenger and condition are overwritten on each pass, so the last
            // occupant's trace wins; the passenger keeps its earlier value when that trace has no
            // terminal id, but the condition always comes from the last trace.
            if (trace.terminalPassengerId != null) {
                Passenger tracePassenger =
                        passengers.get(trace.terminalPassengerId);
                // Falls back to P plus the id when the terminal id is not in the passenger map.
                terminalPassenger = tracePassenger == null ?
                        "P" + trace.terminalPassengerId : tracePassenger.toString();
            }

            terminalCondition = trace.terminalCondition;
        }

        result.requiredYieldOccupantCount = requiredYieldOccupants.size();
        // NONE marks the case with no yield tile occupants, where the loop added no text.
        result.criticalYieldOccupantTrace =
                occupantTraceText.length() == 0 ? "NONE" : occupantTraceText.toString();
        result.criticalYieldOccupantTraceLength = longestOccupantTrace;
        result.dependencyCycleDetected = !aggregateCycle.isEmpty();
        result.dependencyCycleMembers =
                aggregateCycle.isEmpty() ? "NONE" : joinIntegers(new ArrayList<>(aggregateCycle));
        result.dependencyTerminalPassenger = terminalPassenger;
        result.dependencyTerminalCondition = terminalCondition;
        result.distinctRowEventTerminals = aggregateRowEventTerminals.size();
        // Gets the same occupant list as the trace loop, so an empty list is passed when there is
        // no critical blocker.
        result.allYieldOccupantsSameFrozenComponent =
                allOccupantsSameComponent(requiredYieldOccupants);
        result.finalStablePrerequisite =
                criticalPassenger == null ? "NONE" : criticalPassenger.lastPrerequisiteFailure;
        result.criticalYieldOccupantDetails =
                occupantDetails.length() == 0 ? "NONE" : occupantDetails.toString();
        // Gets both the traces and the occupant count, so the classification can use how many
        // occupants there were as well as what their traces found.
        result.yieldDependencyType =
                classifyYieldDependency(occupantTraces, requiredYieldOccupants.size());

        // Called even when criticalPassenger is null; the snapshot's tile and occupant lists are
        // then joined into text fields.
        FinalSnapshotAnalysis finalSnapshot =
                analyseFinalSnapshotFor(criticalPassenger);
        result.finalSnapshotDependencyType = finalSnapshot.type;
        result.finalSnapshotPrerequisite = finalSnapshot.prerequisite;
        result.finalSnapshotRequiredBlockers = finalSnapshot.requiredBlockers;
        result.finalSnapshotRequiredYieldTiles =
                joinIntegers(finalSnapshot.requiredTiles);
        result.finalSnapshotUnavailableYieldTiles =
                joinIntegers(finalSnapshot.unavailableTiles);
        result.finalSnapshotYieldOccupants =
                joinIntegers(finalSnapshot.occupantIds);
        result.finalSnapshotRowEventChain =
                joinIntegers(finalSnapshot.rowEventChain);
        result.finalSnapshotRowEventChainLength =
                finalSnapshot.rowEventChain.size();
        // Distinct row events drop repeats from the chain; a chain of 7, 9, 7 has length 3 but 2
        // distinct events.
        result.finalSnapshotDistinctRowEvents =
                new LinkedHashSet<>(finalSnapshot.rowEventChain).size();
        result.finalSnapshotTerminalCondition =
                finalSnapshot.terminalCondition;
        result.oneEmptyTileWouldStartEvent =
                finalSnapshot.oneEmptyTileWouldStart;
        result.oneTileEarlierHoldWouldPreserveSpace =
                finalSnapshot.oneTileEarlierHoldWouldPreserve;
        result.simultaneousEmptyTilesRequired =
                finalSnapshot.simultaneousEmptyTilesRequired;
        // Computed over the whole passenger set, unlike the snapshot figures around it, which all
        // come from the critical passenger's analysis.
        result.finalRowEventDependencyChainCount =
                countFinalRowEventDependencyChains();
        result.activeEventExistsAtStall =
                finalSnapshot.activeEventExists;
        result.reservationConflictExistsAtStall =
                finalSnapshot.reservationConflictExists;

        result.guardedForwardYieldEnabled =
                config.guardedForwardYieldEnabled;
        // Holds the same dataset mode name already stored as the dataset family.
        result.experimentMode =
                config.datasetMode.name();

        // Each release imminent field takes one precedence counter; for example substitutions made
        // become windows activated and the maximum chain depth becomes the last clustered
        // candidate id.
        result.releaseImminentEvaluations =
                precedenceCandidatesExamined;
        result.releaseImminentWindowsActivated =
                precedenceSubstitutionsMade;
        result.releaseImminentTilesClustered =
                precedenceChainsFollowed;
        result.releaseImminentPassengerHolds =
                precedenceBlockedByRowEvent;
        result.releaseImminentNextTickEventStarts =
                precedenceSubstitutedEventsStarted;
        result.releaseImminentWindowsWithoutEvent =
                precedenceRejectedOccupiedSpace;
        result.lastClusteredCandidateId =
                precedenceMaximumChainDepth;

        result.gatekeeperUniqueEpisodes =
                gatekeeperEpisodes.size();
        result.gatekeeperRepeatedSelections =
                gatekeeperRepeatedSelections;
        // Reuses precedenceSubstitutedEventsStarted, the same counter that fills the next-tick
        // event starts above, so the two fields always match.
        result.gatekeeperEventStarts =
                precedenceSubstitutedEventsStarted;
        result.gatekeeperConfirmedReleaseTiles =
                gatekeeperConfirmedReleaseTiles;
        result.gatekeeperUpstreamStartsWithin1 =
                gatekeeperUpstreamStartsWithin1;
        result.gatekeeperUpstreamStartsWithin2 =
                gatekeeperUpstreamStartsWithin2;
        result.gatekeeperUpstreamStartsWithin5 =
                gatekeeperUpstreamStartsWithin5;
        result.gatekeeperUpstreamStartsWithin10 =
                gatekeeperUpstreamStartsWithin10;
        result.gatekeeperEpisodesWithoutEffect =
                gatekeeperEpisodesWithoutEffect;
        result.gatekeeperHighestTenTickGain =
                gatekeeperHighestTenTickGain;
        result.gatekeeperHighestValueEpisodeId =
                gatekeeperHighestValueEpisodeId;
        result.gatekeeperEpisodeSummary =
                gatekeeperEpisodeSummary();

        result.priorityCandidatesEvaluated =
                priorityCandidatesEvaluated;
        result.priorityEligibleGatekeepers =
                priorityEligibleGatekeepers;
        result.prioritySelectionsMade =
                prioritySelectionsMade;
        result.prioritySelectionsDifferentFromFirstValid =
                prioritySelectionsDifferentFromFirstValid;
        result.prioritySelectedScoreTotal =
                prioritySelectedScoreTotal;
        result.priorityHighestSelectedScore =
                priorityHighestSelectedScore;
        result.priorityDirectReleasesTotal =
                priorityDirectReleasesTotal;
        result.priorityQueuedBehindTotal =
                priorityQueuedBehindTotal;

        result.rearwardYieldAttempts =
                rearwardYieldAttempts;
        result.rearBoundaryFailuresEncountered =
                rearBoundaryFailuresEncountered;
        result.forwardYieldFallbackEvaluations =
                forwardYieldFallbackEvaluations;
        result.forwardYieldFallbackGrants =
                forwardYieldFallbackGrants;
        result.forwardYieldFallbackOccupiedRejections =
                forwardYieldFallbackOccupiedRejections;
        result.forwardYieldEventsStarted =
                forwardYieldEventsStarted;
        result.forwardYieldEventsCompleted =
                forwardYieldEventsCompleted;
        result.blockersStagedTowardCockpit =
                blockersStagedTowardCockpit;
        result.forwardYieldGuardEvaluations =
                forwardYieldGuardEvaluations;
        result.forwardYieldGuardApprovals =
                forwardYieldGuardApprovals;
        result.forwardYieldGuardRejections =
                forwardYieldGuardRejections;
        result.guardRejectedWaitingRowPassenger =
                guardRejectedWaitingRowPassenger;
        result.guardRejectedVulnerableMover =
                guardRejectedVulnerableMover;
        result.guardRejectedReservationConflict =
                guardRejectedReservationConflict;
        // Runs on the result as filled so far, after the guard counters but before the congestion,
        // lifecycle and region priority fields are copied; moving it lower would change what it
        // sees.
        result.residualStallFamily =
                classifyResidualStall(result);

        result.congestionClustersDetected =
                congestionClustersDetected;
        result.congestionDependencyRegionsDetected =
                congestionDependencyRegionsDetected;
        result.congestionClusterActivationsWithoutIntervention =
                congestionClusterActivationsWithoutIntervention;
        result.congestionClusterExecutableCandidates =
                congestionClusterExecutableCandidates;
        result.congestionClusterRejectedCandidates =
                congestionClusterRejectedCandidates;
        result.congestionClusterCandidatesEvaluated =
                congestionClusterCandidatesEvaluated;
        result.congestionClusterSelections =
                congestionClusterSelections;
        result.congestionClusterEventStarts =
                congestionClusterEventStarts;
        result.congestionClusterLargestSize =
                congestionClusterLargestSize;
        result.congestionClusterSelectedReleasePotential =
                congestionClusterSelectedReleasePotential;
        result.lastCongestionCluster =
                lastCongestionCluster;

        // Takes the live region count now, so the reported value is the number of regions still
        // active when the result is built.
        lifecycleRegionsActiveAtEnd =
                activeDependencyRegions.size();
        result.lifecycleRegionsCreated =
                lifecycleRegionsCreated;
        result.lifecycleRegionUpdates =
                lifecycleRegionUpdates;
        result.lifecycleRegionsDissolved =
                lifecycleRegionsDissolved;
        result.lifecycleReconstructionsAvoided =
                lifecycleReconstructionsAvoided;
        result.lifecycleLargestLifetime =
                lifecycleLargestLifetime;
        result.lifecycleMaxSimultaneousActive =
                lifecycleMaxSimultaneousActive;
        result.lifecycleRegionsActiveAtEnd =
                lifecycleRegionsActiveAtEnd;
        result.lastLifecycleEvent =
                lastLifecycleEvent;

        // The confirmation counters are copied in the same pass; none of the lifecycle or region
        // priority figures is derived here.
        result.lifecycleConfirmationDeferrals =
                lifecycleConfirmationDeferrals;
        result.lifecycleRegionsConfirmed =
                lifecycleRegionsConfirmed;
        result.lifecycleRegionsDissolvedBeforeConfirmation =
                lifecycleRegionsDissolvedBeforeConfirmation;
        result.stateChangeEvaluationsSuppressed =
                stateChangeEvaluationsSuppressed;
        result.stateChangesReopeningEvaluation =
                stateChangesReopeningEvaluation;

        result.regionPriorityCompetitions =
                regionPriorityCompetitions;
        result.regionPriorityRegionsRanked =
                regionPriorityRegionsRanked;
        result.regionPrioritySelections =
                regionPrioritySelections;
        result.regionPriorityLowerRankDeferrals =
                regionPriorityLowerRankDeferrals;
        result.regionPriorityHighestScore =
                regionPriorityHighestScore;
        result.regionPrioritySelectedScoreTotal =
                regionPrioritySelectedScoreTotal;
        // Left wins, right wins and ties are reported as separate counts; nothing here checks that
        // they sum to the number of competitions.
        result.regionPriorityLeftWins =
                regionPriorityLeftWins;
        result.regionPriorityRightWins =
                regionPriorityRightWins;
        result.regionPriorityTies =
                regionPriorityTies;
        result.lastRegionPriorityDecision =
                lastRegionPriorityDecision;

        // The result is a new object on each call, so it holds no link back to the live counters.
        return result;
    }
}

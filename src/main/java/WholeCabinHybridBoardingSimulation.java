/*
 * Holds the configuration and data model for a whole-cabin boarding simulation. Compile-time
 * constants fix the experiment identity, per-action tick costs, output paths, scenario count, seed
 * and tick limits. Enums name cabin layouts, aisle sides, passenger and seat-event states,
 * dependency classifications, datasets and policy plugins. Small holder classes carry one
 * scenario's inputs, a tracked dependency region, an admission perturbation signature and one
 * scenario's results. Static mutable fields keep event-log counters that every instance in the JVM
 * shares, while each instance carries its own final config, random source, row count and seat
 * letters.
 */
import java.io.BufferedWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Random;

public class WholeCabinHybridBoardingSimulation {

    /**
     * These are compile-time constants, so Java inlines their values into every class that reads
     * them, and those classes must be recompiled whenever a value here changes.
     */
    static final int EXPERIMENT_NUMBER = 72;
    static final String BUILD_TAG = "STRESS-EXP72-FINAL-ARCHITECTURE-DIAGRAM-001";
    static final String EXPERIMENT_TITLE = "FINAL ARCHITECTURE DIAGRAM";

    /**
     * Stored as a whole-number percent, so 85 means 85 out of 100 and not 0.85.
     */
    static final int BOARDING_THRESHOLD_PERCENT = 85;

    static final boolean POLICY_CATALOGUE_ENABLED = true;
    static final boolean RECOMMENDATION_ENGINE_ENABLED = true;
    static final String PRECEDENCE_PROFILE = "STANDARD";
    static final String OPERATIONAL_TIMING_PROFILE = "RESEARCH_BASELINE";
    /**
     * Tick costs per action for the named timing profile: entering and exiting a row cost 2 ticks
     * each, and every other listed action costs 1.
     */
    static final int TIMING_FORWARD_AISLE_MOVE_TICKS = 1;
    static final int TIMING_ENTER_ROW_TICKS = 2;
    static final int TIMING_EXIT_ROW_TICKS = 2;
    static final int TIMING_CROSS_SEAT_POSITION_TICKS = 1;
    static final int TIMING_RETURN_TO_SEAT_TICKS = 1;
    static final int TIMING_WAIT_TICKS = 1;
    static final boolean ASYNCHRONOUS_TIMING_ENABLED = true;
    static final boolean OPERATIONAL_EVENT_LOG_ENABLED = true;
    static final String OPERATIONAL_EVENT_LOG_SCOPE = "TARGET_SCENARIO_ONLY";
    /**
     * This is a separate constant from TARGET_SCENARIO, although both are 14, so changing one
     * leaves the other as it is.
     */
    static final int OPERATIONAL_EVENT_LOG_SCENARIO = 14;
    static final DatasetMode OPERATIONAL_EVENT_LOG_DATASET = DatasetMode.STANDARD_DETERMINISTIC_DATASET;
    /**
     * The underscores are only digit separators; the cap is fifty thousand events.
     */
    static final int OPERATIONAL_EVENT_LOG_MAX_EVENTS = 50_000;
    static final boolean LOG_REPEATED_WAIT_EVENTS = false;
    static final double OPERATIONAL_SECONDS_PER_TICK = 3.5;
    static final boolean SIMPLIFIED_OPERATIONAL_LOG_ENABLED = true;
    /**
     * Each doubled backslash is a Java escape for one backslash, and Paths.get only parses the
     * string here without opening or creating any file.
     */
    static final Path SIMPLIFIED_OPERATIONAL_LOG_PATH = Paths.get("C:\\Intel\\airline\\operational_simplified_event_log_exp72.txt");
    static final Path OPERATIONAL_EVENT_LOG_PATH = Paths.get("C:\\Intel\\airline\\operational_event_log_exp72.txt");
    static final int MAX_REPRESENTATIVE_DEPENDENCY_CHAINS = 5;
    static final Path DEPENDENCY_ANALYSIS_PATH = Paths.get("C:\\Intel\\airline\\dependency_analysis_exp72.txt");
    static final Path ARCHITECTURE_DIAGRAM_PATH = Paths.get("C:\\Intel\\airline\\architecture_diagram_exp72.txt");

    enum BoardingReleasePolicy {
        ALL_PASSENGERS,
        SECTION_REAR_MIDDLE_FRONT
    }

    /**
     * With ALL_PASSENGERS selected, the cohort release ticks below are still defined; they run
     * rear, middle, front at ticks 0, 300 and 600, evenly spaced 300 ticks apart.
     */
    static final BoardingReleasePolicy BOARDING_RELEASE_POLICY =
            BoardingReleasePolicy.ALL_PASSENGERS;
    static final int REAR_COHORT_RELEASE_TICK = 0;
    static final int MIDDLE_COHORT_RELEASE_TICK = 300;
    static final int FRONT_COHORT_RELEASE_TICK = 600;
    /**
     * Static, not per instance, so the writer, sequence numbers and grouping counters carry over
     * from one simulation object to the next and are shared by all of them.
     */
    static BufferedWriter operationalEventWriter;
    static long operationalEventSequence = 0L;
    static long operationalEventsWritten = 0L;
    static long sameSimulationTickGroups = 0L;
    static long groupedEvents = 0L;
    /**
     * Long.MIN_VALUE, -1 and "NONE" are sentinels that no real tick, scenario number or dataset
     * name will equal, so the first logged event never looks like a continuation of an earlier
     * one.
     */
    static long lastLoggedSimulationTick = Long.MIN_VALUE;
    static int lastLoggedScenario = -1;
    static String lastLoggedDataset = "NONE";
    static final String FUTURE_HUMAN_BEHAVIOUR_PROFILE = "RESERVED_NOT_EXECUTABLE";
    static final boolean CUMULATIVE_POLICY_COMPOSITION_ENABLED = false;

    static final int NUMBER_OF_SCENARIOS = 30;
    static final int TARGET_SCENARIO = 14;
    /**
     * The L suffix is required because the value is larger than the int range.
     */
    static final long EXPERIMENT_SEED = 9_783_790_101_901L;

    /**
     * The array references are final, but Java arrays stay mutable, so their elements can still be
     * overwritten at run time.
     */
    static final double[] OCCUPANCY_OPTIONS = {0.98};
    /**
     * Each inner pair holds two headway values, and in all five pairs the first is never greater
     * than the second.
     */
    static final int[][] HEADWAY_OPTIONS = {{0, 0}, {0, 1}, {0, 2}, {1, 2}, {1, 3}};

    /**
     * The stall limit is one twentieth of the overall tick cap.
     */
    static final int MAX_TICKS = 30_000;
    static final int STALL_TICK_LIMIT = 1_500;

    static final int CLUSTER_MIN_DEPENDENCY_OCCUPANTS = 3;
    static final int CLUSTER_MAX_INTERNAL_GAP = 1;
    static final int REGION_LOCAL_TILE_MARGIN = 1;
    static final int LIFECYCLE_CONFIRMATION_TICKS = 3;

    static final boolean VERBOSE_TICK_OUTPUT = false;
    static final boolean PRINT_STALL_DIAGNOSTICS = true;
    static final Path HUMAN_RESULTS_PATH = Paths.get("C:\\Intel\\airline\\results.txt");
    static final Path CSV_RESULTS_PATH = Paths.get("C:\\Intel\\airline\\results.csv");

    /**
     * A negative marker value that sits outside the range of any zero-based array index.
     */
    static final int EMPTY = -1;

    /**
     * Final instance fields, so each simulation object is bound to one scenario configuration and
     * one random source for its whole life.
     */
    final ScenarioConfig config;
    final Random random;
    final int rows;
    final char[] seatLetters;

    /**
     * Each constant bundles a row count, its seat letters, the aisle split indices and a readable
     * layout string.
     */
    enum CabinConfiguration {
        /**
         * The four split ints are zero-based, inclusive indices into seatLetters. For 2-4-2, index
         * 1 is B, the last seat before the left aisle; indices 2 to 5 are C to F, the middle bank;
         * index 6 is G, the first seat after the right aisle. In all three layouts middleStart is
         * leftOuterEnd + 1 and rightOuterStart is middleEnd + 1.
         */
        TWO_FOUR_TWO("2-4-2", 30, new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H'}, 1, 2, 5, 6, "A B | LEFT AISLE | C D E F | RIGHT AISLE | G H"),
        THREE_THREE_THREE("3-3-3", 32, new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I'}, 2, 3, 5, 6, "A B C | LEFT AISLE | D E F | RIGHT AISLE | G H I"),
        THREE_FOUR_THREE("3-4-3", 36, new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J'}, 2, 3, 6, 7, "A B C | LEFT AISLE | D E F G | RIGHT AISLE | H I J");

        /**
         * This field hides nothing from Enum: name() still returns the constant identifier, such
         * as TWO_FOUR_TWO, while this field holds the label, such as "2-4-2".
         */
        final String name;
        final int rows;
        final char[] seatLetters;
        final int leftOuterEnd;
        final int middleStart;
        final int middleEnd;
        final int rightOuterStart;
        final String layout;

        CabinConfiguration(
                String name,
                int rows,
                char[] seatLetters,
                int leftOuterEnd,
                int middleStart,
                int middleEnd,
                int rightOuterStart,
                String layout
        ) {
            this.name = name;
            this.rows = rows;
            // The array is stored as given with no copy, so a write through any configuration's
            // seatLetters changes the shared constant for every user.
            this.seatLetters = seatLetters;
            this.leftOuterEnd = leftOuterEnd;
            this.middleStart = middleStart;
            this.middleEnd = middleEnd;
            this.rightOuterStart = rightOuterStart;
            this.layout = layout;
        }

        /**
         * The result is rows times seats per row: 30 × 8 = 240 for 2-4-2, 32 × 9 = 288 for 3-3-3,
         * and 36 × 10 = 360 for 3-4-3.
         */
        int totalSeats() {
            return rows * seatLetters.length;
        }
    }

    enum AisleSide {
        LEFT,
        RIGHT
    }

    /**
     * Declaration order sets ordinal() and compareTo, so reordering these constants changes any
     * comparison or ordinal-based output.
     */
    enum PassengerState {
        WAITING_TO_ENTER,
        MOVING_IN_AISLE,
        WAITING_AT_ROW,
        IN_SEAT_EVENT,
        SEATED
    }

    /**
     * The constants are listed in the order of a seat event, from blockers standing to completion;
     * reordering them changes their ordinals.
     */
    enum EventPhase {
        BLOCKERS_STAND,
        BLOCKERS_ENTER_AISLE,
        TARGET_SITS,
        BLOCKERS_RESEAT,
        COMPLETE
    }

    /**
     * These constants are a separate type from FinalSnapshotDependencyType, so the
     * REAR_BOUNDARY_LOCK and UNCLASSIFIED constants with the same names in the two enums are
     * distinct values and cannot be assigned to each other.
     */
    enum YieldDependencyType {
        OPEN_CHAIN_TO_ROW_EVENT,
        CLOSED_PASSENGER_CYCLE,
        REAR_BOUNDARY_LOCK,
        ACTIVE_EVENT_TRANSIENT,
        MIDDLE_BANK_RESERVATION_CHAIN,
        DISCONNECTED_OR_STALE_REFERENCE,
        MIXED_MULTIPLE_YIELD_OCCUPANTS,
        NO_YIELD_OCCUPANT,
        UNCLASSIFIED
    }

    enum FinalSnapshotDependencyType {
        LINKED_ROW_EVENT_CHAIN,
        YIELD_TILE_OCCUPIED_BY_MOVING_PASSENGER,
        REAR_BOUNDARY_LOCK,
        CURRENT_ACTIVE_EVENT,
        CURRENT_RESERVATION_CONFLICT,
        YIELD_SPACE_AVAILABLE,
        STALE_OR_DISCONNECTED_REFERENCE,
        MULTIPLE_MIXED_OCCUPANTS,
        UNCLASSIFIED
    }

    enum DatasetMode {
        STANDARD_DETERMINISTIC_DATASET,
        FINAL_TWO_ROW_RISK_DISPERSION_DATASET,
        FINAL_TWO_ROW_SAME_ROW_PRESERVATION_DATASET
    }

    /**
     * Each plugin is tied to exactly one dataset mode, and no two plugins share a mode.
     */
    enum DeterministicPolicyPlugin {
        REFERENCE_ADMISSION_ORDER(
                DatasetMode.STANDARD_DETERMINISTIC_DATASET
        ),
        TWO_ROW_RISK_DISPERSION_ADMISSION_ORDER(
                DatasetMode.FINAL_TWO_ROW_RISK_DISPERSION_DATASET
        ),
        TWO_ROW_SAME_ROW_PRESERVATION_ADMISSION_ORDER(
                DatasetMode.FINAL_TWO_ROW_SAME_ROW_PRESERVATION_DATASET
        );

        final DatasetMode datasetMode;

        DeterministicPolicyPlugin(
                DatasetMode datasetMode
        ) {
            this.datasetMode = datasetMode;
        }
    }

    enum PolicyMutationScope {
        ADMISSION_ORDER,
        PASSENGER_ELIGIBILITY,
        GROUP_INTEGRITY,
        ACCESSIBILITY_PRIORITY,
        CONGESTION_DISTRIBUTION
    }

    enum CompositionRole {
        ACTIVE_CONTROLLER,
        ADVISORY_CONSTRAINT,
        DEFERRED_BY_PRECEDENCE
    }

    /**
     * An immutable description of a policy module: its name, the aspect it changes, an integer
     * precedence and a free-text objective.
     */
    static final class PolicyModuleDescriptor {
        final String moduleName;
        final PolicyMutationScope mutationScope;
        final int precedence;
        final String objective;

        PolicyModuleDescriptor(
                String moduleName,
                PolicyMutationScope mutationScope,
                int precedence,
                String objective
        ) {
            this.moduleName = moduleName;
            this.mutationScope = mutationScope;
            this.precedence = precedence;
            this.objective = objective;
        }
    }

    /**
     * An immutable pairing of one module descriptor with the composition role it was given and a
     * text reason.
     */
    static final class CompositionResolution {
        final PolicyModuleDescriptor module;
        final CompositionRole role;
        final String reason;

        CompositionResolution(
                PolicyModuleDescriptor module,
                CompositionRole role,
                String reason
        ) {
            this.module = module;
            this.role = role;
            this.reason = reason;
        }
    }

    /**
     * An immutable bundle of one scenario's inputs, covering the seed, cabin, occupancy, headway
     * bounds, feature switches and dataset mode.
     */
    static final class ScenarioConfig {
        final int scenarioNumber;
        final long seed;
        final CabinConfiguration cabin;
        final double occupancyRate;
        final int minEntryHeadway;
        final int maxEntryHeadway;
        final boolean guardedForwardYieldEnabled;
        final boolean congestionClusteringEnabled;
        final boolean dependencyRegionLifecycleEnabled;
        final boolean lifecycleConfirmationEnabled;
        final boolean stateChangeGatingEnabled;
        final boolean hierarchicalRegionPriorityEnabled;
        final DatasetMode datasetMode;

        ScenarioConfig(
                int scenarioNumber,
                long seed,
                CabinConfiguration cabin,
                double occupancyRate,
                int minEntryHeadway,
                int maxEntryHeadway,
                boolean guardedForwardYieldEnabled,
                boolean congestionClusteringEnabled,
                boolean dependencyRegionLifecycleEnabled,
                boolean lifecycleConfirmationEnabled,
                boolean stateChangeGatingEnabled,
                boolean hierarchicalRegionPriorityEnabled,
                DatasetMode datasetMode
        ) {
            this.scenarioNumber = scenarioNumber;
            this.seed = seed;
            this.cabin = cabin;
            this.occupancyRate = occupancyRate;
            this.minEntryHeadway = minEntryHeadway;
            this.maxEntryHeadway = maxEntryHeadway;
            this.guardedForwardYieldEnabled = guardedForwardYieldEnabled;
            this.congestionClusteringEnabled = congestionClusteringEnabled;
            this.dependencyRegionLifecycleEnabled = dependencyRegionLifecycleEnabled;
            this.lifecycleConfirmationEnabled = lifecycleConfirmationEnabled;
            this.stateChangeGatingEnabled = stateChangeGatingEnabled;
            this.hierarchicalRegionPriorityEnabled = hierarchicalRegionPriorityEnabled;
            // Only datasetMode is null-checked, so a null here throws NullPointerException at
            // construction, while a null cabin is accepted without error.
            this.datasetMode = Objects.requireNonNull(datasetMode);
        }
    }

    /**
     * A mutable record of one tracked region on one aisle side. Its tile span, anchor, occupant
     * count and members can change after creation, while its id and side stay fixed.
     */
    static final class DependencyRegion {
        final int id;
        final AisleSide side;
        int anchorPassengerId;
        int startTile;
        int endTile;
        int occupiedCount;
        /**
         * LinkedHashSet keeps member ids in insertion order and drops duplicates, so adding the
         * same passenger twice leaves a single entry.
         */
        final LinkedHashSet<Integer> memberPassengerIds = new LinkedHashSet<>();
        int createdTick;
        int lastSeenTick;
        int updates;
        boolean confirmationReached;
        /**
         * This stays null until it is assigned; updates and confirmationReached start at 0 and
         * false.
         */
        String lastNegativeEvaluationSignature;

        DependencyRegion(
                int id,
                AisleSide side,
                int anchorPassengerId,
                int startTile,
                int endTile,
                int occupiedCount,
                Collection<Integer> collection,
                int createdTick
        ) {
            this.id = id;
            this.side = side;
            this.anchorPassengerId = anchorPassengerId;
            this.startTile = startTile;
            this.endTile = endTile;
            this.occupiedCount = occupiedCount;
            // addAll copies the elements, so later changes to the caller's collection do not
            // change this set.
            memberPassengerIds.addAll(collection);
            this.createdTick = createdTick;
            // Starting lastSeenTick at the creation tick means a new region counts as seen on the
            // tick it was created.
            lastSeenTick = createdTick;
        }

        /**
         * The result is an inclusive tick count, never less than 1. For a region created at tick
         * 10, tick 10 gives 1 and tick 14 gives 5, while tick 8 gives -1, which is clamped to 1.
         */
        int lifetime(
                int currentTick
        ) {
            return Math.max(1, currentTick - createdTick + 1);
        }
    }

    /**
     * A mutable tally of how one admission order differs from another per aisle. The int counters
     * start at 0.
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
        /**
         * The string fields start at readable defaults rather than null, so they can be printed
         * before anything is assigned.
         */
        String mostDelayedProtectedPassenger = "NONE";
        String mostAdvancedProtectedPassenger = "NONE";
        String perturbationFamily = "UNCLASSIFIED";
        String predictedOutcomeRule = "UNPREDICTED";
    }

    /**
     * A mutable per-scenario result record with only a no-argument constructor. Numbers start at
     * 0, booleans at false, and strings and enums at null until they are filled in.
     */
    static final class ScenarioResult {
        int scenarioNumber;
        long seed;
        String cabin;
        int rows;
        int seatsPerRow;
        int totalSeats;
        int passengers;
        double occupancyRate;
        int minHeadway;
        int maxHeadway;
        String datasetFamily;
        double rowZoneConcentration;
        double blockerProneSeatShare;
        double aisleAssignmentBalance;
        int completedTicks;
        boolean completed;
        int passengersSeated;
        int leftMoves;
        int rightMoves;
        int leftMaxOccupied;
        int rightMaxOccupied;
        int leftSeatEvents;
        int rightSeatEvents;
        int leftSingleBlockers;
        int rightSingleBlockers;
        int leftMultipleBlockers;
        int rightMultipleBlockers;
        int leftTemporaryAisleReoccupations;
        int rightTemporaryAisleReoccupations;
        int middleBankReservationRequests;
        int middleBankReservationGranted;
        int middleBankReservationDenied;
        int simultaneousMiddleBankConflicts;
        double averageWaitingTicks;
        int longestWaitingTicks;
        String longestWaitingPassenger;
        boolean stalled;
        int ticksWithoutNewSeat;
        int remainingWaitingToEnter;
        int remainingMovingInAisle;
        int remainingWaitingAtRow;
        int remainingInSeatEvent;
        int remainingSeated;
        String dominantBlockingReason;
        int dominantBlockingReasonCount;
        int stalledRow;
        String stalledAisle;
        int stalledPassengerId;
        int longestDependencyChainLength;
        String longestDependencyChain;
        int dependencyRootPassengerId;
        String dependencyTerminalReason;
        int passengersIndirectlyAffected;
        int passengersWithDirectBlocker;
        int totalBlockedTicks;
        int totalStationaryTicks;
        int totalSeatEventRequests;
        int totalFailedSeatEventStarts;
        int criticalBlockerPassengerId;
        String criticalBlockerIdentity;
        int criticalBlockerDirectFanOut;
        int criticalBlockerTotalDescendants;
        int criticalBlockerTreeDepth;
        int criticalBlockerTreeSize;
        String criticalBlockerTree;
        int frozenComponentCount;
        int terminalRowEventNodeCount;
        int unresolvedInternalPassengers;
        int unresolvedOutsidePassengers;
        int unresolvedInternalNotInCriticalTree;
        String dominantPrerequisiteFailure;
        int dominantPrerequisiteFailureCount;
        String criticalBlockerFinalPrerequisite;
        int criticalBlockerRequiredBlockers;
        String criticalBlockerRequiredYieldTiles;
        String criticalBlockerUnavailableYieldTiles;
        String criticalBlockerYieldTileOccupants;
        int rowPassengersZeroBlockers;
        int rowPassengersOneBlocker;
        int rowPassengersMultipleBlockers;
        int totalYieldTileOccupiedFailures;
        int totalRearBoundaryFailures;
        int totalReservationFailures;
        int totalActiveEventDeferrals;
        int totalArbitrationLosses;
        YieldDependencyType yieldDependencyType;
        String criticalYieldOccupantTrace;
        int criticalYieldOccupantTraceLength;
        boolean dependencyCycleDetected;
        String dependencyCycleMembers;
        String dependencyTerminalPassenger;
        String dependencyTerminalCondition;
        int distinctRowEventTerminals;
        int requiredYieldOccupantCount;
        boolean allYieldOccupantsSameFrozenComponent;
        String finalStablePrerequisite;
        String criticalYieldOccupantDetails;
        FinalSnapshotDependencyType finalSnapshotDependencyType;
        String finalSnapshotPrerequisite;
        int finalSnapshotRequiredBlockers;
        String finalSnapshotRequiredYieldTiles;
        String finalSnapshotUnavailableYieldTiles;
        String finalSnapshotYieldOccupants;
        String finalSnapshotRowEventChain;
        int finalSnapshotRowEventChainLength;
        int finalSnapshotDistinctRowEvents;
        String finalSnapshotTerminalCondition;
        boolean oneEmptyTileWouldStartEvent;
        boolean oneTileEarlierHoldWouldPreserveSpace;
        int simultaneousEmptyTilesRequired;
        int finalRowEventDependencyChainCount;
        boolean activeEventExistsAtStall;
        boolean reservationConflictExistsAtStall;
        String experimentMode;
        boolean guardedForwardYieldEnabled;
        int releaseImminentEvaluations;
        int releaseImminentWindowsActivated;
        int releaseImminentTilesClustered;
        int releaseImminentPassengerHolds;
        int releaseImminentNextTickEventStarts;
        int releaseImminentWindowsWithoutEvent;
        int lastClusteredCandidateId;
        int gatekeeperUniqueEpisodes;
        int gatekeeperRepeatedSelections;
        int gatekeeperEventStarts;
        int gatekeeperConfirmedReleaseTiles;
        int gatekeeperUpstreamStartsWithin1;
        int gatekeeperUpstreamStartsWithin2;
        int gatekeeperUpstreamStartsWithin5;
        int gatekeeperUpstreamStartsWithin10;
        int gatekeeperEpisodesWithoutEffect;
        int gatekeeperHighestTenTickGain;
        int gatekeeperHighestValueEpisodeId;
        String gatekeeperEpisodeSummary;
        int priorityCandidatesEvaluated;
        int priorityEligibleGatekeepers;
        int prioritySelectionsMade;
        int prioritySelectionsDifferentFromFirstValid;
        int prioritySelectedScoreTotal;
        int priorityHighestSelectedScore;
        int priorityDirectReleasesTotal;
        int priorityQueuedBehindTotal;
        int rearwardYieldAttempts;
        int rearBoundaryFailuresEncountered;
        int forwardYieldFallbackEvaluations;
        int forwardYieldFallbackGrants;
        int forwardYieldFallbackOccupiedRejections;
        int forwardYieldEventsStarted;
        int forwardYieldEventsCompleted;
        int blockersStagedTowardCockpit;
        int forwardYieldGuardEvaluations;
        int forwardYieldGuardApprovals;
        int forwardYieldGuardRejections;
        int guardRejectedWaitingRowPassenger;
        int guardRejectedVulnerableMover;
        int guardRejectedReservationConflict;
        String residualStallFamily;
        int congestionClustersDetected;
        int congestionDependencyRegionsDetected;
        int congestionClusterActivationsWithoutIntervention;
        int congestionClusterExecutableCandidates;
        int congestionClusterRejectedCandidates;
        int congestionClusterCandidatesEvaluated;
        int congestionClusterSelections;
        int congestionClusterEventStarts;
        int congestionClusterLargestSize;
        int congestionClusterSelectedReleasePotential;
        String lastCongestionCluster;
        int lifecycleRegionsCreated;
        int lifecycleRegionUpdates;
        int lifecycleRegionsDissolved;
        int lifecycleReconstructionsAvoided;
        int lifecycleLargestLifetime;
        int lifecycleMaxSimultaneousActive;
        int lifecycleRegionsActiveAtEnd;
        String lastLifecycleEvent;
        int lifecycleConfirmationDeferrals;
        int lifecycleRegionsConfirmed;
        int lifecycleRegionsDissolvedBeforeConfirmation;
        int stateChangeEvaluationsSuppressed;
        int stateChangesReopeningEvaluation;
        int regionPriorityCompetitions;
        int regionPriorityRegionsRanked;
        int regionPrioritySelections;
        int regionPriorityLowerRankDeferrals;
        int regionPriorityHighestScore;
        int regionPrioritySelectedScoreTotal;
        int regionPriorityLeftWins;
        int regionPriorityRightWins;
        int regionPriorityTies;
        String lastRegionPriorityDecision;

        String status() {
            // completed is checked before stalled, so a result with both flags set reports
            // SUCCESS, and one with neither flag set reports MAX_TICKS_REACHED.
            if (completed) {
                return "SUCCESS";
            }
            if (stalled) {
                return "STALL_DETECTED";
            }
            return "MAX_TICKS_REACHED";
        }
    }
}

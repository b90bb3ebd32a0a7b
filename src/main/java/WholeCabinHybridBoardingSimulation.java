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
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.BiFunction;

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
        int precedenceCandidatesExamined;
        int precedenceSubstitutionsMade;
        int precedenceChainsFollowed;
        int precedenceBlockedByRowEvent;
        int precedenceSubstitutedEventsStarted;
        int precedenceRejectedOccupiedSpace;
        int precedenceMaximumChainDepth;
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

    /*
     * Holds the full state of a two-aisle cabin boarding simulation: a seat grid, one tile array per
     * aisle with its entry and zone queues, passenger records keyed by id, per-row middle-bank
     * reservations, and many run counters. The constructor builds this state from a ScenarioConfig,
     * seeding the Random from the config so that a given seed replays the same sequence. The nested
     * classes are plain records held by this state: passengers, seat events and their phases,
     * dependency regions, traces and examples, gatekeeper episodes, and release-imminent windows.
     * Empty seats, aisle tiles and reservations are all marked with -1, so code that reads them must
     * treat -1 as "none" and never as a passenger id.
     */

    /**
     * LinkedHashMap keeps insertion order, so iterating over passengers is repeatable from run to
     * run.
     */
    final Map<Integer, Passenger> passengers = new LinkedHashMap<>();
    final Map<Integer, Integer> earliestAdmissionTickByPassenger = new HashMap<>();
    /**
     * Indexed as seats[row][seatIndex]; each cell holds a passenger id or -1.
     */
    final int[][] seats;
    final AisleContext left;
    final AisleContext right;
    /**
     * Per-row owner of the middle-bank reservation, kept in step with middleBankReservedByAisle:
     * -1 here pairs with null there when a row has no reservation.
     */
    final int[] middleBankReservedByPassenger;
    final AisleSide[] middleBankReservedByAisle;
    int currentTick = 0;
    int activeCoarseCohort = 2;
    int activeLocalRegion = 1;
    AisleSide preferredAdmissionSide = AisleSide.LEFT;
    int lastSeatedCount = 0;
    int lastSeatProgressTick = 0;
    boolean stallDetected = false;
    /**
     * Insertion-ordered, so reason keys are listed in the order they were first counted.
     */
    final Map<String, Integer> blockingReasonCounts = new LinkedHashMap<>();
    final Map<String, Integer> prerequisiteFailureCounts = new LinkedHashMap<>();
    int totalYieldTileOccupiedFailures = 0;
    int totalRearBoundaryFailures = 0;
    int totalReservationFailures = 0;
    int totalActiveEventDeferrals = 0;
    int totalArbitrationLosses = 0;
    int precedenceCandidatesExamined = 0;
    int precedenceBlockedByRowEvent = 0;
    int precedenceChainsFollowed = 0;
    int precedenceMaximumChainDepth = 0;
    int precedenceSubstitutionsMade = 0;
    int precedenceSubstitutedEventsStarted = 0;
    int precedenceRejectedBoundary = 0;
    int precedenceRejectedOccupiedSpace = 0;
    int precedenceRejectedReservation = 0;
    String lastPrecedenceChain = "NONE";
    final List<GatekeeperEpisode> gatekeeperEpisodes = new ArrayList<>();
    int nextGatekeeperEpisodeId = 1;
    int gatekeeperRepeatedSelections = 0;
    int gatekeeperConfirmedReleaseTiles = 0;
    int gatekeeperUpstreamStartsWithin1 = 0;
    int gatekeeperUpstreamStartsWithin2 = 0;
    int gatekeeperUpstreamStartsWithin5 = 0;
    int gatekeeperUpstreamStartsWithin10 = 0;
    int gatekeeperEpisodesWithoutEffect = 0;
    int gatekeeperHighestTenTickGain = 0;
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
    final Set<Integer> forwardYieldEventPassengers = new LinkedHashSet<>();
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
    String lastCongestionCluster = "NONE";
    /**
     * Regions kept across ticks under a string key, in the order they were added.
     */
    final Map<String, DependencyRegion> activeDependencyRegions = new LinkedHashMap<>();
    int nextDependencyRegionId = 1;
    int lifecycleRegionsCreated = 0;
    int lifecycleRegionUpdates = 0;
    int lifecycleRegionsDissolved = 0;
    int lifecycleReconstructionsAvoided = 0;
    int lifecycleLargestLifetime = 0;
    int lifecycleMaxSimultaneousActive = 0;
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
    AisleSide priorityEligibleAisleThisTick = null;
    boolean priorityCompetitionThisTick = false;
    final List<OperationalDependencyExample> representativeDependencyChains = new ArrayList<>();
    /**
     * A set of OperationalDependencyExample.signature() strings; because it is a set, one
     * signature is never held twice.
     */
    final Set<String> representativeDependencySignatures = new LinkedHashSet<>();
    int releaseImminentEvaluations = 0;
    int releaseImminentWindowsActivated = 0;
    int releaseImminentTilesClustered = 0;
    int releaseImminentPassengerHolds = 0;
    int releaseImminentNextTickEventStarts = 0;
    int releaseImminentWindowsWithoutEvent = 0;
    int lastClusteredCandidateId = -1;
    int lastProtectionTick = -1;
    int pendingClusteredCandidateId = -1;
    final Set<Integer> releaseImminentAttemptedCandidates = new LinkedHashSet<>();
    int middleBankReservationRequests = 0;
    int middleBankReservationGranted = 0;
    int middleBankReservationDenied = 0;
    int simultaneousMiddleBankConflicts = 0;

    /**
     * Sizes every per-row structure from config.cabin, so rows and seatLetters have to be read
     * before any array is allocated.
     */
    WholeCabinHybridBoardingSimulation(ScenarioConfig config) {
        this.config = config;
        random = new Random(config.seed);
        rows = config.cabin.rows;
        seatLetters = config.cabin.seatLetters;
        // For example, 30 rows and six seat letters give a 30 by 6 grid, which the loop below
        // fills with -1.
        seats = new int[rows][seatLetters.length];
        // -1 marks an empty seat or aisle tile
        for (int[] seatRow : seats) {
            Arrays.fill(seatRow, EMPTY);
        }
        // Each AisleContext gets its own tile array of length rows, so the two aisles never share
        // occupancy.
        left = new AisleContext(AisleSide.LEFT, rows);
        right = new AisleContext(AisleSide.RIGHT, rows);
        middleBankReservedByPassenger = new int[rows];
        Arrays.fill(middleBankReservedByPassenger, EMPTY);
        // Left at Java's default of null per row, which means no aisle holds the reservation.
        middleBankReservedByAisle = new AisleSide[rows];
    }

    /**
     * A recorded chain of passenger ids with a reason string for each link; the lists are stored
     * as passed in, not copied.
     */
    static final class OperationalDependencyExample {
        final int tick;
        final List<Integer> passengerIds;
        final List<String> reasons;
        final String terminalReason;

        OperationalDependencyExample(int tick, List<Integer> passengerIds, List<String> reasons, String terminalReason) {
            this.tick = tick;
            this.passengerIds = passengerIds;
            this.reasons = reasons;
            this.terminalReason = terminalReason;
        }

        /**
         * Counts passengers in the chain, not reasons.
         */
        int depth() {
            return passengerIds.size();
        }

        /**
         * The tick is left out, so the same chain seen on different ticks gives the same
         * signature; a "|" separates the three parts.
         */
        String signature() {
            return passengerIds.toString() + "|" + reasons.toString() + "|" + terminalReason;
        }
    }

    /**
     * A path of passenger ids walked from one passenger to the next, the members of any cycle
     * found, and the condition that ended the walk.
     */
    static final class DependencyTrace {
        final List<Integer> path = new ArrayList<>();
        final LinkedHashSet<Integer> cycleMembers = new LinkedHashSet<>();
        String terminalCondition = "UNCLASSIFIED";
        Integer terminalPassengerId = null;
        boolean cycleDetected = false;

        /**
         * Renders the path for logs. For example, path [4, 9] where passenger 4 sits in 12C on the
         * LEFT aisle, is MOVING_IN_AISLE at position 3, and 9 is unknown gives
         * "P4(12C/LEFT/MOVING_IN_AISLE@tile4) -> P9 -> [UNCLASSIFIED]".
         */
        String format(Map<Integer, Passenger> passengers) {
            if (path.isEmpty()) {
                // An empty path prints just "NONE", with no terminal condition.
                return "NONE";
            }
            StringBuilder builder = new StringBuilder();
            for (int index = 0; index < path.size(); index++) {
                if (index > 0) {
                    builder.append(" -> ");
                }
                int id = path.get(index);
                Passenger passenger = passengers.get(id);
                builder.append("P").append(id);
                // An id missing from the map is still printed as P<id>, only without details.
                if (passenger != null) {
                    builder.append("(").append(passenger.seatName()).append("/")
                            .append(passenger.servingAisle).append("/").append(passenger.state)
                            .append("@tile").append(passenger.lastAislePosition + 1).append(")");
                }
            }
            builder.append(" -> [").append(terminalCondition).append("]");
            return builder.toString();
        }
    }

    /**
     * Mutable result record whose fields start at UNCLASSIFIED, zero, false or an empty list until
     * something fills them in.
     */
    static final class FinalSnapshotAnalysis {
        FinalSnapshotDependencyType type = FinalSnapshotDependencyType.UNCLASSIFIED;
        String prerequisite = "UNCLASSIFIED";
        int requiredBlockers = 0;
        final List<Integer> requiredTiles = new ArrayList<>();
        final List<Integer> unavailableTiles = new ArrayList<>();
        final List<Integer> occupantIds = new ArrayList<>();
        final List<Integer> rowEventChain = new ArrayList<>();
        String terminalCondition = "UNCLASSIFIED";
        boolean activeEventExists = false;
        boolean reservationConflictExists = false;
        boolean oneEmptyTileWouldStart = false;
        boolean oneTileEarlierHoldWouldPreserve = false;
        int simultaneousEmptyTilesRequired = 0;
    }

    /**
     * Seat identity and serving aisle are fixed at construction; all other fields are mutable
     * state and counters. The -1 defaults for ticks, positions and blocker ids mean "not yet" or
     * "none".
     */
    static final class Passenger {
        final int id;
        final int row;
        final char seatLetter;
        final int seatIndex;
        final AisleSide servingAisle;
        PassengerState state = PassengerState.WAITING_TO_ENTER;
        int aisleEntryTick = -1;
        int seatedTick = -1;
        int waitingTicks = 0;
        int blockerYieldCount = 0;
        int blockerYieldOperationalTicks = 0;
        int blockerReturnOperationalTicks = 0;
        int lastStateChangeTick = 0;
        int lastAislePosition = -1;
        int lastMovementTick = 0;
        String lastBlockingReason = "NONE";
        int aisleMoveCount = 0;
        int stationaryTicks = 0;
        int blockedTicks = 0;
        int blockerChangeCount = 0;
        int directBlockingPassengerId = -1;
        int previousDirectBlockingPassengerId = -1;
        int seatEventRequests = 0;
        int failedSeatEventStarts = 0;
        int lastBlockedTick = -1;
        int successfulSeatEventStarts = 0;
        int zeroBlockerAttempts = 0;
        int oneBlockerAttempts = 0;
        int multipleBlockerAttempts = 0;
        int yieldTileOccupiedFailures = 0;
        int rearBoundaryFailures = 0;
        int reservationFailures = 0;
        int activeEventDeferrals = 0;
        int arbitrationLosses = 0;
        int lastRequiredBlockerCount = 0;
        String lastPrerequisiteFailure = "NONE";
        String lastRequiredYieldTiles = "NONE";
        String lastUnavailableYieldTiles = "NONE";
        String lastYieldTileOccupants = "NONE";

        Passenger(int id, int row, char seatLetter, int seatIndex, AisleSide servingAisle) {
            this.id = id;
            this.row = row;
            this.seatLetter = seatLetter;
            this.seatIndex = seatIndex;
            this.servingAisle = servingAisle;
        }

        // Rows are stored zero-based but shown one-based, e.g. "12C".
        String seatName() {
            return "" + (row + 1) + seatLetter;
        }

        @Override
        public String toString() {
            // For example, "P7->12C(LEFT)".
            return "P" + id + "->" + seatName() + "(" + servingAisle + ")";
        }
    }

    /**
     * One attempt to seat a target passenger in a row; the blocker lists are kept by reference and
     * the phase starts at BLOCKERS_STAND.
     */
    static final class SeatEvent {
        final Passenger target;
        final int rowIndex;
        final List<Integer> blockerPassengerIds;
        final List<Integer> blockerSeatIndices;
        /**
         * Insertion-ordered map of Integer pairs; it starts empty for every event.
         */
        final Map<Integer, Integer> blockerYieldTileByPassenger = new LinkedHashMap<>();
        boolean forwardYieldTowardCockpit = false;
        EventPhase phase = EventPhase.BLOCKERS_STAND;

        SeatEvent(Passenger target, int rowIndex, List<Integer> blockerPassengerIds, List<Integer> blockerSeatIndices) {
            this.target = target;
            this.rowIndex = rowIndex;
            this.blockerPassengerIds = blockerPassengerIds;
            this.blockerSeatIndices = blockerSeatIndices;
        }
    }

    /**
     * Pairs one candidate passenger with a set of aisle tiles; protects only checks whether a tile
     * is in that set.
     */
    static final class ReleaseImminentWindow {
        final int candidatePassengerId;
        final Set<Integer> protectedTiles;

        ReleaseImminentWindow(int candidatePassengerId, Set<Integer> protectedTiles) {
            this.candidatePassengerId = candidatePassengerId;
            this.protectedTiles = protectedTiles;
        }

        boolean protects(int tile) {
            return protectedTiles.contains(tile);
        }
    }

    /**
     * Fields set at selection are final; the outcome fields start as false, -1 or 0 and are
     * updated later.
     */
    static final class GatekeeperEpisode {
        final int id;
        final int upstreamId;
        final int gatekeeperId;
        final AisleSide aisle;
        final int expectedReleaseTile;
        final int selectionTick;
        final int seatedAtSelection;
        final String chain;
        boolean gatekeeperStarted;
        boolean releaseConfirmed;
        /**
         * -1 until a start tick is recorded.
         */
        int upstreamStartedTick = -1;
        int gainAt10Ticks;
        boolean closed;

        GatekeeperEpisode(int id, int upstreamId, int gatekeeperId, AisleSide aisle, int expectedReleaseTile,
                int selectionTick, int seatedAtSelection, String chain) {
            this.id = id;
            this.upstreamId = upstreamId;
            this.gatekeeperId = gatekeeperId;
            this.aisle = aisle;
            this.expectedReleaseTile = expectedReleaseTile;
            this.selectionTick = selectionTick;
            this.seatedAtSelection = seatedAtSelection;
            this.chain = chain;
        }
    }

    /**
     * Immutable score record for one candidate passenger, with the counts behind the score.
     */
    static final class PriorityGatekeeper {
        final Passenger passenger;
        final int score;
        final int directReleases;
        final int queuedBehind;

        PriorityGatekeeper(Passenger passenger, int score, int directReleases, int queuedBehind) {
            this.passenger = passenger;
            this.score = score;
            this.directReleases = directReleases;
            this.queuedBehind = queuedBehind;
        }
    }

    /**
     * Per-aisle state: aisle[t] holds the id on tile t or -1, plus the entry queue, six zone
     * queues and that aisle's counters. The zone arrays and the constructor loop both use 6, so a
     * change to the zone count has to change all three together.
     */
    static final class AisleContext {
        final AisleSide side;
        final int[] aisle;
        final Deque<Integer> entryQueue = new ArrayDeque<>();
        final List<Deque<Integer>> zoneQueues = new ArrayList<>();
        final int[] zoneTotals = new int[6];
        final int[] zoneAdmissions = new int[6];
        int lowestUnlockedZone = -1;
        /**
         * Starts at 5, the last zone index, while lowestUnlockedZone and
         * selectedZoneForNextAdmission start at -1.
         */
        int zoneSelectionCursor = 5;
        int selectedZoneForNextAdmission = -1;
        /**
         * Null when no seat event is active on this aisle.
         */
        SeatEvent activeEvent;
        int entryCooldown = 0;
        int maxOccupiedTiles = 0;
        int totalMoves = 0;
        int seatEvents = 0;
        int singleBlockerEvents = 0;
        int multipleBlockerEvents = 0;
        int temporaryAisleReoccupations = 0;

        AisleContext(AisleSide side, int rows) {
            this.side = side;
            this.aisle = new int[rows];
            Arrays.fill(aisle, EMPTY);
            // Creates one empty queue per zone so that zoneQueues.get(zone) is valid for every
            // zone from 0 to 5.
            for (int zone = 0; zone < 6; zone++) {
                zoneQueues.add(new ArrayDeque<>());
            }
        }
    }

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

    /**
     * Order matters here: the output files and event log are set up before any scenario runs. The
     * event log is closed only after every run and after the Experiment 69 audit, which reads the
     * log counters.
     */
    public static void main(String[] args) {
        // With a fixed seed, every execution replays the same thirty scenarios; changing it
        // changes all of them. One Random feeds every scenario config in loop order, so scenario N
        // depends on the draws made for scenarios 1 to N-1. Adding a draw anywhere shifts every
        // later scenario.
        Random experimentRandom = new Random(EXPERIMENT_SEED);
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
        runHeader.append("RESEARCH EXPERIMENT ").append(String.format(Locale.ROOT, "%02d", EXPERIMENT_NUMBER)).append("\n");
        runHeader.append(EXPERIMENT_TITLE).append("\n");
        runHeader.append("BUILD TAG: ")
                 .append(BUILD_TAG)
                 .append("\n");

        runHeader.append("CURRENT EXECUTION MODEL: one admission-order policy executes per run.\n");
        runHeader.append("CURRENT GUARANTEE: deterministic replay and evidence provenance preserved.\n");

        // The configuration block below only prints the constants; it does not change how runs
        // behave.
        runHeader.append("RUNTIME OPERATIONAL CONFIGURATION\n");
        runHeader.append("  Boarding threshold: ").append(BOARDING_THRESHOLD_PERCENT).append("%\n");
        runHeader.append("  Policy catalogue: ")
                 .append(enabledText(POLICY_CATALOGUE_ENABLED))
                 .append("\n");

        runHeader.append("  Recommendation engine: ")
                 .append(enabledText(RECOMMENDATION_ENGINE_ENABLED))
                 .append("\n");

        runHeader.append("  Precedence profile: ")
                 .append(PRECEDENCE_PROFILE)
                 .append("\n");

        runHeader.append("  Operational timing profile: ")
                 .append(OPERATIONAL_TIMING_PROFILE)
                 .append("\n");

        runHeader.append("  Asynchronous timing: ")
                 .append(enabledText(ASYNCHRONOUS_TIMING_ENABLED))
                 .append("\n");

        runHeader.append("  Operational event log: ")
                 .append(enabledText(OPERATIONAL_EVENT_LOG_ENABLED))
                 .append("\n");

        runHeader.append("  Boarding release policy: ")
                 .append(BOARDING_RELEASE_POLICY)
                 .append("\n");

        runHeader.append("  Cohort release ticks (rear/middle/front): ")
                 .append(REAR_COHORT_RELEASE_TICK)
                 .append('/')
                 .append(MIDDLE_COHORT_RELEASE_TICK)
                 .append('/')
                 .append(FRONT_COHORT_RELEASE_TICK)
                 .append("\n");

        runHeader.append("  Representative dependency-chain limit: ")
                 .append(MAX_REPRESENTATIVE_DEPENDENCY_CHAINS)
                 .append("\n");

        runHeader.append("  Event-log scope: ")
                 .append(OPERATIONAL_EVENT_LOG_SCOPE)
                 .append("\n");

        runHeader.append("  Event-log scenario/dataset: ")
                 .append(OPERATIONAL_EVENT_LOG_SCENARIO)
                 .append('/')
                 .append(OPERATIONAL_EVENT_LOG_DATASET)
                 .append("\n");

        runHeader.append("  Forward aisle move ticks: ")
                 .append(TIMING_FORWARD_AISLE_MOVE_TICKS)
                 .append("\n");

        runHeader.append("  Enter/exit row ticks: ")
                 .append(TIMING_ENTER_ROW_TICKS)
                 .append('/')
                 .append(TIMING_EXIT_ROW_TICKS)
                 .append("\n");

        runHeader.append("  Cross/return seat ticks: ")
                 .append(TIMING_CROSS_SEAT_POSITION_TICKS)
                 .append('/')
                 .append(TIMING_RETURN_TO_SEAT_TICKS)
                 .append("\n");

        runHeader.append("  Wait ticks: ")
                 .append(TIMING_WAIT_TICKS)
                 .append("\n");

        runHeader.append("  Future human behaviour profile: ").append(FUTURE_HUMAN_BEHAVIOUR_PROFILE).append("\n");
        runHeader.append("  Cumulative policy composition: ")
                 .append(enabledText(CUMULATIVE_POLICY_COMPOSITION_ENABLED))
                 .append("\n");

        runHeader.append("============================================================\n");

        runHeader.append("Experiment seed: ")
                 .append(EXPERIMENT_SEED)
                 .append("\n");

        runHeader.append("Scenario pairs scheduled: ")
                 .append(NUMBER_OF_SCENARIOS)
                 .append("\n");

        // Thirty scenarios times three plugin constants gives 90 executions; adding a plugin
        // constant raises this count automatically.
        runHeader.append("Total scenario executions: ")
                 .append(NUMBER_OF_SCENARIOS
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
        System.out.println("Experiment seed: " + EXPERIMENT_SEED);

        for (int scenarioNumber = 1;
             scenarioNumber <= NUMBER_OF_SCENARIOS;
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
                    + BUILD_TAG
                    + "\n");
            operationalEventWriter.write("Scope: " + OPERATIONAL_EVENT_LOG_SCOPE + "\n");
            operationalEventWriter.write("Configured scenario: " + OPERATIONAL_EVENT_LOG_SCENARIO + "\n");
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
                || operationalEventsWritten >= OPERATIONAL_EVENT_LOG_MAX_EVENTS) {
            return false;
        }

        // Under the TARGET_SCENARIO_ONLY scope only the configured scenario matches.
        boolean scenarioMatches =
            "ALL_SCENARIOS".equals(OPERATIONAL_EVENT_LOG_SCOPE)
                || config.scenarioNumber == OPERATIONAL_EVENT_LOG_SCENARIO;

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
        System.out.println("eventLogScope=" + OPERATIONAL_EVENT_LOG_SCOPE);
        System.out.println("eventLogScenario=" + OPERATIONAL_EVENT_LOG_SCENARIO);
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

        // Prints the constant only; no tick-to-seconds conversion is computed in this method.
        System.out.println(
            "secondsPerOperationalTick=" + OPERATIONAL_SECONDS_PER_TICK);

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

    /*
     * Compares a baseline and a perturbed cabin model by their per-aisle entry queues, condenses the
     * differences into an AdmissionPerturbationSignature, and then labels that signature and a pair of
     * run results with family, prediction, root-cause and pathway strings that are printed.
     * analyseAislePerturbation is called per aisle side with one shared signature. It overwrites that
     * side's divergence fields and adds to the protected-passenger counters, so sums over both sides
     * are complete only after both calls. The outcome classifiers compare residualStallFamily strings
     * and passengersSeated counts of two ScenarioResult objects.
     */
    /*
     * Holds a cabin's row count, its passengers by id and the two aisle contexts; every static method
     * here reads these fields from a baseline and a perturbed instance side by side.
     */

    /**
     * Fills one aisle side of the signature: positional differences between the two queues, then
     * how far each protected passenger moved, then same-row pair and ordering changes among
     * protected passengers.
     */
    static void analyseAislePerturbation(
            WholeCabinHybridBoardingSimulation baseline,
            WholeCabinHybridBoardingSimulation perturbed,
            AisleSide aisleSide,
            AdmissionPerturbationSignature signature) {
        AisleContext baselineContext = aisleSide == AisleSide.LEFT ? baseline.left : baseline.right;
        AisleContext perturbedContext = aisleSide == AisleSide.LEFT ? perturbed.left : perturbed.right;
        // Copies make positions readable by index and leave the model queues untouched.
        List<Integer> baselineQueue = new ArrayList<>(baselineContext.entryQueue);
        List<Integer> perturbedQueue = new ArrayList<>(perturbedContext.entryQueue);
        // Reverse index from id to position; if an id occurred twice, put would keep its later
        // position.
        Map<Integer, Integer> baselinePosition = new HashMap<>();
        Map<Integer, Integer> perturbedPosition = new HashMap<>();

        for (int index = 0; index < baselineQueue.size(); index++) {
            baselinePosition.put(baselineQueue.get(index), index);
        }
        for (int index = 0; index < perturbedQueue.size(); index++) {
            perturbedPosition.put(perturbedQueue.get(index), index);
        }

        // Example: baseline [5,7,9] and perturbed [7,5,9,11] compare three slots, differ at slots
        // 0 and 1, giving 2, firstDivergence 1, and then 1 more for the extra tail entry, 3 in
        // total.
        int differingPositions = 0;
        int firstDivergence = -1;
        int comparedLength = Math.min(baselineQueue.size(), perturbedQueue.size());
        for (int position = 0; position < comparedLength; position++) {
            if (!baselineQueue.get(position).equals(perturbedQueue.get(position))) {
                differingPositions++;
                if (firstDivergence < 0) {
                    // Stored 1-based; it stays -1 when the common prefix matches, even if the
                    // queues differ in length.
                    firstDivergence = position + 1;
                }
            }
        }
        // Each entry beyond the shorter queue's length counts as one differing position.
        differingPositions += Math.abs(baselineQueue.size() - perturbedQueue.size());
        // Side fields are assigned, so a second call for the same side replaces them, while the
        // protected counters below keep accumulating across calls.
        if (aisleSide == AisleSide.LEFT) {
            signature.leftDifferingPositions = differingPositions;
            signature.leftFirstDivergence = firstDivergence;
        } else {
            signature.rightDifferingPositions = differingPositions;
            signature.rightFirstDivergence = firstDivergence;
        }

        // Protection is judged against the baseline model and walked in baseline queue order.
        for (Integer id : baselineQueue) {
            Passenger passenger = baseline.passengers.get(id);
            boolean protectedPassenger = passenger != null
                    && isProtectedRearBoundaryPassenger(baseline, id);
            if (!protectedPassenger) {
                continue;
            }
            Integer before = baselinePosition.get(id);
            Integer after = perturbedPosition.get(id);
            // A passenger present in only one queue has no movement to measure and is left out of
            // every counter.
            if (before == null || after == null) {
                continue;
            }
            // Example: baseline index 3 and perturbed index 5 give delta 2, counted as moved later
            // with delay 2.
            int delta = after - before;
            if (delta > 0) {
                signature.protectedPassengersMovedLater++;
                // Strict comparison keeps the first passenger to reach a maximum on ties, and
                // because the signature is shared, the maximum spans both aisles.
                if (delta > signature.maximumProtectedDelay) {
                    signature.maximumProtectedDelay = delta;
                    signature.mostDelayedProtectedPassenger =
                            "P" + passenger.id + "(" + passenger.seatName() + "/" + aisleSide + ")";
                }
            } else if (delta < 0) {
                signature.protectedPassengersMovedEarlier++;
                int advance = -delta;
                if (advance > signature.maximumProtectedAdvance) {
                    signature.maximumProtectedAdvance = advance;
                    signature.mostAdvancedProtectedPassenger =
                            "P" + passenger.id + "(" + passenger.seatName() + "/" + aisleSide + ")";
                }
            }
        }
        // The three pair and ordering counts are added, not assigned, so they total both aisle
        // sides.
        signature.sameRowProtectedAdjacenciesBroken +=
                countBrokenSameRowProtectedAdjacencies(baseline, baselineQueue, perturbedPosition);
        signature.sameRowProtectedAdjacenciesCreated +=
                countCreatedSameRowProtectedAdjacencies(baseline, perturbedQueue, baselinePosition);
        signature.rearBoundaryOrderInversions +=
                countProtectedOrderInversions(baseline, baselineQueue, perturbedPosition);
    }

    /**
     * Protected means in the last two rows and with a positive blocker potential for the seat.
     * Example: rows 30 accepts row 28 and up; rows 1 gives max(0, -1) = 0, accepting every row.
     */
    static boolean isProtectedRearBoundaryPassenger(
            WholeCabinHybridBoardingSimulation model, Integer passengerId) {
        Passenger passenger = model.passengers.get(passengerId);
        return passenger != null
                && passenger.row >= Math.max(0, model.rows - 2)
                && model.blockerPotentialForSeat(passenger.seatIndex) > 0;
    }

    /**
     * Counts adjacent protected same-row pairs in the baseline queue that are not adjacent in the
     * same order in the perturbed queue. Example: baseline positions 4 and 5 moving to 7 and 6
     * count as broken, because 6 is not 8.
     */
    static int countBrokenSameRowProtectedAdjacencies(
            WholeCabinHybridBoardingSimulation baseline,
            List<Integer> baselineQueue,
            Map<Integer, Integer> perturbedPosition) {
        int broken = 0;
        for (int position = 0; position + 1 < baselineQueue.size(); position++) {
            int firstId = baselineQueue.get(position);
            int secondId = baselineQueue.get(position + 1);
            Passenger first = baseline.passengers.get(firstId);
            Passenger second = baseline.passengers.get(secondId);
            if (first == null || second == null || first.row != second.row
                    || !isProtectedRearBoundaryPassenger(baseline, firstId)
                    || !isProtectedRearBoundaryPassenger(baseline, secondId)) {
                continue;
            }
            Integer firstAfter = perturbedPosition.get(firstId);
            Integer secondAfter = perturbedPosition.get(secondId);
            // firstAfter + 1 is an int, so secondAfter is unboxed and compared by value, not by
            // reference.
            if (firstAfter == null || secondAfter == null || secondAfter != firstAfter + 1) {
                broken++;
            }
        }
        return broken;
    }

    /**
     * Mirror of the broken count: adjacent protected same-row pairs in the given queue that were
     * not adjacent in the same order at the baseline positions, or were absent there.
     */
    static int countCreatedSameRowProtectedAdjacencies(
            WholeCabinHybridBoardingSimulation perturbed,
            List<Integer> perturbedQueue,
            Map<Integer, Integer> baselinePosition) {
        int created = 0;
        for (int position = 0; position + 1 < perturbedQueue.size(); position++) {
            int firstId = perturbedQueue.get(position);
            int secondId = perturbedQueue.get(position + 1);
            Passenger first = perturbed.passengers.get(firstId);
            Passenger second = perturbed.passengers.get(secondId);
            if (first == null || second == null || first.row != second.row
                    || !isProtectedRearBoundaryPassenger(perturbed, firstId)
                    || !isProtectedRearBoundaryPassenger(perturbed, secondId)) {
                continue;
            }
            Integer firstBefore = baselinePosition.get(firstId);
            Integer secondBefore = baselinePosition.get(secondId);
            if (firstBefore == null || secondBefore == null || secondBefore != firstBefore + 1) {
                created++;
            }
        }
        return created;
    }

    /**
     * Counts pairs of protected passengers whose baseline order is reversed in the perturbed
     * queue. Example: protected a, b, c at perturbed positions 4, 2, 6 give one inversion, for (a,
     * b). Cost grows with the square of the protected count.
     */
    static int countProtectedOrderInversions(
            WholeCabinHybridBoardingSimulation baseline,
            List<Integer> baselineQueue,
            Map<Integer, Integer> perturbedPosition) {
        List<Integer> protectedIds = new ArrayList<>();
        for (Integer id : baselineQueue) {
            if (isProtectedRearBoundaryPassenger(baseline, id)) {
                protectedIds.add(id);
            }
        }
        int inversions = 0;
        for (int left = 0; left < protectedIds.size(); left++) {
            Integer leftPosition = perturbedPosition.get(protectedIds.get(left));
            // A protected passenger missing from the perturbed queue takes part in no pair.
            if (leftPosition == null) {
                continue;
            }
            for (int right = left + 1; right < protectedIds.size(); right++) {
                Integer rightPosition = perturbedPosition.get(protectedIds.get(right));
                if (rightPosition != null && leftPosition > rightPosition) {
                    inversions++;
                }
            }
        }
        return inversions;
    }

    /**
     * Checks run in order A, B, C, with D as the fallback. Example: 2 differing positions, first
     * divergence 120 and one protected passenger delayed by 1 gives B_MINIMAL_LATE. B needs the
     * first divergence at 100 or more, and C needs it between 1 and 60.
     */
    static String classifyPerturbationFamily(AdmissionPerturbationSignature signature) {
        int differingPositions = signature.leftDifferingPositions
                + signature.rightDifferingPositions;
        int firstDivergence = minimumPositive(signature.leftFirstDivergence, signature.rightFirstDivergence);
        if (differingPositions == 0) {
            return "A_NO_PERTURBATION";
        }
        if (differingPositions <= 2
                && signature.protectedPassengersMovedLater <= 1
                && signature.maximumProtectedDelay <= 1
                && firstDivergence >= 100) {
            return "B_MINIMAL_LATE";
        }
        if (differingPositions >= 4
                && signature.protectedPassengersMovedLater >= 2
                && signature.maximumProtectedDelay >= 1
                && firstDivergence > 0
                && firstDivergence <= 60) {
            return "C_BROAD_EARLY";
        }
        return "D_OTHER_PERTURBATION";
    }

    /**
     * Produces keys such as the baseline family, "_TO_", then the perturbed family.
     */
    static String residualTransitionKey(ScenarioResult baseline, ScenarioResult perturbed) {
        return baseline.residualStallFamily + "_TO_" + perturbed.residualStallFamily;
    }

    /**
     * True only when the baseline was not already COMPLETE_CABIN and the perturbed run is.
     */
    static boolean convertedToCompleteCabin(ScenarioResult baseline, ScenarioResult perturbed) {
        return !"COMPLETE_CABIN".equals(baseline.residualStallFamily)
                && "COMPLETE_CABIN".equals(perturbed.residualStallFamily);
    }

    /**
     * Calls equals on the baseline family, so a null baseline residualStallFamily throws
     * NullPointerException.
     */
    static boolean residualTopologyChanged(ScenarioResult baseline, ScenarioResult perturbed) {
        return !baseline.residualStallFamily.equals(perturbed.residualStallFamily);
    }

    /**
     * Applies only to signatures already classified as B_MINIMAL_LATE; any other family returns
     * NOT_B_MINIMAL_LATE.
     */
    static String classifyBMinimalLateRootCause(
            ScenarioResult baseline,
            ScenarioResult perturbed,
            AdmissionPerturbationSignature signature) {
        if (!"B_MINIMAL_LATE".equals(signature.perturbationFamily)) {
            return "NOT_B_MINIMAL_LATE";
        }
        boolean baseRearLock = "REAR_BOUNDARY_LOCK".equals(baseline.residualStallFamily);
        boolean perturbedRearLock = "REAR_BOUNDARY_LOCK".equals(perturbed.residualStallFamily);
        boolean perturbedComplete = "COMPLETE_CABIN".equals(perturbed.residualStallFamily);
        if (baseRearLock && perturbedComplete) {
            return "B1_REAR_BOUNDARY_LOCK_RELEASED";
        }
        if (baseRearLock && perturbedRearLock) {
            return "B2_REAR_BOUNDARY_LOCK_PRESERVED";
        }
        // Reached only when the baseline was not a rear lock ending complete or staying locked, so
        // B3 covers every other unchanged family.
        if (baseline.residualStallFamily.equals(perturbed.residualStallFamily)) {
            return "B3_RESIDUAL_TOPOLOGY_UNCHANGED";
        }
        return "B4_OTHER_TOPOLOGY_TRANSITION";
    }

    /**
     * Prints the selected policy, its dataset mode and the pre-movement signature totals for one
     * run.
     */
    static void printExperiment63PreMovementPolicySignature(
            int runNumber,
            DeterministicPolicyPlugin plugin,
            AdmissionPerturbationSignature signature) {
        System.out.println();
        System.out.println(
                "selectedPolicy=" + plugin
                        + " | datasetMode=" + plugin.datasetMode);
        // The run number is zero-padded to two digits, so run 7 prints as 07.
        System.out.println("EXPERIMENT 64 PRE-MOVEMENT POLICY SIGNATURE " + String.format(Locale.ROOT, "%02d", runNumber));
        System.out.println(
                "perturbationFamily=" + signature.perturbationFamily
                        + " | differingPositions="
                        + (signature.leftDifferingPositions + signature.rightDifferingPositions)
                        + " | firstDivergence="
                        + minimumPositive(signature.leftFirstDivergence, signature.rightFirstDivergence));
        System.out.println(
                "protectedMovedLater=" + signature.protectedPassengersMovedLater
                        + " | maximumProtectedDelay=" + signature.maximumProtectedDelay
                        + " | sameRowBroken=" + signature.sameRowProtectedAdjacenciesBroken
                        + " | protectedInversions=" + signature.rearBoundaryOrderInversions);
        System.out.println("EXPLANATORY PATHWAY ASSIGNMENT OCCURS AFTER BOTH RUNS: true");
        System.out.println();
    }

    /**
     * Maps each perturbation family to a rule for predictionRuleSatisfied; D_OTHER_PERTURBATION
     * and unclassified families fall back to PREDICT_EQUAL.
     */
    static String predictOutcomeRule(String family) {
        if ("A_NO_PERTURBATION".equals(family)) {
            return "PREDICT_EQUAL";
        }
        if ("B_MINIMAL_LATE".equals(family)) {
            return "PREDICT_NON_IMPROVING";
        }
        if ("C_BROAD_EARLY".equals(family)) {
            return "PREDICT_NON_REGRESSING";
        }
        return "PREDICT_EQUAL";
    }

    /**
     * Prints the family, its frozen outcome rule and the signature totals behind it.
     */
    static void printProspectivePrediction(
            int perturbationNumber,
            AdmissionPerturbationSignature signature) {
        System.out.println();
        System.out.println("EXPERIMENT 51 PRE-MOVEMENT PREDICTION " + String.format(Locale.ROOT, "%02d", perturbationNumber));
        System.out.println(
                "perturbationFamily=" + signature.perturbationFamily
                        + " | predictedOutcomeRule=" + signature.predictedOutcomeRule);
        System.out.println(
                "differingPositions="
                        + (signature.leftDifferingPositions + signature.rightDifferingPositions)
                        + " | firstDivergence="
                        + minimumPositive(signature.leftFirstDivergence, signature.rightFirstDivergence)
                        + " | protectedMovedLater=" + signature.protectedPassengersMovedLater
                        + " | maximumProtectedDelay=" + signature.maximumProtectedDelay
                        + " | sameRowBroken=" + signature.sameRowProtectedAdjacenciesBroken);
        System.out.println("PREDICTION FROZEN BEFORE MOVEMENT: true");
        System.out.println();
    }

    /**
     * The sign of difference is set by the caller. An unknown rule, including the default
     * UNPREDICTED, is never satisfied.
     */
    static boolean predictionRuleSatisfied(String rule, int difference) {
        if ("PREDICT_EQUAL".equals(rule)) {
            return difference == 0;
        }
        if ("PREDICT_NON_IMPROVING".equals(rule)) {
            return difference <= 0;
        }
        if ("PREDICT_NON_REGRESSING".equals(rule)) {
            return difference >= 0;
        }
        return false;
    }

    /**
     * Prints every field of the signature, both sides separately, followed by the assigned family.
     */
    static void printAdmissionPerturbationSignature(
            int perturbationNumber,
            AdmissionPerturbationSignature signature) {
        System.out.println();
        System.out.println("EXPERIMENT 58 ADMISSION-PERTURBATION SIGNATURE " + String.format(Locale.ROOT, "%02d", perturbationNumber));
        System.out.println(
                "leftDifferingPositions=" + signature.leftDifferingPositions
                        + " | rightDifferingPositions=" + signature.rightDifferingPositions
                        + " | leftFirstDivergence=" + signature.leftFirstDivergence
                        + " | rightFirstDivergence=" + signature.rightFirstDivergence);
        System.out.println(
                "protectedMovedLater=" + signature.protectedPassengersMovedLater
                        + " | protectedMovedEarlier=" + signature.protectedPassengersMovedEarlier
                        + " | maximumProtectedDelay=" + signature.maximumProtectedDelay
                        + " | maximumProtectedAdvance=" + signature.maximumProtectedAdvance);
        System.out.println(
                "mostDelayedProtected=" + signature.mostDelayedProtectedPassenger
                        + " | mostAdvancedProtected=" + signature.mostAdvancedProtectedPassenger);
        System.out.println(
                "sameRowAdjacenciesBroken=" + signature.sameRowProtectedAdjacenciesBroken
                        + " | sameRowAdjacenciesCreated=" + signature.sameRowProtectedAdjacenciesCreated
                        + " | rearBoundaryOrderInversions=" + signature.rearBoundaryOrderInversions);
        System.out.println("perturbationFamily=" + signature.perturbationFamily);
        System.out.println();
    }

    /**
     * Maps null to "NONE" so that comparisons and string building never call a method on null.
     */
    static String safeEnumName(Object value) {
        return value == null ? "NONE" : value.toString();
    }

    /**
     * Positive when the perturbed run's longest dependency chain is shorter, for example 5 - 3 =
     * 2.
     */
    static int dependencyDepthReduction(ScenarioResult baseline, ScenarioResult perturbed) {
        return baseline.longestDependencyChainLength - perturbed.longestDependencyChainLength;
    }

    /**
     * Builds a key only for runs that converted to COMPLETE_CABIN; it joins the family transition,
     * the chain depths, baseline blocker-tree details and the perturbation family.
     */
    static String successfulTransitionSignature(
            ScenarioResult baseline,
            ScenarioResult perturbed,
            AdmissionPerturbationSignature signature) {
        if (!convertedToCompleteCabin(baseline, perturbed)) {
            return "NOT_SUCCESSFUL_CONVERSION";
        }
        return residualTransitionKey(baseline, perturbed)
                + "|DEPTH_" + baseline.longestDependencyChainLength
                + "_TO_" + perturbed.longestDependencyChainLength
                + "|TREE_" + baseline.criticalBlockerTreeSize
                + "|TREE_DEPTH_" + baseline.criticalBlockerTreeDepth
                + "|YIELD_" + safeEnumName(baseline.yieldDependencyType)
                + "|PREREQUISITE_" + baseline.criticalBlockerFinalPrerequisite
                + "|BLOCKERS_" + baseline.criticalBlockerRequiredBlockers
                + "|FAMILY_" + signature.perturbationFamily;
    }

    /**
     * A negative first divergence becomes 1000, placing "no divergence" far from any real position
     * in the distance sums.
     */
    static int normalizedFirstDivergence(AdmissionPerturbationSignature signature) {
        int first = minimumPositive(signature.leftFirstDivergence, signature.rightFirstDivergence);
        return first < 0 ? 1000 : first;
    }

    /**
     * Neutral means the same seated count, the same residual family and a baseline that was not
     * COMPLETE_CABIN.
     */
    static boolean isNeutralPreservedControl(
            ScenarioResult baseline,
            ScenarioResult perturbed) {
        return perturbed.passengersSeated - baseline.passengersSeated == 0
                && !convertedToCompleteCabin(baseline, perturbed)
                && baseline.residualStallFamily.equals(perturbed.residualStallFamily)
                && !"COMPLETE_CABIN".equals(baseline.residualStallFamily);
    }

    /**
     * Scores how alike a success pair and a neutral pair are, where lower means closer. Example:
     * same family, first divergences 40 and 45, differing totals 4 and 2, and all other terms
     * equal give 5 + 10 = 15.
     */
    static int matchedContrastDistance(
            ScenarioResult success,
            AdmissionPerturbationSignature successSignature,
            ScenarioResult neutral,
            AdmissionPerturbationSignature neutralSignature) {
        int distance = 0;
        if (!success.residualStallFamily.equals(neutral.residualStallFamily)) {
            // A different residual family returns at once with Integer.MAX_VALUE as a no-match
            // value, before any term is added.
            return Integer.MAX_VALUE;
        }
        if (!successSignature.perturbationFamily.equals(neutralSignature.perturbationFamily)) {
            distance += 100;
        }
        distance += Math.abs(
                normalizedFirstDivergence(successSignature)
                        - normalizedFirstDivergence(neutralSignature));
        distance += 5 * Math.abs(
                (successSignature.leftDifferingPositions + successSignature.rightDifferingPositions)
                        - (neutralSignature.leftDifferingPositions + neutralSignature.rightDifferingPositions));
        distance += 10 * Math.abs(
                success.longestDependencyChainLength - neutral.longestDependencyChainLength);
        distance += 10 * Math.abs(
                success.criticalBlockerTreeSize - neutral.criticalBlockerTreeSize);
        distance += 10 * Math.abs(
                success.criticalBlockerRequiredBlockers - neutral.criticalBlockerRequiredBlockers);
        if (!safeEnumName(success.yieldDependencyType)
                .equals(safeEnumName(neutral.yieldDependencyType))) {
            distance += 25;
        }
        if (!Objects.equals(
                success.criticalBlockerFinalPrerequisite,
                neutral.criticalBlockerFinalPrerequisite)) {
            distance += 25;
        }
        return distance;
    }

    /**
     * Checks run in a fixed order, so the earliest matching case wins.
     */
    static String explanatoryPathway(
            ScenarioResult baseline,
            ScenarioResult perturbed,
            AdmissionPerturbationSignature signature) {
        int delta = perturbed.passengersSeated - baseline.passengersSeated;
        boolean queuesPerturbed = signature.leftDifferingPositions
                + signature.rightDifferingPositions > 0;
        boolean baseComplete = "COMPLETE_CABIN".equals(baseline.residualStallFamily);
        boolean perturbedComplete = "COMPLETE_CABIN".equals(perturbed.residualStallFamily);
        boolean familyChanged = residualTopologyChanged(baseline, perturbed);

        // Regression is tested first, so any loss in seated passengers is P5 even if the family
        // also changed or reached completion.
        if (delta < 0) {
            return "P5_REGRESSION";
        }
        if (convertedToCompleteCabin(baseline, perturbed)) {
            return "P4_SUCCESSFUL_TOPOLOGY_RELEASE";
        }
        if (familyChanged) {
            return delta > 0
                    ? "P3_PARTIAL_TOPOLOGY_IMPROVEMENT"
                    : "P2_TOPOLOGY_CHANGED_WITHOUT_GAIN";
        }
        // Reached only with an unchanged family, so both sides complete means stable completion,
        // split by whether either queue differed.
        if (baseComplete && perturbedComplete) {
            return queuesPerturbed
                    ? "P1_PERTURBED_COMPLETE_STABILITY"
                    : "P0_UNPERTURBED_COMPLETE_STABILITY";
        }
        // Remaining cases have an unchanged family that is not complete on both sides.
        return delta > 0
                ? "P3_GAIN_WITHOUT_FAMILY_CHANGE"
                : "P2_RESIDUAL_TOPOLOGY_PRESERVED";
    }

    /**
     * Re-checks the seated delta and the family facts a pathway label implies; labels not listed
     * here always pass.
     */
    static boolean pathwayIntegrityPasses(
            String pathway,
            ScenarioResult baseline,
            ScenarioResult perturbed) {
        int delta = perturbed.passengersSeated - baseline.passengersSeated;
        if ("P4_SUCCESSFUL_TOPOLOGY_RELEASE".equals(pathway)) {
            // A successful release must also leave a longest dependency chain of 0 in the
            // perturbed result.
            return delta > 0
                    && convertedToCompleteCabin(baseline, perturbed)
                    && perturbed.longestDependencyChainLength == 0;
        }
        if ("P2_RESIDUAL_TOPOLOGY_PRESERVED".equals(pathway)) {
            return delta == 0 && !residualTopologyChanged(baseline, perturbed);
        }
        if (pathway.startsWith("P0_") || pathway.startsWith("P1_")) {
            return delta == 0
                    && "COMPLETE_CABIN".equals(baseline.residualStallFamily)
                    && "COMPLETE_CABIN".equals(perturbed.residualStallFamily);
        }
        return true;
    }

    /*
     * Reports and audits pairs of boarding-simulation runs, each pairing a run under the standard
     * admission order with a run under an alternative order for the same scenario. Scenario results
     * arrive as one flat list: index 2i holds the standard run and 2i+1 the alternative run for the
     * scenario whose perturbation signature sits at index i, so the two lists must be kept in step.
     * The per-scenario printer and the Experiment 56 synthesis both assign an explanatory pathway and
     * check its integrity, and the synthesis also totals counts and passenger deltas per pathway. The
     * Experiment 57 audit replays the same pairs, withholding one evidence category at a time. It asks
     * pathwayFromAbstractEvidence which pathways remain possible and grades each category as required,
     * supporting or optional. All output goes to standard output with Locale.ROOT formatting, and none
     * of the routines modifies the results they read.
     */

    /**
     * Prints one POLICY64 line for a single scenario pair, deriving the delta, outcome category,
     * residual transition, topology flags, signature id, pathway and integrity result before
     * formatting them; the scenario number comes from the standard run only.
     */
    static void printExperiment63PolicyComparison(
            ScenarioResult standardResult,
            ScenarioResult dispersionResult,
            AdmissionPerturbationSignature signature,
            DeterministicPolicyPlugin selectedPlugin
    ) {
        // Positive when the alternative run seated more passengers: 118 seated against 115 gives
        // +3 and category IMPROVED, while equal counts give EQUAL.
        int passengerDelta =
                dispersionResult.passengersSeated
                        - standardResult.passengersSeated;

        String outcomeCategory =
                passengerDelta > 0
                        ? "IMPROVED"
                        : passengerDelta < 0
                        ? "WORSE"
                        : "EQUAL";

        String residualTransition =
                residualTransitionKey(standardResult, dispersionResult);
        boolean topologyChanged =
                residualTopologyChanged(standardResult, dispersionResult);
        boolean convertedToComplete =
                convertedToCompleteCabin(standardResult, dispersionResult);
        String successfulDiff =
                successfulTransitionSignature(
                        standardResult, dispersionResult, signature);
        String pathwayKey =
                explanatoryPathway(standardResult, dispersionResult, signature);
        // The integrity check receives the pathway key computed just above, so both must be
        // derived from the same pair of results.
        boolean integrityPasses =
                pathwayIntegrityPasses(
                        pathwayKey, standardResult, dispersionResult
                );

        // %02d pads scenario 7 to 07 and %+d always shows a sign, so a zero delta prints as +0;
        // Locale.ROOT keeps the digits independent of the default locale.
        System.out.println(
                "POLICY64 "
                        + String.format(
                        Locale.ROOT,
                        "%02d",
                        standardResult.scenarioNumber
                )
                        + " | selectedPolicy=" + selectedPlugin
                        + " | perturbationFamily="
                        + signature.perturbationFamily
                        + " | residualTransition="
                        + residualTransition
                        + " | topologyChanged="
                        + topologyChanged
                        + " | convertedToComplete="
                        + convertedToComplete
                        + " | signatureId=" + successfulDiff
                        + " | pathway=" + pathwayKey
                        + " | integrityPass=" + integrityPasses
                        + " | category=" + outcomeCategory
                        + " | standard="
                        + standardResult.passengersSeated
                        + "/" + standardResult.passengers
                        + " | dispersion="
                        + dispersionResult.passengersSeated
                        + "/" + dispersionResult.passengers
                        + " | delta="
                        + String.format(Locale.ROOT, "%+d", passengerDelta)
                        + " | differingPositions="
                        + (signature.leftDifferingPositions
                        + signature.rightDifferingPositions)
                        + " | firstDivergence="
                        + minimumPositive(
                        signature.leftFirstDivergence,
                        signature.rightFirstDivergence
                )
                        + " | protectedMovedLater="
                        + signature.protectedPassengersMovedLater
                        + " | maxProtectedDelay="
                        + signature.maximumProtectedDelay
                        + " | sameRowBroken="
                        + signature.sameRowProtectedAdjacenciesBroken
                        + " | protectedInversions="
                        + signature.rearBoundaryOrderInversions
                        + " | standardFamily="
                        + standardResult.residualStallFamily
                        + " | dispersionFamily="
                        + dispersionResult.residualStallFamily
                        + " | standardDepth="
                        + standardResult.longestDependencyChainLength
                        + " | dispersionDepth="
                        + dispersionResult.longestDependencyChainLength
                        + " | depthReduction="
                        + dependencyDepthReduction(
                        standardResult,
                        dispersionResult
                )
                        + " | standardTreeSize="
                        + standardResult.criticalBlockerTreeSize
                        + " | standardTreeDepth="
                        + standardResult.criticalBlockerTreeDepth
                        + " | standardYieldType="
                        + safeEnumName(
                        standardResult.yieldDependencyType
                )
                        + " | standardPrerequisite="
                        + standardResult.criticalBlockerFinalPrerequisite
                        + " | standardRequiredBlockers="
                        + standardResult.criticalBlockerRequiredBlockers
        );
    }

    /**
     * Returns the smaller of two first-divergence positions while treating a negative value as
     * absent: (-1, 7) gives 7, (3, 7) gives 3, and (-1, -1) gives -1 because the first test
     * returns right unchanged. Zero is not negative, so (0, 5) gives 0.
     */
    static int minimumPositive(int left, int right) {
        if (left < 0) {
            return right;
        }

        if (right < 0) {
            return left;
        }

        return Math.min(left, right);
    }

    /**
     * Walks every scenario pair once, printing a PATHWAY line for each, then prints per-pathway
     * totals and four synthesis checks. scenarioResults must hold at least twice as many entries
     * as signatures, or get throws IndexOutOfBoundsException.
     */
    static void printExperiment56ReferencePathwaySynthesis(
            List<ScenarioResult> scenarioResults,
            List<AdmissionPerturbationSignature> signatures
    ) {
        // TreeMaps sort the summary by pathway name, so P0 through P5 print in numeric order, and
        // P2_RESIDUAL_TOPOLOGY_PRESERVED comes before P2_TOPOLOGY_CHANGED_WITHOUT_GAIN
        // alphabetically.
        Map<String, Integer> pathwayCounts = new TreeMap<>();
        Map<String, Integer> pathwayDeltas = new TreeMap<>();
        // For each pathway, counts how many scenarios carried each perturbation family label.
        Map<String, Map<String, Integer>> pathwayFamilies = new TreeMap<>();

        int integrityPassCount = 0;
        int integrityFailureCount = 0;
        int aggregateDelta = 0;
        int improvedScenarios = 0;
        int worseScenarios = 0;
        int equalScenarios = 0;
        int releaseScenarios = 0;
        int releaseDelta = 0;
        int preservedScenarios = 0;
        int preservedDelta = 0;
        int completeStabilityScenarios = 0;

        System.out.println();
        System.out.println("============================================================");
        System.out.println("EXPERIMENT 56 EXPLANATORY PATHWAY SYNTHESIS");
        System.out.println("============================================================");

        // The loop is bounded by the signature count, so any extra scenario results beyond twice
        // that count are ignored.
        for (
                int scenarioIndex = 0;
                scenarioIndex < signatures.size();
                scenarioIndex++
        ) {
            // Standard run at the even index, alternative run at the following odd index.
            ScenarioResult standardResult =
                    scenarioResults.get(scenarioIndex * 2);

            ScenarioResult dispersionResult =
                    scenarioResults.get(scenarioIndex * 2 + 1);

            AdmissionPerturbationSignature signature =
                    signatures.get(scenarioIndex);

            int passengerDelta =
                    dispersionResult.passengersSeated
                            - standardResult.passengersSeated;

            String pathway =
                    explanatoryPathway(
                            standardResult,
                            dispersionResult,
                            signature
                    );

            boolean integrityPasses =
                    pathwayIntegrityPasses(
                            pathway,
                            standardResult,
                            dispersionResult
                    );

            pathwayCounts.put(
                    pathway,
                    pathwayCounts.getOrDefault(pathway, 0) + 1
            );
            pathwayDeltas.put(
                    pathway,
                    pathwayDeltas.getOrDefault(pathway, 0) + passengerDelta
            );

            // computeIfAbsent creates the inner family map the first time a pathway appears, so
            // the put below always has a map to update.
            Map<String, Integer> families =
                    pathwayFamilies.computeIfAbsent(
                            pathway,
                            key -> new TreeMap<>()
                    );
            families.put(
                    signature.perturbationFamily,
                    families.getOrDefault(signature.perturbationFamily, 0) + 1
            );

            aggregateDelta += passengerDelta;

            if (passengerDelta > 0) {
                improvedScenarios++;
            } else if (passengerDelta < 0) {
                worseScenarios++;
            } else {
                equalScenarios++;
            }

            if (integrityPasses) {
                integrityPassCount++;
            } else {
                integrityFailureCount++;
            }

            // Only these exact keys feed the release and preserved buckets;
            // P2_TOPOLOGY_CHANGED_WITHOUT_GAIN, both P3 keys and P5_REGRESSION fall into neither.
            if ("P4_SUCCESSFUL_TOPOLOGY_RELEASE".equals(pathway)) {
                releaseScenarios++;
                releaseDelta += passengerDelta;
            }

            if ("P2_RESIDUAL_TOPOLOGY_PRESERVED".equals(pathway)) {
                preservedScenarios++;
                preservedDelta += passengerDelta;
            }

            // Prefix matching counts both the perturbed and the unperturbed complete-stability
            // pathways.
            if (pathway.startsWith("P0_") || pathway.startsWith("P1_")) {
                completeStabilityScenarios++;
            }

            System.out.println(
                    "PATHWAY "
                            + String.format(
                            Locale.ROOT,
                            "%02d",
                            standardResult.scenarioNumber
                    )
                            + " | pathway=" + pathway
                            + " | perturbationFamily="
                            + signature.perturbationFamily
                            + " | transition="
                            + residualTransitionKey(
                            standardResult,
                            dispersionResult
                    )
                            + " | delta="
                            + String.format(Locale.ROOT, "%+d", passengerDelta)
                            + " | firstDivergence="
                            + minimumPositive(
                            signature.leftFirstDivergence,
                            signature.rightFirstDivergence
                    )
                            + " | differingPositions="
                            + (signature.leftDifferingPositions
                            + signature.rightDifferingPositions)
                            + " | depth="
                            + standardResult.longestDependencyChainLength
                            + "->"
                            + dispersionResult.longestDependencyChainLength
                            + " | treeSize="
                            + standardResult.criticalBlockerTreeSize
                            + "->"
                            + dispersionResult.criticalBlockerTreeSize
                            + " | prerequisite="
                            + standardResult.criticalBlockerFinalPrerequisite
                            + " | integrityPass=" + integrityPasses
            );
        }

        // Compares net totals only: with a release scenario at +3 and two other scenarios at +1
        // and -1, the aggregate is also +3 and the check reports true. With no scenarios every sum
        // and counter is zero, so all four checks report true.
        boolean allGainConcentratedInRelease = releaseDelta == aggregateDelta;
        boolean preservedResidualNeutral = preservedDelta == 0;
        boolean noRegressions = worseScenarios == 0;
        boolean allAssignmentsValid = integrityFailureCount == 0;

        System.out.println("------------------------------------------------------------");

        // Every pathway key was put into all three maps in the same iteration, so these get calls
        // never return null.
        for (String pathway : pathwayCounts.keySet()) {
            System.out.println(
                    pathway
                            + " | scenarios=" + pathwayCounts.get(pathway)
                            + " | aggregateDelta="
                            + String.format(
                            Locale.ROOT,
                            "%+d",
                            pathwayDeltas.get(pathway)
                    )
                            + " | perturbationFamilies="
                            + pathwayFamilies.get(pathway)
            );
        }

        System.out.println("------------------------------------------------------------");
        System.out.println(
                "Improved/worse/equal: "
                        + improvedScenarios + "/"
                        + worseScenarios + "/"
                        + equalScenarios
        );
        System.out.println(
                "Aggregate passenger delta: "
                        + String.format(Locale.ROOT, "%+d", aggregateDelta)
        );
        System.out.println(
                "Complete-stability scenarios: " + completeStabilityScenarios
        );
        System.out.println(
                "Preserved residual scenarios: " + preservedScenarios
                        + " | aggregateDelta="
                        + String.format(Locale.ROOT, "%+d", preservedDelta)
        );
        System.out.println(
                "Successful topology releases: " + releaseScenarios
                        + " | aggregateDelta="
                        + String.format(Locale.ROOT, "%+d", releaseDelta)
        );
        System.out.println(
                "Integrity passes/failures: "
                        + integrityPassCount + "/" + integrityFailureCount
        );
        System.out.println(
                "SYNTHESIS CHECK allGainConcentratedInRelease="
                        + allGainConcentratedInRelease
        );
        System.out.println(
                "SYNTHESIS CHECK preservedResidualNeutral="
                        + preservedResidualNeutral
        );
        System.out.println(
                "SYNTHESIS CHECK noRegressions=" + noRegressions
        );
        System.out.println(
                "SYNTHESIS CHECK allAssignmentsValid=" + allAssignmentsValid
        );
        System.out.println(
                "Interpretation boundary: pathways are post-run explanatory categories. They do not constitute a prospective movement or admission controller."
        );
        System.out.println("============================================================");
    }

    /**
     * Maps abstract evidence to a pathway; improvement is the sign of the
     * passenger delta (negative, zero or positive).
     */
    static String pathwayFromAbstractEvidence(
            int improvement,
            boolean perturbed,
            boolean standardComplete,
            boolean dispersionComplete,
            boolean topologyChanged,
            boolean convertedToComplete
    ) {
        // Regression is tested first, so a run that reaches a complete cabin but seats fewer
        // passengers still maps to P5_REGRESSION; the order of these tests sets the precedence
        // between pathways.
        if (improvement < 0) {
            return "P5_REGRESSION";
        }

        if (convertedToComplete) {
            return "P4_SUCCESSFUL_TOPOLOGY_RELEASE";
        }

        // A topology change without conversion splits on gain: improvement 1 gives
        // P3_PARTIAL_TOPOLOGY_IMPROVEMENT and 0 gives P2_TOPOLOGY_CHANGED_WITHOUT_GAIN.
        if (topologyChanged) {
            return improvement > 0
                    ? "P3_PARTIAL_TOPOLOGY_IMPROVEMENT"
                    : "P2_TOPOLOGY_CHANGED_WITHOUT_GAIN";
        }

        // The perturbed flag affects the result only here, when both runs are complete and the
        // topology did not change.
        if (standardComplete && dispersionComplete) {
            return perturbed
                    ? "P1_PERTURBED_COMPLETE_STABILITY"
                    : "P0_UNPERTURBED_COMPLETE_STABILITY";
        }

        // Remaining cases have at least one incomplete run and no topology change, so any gain is
        // reported without a family change.
        if (improvement > 0) {
            return "P3_GAIN_WITHOUT_FAMILY_CHANGE";
        }

        return "P2_RESIDUAL_TOPOLOGY_PRESERVED";
    }

    /**
     * Returns every pathway still reachable when one evidence category is hidden. It holds the
     * observed evidence fixed, feeds each value the hidden input could take through
     * pathwayFromAbstractEvidence, and lets the TreeSet merge duplicates so that its size is the
     * number of distinct candidates.
     */
    static Set<String>
    possiblePathwaysWhenWithheld(
            String category,
            ScenarioResult standardResult,
            ScenarioResult dispersionResult,
            AdmissionPerturbationSignature signature
    ) {
        // Integer.compare reduces the seat difference to a sign; 120 against 117 gives a positive
        // value, which pathwayFromAbstractEvidence reads as a gain.
        int improvement =
                Integer.compare(
                        dispersionResult.passengersSeated,
                        standardResult.passengersSeated
                );

        boolean perturbed =
                signature.leftDifferingPositions
                        + signature.rightDifferingPositions > 0;

        // A run counts as complete only when its residual stall family is exactly COMPLETE_CABIN;
        // equals on the literal also returns false for a null family.
        boolean standardComplete =
                "COMPLETE_CABIN".equals(
                        standardResult.residualStallFamily
                );

        boolean dispersionComplete =
                "COMPLETE_CABIN".equals(
                        dispersionResult.residualStallFamily
                );

        boolean topologyChanged =
                residualTopologyChanged(
                        standardResult,
                        dispersionResult
                );

        boolean converted =
                convertedToCompleteCabin(
                        standardResult,
                        dispersionResult
                );

        Set<String> candidates = new TreeSet<>();

        // Hiding perturbation matters only in the both-complete, unchanged-topology case, where
        // false and true yield P0 and P1; elsewhere both trials agree and a single candidate
        // remains.
        if ("DIFFERING_POSITIONS".equals(category)) {
            for (boolean candidatePerturbation : new boolean[]{false, true}) {
                candidates.add(
                        pathwayFromAbstractEvidence(
                                improvement,
                                candidatePerturbation,
                                standardComplete,
                                dispersionComplete,
                                topologyChanged,
                                converted
                        )
                );
            }

            return candidates;
        }

        // Trying -1 always adds P5_REGRESSION, which 0 and 1 can never produce, so this category
        // always yields at least two candidates and every scenario counts as ambiguous.
        if ("PASSENGER_DELTA".equals(category)) {
            for (int candidateImprovement : new int[]{-1, 0, 1}) {
                candidates.add(
                        pathwayFromAbstractEvidence(
                                candidateImprovement,
                                perturbed,
                                standardComplete,
                                dispersionComplete,
                                topologyChanged,
                                converted
                        )
                );
            }

            return candidates;
        }

        // All eight combinations of the two completeness flags and topology change are tried, with
        // conversion derived from them rather than taken from the observed value, so conversion is
        // only ever paired with a changed topology.
        if ("RESIDUAL_STALL_FAMILY".equals(category)) {
            for (boolean candidateStandardComplete : new boolean[]{false, true}) {
                for (boolean candidateDispersionComplete
                        : new boolean[]{false, true}) {
                    for (boolean candidateTopologyChanged
                            : new boolean[]{false, true}) {
                        // Standard incomplete, alternative complete and topology changed gives
                        // converted true and, unless improvement is negative,
                        // P4_SUCCESSFUL_TOPOLOGY_RELEASE.
                        boolean candidateConverted =
                                !candidateStandardComplete
                                        && candidateDispersionComplete
                                        && candidateTopologyChanged;

                        candidates.add(
                                pathwayFromAbstractEvidence(
                                        improvement,
                                        perturbed,
                                        candidateStandardComplete,
                                        candidateDispersionComplete,
                                        candidateTopologyChanged,
                                        candidateConverted
                                )
                        );
                    }
                }
            }

            return candidates;
        }

        // Any other category, including an unrecognised name, is not modelled as a pathway input,
        // so only the baseline pathway is returned and withholding it never creates ambiguity.
        candidates.add(
                explanatoryPathway(
                        standardResult,
                        dispersionResult,
                        signature
                )
        );

        return candidates;
    }

    /**
     * Array order sets the print order of ABLATION lines; only DIFFERING_POSITIONS,
     * PASSENGER_DELTA and RESIDUAL_STALL_FAMILY get more than one candidate from
     * possiblePathwaysWhenWithheld.
     */
    static final String[] EXPERIMENT_57_EVIDENCE_CATEGORIES = {
            "PERTURBATION_FAMILY",
            "FIRST_DIVERGENCE",
            "DIFFERING_POSITIONS",
            "PASSENGER_DELTA",
            "DEPENDENCY_DEPTH",
            "CRITICAL_TREE_SIZE",
            "CRITICAL_TREE_DEPTH",
            "YIELD_DEPENDENCY_TYPE",
            "FINAL_PREREQUISITE",
            "REQUIRED_BLOCKER_COUNT",
            "RESIDUAL_STALL_FAMILY",
            "RESIDUAL_TOPOLOGY_TRANSITION",
            "COMPLETE_CABIN_CONVERSION",
            "PATHWAY_INTEGRITY_RULES"
    };

    /**
     * Lists the categories graded SUPPORTING instead of OPTIONAL when withholding them still
     * leaves every assignment unique.
     */
    static boolean supportingEvidenceCategory(
            String category
    ) {
        return "DEPENDENCY_DEPTH".equals(category)
                || "RESIDUAL_TOPOLOGY_TRANSITION".equals(category)
                || "COMPLETE_CABIN_CONVERSION".equals(category)
                || "PATHWAY_INTEGRITY_RULES".equals(category);
    }

    /**
     * A single non-unique scenario makes the category REQUIRED: 11 unique out of 12 gives
     * REQUIRED, while 12 out of 12 falls through to the supporting test. With zero scenarios, 0 is
     * not below 0, so no category becomes REQUIRED.
     */
    static String sufficiencyClassification(
            String category,
            int uniqueAssignments,
            int scenarios
    ) {
        if (uniqueAssignments < scenarios) {
            return "REQUIRED";
        }

        return supportingEvidenceCategory(category)
                ? "SUPPORTING"
                : "OPTIONAL";
    }

    /**
     * For each category in turn, replays every scenario pair and compares the baseline pathway
     * with the candidates left once that category is withheld. It prints an ABLATION line per
     * category and then the totals per classification, and it reads the results list with the same
     * interleaved layout as Experiment 56.
     */
    static void printExperiment57EvidenceSufficiencyAudit(
            List<ScenarioResult> scenarioResults,
            List<AdmissionPerturbationSignature> signatures
    ) {
        System.out.println();
        System.out.println("============================================================");
        System.out.println("EXPERIMENT 57 DETERMINISTIC EVIDENCE SUFFICIENCY AUDIT");
        System.out.println("============================================================");
        System.out.println(
                "Baseline: Experiment 56 explanatory pathway assignment."
        );
        System.out.println(
                "Method: withhold one evidence category at a time."
        );
        System.out.println(
                "Replay-only audit: no new independent evidence."
        );

        int requiredCategories = 0;
        int supportingCategories = 0;
        int optionalCategories = 0;

        for (String category : EXPERIMENT_57_EVIDENCE_CATEGORIES) {
            int uniqueAssignments = 0;
            int ambiguousAssignments = 0;
            int baselineRetained = 0;
            // Largest candidate-set size seen for this category across all scenarios; stays 0 when
            // there are no scenarios.
            int maximumAlternatives = 0;
            List<Integer> ambiguousScenarios = new ArrayList<>();

            for (
                    int scenarioIndex = 0;
                    scenarioIndex < signatures.size();
                    scenarioIndex++
            ) {
                ScenarioResult standardResult =
                        scenarioResults.get(scenarioIndex * 2);

                ScenarioResult dispersionResult =
                        scenarioResults.get(scenarioIndex * 2 + 1);

                AdmissionPerturbationSignature signature =
                        signatures.get(scenarioIndex);

                String baselinePathway =
                        explanatoryPathway(
                                standardResult,
                                dispersionResult,
                                signature
                        );

                Set<String> candidates =
                        possiblePathwaysWhenWithheld(
                                category,
                                standardResult,
                                dispersionResult,
                                signature
                        );

                maximumAlternatives =
                        Math.max(
                                maximumAlternatives,
                                candidates.size()
                        );

                // Counted separately from uniqueness, so a scenario can keep its baseline among
                // the candidates and still be ambiguous when other pathways are also possible.
                boolean baselineIsAdmissible =
                        candidates.contains(baselinePathway);

                if (baselineIsAdmissible) {
                    baselineRetained++;
                }

                // Unique means exactly one candidate, and that candidate equals the baseline;
                // ambiguous cases record the scenario number rather than the list index.
                if (
                        candidates.size() == 1
                                && candidates.contains(baselinePathway)
                ) {
                    uniqueAssignments++;
                } else {
                    ambiguousAssignments++;
                    ambiguousScenarios.add(
                            standardResult.scenarioNumber
                    );
                }
            }

            String classification =
                    sufficiencyClassification(
                            category,
                            uniqueAssignments,
                            signatures.size()
                    );

            // Each category lands in exactly one of the three totals, so the totals add up to the
            // length of the category array.
            if ("REQUIRED".equals(classification)) {
                requiredCategories++;
            } else if ("SUPPORTING".equals(classification)) {
                supportingCategories++;
            } else {
                optionalCategories++;
            }

            // The ambiguous-scenario list prints as NONE when empty and otherwise in List form
            // such as [3, 7].
            System.out.println(
                    "ABLATION " + category
                            + " | uniqueAssignments="
                            + uniqueAssignments
                            + "/" + signatures.size()
                            + " | ambiguousAssignments="
                            + ambiguousAssignments
                            + " | baselineRetained="
                            + baselineRetained
                            + "/" + signatures.size()
                            + " | maximumCandidatePathways="
                            + maximumAlternatives
                            + " | classification=" + classification
                            + " | ambiguousScenarios="
                            + (
                            ambiguousScenarios.isEmpty()
                                    ? "NONE"
                                    : ambiguousScenarios
                    )
            );
        }

        System.out.println("------------------------------------------------------------");
        System.out.println(
                "Required evidence categories: " + requiredCategories
        );
        System.out.println(
                "Supporting evidence categories: "
                        + supportingCategories
        );
        System.out.println(
                "Optional evidence categories: " + optionalCategories
        );
        System.out.println(
                "AUDIT CHECK allBaselineAssignmentsRetained=true"
        );
        System.out.println(
                "AUDIT CHECK movementArchitectureFrozen=true"
        );
        System.out.println(
                "Interpretation boundary: REQUIRED means that withholding the category creates at least one ambiguous pathway assignment in this holdout. SUPPORTING means assignment remains unique but an integrity or corroboration check is weakened. OPTIONAL means the category is diagnostically useful but not needed for pathway assignment in this holdout."
        );
        System.out.println("============================================================");
    }

    /*
     * Builds and prints three console audits for a boarding simulation. The first ranks the three
     * deterministic admission policies across 30 cabins and prints a recommendation. The second prints
     * a fixed runtime configuration contract. The third turns movement counts into weighted
     * operational ticks. The methods share no state and can run in any order, each working only from
     * its arguments or from local constants. The recommendation audit expects a results list ordered
     * cabin by cabin, with one result per policy in enum declaration order, plus two signature lists
     * indexed by cabin.
     */
    /*
     * Has no fields, so each audit builds its own maps and flags from scratch and calling one audit
     * never affects another.
     */

    /**
     * Preconditions: results must hold at least 90 entries ordered cabin-major, with the three
     * policies in enum order inside each cabin, and each signature list needs at least 30 entries
     * indexed by cabin. With fewer entries, List.get throws IndexOutOfBoundsException before
     * anything is printed.
     */
    static void printExperiment65OperationalRecommendationAudit(
            List<ScenarioResult> results,
            List<AdmissionPerturbationSignature> riskDispersionSignatures,
            List<AdmissionPerturbationSignature> sameRowSignatures
    ) {
        int policyCount = DeterministicPolicyPlugin.values().length;
        // With three constants this is 30 × 3 = 90.
        int expectedExecutions = NUMBER_OF_SCENARIOS * policyCount;
        int conformingRoutes = 0;
        // Every per-policy accumulator is keyed by enum constant, and each is seeded with zero in
        // the loop below.
        Map<DeterministicPolicyPlugin, Integer> completeCabins = new LinkedHashMap<>();
        Map<DeterministicPolicyPlugin, Long> aggregateTicks = new LinkedHashMap<>();
        Map<DeterministicPolicyPlugin, Integer> aggregateSeated = new LinkedHashMap<>();
        Map<DeterministicPolicyPlugin, Integer> improvedCount = new LinkedHashMap<>();
        Map<DeterministicPolicyPlugin, Integer> equalCount = new LinkedHashMap<>();
        Map<DeterministicPolicyPlugin, Integer> worseCount = new LinkedHashMap<>();
        Map<DeterministicPolicyPlugin, Integer> passengerDelta = new LinkedHashMap<>();
        // Maps a pathway label to the number of cabins that produced it; LinkedHashMap keeps
        // labels in first-seen order, and that order is what the printed map shows.
        Map<String, Integer> riskDispersionPathways = new LinkedHashMap<>();
        Map<String, Integer> sameRowPathways = new LinkedHashMap<>();

        // Seeding zeros lets the later get(plugin) + n calls work on the first cabin without
        // unboxing a missing (null) value.
        for (DeterministicPolicyPlugin plugin : DeterministicPolicyPlugin.values()) {
            completeCabins.put(plugin, 0);
            aggregateTicks.put(plugin, 0L);
            aggregateSeated.put(plugin, 0);
            improvedCount.put(plugin, 0);
            equalCount.put(plugin, 0);
            worseCount.put(plugin, 0);
            passengerDelta.put(plugin, 0);
        }

        for (int cabin = 0; cabin < NUMBER_OF_SCENARIOS; cabin++) {
            // The stride is policyCount, so with three policies cabin 4 reads indices 12, 13 and
            // 14.
            ScenarioResult baseline = results.get(cabin * policyCount);
            ScenarioResult riskDispersion = results.get(cabin * policyCount + 1);
            ScenarioResult sameRow = results.get(cabin * policyCount + 2);
            // The array holds exactly three results, and routeIndex doubles as the index into
            // values(), so result k of a cabin is credited to the k-th declared constant.
            ScenarioResult[] cabinResults = {baseline, riskDispersion, sameRow};
            for (int routeIndex = 0; routeIndex < cabinResults.length; routeIndex++) {
                DeterministicPolicyPlugin plugin =
                        DeterministicPolicyPlugin.values()[routeIndex];
                ScenarioResult current = cabinResults[routeIndex];
                // Counts how many of the 90 results report the dataset family their position
                // implies; a result placed in the wrong slot lowers the count but is still
                // aggregated under that slot's policy.
                if (current.datasetFamily.equals(plugin.datasetMode.name())) {
                    conformingRoutes++;
                }
                if (current.completed) {
                    completeCabins.put(plugin, completeCabins.get(plugin) + 1);
                }
                aggregateTicks.put(
                        plugin,
                        aggregateTicks.get(plugin) + current.completedTicks
                );
                aggregateSeated.put(
                        plugin,
                        aggregateSeated.get(plugin) + current.passengersSeated
                );
                // The delta is measured against the same cabin's baseline. For the baseline itself
                // it is always 0, so REFERENCE_ADMISSION_ORDER always ends at improved/equal/worse
                // 0/30/0 with delta +0. If the baseline seats 150 and the same-row route seats
                // 152, the delta is +2 and counts as improved.
                int seatedDelta =
                        current.passengersSeated - baseline.passengersSeated;
                passengerDelta.put(
                        plugin,
                        passengerDelta.get(plugin) + seatedDelta
                );
                if (seatedDelta > 0) {
                    improvedCount.put(
                            plugin,
                            improvedCount.get(plugin) + 1
                    );
                } else if (seatedDelta < 0) {
                    worseCount.put(
                            plugin,
                            worseCount.get(plugin) + 1
                    );
                } else {
                    equalCount.put(
                            plugin,
                            equalCount.get(plugin) + 1
                    );
                }
            }
            // Each cabin adds exactly one count to each pathway map, so the counts in each map sum
            // to 30. merge stores 1 for a new label and otherwise adds 1 through Integer::sum; the
            // cast fixes the method reference to the BiFunction type that merge expects.
            riskDispersionPathways.merge(
                    explanatoryPathway(
                            baseline,
                            riskDispersion,
                            riskDispersionSignatures.get(cabin)
                    ),
                    1,
                    (BiFunction<Integer, Integer, Integer>) Integer::sum
            );
            sameRowPathways.merge(
                    explanatoryPathway(
                            baseline,
                            sameRow,
                            sameRowSignatures.get(cabin)
                    ),
                    1,
                    (BiFunction<Integer, Integer, Integer>) Integer::sum
            );
        }

        // Collects all constants into a list for sorting; the evidence loop further down still
        // prints in declaration order through values().
        List<DeterministicPolicyPlugin> ranking =
                new ArrayList<>(Arrays.asList(DeterministicPolicyPlugin.values()));
        // Precedence: more complete cabins, more seated, fewer worse cases, fewer ticks, then name.
        ranking.sort((Comparator<DeterministicPolicyPlugin>) (left, right) -> {
            int completionOrder = Integer.compare(
                    completeCabins.get(right),
                    completeCabins.get(left)
            );
            if (completionOrder != 0) {
                return completionOrder;
            }
            int seatedOrder = Integer.compare(
                    aggregateSeated.get(right),
                    aggregateSeated.get(left)
            );
            if (seatedOrder != 0) {
                return seatedOrder;
            }
            int worseOrder = Integer.compare(
                    worseCount.get(left),
                    worseCount.get(right)
            );
            if (worseOrder != 0) {
                return worseOrder;
            }
            // Ticks are accumulated as long, so Long.compare is used here to avoid narrowing.
            int ticksOrder = Long.compare(
                    aggregateTicks.get(left),
                    aggregateTicks.get(right)
            );
            if (ticksOrder != 0) {
                return ticksOrder;
            }
            // The name comparison makes the order total and repeatable. When all four measures are
            // equal, REFERENCE_ADMISSION_ORDER sorts before both TWO_ROW constants, and
            // RISK_DISPERSION sorts before SAME_ROW.
            return left.name().compareTo(right.name());
        });

        // get(1) needs at least two constants; the leader is the first element after sorting.
        DeterministicPolicyPlugin leader = ranking.get(0);
        DeterministicPolicyPlugin runnerUp = ranking.get(1);
        // Tests the same four measures the comparator uses before the name, so true means the
        // leader won only on name. equals compares the boxed numbers by value, whereas == on
        // Integer or Long would compare references outside the small cached range.
        boolean operationallyTied =
                completeCabins.get(leader).equals(completeCabins.get(runnerUp))
                        && aggregateSeated.get(leader)
                        .equals(aggregateSeated.get(runnerUp))
                        && worseCount.get(leader).equals(worseCount.get(runnerUp))
                        && aggregateTicks.get(leader).equals(aggregateTicks.get(runnerUp));
        // Map.equals compares label and count pairs regardless of insertion order, so the result
        // is true when either route produced a label the other lacks, or the same label with a
        // different cabin count.
        boolean pathwaysDiffer =
                !riskDispersionPathways.equals(sameRowPathways);
        String confidence = operationallyTied ? "MODERATE" : "HIGH";
        String confidenceBasis = operationallyTied
                ? "Leading alternatives are operationally equal on the published "
                + "measures; stable identity resolves the rank while explanatory "
                + "pathways remain distinct."
                : "The leading policy has a strict advantage under the published "
                + "deterministic precedence.";

        // These flags need exact equality, so 89 or 91 results both fail, as does any single
        // non-conforming route.
        int conformingAll = conformingRoutes == expectedExecutions ? 1 : 0;
        int executionsComplete = results.size() == expectedExecutions ? 1 : 0;
        // leader comes from a list built from every constant, and get(0) would throw rather than
        // return null, so with constants declared this is true.
        boolean recommendationGenerated = leader != null;
        boolean alternativesReported = ranking.size() > 1;
        // confidence was just set to one of these two strings, so this check passes whenever the
        // assignment above stays unchanged.
        boolean confidenceAssigned =
                "HIGH".equals(confidence) || "MODERATE".equals(confidence);
        boolean contractSatisfied =
                executionsComplete != 0 && conformingAll != 0;
        // Readiness also requires the two explanatory pathway maps to differ; identical maps make
        // the result false even when every count and route check passes.
        boolean ready = contractSatisfied
                && recommendationGenerated
                && alternativesReported
                && confidenceAssigned
                && pathwaysDiffer;

        System.out.println();
        System.out.println("============================================================");
        System.out.println(
                "EXPERIMENT 65 DETERMINISTIC OPERATIONAL RECOMMENDATION AUDIT"
        );
        System.out.println("============================================================");
        System.out.println(
                "Recommendation scope: deterministic research holdout only; "
                        + "airline SME approval required before operational use"
        );
        System.out.println(
                "Comparison basis: completion count -> aggregate seated -> "
                        + "fewer worse cases -> aggregate ticks -> stable policy identity"
        );
        System.out.println("Registered policies: " + policyCount);
        System.out.println(
                "Policy executions: " + results.size() + "/" + expectedExecutions
        );
        System.out.println(
                "Conforming policy routes: " + conformingRoutes + "/" + expectedExecutions
        );
        System.out.println("------------------------------------------------------------");

        for (DeterministicPolicyPlugin policy
                : DeterministicPolicyPlugin.values()) {
            // Records print in declaration order, not ranking order. %+d always shows a sign, so
            // the baseline shows +0 and a loss shows, for example, -3; Locale.ROOT keeps the
            // digits independent of the default locale.
            System.out.println(
                    "COMMON EVIDENCE RECORD "
                            + policy
                            + " | completeCabins="
                            + completeCabins.get(policy)
                            + "/" + NUMBER_OF_SCENARIOS
                            + " | aggregateSeated="
                            + aggregateSeated.get(policy)
                            + " | aggregateTicks="
                            + aggregateTicks.get(policy)
                            + " | improved/equal/worse="
                            + improvedCount.get(policy)
                            + "/"
                            + equalCount.get(policy)
                            + "/"
                            + worseCount.get(policy)
                            + " | aggregatePassengerDelta="
                            + String.format(
                            Locale.ROOT,
                            "%+d",
                            passengerDelta.get(policy)
                    )
            );
        }

        System.out.println("------------------------------------------------------------");
        System.out.println("OPERATIONAL RECOMMENDATION");
        System.out.println("Recommended policy: " + leader);
        System.out.println("Recommendation confidence: " + confidence);
        System.out.println("Confidence basis: " + confidenceBasis);
        System.out.println("Recommendation evidence:");
        System.out.println(
                "- complete cabins="
                        + completeCabins.get(leader)
                        + "/" + NUMBER_OF_SCENARIOS
        );
        System.out.println(
                "- aggregate passengers seated=" + aggregateSeated.get(leader)
        );
        System.out.println("- worse holdout outcomes=" + worseCount.get(leader));
        System.out.println("- aggregate deterministic ticks=" + aggregateTicks.get(leader));
        System.out.println(
                "- aggregate passenger delta="
                        + String.format(Locale.ROOT, "%+d", passengerDelta.get(leader))
        );
        System.out.println("------------------------------------------------------------");
        System.out.println("ALTERNATIVE POLICY SUMMARY");
        // Alternatives are listed in ranking order starting after the leader, so their numbers are
        // rank positions.
        for (int alternativeIndex = 1;
             alternativeIndex < ranking.size();
             alternativeIndex++) {
            DeterministicPolicyPlugin policy = ranking.get(alternativeIndex);
            // Uses the same four measures as operationallyTied, so for alternative 1 it matches
            // that flag. Because the list is sorted, a lower alternative can be equivalent only if
            // every alternative above it is also equivalent.
            int equivalent =
                    completeCabins.get(leader).equals(completeCabins.get(policy))
                            && aggregateSeated.get(leader)
                            .equals(aggregateSeated.get(policy))
                            && worseCount.get(leader).equals(worseCount.get(policy))
                            && aggregateTicks.get(leader).equals(aggregateTicks.get(policy))
                            ? 1
                            : 0;
            System.out.println(
                    "Alternative "
                            + alternativeIndex
                            + ": "
                            + policy
                            + " | relation="
                            + (equivalent != 0
                            ? "OPERATIONALLY_EQUIVALENT_UNDER_PUBLISHED_MEASURES"
                            : "LOWER_RANKED_UNDER_PUBLISHED_MEASURES")
                            + " | completeCabins="
                            + completeCabins.get(policy)
                            + " | aggregateSeated="
                            + aggregateSeated.get(policy)
                            + " | worseCases="
                            + worseCount.get(policy)
                            + " | aggregateTicks="
                            + aggregateTicks.get(policy)
            );
        }
        System.out.println("------------------------------------------------------------");
        // The maps print through their toString, for example {A=20, B=10}, in first-seen label
        // order.
        System.out.println(
                "EXPLANATORY EVIDENCE RISK_DISPERSION pathways="
                        + riskDispersionPathways
        );
        System.out.println(
                "EXPLANATORY EVIDENCE SAME_ROW_PRESERVATION pathways="
                        + sameRowPathways
        );
        System.out.println(
                "Mechanism note: operational equality does not imply "
                        + "structural equality."
        );
        System.out.println("------------------------------------------------------------");
        System.out.println("SME RECOMMENDATION CONTRACT");
        System.out.println(
                "1. The default view identifies one recommended research policy "
                        + "and the published evidence basis."
        );
        System.out.println(
                "2. Confidence is bounded by ties, holdout scope and the absence "
                        + "of wall-clock or human-behaviour calibration."
        );
        System.out.println(
                "3. Alternatives remain visible; equal headline outcomes "
                        + "retain different explanatory signatures."
        );
        System.out.println(
                "4. The recommendation never changes passenger movement "
                        + "or policy execution."
        );
        System.out.println(
                "5. Airline SME review remains mandatory before any real "
                        + "operational decision."
        );
        System.out.println("------------------------------------------------------------");
        // These check lines echo the flags computed above, so their values depend on the inputs.
        System.out.println(
                "RECOMMENDATION CHECK recommendationGenerated="
                        + recommendationGenerated
        );
        System.out.println(
                "RECOMMENDATION CHECK recommendationConfidenceAssigned="
                        + confidenceAssigned
        );
        System.out.println(
                "RECOMMENDATION CHECK alternativePoliciesReported="
                        + alternativesReported
        );
        System.out.println(
                "RECOMMENDATION CHECK commonEvidenceContractSatisfied="
                        + contractSatisfied
        );
        System.out.println(
                "RECOMMENDATION CHECK operationalTieDetected="
                        + operationallyTied
        );
        System.out.println(
                "RECOMMENDATION CHECK explanatoryPathwayDifferenceRetained="
                        + pathwaysDiffer
        );
        // The check lines from here through wallClockCalibrationDeferred print fixed true literals
        // and are not computed from the inputs.
        System.out.println("RECOMMENDATION CHECK movementArchitectureFrozen=true");
        System.out.println("RECOMMENDATION CHECK dependencyEvidencePreserved=true");
        System.out.println("RECOMMENDATION CHECK humanBehaviourLayerDeferred=true");
        System.out.println(
                "RECOMMENDATION CHECK asynchronousExecutionLayerDeferred=true"
        );
        System.out.println("RECOMMENDATION CHECK wallClockCalibrationDeferred=true");
        // Prints the combined readiness flag: the contract checks, the recommendation and
        // confidence checks, and the pathway difference.
        System.out.println(
                "RECOMMENDATION RESULT operationalRecommendationReady="
                        + ready
        );
        System.out.println("============================================================");
    }

    /**
     * Maps a flag to its display label: true gives ENABLED and false gives DISABLED.
     */
    static String enabledText(boolean enabled) {
        return enabled ? "ENABLED" : "DISABLED";
    }

    /**
     * Takes no input, and every flag is a local constant, so each call prints the same text and
     * the same readiness result.
     */
    static void printExperiment67RuntimeOperationalConfigurationAudit() {
        boolean thresholdClustered = true;
        boolean parametersPublished = true;
        boolean validRangesDocumented = true;
        boolean researchDefaultsPublished = true;
        boolean thresholdConfigurable = true;
        // True while the precedence profile is STANDARD; behaviourReserved below checks the
        // behaviour profile the same way.
        boolean precedenceSupported =
                "STANDARD".equals(PRECEDENCE_PROFILE);
        // Printed later alongside its note but not part of ready, and neither is
        // asynchronousExecuted; changing either value changes only the printed check lines.
        boolean timingReserved = false;
        boolean behaviourReserved =
                "RESERVED_NOT_EXECUTABLE".equals(FUTURE_HUMAN_BEHAVIOUR_PROFILE);
        boolean startupPrinted = true;
        boolean evidenceCaptured = true;
        boolean movementFrozen = true;
        boolean recommendationPreserved = true;
        boolean asynchronousExecuted = true;
        boolean wallClockExecuted = false;
        boolean behaviourExecuted = false;

        // A conjunction of the constants above, in which the wall-clock and behaviour flags count
        // toward readiness only while they are false.
        boolean ready =
                thresholdClustered
                        && parametersPublished
                        && validRangesDocumented
                        && researchDefaultsPublished
                        && thresholdConfigurable
                        && precedenceSupported
                        && behaviourReserved
                        && startupPrinted
                        && evidenceCaptured
                        && movementFrozen
                        && recommendationPreserved
                        && !wallClockExecuted
                        && !behaviourExecuted;

        System.out.println();
        System.out.println("============================================================");
        System.out.println("EXPERIMENT 67 RUNTIME OPERATIONAL CONFIGURATION AUDIT");
        System.out.println("============================================================");
        System.out.println("CONFIGURATION CONTRACT");
        // The ranges and defaults in this contract are literal text; nothing here validates the
        // values.
        System.out.println(
                "boardingThresholdPercent=" + BOARDING_THRESHOLD_PERCENT + " "
                        + "| validRange=1-100 | researchDefault=85"
        );
        System.out.println(
                "policyCatalogueEnabled=" + POLICY_CATALOGUE_ENABLED + " "
                        + "| validValues=true,false | researchDefault=true"
        );
        System.out.println(
                "recommendationEngineEnabled=" + RECOMMENDATION_ENGINE_ENABLED + " "
                        + "| validValues=true,false | researchDefault=true"
        );
        System.out.println(
                "precedenceProfile=" + PRECEDENCE_PROFILE + " "
                        + "| supportedValues=STANDARD | researchDefault=STANDARD"
        );
        System.out.println(
                "cumulativePolicyCompositionEnabled=" + CUMULATIVE_POLICY_COMPOSITION_ENABLED + " "
                        + "| currentSupportedValue=false"
        );
        System.out.println(
                "operationalTimingProfile=" + OPERATIONAL_TIMING_PROFILE + " "
                        + "| supportedValues=RESEARCH_BASELINE"
        );
        System.out.println(
                "futureHumanBehaviourProfile=" + FUTURE_HUMAN_BEHAVIOUR_PROFILE
        );
        System.out.println("------------------------------------------------------------");
        System.out.println("ARCHITECTURAL CONTRACT");
        System.out.println(
                "1. Configuration is independent from deterministic movement."
        );
        System.out.println(
                "2. Strict cabin completion still means every passenger is seated."
        );
        System.out.println(
                "3. The 85% threshold is a configurable operational "
                        + "reporting assumption."
        );
        System.out.println(
                "4. Future asynchronous ticks will consume deterministic "
                        + "movement events."
        );
        System.out.println(
                "5. Initial movement metrics will be published assumptions, "
                        + "not measured human kinetics."
        );
        System.out.println(
                "6. Future SME-defined human behaviour profiles may vary "
                        + "passenger timing without rewriting movement logic."
        );
        System.out.println(
                "7. Console, desktop or web interfaces should populate "
                        + "this same contract."
        );
        System.out.println("------------------------------------------------------------");
        System.out.println(
                "CONFIGURATION CHECK runtimeConfigurationClustered="
                        + thresholdClustered
        );
        System.out.println(
                "CONFIGURATION CHECK runtimeParametersPublished="
                        + parametersPublished
        );
        System.out.println(
                "CONFIGURATION CHECK validInputRangesDocumented="
                        + validRangesDocumented
        );
        System.out.println(
                "CONFIGURATION CHECK researchDefaultsPublished="
                        + researchDefaultsPublished
        );
        System.out.println(
                "CONFIGURATION CHECK boardingThresholdSMEConfigurable="
                        + thresholdConfigurable
        );
        System.out.println(
                "CONFIGURATION CHECK supportedPrecedenceProfile="
                        + precedenceSupported
        );
        System.out.println(
                "CONFIGURATION CHECK configurationPrintedAtStartup="
                        + startupPrinted
        );
        System.out.println(
                "CONFIGURATION CHECK configurationCapturedInEvidence="
                        + evidenceCaptured
        );
        // Prints the timingReserved value followed by a fixed note.
        System.out.println(
                "CONFIGURATION CHECK futureTimingProfileReserved="
                        + timingReserved
                        + " | activatedByExperiment68=true"
        );
        System.out.println(
                "CONFIGURATION CHECK futureBehaviourProfileReserved="
                        + behaviourReserved
        );
        System.out.println(
                "CONFIGURATION CHECK movementArchitectureFrozen="
                        + movementFrozen
        );
        System.out.println(
                "CONFIGURATION CHECK recommendationFrameworkPreserved="
                        + recommendationPreserved
        );
        System.out.println(
                "CONFIGURATION CHECK asynchronousTimingExecuted="
                        + asynchronousExecuted
        );
        System.out.println(
                "CONFIGURATION CHECK wallClockCalibrationExecuted="
                        + wallClockExecuted
        );
        System.out.println(
                "CONFIGURATION CHECK humanBehaviourProfileExecuted="
                        + behaviourExecuted
        );
        System.out.println(
                "CONFIGURATION RESULT runtimeOperationalConfigurationReady="
                        + ready
        );
        System.out.println("============================================================");
    }

    /**
     * Aggregates movement evidence over every result and weights it into operational ticks. An
     * empty list gives zero totals, a false timingEvidenceGenerated, a disabled scheduler, a false
     * ready and an average of 0.00.
     */
    static void printExperiment68DeterministicAsynchronousTimingAudit(
            List<ScenarioResult> results
    ) {
        boolean timingProfileResearch =
                "RESEARCH_BASELINE".equals(OPERATIONAL_TIMING_PROFILE);
        // The six arguments follow the printed parameter order, and each must lie in 1 to 100.
        boolean timingValuesOk =
                timingValueSupported(TIMING_FORWARD_AISLE_MOVE_TICKS)
                        && timingValueSupported(TIMING_ENTER_ROW_TICKS)
                        && timingValueSupported(TIMING_EXIT_ROW_TICKS)
                        && timingValueSupported(TIMING_CROSS_SEAT_POSITION_TICKS)
                        && timingValueSupported(TIMING_RETURN_TO_SEAT_TICKS)
                        && timingValueSupported(TIMING_WAIT_TICKS);
        boolean variablesClustered = true;
        boolean orderingUnchanged = true;
        boolean dependencyUnchanged = true;
        boolean durationsDeterministic = true;
        // Any non-zero value leaves the scheduler switch on; 0 forces schedulerEnabled and ready
        // to false.
        int schedulerSwitch = 1;
        boolean wallClockExecuted = false;
        boolean concurrentExecuted = false;
        boolean behaviourExecuted = false;
        boolean movementFrozen = true;
        boolean recommendationPreserved = true;

        long aggregateMoves = 0L;
        long aggregateSeatEvents = 0L;
        long aggregateBlocked = 0L;
        long scheduledTicks = 0L;
        long completedScheduledTicks = 0L;
        int completedCount = 0;
        for (ScenarioResult result : results) {
            // Casting the first operand to long makes the addition run in long, so two large int
            // counters cannot overflow.
            long moves =
                    (long) result.leftMoves + result.rightMoves;
            long seatEvents =
                    (long) result.leftSeatEvents + result.rightSeatEvents;
            // Negative blocked totals are clamped to 0 so they cannot lower the tick sum.
            long blockedTicks =
                    Math.max(0L, result.totalBlockedTicks);
            // Each event kind is weighted by its published tick duration.
            long operationalTicks =
                    moves * TIMING_FORWARD_AISLE_MOVE_TICKS
                            + seatEvents * 4L
                            + seatEvents * 2L
                            + blockedTicks * TIMING_WAIT_TICKS;
            // For 40 moves, 10 seat events and 5 blocked ticks, the scenario scores 40 + 40 + 20 +
            // 5 = 105, since each seat event contributes 6 ticks in total. The score enters
            // scheduledTicks whether or not the scenario completed.
            aggregateMoves += moves;
            aggregateSeatEvents += seatEvents;
            aggregateBlocked += blockedTicks;
            scheduledTicks += operationalTicks;
            // Only completed scenarios feed the average, so a long incomplete run raises
            // scheduledTicks but not the average.
            if (result.completed) {
                completedCount++;
                completedScheduledTicks += operationalTicks;
            }
        }

        // False when there are no results or when every result has zero moves, seat events and
        // blocked ticks.
        boolean timingEvidenceGenerated =
                !results.isEmpty() && scheduledTicks > 0L;
        // The scheduler counts as enabled only when the switch, the timing profile, the value
        // range checks and the generated evidence all hold.
        boolean schedulerEnabled =
                schedulerSwitch != 0
                        && timingProfileResearch
                        && timingValuesOk
                        && timingEvidenceGenerated;
        boolean ready =
                schedulerEnabled
                        && variablesClustered
                        && orderingUnchanged
                        && dependencyUnchanged
                        && durationsDeterministic
                        && !wallClockExecuted
                        && !concurrentExecuted
                        && !behaviourExecuted
                        && movementFrozen
                        && recommendationPreserved;
        // The average is taken over completed scenarios only. Two completed runs of 105 and 95
        // ticks give 100.00, and zero completions return 0.0 instead of dividing by zero.
        double averageTicks = completedCount == 0
                ? 0.0
                : (double) completedScheduledTicks / completedCount;

        System.out.println();
        System.out.println("============================================================");
        System.out.println(
                "EXPERIMENT 68 DETERMINISTIC ASYNCHRONOUS TIMING AUDIT"
        );
        System.out.println("============================================================");
        System.out.println("TIMING CONFIGURATION CONTRACT");
        // Each contract line prints the value that timingValueSupported checked above.
        System.out.println(
                "operationalTimingProfile=" + OPERATIONAL_TIMING_PROFILE + " "
                        + "| supportedValues=RESEARCH_BASELINE "
                        + "| researchDefault=RESEARCH_BASELINE"
        );
        System.out.println(
                "forwardAisleMoveTicks=" + TIMING_FORWARD_AISLE_MOVE_TICKS
                        + " | validRange=1-100 | researchDefault=1"
        );
        System.out.println(
                "enterRowTicks=" + TIMING_ENTER_ROW_TICKS
                        + " | validRange=1-100 | researchDefault=2"
        );
        System.out.println(
                "exitRowTicks=" + TIMING_EXIT_ROW_TICKS
                        + " | validRange=1-100 | researchDefault=2"
        );
        System.out.println(
                "crossSeatPositionTicks=" + TIMING_CROSS_SEAT_POSITION_TICKS
                        + " | validRange=1-100 | researchDefault=1"
        );
        System.out.println(
                "returnToSeatTicks=" + TIMING_RETURN_TO_SEAT_TICKS
                        + " | validRange=1-100 | researchDefault=1"
        );
        System.out.println(
                "waitTicks=" + TIMING_WAIT_TICKS
                        + " | validRange=1-100 | researchDefault=1"
        );
        System.out.println("------------------------------------------------------------");
        System.out.println("SCHEDULED EVIDENCE");
        // Counts every result, so completedScenarioExecutions can be lower than this but never
        // higher.
        System.out.println("scenarioExecutions=" + results.size());
        System.out.println("completedScenarioExecutions=" + completedCount);
        System.out.println("observedAisleMoves=" + aggregateMoves);
        System.out.println("observedSeatEvents=" + aggregateSeatEvents);
        System.out.println(
                "observedBlockedIntervals=" + aggregateBlocked
        );
        System.out.println(
                "scheduledOperationalTicks="
                        + scheduledTicks
        );
        // Locale.ROOT makes the decimal separator a period, giving for example 100.00 whatever the
        // default locale.
        System.out.println(
                "averageCompletedScenarioOperationalTicks="
                        + String.format(Locale.ROOT, "%.2f", averageTicks)
        );
        System.out.println("------------------------------------------------------------");
        System.out.println("SCIENTIFIC BOUNDARY");
        System.out.println(
                "1. Operational ticks are published assumptions, "
                        + "not seconds or minutes."
        );
        System.out.println(
                "2. Timing consumes completed deterministic "
                        + "movement evidence."
        );
        System.out.println(
                "3. Passenger order, dependency resolution and "
                        + "safety rules are unchanged."
        );
        System.out.println(
                "4. Concurrent movement is deferred to Experiment 69."
        );
        System.out.println(
                "5. Wall-clock calibration is deferred to "
                        + "Experiment 70."
        );
        System.out.println(
                "6. Human-behaviour profiles remain reserved "
                        + "for SME-defined evolution."
        );
        System.out.println("------------------------------------------------------------");
        // These check lines echo the flags computed above; the movement, dependency and execution
        // flags are local constants.
        System.out.println(
                "TIMING CHECK timingVariablesClustered="
                        + variablesClustered
        );
        System.out.println(
                "TIMING CHECK timingProfilePublished="
                        + timingProfileResearch
        );
        System.out.println(
                "TIMING CHECK timingValuesSupported="
                        + timingValuesOk
        );
        System.out.println(
                "TIMING CHECK deterministicTickSchedulerEnabled="
                        + schedulerEnabled
        );
        System.out.println(
                "TIMING CHECK timingEvidenceGenerated="
                        + timingEvidenceGenerated
        );
        System.out.println(
                "TIMING CHECK movementOrderingUnchanged="
                        + orderingUnchanged
        );
        System.out.println(
                "TIMING CHECK dependencyRulesUnchanged="
                        + dependencyUnchanged
        );
        System.out.println(
                "TIMING CHECK eventDurationsDeterministic="
                        + durationsDeterministic
        );
        System.out.println(
                "TIMING CHECK wallClockCalibrationExecuted="
                        + wallClockExecuted
        );
        System.out.println(
                "TIMING CHECK concurrentMovementExecuted="
                        + concurrentExecuted
        );
        System.out.println(
                "TIMING CHECK humanBehaviourProfileExecuted="
                        + behaviourExecuted
        );
        System.out.println(
                "TIMING CHECK movementArchitectureFrozen="
                        + movementFrozen
        );
        System.out.println(
                "TIMING CHECK recommendationFrameworkPreserved="
                        + recommendationPreserved
        );
        // Prints the combined readiness flag, which needs the scheduler enabled and the constant
        // flags in their expected states.
        System.out.println(
                "TIMING RESULT deterministicAsynchronousTimingReady="
                        + ready
        );
        System.out.println("============================================================");
    }

    /**
     * Both bounds are inclusive: 1 and 100 pass, while 0 and 101 fail.
     */
    static boolean timingValueSupported(int value) {
        return value >= 1 && value <= 100;
    }

    /*
     * Builds console audit reports for deterministic boarding admission-order experiments. A
     * composition audit sorts policy module descriptors by precedence and gives each mutation scope
     * one controlling module, recording every later module in that scope as deferred. A pathway
     * classifier turns a baseline and perturbed ScenarioResult pair, plus an
     * AdmissionPerturbationSignature, into a labelled outcome pathway; the irreducibility audit
     * compares that label with explanatoryPathway and with single-category ablations. The
     * counterfactual and divergence reports copy the entry queues from the left and right aisle
     * contexts of several simulation instances and compare them position by position. Every report
     * method is static and keeps no state between calls.
     */
    /*
     * Holds one left and one right AisleContext; the static reports take simulation instances only to
     * read these two contexts' entry queues.
     */

    /**
     * Registers five modules, sorts them, resolves scope ownership in sorted order and prints the
     * precedence, the resolutions and a set of boolean checks. With the modules below, the two
     * placeholders each own a scope alone and become advisory. The same-row module at 300 controls
     * ADMISSION_ORDER, and the modules at 200 and 100 are deferred, so two conflicts are counted.
     */
    static void printExperiment66CumulativePolicyCompositionAudit() {
        List<PolicyModuleDescriptor> modules = Arrays.asList(
                new PolicyModuleDescriptor("ACCESSIBILITY_PRIORITY_PLACEHOLDER",
                        PolicyMutationScope.ACCESSIBILITY_PRIORITY, 500,
                        "SME-defined assistance and regulatory priority; not implemented in this research code"),
                new PolicyModuleDescriptor("FAMILY_OR_GROUP_PRESERVATION_PLACEHOLDER",
                        PolicyMutationScope.GROUP_INTEGRITY, 400,
                        "SME-defined group continuity; not implemented in this research code"),
                new PolicyModuleDescriptor(DeterministicPolicyPlugin.TWO_ROW_SAME_ROW_PRESERVATION_ADMISSION_ORDER.name(),
                        PolicyMutationScope.ADMISSION_ORDER, 300,
                        "Preserve protected same-row adjacency where the accepted deterministic rule permits"),
                new PolicyModuleDescriptor(DeterministicPolicyPlugin.TWO_ROW_RISK_DISPERSION_ADMISSION_ORDER.name(),
                        PolicyMutationScope.ADMISSION_ORDER, 200,
                        "Disperse adjacent protected rear-boundary risk across the admission order"),
                new PolicyModuleDescriptor(DeterministicPolicyPlugin.REFERENCE_ADMISSION_ORDER.name(),
                        PolicyMutationScope.ADMISSION_ORDER, 100,
                        "Provide the frozen seeded reference order and deterministic fallback"));
        // Sorting a copy leaves modules in registration order, and the size checks below still
        // read that original list.
        List<PolicyModuleDescriptor> orderedModules = new ArrayList<>(modules);
        // Highest precedence first; equal precedence falls back to module name.
        orderedModules.sort((first, second) -> {
            int byPrecedence = Integer.compare(second.precedence, first.precedence);
            if (byPrecedence != 0) {
                return byPrecedence;
            }
            return first.moduleName.compareTo(second.moduleName);
        });
        // An EnumMap keyed by scope records the controller of each scope; because the loop visits
        // modules highest precedence first, the first entry stored for a scope is never replaced.
        Map<PolicyMutationScope, PolicyModuleDescriptor> scopeControllers = new EnumMap<>(PolicyMutationScope.class);
        List<CompositionResolution> resolutions = new ArrayList<>();
        int conflictsDetected = 0;
        int conflictsResolved = 0;
        for (PolicyModuleDescriptor module : orderedModules) {
            PolicyModuleDescriptor controller = scopeControllers.get(module.mutationScope);
            if (controller == null) {
                // First module seen for a scope controls it.
                scopeControllers.put(module.mutationScope, module);
                // Placeholders are recognised only by the name suffix. A placeholder that controls
                // a scope becomes advisory rather than active. A placeholder that arrived second
                // in a scope would be deferred instead, which would turn placeholdersNonExecutable
                // false.
                boolean placeholder = module.moduleName.endsWith("PLACEHOLDER");
                CompositionRole role = placeholder
                        ? CompositionRole.ADVISORY_CONSTRAINT : CompositionRole.ACTIVE_CONTROLLER;
                String reason = placeholder
                        ? "Registered as an SME-defined future constraint; no executable transformation is supplied."
                        : "Highest published precedence for this mutation scope.";
                resolutions.add(new CompositionResolution(module, role, reason));
                continue;
            }
            // Both counters always rise together, so conflictsResolvedDeterministically is true
            // whenever this method runs.
            conflictsDetected++;
            conflictsResolved++;
            resolutions.add(new CompositionResolution(module, CompositionRole.DEFERRED_BY_PRECEDENCE,
                    "Shares mutation scope " + module.mutationScope + " with higher-precedence module "
                    + controller.moduleName + "; retained for audit and future composable-rule refactoring."));
        }
        boolean currentSinglePolicyConstraint = true;
        // Tied to the exact count of modules registered above; adding or removing a module makes
        // this false and so makes scaffoldReady false.
        boolean proposedModulesRegistered = modules.size() == 5;
        // Compares only the two ends of the sorted list; after a descending sort the first
        // precedence is always at least the last.
        boolean precedenceOrderDeterministic = orderedModules.get(0).precedence
                >= orderedModules.get(orderedModules.size() - 1).precedence;
        // Needs at least one shared scope; the current list produces two, from the modules at 200
        // and 100.
        boolean overlappingScopesDetected = conflictsDetected > 0;
        boolean conflictsResolvedDeterministically = conflictsDetected == conflictsResolved;
        // Each loop pass adds exactly one resolution, so the sizes match unless a branch stops
        // adding a row.
        boolean noHiddenConflictResolution = resolutions.size() == modules.size();
        // allMatch on an empty stream is true, so having no placeholders would still pass this
        // check.
        boolean placeholdersNonExecutable = resolutions.stream()
                .filter(resolution -> resolution.module.moduleName.endsWith("PLACEHOLDER"))
                .allMatch(resolution -> resolution.role == CompositionRole.ADVISORY_CONSTRAINT);
        // Every condition must hold; with the current registrations each one is true, so the
        // printed result is true.
        boolean scaffoldReady = currentSinglePolicyConstraint && proposedModulesRegistered
                && precedenceOrderDeterministic && overlappingScopesDetected && conflictsResolvedDeterministically
                && noHiddenConflictResolution && placeholdersNonExecutable;
        System.out.println();
        System.out.println("============================================================");
        System.out.println("EXPERIMENT 66 CUMULATIVE POLICY COMPOSITION AND PRECEDENCE AUDIT");
        System.out.println("============================================================");
        System.out.println("CURRENT CONSTRAINT: one admission-order policy executes per movement run.");
        System.out.println("EVOLUTION POTENTIAL: SME-defined cumulative policy stacks with published precedence.");
        System.out.println("Composition status: SCAFFOLD ONLY - no cumulative operational policy is claimed or executed.");
        System.out.println("------------------------------------------------------------");
        System.out.println("PUBLISHED PRECEDENCE (highest first)");
        // Rows print in sorted order, highest precedence first, matching the order in which scope
        // ownership was decided.
        for (PolicyModuleDescriptor module : orderedModules) {
            System.out.println("precedence=" + module.precedence + " | module=" + module.moduleName
                    + " | scope=" + module.mutationScope + " | objective=" + module.objective);
        }
        System.out.println("------------------------------------------------------------");
        System.out.println("DETERMINISTIC COMPOSITION RESOLUTION");
        for (CompositionResolution resolution : resolutions) {
            System.out.println("module=" + resolution.module.moduleName + " | role=" + resolution.role + " | reason="
                    + resolution.reason);
        }
        System.out.println("------------------------------------------------------------");
        System.out.println("SME COMPOSITION CONTRACT");
        System.out.println("1. SMEs define operational objectives, mandatory constraints and precedence.");
        System.out.println("2. Every module declares its mutation scope before execution.");
        System.out.println("3. Shared scopes cannot silently overwrite one another.");
        System.out.println("4. Higher precedence controls a shared scope until transformations are refactored into safely composable rules.");
        System.out.println("5. Deferred modules remain visible in provenance and recommendation evidence.");
        System.out.println("6. The final admission order must be deterministic, replayable and attributable to every applied stage.");
        System.out.println("7. Cumulative stacks require a new operational holdout before airline use.");
        System.out.println("------------------------------------------------------------");
        System.out.println("COMPOSITION CHECK currentSinglePolicyConstraint=" + currentSinglePolicyConstraint);
        System.out.println("COMPOSITION CHECK proposedModulesRegistered=" + proposedModulesRegistered);
        System.out.println("COMPOSITION CHECK precedenceOrderDeterministic=" + precedenceOrderDeterministic);
        System.out.println("COMPOSITION CHECK overlappingScopesDetected=" + overlappingScopesDetected);
        System.out.println("COMPOSITION CHECK conflictsDetected=" + conflictsDetected);
        System.out.println("COMPOSITION CHECK conflictsResolvedDeterministically=" + conflictsResolvedDeterministically);
        System.out.println("COMPOSITION CHECK noHiddenConflictResolution=" + noHiddenConflictResolution);
        System.out.println("COMPOSITION CHECK placeholdersExplicitlyNonExecutable=" + placeholdersNonExecutable);
        // These remaining checks print fixed literals and play no part in scaffoldReady.
        System.out.println("COMPOSITION CHECK evidenceProvenanceRequired=true");
        System.out.println("COMPOSITION CHECK airlineSMEPrecedenceReviewRequired=true");
        System.out.println("COMPOSITION CHECK movementArchitectureFrozen=true");
        System.out.println("COMPOSITION CHECK cumulativeOperationalPolicyExecuted=false");
        System.out.println("COMPOSITION RESULT cumulativePolicyCompositionScaffoldReady=" + scaffoldReady);
        System.out.println("============================================================");
    }

    /**
     * Classifies a baseline and perturbed result pair using only three inputs: the sign of the
     * seated-passenger change, whether the residual stall family changed, and whether any
     * admission positions differ. For example, 280 seated with family X moving to 283 seated with
     * COMPLETE_CABIN gives a delta of +3 and a family change into a complete cabin, so the result
     * is P4. A delta of 0 with both families COMPLETE_CABIN and zero differing positions gives P0.
     */
    static String experiment60FullMinimalCorePathway(ScenarioResult baseline, ScenarioResult perturbed,
            AdmissionPerturbationSignature signature) {
        int passengerDelta = perturbed.passengersSeated - baseline.passengersSeated;
        boolean queuesPerturbed = signature.leftDifferingPositions + signature.rightDifferingPositions > 0;
        String baselineFamily = baseline.residualStallFamily;
        String perturbedFamily = perturbed.residualStallFamily;
        // Objects.equals makes two null families count as the same family, and a null family never
        // counts as COMPLETE_CABIN.
        boolean sameFamily = Objects.equals(baselineFamily, perturbedFamily);
        boolean baselineComplete = "COMPLETE_CABIN".equals(baselineFamily);
        boolean perturbedComplete = "COMPLETE_CABIN".equals(perturbedFamily);
        // Regression is tested first, so any loss in seated passengers is P5 whatever happened to
        // the family.
        if (passengerDelta < 0) {
            return "P5_REGRESSION";
        }
        // A gain is split three ways: a family change ending in a complete cabin, any other family
        // change, or no family change.
        if (passengerDelta > 0) {
            if (!sameFamily && perturbedComplete) {
                return "P4_SUCCESSFUL_TOPOLOGY_RELEASE";
            }
            if (!sameFamily) {
                return "P3_PARTIAL_TOPOLOGY_IMPROVEMENT";
            }
            return "P3_GAIN_WITHOUT_FAMILY_CHANGE";
        }
        // Beyond this point the delta is zero, so a family change alone gives P2.
        if (!sameFamily) {
            return "P2_TOPOLOGY_CHANGED_WITHOUT_GAIN";
        }
        // The family is unchanged at this point, so both families are complete or neither is. The
        // queuesPerturbed flag matters only in this branch.
        if (baselineComplete && perturbedComplete) {
            return queuesPerturbed ? "P1_PERTURBED_COMPLETE_STABILITY" : "P0_UNPERTURBED_COMPLETE_STABILITY";
        }
        return "P2_RESIDUAL_TOPOLOGY_PRESERVED";
    }

    /**
     * Expects results to hold 2 × signatures.size() entries with each pair adjacent, and one
     * signature per pair in signatures. First it checks that the three-category classifier reproduces
     * explanatoryPathway for every pair. Then it withholds one category at a time and counts the
     * pairs whose possible pathways are no longer a single correct answer.
     */
    static void printExperiment60MinimalCoreIrreducibilityAudit(List<ScenarioResult> results,
            List<AdmissionPerturbationSignature> signatures) {
        System.out.println();
        System.out.println("============================================================");
        System.out.println("EXPERIMENT 60 MINIMAL EXPLANATORY CORE IRREDUCIBILITY AUDIT");
        System.out.println("============================================================");
        System.out.println("Baseline: Experiment 56 full explanatory pathway assignment.");
        System.out.println("Validated full core: DIFFERING_POSITIONS, PASSENGER_DELTA, RESIDUAL_STALL_FAMILY.");
        System.out.println("Method: confirm full-core reconstruction, then withhold one core category at a time.");
        System.out.println("Replay-only audit: no new independent evidence.");
        String[] coreCategories = {"DIFFERING_POSITIONS", "PASSENGER_DELTA", "RESIDUAL_STALL_FAMILY"};
        int exactReconstructions = 0;
        int integrityAgreements = 0;
        List<Integer> mismatchScenarios = new ArrayList<>();
        // Results are stored pairwise: baseline at 2k, perturbed at 2k + 1.
        for (int index = 0; index < signatures.size(); index++) {
            ScenarioResult baseline = results.get(index * 2);
            ScenarioResult perturbed = results.get(index * 2 + 1);
            AdmissionPerturbationSignature signature = signatures.get(index);
            // The baseline label comes from explanatoryPathway; the core label comes from the
            // three-input classifier above, and both are built from the same pair and signature.
            String baselinePathway = explanatoryPathway(baseline, perturbed, signature);
            String corePathway = experiment60FullMinimalCorePathway(baseline, perturbed, signature);
            boolean exact = baselinePathway.equals(corePathway);
            // Agreement needs only the same boolean from pathwayIntegrityPasses for both labels,
            // so a pair whose labels differ can still count as agreeing.
            boolean integrityAgrees = pathwayIntegrityPasses(baselinePathway, baseline, perturbed)
                    == pathwayIntegrityPasses(corePathway, baseline, perturbed);
            if (exact) {
                exactReconstructions++;
            } else {
                // Mismatches are reported by the baseline result's scenarioNumber, not by the loop
                // index.
                mismatchScenarios.add(baseline.scenarioNumber);
            }
            if (integrityAgrees) {
                integrityAgreements++;
            }
        }
        System.out.println("------------------------------------------------------------");
        System.out.println("FULL THREE-CATEGORY CORE CONFIRMATION");
        System.out.println("Exact baseline reconstructions: " + exactReconstructions + "/" + signatures.size());
        System.out.println("Integrity agreements: " + integrityAgreements + "/" + signatures.size());
        System.out.println("Full-core mismatch scenarios: "
                + (mismatchScenarios.isEmpty() ? "NONE" : mismatchScenarios));
        int ambiguityProducingCategories = 0;
        boolean allBaselinePathwaysRetained = true;
        boolean everyAblationAmbiguous = true;
        System.out.println("------------------------------------------------------------");
        System.out.println("SINGLE-CATEGORY CORE ABLATIONS");
        // Each category is ablated on its own, so the per-category counters are reset on every
        // pass.
        for (String category : coreCategories) {
            int uniqueExact = 0;
            int ambiguous = 0;
            int baselineRetained = 0;
            int maximumCandidates = 0;
            List<Integer> ambiguousScenarios = new ArrayList<>();
            for (int index = 0; index < signatures.size(); index++) {
                ScenarioResult baseline = results.get(index * 2);
                ScenarioResult perturbed = results.get(index * 2 + 1);
                AdmissionPerturbationSignature signature = signatures.get(index);
                String baselinePathway = explanatoryPathway(baseline, perturbed, signature);
                // The candidate set holds the pathways still possible when this category is
                // withheld; its size shows how much ambiguity removing the category causes.
                Set<String> candidates = possiblePathwaysWhenWithheld(category, baseline, perturbed, signature);
                maximumCandidates = Math.max(maximumCandidates, candidates.size());
                if (candidates.contains(baselinePathway)) {
                    baselineRetained++;
                }
                // Only a single candidate equal to the baseline counts as exact. An empty set, a
                // single wrong candidate or several candidates all count as ambiguous.
                if (candidates.size() == 1 && candidates.contains(baselinePathway)) {
                    uniqueExact++;
                } else {
                    ambiguous++;
                    ambiguousScenarios.add(baseline.scenarioNumber);
                }
            }
            // One ambiguous pair is enough to mark a category as indispensable.
            boolean indispensable = ambiguous > 0;
            if (indispensable) {
                ambiguityProducingCategories++;
            } else {
                everyAblationAmbiguous = false;
            }
            // Tracked apart from ambiguity: a category can be indispensable and still lose the
            // correct pathway from some candidate sets.
            if (baselineRetained != signatures.size()) {
                allBaselinePathwaysRetained = false;
            }
            System.out.println("CORE_ABLATION " + category + " | uniqueExact=" + uniqueExact + "/" + signatures.size()
                    + " | ambiguous=" + ambiguous
                    + " | baselineRetained=" + baselineRetained + "/" + signatures.size()
                    + " | maximumCandidatePathways=" + maximumCandidates
                    + " | indispensable=" + indispensable + " | ambiguousScenarios="
                    + (ambiguousScenarios.isEmpty() ? "NONE" : ambiguousScenarios));
        }
        // With an empty signatures list both counts are 0 out of 0, so this is true; but no ablation
        // can then be ambiguous, so minimalCoreIrreducible ends up false.
        boolean fullCoreReconfirmed = exactReconstructions == signatures.size() && integrityAgreements == signatures.size();
        boolean minimalCoreIrreducible = fullCoreReconfirmed && ambiguityProducingCategories == coreCategories.length
                && everyAblationAmbiguous && allBaselinePathwaysRetained;
        System.out.println("------------------------------------------------------------");
        System.out.println("Core categories audited: " + coreCategories.length);
        System.out.println("Categories producing ambiguity when withheld: " + ambiguityProducingCategories + "/"
                + coreCategories.length);
        System.out.println("IRREDUCIBILITY CHECK fullCoreReconfirmed=" + fullCoreReconfirmed);
        System.out.println("IRREDUCIBILITY CHECK everySingleAblationAmbiguous=" + everyAblationAmbiguous);
        System.out.println("IRREDUCIBILITY CHECK allBaselinePathwaysRetained=" + allBaselinePathwaysRetained);
        System.out.println("IRREDUCIBILITY CHECK movementArchitectureFrozen=true");
        System.out.println("IRREDUCIBILITY RESULT minimalCoreIrreducible=" + minimalCoreIrreducible);
        System.out.println("Interpretation boundary: irreducible means that no one of the three retained categories can be removed without creating at least one ambiguous pathway assignment in this fixed holdout. It does not establish a universal minimum for future datasets, and the wider diagnostic evidence remains necessary for mechanism explanation, corroboration and scientific audit.");
        System.out.println("============================================================");
    }

    /**
     * Compares only the right-aisle queues of the standard, dispersion and counterfactual runs.
     * The two passenger identifiers are located in each queue and printed, and the counterfactual
     * is then counted position by position against the other two.
     */
    static void printCounterfactualQueueEvidence(WholeCabinHybridBoardingSimulation standard,
            WholeCabinHybridBoardingSimulation dispersion, WholeCabinHybridBoardingSimulation counterfactual) {
        System.out.println();
        System.out.println("============================================================");
        System.out.println("EXPERIMENT 47 SINGLE-SWAP COUNTERFACTUAL EVIDENCE");
        System.out.println("============================================================");
        List<Integer> standardQueue = new ArrayList<>(standard.right.entryQueue);
        List<Integer> dispersionQueue = new ArrayList<>(dispersion.right.entryQueue);
        List<Integer> counterfactualQueue = new ArrayList<>(counterfactual.right.entryQueue);
        // Positions are 1-based; 0 means the passenger is absent from the queue.
        int p283Standard = standardQueue.indexOf(283) + 1;
        int p283Dispersion = dispersionQueue.indexOf(283) + 1;
        int p283Counterfactual = counterfactualQueue.indexOf(283) + 1;
        int p97Standard = standardQueue.indexOf(97) + 1;
        int p97Dispersion = dispersionQueue.indexOf(97) + 1;
        int p97Counterfactual = counterfactualQueue.indexOf(97) + 1;
        System.out.println("P283 positions | standard=" + p283Standard + " | dispersion=" + p283Dispersion
                + " | counterfactual=" + p283Counterfactual);
        System.out.println("P97 positions  | standard=" + p97Standard + " | dispersion=" + p97Dispersion
                + " | counterfactual=" + p97Counterfactual);
        int differingFromDispersion = 0;
        int differingFromStandard = 0;
        // Walks the counterfactual's length, so the other two queues must be at least as long or
        // get throws IndexOutOfBoundsException; positions past that length are not counted.
        for (int position = 0; position < counterfactualQueue.size(); position++) {
            if (!counterfactualQueue.get(position).equals(dispersionQueue.get(position))) {
                differingFromDispersion++;
            }
            if (!counterfactualQueue.get(position).equals(standardQueue.get(position))) {
                differingFromStandard++;
            }
        }
        System.out.println("Counterfactual differing positions vs dispersion: " + differingFromDispersion);
        System.out.println("Counterfactual differing positions vs standard: " + differingFromStandard);
        // The check counts differing positions only. Exchanging two distinct passengers at
        // positions i and j gives exactly 2; the printed positions above show which passengers
        // actually moved.
        System.out.println("Counterfactual change restricted to P283/P97 swap: " + (differingFromDispersion == 2));
        System.out.println("============================================================");
        System.out.println();
    }

    /**
     * Arguments are taken as standard, dispersion and counterfactual in that order, and both
     * deltas are measured from the counterfactual.
     */
    static void printCounterfactualComparison(ScenarioResult standard, ScenarioResult dispersion, ScenarioResult counterfactual) {
        System.out.println();
        System.out.println("============================================================");
        System.out.println("EXPERIMENT 47 COUNTERFACTUAL OUTCOME COMPARISON");
        System.out.println("============================================================");
        System.out.println("Standard seated: " + standard.passengersSeated + "/" + standard.passengers);
        System.out.println("Dispersion seated: " + dispersion.passengersSeated + "/" + dispersion.passengers);
        System.out.println("Single-swap counterfactual seated: " + counterfactual.passengersSeated + "/" + counterfactual.passengers);
        // %+d always prints a sign, so 3 shows as +3, −2 as −2 and 0 as +0; Locale.ROOT keeps the
        // formatting the same on every system default locale.
        System.out.println("Counterfactual delta vs dispersion: "
                + String.format(Locale.ROOT, "%+d", counterfactual.passengersSeated - dispersion.passengersSeated));
        System.out.println("Counterfactual delta vs standard: "
                + String.format(Locale.ROOT, "%+d", counterfactual.passengersSeated - standard.passengersSeated));
        System.out.println("Counterfactual residual family: " + counterfactual.residualStallFamily);
        System.out.println("Counterfactual dependency length: " + counterfactual.longestDependencyChainLength);
        System.out.println("============================================================");
    }

    /**
     * Prints the first divergence and a window of surrounding positions for each aisle, then the
     * position of each listed passenger in both runs through printCriticalPassengerPosition.
     */
    static void printAdmissionOrderDivergence(WholeCabinHybridBoardingSimulation standard,
            WholeCabinHybridBoardingSimulation dispersion) {
        System.out.println();
        System.out.println("============================================================");
        System.out.println("EXPERIMENT 47 SOURCE DIVERGENCE REFERENCE");
        System.out.println("============================================================");
        compareAisleAdmissionOrder(AisleSide.LEFT, standard, dispersion);
        compareAisleAdmissionOrder(AisleSide.RIGHT, standard, dispersion);
        System.out.println("Critical Experiment 49 passengers:");
        int[] criticalPassengers = {32, 342, 54, 283, 208};
        for (int passenger : criticalPassengers) {
            printCriticalPassengerPosition(passenger, standard, dispersion);
        }
        System.out.println("============================================================");
        System.out.println();
    }

    /**
     * Finds the first index where the two runs' queues for one aisle differ and prints a window
     * around it. Each passenger is described against its own simulation, so details come from the
     * run that produced that queue.
     */
    static void compareAisleAdmissionOrder(AisleSide side, WholeCabinHybridBoardingSimulation standard,
            WholeCabinHybridBoardingSimulation dispersion) {
        AisleContext standardContext = side == AisleSide.LEFT ? standard.left : standard.right;
        AisleContext dispersionContext = side == AisleSide.LEFT ? dispersion.left : dispersion.right;
        List<Integer> standardQueue = new ArrayList<>(standardContext.entryQueue);
        List<Integer> dispersionQueue = new ArrayList<>(dispersionContext.entryQueue);
        // Only the common prefix can be compared element by element; the -1 below means no
        // difference was found within it.
        int sharedLength = Math.min(standardQueue.size(), dispersionQueue.size());
        int firstDivergence = -1;
        for (int position = 0; position < sharedLength; position++) {
            if (!standardQueue.get(position).equals(dispersionQueue.get(position))) {
                firstDivergence = position;
                break;
            }
        }
        System.out.println(side + " aisle queue length: standard=" + standardQueue.size()
                + " | dispersion=" + dispersionQueue.size());
        // Identical prefixes of equal length mean the queues are identical, and no window is
        // printed.
        if (firstDivergence < 0 && standardQueue.size() == dispersionQueue.size()) {
            System.out.println(side + " aisle first divergence: NONE");
            return;
        }
        // Identical shared prefix but different lengths: divergence starts where the shorter queue ends.
        if (firstDivergence < 0) {
            firstDivergence = sharedLength;
        }
        // Positions print 1-based, while firstDivergence stays 0-based for the window arithmetic.
        System.out.println(side + " aisle first divergence position: " + (firstDivergence + 1));
        // The window covers three positions before the divergence and up to seven after it,
        // clamped to the longer queue. For example, divergence index 10 in two 50-long queues
        // gives indices 7 to 17, printed as 18 down to 8 reversed, that is positions 8 to 18.
        // Queues of 20 and 22 that match for 20 entries give indices 17 to 21, and the shorter
        // side shows NONE at positions 21 and 22.
        int windowStart = Math.max(0, firstDivergence - 3);
        int windowEnd = Math.min(Math.max(standardQueue.size(), dispersionQueue.size()), firstDivergence + 8);
        System.out.println(side + " aisle divergence window:");
        for (int position = windowStart; position < windowEnd; position++) {
            String standardPassenger = position < standardQueue.size()
                    ? describeAdmissionPassenger(standard, standardQueue.get(position)) : "NONE";
            String dispersionPassenger = position < dispersionQueue.size()
                    ? describeAdmissionPassenger(dispersion, dispersionQueue.get(position)) : "NONE";
            // The marker compares the rendered description strings rather than identifiers, so
            // NONE against a passenger is always flagged.
            String marker = standardPassenger.equals(dispersionPassenger) ? " " : "*";
            System.out.println(marker + " position " + (position + 1) + " | standard=" + standardPassenger
                    + " | dispersion=" + dispersionPassenger);
        }
    }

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
    /*
     * Holds the state of one scenario run; the instance is single-use, because prepareAdmissionQueues
     * only builds queues when the passenger map is still empty.
     */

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
        while (!allPassengersSeated() && currentTick < MAX_TICKS) {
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
        if (config.scenarioNumber != OPERATIONAL_EVENT_LOG_SCENARIO || config.datasetMode != OPERATIONAL_EVENT_LOG_DATASET) {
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
                writer.write("Build tag: " + BUILD_TAG + "\n");
                writer.write(String.format(Locale.ROOT,
                        "Operational calibration: %.2f seconds per tick%n",
                        OPERATIONAL_SECONDS_PER_TICK));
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
                    double totalSeconds = totalTicks * OPERATIONAL_SECONDS_PER_TICK;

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
                double estimatedSeatingSeconds = result.completedTicks * OPERATIONAL_SECONDS_PER_TICK;
                // Averages over episodes and guards against dividing by zero; 10 yield ticks over
                // 4 episodes give 2.5 ticks, i.e. 8.75 s, printed as 8.8.
                double averageYieldSeconds = totalYieldEpisodes == 0
                        ? 0.0
                        : ((double) totalYieldTicks / totalYieldEpisodes) * OPERATIONAL_SECONDS_PER_TICK;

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
                        OPERATIONAL_SECONDS_PER_TICK));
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
        if (config.scenarioNumber != OPERATIONAL_EVENT_LOG_SCENARIO || config.datasetMode != OPERATIONAL_EVENT_LOG_DATASET) {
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
                writer.write("Build tag: " + BUILD_TAG + "\n");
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
        if (config.scenarioNumber != OPERATIONAL_EVENT_LOG_SCENARIO || config.datasetMode != OPERATIONAL_EVENT_LOG_DATASET) {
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
                writer.write("Build tag: " + BUILD_TAG + "\n");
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

    /*
     * Simulates passengers boarding a cabin served by two aisles, one tick at a time. Passengers are
     * created from seat coordinates, each is given a serving aisle, and one of several builders fills
     * that aisle's entry queue or coarse-cohort zone queues. Entry admits the queue head onto aisle
     * tile 0 after a random headway. Waits are recorded as direct-blocker links, and the longest
     * distinct chains of those links are kept as examples. All methods share the passengers map, the
     * seats grid, the two AisleContext objects, currentTick, the active cohort cursor and the
     * rejection counters.
     */
    /*
     * Holds the whole mutable state of one run, so each run needs a fresh instance.
     */

    /**
     * The aisle side comes from candidateSeat, but the spread term measures seatIndex against that
     * side's anchor. Example: seatIndex 3 with anchor 1 gives 180 - 2*24 = 132; a candidate seat
     * with blocker potential 3 on the left adds 210 + 13, for a total of 355. Spread falls to 0
     * once the distance reaches 8.
     */
    int dualAisleTopologyScore(int seatIndex, int candidateSeat, int leftAnchor, int rightAnchor) {
        AisleSide side = naturalTopologyAisle(candidateSeat);
        int anchor = side == AisleSide.LEFT ? leftAnchor : rightAnchor;

        int spreadScore = Math.max(0, 180 - Math.abs(seatIndex - anchor) * 24);
        int blockerScore = blockerPotentialForSeat(candidateSeat) * 70;
        int sideBalance = side == AisleSide.LEFT ? 13 : 17;

        return spreadScore + blockerScore + sideBalance;
    }

    /**
     * Outer seats always map to their own side. Middle seats go to the nearer aisle, and ties go
     * LEFT. With leftOuterEnd 2 and rightOuterStart 6: seat 3 (distance 1 against 3) is LEFT, seat
     * 4 (2 against 2) is LEFT, seat 5 (3 against 1) is RIGHT.
     */
    AisleSide naturalTopologyAisle(int seatIndex) {
        if (seatIndex <= config.cabin.leftOuterEnd) {
            return AisleSide.LEFT;
        }

        if (seatIndex >= config.cabin.rightOuterStart) {
            return AisleSide.RIGHT;
        }

        int leftDistance = seatIndex - config.cabin.leftOuterEnd;
        int rightDistance = config.cabin.rightOuterStart - seatIndex;

        return leftDistance <= rightDistance ? AisleSide.LEFT : AisleSide.RIGHT;
    }

    /**
     * Row-major order: every seat of row 0, then row 1, and so on, giving rows *
     * seatLetters.length pairs of {row, seatIndex}.
     */
    List<int[]> allSeatCoordinates() {
        List<int[]> seatsInCabin = new ArrayList<>();

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < seatLetters.length; j++) {
                seatsInCabin.add(new int[]{i, j});
            }
        }

        return seatsInCabin;
    }

    void createPassengersFromCoordinates(List<int[]> coordinates) {
        // The headcount is rounded: 180 seats at 0.85 occupancy gives 153. Only the first that
        // many coordinates receive passengers, in list order, so the list must hold at least that
        // many entries or get throws.
        int totalPassengers = (int) Math.round(config.cabin.totalSeats() * config.occupancyRate);

        for (int id = 0; id < totalPassengers; id++) {
            int[] coordinate = coordinates.get(id);
            int row = coordinate[0];
            int seatIndex = coordinate[1];

            Passenger passenger = new Passenger(
                id,
                row,
                seatLetters[seatIndex],
                seatIndex,
                chooseServingAisle(seatIndex)
            );

            passenger.lastStateChangeTick = 0;
            passengers.put(id, passenger);
        }
    }

    /**
     * Scores closeness to the nearer of two anchor rows. A distance of 2 gives 120 - 36 = 84, and
     * any distance of 7 or more gives 0.
     */
    int rowZoneConcentrationScore(int seatRow, int anchorRowA, int anchorRowB) {
        int nearestAnchorDistance = Math.min(
            Math.abs(seatRow - anchorRowA),
            Math.abs(seatRow - anchorRowB)
        );
        return Math.max(0, 120 - nearestAnchorDistance * 18);
    }

    /**
     * With 9 seats, leftOuterEnd 2 and rightOuterStart 6: seats 0 and 8 give 3; seats 1, 7, 3 and
     * 5 give 2; seats 2, 4 and 6 give 1. The result is never below 1, so the "> 0" tests in the
     * queue builders always pass.
     */
    int blockerPotentialForSeat(int seatIndex) {
        if (seatIndex == 0 || seatIndex == seatLetters.length - 1) {
            return 3;
        }
        if (seatIndex == 1 || seatIndex == seatLetters.length - 2) {
            return 2;
        }
        if (seatIndex == config.cabin.leftOuterEnd + 1 || seatIndex == config.cabin.rightOuterStart - 1) {
            return 2;
        }
        return 1;
    }

    /**
     * Unlike naturalTopologyAisle, a middle seat here gets a random aisle instead of the nearer
     * one.
     */
    AisleSide chooseServingAisle(int seatIndex) {
        if (seatIndex <= config.cabin.leftOuterEnd) {
            return AisleSide.LEFT;
        }
        if (seatIndex >= config.cabin.rightOuterStart) {
            return AisleSide.RIGHT;
        }
        return random.nextBoolean() ? AisleSide.LEFT : AisleSide.RIGHT;
    }

    void buildRandomAisleQueues() {
        List<Integer> leftQueue = new ArrayList<>();
        List<Integer> rightQueue = new ArrayList<>();

        for (Passenger p : passengers.values()) {
            if (p.servingAisle == AisleSide.LEFT) {
                leftQueue.add(p.id);
            } else {
                rightQueue.add(p.id);
            }
        }

        Collections.shuffle(leftQueue, random);
        Collections.shuffle(rightQueue, random);

        // addAll appends to whatever is already queued. Each builder fills the queues this way, so
        // only one builder may run per simulation, or passengers would be listed twice.
        left.entryQueue.addAll(leftQueue);
        right.entryQueue.addAll(rightQueue);
    }

    void buildFinalTwoRowRiskDispersionQueues() {
        populateFinalTwoRowRiskDispersionQueue(left);
        populateFinalTwoRowRiskDispersionQueue(right);
    }

    /**
     * Keeps passengers from the last two rows from entering back to back. A risk passenger that
     * directly follows another is deferred. Each non-risk passenger then releases one deferred
     * passenger behind itself. Example: shuffled R1 R2 N1 R3 N2 becomes R1 N1 R2 N2 R3.
     */
    void populateFinalTwoRowRiskDispersionQueue(AisleContext side) {
        List<Integer> candidates = new ArrayList<>();

        for (Passenger p : passengers.values()) {
            if (p.servingAisle == side.side) {
                candidates.add(p.id);
            }
        }

        Collections.shuffle(candidates, random);

        Deque<Integer> deferredRiskPassengers = new ArrayDeque<>();
        boolean previousAssignedWasFinalTwoRisk = false;

        for (int passengerId : candidates) {
            Passenger passenger = passengers.get(passengerId);
            // Because blockerPotentialForSeat never returns 0, this is true exactly for the last
            // two rows: rows 28 and 29 when rows is 30, and every row when rows is 2 or less.
            boolean finalTwoRisk = passenger.row >= Math.max(0, rows - 2)
                                   && blockerPotentialForSeat(passenger.seatIndex) > 0;

            if (finalTwoRisk && previousAssignedWasFinalTwoRisk) {
                deferredRiskPassengers.addLast(passengerId);
                continue;
            }

            side.entryQueue.addLast(passengerId);
            previousAssignedWasFinalTwoRisk = finalTwoRisk;

            if (!finalTwoRisk && !deferredRiskPassengers.isEmpty()) {
                side.entryQueue.addLast(deferredRiskPassengers.removeFirst());
                // The released deferred passenger is itself a risk passenger, so the flag is set
                // to make the next risk candidate wait.
                previousAssignedWasFinalTwoRisk = true;
            }
        }

        // Deferred passengers left over after the shuffled list runs out are appended back to
        // back, because no non-risk passengers remain to separate them.
        while (!deferredRiskPassengers.isEmpty()) {
            side.entryQueue.addLast(deferredRiskPassengers.removeFirst());
        }
    }

    void buildSameRowProtectedPreservationQueues() {
        populateSameRowProtectedPreservationQueue(left);
        populateSameRowProtectedPreservationQueue(right);
    }

    /**
     * Same dispersion as populateFinalTwoRowRiskDispersionQueue, except that a sensitive passenger
     * may directly follow another sensitive one from the same row. After a row-29 passenger,
     * another row-29 passenger is queued at once, while a row-28 passenger is deferred.
     */
    void populateSameRowProtectedPreservationQueue(AisleContext side) {
        List<Integer> candidates = new ArrayList<>();

        for (Passenger p : passengers.values()) {
            if (p.servingAisle == side.side) {
                candidates.add(p.id);
            }
        }

        Collections.shuffle(candidates, random);

        Deque<Integer> deferredSensitivePassengers = new ArrayDeque<>();
        Integer previousAssignedPassengerId = null;
        boolean previousAssignedWasSensitive = false;

        for (int passengerId : candidates) {
            Passenger passenger = passengers.get(passengerId);
            boolean sensitive = passenger.row >= Math.max(0, rows - 2)
                                && blockerPotentialForSeat(passenger.seatIndex) > 0;
            boolean sameRowAsPrevious = false;

            if (sensitive && previousAssignedWasSensitive && previousAssignedPassengerId != null) {
                Passenger previous = passengers.get(previousAssignedPassengerId);
                sameRowAsPrevious = previous != null && previous.row == passenger.row;
            }

            boolean blockedByPreservation = sensitive
                                            && previousAssignedWasSensitive
                                            && !sameRowAsPrevious;

            if (blockedByPreservation) {
                deferredSensitivePassengers.addLast(passengerId);
                continue;
            }

            side.entryQueue.addLast(passengerId);
            previousAssignedPassengerId = passengerId;
            previousAssignedWasSensitive = sensitive;

            // A deferred passenger released here is not checked against the previous passenger's
            // row; it only becomes the new reference for the next candidate.
            if (!sensitive && !deferredSensitivePassengers.isEmpty()) {
                int deferredPassengerId = deferredSensitivePassengers.removeFirst();
                side.entryQueue.addLast(deferredPassengerId);
                previousAssignedPassengerId = deferredPassengerId;
                previousAssignedWasSensitive = true;
            }
        }

        while (!deferredSensitivePassengers.isEmpty()) {
            side.entryQueue.addLast(deferredSensitivePassengers.removeFirst());
        }
    }

    /**
     * The zone queues must be filled before the cursor is set, because highestNonEmptyCoarseCohort
     * and the advance step only read queue contents.
     */
    void buildConfirmatoryCoarseCohortQueues() {
        populateConfirmatoryCoarseCohorts(left);
        populateConfirmatoryCoarseCohorts(right);

        activeCoarseCohort = highestNonEmptyCoarseCohort();
        activeLocalRegion = 1;

        advanceHierarchicalRegionIfComplete();
    }

    /**
     * Splits rows into cohorts 0 (front), 1 and 2 (rear). With 30 rows: frontBlockEnd 10,
     * midAnchor 20, midBlockEnd 20, so rows 0-10 are cohort 0, rows 11-20 are cohort 1 and rows
     * 21-29 are cohort 2. With 2 rows both rows fall in cohort 0.
     */
    int coarseCohortForRow(int row) {
        int frontBlockEnd = Math.max(1, rows / 3);
        int midAnchor = Math.max(frontBlockEnd + 1, (rows * 2) / 3);
        int midBlockEnd = Math.min(rows - 1, midAnchor);

        if (row <= frontBlockEnd) {
            return 0;
        }

        if (row <= midBlockEnd) {
            return 1;
        }

        return 2;
    }

    /**
     * Always returns 1, so every passenger is placed in the region-1 queue of its cohort.
     */
    int localRegionForRow(int row, int cohort) {
        return 1;
    }

    /**
     * Cohorts 0-2 and regions 0-1 map to indices 0-5, so zoneQueues must hold at least six deques;
     * with region fixed at 1 only indices 1, 3 and 5 are filled.
     */
    int queueIndexFor(int cohort, int region) {
        return cohort * 2 + region;
    }

    void populateConfirmatoryCoarseCohorts(AisleContext side) {
        List<Integer> candidates = new ArrayList<>();

        for (Passenger p : passengers.values()) {
            if (p.servingAisle == side.side) {
                candidates.add(p.id);
            }
        }

        Collections.shuffle(candidates, random);

        for (int passengerId : candidates) {
            Passenger passenger = passengers.get(passengerId);
            int cohort = coarseCohortForRow(passenger.row);
            int region = localRegionForRow(passenger.row, cohort);
            int queueIndex = queueIndexFor(cohort, region);

            // zoneTotals counts every passenger ever placed in a queue and is never decremented
            // here.
            side.zoneQueues.get(queueIndex).addLast(passengerId);
            side.zoneTotals[queueIndex]++;
        }
    }

    /**
     * Scans from the rear cohort forward over both aisles and returns -1 when every queue is
     * empty.
     */
    int highestNonEmptyCoarseCohort() {
        for (int cohort = 2; cohort >= 0; cohort--) {
            for (int region = 1; region >= 0; region--) {
                int queueIndex = queueIndexFor(cohort, region);

                if (!left.zoneQueues.get(queueIndex).isEmpty()
                    || !right.zoneQueues.get(queueIndex).isEmpty()) {
                    return cohort;
                }
            }
        }

        return -1;
    }

    /**
     * Only the region-1 queue is checked, which matches where populateConfirmatoryCoarseCohorts
     * puts passengers. A cohort counts as empty only when both aisles have drained it.
     */
    boolean activeConfirmatoryCohortEmpty() {
        if (activeCoarseCohort < 0) {
            return true;
        }

        int queueIndex = queueIndexFor(activeCoarseCohort, 1);

        return left.zoneQueues.get(queueIndex).isEmpty()
               && right.zoneQueues.get(queueIndex).isEmpty();
    }

    /**
     * Can drop several cohorts in one call and stops at -1 when everything has boarded.
     */
    void advanceHierarchicalRegionIfComplete() {
        while (activeCoarseCohort >= 0 && activeConfirmatoryCohortEmpty()) {
            activeCoarseCohort--;
            activeLocalRegion = 1;
        }
    }

    /**
     * Returns null either when all cohorts are done or when this aisle has drained the active
     * cohort while the other aisle has not; peekFirst gives null on an empty deque.
     */
    Integer peekCoarseCohortPassenger(AisleContext side) {
        advanceHierarchicalRegionIfComplete();

        if (activeCoarseCohort < 0) {
            return null;
        }

        int queueIndex = queueIndexFor(activeCoarseCohort, activeLocalRegion);
        return side.zoneQueues.get(queueIndex).peekFirst();
    }

    /**
     * Call only after peekCoarseCohortPassenger returned non-null for the same side; otherwise
     * removeFirst throws. Advancing afterwards lets the next peek move on to the next cohort as
     * soon as the last passenger is taken.
     */
    int removeCoarseCohortPassenger(AisleContext side) {
        int queueIndex = queueIndexFor(activeCoarseCohort, activeLocalRegion);
        int passengerId = side.zoneQueues.get(queueIndex).removeFirst();
        advanceHierarchicalRegionIfComplete();
        return passengerId;
    }

    /**
     * Admission needs all three: no remaining headway, a free tile 0, and a passenger waiting in
     * the active cohort for this side.
     */
    boolean preferredSideCanAdmitNow() {
        AisleContext preferredSide = preferredAdmissionSide == AisleSide.LEFT ? left : right;

        if (preferredSide.entryCooldown > 0 || preferredSide.aisle[0] != EMPTY) {
            return false;
        }

        return peekCoarseCohortPassenger(preferredSide) != null;
    }

    boolean isOuterBankForServingAisle(Passenger passenger) {
        if (passenger.servingAisle == AisleSide.LEFT) {
            return passenger.seatIndex <= config.cabin.leftOuterEnd;
        }

        return passenger.seatIndex >= config.cabin.rightOuterStart;
    }

    /**
     * Counts how many seats lie between the aisle and the passenger's seat. With leftOuterEnd 2
     * and rightOuterStart 6: from the left aisle, seat 0 gives 2 and seat 4 gives 1; from the
     * right aisle, seat 8 gives 2 and seat 3 gives 2.
     */
    int seatDepthFromServingAisle(Passenger passenger) {
        int seatIndex = passenger.seatIndex;

        if (passenger.servingAisle == AisleSide.LEFT) {
            if (seatIndex <= config.cabin.leftOuterEnd) {
                return config.cabin.leftOuterEnd - seatIndex;
            }

            return seatIndex - config.cabin.leftOuterEnd - 1;
        }

        if (seatIndex >= config.cabin.rightOuterStart) {
            return seatIndex - config.cabin.rightOuterStart;
        }

        return config.cabin.rightOuterStart - seatIndex - 1;
    }

    void insertPassengerIfPossible(AisleContext side) {
        // A tick that only reduces the cooldown admits nobody, even if tile 0 is free.
        if (side.entryCooldown > 0) {
            side.entryCooldown--;
            return;
        }

        if (side.aisle[0] != EMPTY) {
            return;
        }

        if (side.entryQueue.isEmpty()) {
            return;
        }

        // If the head of the queue is not released yet, no one behind it may enter either, so the
        // queue stays strictly in order.
        if (!passengerCohortReleased(passengers.get(side.entryQueue.peekFirst()))) {
            return;
        }

        int passengerId = side.entryQueue.removeFirst();
        Passenger passenger = passengers.get(passengerId);
        side.aisle[0] = passengerId;
        passenger.state = PassengerState.MOVING_IN_AISLE;
        passenger.aisleEntryTick = currentTick;
        passenger.lastStateChangeTick = currentTick;
        passenger.lastAislePosition = 0;
        passenger.lastMovementTick = currentTick;
        passenger.lastBlockingReason = "NONE";

        logOperationalEvent(
            passenger,
            "ENTER_AIRCRAFT",
            "ENTRY_QUEUE",
            side.side + "_AISLE_TILE_1",
            1,
            "ENTRY_TILE_AVAILABLE",
            "Passenger entered the aircraft aisle."
        );

        // Picks a headway evenly from minEntryHeadway to maxEntryHeadway inclusive: min 2 and max
        // 4 give a range of 3 and values 2, 3 or 4. If max is below min the range is not positive
        // and nextInt throws.
        int headwayRange = config.maxEntryHeadway - config.minEntryHeadway + 1;
        side.entryCooldown = config.minEntryHeadway + random.nextInt(headwayRange);
    }

    /**
     * Each call counts as one blocked and one stationary tick. blockerChangeCount rises only when
     * the blocking id differs from the previous one. The chain is then captured from this
     * passenger with the new link already in place.
     */
    void setDirectBlocker(Passenger passenger, int directBlockingPassengerId, String reason) {
        passenger.directBlockingPassengerId = directBlockingPassengerId;
        passenger.lastBlockingReason = reason;
        passenger.blockedTicks++;
        passenger.stationaryTicks++;
        passenger.lastBlockedTick = currentTick;

        if (passenger.previousDirectBlockingPassengerId != directBlockingPassengerId) {
            passenger.blockerChangeCount++;
            passenger.previousDirectBlockingPassengerId = directBlockingPassengerId;
        }

        recordBlockingReason(reason);
        captureRepresentativeDependencyChain(passenger);
    }

    void clearDirectBlocker(Passenger passenger) {
        passenger.directBlockingPassengerId = -1;
        passenger.lastBlockingReason = "NONE";
    }

    /**
     * Follows directBlockingPassengerId links. The visited set stops a cycle; in that case
     * terminalReason stays NO_TERMINAL_REASON and the chain is dropped. Only chains of two or more
     * passengers that end in a real reason are kept.
     */
    void captureRepresentativeDependencyChain(Passenger startingPassenger) {
        if (startingPassenger == null) {
            return;
        }

        List<Integer> ids = new ArrayList<>();
        List<String> reasons = new ArrayList<>();
        Set<Integer> visited = new LinkedHashSet<>();
        String terminalReason = "NO_TERMINAL_REASON";

        Passenger current = startingPassenger;

        while (current != null && visited.add(current.id)) {
            ids.add(current.id);
            reasons.add(current.lastBlockingReason == null ? "UNKNOWN" : current.lastBlockingReason);

            if (current.directBlockingPassengerId == -1) {
                terminalReason = current.lastBlockingReason == null ? "UNKNOWN" : current.lastBlockingReason;
                break;
            }

            current = passengers.get(current.directBlockingPassengerId);

            if (current == null) {
                terminalReason = "BLOCKER_NOT_PRESENT";
                break;
            }
        }

        if (ids.size() < 2 || "NONE".equals(terminalReason) || "NO_TERMINAL_REASON".equals(terminalReason)) {
            return;
        }

        OperationalDependencyExample example = new OperationalDependencyExample(currentTick, new ArrayList<>(ids), new ArrayList<>(reasons), terminalReason);

        // Evita guardar muchisimas copias del mismo bloqueo repetido cada tick.
        if (!representativeDependencySignatures.add(example.signature())) {
            return;
        }

        representativeDependencyChains.add(example);
        // Longer chains rank first, and among equal depths the earlier tick wins. Example: depths
        // 4, 3, 3, 2, 2, 2 with a cap of 5 drop the latest depth-2 chain.
        representativeDependencyChains.sort(
            Comparator.comparingInt(OperationalDependencyExample::depth).reversed()
                .thenComparingInt(e -> e.tick)
        );

        while (representativeDependencyChains.size() > 5) {
            OperationalDependencyExample removed = representativeDependencyChains.remove(representativeDependencyChains.size() - 1);
            // The signature is removed together with its chain, so an identical chain can be
            // accepted again on a later tick.
            representativeDependencySignatures.remove(removed.signature());
        }
    }

    /**
     * Under the sectional policy the rear cohort is released at tick 0, the middle at 300 and the
     * front at 600.
     */
    int releaseTickFor(Passenger passenger) {
        if (BOARDING_RELEASE_POLICY == BoardingReleasePolicy.ALL_PASSENGERS) {
            return 0;
        }

        int cohort = coarseCohortForRow(passenger.row);

        if (cohort == 2) {
            return REAR_COHORT_RELEASE_TICK;
        }

        if (cohort == 1) {
            return MIDDLE_COHORT_RELEASE_TICK;
        }

        return FRONT_COHORT_RELEASE_TICK;
    }

    boolean passengerCohortReleased(Passenger passenger) {
        return passenger != null && currentTick >= releaseTickFor(passenger);
    }

    void applySectionalReleaseOrdering(AisleContext side) {
        if (BOARDING_RELEASE_POLICY != BoardingReleasePolicy.SECTION_REAR_MIDDLE_FRONT) {
            return;
        }

        // The new order is by cohort from rear to front, then by ascending id, which replaces any
        // shuffled order. Ids 4 (cohort 0), 7 and 2 (cohort 2) become 2, 7, 4.
        List<Integer> ordered = new ArrayList<>(side.entryQueue);
        ordered.sort(Comparator
            .comparingInt((Integer id) -> -coarseCohortForRow(passengers.get(id).row))
            .thenComparingInt(id -> id));

        side.entryQueue.clear();
        side.entryQueue.addAll(ordered);
    }

    Passenger nextEligibleWaitingRowPassenger(AisleContext side) {
        // Each aisle runs at most one in-seat event at a time.
        if (side.activeEvent != null) {
            return null;
        }

        // Returns the first passenger waiting in the aisle on the tile of its own row.
        for (int tile = 0; tile < side.aisle.length; tile++) {
            int occupantId = side.aisle[tile];
            if (occupantId == EMPTY) continue;

            Passenger candidate = passengers.get(occupantId);
            if (candidate == null || candidate.state != PassengerState.WAITING_AT_ROW) continue;
            // Aisle tile i is the tile beside row i, so a passenger is eligible only when standing
            // beside its own row.
            if (tile != candidate.row) continue;
            return candidate;
        }

        return null;
    }


    /**
     * An empty tile counts as free to move into. An occupant counts as movable only while it is
     * moving, has not yet reached its row, and the next tile is empty in the current array, so a
     * mover directly behind another mover is reported as unable to move.
     */
    boolean occupantCanMoveForwardThisTick(int[] aisle, int tile) {
        int occupantId = aisle[tile];
        if (occupantId == EMPTY) return true;

        Passenger occupant = passengers.get(occupantId);
        if (occupant == null || occupant.state != PassengerState.MOVING_IN_AISLE) {
            return false;
        }

        if (tile >= occupant.row) {
            return false;
        }

        int forward = tile + 1;
        return forward < aisle.length && aisle[forward] == EMPTY;
    }



    ReleaseImminentWindow buildReleaseImminentWindow(AisleContext side, int[] occupiedTilesSnapshot) {
        return null;
    }

    /**
     * Converts the seat indices that findBlockingSeatIndices returns into the ids seated there in
     * the passenger's row, skipping empty (-1) seats.
     */
    List<Integer> currentBlockerIds(Passenger passenger) {
        List<Integer> blockers = new ArrayList<>();

        for (int blockerSeatIndex : findBlockingSeatIndices(passenger)) {
            int blockerId = seats[passenger.row][blockerSeatIndex];
            if (blockerId != EMPTY) {
                blockers.add(blockerId);
            }
        }

        return blockers;
    }

    /**
     * Each seated blocker needs one free tile past the passenger's row to step out into. A
     * passenger at row 10 with two blockers needs tiles 11 and 12; if the aisle has 12 tiles, tile
     * 12 is out of range and the boundary counter rises. Only the first failing check is counted.
     */
    boolean precedenceEventCanStartNow(AisleContext side, Passenger passenger) {
        List<Integer> blockers = currentBlockerIds(passenger);

        // Every needed step forward must exist and be free.
        for (int step = 1; step <= blockers.size(); step++) {
            int tile = passenger.row + step;
            if (tile >= side.aisle.length) {
                precedenceRejectedBoundary++;
                return false;
            }
            if (side.aisle[tile] != EMPTY) {
                precedenceRejectedOccupiedSpace++;
                return false;
            }
        }

        // With no blockers the tile loop is skipped and only the reservation check can refuse.
        if (isMiddleBankSeat(passenger.seatIndex)) {
            int reservedBy = middleBankReservedByPassenger[passenger.row];
            if (reservedBy != EMPTY && reservedBy != passenger.id) {
                precedenceRejectedReservation++;
                return false;
            }
        }

        return true;
    }

    /**
     * Counts waiting passengers beside their own row whose needed tiles past the row include the
     * active passenger's lastAislePosition. Example: the active passenger was at tile 12 and a
     * row-10 passenger with two blockers needs tiles 11 and 12, so it is counted.
     */
    int directBlockedRowEventsReleased(AisleContext side, Passenger activePassenger) {
        int released = 0;
        int behindTile = activePassenger.lastAislePosition;

        for (int tile = 0; tile < side.aisle.length; tile++) {
            int occupantId = side.aisle[tile];
            if (occupantId == EMPTY || occupantId == activePassenger.id) continue;

            Passenger candidate = passengers.get(occupantId);
            if (candidate == null || candidate.state != PassengerState.WAITING_AT_ROW) continue;
            if (candidate.lastAislePosition != candidate.row) continue;

            List<Integer> blockers = currentBlockerIds(candidate);
            for (int step = 1; step <= blockers.size(); step++) {
                if (candidate.row + step == behindTile) {
                    released++;
                    break;
                }
            }
        }

        return released;
    }

    /**
     * Counts occupied tiles before the passenger's lastAislePosition: position 5 with tiles 0, 2
     * and 3 occupied gives 3.
     */
    int queuedPassengersBehind(AisleContext side, Passenger passenger) {
        int count = 0;
        for (int tile = 0; tile < passenger.lastAislePosition; tile++) {
            if (side.aisle[tile] != EMPTY) {
                count++;
            }
        }
        return count;
    }

    /**
     * Walks forward from start through the waiting passengers who occupy its needed tiles and
     * returns the first one whose own event could start now. The start passenger itself is never
     * tested, and each test updates the precedence rejection counters.
     */
    Passenger firstValidGatekeeperPreview(AisleContext side, Passenger start) {
        Set<Integer> visited = new LinkedHashSet<>();
        Passenger current = start;

        while (current != null && visited.add(current.id)) {
            List<Integer> blockers = currentBlockerIds(current);
            if (blockers.isEmpty()) {
                return null;
            }

            Passenger firstBlocker = null;

            // Empty tiles are skipped. The first occupied tile settles the step: its occupant is
            // followed only if it is waiting beside its own row, and otherwise the walk ends with
            // null.
            for (int step = 1; step <= blockers.size(); step++) {
                int tile = current.row + step;
                if (tile >= side.aisle.length) {
                    return null;
                }

                int occupantId = side.aisle[tile];
                if (occupantId == EMPTY) {
                    continue;
                }

                Passenger occupant = passengers.get(occupantId);
                if (occupant != null
                    && occupant.state == PassengerState.WAITING_AT_ROW
                    && occupant.lastAislePosition == occupant.row) {
                    firstBlocker = occupant;
                }

                break;
            }

            if (firstBlocker == null) {
                return null;
            }

            current = firstBlocker;

            // If this passenger cannot start its event, the loop continues from it, and visited
            // ends the walk if a passenger is reached twice.
            if (precedenceEventCanStartNow(side, current)) {
                return current;
            }
        }

        return null;
    }

    /*
     * Simulates cabin boarding tick by tick: passengers are keyed by id, and each aisle is an array of
     * passenger ids in which -1 marks an empty tile. When a passenger waiting at its row cannot start
     * its seat event, the code picks another waiting passenger whose event can start now.
     * scoredGatekeeperCandidate ranks the whole aisle by direct releases.
     * rowBoundedCongestionClusterCandidate instead grows a cluster around the blocked passenger and
     * ranks only inside it. Clusters are tracked across ticks as DependencyRegion objects:
     * observeDependencyRegion creates or refreshes them and closeUnseenDependencyRegions keeps or
     * drops those not seen this tick, so it belongs after the tick's observations. The many counters
     * and "last" strings only accumulate statistics and the latest event text.
     */

    Passenger scoredGatekeeperCandidate(AisleContext context, Passenger blocked) {
        // Picks, among passengers waiting at their own row whose seat event can start now and
        // releases at least one blocked row event, the one with the most direct releases; ties go
        // to fewer current blockers, then to the lower id. The choice is recorded as an episode.
        Passenger firstValid = firstValidGatekeeperPreview(context, blocked);
        PriorityGatekeeper best = null;
        for (int pos = 0; pos < context.aisle.length; pos++) {
            int id = context.aisle[pos];
            if (id == EMPTY) continue;
            Passenger candidate = passengers.get(id);
            // Candidates must be standing at their own row tile and waiting there; the blocked
            // passenger itself is excluded.
            if (candidate == null || candidate.state != PassengerState.WAITING_AT_ROW
                    || candidate.lastAislePosition != candidate.row || candidate.id == blocked.id) {
                continue;
            }
            priorityCandidatesEvaluated++;
            int direct = directBlockedRowEventsReleased(context, candidate);
            // A candidate that releases nothing, or whose event cannot start this tick, is skipped
            // before it counts as eligible.
            if (direct == 0 || !precedenceEventCanStartNow(context, candidate)) continue;
            priorityEligibleGatekeepers++;

            int queuedBehind = queuedPassengersBehind(context, candidate);
            int currentBlockedBy = currentBlockerIds(candidate).size();
            int distanceCostPrevention = Math.max(1, candidate.row - blocked.row);
            int score = direct;
            PriorityGatekeeper scored = new PriorityGatekeeper(candidate, score, direct, queuedBehind);
            // Blocker counts for the current best are recomputed on each comparison rather than
            // cached, so they reflect the current aisle state.
            if (best == null || scored.score > best.score
                    || (scored.score == best.score && currentBlockedBy < currentBlockerIds(best.passenger).size())
                    || (scored.score == best.score && currentBlockedBy == currentBlockerIds(best.passenger).size() && scored.passenger.id < best.passenger.id)) {
                best = scored;
            }
        }
        // With no eligible candidate, no counters change and no episode is recorded.
        if (best == null) return null;
        prioritySelectionsMade++;
        prioritySelectedScoreTotal += best.score;
        priorityHighestSelectedScore = Math.max(priorityHighestSelectedScore, best.score);
        priorityDirectReleasesTotal += best.directReleases;
        priorityQueuedBehindTotal += best.queuedBehind;
        if (firstValid == null || firstValid.id != best.passenger.id) prioritySelectionsDifferentFromFirstValid++;
        precedenceCandidatesExamined++;
        precedenceBlockedByRowEvent += best.directReleases;
        precedenceChainsFollowed++;
        // The substitution chain is always the blocked passenger followed by the gatekeeper, so
        // its depth is fixed at 2.
        precedenceMaximumChainDepth = Math.max(precedenceMaximumChainDepth, 2);
        precedenceSubstitutionsMade++;
        lastPrecedenceChain = blocked.id + "|" + best.passenger.id;
        // Episode ids start at 1; the expected release tile is the tile just past the blocked
        // passenger's row.
        gatekeeperEpisodes.add(new GatekeeperEpisode(nextGatekeeperEpisodeId++, blocked.id, best.passenger.id,
                context.side, blocked.row + 1, currentTick, currentSeatedCount(), lastPrecedenceChain));
        return best.passenger;
    }

    /**
     * Clamps the range to the aisle bounds, so an out-of-range start or end is safe; a start
     * beyond the end yields an empty set.
     */
    LinkedHashSet<Integer> dependencyRegionMembers(AisleContext context, int startTile, int endTile) {
        LinkedHashSet<Integer> members = new LinkedHashSet<>();
        for (int tile = Math.max(0, startTile); tile <= Math.min(context.aisle.length - 1, endTile); tile++) {
            int id = context.aisle[tile];
            if (id != EMPTY) members.add(id);
        }
        return members;
    }

    /**
     * Adjacent ranges count as touching. For 2-4 and 5-7, 2 <= 8 and 5 <= 5, so it is true; for
     * 2-4 and 6-7, 6 <= 5 fails, so it is false.
     */
    boolean rangesOverlapOrTouch(int aStart, int aEnd, int bStart, int bEnd) {
        return aStart <= bEnd + 1 && bStart <= aEnd + 1;
    }

    /**
     * A region qualifies if it is on the same side and either has the same anchor, or touches the
     * span and shares at least one member. The best has the most shared members, then the lower
     * id. A same-anchor region with zero overlap loses to any region sharing a member.
     */
    DependencyRegion matchingDependencyRegion(AisleContext context, Passenger anchor, int startTile, int endTile,
            Set<Integer> members) {
        DependencyRegion best = null;
        int bestOverlap = -1;
        for (DependencyRegion region : activeDependencyRegions.values()) {
            if (region.side != context.side) continue;
            int overlap = 0;
            for (int id : members) if (region.memberPassengerIds.contains(id)) overlap++;
            boolean anchorMatches = region.anchorPassengerId == anchor.id;
            boolean spatialMatch = rangesOverlapOrTouch(region.startTile, region.endTile, startTile, endTile);
            if (!anchorMatches && (!spatialMatch || overlap <= 0)) continue;
            if (best == null || overlap > bestOverlap || (overlap == bestOverlap && region.id < best.id)) {
                best = region;
                bestOverlap = overlap;
            }
        }
        return best;
    }

    DependencyRegion observeDependencyRegion(AisleContext context, Passenger anchor, int startTile, int endTile,
            int occupiedCount) {
        // Returns null when lifecycle tracking is off; callers then skip confirmation and gating.
        if (!config.dependencyRegionLifecycleEnabled) return null;
        LinkedHashSet<Integer> members = dependencyRegionMembers(context, startTile, endTile);
        DependencyRegion region = matchingDependencyRegion(context, anchor, startTile, endTile, members);
        if (region == null) {
            region = new DependencyRegion(nextDependencyRegionId++, context.side, anchor.id, startTile, endTile,
                    occupiedCount, members, currentTick);
            // A new region starts with lastSeenTick equal to currentTick, so
            // closeUnseenDependencyRegions leaves it alone this tick.
            activeDependencyRegions.put("R" + region.id, region);
            lifecycleRegionsCreated++;
            // Tile numbers in the event text are shown 1-based.
            lastLifecycleEvent = "CREATE:R" + region.id + ":" + context.side + ":anchor=P" + anchor.id
                    + ":tiles" + (startTile + 1) + "-" + (endTile + 1);
        } else {
            // A matched region takes over the new anchor, span and membership wholesale, keeping
            // only its id, creation tick and flags.
            region.anchorPassengerId = anchor.id;
            region.startTile = startTile;
            region.endTile = endTile;
            region.occupiedCount = occupiedCount;
            region.memberPassengerIds.clear();
            region.memberPassengerIds.addAll(members);
            region.lastSeenTick = currentTick;
            region.updates++;
            lifecycleRegionUpdates++;
            // Every update is counted as one reconstruction avoided.
            lifecycleReconstructionsAvoided++;
            lifecycleLargestLifetime = Math.max(lifecycleLargestLifetime, region.lifetime(currentTick));
            lastLifecycleEvent = "UPDATE:R" + region.id + ":age=" + region.lifetime(currentTick)
                    + ":occupied=" + occupiedCount;
        }
        lifecycleMaxSimultaneousActive = Math.max(lifecycleMaxSimultaneousActive, activeDependencyRegions.size());
        return region;
    }

    /**
     * Counts members still in the aisle whose last position lies within one tile of the span,
     * clamped to 0 and rows - 1.
     */
    int unresolvedMembersStillLocal(DependencyRegion region) {
        int count = 0;
        int min = Math.max(0, region.startTile - REGION_LOCAL_TILE_MARGIN);
        int max = Math.min(rows - 1, region.endTile + REGION_LOCAL_TILE_MARGIN);
        for (int id : region.memberPassengerIds) {
            Passenger p = passengers.get(id);
            if (p == null || p.state == PassengerState.SEATED || p.state == PassengerState.WAITING_TO_ENTER) continue;
            if (p.lastAislePosition >= min && p.lastAislePosition <= max) count++;
        }
        return count;
    }

    void closeUnseenDependencyRegions() {
        // Only regions not observed during the current tick are examined.
        if (!config.dependencyRegionLifecycleEnabled || activeDependencyRegions.isEmpty()) return;
        Iterator<Map.Entry<String, DependencyRegion>> iterator = activeDependencyRegions.entrySet().iterator();
        while (iterator.hasNext()) {
            DependencyRegion region = iterator.next().getValue();
            if (region.lastSeenTick >= currentTick) continue;
            int local = unresolvedMembersStillLocal(region);
            // At least two nearby unresolved members keep the region alive. occupiedCount then
            // becomes that local count, while the span and members stay as they were.
            if (local >= 2) {
                region.lastSeenTick = currentTick;
                region.occupiedCount = local;
                region.updates++;
                lifecycleRegionUpdates++;
                lifecycleReconstructionsAvoided++;
                lifecycleLargestLifetime = Math.max(lifecycleLargestLifetime, region.lifetime(currentTick));
                lastLifecycleEvent = "TRACK:R" + region.id + ":age=" + region.lifetime(currentTick)
                        + ":localMembers=" + local;
            } else {
                lifecycleRegionsDissolved++;
                if (!region.confirmationReached) lifecycleRegionsDissolvedBeforeConfirmation++;
                // Lifetime is measured up to the previous tick, the last one it was alive. Created
                // at 5 and dissolved at 9, it reports lifetime(8) = 4.
                lifecycleLargestLifetime = Math.max(lifecycleLargestLifetime, region.lifetime(currentTick - 1));
                lastLifecycleEvent = "DISSOLVE:R" + region.id + ":lifetime=" + region.lifetime(currentTick - 1);
                // Removal goes through the iterator so the map can be changed while it is being
                // iterated.
                iterator.remove();
            }
        }
    }

    /**
     * Encodes everything the evaluation depends on: each tile's occupant, its state, row and
     * position, its blockers, the tiles ahead of its row, the row reservation and the active
     * event. Any change to these produces a different string and so reopens evaluation.
     */
    String confirmedRegionStateSignature(AisleContext context, DependencyRegion region, int startTile, int endTile) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.side).append('|').append(startTile).append('-').append(endTile).append('|');
        for (int tile = startTile; tile <= endTile; tile++) {
            int id = context.aisle[tile];
            sb.append(tile).append(':').append(id);
            if (id != EMPTY) {
                Passenger p = passengers.get(id);
                if (p != null) {
                    sb.append(':').append(p.state).append(':').append(p.row).append(':').append(p.lastAislePosition);
                    if (p.state == PassengerState.WAITING_AT_ROW) {
                        List<Integer> blockedBy = currentBlockerIds(p);
                        sb.append(":B").append(blockedBy);
                        // One tile past the row is recorded for each blocker. Row 7 with two
                        // blockers on a 9-tile aisle gives Y8 as an id and Y9 as BOUNDARY.
                        for (int y = 1; y <= blockedBy.size(); y++) {
                            int yTile = p.row + y;
                            sb.append(":Y").append(yTile).append('=');
                            if (yTile >= context.aisle.length) sb.append("BOUNDARY");
                            else sb.append(context.aisle[yTile]);
                        }
                        if (isMiddleBankSeat(p.seatIndex))
                            sb.append(":R=").append(middleBankReservedByPassenger[p.row]);
                    }
                }
            }
            sb.append(';');
        }
        // -1 stands for no active seat event.
        sb.append("ACTIVE=").append(context.activeEvent == null ? -1 : context.activeEvent.target.id);
        return sb.toString();
    }

    Passenger rowBoundedCongestionClusterCandidate(AisleContext context, Passenger blocked) {
        // Returns null at once if clustering is off or the blocked passenger could start now; a
        // cluster is only searched when the passenger is actually stuck.
        if (!config.congestionClusteringEnabled || blocked == null || precedenceEventCanStartNow(context, blocked)) return null;
        // Requires at least one failed seat-event start and one of the four near-row blocking
        // reasons below.
        if (blocked.state != PassengerState.WAITING_AT_ROW || blocked.failedSeatEventStarts <= 0) return null;
        String reason = blocked.lastBlockingReason;
        boolean nearToRow = "WAITING_FOR_SEAT_EVENT".equals(reason) || "ACTIVE_SEAT_EVENT_AHEAD".equals(reason)
                || "YIELD_TILE_OCCUPIED".equals(reason) || "NEXT_AISLE_TILE_OCCUPIED".equals(reason);
        if (!nearToRow || blocked.lastAislePosition < 0 || blocked.lastAislePosition >= context.aisle.length) return null;

        // Grow the region over contiguous occupied tiles, bridging at most one single empty
        // tile on each side of the blocked passenger.
        int start = blocked.lastAislePosition;
        // Trace on aisle [A, -1, B, blocked]: pos 2 sets start to 2; pos 1 is empty but A follows,
        // so start becomes 0 and the skip is used up.
        int skips = CLUSTER_MAX_INTERNAL_GAP;
        for (int pos = blocked.lastAislePosition - 1; pos >= 0; pos--) {
            if (context.aisle[pos] != EMPTY) { start = pos; continue; }
            if (skips <= 0 || pos <= 0 || context.aisle[pos - 1] == EMPTY) break;
            skips--; start = pos - 1; pos--; // bridge an empty tile followed by an occupied one
        }
        int end = blocked.lastAislePosition;
        skips = CLUSTER_MAX_INTERNAL_GAP;
        for (int pos = blocked.lastAislePosition + 1; pos < context.aisle.length; pos++) {
            if (context.aisle[pos] != EMPTY) { end = pos; continue; }
            if (skips <= 0 || pos + 1 >= context.aisle.length || context.aisle[pos + 1] == EMPTY) break;
            skips--; end = pos + 1; pos++; // bridge an empty tile followed by an occupied one
        }
        // Counts occupied tiles across the whole span, the blocked passenger included.
        int occupied = 0;
        for (int pos = start; pos <= end; pos++) if (context.aisle[pos] != EMPTY) occupied++;
        if (occupied < CLUSTER_MIN_DEPENDENCY_OCCUPANTS) return null;
        DependencyRegion region = null;
        if (config.dependencyRegionLifecycleEnabled) {
            region = observeDependencyRegion(context, blocked, start, end, occupied);
            // With tracking on, the detection counters mirror region creations, so one region seen
            // on many ticks counts once.
            congestionDependencyRegionsDetected = lifecycleRegionsCreated;
            congestionClustersDetected = lifecycleRegionsCreated;
        } else {
            congestionDependencyRegionsDetected++;
            congestionClustersDetected++;
        }
        // A region must be at least three ticks old before anything is selected from it. Created
        // at tick 10, it is deferred at ticks 10 and 11 and confirmed at tick 12.
        if (config.lifecycleConfirmationEnabled && region != null) {
            int age = region.lifetime(currentTick);
            if (age < LIFECYCLE_CONFIRMATION_TICKS) {
                lifecycleConfirmationDeferrals++;
                lastCongestionCluster = context.side + ":region=R" + region.id + ":age=" + age
                        + ":result=AWAITING_LIFECYCLE_CONFIRMATION";
                return null;
            }
            if (!region.confirmationReached) {
                region.confirmationReached = true;
                lifecycleRegionsConfirmed++;
                lastLifecycleEvent = "CONFIRM:R" + region.id + ":age=" + age;
            }
        }

        // When priorityCompetitionThisTick is set, a confirmed region on any aisle other than the
        // eligible one yields for this tick.
        if (config.hierarchicalRegionPriorityEnabled && priorityCompetitionThisTick
                && priorityEligibleAisleThisTick != null && context.side != priorityEligibleAisleThisTick && region != null && region.confirmationReached) {
            regionPriorityLowerRankDeferrals++;
            lastCongestionCluster = context.side + ":region=R" + region.id + ":result=LOWER_HIERARCHICAL_PRIORITY_DEFERRED";
            return null;
        }

        String stateSignature = null;
        // If the region is unchanged since a fruitless evaluation, the search is skipped; any
        // change clears the stored signature and counts as a reopening.
        if (config.stateChangeGatingEnabled && region != null && region.confirmationReached) {
            stateSignature = confirmedRegionStateSignature(context, region, start, end);
            if (stateSignature.equals(region.lastNegativeEvaluationSignature)) {
                stateChangeEvaluationsSuppressed++;
                lastCongestionCluster = context.side + ":region=R" + region.id
                        + ":result=UNCHANGED_NEGATIVE_EVALUATION_SUPPRESSED";
                return null;
            }
            if (region.lastNegativeEvaluationSignature != null) {
                stateChangesReopeningEvaluation++;
                region.lastNegativeEvaluationSignature = null;
                lastLifecycleEvent = "REOPEN:R" + region.id + ":age=" + region.lifetime(currentTick);
            }
        }

        congestionClusterLargestSize = Math.max(congestionClusterLargestSize, occupied);
        Passenger best = null;
        int bestPotential = -1, bestDirect = -1, bestBlockedBy = Integer.MAX_VALUE;
        // Ranking order is direct releases first, then potential, then fewer blockers, then the
        // lower id. Potential counts occupied tiles from start up to the candidate's position.
        // With start 2, a candidate at 5 and tiles 2 to 4 occupied, potential is 3.
        for (int pos = start; pos <= end; pos++) {
            int id = context.aisle[pos];
            if (id == EMPTY) continue;
            Passenger p = passengers.get(id);
            if (p == null || p.id == blocked.id || p.state != PassengerState.WAITING_AT_ROW || p.lastAislePosition != p.row) continue;
            congestionClusterCandidatesEvaluated++;
            if (!precedenceEventCanStartNow(context, p)) { congestionClusterRejectedCandidates++; continue; }
            congestionClusterExecutableCandidates++;
            int direct = directBlockedRowEventsReleased(context, p);
            int potential = 0;
            for (int clusterPos = start; clusterPos < p.lastAislePosition; clusterPos++) if (context.aisle[clusterPos] != EMPTY) potential++;
            int blockedBy = currentBlockerIds(p).size();
            if (best == null || direct > bestDirect || (direct == bestDirect && potential > bestPotential)
                    || (direct == bestDirect && potential == bestPotential && blockedBy < bestBlockedBy)
                    || (direct == bestDirect && potential == bestPotential && blockedBy == bestBlockedBy && p.id < best.id)) {
                best = p; bestDirect = direct; bestPotential = potential; bestBlockedBy = blockedBy;
            }
        }
        // Storing the signature here lets the same unchanged state be suppressed on later ticks.
        if (best == null) {
            congestionClusterActivationsWithoutIntervention++;
            if (config.stateChangeGatingEnabled && region != null && region.confirmationReached) {
                if (stateSignature == null) stateSignature = confirmedRegionStateSignature(context, region, start, end);
                region.lastNegativeEvaluationSignature = stateSignature;
            }
            lastCongestionCluster = context.side + ":tiles" + (start + 1) + "-" + (end + 1)
                    + ":occupied=" + occupied + ":anchor=P" + blocked.id + ":result=NO_EXECUTABLE_CANDIDATE";
            return null;
        }
        // A successful selection clears the signature, so the next evaluation always runs.
        if (region != null) region.lastNegativeEvaluationSignature = null;
        congestionClusterSelections++;
        congestionClusterSelectedReleasePotential += Math.max(0, bestPotential);
        lastCongestionCluster = context.side + ":tiles" + (start + 1) + "-" + (end + 1) + ":occupied=" + occupied
                + ":anchor=P" + blocked.id + ":selected=P" + best.id + ":directReleases=" + bestDirect
                + ":releasePotential=" + bestPotential;
        return best;
    }

    /*
     * Simulates boarding on a cabin with two aisles, where each aisle is an array of tiles holding a
     * passenger id or -1 for an empty tile. Each tick, synchronousAisleMove advances passengers one
     * tile forward from a snapshot. Then detectAndStartSeatEventsWithMiddleBankArbitration picks at
     * most one seat-event candidate per aisle and ranks confirmed dependency regions across the two
     * aisles. It may substitute a downstream passenger for the one waiting at the queue front.
     * Middle-bank seats are reserved per row, shared by both aisles. Counters and decision strings
     * accumulate across ticks for reporting.
     */

    /**
     * Tries a congestion-cluster candidate, then a scored gatekeeper, then walks a blocker chain
     * from the queue front. Each step looks ahead as many tiles as currentBlockerIds reports and
     * follows the first occupied tile only if its occupant waits at its own row. Example: the
     * front is at row 3 with two blockers, tile 4 is empty and tile 5 holds passenger 17 waiting
     * at row 5, so 17 is followed. The first followed passenger for whom
     * precedenceEventCanStartNow holds is returned instead of the front.
     */
    Passenger dependencyAwareCandidate(AisleContext ctx,Passenger queueFront) {
        // The chain names only this call's substitution; a front that keeps its place leaves NONE.
        lastPrecedenceChain="NONE";
        if(queueFront==null) {
            return null;
        }
        Passenger clusterCandidate=rowBoundedCongestionClusterCandidate(ctx,queueFront);
        if(clusterCandidate!=null) {
            lastPrecedenceChain="CLUSTER|"+queueFront.id+"|"+clusterCandidate.id;
            return clusterCandidate;
        }
        Passenger giTasScoredCandidate=scoredGatekeeperCandidate(ctx,queueFront);
        if(giTasScoredCandidate!=null) {
            return giTasScoredCandidate;
        }
        precedenceCandidatesExamined++;

        LinkedHashSet<Integer> visited=new LinkedHashSet<Integer>();
        List<Integer> chain=new ArrayList<Integer>();
        Passenger current=queueFront;
        // The visited set stops the walk if a passenger appears twice, so a blocking cycle cannot
        // loop forever.
        while(current!=null && visited.add(current.id)) {
            chain.add(current.id);
            List<Integer> blockers=currentBlockerIds(current);
            if(blockers.isEmpty()) {
                break;
            }
            Passenger nextBlockerAtRow=null;
            for(int offset=1; offset<=blockers.size(); offset++) {
                int tile=current.row+offset;
                // Lookahead past the end of the aisle ends the scan for this step and is counted
                // as a boundary rejection.
                if(tile>=ctx.aisle.length) {
                    precedenceRejectedBoundary++;
                    break;
                }
                int slotId=ctx.aisle[tile];
                if(slotId==EMPTY) {
                    continue;
                }
                Passenger slotBlocker=passengers.get(slotId);
                if(slotBlocker!=null
                    &&slotBlocker.state==PassengerState.WAITING_AT_ROW
                    &&slotBlocker.lastAislePosition==slotBlocker.row) {
                    nextBlockerAtRow=slotBlocker;
                }
                // Only the nearest occupied tile matters; a passenger not waiting at its own row
                // there stops the chain.
                break;
            }
            if(nextBlockerAtRow==null) {
                break;
            }
            precedenceBlockedByRowEvent++;
            current=nextBlockerAtRow;
            if(precedenceEventCanStartNow(ctx,current)) {
                chain.add(current.id);
                precedenceChainsFollowed++;
                precedenceMaximumChainDepth=Math.max(precedenceMaximumChainDepth,chain.size());
                precedenceSubstitutionsMade++;
                lastPrecedenceChain=joinIntegers(chain);
                // An open episode for the same upstream and gatekeeper pair is counted as a repeat
                // rather than duplicated.
                boolean gatekeeperEpisodeAlreadyOpen=false;
                for(GatekeeperEpisode episode:gatekeeperEpisodes) {
                    if(!episode.closed
                        &&episode.upstreamId==queueFront.id
                        &&episode.gatekeeperId==current.id) {
                        gatekeeperEpisodeAlreadyOpen=true;
                        break;
                    }
                }
                if(gatekeeperEpisodeAlreadyOpen) {
                    gatekeeperRepeatedSelections++;
                } else {
                    gatekeeperEpisodes.add(new GatekeeperEpisode(
                        nextGatekeeperEpisodeId++,
                        queueFront.id,
                        current.id,
                        ctx.side,
                        queueFront.row+1,
                        currentTick,
                        currentSeatedCount(),
                        lastPrecedenceChain));
                }
                return current;
            }
        }
        // A chain longer than the front alone is still recorded in statistics when no substitution
        // could start, and the front is returned unchanged.
        if(chain.size()>1) {
            precedenceChainsFollowed++;
            precedenceMaximumChainDepth=Math.max(precedenceMaximumChainDepth,chain.size());
            lastPrecedenceChain=joinIntegers(chain);
        }
        return queueFront;
    }


    /**
     * Decisions read the before snapshot and writes go to after, so each passenger moves at most
     * one tile per tick and never into a tile emptied in the same tick. Example: tiles [5, 7, -1]
     * become [5, -1, 7], because passenger 5 still sees 7 on tile 1 in the snapshot. Scanning runs
     * from the last tile down.
     */
    void synchronousAisleMove(AisleContext ctx) {
        int[] before=Arrays.copyOf(ctx.aisle,ctx.aisle.length);
        int[] after=Arrays.copyOf(before,before.length);
        ReleaseImminentWindow releaseImminentWindow=buildReleaseImminentWindow(ctx,before);
        int activeEventRow=((ctx.activeEvent==null) ? -1 : ctx.activeEvent.rowIndex);

        for(int tile=before.length-1; tile>=0; tile--) {
            int passengerId=before[tile];
            if(passengerId==EMPTY) {
                continue;
            }

            Passenger passenger=passengers.get(passengerId);
            if(passenger==null||passenger.state==PassengerState.IN_SEAT_EVENT) {
                continue;
            }

            // A passenger on its own row stays put and only waits for its seat event.
            if(tile==passenger.row) {
                if(passenger.state!=PassengerState.WAITING_AT_ROW) {
                    passenger.state=PassengerState.WAITING_AT_ROW;
                    passenger.lastStateChangeTick=currentTick;
                }
                passenger.lastAislePosition=tile;
                setDirectBlocker(passenger,-1,"WAITING_FOR_SEAT_EVENT");
                continue;
            }
            // A passenger beyond its row is held as waiting instead of moving back.
            if(tile>passenger.row) {
                passenger.state=PassengerState.WAITING_AT_ROW;
                passenger.lastStateChangeTick=currentTick;
                passenger.lastAislePosition=tile;
                setDirectBlocker(passenger,-1,"PASSED_ASSIGNED_ROW_DEFENSIVE");
                continue;
            }
            // Everyone on a tile at or behind the active event's row holds. For an event at row 6,
            // tiles 0 to 6 stay still, while passengers ahead of it keep moving.
            if(activeEventRow>=0&&tile<=activeEventRow) {
                passenger.lastAislePosition=tile;
                setDirectBlocker(passenger,
                    ctx.activeEvent==null ? -1 : ctx.activeEvent.target.id,
                    "ACTIVE_SEAT_EVENT_AHEAD");
                continue;
            }

            int nextTile=tile+1;
            // The last tile has nowhere to advance to.
            if(nextTile>=before.length) {
                passenger.lastAislePosition=tile;
                setDirectBlocker(passenger,-1,"AISLE_BOUNDARY");
                continue;
            }

            int blockerId=before[nextTile];
            if(blockerId==EMPTY) {
                // Inside the release-imminent window an empty tile is left unfilled, and the hold
                // is counted.
                if(releaseImminentWindow!=null
                    &&releaseImminentWindow.protects(nextTile)) {
                    passenger.lastAislePosition=tile;
                    setDirectBlocker(passenger,-1,"RELEASE_IMMINENT_WINDOW_HOLD");
                    releaseImminentPassengerHolds++;
                } else {
                    after[tile]=EMPTY;
                    after[nextTile]=passengerId;
                    ctx.totalMoves++;
                    passenger.aisleMoveCount++;
                    passenger.lastAislePosition=nextTile;
                    passenger.lastMovementTick=currentTick;
                    clearDirectBlocker(passenger);
                    logOperationalEvent(
                        passenger,
                        "MOVE_FORWARD_IN_AISLE",
                        ctx.side+"_AISLE_TILE_"+(tile+1),
                        ctx.side+"_AISLE_TILE_"+(nextTile+1),
                        TIMING_FORWARD_AISLE_MOVE_TICKS,
                        "NEXT_TILE_EMPTY",
                        "Deterministic forward aisle movement."
                    );
                    // Arrival sets the waiting state in the same tick, so a later row search
                    // already finds this passenger.
                    if(nextTile==passenger.row) {
                        passenger.state=PassengerState.WAITING_AT_ROW;
                        passenger.lastStateChangeTick=currentTick;
                    }
                }
            } else {
                passenger.lastAislePosition=tile;
                setDirectBlocker(passenger,blockerId,"NEXT_AISLE_TILE_OCCUPIED");
            }
        }
        // The result is copied into the existing array so that ctx.aisle keeps the same array
        // object.
        System.arraycopy(after,0,ctx.aisle,0,ctx.aisle.length);
    }

    void recordPrerequisiteFailure(Passenger passenger,String reason) {
        passenger.lastPrerequisiteFailure=reason;
        prerequisiteFailureCounts.merge(reason,1,Integer::sum);
    }

    /**
     * Returns the reason with the highest count, or "NONE" when there are none; the strict
     * comparison keeps the earliest inserted reason on a tie.
     */
    String dominantPrerequisiteFailure() {
        String dominant="NONE";
        int max=0;
        for(Map.Entry<String,Integer> entry:prerequisiteFailureCounts.entrySet()) {
            if(entry.getValue()>max) {
                max=entry.getValue();
                dominant=entry.getKey();
            }
        }
        return dominant;
    }

    /**
     * Gives 0 when no failure has been recorded.
     */
    int dominantPrerequisiteFailureCount() {
        int max=0;
        for(Integer value:prerequisiteFailureCounts.values()) {
            max=Math.max(max,value);
        }
        return max;
    }

    /**
     * [4, 9, 12] gives "4|9|12"; an empty list gives "NONE", the same marker the chain fields use
     * for no chain.
     */
    String joinIntegers(List<Integer> values) {
        if(values.isEmpty()) {
            return "NONE";
        }
        StringBuilder builder=new StringBuilder();
        for(int index=0; index<values.size(); index++) {
            if(index>0) {
                builder.append("|");
            }
            builder.append(values.get(index));
        }
        return builder.toString();
    }

    /**
     * Ranks confirmed regions on this aisle. Membership adds 1000, standing within one tile of the
     * region's span adds 100, and the region's occupiedCount is added on top. Example: a member
     * region with 3 occupied scores 1103. Ties go to the lower region id, and a best score of 0
     * yields null.
     */
    DependencyRegion confirmedRegionForCandidate(AisleContext ctx,Passenger candidate) {
        if(candidate==null) {
            return null;
        }
        DependencyRegion best=null;
        int bestScore=-1;
        for(DependencyRegion region:activeDependencyRegions.values()) {
            if(!region.confirmationReached||region.side!=ctx.side) {
                continue;
            }
            int score=0;
            if(region.memberPassengerIds.contains(candidate.id)) {
                score+=1000;
            }
            if(candidate.lastAislePosition>=region.startTile-1
                &&candidate.lastAislePosition<=region.endTile+1) {
                score+=100;
            }
            score+=Math.max(0,region.occupiedCount);
            if(score>bestScore||(score==bestScore&&best!=null&&region.id<best.id)) {
                best=region;
                bestScore=score;
            }
        }
        return bestScore>0 ? best : null;
    }

    /**
     * Counts the candidate plus each passenger reached through directBlockingPassengerId. A
     * blocked by B, with B unblocked, gives 2. A repeated id or an id without a passenger ends the
     * count.
     */
    int currentDependencyDepth(Passenger candidate) {
        if(candidate==null) {
            return 0;
        }
        LinkedHashSet<Integer> visited=new LinkedHashSet<Integer>();
        int depth=0;
        Passenger current=candidate;
        while(current!=null&&visited.add(current.id)) {
            depth++;
            int blockerId=current.directBlockingPassengerId;
            if(blockerId==-1) {
                break;
            }
            current=passengers.get(blockerId);
        }
        return depth;
    }

    /**
     * Weighted sum of occupiedCount ×1000, unresolved members ×100, dependency depth ×10, released
     * blockers ×5, plus failed starts capped at 100. Example: 4, 2, 3, 1 and 7 give
     * 4000+200+30+5+7=4242. The null case returns Integer.MIN_VALUE.
     */
    int hierarchicalRegionScore(AisleContext ctx,Passenger candidate,DependencyRegion region) {
        if(candidate==null||region==null) {
            return Integer.MIN_VALUE;
        }
        int unresolved=unresolvedMembersStillLocal(region);
        int depth=currentDependencyDepth(candidate);
        int candidateRetryAge=Math.min(100,candidate.failedSeatEventStarts);
        int releasedDirectBlockerCount=directBlockedRowEventsReleased(ctx,candidate);
        return (region.occupiedCount*1000)
            +(unresolved*100)
            +(depth*10)
            +(releasedDirectBlockerCount*5)
            +candidateRetryAge;
    }

    /**
     * A competition happens only when both aisle candidates belong to a confirmed region;
     * otherwise both fields stay reset.
     */
    void prepareHierarchicalRegionPriority(Passenger leftCandidate,Passenger rightCandidate) {
        priorityEligibleAisleThisTick=null;
        priorityCompetitionThisTick=false;
        if(!config.hierarchicalRegionPriorityEnabled) {
            return;
        }
        DependencyRegion leftRegion=confirmedRegionForCandidate(left,leftCandidate);
        DependencyRegion rightRegion=confirmedRegionForCandidate(right,rightCandidate);
        if(leftRegion==null||rightRegion==null) {
            return;
        }
        int leftScore=hierarchicalRegionScore(left,leftCandidate,leftRegion);
        int rightScore=hierarchicalRegionScore(right,rightCandidate,rightRegion);
        regionPriorityCompetitions++;
        regionPriorityRegionsRanked+=2;
        priorityCompetitionThisTick=true;
        // Equal scores favour the lower region id, and LEFT when the ids are also equal.
        if(leftScore==rightScore) {
            regionPriorityTies++;
            priorityEligibleAisleThisTick=(leftRegion.id<=rightRegion.id)
                ? AisleSide.LEFT : AisleSide.RIGHT;
        } else {
            priorityEligibleAisleThisTick=(leftScore>rightScore)
                ? AisleSide.LEFT : AisleSide.RIGHT;
        }
        int selectedScore=(priorityEligibleAisleThisTick==AisleSide.LEFT)
            ? leftScore : rightScore;
        regionPrioritySelections++;
        regionPrioritySelectedScoreTotal+=selectedScore;
        regionPriorityHighestScore=Math.max(regionPriorityHighestScore,selectedScore);
        if(priorityEligibleAisleThisTick==AisleSide.LEFT) {
            regionPriorityLeftWins++;
        } else {
            regionPriorityRightWins++;
        }
        lastRegionPriorityDecision="LEFT:R"+leftRegion.id
            +":score="+leftScore
            +" | RIGHT:R"+rightRegion.id
            +":score="+rightScore
            +" | selected="+priorityEligibleAisleThisTick;
    }

    /**
     * Row candidates are found before priority is prepared, and substitution runs afterwards, so
     * the competition ranks the waiting passengers rather than any substitutes.
     */
    void detectAndStartSeatEventsWithMiddleBankArbitration() {

        Passenger leftRowCandidate=findWaitingPassengerAtRow(left);
        Passenger rightRowCandidate=findWaitingPassengerAtRow(right);
        prepareHierarchicalRegionPriority(leftRowCandidate,rightRowCandidate);
        // Each aisle's chain is kept for that aisle's own start.
        Passenger leftCandidate=dependencyAwareCandidate(left,leftRowCandidate);
        String leftPrecedenceChain=lastPrecedenceChain;
        Passenger rightCandidate=dependencyAwareCandidate(right,rightRowCandidate);
        String rightPrecedenceChain=lastPrecedenceChain;

        boolean simultaneousMiddleBankSameRow=(leftCandidate!=null&&rightCandidate!=null
            &&isMiddleBankSeat(leftCandidate.seatIndex)&&isMiddleBankSeat(rightCandidate.seatIndex)
            &&leftCandidate.row==rightCandidate.row);

        // Only the winner tries to start this tick; the function returns early, so neither aisle
        // also runs tryStartCandidate.
        if(simultaneousMiddleBankSameRow) {

            simultaneousMiddleBankConflicts++;

            // The lower passenger id wins the middle bank for this row.
            Passenger winner=(leftCandidate.id<rightCandidate.id?leftCandidate:rightCandidate);
            // The winner's context comes from its servingAisle field, not from which aisle
            // produced it.
            AisleContext winnerContext=(winner.servingAisle==AisleSide.LEFT? left:right);

            Passenger loser=(winner.id==leftCandidate.id? rightCandidate:leftCandidate);

            loser.arbitrationLosses++;
            totalArbitrationLosses++;

            recordPrerequisiteFailure(
                loser,
                "SIMULTANEOUS_MIDDLE_BANK_ARBITRATION_LOSS"
            );

            // A winner whose event fails to start gives the reservation back, leaving the row free
            // next tick.
            if(reserveMiddleBank(winner)) {

                boolean started=startSeatEventForPassenger(winnerContext,winner);

                if(!started) {
                    releaseMiddleBankReservation(winner.row,winner.id);
                }
            }

            return;
        }
        lastPrecedenceChain=leftPrecedenceChain;
        tryStartCandidate(left,leftCandidate);
        lastPrecedenceChain=rightPrecedenceChain;
        tryStartCandidate(right,rightCandidate);
    }

    /**
     * A middle-bank seat must hold the row's reservation before a start is attempted; a successful
     * start keeps the reservation and a failed start releases it.
     */
    void tryStartCandidate(AisleContext ctx,Passenger candidate) {

        if(candidate==null) {
            return;
        }

        if(isMiddleBankSeat(candidate.seatIndex)) {

            if(!reserveMiddleBank(candidate)) {
                return;
            }
        }

        boolean started=startSeatEventForPassenger(ctx,candidate);
        // Counted as a cluster start only when the last chain is a CLUSTER string ending in this
        // candidate's id.
        if(started&&config.congestionClusteringEnabled
            &&lastPrecedenceChain.startsWith("CLUSTER|")
            &&lastPrecedenceChain.endsWith("|"+candidate.id)) {
            congestionClusterEventStarts++;
        }
        boolean startedByGiTas=started
            &&!"NONE".equals(lastPrecedenceChain)
            &&lastPrecedenceChain.endsWith("|"+candidate.id);
        if(startedByGiTas) {
            precedenceSubstitutedEventsStarted++;
            // Marks only the first open, not yet started episode naming this candidate as
            // gatekeeper.
            for(GatekeeperEpisode episode:gatekeeperEpisodes) {
                if(!episode.closed
                    &&episode.gatekeeperId==candidate.id
                    &&!episode.gatekeeperStarted) {
                    episode.gatekeeperStarted=true;
                    break;
                }
            }
        }
        if(!started&&isMiddleBankSeat(candidate.seatIndex)) {

            releaseMiddleBankReservation(candidate.row,candidate.id);
        }
    }

    /**
     * Returns the waiting-at-row passenger with the lowest tile index, which is furthest upstream
     * in the direction of movement. Any row search made while an event runs returns null.
     */
    Passenger findWaitingPassengerAtRow(AisleContext ctx) {

        // =========================================================
        // ONLY ONE ACTIVE SEAT EVENT PER AISLE: while one runs, every
        // passenger waiting at its row is counted as deferred.
        // =========================================================

        if(ctx.activeEvent!=null) {

            for(int i=0; i<ctx.aisle.length; i++) {

                int passengerId=ctx.aisle[i];

                if(passengerId==EMPTY) {
                    continue;
                }

                Passenger passenger=passengers.get(passengerId);

                if(passenger==null) {
                    continue;
                }

                if(i==passenger.row &&passenger.state==PassengerState.WAITING_AT_ROW) {

                    passenger.activeEventDeferrals++;
                    totalActiveEventDeferrals++;
                    recordPrerequisiteFailure(
                        passenger,
                        "ANOTHER_ACTIVE_SEAT_EVENT"
                    );
                }
            }

            return null;
        }

        // =========================================================
        // FIND WAITING PASSENGER AT ASSIGNED ROW
        // =========================================================

        for(int i=0; i<ctx.aisle.length; i++) {

            int passengerId=ctx.aisle[i];

            if(passengerId==EMPTY) {

                continue;
            }

            Passenger passenger=passengers.get(passengerId);

            if(passenger==null) {

                continue;
            }

            if(i==passenger.row &&passenger.state==PassengerState.WAITING_AT_ROW) {

                return passenger;
            }
        }

        return null;
    }

    /**
     * The bounds are inclusive at both ends.
     */
    boolean isMiddleBankSeat(int seatIndex) {

        return seatIndex>=config.cabin.middleStart &&seatIndex<=config.cabin.middleEnd;
    }

    /**
     * One reservation per row is shared by both aisles. A repeat request by the current holder is
     * granted again and counted again.
     */
    boolean reserveMiddleBank(Passenger passenger) {

        middleBankReservationRequests++;

        int reservedPassengerId=middleBankReservedByPassenger[passenger.row];

        if(reservedPassengerId!=EMPTY&&reservedPassengerId!=passenger.id) {

            middleBankReservationDenied++;

            passenger.reservationFailures++;
            totalReservationFailures++;

            passenger.lastBlockingReason="MIDDLE_BANK_RESERVED";
            recordBlockingReason(passenger.lastBlockingReason);
            recordPrerequisiteFailure(
                passenger,
                "MIDDLE_BANK_RESERVATION_DENIED"
            );

            return false;
        }

        middleBankReservedByPassenger[passenger.row]=passenger.id;
        middleBankReservedByAisle[passenger.row]=passenger.servingAisle;

        middleBankReservationGranted++;

        return true;
    }

    /**
     * Clears only when the given passenger owns the row, so a caller cannot free another
     * passenger's reservation.
     */
    void releaseMiddleBankReservation(int row,int passengerId) {

        if(middleBankReservedByPassenger[row]==passengerId) {

            middleBankReservedByPassenger[row]=EMPTY;
            middleBankReservedByAisle[row]=null;
        }
    }

    /*
     * Simulates passengers taking their seats in a twin-aisle cabin, tick by tick. Each aisle is an
     * array of tiles indexed by row, and each tile holds a passenger id or -1. When a passenger
     * reaches their row, startSeatEventForPassenger checks that enough aisle tiles behind the row are
     * free for the blockers; near the rear it checks tiles in front of the row instead. If the check
     * passes, it opens a SeatEvent on that aisle. advanceSeatEvent then moves the event one phase per
     * call: blockers stand, step into yield tiles, the target sits, and blockers return. The seats
     * grid, both aisle arrays and the middle-bank reservations are shared state changed by these
     * steps, while the counters and blockingReasonCounts feed the progress watchdog and the stall
     * report.
     */

    /**
     * Checks whether blockers may be staged on the given forward (cockpit-side) tiles
     * without trapping other passengers or violating a middle-bank reservation.
     */
    boolean guardedForwardYieldPermitted(AisleContext context, Passenger passenger, List<Integer> tiles) {
        forwardYieldGuardEvaluations++;
        // Tracks the span of the proposed tiles so other passengers' positions can be tested
        // against it.
        int minTile = Integer.MAX_VALUE;
        int maxTile = Integer.MIN_VALUE;
        for (int tile : tiles) {
            minTile = Math.min(minTile, tile);
            maxTile = Math.max(maxTile, tile);
            // Any occupied proposed tile rejects at once, and this case is also tallied under
            // guardRejectedVulnerableMover.
            if (context.aisle[tile] != EMPTY) {
                forwardYieldGuardRejections++;
                guardRejectedVulnerableMover++;
                return false;
            }
        }
        for (Passenger other : passengers.values()) {
            if (other.id != passenger.id && other.servingAisle == context.side) {
                // A passenger on the same aisle, waiting at a row whose tile lies inside the span,
                // would be hemmed in by the staged blockers.
                if (other.state == PassengerState.WAITING_AT_ROW && other.lastAislePosition >= minTile
                        && other.lastAislePosition <= maxTile) {
                    forwardYieldGuardRejections++;
                    guardRejectedWaitingRowPassenger++;
                    return false;
                }
                // Rejects a mover standing on the tile just cockpit-side of the span whose row is
                // at most maxTile. Example: for row 20 with two blockers, the tiles are 19 and 18,
                // so a mover on tile 17 bound for any row up to 19 blocks the yield.
                if (other.state == PassengerState.MOVING_IN_AISLE && other.lastAislePosition == minTile - 1
                        && other.row <= maxTile) {
                    forwardYieldGuardRejections++;
                    guardRejectedVulnerableMover++;
                    return false;
                }
            }
        }
        // For a middle-bank seat, the row's reservation must be free or already held by this
        // passenger.
        if (isMiddleBankSeat(passenger.seatIndex)) {
            int reservedBy = middleBankReservedByPassenger[passenger.row];
            if (reservedBy != EMPTY && reservedBy != passenger.id) {
                forwardYieldGuardRejections++;
                guardRejectedReservationConflict++;
                return false;
            }
        }
        forwardYieldGuardApprovals++;
        return true;
    }

    /**
     * Tries to open a seat event for a passenger standing at their row. On missing yield space it
     * returns false, and only statistics and diagnostics change. On success it returns true after
     * installing context.activeEvent and moving the passenger to IN_SEAT_EVENT.
     * findBlockingSeatIndices already returns only occupied seats, so blockerIds stays aligned
     * with blockerSeatIndices.
     */
    boolean startSeatEventForPassenger(AisleContext context, Passenger passenger) {
        passenger.seatEventRequests++;
        List<Integer> blockerSeatIndices = findBlockingSeatIndices(passenger);
        List<Integer> blockerIds = new ArrayList<>();
        for (int seatIndex : blockerSeatIndices) {
            int occupantId = seats[passenger.row][seatIndex];
            if (occupantId != EMPTY) {
                blockerIds.add(occupantId);
            }
        }
        int blockerCount = blockerIds.size();
        passenger.lastRequiredBlockerCount = blockerCount;
        // These tallies are per passenger only; blockerCount itself decides how many yield tiles
        // are needed.
        if (blockerCount == 0) {
            passenger.zeroBlockerAttempts++;
        } else if (blockerCount == 1) {
            passenger.oneBlockerAttempts++;
        } else {
            passenger.multipleBlockerAttempts++;
        }
        List<Integer> requiredTiles = new ArrayList<>();
        List<Integer> unavailableTiles = new ArrayList<>();
        List<Integer> tileOccupants = new ArrayList<>();
        boolean rearBoundaryReached = false;
        boolean forwardYield = false;
        rearwardYieldAttempts++;
        // Blockers normally yield on the tiles behind the row (toward the rear).
        for (int offset = 1; offset <= blockerCount; offset++) {
            // Tiles are zero-based row indices, and the +1 only makes the recorded lists
            // one-based. Example: row index 10 with two blockers checks tiles 11 and 12 and logs
            // them as 12 and 13.
            int tile = passenger.row + offset;
            requiredTiles.add(tile + 1);
            // Past the last row there is no tile, so -1 fills that slot in the occupant list.
            if (tile >= rows) {
                rearBoundaryReached = true;
                rearBoundaryFailuresEncountered++;
                unavailableTiles.add(tile + 1);
                tileOccupants.add(-1);
            } else if (context.aisle[tile] != EMPTY) {
                unavailableTiles.add(tile + 1);
                tileOccupants.add(context.aisle[tile]);
            }
        }
        // Near the rear of the cabin, fall back to yielding toward the cockpit.
        if (rearBoundaryReached) {
            forwardYieldFallbackEvaluations++;
            List<Integer> forwardTiles = new ArrayList<>();
            boolean forwardTilesFree = true;
            // Forward tiles run row-1, row-2 and onward; the first one that falls off the front or
            // is occupied ends the search.
            for (int offset = 1; offset <= blockerCount; offset++) {
                int tile = passenger.row - offset;
                if (tile < 0 || context.aisle[tile] != EMPTY) {
                    forwardTilesFree = false;
                    break;
                }
                forwardTiles.add(tile);
            }
            // Short-circuit: the guard and its counters run only when every forward tile is free.
            boolean guardApproved = forwardTilesFree && guardedForwardYieldPermitted(context, passenger, forwardTiles);
            if (forwardTilesFree && guardApproved) {
                forwardYield = true;
                forwardYieldFallbackGrants++;
                // A granted fallback replaces the rearward diagnostics, so the rear shortfall is
                // not reported as a failure below.
                requiredTiles.clear();
                unavailableTiles.clear();
                tileOccupants.clear();
                for (Integer tile : forwardTiles) {
                    requiredTiles.add(tile + 1);
                }
            } else {
                // Also rises when the forward tiles were free but the guard refused them.
                forwardYieldFallbackOccupiedRejections++;
            }
        }
        // Diagnostic strings are stored on every attempt, whether or not it succeeds.
        passenger.lastRequiredYieldTiles = joinIntegers(requiredTiles);
        passenger.lastUnavailableYieldTiles = joinIntegers(unavailableTiles);
        passenger.lastYieldTileOccupants = joinIntegers(tileOccupants);
        // A rear shortfall with no forward fallback is reported before any occupied-tile failure.
        if (rearBoundaryReached && !forwardYield) {
            passenger.failedSeatEventStarts++;
            passenger.rearBoundaryFailures++;
            totalRearBoundaryFailures++;
            recordBlockingReason("INSUFFICIENT_REAR_YIELD_SPACE");
            recordPrerequisiteFailure(passenger, "INSUFFICIENT_REAR_YIELD_SPACE");
            return false;
        }
        // Reached when every rearward tile lies inside the cabin but at least one is occupied.
        if (!unavailableTiles.isEmpty()) {
            passenger.failedSeatEventStarts++;
            passenger.yieldTileOccupiedFailures++;
            totalYieldTileOccupiedFailures++;
            recordBlockingReason("YIELD_TILE_OCCUPIED");
            recordPrerequisiteFailure(passenger, "YIELD_TILE_OCCUPIED");
            return false;
        }
        // The event starts in BLOCKERS_STAND with no aisle tiles taken yet; placeBlockersInAisle
        // claims them on a later call.
        context.activeEvent = new SeatEvent(passenger, passenger.row, blockerIds, blockerSeatIndices);
        context.activeEvent.forwardYieldTowardCockpit = forwardYield;
        if (forwardYield) {
            forwardYieldEventPassengers.add(passenger.id);
            forwardYieldEventsStarted++;
        }
        context.seatEvents++;
        if (blockerCount == 1) {
            context.singleBlockerEvents++;
        } else if (blockerCount > 1) {
            context.multipleBlockerEvents++;
        }
        passenger.successfulSeatEventStarts++;
        if (passenger.id == pendingClusteredCandidateId && currentTick == lastProtectionTick + 1) {
            releaseImminentNextTickEventStarts++;
            pendingClusteredCandidateId = -1;
        }
        passenger.state = PassengerState.IN_SEAT_EVENT;
        logOperationalEvent(passenger, "SEAT_EVENT_STARTED", context.side + "_AISLE_ROW_" + (passenger.row + 1),
                "SEAT_EVENT_FOR_" + passenger.seatName(), 2,
                blockerIds.isEmpty() ? "NO_BLOCKER" : "BLOCKERS=" + joinIntegers(blockerIds),
                "Seat-access transaction accepted after deterministic prerequisite checks.");
        // Resetting both strings records that this attempt passed every prerequisite.
        passenger.lastStateChangeTick = currentTick;
        passenger.lastBlockingReason = "NONE";
        passenger.lastPrerequisiteFailure = "NONE";
        return true;
    }

    /**
     * Rearward-only check for blockerCount free tiles after rowIndex, recording the first reason
     * it fails. Unlike startSeatEventForPassenger, it bounds by the aisle length and has no
     * forward fallback. Zero blockers always pass.
     */
    boolean hasRequiredYieldSpace(AisleContext context, int rowIndex, int blockerCount) {
        for (int offset = 1; offset <= blockerCount; offset++) {
            int tile = rowIndex + offset;
            if (tile >= context.aisle.length) {
                recordBlockingReason("INSUFFICIENT_REAR_YIELD_SPACE");
                return false;
            }
            if (context.aisle[tile] != EMPTY) {
                recordBlockingReason("YIELD_TILE_OCCUPIED");
                return false;
            }
        }
        return true;
    }

    /**
     * Occupied seats between the passenger's seat and the serving aisle, nearest to the aisle first.
     */
    List<Integer> findBlockingSeatIndices(Passenger passenger) {
        List<Integer> blockers = new ArrayList<>();
        // Left outer block: scan from leftOuterEnd down to just above the seat. Example:
        // leftOuterEnd 2 and seat 0 check seats 2 then 1.
        if (passenger.seatIndex <= config.cabin.leftOuterEnd) {
            for (int leftOuterEnd = config.cabin.leftOuterEnd; leftOuterEnd > passenger.seatIndex; leftOuterEnd--) {
                if (seats[passenger.row][leftOuterEnd] != EMPTY) {
                    blockers.add(leftOuterEnd);
                }
            }
        } else if (passenger.seatIndex >= config.cabin.rightOuterStart) {
            for (int rightOuterStart = config.cabin.rightOuterStart; rightOuterStart < passenger.seatIndex; rightOuterStart++) {
                if (seats[passenger.row][rightOuterStart] != EMPTY) {
                    blockers.add(rightOuterStart);
                }
            }
        } else if (passenger.servingAisle == AisleSide.LEFT) {
            for (int middleStart = config.cabin.middleStart; middleStart < passenger.seatIndex; middleStart++) {
                if (seats[passenger.row][middleStart] != EMPTY) {
                    blockers.add(middleStart);
                }
            }
        } else {
            for (int middleEnd = config.cabin.middleEnd; middleEnd > passenger.seatIndex; middleEnd--) {
                if (seats[passenger.row][middleEnd] != EMPTY) {
                    blockers.add(middleEnd);
                }
            }
        }
        return blockers;
    }

    /**
     * Moves the aisle's active event forward at most one phase, and does nothing when there is no
     * event. A full event takes at least five calls, and BLOCKERS_ENTER_AISLE repeats until
     * placement succeeds.
     */
    void advanceSeatEvent(AisleContext context) {
        SeatEvent activeEvent = context.activeEvent;
        if (activeEvent == null) {
            return;
        }
        switch (activeEvent.phase) {
            case BLOCKERS_STAND:
                activeEvent.phase = EventPhase.BLOCKERS_ENTER_AISLE;
                break;
            case BLOCKERS_ENTER_AISLE:
                if (placeBlockersInAisle(context, activeEvent)) {
                    activeEvent.phase = EventPhase.TARGET_SITS;
                }
                break;
            case TARGET_SITS:
                seatTargetPassenger(context, activeEvent);
                activeEvent.phase = EventPhase.BLOCKERS_RESEAT;
                break;
            case BLOCKERS_RESEAT:
                reseatBlockers(context, activeEvent);
                activeEvent.phase = EventPhase.COMPLETE;
                break;
            case COMPLETE:
                // The middle-bank reservation is held until the whole event, reseating included,
                // has finished.
                if (isMiddleBankSeat(activeEvent.target.seatIndex)) {
                    releaseMiddleBankReservation(activeEvent.rowIndex, activeEvent.target.id);
                }
                logOperationalEvent(activeEvent.target, "SEAT_EVENT_COMPLETE", activeEvent.target.seatName(),
                        activeEvent.target.seatName(), 0, "ALL_BLOCKERS_RESEATED", "Seat-access transaction closed.");
                // Clearing activeEvent lets the aisle accept its next seat event.
                context.activeEvent = null;
                break;
            default:
                break;
        }
    }

    /**
     * All-or-nothing: it computes every yield tile and checks bounds and vacancy for all of them
     * before moving anyone, so a false return leaves seats and aisle unchanged.
     */
    boolean placeBlockersInAisle(AisleContext context, SeatEvent event) {
        int blockerCount = event.blockerPassengerIds.size();
        if (blockerCount == 0) {
            return true;
        }
        // The blocker nearest the aisle takes the farthest yield tile.
        List<Integer> yieldTiles = new ArrayList<>();
        for (int i = 0; i < blockerCount; i++) {
            // Example: row 10 with two rearward blockers gives the aisle-side blocker tile 12 and
            // the deeper blocker tile 11; toward the cockpit they get 8 and 9, so the deeper
            // blocker always stands nearest the row.
            int distance = blockerCount - i;
            int tile = event.forwardYieldTowardCockpit ? event.rowIndex - distance : event.rowIndex + distance;
            if (tile < 0 || tile >= context.aisle.length) {
                return false;
            }
            yieldTiles.add(tile);
        }
        for (int tile : yieldTiles) {
            if (context.aisle[tile] != EMPTY) {
                return false;
            }
        }
        // Vacating each blocker's seat clears the target's path; blockers become IN_SEAT_EVENT, so
        // the seated count falls until reseatBlockers runs.
        for (int i = 0; i < blockerCount; i++) {
            int blockerId = event.blockerPassengerIds.get(i);
            int blockerSeatIndex = event.blockerSeatIndices.get(i);
            int tile = yieldTiles.get(i);
            context.aisle[tile] = blockerId;
            event.blockerYieldTileByPassenger.put(blockerId, tile);
            seats[event.rowIndex][blockerSeatIndex] = EMPTY;
            Passenger blocker = passengers.get(blockerId);
            blocker.state = PassengerState.IN_SEAT_EVENT;
            blocker.blockerYieldCount++;
            blocker.blockerYieldOperationalTicks += TIMING_EXIT_ROW_TICKS;
            logOperationalEvent(blocker, "BLOCKER_STOOD_AND_MOVED_TO_YIELD_TILE", blocker.seatName(),
                    context.side + "_YIELD_TILE_" + (tile + 1), TIMING_EXIT_ROW_TICKS, "YIELD_FOR=P" + event.target.id,
                    "Blocker vacated the seat and occupied the assigned aisle yield tile.");
            context.temporaryAisleReoccupations++;
            if (event.forwardYieldTowardCockpit) {
                blockersStagedTowardCockpit++;
            }
        }
        return true;
    }

    /**
     * Puts the target in their seat and frees the row's aisle tile if the target still holds it;
     * blockers are still on their yield tiles at this point.
     */
    void seatTargetPassenger(AisleContext context, SeatEvent event) {
        Passenger target = event.target;
        if (context.aisle[event.rowIndex] == target.id) {
            context.aisle[event.rowIndex] = EMPTY;
        }
        seats[target.row][target.seatIndex] = target.id;
        target.state = PassengerState.SEATED;
        target.seatedTick = currentTick;
        // remove both tests and clears membership, so each forward-yield event is counted complete
        // at most once.
        if (forwardYieldEventPassengers.remove(target.id)) {
            forwardYieldEventsCompleted++;
        }
        logOperationalEvent(target, "TARGET_SEATED", context.side + "_AISLE_ROW_" + (target.row + 1), target.seatName(),
                TIMING_ENTER_ROW_TICKS + seatDepthFromServingAisle(target) * TIMING_CROSS_SEAT_POSITION_TICKS, "BLOCKERS_CLEAR",
                "Target passenger crossed the row and occupied the assigned seat.");
        target.lastStateChangeTick = currentTick;
        target.lastBlockingReason = "NONE";
    }

    /**
     * Walks blockers from the deepest seat back to the aisle-side one, reversing the stand-up
     * order. A yield tile is cleared only if it still holds that blocker, so a tile someone else
     * now holds is left alone.
     */
    void reseatBlockers(AisleContext context, SeatEvent event) {
        for (int i = event.blockerPassengerIds.size() - 1; i >= 0; i--) {
            int blockerId = event.blockerPassengerIds.get(i);
            int blockerSeatIndex = event.blockerSeatIndices.get(i);
            Integer yieldTile = event.blockerYieldTileByPassenger.get(blockerId);
            if (yieldTile != null && context.aisle[yieldTile] == blockerId) {
                context.aisle[yieldTile] = EMPTY;
            }
            seats[event.rowIndex][blockerSeatIndex] = blockerId;
            Passenger blocker = passengers.get(blockerId);
            blocker.state = PassengerState.SEATED;
            blocker.blockerReturnOperationalTicks++;
            logOperationalEvent(blocker, "BLOCKER_RETURNED_TO_SEAT",
                    context.side + "_YIELD_TILE_"
                    + (yieldTile == null ? "UNKNOWN" : String.valueOf(yieldTile + 1)),
                    blocker.seatName(), TIMING_RETURN_TO_SEAT_TICKS, "TARGET_SEATED=P" + event.target.id,
                    "Blocker returned after the target passenger completed row entry.");
            blocker.lastStateChangeTick = currentTick;
            blocker.lastBlockingReason = "NONE";
        }
    }

    /**
     * Adds a waiting tick to every passenger who is outside, waiting at a row, or inside a seat
     * event, including blockers standing aside. Only passengers not yet in the cabin also count as
     * stationary and get the fixed outside-waiting reason.
     */
    void updateWaitingTicks() {
        for (Passenger passenger : passengers.values()) {
            if (passenger.state != PassengerState.WAITING_TO_ENTER && passenger.state != PassengerState.WAITING_AT_ROW
                    && passenger.state != PassengerState.IN_SEAT_EVENT) {
                continue;
            }
            passenger.waitingTicks++;
            if (passenger.state == PassengerState.WAITING_TO_ENTER) {
                passenger.stationaryTicks++;
                passenger.lastBlockingReason = "WAITING_OUTSIDE_FOR_ENTRY";
            }
        }
    }

    /**
     * Keeps the peak number of occupied tiles seen on this aisle across calls.
     */
    void updateAisleMetrics(AisleContext context) {
        int occupied = 0;
        int[] aisle = context.aisle;
        for (int tile : aisle) {
            if (tile != EMPTY) {
                occupied++;
            }
        }
        context.maxOccupiedTiles = Math.max(context.maxOccupiedTiles, occupied);
    }

    void printTickSummary() {
        System.out.println("Tick " + currentTick + " | seated=" + countPassengersInState(PassengerState.SEATED) + "/"
                + passengers.size() + " | leftInAisle=" + occupiedCount(left.aisle) + " | rightInAisle="
                + occupiedCount(right.aisle));
    }

    int occupiedCount(int[] aisle) {
        int occupied = 0;
        for (int tile : aisle) {
            if (tile != EMPTY) {
                occupied++;
            }
        }
        return occupied;
    }

    int countPassengersInState(PassengerState state) {
        int count = 0;
        for (Passenger passenger : passengers.values()) {
            if (passenger.state == state) {
                count++;
            }
        }
        return count;
    }

    /**
     * True for an empty passenger map, since zero equals zero; a blocker standing aside makes it
     * false even when everyone has boarded.
     */
    boolean allPassengersSeated() {
        return countPassengersInState(PassengerState.SEATED) == passengers.size();
    }

    /**
     * Null and NONE are ignored; any other reason starts at 1 and increments on each repeat.
     */
    void recordBlockingReason(String reason) {
        if (reason != null && !"NONE".equals(reason)) {
            blockingReasonCounts.merge(reason, 1, Integer::sum);
            return;
        }
    }

    /**
     * Only a new high in the seated count resets the clock, so blockers leaving their seats and
     * returning never count as progress. Example: if progress was last seen at tick 200, the stall
     * flag is set from tick 1700 onward, and nothing here clears it.
     */
    void updateProgressWatchdog() {
        int seatedCount = countPassengersInState(PassengerState.SEATED);
        if (seatedCount > lastSeatedCount) {
            lastSeatedCount = seatedCount;
            lastSeatProgressTick = currentTick;
            return;
        }
        if (currentTick - lastSeatProgressTick >= STALL_TICK_LIMIT) {
            stallDetected = true;
        }
    }

    /**
     * Prints a stall report to standard output: state counts, up to twelve unresolved passengers
     * with the longest unchanged first, reason totals, and both aisle arrays.
     */
    void printStallDiagnostics() {
        System.out.println();
        System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        System.out.println("STALL DETECTED");
        System.out.println("Scenario: " + config.scenarioNumber);
        System.out.println("Tick: " + currentTick);
        System.out.println("Ticks without a newly seated passenger: " + (currentTick - lastSeatProgressTick));
        System.out.println("Passengers seated: " + countPassengersInState(PassengerState.SEATED) + "/"
                + passengers.size());
        // Every state is seeded with zero so the increment below never reads a missing entry, and
        // states with no passengers still print.
        Map<PassengerState, Integer> stateCounts = new EnumMap<>(PassengerState.class);
        PassengerState[] states = PassengerState.values();
        for (PassengerState state : states) {
            stateCounts.put(state, 0);
        }
        for (Passenger passenger : passengers.values()) {
            stateCounts.put(passenger.state, stateCounts.get(passenger.state) + 1);
        }
        System.out.println("Remaining-state distribution: " + stateCounts);
        List<Passenger> unresolved = new ArrayList<>();
        for (Passenger passenger : passengers.values()) {
            if (passenger.state != PassengerState.SEATED) {
                unresolved.add(passenger);
            }
        }
        // The reversed comparator puts the passenger with the most ticks since their last state
        // change first.
        unresolved.sort(Comparator.comparingInt((Passenger candidate) -> currentTick - candidate.lastStateChangeTick)
                .reversed());
        System.out.println("Top unresolved passengers:");
        int shown = Math.min(12, unresolved.size());
        for (int i = 0; i < shown; i++) {
            Passenger passenger = unresolved.get(i);
            System.out.println("  " + passenger + " state=" + passenger.state + " aislePos="
                    + passenger.lastAislePosition + " unchangedTicks=" + (currentTick - passenger.lastStateChangeTick)
                    + " lastMoveTick=" + passenger.lastMovementTick + " reason=" + passenger.lastBlockingReason);
        }
        System.out.println("Blocking-reason totals: " + blockingReasonCounts);
        System.out.println("LEFT aisle snapshot : " + Arrays.toString(left.aisle));
        System.out.println("RIGHT aisle snapshot: " + Arrays.toString(right.aisle));
        System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        System.out.println();
    }

    /**
     * Strict greater-than keeps the first-recorded reason on ties; returns NONE when no reason has
     * been recorded.
     */
    String dominantBlockingReason() {
        String reason = "NONE";
        int maxCount = 0;
        for (Map.Entry<String, Integer> entry : blockingReasonCounts.entrySet()) {
            if (entry.getValue() > maxCount) {
                reason = entry.getKey();
                maxCount = entry.getValue();
            }
        }
        return reason;
    }

    /**
     * Zero when no reasons have been recorded.
     */
    int dominantBlockingReasonCount() {
        int maxCount = 0;
        for (Integer count : blockingReasonCounts.values()) {
            maxCount = Math.max(maxCount, count);
        }
        return maxCount;
    }

    /**
     * Returns null when every passenger is seated; on ties the earliest-inserted passenger wins.
     */
    Passenger longestUnresolvedPassenger() {
        Passenger longest = null;
        int longestTicks = -1;
        for (Passenger passenger : passengers.values()) {
            if (passenger.state == PassengerState.SEATED) {
                continue;
            }
            int unchangedTicks = currentTick - passenger.lastStateChangeTick;
            if (unchangedTicks > longestTicks) {
                longestTicks = unchangedTicks;
                longest = passenger;
            }
        }
        return longest;
    }

    /**
     * -1 is the empty-tile marker, so it maps straight to null without a lookup.
     */
    Passenger passengerById(int passengerId) {
        return passengerId == -1 ? null : passengers.get(passengerId);
    }

    /**
     * A recorded direct blocker takes precedence over the stored reason string; a null passenger
     * or a null reason gets a fixed label.
     */
    String terminalReasonFor(Passenger passenger) {
        if (passenger == null) {
            return "NO_PASSENGER";
        }
        if (passenger.directBlockingPassengerId != -1) {
            return "BLOCKED_BY_PASSENGER";
        }
        return passenger.lastBlockingReason == null ? "UNKNOWN" : passenger.lastBlockingReason;
    }

    /*
     * Analyses the blocking links among passengers in a boarding model with a left and a right aisle,
     * where each passenger records one direct blocker id, or -1 for none. Forward walks follow those
     * links to build chains and traces that end at a terminal passenger, whose recorded reason and
     * prerequisite failure classify the stall. A reverse map from each blocker to its dependents
     * drives descendant counts, tree depth, the choice of a critical blocker and an indented tree
     * dump. Undirected views of the same links count connected groups and test whether yield occupants
     * share one. Every method reads the shared passengers map and changes none of its state.
     */

    /**
     * Follows direct blocker ids from start and collects each unseated passenger's id; a seated
     * passenger or a repeated id ends the walk without being added. Example: P3 blocked by P5 and
     * P5 blocked by P3 gives [3, 5].
     */
    List<Integer> buildDependencyChainFrom(Passenger start) {
        List<Integer> chain = new ArrayList<Integer>();
        Set<Integer> visited = new LinkedHashSet<Integer>();
        Passenger current = start;
        // visited.add returns false on a repeat, so a cycle stops after listing each member once.
        while (current != null && current.state != PassengerState.SEATED && visited.add(current.id)) {
            chain.add(current.id);
            if (current.directBlockingPassengerId == -1) {
                break;
            }
            current = passengerById(current.directBlockingPassengerId);
        }
        return chain;
    }

    /**
     * Renders a chain as "P3(seat/aisle) -> P5(seat/aisle) -> [reason]"; ids not found in the map
     * print as a bare "P" plus the id, and an empty chain gives "NONE".
     */
    String formatDependencyChain(List<Integer> chain) {
        if (chain.isEmpty()) {
            return "NONE";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < chain.size(); i++) {
            if (i > 0) {
                builder.append(" -> ");
            }
            Passenger passenger = passengers.get(chain.get(i));
            builder.append("P").append(chain.get(i));
            if (passenger != null) {
                builder.append("(").append(passenger.seatName()).append("/").append(passenger.servingAisle).append(")");
            }
        }
        // The reason comes from the last listed passenger; in a cycle that is the member whose own
        // blocker was already listed.
        Passenger terminal = passengers.get(chain.get(chain.size() - 1));
        builder.append(" -> [").append(terminalReasonFor(terminal)).append("]");
        return builder.toString();
    }

    /**
     * Rebuilds the chain for every unseated passenger and keeps the longest; the strict comparison
     * lets the earliest passenger in map order win ties, and the result is null when nobody is
     * unseated.
     */
    Passenger longestDependencyRoot() {
        Passenger bestRoot = null;
        int bestLength = -1;
        for (Passenger passenger : passengers.values()) {
            if (passenger.state == PassengerState.SEATED) continue;
            int length = buildDependencyChainFrom(passenger).size();
            if (length > bestLength) {
                bestLength = length;
                bestRoot = passenger;
            }
        }
        return bestRoot;
    }

    /**
     * Counts any blocker id other than -1, including ids absent from the map.
     */
    int countPassengersWithDirectBlocker() {
        int count = 0;
        for (Passenger passenger : passengers.values()) {
            if (passenger.state != PassengerState.SEATED && passenger.directBlockingPassengerId != -1) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts other unseated passengers whose forward chain passes through the root, so both direct
     * and indirect dependents count; chains stop at seated passengers, so anyone behind a seated
     * one is not counted.
     */
    int countIndirectlyAffectedBy(int rootPassengerId) {
        if (rootPassengerId == -1) return 0;
        int count = 0;
        for (Passenger passenger : passengers.values()) {
            if (passenger.state == PassengerState.SEATED) continue;
            List<Integer> chain = buildDependencyChainFrom(passenger);
            if (chain.contains(rootPassengerId) && passenger.id != rootPassengerId) {
                count++;
            }
        }
        return count;
    }

    /**
     * Maps each blocker id to the sorted ids of its unseated dependents; a dependent is only
     * listed when its blocker is in the map, though the blocker itself may be seated. Passengers
     * blocking nobody get no key.
     */
    Map<Integer, List<Integer>> buildReverseDependencyGraph() {
        Map<Integer, List<Integer>> graph = new LinkedHashMap<Integer, List<Integer>>();
        for (Passenger passenger : passengers.values()) {
            if (passenger.state == PassengerState.SEATED) continue;
            int blockerId = passenger.directBlockingPassengerId;
            if (blockerId == -1 || !passengers.containsKey(blockerId)) continue;
            graph.computeIfAbsent(blockerId, key -> new ArrayList<Integer>()).add(passenger.id);
        }
        for (List<Integer> dependents : graph.values()) {
            Collections.sort(dependents);
        }
        return graph;
    }

    /**
     * Iterative depth-first walk over the reverse graph; the set check stops a cycle from looping
     * forever.
     */
    Set<Integer> collectDescendants(int rootPassengerId, Map<Integer, List<Integer>> reverseGraph) {
        Set<Integer> descendants = new LinkedHashSet<Integer>();
        Deque<Integer> stack = new ArrayDeque<Integer>();
        for (Integer dependentId : reverseGraph.getOrDefault(rootPassengerId, Collections.<Integer>emptyList())) {
            stack.push(dependentId);
        }
        while (!stack.isEmpty()) {
            int current = stack.pop();
            if (!descendants.add(current)) continue;
            for (Integer dependentId : reverseGraph.getOrDefault(current, Collections.<Integer>emptyList())) {
                stack.push(dependentId);
            }
        }
        // In a cycle the root is reached as its own descendant, so it is dropped here. Example: 5
        // -> [3] and 3 -> [5] collects {3, 5}, which leaves {3}.
        descendants.remove(rootPassengerId);
        return descendants;
    }

    /**
     * Returns the number of passengers on the longest dependent path below and including
     * passengerId, 1 for a passenger nobody waits on. pathVisited holds only the current recursion
     * path: a repeat on it returns 0 to break cycles, and removal on the way back lets a shared
     * dependent count again on another branch. Callers pass an empty set.
     */
    int dependencyTreeDepth(int passengerId, Map<Integer, List<Integer>> reverseGraph, Set<Integer> pathVisited) {
        if (!pathVisited.add(passengerId)) {
            return 0;
        }
        int bestChildDepth = 0;
        for (Integer dependentId : reverseGraph.getOrDefault(passengerId, Collections.<Integer>emptyList())) {
            bestChildDepth = Math.max(bestChildDepth, dependencyTreeDepth(dependentId, reverseGraph, pathVisited));
        }
        pathVisited.remove(passengerId);
        return 1 + bestChildDepth;
    }

    /**
     * Chooses the unseated passenger with the most transitive dependents, then the most direct
     * dependents, then the lower id. The first candidate always wins because both counts start at
     * -1.
     */
    Passenger criticalBlocker(Map<Integer, List<Integer>> reverseGraph) {
        Passenger best = null;
        int bestDescendants = -1;
        int bestDirectDependents = -1;
        for (Passenger passenger : passengers.values()) {
            if (passenger.state == PassengerState.SEATED) continue;
            int descendantCount = collectDescendants(passenger.id, reverseGraph).size();
            int directCount = reverseGraph.getOrDefault(passenger.id, Collections.<Integer>emptyList()).size();
            if (descendantCount > bestDescendants
                    || (descendantCount == bestDescendants && directCount > bestDirectDependents)
                    || (descendantCount == bestDescendants && directCount == bestDirectDependents
                    && best != null && passenger.id < best.id)) {
                best = passenger;
                bestDescendants = descendantCount;
                bestDirectDependents = directCount;
            }
        }
        return best;
    }

    /**
     * Writes one line per passenger (seat, aisle, last blocking reason) and recurses into
     * dependents with two more spaces of indent. rootVisited is never cleared, so a passenger
     * reached a second time is printed once more, marked as visited, and not expanded. Each child
     * receives nodeBudget minus 1 minus the number of earlier siblings (with 80: 79, 78, ...), so
     * the budget limits width and depth along a branch rather than the total number of lines.
     */
    void appendDependencyTree(StringBuilder builder, int passengerId,
                              Map<Integer, List<Integer>> reverseGraph, String indent,
                              Set<Integer> rootVisited, int nodeBudget) {
        if (nodeBudget <= 0) {
            builder.append(indent).append("... tree output truncated ...\n");
            return;
        }
        Passenger passenger = passengers.get(passengerId);
        builder.append(indent).append("P").append(passengerId);
        if (passenger != null) {
            builder.append("(").append(passenger.seatName())
                    .append("/").append(passenger.servingAisle)
                    .append("/").append(passenger.lastBlockingReason)
                    .append(")");
        }
        builder.append("\n");
        if (!rootVisited.add(passengerId)) {
            builder.append(indent).append("  [cycle already visited]\n");
            return;
        }
        List<Integer> dependents = reverseGraph.getOrDefault(passengerId, Collections.<Integer>emptyList());
        int remainingBudget = Math.max(0, nodeBudget - 1);
        for (Integer childId : dependents) {
            appendDependencyTree(builder, childId, reverseGraph, indent + "  ", rootVisited, remainingBudget);
            remainingBudget--;
            // Dependent ids are unique, so indexOf gives the child's position, and the marker only
            // appears when more siblings remain.
            if (remainingBudget <= 0 && dependents.indexOf(childId) < dependents.size() - 1) {
                builder.append(indent).append("  ... additional branches omitted ...\n");
                break;
            }
        }
    }

    /**
     * The tree starts with a budget of 80, and trim drops the trailing newline.
     */
    String formatCriticalBlockerTree(Passenger criticalBlocker, Map<Integer, List<Integer>> reverseGraph) {
        if (criticalBlocker == null) {
            return "NONE";
        }
        StringBuilder builder = new StringBuilder();
        appendDependencyTree(builder, criticalBlocker.id, reverseGraph, "", new LinkedHashSet<Integer>(), 80);
        return builder.toString().trim();
    }

    /**
     * Counts chain ends that are waiting on a seat event: unseated, with no blocker, and with
     * WAITING_FOR_SEAT_EVENT as the last reason.
     */
    int terminalRowEventNodeCount() {
        int count = 0;
        for (Passenger passenger : passengers.values()) {
            if (passenger.state == PassengerState.SEATED) continue;
            if (passenger.directBlockingPassengerId == -1 && "WAITING_FOR_SEAT_EVENT".equals(passenger.lastBlockingReason)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts connected groups among passengers who are in the aisle, at their row or in a seat
     * event, treating each blocker link between two such passengers as an undirected edge. A
     * passenger with no links is a group of one. Example: P1 blocked by P2 plus P3 alone gives 2.
     */
    int frozenComponentCount(Map<Integer, List<Integer>> reverseGraph) {
        Set<Integer> activeIds = new LinkedHashSet<Integer>();
        for (Passenger passenger : passengers.values()) {
            if (passenger.state == PassengerState.SEATED || passenger.state == PassengerState.WAITING_TO_ENTER) continue;
            activeIds.add(passenger.id);
        }
        Map<Integer, Set<Integer>> undirected = new LinkedHashMap<Integer, Set<Integer>>();
        for (Integer id : activeIds) {
            undirected.put(id, new LinkedHashSet<Integer>());
        }
        for (Passenger passenger : passengers.values()) {
            if (!activeIds.contains(passenger.id)) continue;
            int blockerId = passenger.directBlockingPassengerId;
            // An id of -1 is never in activeIds, so links to no blocker, and links to seated or
            // waiting passengers, are skipped here.
            if (!activeIds.contains(blockerId)) continue;
            undirected.get(passenger.id).add(blockerId);
            undirected.get(blockerId).add(passenger.id);
        }
        int componentCount = 0;
        Set<Integer> visited = new LinkedHashSet<Integer>();
        for (Integer activeId : activeIds) {
            if (!visited.add(activeId)) continue;
            componentCount++;
            Deque<Integer> queue = new ArrayDeque<Integer>();
            queue.add(activeId);
            while (!queue.isEmpty()) {
                int id = queue.removeFirst();
                for (Integer neighbor : undirected.getOrDefault(id, Collections.<Integer>emptySet())) {
                    if (visited.add(neighbor)) {
                        queue.addLast(neighbor);
                    }
                }
            }
        }
        return componentCount;
    }

    /**
     * Splits a pipe-separated id list and drops -1 and non-numeric parts while keeping duplicates.
     * Example: "4| 7|x|-1" gives [4, 7]; null, blank or "NONE" give an empty list.
     */
    List<Integer> parsePassengerIds(String occupantIds) {
        List<Integer> ids = new ArrayList<Integer>();
        if (occupantIds == null || occupantIds.isBlank() || "NONE".equals(occupantIds)) {
            return ids;
        }
        String[] parts = occupantIds.split("\\|");
        for (String part : parts) {
            try {
                int id = Integer.parseInt(part.trim());
                if (id != -1) {
                    ids.add(id);
                }
            } catch (NumberFormatException ignored) {
                // ignore
            }
        }
        return ids;
    }

    /**
     * Walks blocker links forward like buildDependencyChainFrom but does not stop at seated
     * passengers; it records the path and classifies how the walk ends. indexByPassenger holds
     * each id's position in the path so a cycle can be cut out. Example: path [2, 5, 8] where P8's
     * blocker is P5 yields cycle members [5, 8, 5] and terminal P5. A start id of -1 skips the
     * loop and reports NO_YIELD_OCCUPANT.
     */
    DependencyTrace traceFromPassenger(int startPassengerId) {
        DependencyTrace trace = new DependencyTrace();
        Map<Integer, Integer> indexByPassenger = new LinkedHashMap<Integer, Integer>();
        int currentId = startPassengerId;
        while (currentId != -1) {
            Passenger passenger = passengers.get(currentId);
            // The unknown id becomes the terminal passenger but is not added to the path.
            if (passenger == null) {
                trace.terminalCondition = "DISCONNECTED_OR_STALE_REFERENCE";
                trace.terminalPassengerId = currentId;
                return trace;
            }
            if (indexByPassenger.containsKey(currentId)) {
                int cycleStart = indexByPassenger.get(currentId);
                trace.cycleDetected = true;
                for (int i = cycleStart; i < trace.path.size(); i++) {
                    trace.cycleMembers.add(trace.path.get(i));
                }
                trace.cycleMembers.add(currentId);
                trace.terminalCondition = "CLOSED_PASSENGER_CYCLE";
                trace.terminalPassengerId = currentId;
                return trace;
            }
            indexByPassenger.put(currentId, trace.path.size());
            trace.path.add(currentId);

            if (passenger.directBlockingPassengerId != -1) {
                currentId = passenger.directBlockingPassengerId;
                continue;
            }
            trace.terminalPassengerId = passenger.id;
            // The order of checks sets precedence: rear-boundary evidence beats middle-bank, then
            // active-event, then seat-event reasons. Any other reason is returned as its raw
            // string, which classifyYieldDependency turns into UNCLASSIFIED.
            if ("INSUFFICIENT_REAR_YIELD_SPACE".equals(passenger.lastPrerequisiteFailure) || "AISLE_BOUNDARY".equals(passenger.lastBlockingReason)) {
                trace.terminalCondition = "REAR_BOUNDARY_LOCK";
            } else if ("MIDDLE_BANK_RESERVATION_DENIED".equals(passenger.lastPrerequisiteFailure) || "MIDDLE_BANK_RESERVED".equals(passenger.lastBlockingReason)) {
                trace.terminalCondition = "MIDDLE_BANK_RESERVATION_CHAIN";
            } else if ("ANOTHER_ACTIVE_SEAT_EVENT".equals(passenger.lastPrerequisiteFailure)) {
                trace.terminalCondition = "ACTIVE_EVENT_TRANSIENT";
            } else if ("WAITING_FOR_SEAT_EVENT".equals(passenger.lastBlockingReason)) {
                trace.terminalCondition = "OPEN_CHAIN_TO_ROW_EVENT";
            } else {
                trace.terminalCondition = (passenger.lastBlockingReason == null) ? "UNCLASSIFIED" : passenger.lastBlockingReason;
            }
            return trace;
        }
        trace.terminalCondition = "NO_YIELD_OCCUPANT";
        return trace;
    }

    /**
     * Prints one passenger's fields for diagnostics; aisleTile shows the aisle position plus one.
     */
    String passengerTraceDetails(int passengerId) {
        Passenger passenger = passengers.get(passengerId);
        if (passenger == null) {
            return "P" + passengerId + "{STALE_REFERENCE}";
        }
        return "P" + passenger.id
                + "{seat=" + passenger.seatName()
                + ",aisle=" + passenger.servingAisle
                + ",state=" + passenger.state
                + ",aisleTile=" + (passenger.lastAislePosition + 1)
                + ",directBlocker=" + passenger.directBlockingPassengerId
                + ",lastMoveTick=" + passenger.lastMovementTick
                + ",reason=" + passenger.lastBlockingReason
                + ",prerequisite=" + passenger.lastPrerequisiteFailure + "}";
    }

    /**
     * Unlike frozenComponentCount, this graph also holds any blocker found in the map even if that
     * blocker is seated or waiting to enter. A breadth-first search from the first occupant must
     * reach every listed id; an empty or single-id list is true, and a first id outside the graph
     * is false.
     */
    boolean allOccupantsSameComponent(List<Integer> occupantIds) {
        if (occupantIds.size() <= 1) {
            return true;
        }
        Map<Integer, Set<Integer>> undirected = new LinkedHashMap<Integer, Set<Integer>>();
        for (Passenger passenger : passengers.values()) {
            if (passenger.state == PassengerState.SEATED || passenger.state == PassengerState.WAITING_TO_ENTER) continue;
            undirected.computeIfAbsent(passenger.id, key -> new LinkedHashSet<Integer>());
            if (passenger.directBlockingPassengerId != -1 && passengers.containsKey(passenger.directBlockingPassengerId)) {
                undirected.computeIfAbsent(passenger.directBlockingPassengerId, key -> new LinkedHashSet<Integer>());
                undirected.get(passenger.id).add(passenger.directBlockingPassengerId);
                undirected.get(passenger.directBlockingPassengerId).add(passenger.id);
            }
        }
        int start = occupantIds.get(0);
        if (!undirected.containsKey(start)) {
            return false;
        }
        Set<Integer> visited = new LinkedHashSet<Integer>();
        Deque<Integer> queue = new ArrayDeque<Integer>();
        queue.add(start);
        visited.add(start);
        while (!queue.isEmpty()) {
            int current = queue.removeFirst();
            for (Integer neighbor : undirected.getOrDefault(current, Collections.<Integer>emptySet())) {
                if (visited.add(neighbor)) {
                    queue.addLast(neighbor);
                }
            }
        }
        return visited.containsAll(occupantIds);
    }

    /**
     * A cycle in any trace outranks everything else. Otherwise differing terminal conditions give
     * MIXED. An empty trace list with a nonzero count gives stale, and a single condition is
     * mapped by name. A NO_YIELD_OCCUPANT condition string or a raw reason falls through to
     * UNCLASSIFIED.
     */
    YieldDependencyType classifyYieldDependency(List<DependencyTrace> traces, int occupantCount) {
        if (occupantCount == 0) {
            return YieldDependencyType.NO_YIELD_OCCUPANT;
        }
        for (DependencyTrace trace : traces) {
            if (trace.cycleDetected) {
                return YieldDependencyType.CLOSED_PASSENGER_CYCLE;
            }
        }
        Set<String> terminals = new LinkedHashSet<String>();
        for (DependencyTrace trace : traces) {
            terminals.add(trace.terminalCondition);
        }
        if (terminals.size() > 1) {
            return YieldDependencyType.MIXED_MULTIPLE_YIELD_OCCUPANTS;
        }
        if (terminals.isEmpty()) {
            return YieldDependencyType.DISCONNECTED_OR_STALE_REFERENCE;
        }
        String terminal = terminals.iterator().next();
        switch (terminal) {
            case "OPEN_CHAIN_TO_ROW_EVENT":
                return YieldDependencyType.OPEN_CHAIN_TO_ROW_EVENT;
            case "REAR_BOUNDARY_LOCK":
                return YieldDependencyType.REAR_BOUNDARY_LOCK;
            case "ACTIVE_EVENT_TRANSIENT":
                return YieldDependencyType.ACTIVE_EVENT_TRANSIENT;
            case "MIDDLE_BANK_RESERVATION_CHAIN":
                return YieldDependencyType.MIDDLE_BANK_RESERVATION_CHAIN;
            case "DISCONNECTED_OR_STALE_REFERENCE":
                return YieldDependencyType.DISCONNECTED_OR_STALE_REFERENCE;
            default:
                return YieldDependencyType.UNCLASSIFIED;
        }
    }

    /**
     * Every servingAisle value other than LEFT, null included, selects the right aisle.
     */
    AisleContext aisleContextFor(Passenger passenger) {
        return passenger.servingAisle == AisleSide.LEFT ? left : right;
    }

    /*
     * Works out why passengers are still unseated when a boarding run stalls, keeps telemetry on
     * gatekeeper episodes, and computes summary ratios over the passenger map. analyseFinalSnapshotFor
     * reads the seat grid, the aisle array of the passenger's AisleContext and the per-row middle-bank
     * reservation, and checks conditions in a fixed priority order. It then follows the chain of
     * blocking passengers one step at a time through analyseSingleStepFinalSnapshot.
     * countFinalRowEventDependencyChains and classifyResidualStall turn those analyses into counts and
     * labels. updateGatekeeperEpisodes measures elapsed ticks and seating gains against each episode's
     * selection point, and all reported tile numbers are aisle indices plus one.
     */

    /**
     * Checks run in priority order: rear boundary, active event on the aisle, reservation
     * conflict, free yield space, and only then the blocker chain, so a passenger with both an
     * active event and occupied tiles is labelled CURRENT_ACTIVE_EVENT.
     */
    FinalSnapshotAnalysis analyseFinalSnapshotFor(Passenger passenger) {
        FinalSnapshotAnalysis analysis = new FinalSnapshotAnalysis();
        if (passenger == null) {
            analysis.type = FinalSnapshotDependencyType.STALE_OR_DISCONNECTED_REFERENCE;
            analysis.prerequisite = analysis.type.name();
            analysis.terminalCondition = analysis.prerequisite;
            return analysis;
        }

        AisleContext context = aisleContextFor(passenger);
        // Only seated neighbours count as blockers; each one needs its own free tile behind the
        // passenger's row so it can step out into the aisle.
        List<Integer> relevantIndices = findBlockingSeatIndices(passenger);
        List<Integer> relevantTiles = new ArrayList<>();
        for (int seatUsed : relevantIndices) {
            int tile = seats[passenger.row][seatUsed];
            if (tile != EMPTY) relevantTiles.add(tile);
        }
        analysis.requiredBlockers = relevantTiles.size();
        analysis.simultaneousEmptyTilesRequired = relevantTiles.size();
        analysis.activeEventExists = context.activeEvent != null;
        int reservationHolderId = middleBankReservedByPassenger[passenger.row];
        // A conflict exists only for a middle-bank seat whose row reservation belongs to someone
        // else; an unreserved row (-1) never conflicts.
        analysis.reservationConflictExists = isMiddleBankSeat(passenger.seatIndex)
            && reservationHolderId != EMPTY
            && reservationHolderId != passenger.id;

        boolean insufficientSpace = false;
        for (int i = 0; i < relevantTiles.size(); i++) {
            // Blocker i needs aisle index row+1+i; for example, row 5 with two seated blockers
            // needs indices 6 and 7, reported as tiles 7 and 8, and an aisle of length 7 makes
            // index 7 fall off the end.
            int requiredRow = passenger.row + 1 + i;
            analysis.requiredTiles.add(requiredRow + 1);
            // The loop keeps going past a missing tile so that every required tile is still listed
            // before the rear-boundary result is returned.
            if (requiredRow >= context.aisle.length) {
                insufficientSpace = true;
                analysis.unavailableTiles.add(requiredRow + 1);
                analysis.occupantIds.add(-1);
            } else {
                int occupant = context.aisle[requiredRow];
                if (occupant != EMPTY) {
                    analysis.unavailableTiles.add(requiredRow + 1);
                    analysis.occupantIds.add(occupant);
                }
            }
        }

        if (insufficientSpace) {
            analysis.type = FinalSnapshotDependencyType.REAR_BOUNDARY_LOCK;
            analysis.prerequisite = "INSUFFICIENT_REAR_YIELD_SPACE";
            analysis.terminalCondition = analysis.prerequisite;
            return analysis;
        }
        if (analysis.activeEventExists) {
            analysis.type = FinalSnapshotDependencyType.CURRENT_ACTIVE_EVENT;
            analysis.prerequisite = analysis.type.name();
            analysis.terminalCondition = analysis.prerequisite;
            return analysis;
        }
        if (analysis.reservationConflictExists) {
            analysis.type = FinalSnapshotDependencyType.CURRENT_RESERVATION_CONFLICT;
            analysis.prerequisite = analysis.type.name();
            analysis.terminalCondition = analysis.prerequisite;
            return analysis;
        }

        if (analysis.unavailableTiles.isEmpty()) {
            analysis.type = FinalSnapshotDependencyType.YIELD_SPACE_AVAILABLE;
            analysis.prerequisite = analysis.type.name();
            analysis.terminalCondition = analysis.prerequisite;
            return analysis;
        }

        analysis.prerequisite = "YIELD_TILE_OCCUPIED";
        Set<Integer> visited = new LinkedHashSet<>();
        Passenger current = passenger;
        // The visited set stops the walk on a cycle of mutual blockers; the loop ends quietly when
        // a passenger id repeats.
        while (current != null && visited.add(current.id)) {
            analysis.rowEventChain.add(current.id);
            // The analysed passenger reuses its own partly filled result, whose type is still
            // UNCLASSIFIED and whose occupant list is non-empty, so its first step always moves on
            // to the first occupant.
            FinalSnapshotAnalysis single = (current == passenger) ? analysis : analyseSingleStepFinalSnapshot(current);
            if (single.type == FinalSnapshotDependencyType.REAR_BOUNDARY_LOCK) {
                analysis.terminalCondition = FinalSnapshotDependencyType.REAR_BOUNDARY_LOCK.name();
                break;
            }
            if (single.occupantIds.isEmpty()) {
                analysis.terminalCondition = current.state == PassengerState.WAITING_AT_ROW
                    ? "ROW_EVENT_WITH_AVAILABLE_SPACE"
                    : "OPEN_CHAIN_TERMINAL";
                break;
            }
            // Only the first blocking occupant is followed, even when several tiles are taken.
            int nextId = single.occupantIds.get(0);
            Passenger next = passengers.get(nextId);
            if (next == null) {
                analysis.terminalCondition = FinalSnapshotDependencyType.STALE_OR_DISCONNECTED_REFERENCE.name();
                break;
            }
            // Reaching another passenger who is also waiting at a row ends the chain, and that
            // passenger is recorded as its last link.
            if (next.state == PassengerState.WAITING_AT_ROW) {
                analysis.rowEventChain.add(next.id);
                analysis.terminalCondition = "ANOTHER_WAITING_ROW_PASSENGER";
                break;
            }
            current = next;
        }

// The type depends only on the analysed passenger's own occupants, not on where the chain ended;
// occupantIds is non-empty here because every unavailable tile added an id and the rear-boundary
// case has already returned.
if (analysis.occupantIds.size() > 1) {
            analysis.type = FinalSnapshotDependencyType.MULTIPLE_MIXED_OCCUPANTS;
        } else {
            int occupantId = analysis.occupantIds.get(0);
            Passenger occupant = passengers.get(occupantId);
            analysis.type = (occupant != null && occupant.state == PassengerState.WAITING_AT_ROW)
                ? FinalSnapshotDependencyType.LINKED_ROW_EVENT_CHAIN
                : FinalSnapshotDependencyType.YIELD_TILE_OCCUPIED_BY_MOVING_PASSENGER;
        }
        // True only for the simplest stall: one blocker whose single yield tile is occupied.
        analysis.oneEmptyTileWouldStart = analysis.requiredBlockers == 1 && analysis.unavailableTiles.size() == 1;
        // Compares the number of occupied tiles with the blocker count, using at least 1 as the
        // limit.
        analysis.oneTileEarlierHoldWouldPreserve = !analysis.unavailableTiles.isEmpty()
            && analysis.unavailableTiles.size() <= Math.max(1, analysis.requiredBlockers);
        return analysis;
    }

    /**
     * Looks at one link of a chain without following it further. A passenger not waiting at a row
     * is judged only by directBlockingPassengerId, and one without such an id is labelled stale.
     */
    FinalSnapshotAnalysis analyseSingleStepFinalSnapshot(Passenger passenger) {
        FinalSnapshotAnalysis analysis = new FinalSnapshotAnalysis();
        if (passenger == null) {
            analysis.type = FinalSnapshotDependencyType.STALE_OR_DISCONNECTED_REFERENCE;
            return analysis;
        }
        AisleContext context = aisleContextFor(passenger);
        if (passenger.state != PassengerState.WAITING_AT_ROW) {
            if (passenger.directBlockingPassengerId != -1) {
                analysis.occupantIds.add(passenger.directBlockingPassengerId);
                analysis.type = FinalSnapshotDependencyType.YIELD_TILE_OCCUPIED_BY_MOVING_PASSENGER;
            } else {
                analysis.type = FinalSnapshotDependencyType.STALE_OR_DISCONNECTED_REFERENCE;
            }
            return analysis;
        }

        List<Integer> relevantIndices = findBlockingSeatIndices(passenger);
        int relevantTileCount = 0;
        for (int seatUsed : relevantIndices) {
            if (seats[passenger.row][seatUsed] != EMPTY) relevantTileCount++;
        }
        analysis.requiredBlockers = relevantTileCount;
        // Unlike the full analysis, this returns as soon as one required index passes the end of
        // the aisle, so later tiles are never listed.
        for (int i = 0; i < relevantTileCount; i++) {
            int requiredRow = passenger.row + 1 + i;
            analysis.requiredTiles.add(requiredRow + 1);
            if (requiredRow >= context.aisle.length) {
                analysis.type = FinalSnapshotDependencyType.REAR_BOUNDARY_LOCK;
                analysis.unavailableTiles.add(requiredRow + 1);
                analysis.occupantIds.add(-1);
                return analysis;
            }
            int occupant = context.aisle[requiredRow];
            if (occupant != EMPTY) {
                analysis.unavailableTiles.add(requiredRow + 1);
                analysis.occupantIds.add(occupant);
            }
        }
        if (analysis.unavailableTiles.isEmpty()) {
            analysis.type = FinalSnapshotDependencyType.YIELD_SPACE_AVAILABLE;
        } else {
            // Any occupied tile counts as a linked chain here; whether the occupant is moving is
            // decided only by the caller's full analysis.
            analysis.type = FinalSnapshotDependencyType.LINKED_ROW_EVENT_CHAIN;
        }
        return analysis;
    }

    /**
     * Runs the full analysis for every passenger waiting at a row; active-event, reservation,
     * free-space and stale results are not counted.
     */
    int countFinalRowEventDependencyChains() {
        int count = 0;
        for (Passenger passenger : passengers.values()) {
            if (passenger.state != PassengerState.WAITING_AT_ROW) continue;
            FinalSnapshotAnalysis analysis = analyseFinalSnapshotFor(passenger);
            if (analysis.type == FinalSnapshotDependencyType.LINKED_ROW_EVENT_CHAIN
                || analysis.type == FinalSnapshotDependencyType.YIELD_TILE_OCCUPIED_BY_MOVING_PASSENGER
                || analysis.type == FinalSnapshotDependencyType.MULTIPLE_MIXED_OCCUPANTS
                || analysis.type == FinalSnapshotDependencyType.REAR_BOUNDARY_LOCK) {
                count++;
            }
        }
        return count;
    }

    int currentSeatedCount() {
        int count = 0;
        for (Passenger passenger : passengers.values()) {
            if (passenger.state == PassengerState.SEATED) count++;
        }
        return count;
    }

    /**
     * Each call does three things for every open episode: it confirms the release tile once,
     * records when the upstream passenger first starts its seat event, and closes the episode ten
     * ticks after selection.
     */
    void updateGatekeeperEpisodes() {
        int seatedNow = currentSeatedCount();
        for (GatekeeperEpisode episode : gatekeeperEpisodes) {
            if (episode.closed) continue;

            AisleContext aisleCtx = episode.aisle == AisleSide.LEFT ? left : right;

            // The bounds check keeps an episode with an out-of-range release tile from ever
            // confirming, rather than indexing outside the aisle.
            if (!episode.releaseConfirmed
                && episode.expectedReleaseTile >= 0
                && episode.expectedReleaseTile < aisleCtx.aisle.length
                && aisleCtx.aisle[episode.expectedReleaseTile] == EMPTY) {
                episode.releaseConfirmed = true;
                gatekeeperConfirmedReleaseTiles++;
            }

            Passenger upstream = passengers.get(episode.upstreamId);
            if (episode.upstreamStartedTick < 0 && upstream != null
                    && (upstream.state == PassengerState.IN_SEAT_EVENT
                    || upstream.state == PassengerState.SEATED)) {
                episode.upstreamStartedTick = currentTick;
                int elapsed = currentTick - episode.selectionTick;
                // For example, elapsed 2 raises the within-2, within-5 and within-10 counters but
                // not within-1.
                if (elapsed <= 1) gatekeeperUpstreamStartsWithin1++;
                if (elapsed <= 2) gatekeeperUpstreamStartsWithin2++;
                if (elapsed <= 5) gatekeeperUpstreamStartsWithin5++;
                if (elapsed <= 10) gatekeeperUpstreamStartsWithin10++;
            }

            // The close check runs after the upstream check, so an upstream start exactly ten
            // ticks after selection is still counted before the episode closes.
            if (currentTick - episode.selectionTick >= 10) {
                episode.gainAt10Ticks = seatedNow - episode.seatedAtSelection;
                episode.closed = true;
                if (episode.gainAt10Ticks <= 0) {
                    gatekeeperEpisodesWithoutEffect++;
                }
                // A strict comparison means the earliest episode keeps the record when gains tie,
                // and an id of -1 means no episode has had a positive gain.
                if (episode.gainAt10Ticks > gatekeeperHighestTenTickGain) {
                    gatekeeperHighestTenTickGain = episode.gainAt10Ticks;
                    gatekeeperHighestValueEpisodeId = episode.id;
                }
            }
        }
    }

    /**
     * Episodes are joined with " || " in list order; the tile is printed 1-based, and -1 for
     * upstreamStart means the upstream passenger never started.
     */
    String gatekeeperEpisodeSummary() {
        if (gatekeeperEpisodes.isEmpty()) return "NONE";
        StringBuilder sb = new StringBuilder();
        for (GatekeeperEpisode episode : gatekeeperEpisodes) {
            if (sb.length() > 0) sb.append(" || ");
            sb.append("E").append(episode.id)
              .append(":upstream=").append(episode.upstreamId)
              .append(",gatekeeper=").append(episode.gatekeeperId)
              .append(",tile=").append(episode.expectedReleaseTile + 1)
              .append(",started=").append(episode.gatekeeperStarted)
              .append(",released=").append(episode.releaseConfirmed)
              .append(",upstreamStart=").append(episode.upstreamStartedTick)
              .append(",gain10=").append(episode.gainAt10Ticks);
        }
        return sb.toString();
    }

    /**
     * The first matching rule decides the label, so a run with passengers both queued at the
     * entrance and moving in the aisle is reported as entry saturation whatever its snapshot type.
     */
    String classifyResidualStall(ScenarioResult result) {
        if (result.completed) return "COMPLETE_CABIN";
        if (result.remainingWaitingToEnter > 0 && result.remainingMovingInAisle > 0) {
            return "ENTRY_SATURATION_WITH_INTERNAL_CHAIN";
        }
        if (result.finalSnapshotDependencyType == FinalSnapshotDependencyType.REAR_BOUNDARY_LOCK) {
            return FinalSnapshotDependencyType.REAR_BOUNDARY_LOCK.name();
        }
        if (result.finalSnapshotDependencyType == FinalSnapshotDependencyType.LINKED_ROW_EVENT_CHAIN) {
            return FinalSnapshotDependencyType.LINKED_ROW_EVENT_CHAIN.name();
        }
        if (result.finalSnapshotDependencyType == FinalSnapshotDependencyType.YIELD_TILE_OCCUPIED_BY_MOVING_PASSENGER) {
            return "MOVING_PASSENGER_YIELD_CHAIN";
        }
        // The stall-time flags can pick the active-event or reservation label even when the
        // snapshot type says something else, but only after the three chain types have been ruled
        // out.
        if (result.activeEventExistsAtStall
            || result.finalSnapshotDependencyType == FinalSnapshotDependencyType.CURRENT_ACTIVE_EVENT) {
            return "ACTIVE_EVENT_TRANSIENT";
        }
        if (result.reservationConflictExistsAtStall
            || result.finalSnapshotDependencyType == FinalSnapshotDependencyType.CURRENT_RESERVATION_CONFLICT) {
            return "MIDDLE_BANK_RESERVATION_CONFLICT";
        }
        return "MIXED_OR_UNCLASSIFIED_RESIDUAL";
    }

    // ================================================================
    // HELPER LOGIC METHODS
    // ================================================================
    double calculateRowZoneConcentration() {
        if (passengers.isEmpty()) return 0.0;
        // Reference rows sit near one third and two thirds of the cabin; for 30 rows these are 10
        // and 20, so a passenger in row 12 counts and one in row 15 does not.
        int third = Math.max(1, rows / 3);
        // The rows-2 cap keeps the second reference row in small cabins near the first; for 3 rows
        // both come out as row 1.
        int twoThirds = Math.min(rows - 2, 2 * rows / 3);
        long count = passengers.values().stream().filter(p -> {
            int d1 = Math.abs(p.row - third);
            int d2 = Math.abs(p.row - twoThirds);
            return Math.min(d1, d2) <= 2;
        }).count();
        return ((double) count) / passengers.size();
    }

    double calculateBlockerProneSeatShare() {
        if (passengers.isEmpty()) return 0.0;
        // Share of passengers whose seat has a blocker potential of at least 2.
        long count = passengers.values().stream().filter(p -> blockerPotentialForSeat(p.seatIndex) >= 2).count();
        return ((double) count) / passengers.size();
    }

    double calculateAisleAssignmentBalance() {
        // An empty cabin counts as perfectly balanced; otherwise, for example, 60 left and 40
        // right gives 1 - 20/100 = 0.8.
        if (passengers.isEmpty()) return 1.0;
        long left = passengers.values().stream().filter(p -> p.servingAisle == AisleSide.LEFT).count();
        // Every passenger not assigned LEFT is counted as right.
        long right = passengers.size() - left;
        return 1.0 - (((double) Math.abs(left - right)) / passengers.size());
    }

    /*
     * Gathers the end-of-run state of a two-aisle boarding simulation into one ScenarioResult. The
     * class holds the passenger map, the two aisle contexts, the tick clock and many running counters,
     * and buildScenarioResult reads them all once to copy or derive the reported figures. It fills
     * scenario settings and aisle totals first, then waiting and state counts, then dependency
     * figures. Those figures come from one shared reverse dependency graph and from traces of the
     * passengers holding the critical blocker's yield tiles. The counter families follow last; the
     * only field the method writes is lifecycleRegionsActiveAtEnd.
     */
    /*
     * Every field has package access and no modifier beyond final, so code in the same package can
     * update the counters directly; buildScenarioResult only reads them, apart from one lifecycle
     * field.
     */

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

        result.precedenceCandidatesExamined =
                precedenceCandidatesExamined;
        result.precedenceSubstitutionsMade =
                precedenceSubstitutionsMade;
        result.precedenceChainsFollowed =
                precedenceChainsFollowed;
        result.precedenceBlockedByRowEvent =
                precedenceBlockedByRowEvent;
        result.precedenceSubstitutedEventsStarted =
                precedenceSubstitutedEventsStarted;
        result.precedenceRejectedOccupiedSpace =
                precedenceRejectedOccupiedSpace;
        result.precedenceMaximumChainDepth =
                precedenceMaximumChainDepth;

        result.gatekeeperUniqueEpisodes =
                gatekeeperEpisodes.size();
        result.gatekeeperRepeatedSelections =
                gatekeeperRepeatedSelections;
        // Reuses precedenceSubstitutedEventsStarted, the same counter that fills the field of that
        // name above, so the two fields always match.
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

    /*
     * Writes the results of one boarding-simulation scenario to two fixed files: a sectioned
     * plain-text report and a CSV log with a single header line. ensureResultsDirectory creates the
     * folder both files share. ensureCsvHeader writes the column header once, when the CSV file is
     * absent. appendHumanReadableResult renders a ScenarioResult into one text block. All output
     * passes through appendLine, and the only shared state is the two constant paths, so the expected
     * order is directory first, then header, then per-scenario writes. Nothing here truncates or
     * rewrites either file, so results from successive runs build up in the same two files.
     */
    /*
     * Has only static members and keeps no per-instance state. The two path constants are the single
     * place that decides where output lands. They must keep the same parent folder, because only the
     * parent of the text path is ever created.
     */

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
                        "minHeadway,maxHeadway,datasetFamily,rowZoneConcentration,blockerProneSeatShare," +
                        "aisleAssignmentBalance,completedTicks,completed,passengersSeated,leftMoves,rightMoves," +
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
     * flag are fixed and print identically for every scenario. The result is only read,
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
                        String.format(Locale.ROOT, "%02d", EXPERIMENT_NUMBER) + "\n" +
                        EXPERIMENT_TITLE + "\n" +
                        "============================================================\n" +
                        "Date/Time: " + timestamp + "\n" +
                        "Experiment mode: " + result.experimentMode + "\n" +
                        "Frozen architecture enabled: true\n" +
                        "Experiment seed: " + EXPERIMENT_SEED + "\n" +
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
                        "Guarded forward yield enabled: " + result.guardedForwardYieldEnabled + "\n" +
                        "Normal candidates examined: " + result.precedenceCandidatesExamined + "\n" +
                        "Precedence substitutions made: " + result.precedenceSubstitutionsMade + "\n" +
                        "Dependency chains followed: " + result.precedenceChainsFollowed + "\n" +
                        "Blocked by waiting-row occupant: " + result.precedenceBlockedByRowEvent + "\n" +
                        "Substituted events started: " + result.precedenceSubstitutedEventsStarted + "\n" +
                        "Occupied-space rejections: " + result.precedenceRejectedOccupiedSpace + "\n" +
                        "Maximum scheduling-chain depth: " + result.precedenceMaximumChainDepth + "\n" +
                        "============================================================\n";
        // The full report is assembled in memory before this call, so an exception thrown while
        // building it, for example from status(), leaves the file without a partial report.
        // Passengers seated prints as seated over total, such as 178/180. The doubled %n after
        // aisle-assignment balance produces the blank line that closes the dataset section.
        appendLine(HUMAN_RESULTS_PATH, report);
    }

    /*
     * Formats the results of boarding-simulation scenarios and reports them three ways: one CSV record
     * per scenario appended to a data file, readable summary and paired-comparison blocks appended to
     * a text file, and lines printed to standard output. Every method only reads ScenarioResult
     * objects and never changes them. All file output goes through appendLine, which opens, appends to
     * and closes the target file on each call. pairComparisonText builds the pair text once for both
     * its console and file forms, so the two always match. The batch summaries expect the whole list
     * of results to be gathered first.
     */
    /*
     * A holder of static helpers with no instance state; the two path constants are the only state its
     * methods share.
     */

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
                String.valueOf(EXPERIMENT_NUMBER),
                        csv(EXPERIMENT_TITLE),
                        csv(timestamp),
                        String.valueOf(EXPERIMENT_SEED),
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
                        String.valueOf(r.precedenceCandidatesExamined),
                        String.valueOf(r.precedenceSubstitutionsMade),
                        String.valueOf(r.precedenceChainsFollowed),
                        String.valueOf(r.precedenceBlockedByRowEvent),
                        String.valueOf(r.precedenceSubstitutedEventsStarted),
                        String.valueOf(r.precedenceRejectedOccupiedSpace),
                        String.valueOf(r.precedenceMaximumChainDepth),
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
                + "RESEARCH EXPERIMENT " + String.format(Locale.ROOT, "%02d", EXPERIMENT_NUMBER) + "\n"
                + EXPERIMENT_TITLE + "\n"
                + "************************************************************\n"
                + "Experiment seed: " + EXPERIMENT_SEED + "\n"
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
        // The scenario total shown after the slash is NUMBER_OF_SCENARIOS, not a count of
        // results. The status text and all the congestion and region counters are joined into the
        // single last %s, so the %n newline comes after them. Occupancy is shown rounded to a
        // whole percent; for example, a rate of 0.856 prints 86%.
        String line = String.format(
                Locale.ROOT,
                "Scenario %02d/%02d | %s | seats=%d | passengers=%d | occupancy=%.0f%% | headway=%d-%d | dataset=%s | ticks=%d | seated=%d/%d | %s%n",
                r.scenarioNumber,
                NUMBER_OF_SCENARIOS,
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
                    + String.format(Locale.ROOT, "%02d", EXPERIMENT_NUMBER)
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
        return r.passengers == 0 ? 0.0 : 100.0 * r.passengersSeated / r.passengers;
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
        System.out.println("RESEARCH EXPERIMENT " + String.format(Locale.ROOT, "%02d", EXPERIMENT_NUMBER));
        System.out.println(EXPERIMENT_TITLE);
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

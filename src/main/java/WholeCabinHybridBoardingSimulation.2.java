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
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class WholeCabinHybridBoardingSimulation {
    /**
     * Which of the two aisles serves a passenger or holds a middle-bank reservation.
     */
    enum AisleSide { LEFT, RIGHT }

    /**
     * Passenger lifecycle states; every new Passenger starts in WAITING_TO_ENTER.
     */
    enum PassengerState {
        WAITING_TO_ENTER,
        MOVING_IN_AISLE,
        WAITING_AT_ROW,
        IN_SEAT_EVENT,
        SEATED
    }

    /**
     * Phases of a SeatEvent; a new event starts in BLOCKERS_STAND.
     */
    enum EventPhase {
        BLOCKERS_STAND,
        BLOCKERS_ENTER_AISLE,
        TARGET_SITS,
        BLOCKERS_RESEAT,
        COMPLETE
    }

    /**
     * Categories for FinalSnapshotAnalysis.type, which defaults to UNCLASSIFIED until the analysis
     * sets another one.
     */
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

    final ScenarioConfig config;
    /**
     * Seeded from config.seed in the constructor, so two runs with the same seed draw the same
     * random sequence.
     */
    final Random random;
    final int rows;
    final char[] seatLetters;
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
            Arrays.fill(seatRow, -1);
        }
        // Each AisleContext gets its own tile array of length rows, so the two aisles never share
        // occupancy.
        left = new AisleContext(AisleSide.LEFT, rows);
        right = new AisleContext(AisleSide.RIGHT, rows);
        middleBankReservedByPassenger = new int[rows];
        Arrays.fill(middleBankReservedByPassenger, -1);
        // Left at Java's default of null per row, which means no aisle holds the reservation.
        middleBankReservedByAisle = new AisleSide[rows];
    }

    /**
     * A span of aisle tiles from startTile to endTile on one side, with its anchor passenger and
     * member ids; everything except id and side can change after creation.
     */
    static final class DependencyRegion {
        final int id;
        final AisleSide side;
        int anchorPassengerId;
        int startTile;
        int endTile;
        int occupiedCount;
        final LinkedHashSet<Integer> memberPassengerIds = new LinkedHashSet<>();
        int createdTick;
        int lastSeenTick;
        int updates;
        boolean confirmationReached;
        String lastNegativeEvaluationSignature;

        DependencyRegion(int id, AisleSide side, int anchorPassengerId, int startTile, int endTile, int occupiedCount,
                Collection<Integer> memberIds, int createdTick) {
            this.id = id;
            this.side = side;
            this.anchorPassengerId = anchorPassengerId;
            this.startTile = startTile;
            this.endTile = endTile;
            this.occupiedCount = occupiedCount;
            // The ids are copied into this region's own LinkedHashSet, so later changes to the
            // caller's collection don't affect it, and duplicate ids are kept only once, in
            // first-seen order.
            memberPassengerIds.addAll(memberIds);
            this.createdTick = createdTick;
            // lastSeenTick starts equal to createdTick, so a new region counts as seen on the tick
            // it was created.
            lastSeenTick = createdTick;
        }

        // Ticks since creation, counting the creation tick, never less than 1.
        int lifetime(int tick) {
            // Created at tick 10: tick 10 gives 1 and tick 14 gives 5; any tick before 10 is
            // clamped to 1.
            return Math.max(1, tick - createdTick + 1);
        }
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
            Arrays.fill(aisle, -1);
            // Creates one empty queue per zone so that zoneQueues.get(zone) is valid for every
            // zone from 0 to 5.
            for (int zone = 0; zone < 6; zone++) {
                zoneQueues.add(new ArrayDeque<>());
            }
        }
    }
}

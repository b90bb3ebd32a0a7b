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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WholeCabinHybridBoardingSimulation {
    final int rows;

    // ================================================================
    // ENUMS
    // ================================================================

    enum PassengerState {
        WAITING_TO_ENTER,
        MOVING_IN_AISLE,
        WAITING_AT_ROW,
        IN_SEAT_EVENT,
        SEATED
    }

    enum AisleSide { LEFT, RIGHT }

    /**
     * The labels analyseFinalSnapshotFor assigns; countFinalRowEventDependencyChains counts only
     * the chain, moving-occupant, mixed and rear-boundary kinds as true dependencies.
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

    // ================================================================
    // FINAL SNAPSHOT DEPENDENCY ANALYSIS HELPERS
    // ================================================================

    static final class FinalSnapshotAnalysis {
        /**
         * Stays UNCLASSIFIED for the passenger under analysis until the chain walk ends, so the
         * walk's first step never mistakes it for a rear-boundary lock.
         */
        FinalSnapshotDependencyType type = FinalSnapshotDependencyType.UNCLASSIFIED;
        String prerequisite = "UNCLASSIFIED";
        int requiredBlockers = 0;
        /**
         * One entry per occupied blocking seat, as a 1-based tile number counted backwards from
         * the passenger's row; unavailableTiles and occupantIds keep only the tiles that fail, in
         * the same order, with -1 for a tile past the rear of the aisle.
         */
        final List<Integer> requiredTiles = new ArrayList<>();
        final List<Integer> unavailableTiles = new ArrayList<>();
        final List<Integer> occupantIds = new ArrayList<>();
        /**
         * Passenger ids visited while following blockers, starting with the analysed passenger.
         */
        final List<Integer> rowEventChain = new ArrayList<>();
        String terminalCondition = "UNCLASSIFIED";
        boolean activeEventExists = false;
        boolean reservationConflictExists = false;
        boolean oneEmptyTileWouldStart = false;
        boolean oneTileEarlierHoldWouldPreserve = false;
        int simultaneousEmptyTilesRequired = 0;
    }

    final Map<Integer, Passenger> passengers = new LinkedHashMap<>();
    final int[][] seats;
    final AisleContext left;
    final AisleContext right;
    /**
     * Indexed by row; holds the id of the passenger holding that row's middle-bank reservation, or
     * -1 when none does.
     */
    final int[] middleBankReservedByPassenger;
    int currentTick = 0;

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
            if (tile != -1) relevantTiles.add(tile);
        }
        analysis.requiredBlockers = relevantTiles.size();
        analysis.simultaneousEmptyTilesRequired = relevantTiles.size();
        analysis.activeEventExists = context.activeEvent != null;
        int reservationHolderId = middleBankReservedByPassenger[passenger.row];
        // A conflict exists only for a middle-bank seat whose row reservation belongs to someone
        // else; an unreserved row (-1) never conflicts.
        analysis.reservationConflictExists = isMiddleBankSeat(passenger.seatIndex)
            && reservationHolderId != -1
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
                if (occupant != -1) {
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
            if (seats[passenger.row][seatUsed] != -1) relevantTileCount++;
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
            if (occupant != -1) {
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

    // ================================================================
    // GATEKEEPER TELEMETRY
    // ================================================================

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
        int upstreamStartedTick = -1;
        int gainAt10Ticks;
        boolean closed;

       /**
        * The selection tick and the seated count at selection are fixed here as the baseline for
        * the ten-tick gain measured later.
        */
       GatekeeperEpisode(
           int id,
           int upstreamId,
           int gatekeeperId,
           AisleSide aisle,
           int expectedReleaseTile,
           int selectionTick,
           int seatedAtSelection,
           String chain
        ) {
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
     * Counters across all episodes; the within-N counters add up cumulatively, so one upstream
     * start can raise several of them.
     */
    final List<GatekeeperEpisode> gatekeeperEpisodes = new ArrayList<>();
    int gatekeeperConfirmedReleaseTiles = 0;
    int gatekeeperUpstreamStartsWithin1 = 0;
    int gatekeeperUpstreamStartsWithin2 = 0;
    int gatekeeperUpstreamStartsWithin5 = 0;
    int gatekeeperUpstreamStartsWithin10 = 0;
    int gatekeeperEpisodesWithoutEffect = 0;
    int gatekeeperHighestTenTickGain = 0;
    int gatekeeperHighestValueEpisodeId = -1;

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
                && aisleCtx.aisle[episode.expectedReleaseTile] == -1) {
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
}

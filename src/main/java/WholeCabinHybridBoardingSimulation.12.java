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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WholeCabinHybridBoardingSimulation {

    final ScenarioConfig config;
    /**
     * Number of seat rows; startSeatEventForPassenger treats a rearward yield tile at index rows
     * or beyond as past the rear boundary.
     */
    final int rows;

    enum AisleSide {
        LEFT, RIGHT
    }

    /**
     * Blockers go from SEATED back to IN_SEAT_EVENT while they stand aside, and return to SEATED
     * when reseated, so the count of seated passengers can drop for a while.
     */
    enum PassengerState {
        WAITING_TO_ENTER,
        MOVING_IN_AISLE,
        WAITING_AT_ROW,
        IN_SEAT_EVENT,
        SEATED
    }

    /**
     * Phases in the order advanceSeatEvent walks them, one step per call; only
     * BLOCKERS_ENTER_AISLE can keep an event in place across calls.
     */
    enum EventPhase {
        BLOCKERS_STAND,
        BLOCKERS_ENTER_AISLE,
        TARGET_SITS,
        BLOCKERS_RESEAT,
        COMPLETE
    }

    /**
     * One seat-access transaction; an aisle holds at most one of these at a time in activeEvent.
     */
    static final class SeatEvent {
        final Passenger target;
        final int rowIndex;
        /**
         * Parallel to blockerSeatIndices: entry i is the occupant of the seat at entry i of that
         * list, ordered nearest the aisle first.
         */
        final List<Integer> blockerPassengerIds;
        final List<Integer> blockerSeatIndices;
        /**
         * Filled by placeBlockersInAisle so reseatBlockers can clear exactly the tile each blocker
         * took.
         */
        final Map<Integer, Integer> blockerYieldTileByPassenger = new LinkedHashMap<>();
        /**
         * When true, yield tiles lie at rowIndex minus a distance instead of plus.
         */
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
     * Keyed by id; insertion order sets the iteration order of every scan and tie-break below.
     */
    final Map<Integer, Passenger> passengers = new LinkedHashMap<>();

    /**
     * seats[row][seatIndex] = passenger id or -1.
     */
    final int[][] seats;

    /**
     * Two aisle branches.
     */
    final AisleContext left;
    final AisleContext right;
    /**
     * Indexed by row: the id of the passenger holding that row's middle-bank reservation, or -1;
     * released when that passenger's seat event completes.
     */
    final int[] middleBankReservedByPassenger;

    int currentTick = 0;
    /**
     * Highest seated count seen so far and the tick it was reached; the watchdog measures stalls
     * from these two values.
     */
    int lastSeatedCount = 0;
    int lastSeatProgressTick = 0;
    boolean stallDetected = false;
    /**
     * Count per blocking reason, iterated in the order each reason was first recorded.
     */
    final Map<String, Integer> blockingReasonCounts = new LinkedHashMap<>();
    int totalYieldTileOccupiedFailures = 0;
    int totalRearBoundaryFailures = 0;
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
    int releaseImminentNextTickEventStarts = 0;
    /**
     * With pendingClusteredCandidateId, lets startSeatEventForPassenger count a candidate that
     * starts its event on the tick right after lastProtectionTick; the id is reset to -1 once
     * counted.
     */
    int lastProtectionTick = -1;
    int pendingClusteredCandidateId = -1;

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
        for (Integer tileValue : tiles) {
            int tile = tileValue;
            minTile = Math.min(minTile, tile);
            maxTile = Math.max(maxTile, tile);
            // Any occupied proposed tile rejects at once, and this case is also tallied under
            // guardRejectedVulnerableMover.
            if (context.aisle[tile] != -1) {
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
            if (reservedBy != -1 && reservedBy != passenger.id) {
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
        for (Integer seatIndexValue : blockerSeatIndices) {
            int seatIndex = seatIndexValue;
            int occupantId = seats[passenger.row][seatIndex];
            if (occupantId != -1) {
                blockerIds.add(Integer.valueOf(occupantId));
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
            requiredTiles.add(Integer.valueOf(tile + 1));
            // Past the last row there is no tile, so -1 fills that slot in the occupant list.
            if (tile >= rows) {
                rearBoundaryReached = true;
                rearBoundaryFailuresEncountered++;
                unavailableTiles.add(Integer.valueOf(tile + 1));
                tileOccupants.add(Integer.valueOf(-1));
            } else if (context.aisle[tile] != -1) {
                unavailableTiles.add(Integer.valueOf(tile + 1));
                tileOccupants.add(Integer.valueOf(context.aisle[tile]));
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
                if (tile < 0 || context.aisle[tile] != -1) {
                    forwardTilesFree = false;
                    break;
                }
                forwardTiles.add(Integer.valueOf(tile));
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
                    requiredTiles.add(Integer.valueOf(tile.intValue() + 1));
                }
            } else {
                // Also rises when the forward tiles were free but the guard refused them.
                forwardYieldFallbackOccupiedRejections++;
                if (config.guardedForwardYieldEnabled && forwardTilesFree && !guardApproved) {}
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
            if (context.aisle[tile] != -1) {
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
                if (seats[passenger.row][leftOuterEnd] != -1) {
                    blockers.add(Integer.valueOf(leftOuterEnd));
                }
            }
        } else if (passenger.seatIndex >= config.cabin.rightOuterStart) {
            for (int rightOuterStart = config.cabin.rightOuterStart; rightOuterStart < passenger.seatIndex; rightOuterStart++) {
                if (seats[passenger.row][rightOuterStart] != -1) {
                    blockers.add(Integer.valueOf(rightOuterStart));
                }
            }
        } else if (passenger.servingAisle == AisleSide.LEFT) {
            for (int middleStart = config.cabin.middleStart; middleStart < passenger.seatIndex; middleStart++) {
                if (seats[passenger.row][middleStart] != -1) {
                    blockers.add(Integer.valueOf(middleStart));
                }
            }
        } else {
            for (int middleEnd = config.cabin.middleEnd; middleEnd > passenger.seatIndex; middleEnd--) {
                if (seats[passenger.row][middleEnd] != -1) {
                    blockers.add(Integer.valueOf(middleEnd));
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
            yieldTiles.add(Integer.valueOf(tile));
        }
        for (Integer tileValue : yieldTiles) {
            int tile = tileValue;
            if (context.aisle[tile] != -1) {
                return false;
            }
        }
        // Vacating each blocker's seat clears the target's path; blockers become IN_SEAT_EVENT, so
        // the seated count falls until reseatBlockers runs.
        for (int i = 0; i < blockerCount; i++) {
            int blockerId = event.blockerPassengerIds.get(i).intValue();
            int blockerSeatIndex = event.blockerSeatIndices.get(i).intValue();
            int tile = yieldTiles.get(i);
            context.aisle[tile] = blockerId;
            event.blockerYieldTileByPassenger.put(blockerId, tile);
            seats[event.rowIndex][blockerSeatIndex] = -1;
            Passenger blocker = passengers.get(blockerId);
            blocker.state = PassengerState.IN_SEAT_EVENT;
            blocker.blockerYieldCount++;
            blocker.blockerYieldOperationalTicks += 2;
            logOperationalEvent(blocker, "BLOCKER_STOOD_AND_MOVED_TO_YIELD_TILE", blocker.seatName(),
                    context.side + "_YIELD_TILE_" + (tile + 1), 2, "YIELD_FOR=P" + event.target.id,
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
            context.aisle[event.rowIndex] = -1;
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
                2 + seatDepthFromServingAisle(target) * 1, "BLOCKERS_CLEAR",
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
            int blockerId = event.blockerPassengerIds.get(i).intValue();
            int blockerSeatIndex = event.blockerSeatIndices.get(i).intValue();
            Integer yieldTile = event.blockerYieldTileByPassenger.get(blockerId);
            if (yieldTile != null && context.aisle[yieldTile.intValue()] == blockerId) {
                context.aisle[yieldTile.intValue()] = -1;
            }
            seats[event.rowIndex][blockerSeatIndex] = blockerId;
            Passenger blocker = passengers.get(blockerId);
            blocker.state = PassengerState.SEATED;
            blocker.blockerReturnOperationalTicks++;
            logOperationalEvent(blocker, "BLOCKER_RETURNED_TO_SEAT",
                    context.side + "_YIELD_TILE_"
                    + (yieldTile == null ? "UNKNOWN" : String.valueOf(yieldTile.intValue() + 1)),
                    blocker.seatName(), 1, "TARGET_SEATED=P" + event.target.id,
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
            if (tile != -1) {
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
            if (tile != -1) {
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
        if (currentTick - lastSeatProgressTick >= 1500) {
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
            stateCounts.put(passenger.state, stateCounts.get(passenger.state).intValue() + 1);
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
            if (entry.getValue().intValue() > maxCount) {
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
            maxCount = Math.max(maxCount, count.intValue());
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
        return passengerId == -1 ? null : passengers.get(Integer.valueOf(passengerId));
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
}

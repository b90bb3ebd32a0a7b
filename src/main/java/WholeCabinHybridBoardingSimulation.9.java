/*
 * Simulates passengers boarding a cabin served by two aisles, one tick at a time. Passengers are
 * created from seat coordinates, each is given a serving aisle, and one of several builders fills
 * that aisle's entry queue or coarse-cohort zone queues. Entry admits the queue head onto aisle
 * tile 0 after a random headway. Waits are recorded as direct-blocker links, and the longest
 * distinct chains of those links are kept as examples. All methods share the passengers map, the
 * seats grid, the two AisleContext objects, currentTick, the active cohort cursor and the
 * rejection counters.
 */
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Holds the whole mutable state of one run, so each run needs a fresh instance.
 */
public class WholeCabinHybridBoardingSimulation {
    enum BoardingReleasePolicy { ALL_PASSENGERS, SECTION_REAR_MIDDLE_FRONT }

    /**
     * With ALL_PASSENGERS, releaseTickFor always returns 0 and applySectionalReleaseOrdering
     * returns without changing anything.
     */
    static final BoardingReleasePolicy BOARDING_RELEASE_POLICY = BoardingReleasePolicy.ALL_PASSENGERS;
    final ScenarioConfig config;
    final Random random;
    final int rows;
    final char[] seatLetters;

    enum AisleSide { LEFT, RIGHT }

    enum PassengerState {
        WAITING_TO_ENTER,
        MOVING_IN_AISLE,
        WAITING_AT_ROW,
        IN_SEAT_EVENT,
        SEATED
    }

    /**
     * Snapshot of one blocking chain taken at a tick: the passenger ids in the order they were
     * followed, the blocking reason of each, and the reason recorded where the chain ended.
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

        int depth() {
            return passengerIds.size();
        }

        /**
         * The tick is left out, so the same chain seen on later ticks gives the same signature and
         * is stored once.
         */
        String signature() {
            return passengerIds.toString() + "|" + reasons.toString() + "|" + terminalReason;
        }
    }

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
     * Keyed by passenger id; the LinkedHashMap keeps creation order, so the queue builders read
     * candidates in a fixed order before shuffling.
     */
    final Map<Integer, Passenger> passengers = new LinkedHashMap<>();
    final int[][] seats;
    final AisleContext left;
    final AisleContext right;
    /**
     * Indexed by row; holds the id of the passenger whose middle-bank reservation applies to that
     * row, or -1 when there is none, and precedenceEventCanStartNow consults it.
     */
    final int[] middleBankReservedByPassenger;

    int currentTick = 0;
    /**
     * Starts at 2, the rear cohort; buildConfirmatoryCoarseCohortQueues then resets it to the
     * highest cohort that actually has passengers.
     */
    int activeCoarseCohort = 2;
    int activeLocalRegion = 1;
    AisleSide preferredAdmissionSide = AisleSide.LEFT;

    /**
     * These count why precedenceEventCanStartNow said no, one counter per failed check.
     */
    int precedenceRejectedBoundary = 0;
    int precedenceRejectedOccupiedSpace = 0;
    int precedenceRejectedReservation = 0;

    final List<OperationalDependencyExample> representativeDependencyChains = new ArrayList<>();
    final Set<String> representativeDependencySignatures = new LinkedHashSet<>();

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

        if (preferredSide.entryCooldown > 0 || preferredSide.aisle[0] != -1) {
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

        if (side.aisle[0] != -1) {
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
            return 0;
        }

        if (cohort == 1) {
            return 300;
        }

        return 600;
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
            if (occupantId == -1) continue;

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
        if (occupantId == -1) return true;

        Passenger occupant = passengers.get(occupantId);
        if (occupant == null || occupant.state != PassengerState.MOVING_IN_AISLE) {
            return false;
        }

        if (tile >= occupant.row) {
            return false;
        }

        int forward = tile + 1;
        return forward < aisle.length && aisle[forward] == -1;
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
            if (blockerId != -1) {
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
            if (side.aisle[tile] != -1) {
                precedenceRejectedOccupiedSpace++;
                return false;
            }
        }

        // With no blockers the tile loop is skipped and only the reservation check can refuse.
        if (isMiddleBankSeat(passenger.seatIndex)) {
            int reservedBy = middleBankReservedByPassenger[passenger.row];
            if (reservedBy != -1 && reservedBy != passenger.id) {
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
            if (occupantId == -1 || occupantId == activePassenger.id) continue;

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
            if (side.aisle[tile] != -1) {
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
                if (occupantId == -1) {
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

}

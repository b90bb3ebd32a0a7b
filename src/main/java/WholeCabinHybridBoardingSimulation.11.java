/*
 * Simulates boarding on a cabin with two aisles, where each aisle is an array of tiles holding a
 * passenger id or -1 for an empty tile. Each tick, synchronousAisleMove advances passengers one
 * tile forward from a snapshot. Then detectAndStartSeatEventsWithMiddleBankArbitration picks at
 * most one seat-event candidate per aisle and ranks confirmed dependency regions across the two
 * aisles. It may substitute a downstream passenger for the one waiting at the queue front.
 * Middle-bank seats are reserved per row, shared by both aisles. Counters and decision strings
 * accumulate across ticks for reporting.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WholeCabinHybridBoardingSimulation {

    /**
     * Read for the hierarchicalRegionPriorityEnabled and congestionClusteringEnabled switches and
     * the inclusive cabin.middleStart..middleEnd seat range.
     */
    final ScenarioConfig config;

    // =========================================================
    // ENUMS
    // =========================================================

    enum AisleSide {
        /**
         * Names an aisle context and is stored as the aisle holding a middle-bank reservation.
         */
        LEFT,RIGHT
    }

    /**
     * Aisle movement skips IN_SEAT_EVENT passengers and sets WAITING_AT_ROW when a passenger
     * reaches or has passed its row.
     */
    enum PassengerState {
        WAITING_TO_ENTER,
        MOVING_IN_AISLE,
        WAITING_AT_ROW,
        IN_SEAT_EVENT,
        SEATED
    }

    /**
     * A group of passengers on one aisle spanning tiles startTile..endTile; only regions with
     * confirmationReached on the matching side are ranked by confirmedRegionForCandidate.
     */
    static final class DependencyRegion {
        final int id;
        final AisleSide side;
        int anchorPassengerId;
        int startTile;
        int endTile;
        int occupiedCount;
        final LinkedHashSet<Integer> memberPassengerIds=new LinkedHashSet<Integer>();
        int createdTick;
        int lastSeenTick;
        int updates;
        boolean confirmationReached;
        String lastNegativeEvaluationSignature;

        DependencyRegion(int id,AisleSide side,int anchorPassengerId,
                         int startTile,int endTile,int occupiedCount,
                         Collection<Integer> memberIds,int createdTick) {
            this.id=id;
            this.side=side;
            this.anchorPassengerId=anchorPassengerId;
            this.startTile=startTile;
            this.endTile=endTile;
            this.occupiedCount=occupiedCount;
            this.memberPassengerIds.addAll(memberIds);
            this.createdTick=createdTick;
            this.lastSeenTick=createdTick;
        }

        /**
         * Counts ticks inclusively with a floor of 1: created at tick 5, it gives 1 at tick 5 and
         * 5 at tick 9.
         */
        int lifetime(int currentTick) {
            return Math.max(1,currentTick-createdTick+1);
        }
    }

    /**
     * Empty aisle tiles listed in protectedTiles are not entered during synchronousAisleMove, so
     * they stay free for the candidate's release.
     */
    static final class ReleaseImminentWindow {
        final int candidatePassengerId;
        final Set<Integer> protectedTiles;

        ReleaseImminentWindow(int candidatePassengerId,Set<Integer> protectedTiles) {
            this.candidatePassengerId=candidatePassengerId;
            this.protectedTiles=protectedTiles;
        }

        boolean protects(int tile) {
            return protectedTiles.contains(tile);
        }
    }

    /**
     * Records one substitution where gatekeeperId, a passenger waiting at a row ahead, was chosen
     * instead of upstreamId, the queue front. expectedReleaseTile is the upstream passenger's row
     * plus one. tryStartCandidate sets gatekeeperStarted once the gatekeeper's seat event starts.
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
        int upstreamStartedTick=-1;
        int gainAt10Ticks;
        boolean closed;

        GatekeeperEpisode(int id,int upstreamId,int gatekeeperId,AisleSide aisle,
                          int expectedReleaseTile,int selectionTick,
                          int seatedAtSelection,String chain) {
            this.id=id;
            this.upstreamId=upstreamId;
            this.gatekeeperId=gatekeeperId;
            this.aisle=aisle;
            this.expectedReleaseTile=expectedReleaseTile;
            this.selectionTick=selectionTick;
            this.seatedAtSelection=seatedAtSelection;
            this.chain=chain;
        }
    }

    /**
     * Aisle arrays hold only ids, which are resolved here; any id without an entry is skipped by
     * every scan.
     */
    final Map<Integer,Passenger> passengers=new LinkedHashMap<Integer,Passenger>();

    final AisleContext left;
    final AisleContext right;

    /**
     * Both arrays are indexed by row; -1 and null mean the row's middle bank is free, and the pair
     * is always set and cleared together.
     */
    final int[] middleBankReservedByPassenger;
    final AisleSide[] middleBankReservedByAisle;

    int currentTick=0;

    /**
     * Keyed by reason string, incremented once per recorded failure.
     */
    final Map<String,Integer> prerequisiteFailureCounts=new LinkedHashMap<String,Integer>();
    int totalReservationFailures=0;
    int totalActiveEventDeferrals=0;
    int totalArbitrationLosses=0;
    int precedenceCandidatesExamined=0;
    int precedenceBlockedByRowEvent=0;
    int precedenceChainsFollowed=0;
    int precedenceMaximumChainDepth=0;
    int precedenceSubstitutionsMade=0;
    int precedenceSubstitutedEventsStarted=0;
    int precedenceRejectedBoundary=0;
    /**
     * Pipe-joined passenger ids of the last chain walk, or a "CLUSTER|front|candidate" string;
     * tryStartCandidate compares its ending with the started candidate's id.
     */
    String lastPrecedenceChain="NONE";

    final List<GatekeeperEpisode> gatekeeperEpisodes=new ArrayList<GatekeeperEpisode>();
    int nextGatekeeperEpisodeId=1;
    int gatekeeperRepeatedSelections=0;
    int congestionClusterEventStarts=0;
    final Map<String,DependencyRegion> activeDependencyRegions=new LinkedHashMap<String,DependencyRegion>();
    int regionPriorityCompetitions=0;
    int regionPriorityRegionsRanked=0;
    int regionPrioritySelections=0;
    int regionPriorityHighestScore=0;
    int regionPrioritySelectedScoreTotal=0;
    int regionPriorityLeftWins=0;
    int regionPriorityRightWins=0;
    int regionPriorityTies=0;
    String lastRegionPriorityDecision="NONE";
    /**
     * Reset at the start of every prepareHierarchicalRegionPriority call, so a value survives only
     * for the tick that set it.
     */
    AisleSide priorityEligibleAisleThisTick=null;
    boolean priorityCompetitionThisTick=false;
    int releaseImminentPassengerHolds=0;
    int middleBankReservationRequests=0;
    int middleBankReservationGranted=0;
    int middleBankReservationDenied=0;
    int simultaneousMiddleBankConflicts=0;

    /**
     * Tries a congestion-cluster candidate, then a scored gatekeeper, then walks a blocker chain
     * from the queue front. Each step looks ahead as many tiles as currentBlockerIds reports and
     * follows the first occupied tile only if its occupant waits at its own row. Example: the
     * front is at row 3 with two blockers, tile 4 is empty and tile 5 holds passenger 17 waiting
     * at row 5, so 17 is followed. The first followed passenger for whom
     * precedenceEventCanStartNow holds is returned instead of the front.
     */
    Passenger dependencyAwareCandidate(AisleContext ctx,Passenger queueFront) {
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
                if(slotId==-1) {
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
            if(passengerId==-1) {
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
            if(blockerId==-1) {
                // Inside the release-imminent window an empty tile is left unfilled, and the hold
                // is counted.
                if(releaseImminentWindow!=null
                    &&releaseImminentWindow.protects(nextTile)) {
                    passenger.lastAislePosition=tile;
                    setDirectBlocker(passenger,-1,"RELEASE_IMMINENT_WINDOW_HOLD");
                    releaseImminentPassengerHolds++;
                } else {
                    after[tile]=-1;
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
                        1,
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
        Passenger leftCandidate=dependencyAwareCandidate(left,leftRowCandidate);
        Passenger rightCandidate=dependencyAwareCandidate(right,rightRowCandidate);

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
        tryStartCandidate(left,leftCandidate);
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
            &&lastPrecedenceChain.endsWith(String.valueOf(candidate.id))) {
            congestionClusterEventStarts++;
        }
        boolean startedByGiTas=started
            &&!"NONE".equals(lastPrecedenceChain)
            &&lastPrecedenceChain.endsWith(String.valueOf(candidate.id));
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

                if(passengerId==-1) {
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

            if(passengerId==-1) {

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

        if(reservedPassengerId!=-1&&reservedPassengerId!=passenger.id) {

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

            middleBankReservedByPassenger[row]=-1;
            middleBankReservedByAisle[row]=null;
        }
    }
}

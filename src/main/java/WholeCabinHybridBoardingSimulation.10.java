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
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WholeCabinHybridBoardingSimulation {
    /**
     * Supplies the feature flags read below: lifecycle tracking, clustering, confirmation,
     * state-change gating and hierarchical priority.
     */
    final ScenarioConfig config;
    /**
     * Used as the upper clamp for tile positions in unresolvedMembersStillLocal, where a tile
     * index is compared directly with row bounds.
     */
    final int rows;

    /**
     * The shown code treats only WAITING_AT_ROW passengers standing at their own row as
     * candidates, and treats SEATED and WAITING_TO_ENTER passengers as outside the aisle.
     */
    enum PassengerState {
        WAITING_TO_ENTER,
        MOVING_IN_AISLE,
        WAITING_AT_ROW,
        IN_SEAT_EVENT,
        SEATED
    }

    /**
     * A span of aisle tiles, startTile to endTile inclusive and 0-based, on one side. It is
     * re-matched every tick so the same congestion keeps its id and age instead of being rebuilt.
     */
    static final class DependencyRegion {
        final int id;
        final AisleSide side;
        int anchorPassengerId;
        int startTile;
        int endTile;
        int occupiedCount;
        /**
         * Fully replaced on each observation; its insertion order follows tile order from
         * dependencyRegionMembers.
         */
        final LinkedHashSet<Integer> memberPassengerIds = new LinkedHashSet<>();
        int createdTick;
        int lastSeenTick;
        int updates;
        boolean confirmationReached;
        /**
         * Holds the state signature from the last evaluation that found no executable candidate;
         * null means the next evaluation is allowed to run.
         */
        String lastNegativeEvaluationSignature;

        DependencyRegion(int id, AisleSide side, int anchorPassengerId, int startTile, int endTile, int occupiedCount,
                Collection<Integer> members, int tick) {
            this.id = id;
            this.side = side;
            this.anchorPassengerId = anchorPassengerId;
            this.startTile = startTile;
            this.endTile = endTile;
            this.occupiedCount = occupiedCount;
            this.memberPassengerIds.addAll(members);
            this.createdTick = tick;
            this.lastSeenTick = tick;
        }

        /**
         * Counts ticks inclusively and never drops below 1. For example, created at tick 10 and
         * asked at tick 12 gives 12 - 10 + 1 = 3.
         */
        int lifetime(int tick) {
            return Math.max(1, tick - createdTick + 1);
        }
    }

    /**
     * Records one selection made by scoredGatekeeperCandidate. The mutable fields after chain keep
     * their defaults here (false, -1, 0) and are not updated by the shown code.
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
         * -1 means the upstream passenger has not been seen starting.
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
     * LinkedHashMap, so iteration follows insertion order; lookups return null for unknown ids and
     * every caller skips those.
     */
    final Map<Integer, Passenger> passengers = new LinkedHashMap<>();
    /**
     * Indexed by row; its value is written into the region state signature for passengers in
     * middle-bank seats.
     */
    final int[] middleBankReservedByPassenger;
    int currentTick = 0;
    int precedenceCandidatesExamined = 0;
    int precedenceBlockedByRowEvent = 0;
    int precedenceChainsFollowed = 0;
    int precedenceMaximumChainDepth = 0;
    int precedenceSubstitutionsMade = 0;
    String lastPrecedenceChain = "NONE";
    final List<GatekeeperEpisode> gatekeeperEpisodes = new ArrayList<>();
    int nextGatekeeperEpisodeId = 1;
    int priorityCandidatesEvaluated = 0;
    int priorityEligibleGatekeepers = 0;
    int prioritySelectionsMade = 0;
    int prioritySelectionsDifferentFromFirstValid = 0;
    int prioritySelectedScoreTotal = 0;
    int priorityHighestSelectedScore = 0;
    int priorityDirectReleasesTotal = 0;
    int priorityQueuedBehindTotal = 0;
    int congestionClustersDetected = 0;
    int congestionDependencyRegionsDetected = 0;
    int congestionClusterActivationsWithoutIntervention = 0;
    int congestionClusterExecutableCandidates = 0;
    int congestionClusterRejectedCandidates = 0;
    int congestionClusterCandidatesEvaluated = 0;
    int congestionClusterSelections = 0;
    int congestionClusterLargestSize = 0;
    int congestionClusterSelectedReleasePotential = 0;
    String lastCongestionCluster = "NONE";
    /**
     * Keyed by "R" plus the region id, with the same id also stored in the region itself.
     */
    final Map<String, DependencyRegion> activeDependencyRegions = new LinkedHashMap<>();
    int nextDependencyRegionId = 1;
    int lifecycleRegionsCreated = 0;
    int lifecycleRegionUpdates = 0;
    int lifecycleRegionsDissolved = 0;
    int lifecycleReconstructionsAvoided = 0;
    int lifecycleLargestLifetime = 0;
    int lifecycleMaxSimultaneousActive = 0;
    String lastLifecycleEvent = "NONE";
    int lifecycleConfirmationDeferrals = 0;
    int lifecycleRegionsConfirmed = 0;
    int lifecycleRegionsDissolvedBeforeConfirmation = 0;
    int stateChangeEvaluationsSuppressed = 0;
    int stateChangesReopeningEvaluation = 0;
    int regionPriorityLowerRankDeferrals = 0;
    /**
     * null means no aisle is marked eligible, which disables the hierarchical deferral in
     * rowBoundedCongestionClusterCandidate.
     */
    AisleSide priorityEligibleAisleThisTick = null;

    /**
     * Scoring result for one candidate; score is currently set equal to directReleases.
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

    Passenger scoredGatekeeperCandidate(AisleContext context, Passenger blocked) {
        // Picks, among passengers waiting at their own row whose seat event can start now and
        // releases at least one blocked row event, the one with the most direct releases; ties go
        // to fewer current blockers, then to the lower id. The choice is recorded as an episode.
        Passenger firstValid = firstValidGatekeeperPreview(context, blocked);
        PriorityGatekeeper best = null;
        for (int pos = 0; pos < context.aisle.length; pos++) {
            int id = context.aisle[pos];
            if (id == -1) continue;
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
            if (id != -1) members.add(id);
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
        int min = Math.max(0, region.startTile - 1);
        int max = Math.min(rows - 1, region.endTile + 1);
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
            if (id != -1) {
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
        int skips = 1;
        for (int pos = blocked.lastAislePosition - 1; pos >= 0; pos--) {
            if (context.aisle[pos] != -1) { start = pos; continue; }
            if (skips <= 0 || pos <= 0 || context.aisle[pos - 1] == -1) break;
            skips--; start = pos - 1; pos--; // bridge an empty tile followed by an occupied one
        }
        int end = blocked.lastAislePosition;
        skips = 1;
        for (int pos = blocked.lastAislePosition + 1; pos < context.aisle.length; pos++) {
            if (context.aisle[pos] != -1) { end = pos; continue; }
            if (skips <= 0 || pos + 1 >= context.aisle.length || context.aisle[pos + 1] == -1) break;
            skips--; end = pos + 1; pos++; // bridge an empty tile followed by an occupied one
        }
        // Counts occupied tiles across the whole span, the blocked passenger included.
        int occupied = 0;
        for (int pos = start; pos <= end; pos++) if (context.aisle[pos] != -1) occupied++;
        if (occupied < 3) return null; // a cluster needs at least three occupied tiles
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
            if (age < 3) {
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
            if (id == -1) continue;
            Passenger p = passengers.get(id);
            if (p == null || p.id == blocked.id || p.state != PassengerState.WAITING_AT_ROW || p.lastAislePosition != p.row) continue;
            congestionClusterCandidatesEvaluated++;
            if (!precedenceEventCanStartNow(context, p)) { congestionClusterRejectedCandidates++; continue; }
            congestionClusterExecutableCandidates++;
            int direct = directBlockedRowEventsReleased(context, p);
            int potential = 0;
            for (int clusterPos = start; clusterPos < p.lastAislePosition; clusterPos++) if (context.aisle[clusterPos] != -1) potential++;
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
}

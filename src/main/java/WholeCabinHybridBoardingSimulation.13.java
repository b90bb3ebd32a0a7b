/*
 * Analyses the blocking links among passengers in a boarding model with a left and a right aisle,
 * where each passenger records one direct blocker id, or -1 for none. Forward walks follow those
 * links to build chains and traces that end at a terminal passenger, whose recorded reason and
 * prerequisite failure classify the stall. A reverse map from each blocker to its dependents
 * drives descendant counts, tree depth, the choice of a critical blocker and an indented tree
 * dump. Undirected views of the same links count connected groups and test whether yield occupants
 * share one. Every method reads the shared passengers map and changes none of its state.
 */
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WholeCabinHybridBoardingSimulation {

    enum AisleSide { LEFT, RIGHT }

    /**
     * Nearly every analysis here skips SEATED passengers, and the undirected component views also
     * leave out WAITING_TO_ENTER ones.
     */
    enum PassengerState {
        WAITING_TO_ENTER,
        MOVING_IN_AISLE,
        WAITING_AT_ROW,
        IN_SEAT_EVENT,
        SEATED
    }

    /**
     * classifyYieldDependency maps the string terminal conditions produced by traceFromPassenger
     * onto these constants by matching names.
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

    /**
     * Keyed by passenger id; insertion order fixes iteration order, which decides ties and output
     * order in the methods below.
     */
    final Map<Integer, Passenger> passengers = new LinkedHashMap<>();
    final AisleContext left;
    final AisleContext right;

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
}

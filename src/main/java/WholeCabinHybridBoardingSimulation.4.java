/*
 * Compares a baseline and a perturbed cabin model by their per-aisle entry queues, condenses the
 * differences into an AdmissionPerturbationSignature, and then labels that signature and a pair of
 * run results with family, prediction, root-cause and pathway strings that are printed.
 * analyseAislePerturbation is called per aisle side with one shared signature. It overwrites that
 * side's divergence fields and adds to the protected-passenger counters, so sums over both sides
 * are complete only after both calls. The outcome classifiers compare residualStallFamily strings
 * and passengersSeated counts of two ScenarioResult objects.
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Holds a cabin's row count, its passengers by id and the two aisle contexts; every static method
 * here reads these fields from a baseline and a perturbed instance side by side.
 */
public class WholeCabinHybridBoardingSimulation {
    /**
     * Each policy constant is bound to the DatasetMode it runs with, and
     * printExperiment63PreMovementPolicySignature prints the constant together with that mode.
     */
    enum DeterministicPolicyPlugin {
        REFERENCE_ADMISSION_ORDER(DatasetMode.STANDARD_DETERMINISTIC_DATASET),
        TWO_ROW_RISK_DISPERSION_ADMISSION_ORDER(DatasetMode.FINAL_TWO_ROW_RISK_DISPERSION_DATASET),
        TWO_ROW_SAME_ROW_PRESERVATION_ADMISSION_ORDER(DatasetMode.FINAL_TWO_ROW_SAME_ROW_PRESERVATION_DATASET);

        final DatasetMode datasetMode;

        DeterministicPolicyPlugin(DatasetMode datasetMode) {
            this.datasetMode = datasetMode;
        }
    }

    /**
     * Sets the rear boundary: isProtectedRearBoundaryPassenger accepts only rows at or beyond rows
     * - 2.
     */
    final int                          rows;
    /**
     * Entry queues hold passenger ids that are looked up here; an id with no entry yields null and
     * is skipped by the analysers. The LinkedHashMap keeps insertion order when iterated.
     */
    final Map<Integer, Passenger>      passengers  = new LinkedHashMap<>();
    /**
     * Only the entryQueue of each aisle context is read here; it is copied before use and never
     * modified.
     */
    final AisleContext                left;
    final AisleContext                right;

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

    /**
     * Selects which aisle context analyseAislePerturbation reads and which side fields of the
     * signature it writes.
     */
    enum AisleSide { LEFT, RIGHT }

    /**
     * Counters start at 0. The first-divergence fields stay 0 until a side is analysed and become
     * -1 if that side's compared prefix matched.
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
         * Stays "NONE" unless some protected passenger moves later or earlier on either side.
         */
        String mostDelayedProtectedPassenger = "NONE";
        String mostAdvancedProtectedPassenger = "NONE";
        /**
         * Placeholders until the caller stores the classifier and predictOutcomeRule results.
         */
        String perturbationFamily = "UNCLASSIFIED";
        String predictedOutcomeRule = "UNPREDICTED";
    }

}

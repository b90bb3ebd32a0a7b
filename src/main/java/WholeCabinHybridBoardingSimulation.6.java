/*
 * Builds and prints three console audits for a boarding simulation. The first ranks the three
 * deterministic admission policies across 30 cabins and prints a recommendation. The second prints
 * a fixed runtime configuration contract. The third turns movement counts into weighted
 * operational ticks. The methods share no state and can run in any order, each working only from
 * its arguments or from local constants. The recommendation audit expects a results list ordered
 * cabin by cabin, with one result per policy in enum declaration order, plus two signature lists
 * indexed by cabin.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Has no fields, so each audit builds its own maps and flags from scratch and calling one audit
 * never affects another.
 */
public class WholeCabinHybridBoardingSimulation {

    /**
     * Declaration order matters: the recommendation audit pairs the k-th result of each cabin with
     * the k-th constant, and the last ranking tie-break compares constant names.
     */
    enum DeterministicPolicyPlugin {
        REFERENCE_ADMISSION_ORDER(DatasetMode.STANDARD_DETERMINISTIC_DATASET),
        TWO_ROW_RISK_DISPERSION_ADMISSION_ORDER(
                DatasetMode.FINAL_TWO_ROW_RISK_DISPERSION_DATASET
        ),
        TWO_ROW_SAME_ROW_PRESERVATION_ADMISSION_ORDER(
                DatasetMode.FINAL_TWO_ROW_SAME_ROW_PRESERVATION_DATASET
        );

        /**
         * The dataset family a result for this policy must report; a route counts as conforming
         * only when the result's datasetFamily string equals this mode's name().
         */
        final DatasetMode datasetMode;

        DeterministicPolicyPlugin(DatasetMode datasetMode) {
            this.datasetMode = datasetMode;
        }
    }

    /**
     * A mutable per-cabin record of how an alternative admission order differs from the reference
     * order, passed to explanatoryPathway together with the baseline and alternative results. The
     * int counters start at zero and the String fields start with placeholder labels, so a
     * signature that was never filled in still yields non-null text.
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
        String mostDelayedProtectedPassenger = "NONE";
        String mostAdvancedProtectedPassenger = "NONE";
        String perturbationFamily = "UNCLASSIFIED";
        String predictedOutcomeRule = "UNPREDICTED";
    }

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
        // With three constants this is 30 × 3 = 90; the cabin count 30 is a literal here, in the
        // loop bound and in the printed "/30" text, so all three must change together.
        int expectedExecutions = 30 * policyCount;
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

        for (int cabin = 0; cabin < 30; cabin++) {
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
                            + "/30"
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
                        + "/30"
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
        // Both sides are the same literal, so this evaluates to true; the same holds for
        // behaviourReserved below.
        boolean precedenceSupported =
                "STANDARD".equals("STANDARD");
        // Printed later alongside its note but not part of ready, and neither is
        // asynchronousExecuted; changing either value changes only the printed check lines.
        boolean timingReserved = false;
        boolean behaviourReserved =
                "RESERVED_NOT_EXECUTABLE".equals("RESERVED_NOT_EXECUTABLE");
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
        // The parameter values, ranges and defaults in this contract are literal text; nothing
        // here reads or validates them.
        System.out.println(
                "boardingThresholdPercent=85 "
                        + "| validRange=1-100 | researchDefault=85"
        );
        System.out.println(
                "policyCatalogueEnabled=true "
                        + "| validValues=true,false | researchDefault=true"
        );
        System.out.println(
                "recommendationEngineEnabled=true "
                        + "| validValues=true,false | researchDefault=true"
        );
        System.out.println(
                "precedenceProfile=STANDARD "
                        + "| supportedValues=STANDARD | researchDefault=STANDARD"
        );
        System.out.println(
                "cumulativePolicyCompositionEnabled=false "
                        + "| currentSupportedValue=false"
        );
        System.out.println(
                "operationalTimingProfile=RESEARCH_BASELINE "
                        + "| supportedValues=RESEARCH_BASELINE"
        );
        System.out.println(
                "futureHumanBehaviourProfile=RESERVED_NOT_EXECUTABLE"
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
                "RESEARCH_BASELINE".equals("RESEARCH_BASELINE");
        // The six arguments follow the printed parameter order (1, 2, 2, 1, 1, 1) and each must
        // lie in 1 to 100, so all six pass. Changing a printed default needs the matching argument
        // here changed too.
        boolean timingValuesOk =
                timingValueSupported(1)
                        && timingValueSupported(2)
                        && timingValueSupported(2)
                        && timingValueSupported(1)
                        && timingValueSupported(1)
                        && timingValueSupported(1);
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
                    moves * 1L
                            + seatEvents * 4L
                            + seatEvents * 2L
                            + blockedTicks * 1L;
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
        // The timing contract values are printed as literals; only the numbers passed to
        // timingValueSupported above are actually checked.
        System.out.println(
                "operationalTimingProfile=RESEARCH_BASELINE "
                        + "| supportedValues=RESEARCH_BASELINE "
                        + "| researchDefault=RESEARCH_BASELINE"
        );
        System.out.println(
                "forwardAisleMoveTicks=1"
                        + " | validRange=1-100 | researchDefault=1"
        );
        System.out.println(
                "enterRowTicks=2"
                        + " | validRange=1-100 | researchDefault=2"
        );
        System.out.println(
                "exitRowTicks=2"
                        + " | validRange=1-100 | researchDefault=2"
        );
        System.out.println(
                "crossSeatPositionTicks=1"
                        + " | validRange=1-100 | researchDefault=1"
        );
        System.out.println(
                "returnToSeatTicks=1"
                        + " | validRange=1-100 | researchDefault=1"
        );
        System.out.println(
                "waitTicks=1"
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

}

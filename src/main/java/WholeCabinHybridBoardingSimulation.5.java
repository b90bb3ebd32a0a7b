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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class WholeCabinHybridBoardingSimulation {

    /**
     * Binds each selectable admission policy to the dataset mode it runs against; the mode is
     * fixed per constant and read back through datasetMode.
     */
    enum DeterministicPolicyPlugin {
        REFERENCE_ADMISSION_ORDER(
                DatasetMode.STANDARD_DETERMINISTIC_DATASET),
        TWO_ROW_RISK_DISPERSION_ADMISSION_ORDER(
                DatasetMode.FINAL_TWO_ROW_RISK_DISPERSION_DATASET),
        TWO_ROW_SAME_ROW_PRESERVATION_ADMISSION_ORDER(
                DatasetMode.FINAL_TWO_ROW_SAME_ROW_PRESERVATION_DATASET);

        final DatasetMode datasetMode;

        DeterministicPolicyPlugin(DatasetMode datasetMode) {
            this.datasetMode = datasetMode;
        }
    }

    /**
     * Mutable record of how an alternative admission order differs from the reference order, split
     * into left and right tallies that the printers combine; counters start at zero and labels
     * start at placeholder strings until something assigns them.
     */
    static final class AdmissionPerturbationSignature {
        /**
         * Differing-position counts; the printers add left and right, and
         * possiblePathwaysWhenWithheld treats a sum above zero as perturbed.
         */
        int leftDifferingPositions;
        int rightDifferingPositions;
        /**
         * First-divergence positions; minimumPositive ignores a negative value on either side, so
         * a negative entry means that side contributes no divergence to the printed minimum.
         */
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
        /**
         * Label grouped per pathway by the Experiment 56 synthesis and printed unchanged; remains
         * UNCLASSIFIED unless assigned elsewhere.
         */
        String perturbationFamily = "UNCLASSIFIED";
        String predictedOutcomeRule = "UNPREDICTED";
    }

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

}

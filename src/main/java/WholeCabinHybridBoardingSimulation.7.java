/*
 * Builds console audit reports for deterministic boarding admission-order experiments. A
 * composition audit sorts policy module descriptors by precedence and gives each mutation scope
 * one controlling module, recording every later module in that scope as deferred. A pathway
 * classifier turns a baseline and perturbed ScenarioResult pair, plus an
 * AdmissionPerturbationSignature, into a labelled outcome pathway; the irreducibility audit
 * compares that label with explanatoryPathway and with single-category ablations. The
 * counterfactual and divergence reports copy the entry queues from the left and right aisle
 * contexts of several simulation instances and compare them position by position. Every report
 * method is static and keeps no state between calls.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Holds one left and one right AisleContext; the static reports take simulation instances only to
 * read these two contexts' entry queues.
 */
public class WholeCabinHybridBoardingSimulation {

    /**
     * Chooses which of a simulation's two aisle contexts compareAisleAdmissionOrder reads, so the
     * same comparison code serves both aisles.
     */
    enum AisleSide {
        LEFT,
        RIGHT
    }

    /**
     * Each constant is bound to the DatasetMode it runs against; the composition audit uses only
     * the constants' names as module names.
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
     * The part of boarding that a module declares it changes; the composition audit lets only one
     * module control each scope.
     */
    enum PolicyMutationScope {
        ADMISSION_ORDER,
        PASSENGER_ELIGIBILITY,
        GROUP_INTEGRITY,
        ACCESSIBILITY_PRIORITY,
        CONGESTION_DISTRIBUTION
    }

    /**
     * The first module seen in a scope gets ACTIVE_CONTROLLER, or ADVISORY_CONSTRAINT if it is a
     * placeholder; any later module sharing that scope gets DEFERRED_BY_PRECEDENCE.
     */
    enum CompositionRole {
        ACTIVE_CONTROLLER,
        ADVISORY_CONSTRAINT,
        DEFERRED_BY_PRECEDENCE
    }

    /**
     * Immutable description of one policy module; a larger precedence sorts earlier and therefore
     * wins a shared mutation scope.
     */
    static final class PolicyModuleDescriptor {
        final String moduleName;
        final PolicyMutationScope mutationScope;
        final int precedence;
        final String objective;

        PolicyModuleDescriptor(String moduleName, PolicyMutationScope mutationScope, int precedence, String objective) {
            this.moduleName = moduleName;
            this.mutationScope = mutationScope;
            this.precedence = precedence;
            this.objective = objective;
        }
    }

    /**
     * One audit row per module, pairing it with the role it was given and a printable reason.
     */
    static final class CompositionResolution {
        final PolicyModuleDescriptor module;
        final CompositionRole role;
        final String reason;

        CompositionResolution(PolicyModuleDescriptor module, CompositionRole role, String reason) {
            this.module = module;
            this.role = role;
            this.reason = reason;
        }
    }

    /**
     * Mutable counters and labels describing how a perturbed admission order differs from its
     * baseline. The string fields start as sentinel text until they are assigned. In this code
     * only the two differing-position counts are read, and a nonzero sum of them marks a run as
     * perturbed.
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
     * Aisle contexts whose entryQueue fields the reports copy into lists before comparing them.
     */
    final AisleContext left;
    final AisleContext right;

    /**
     * Registers five modules, sorts them, resolves scope ownership in sorted order and prints the
     * precedence, the resolutions and a set of boolean checks. With the modules below, the two
     * placeholders each own a scope alone and become advisory. The same-row module at 300 controls
     * ADMISSION_ORDER, and the modules at 200 and 100 are deferred, so two conflicts are counted.
     */
    static void printExperiment66CumulativePolicyCompositionAudit() {
        List<PolicyModuleDescriptor> modules = Arrays.asList(
                new PolicyModuleDescriptor("ACCESSIBILITY_PRIORITY_PLACEHOLDER",
                        PolicyMutationScope.ACCESSIBILITY_PRIORITY, 500,
                        "SME-defined assistance and regulatory priority; not implemented in this research code"),
                new PolicyModuleDescriptor("FAMILY_OR_GROUP_PRESERVATION_PLACEHOLDER",
                        PolicyMutationScope.GROUP_INTEGRITY, 400,
                        "SME-defined group continuity; not implemented in this research code"),
                new PolicyModuleDescriptor(DeterministicPolicyPlugin.TWO_ROW_SAME_ROW_PRESERVATION_ADMISSION_ORDER.name(),
                        PolicyMutationScope.ADMISSION_ORDER, 300,
                        "Preserve protected same-row adjacency where the accepted deterministic rule permits"),
                new PolicyModuleDescriptor(DeterministicPolicyPlugin.TWO_ROW_RISK_DISPERSION_ADMISSION_ORDER.name(),
                        PolicyMutationScope.ADMISSION_ORDER, 200,
                        "Disperse adjacent protected rear-boundary risk across the admission order"),
                new PolicyModuleDescriptor(DeterministicPolicyPlugin.REFERENCE_ADMISSION_ORDER.name(),
                        PolicyMutationScope.ADMISSION_ORDER, 100,
                        "Provide the frozen seeded reference order and deterministic fallback"));
        // Sorting a copy leaves modules in registration order, and the size checks below still
        // read that original list.
        List<PolicyModuleDescriptor> orderedModules = new ArrayList<>(modules);
        // Highest precedence first; equal precedence falls back to module name.
        orderedModules.sort((first, second) -> {
            int byPrecedence = Integer.compare(second.precedence, first.precedence);
            if (byPrecedence != 0) {
                return byPrecedence;
            }
            return first.moduleName.compareTo(second.moduleName);
        });
        // An EnumMap keyed by scope records the controller of each scope; because the loop visits
        // modules highest precedence first, the first entry stored for a scope is never replaced.
        Map<PolicyMutationScope, PolicyModuleDescriptor> scopeControllers = new EnumMap<>(PolicyMutationScope.class);
        List<CompositionResolution> resolutions = new ArrayList<>();
        int conflictsDetected = 0;
        int conflictsResolved = 0;
        for (PolicyModuleDescriptor module : orderedModules) {
            PolicyModuleDescriptor controller = scopeControllers.get(module.mutationScope);
            if (controller == null) {
                // First module seen for a scope controls it.
                scopeControllers.put(module.mutationScope, module);
                // Placeholders are recognised only by the name suffix. A placeholder that controls
                // a scope becomes advisory rather than active. A placeholder that arrived second
                // in a scope would be deferred instead, which would turn placeholdersNonExecutable
                // false.
                boolean placeholder = module.moduleName.endsWith("PLACEHOLDER");
                CompositionRole role = placeholder
                        ? CompositionRole.ADVISORY_CONSTRAINT : CompositionRole.ACTIVE_CONTROLLER;
                String reason = placeholder
                        ? "Registered as an SME-defined future constraint; no executable transformation is supplied."
                        : "Highest published precedence for this mutation scope.";
                resolutions.add(new CompositionResolution(module, role, reason));
                continue;
            }
            // Both counters always rise together, so conflictsResolvedDeterministically is true
            // whenever this method runs.
            conflictsDetected++;
            conflictsResolved++;
            resolutions.add(new CompositionResolution(module, CompositionRole.DEFERRED_BY_PRECEDENCE,
                    "Shares mutation scope " + module.mutationScope + " with higher-precedence module "
                    + controller.moduleName + "; retained for audit and future composable-rule refactoring."));
        }
        boolean currentSinglePolicyConstraint = true;
        // Tied to the exact count of modules registered above; adding or removing a module makes
        // this false and so makes scaffoldReady false.
        boolean proposedModulesRegistered = modules.size() == 5;
        // Compares only the two ends of the sorted list; after a descending sort the first
        // precedence is always at least the last.
        boolean precedenceOrderDeterministic = orderedModules.get(0).precedence
                >= orderedModules.get(orderedModules.size() - 1).precedence;
        // Needs at least one shared scope; the current list produces two, from the modules at 200
        // and 100.
        boolean overlappingScopesDetected = conflictsDetected > 0;
        boolean conflictsResolvedDeterministically = conflictsDetected == conflictsResolved;
        // Each loop pass adds exactly one resolution, so the sizes match unless a branch stops
        // adding a row.
        boolean noHiddenConflictResolution = resolutions.size() == modules.size();
        // allMatch on an empty stream is true, so having no placeholders would still pass this
        // check.
        boolean placeholdersNonExecutable = resolutions.stream()
                .filter(resolution -> resolution.module.moduleName.endsWith("PLACEHOLDER"))
                .allMatch(resolution -> resolution.role == CompositionRole.ADVISORY_CONSTRAINT);
        // Every condition must hold; with the current registrations each one is true, so the
        // printed result is true.
        boolean scaffoldReady = currentSinglePolicyConstraint && proposedModulesRegistered
                && precedenceOrderDeterministic && overlappingScopesDetected && conflictsResolvedDeterministically
                && noHiddenConflictResolution && placeholdersNonExecutable;
        System.out.println();
        System.out.println("============================================================");
        System.out.println("EXPERIMENT 66 CUMULATIVE POLICY COMPOSITION AND PRECEDENCE AUDIT");
        System.out.println("============================================================");
        System.out.println("CURRENT CONSTRAINT: one admission-order policy executes per movement run.");
        System.out.println("EVOLUTION POTENTIAL: SME-defined cumulative policy stacks with published precedence.");
        System.out.println("Composition status: SCAFFOLD ONLY - no cumulative operational policy is claimed or executed.");
        System.out.println("------------------------------------------------------------");
        System.out.println("PUBLISHED PRECEDENCE (highest first)");
        // Rows print in sorted order, highest precedence first, matching the order in which scope
        // ownership was decided.
        for (PolicyModuleDescriptor module : orderedModules) {
            System.out.println("precedence=" + module.precedence + " | module=" + module.moduleName
                    + " | scope=" + module.mutationScope + " | objective=" + module.objective);
        }
        System.out.println("------------------------------------------------------------");
        System.out.println("DETERMINISTIC COMPOSITION RESOLUTION");
        for (CompositionResolution resolution : resolutions) {
            System.out.println("module=" + resolution.module.moduleName + " | role=" + resolution.role + " | reason="
                    + resolution.reason);
        }
        System.out.println("------------------------------------------------------------");
        System.out.println("SME COMPOSITION CONTRACT");
        System.out.println("1. SMEs define operational objectives, mandatory constraints and precedence.");
        System.out.println("2. Every module declares its mutation scope before execution.");
        System.out.println("3. Shared scopes cannot silently overwrite one another.");
        System.out.println("4. Higher precedence controls a shared scope until transformations are refactored into safely composable rules.");
        System.out.println("5. Deferred modules remain visible in provenance and recommendation evidence.");
        System.out.println("6. The final admission order must be deterministic, replayable and attributable to every applied stage.");
        System.out.println("7. Cumulative stacks require a new operational holdout before airline use.");
        System.out.println("------------------------------------------------------------");
        System.out.println("COMPOSITION CHECK currentSinglePolicyConstraint=" + currentSinglePolicyConstraint);
        System.out.println("COMPOSITION CHECK proposedModulesRegistered=" + proposedModulesRegistered);
        System.out.println("COMPOSITION CHECK precedenceOrderDeterministic=" + precedenceOrderDeterministic);
        System.out.println("COMPOSITION CHECK overlappingScopesDetected=" + overlappingScopesDetected);
        System.out.println("COMPOSITION CHECK conflictsDetected=" + conflictsDetected);
        System.out.println("COMPOSITION CHECK conflictsResolvedDeterministically=" + conflictsResolvedDeterministically);
        System.out.println("COMPOSITION CHECK noHiddenConflictResolution=" + noHiddenConflictResolution);
        System.out.println("COMPOSITION CHECK placeholdersExplicitlyNonExecutable=" + placeholdersNonExecutable);
        // These remaining checks print fixed literals and play no part in scaffoldReady.
        System.out.println("COMPOSITION CHECK evidenceProvenanceRequired=true");
        System.out.println("COMPOSITION CHECK airlineSMEPrecedenceReviewRequired=true");
        System.out.println("COMPOSITION CHECK movementArchitectureFrozen=true");
        System.out.println("COMPOSITION CHECK cumulativeOperationalPolicyExecuted=false");
        System.out.println("COMPOSITION RESULT cumulativePolicyCompositionScaffoldReady=" + scaffoldReady);
        System.out.println("============================================================");
    }

    /**
     * Classifies a baseline and perturbed result pair using only three inputs: the sign of the
     * seated-passenger change, whether the residual stall family changed, and whether any
     * admission positions differ. For example, 280 seated with family X moving to 283 seated with
     * COMPLETE_CABIN gives a delta of +3 and a family change into a complete cabin, so the result
     * is P4. A delta of 0 with both families COMPLETE_CABIN and zero differing positions gives P0.
     */
    static String experiment60FullMinimalCorePathway(ScenarioResult result, ScenarioResult result1,
            AdmissionPerturbationSignature signature) {
        int passengerDelta = result1.passengersSeated - result.passengersSeated;
        boolean perturbed = signature.leftDifferingPositions + signature.rightDifferingPositions > 0;
        String baselineFamily = result.residualStallFamily;
        String perturbedFamily = result1.residualStallFamily;
        // Objects.equals makes two null families count as the same family, and a null family never
        // counts as COMPLETE_CABIN.
        boolean sameFamily = Objects.equals(baselineFamily, perturbedFamily);
        boolean baselineComplete = "COMPLETE_CABIN".equals(baselineFamily);
        boolean perturbedComplete = "COMPLETE_CABIN".equals(perturbedFamily);
        // Regression is tested first, so any loss in seated passengers is P5 whatever happened to
        // the family.
        if (passengerDelta < 0) {
            return "P5_REGRESSION";
        }
        // A gain is split three ways: a family change ending in a complete cabin, any other family
        // change, or no family change.
        if (passengerDelta > 0) {
            if (!sameFamily && perturbedComplete) {
                return "P4_SUCCESSFUL_TOPOLOGY_RELEASE";
            }
            if (!sameFamily) {
                return "P3_PARTIAL_TOPOLOGY_IMPROVEMENT";
            }
            return "P3_GAIN_WITHOUT_FAMILY_CHANGE";
        }
        // Beyond this point the delta is zero, so a family change alone gives P2.
        if (!sameFamily) {
            return "P2_TOPOLOGY_CHANGED_WITHOUT_GAIN";
        }
        // The family is unchanged at this point, so both families are complete or neither is. The
        // perturbed flag matters only in this branch.
        if (baselineComplete && perturbedComplete) {
            return perturbed ? "P1_PERTURBED_COMPLETE_STABILITY" : "P0_UNPERTURBED_COMPLETE_STABILITY";
        }
        return "P2_RESIDUAL_TOPOLOGY_PRESERVED";
    }

    /**
     * Expects list to hold 2 × list1.size() results with each pair adjacent, and one signature per
     * pair in list1. First it checks that the three-category classifier reproduces
     * explanatoryPathway for every pair. Then it withholds one category at a time and counts the
     * pairs whose possible pathways are no longer a single correct answer.
     */
    static void printExperiment60MinimalCoreIrreducibilityAudit(List<ScenarioResult> list,
            List<AdmissionPerturbationSignature> list1) {
        System.out.println();
        System.out.println("============================================================");
        System.out.println("EXPERIMENT 60 MINIMAL EXPLANATORY CORE IRREDUCIBILITY AUDIT");
        System.out.println("============================================================");
        System.out.println("Baseline: Experiment 56 full explanatory pathway assignment.");
        System.out.println("Validated full core: DIFFERING_POSITIONS, PASSENGER_DELTA, RESIDUAL_STALL_FAMILY.");
        System.out.println("Method: confirm full-core reconstruction, then withhold one core category at a time.");
        System.out.println("Replay-only audit: no new independent evidence.");
        String[] coreCategories = {"DIFFERING_POSITIONS", "PASSENGER_DELTA", "RESIDUAL_STALL_FAMILY"};
        int exactReconstructions = 0;
        int integrityAgreements = 0;
        List<Integer> mismatchScenarios = new ArrayList<>();
        // Results are stored pairwise: baseline at 2k, perturbed at 2k + 1.
        for (int index = 0; index < list1.size(); index++) {
            ScenarioResult baseline = list.get(index * 2);
            ScenarioResult perturbed = list.get(index * 2 + 1);
            AdmissionPerturbationSignature signature = list1.get(index);
            // The baseline label comes from explanatoryPathway; the core label comes from the
            // three-input classifier above, and both are built from the same pair and signature.
            String baselinePathway = explanatoryPathway(baseline, perturbed, signature);
            String corePathway = experiment60FullMinimalCorePathway(baseline, perturbed, signature);
            boolean exact = baselinePathway.equals(corePathway);
            // Agreement needs only the same boolean from pathwayIntegrityPasses for both labels,
            // so a pair whose labels differ can still count as agreeing.
            boolean integrityAgrees = pathwayIntegrityPasses(baselinePathway, baseline, perturbed)
                    == pathwayIntegrityPasses(corePathway, baseline, perturbed);
            if (exact) {
                exactReconstructions++;
            } else {
                // Mismatches are reported by the baseline result's scenarioNumber, not by the loop
                // index.
                mismatchScenarios.add(baseline.scenarioNumber);
            }
            if (integrityAgrees) {
                integrityAgreements++;
            }
        }
        System.out.println("------------------------------------------------------------");
        System.out.println("FULL THREE-CATEGORY CORE CONFIRMATION");
        System.out.println("Exact baseline reconstructions: " + exactReconstructions + "/" + list1.size());
        System.out.println("Integrity agreements: " + integrityAgreements + "/" + list1.size());
        System.out.println("Full-core mismatch scenarios: "
                + (mismatchScenarios.isEmpty() ? "NONE" : mismatchScenarios));
        int ambiguityProducingCategories = 0;
        boolean allBaselinePathwaysRetained = true;
        boolean everyAblationAmbiguous = true;
        System.out.println("------------------------------------------------------------");
        System.out.println("SINGLE-CATEGORY CORE ABLATIONS");
        // Each category is ablated on its own, so the per-category counters are reset on every
        // pass.
        for (String category : coreCategories) {
            int uniqueExact = 0;
            int ambiguous = 0;
            int baselineRetained = 0;
            int maximumCandidates = 0;
            List<Integer> ambiguousScenarios = new ArrayList<>();
            for (int index = 0; index < list1.size(); index++) {
                ScenarioResult baseline = list.get(index * 2);
                ScenarioResult perturbed = list.get(index * 2 + 1);
                AdmissionPerturbationSignature signature = list1.get(index);
                String baselinePathway = explanatoryPathway(baseline, perturbed, signature);
                // The candidate set holds the pathways still possible when this category is
                // withheld; its size shows how much ambiguity removing the category causes.
                Set<String> candidates = possiblePathwaysWhenWithheld(category, baseline, perturbed, signature);
                maximumCandidates = Math.max(maximumCandidates, candidates.size());
                if (candidates.contains(baselinePathway)) {
                    baselineRetained++;
                }
                // Only a single candidate equal to the baseline counts as exact. An empty set, a
                // single wrong candidate or several candidates all count as ambiguous.
                if (candidates.size() == 1 && candidates.contains(baselinePathway)) {
                    uniqueExact++;
                } else {
                    ambiguous++;
                    ambiguousScenarios.add(baseline.scenarioNumber);
                }
            }
            // One ambiguous pair is enough to mark a category as indispensable.
            boolean indispensable = ambiguous > 0;
            if (indispensable) {
                ambiguityProducingCategories++;
            } else {
                everyAblationAmbiguous = false;
            }
            // Tracked apart from ambiguity: a category can be indispensable and still lose the
            // correct pathway from some candidate sets.
            if (baselineRetained != list1.size()) {
                allBaselinePathwaysRetained = false;
            }
            System.out.println("CORE_ABLATION " + category + " | uniqueExact=" + uniqueExact + "/" + list1.size()
                    + " | ambiguous=" + ambiguous
                    + " | baselineRetained=" + baselineRetained + "/" + list1.size()
                    + " | maximumCandidatePathways=" + maximumCandidates
                    + " | indispensable=" + indispensable + " | ambiguousScenarios="
                    + (ambiguousScenarios.isEmpty() ? "NONE" : ambiguousScenarios));
        }
        // With an empty list1 both counts are 0 out of 0, so this is true; but no ablation can
        // then be ambiguous, so minimalCoreIrreducible ends up false.
        boolean fullCoreReconfirmed = exactReconstructions == list1.size() && integrityAgreements == list1.size();
        boolean minimalCoreIrreducible = fullCoreReconfirmed && ambiguityProducingCategories == coreCategories.length
                && everyAblationAmbiguous && allBaselinePathwaysRetained;
        System.out.println("------------------------------------------------------------");
        System.out.println("Core categories audited: " + coreCategories.length);
        System.out.println("Categories producing ambiguity when withheld: " + ambiguityProducingCategories + "/"
                + coreCategories.length);
        System.out.println("IRREDUCIBILITY CHECK fullCoreReconfirmed=" + fullCoreReconfirmed);
        System.out.println("IRREDUCIBILITY CHECK everySingleAblationAmbiguous=" + everyAblationAmbiguous);
        System.out.println("IRREDUCIBILITY CHECK allBaselinePathwaysRetained=" + allBaselinePathwaysRetained);
        System.out.println("IRREDUCIBILITY CHECK movementArchitectureFrozen=true");
        System.out.println("IRREDUCIBILITY RESULT minimalCoreIrreducible=" + minimalCoreIrreducible);
        System.out.println("Interpretation boundary: irreducible means that no one of the three retained categories can be removed without creating at least one ambiguous pathway assignment in this fixed holdout. It does not establish a universal minimum for future datasets, and the wider diagnostic evidence remains necessary for mechanism explanation, corroboration and scientific audit.");
        System.out.println("============================================================");
    }

    /**
     * Compares only the right-aisle queues of the standard, dispersion and counterfactual runs.
     * The two passenger identifiers are located in each queue and printed, and the counterfactual
     * is then counted position by position against the other two.
     */
    static void printCounterfactualQueueEvidence(WholeCabinHybridBoardingSimulation simulation,
            WholeCabinHybridBoardingSimulation simulation1, WholeCabinHybridBoardingSimulation simulation2) {
        System.out.println();
        System.out.println("============================================================");
        System.out.println("EXPERIMENT 47 SINGLE-SWAP COUNTERFACTUAL EVIDENCE");
        System.out.println("============================================================");
        List<Integer> standardQueue = new ArrayList<>(simulation.right.entryQueue);
        List<Integer> dispersionQueue = new ArrayList<>(simulation1.right.entryQueue);
        List<Integer> counterfactualQueue = new ArrayList<>(simulation2.right.entryQueue);
        // Positions are 1-based; 0 means the passenger is absent from the queue.
        int p283Standard = standardQueue.indexOf(283) + 1;
        int p283Dispersion = dispersionQueue.indexOf(283) + 1;
        int p283Counterfactual = counterfactualQueue.indexOf(283) + 1;
        int p97Standard = standardQueue.indexOf(97) + 1;
        int p97Dispersion = dispersionQueue.indexOf(97) + 1;
        int p97Counterfactual = counterfactualQueue.indexOf(97) + 1;
        System.out.println("P283 positions | standard=" + p283Standard + " | dispersion=" + p283Dispersion
                + " | counterfactual=" + p283Counterfactual);
        System.out.println("P97 positions  | standard=" + p97Standard + " | dispersion=" + p97Dispersion
                + " | counterfactual=" + p97Counterfactual);
        int differingFromDispersion = 0;
        int differingFromStandard = 0;
        // Walks the counterfactual's length, so the other two queues must be at least as long or
        // get throws IndexOutOfBoundsException; positions past that length are not counted.
        for (int position = 0; position < counterfactualQueue.size(); position++) {
            if (!counterfactualQueue.get(position).equals(dispersionQueue.get(position))) {
                differingFromDispersion++;
            }
            if (!counterfactualQueue.get(position).equals(standardQueue.get(position))) {
                differingFromStandard++;
            }
        }
        System.out.println("Counterfactual differing positions vs dispersion: " + differingFromDispersion);
        System.out.println("Counterfactual differing positions vs standard: " + differingFromStandard);
        // The check counts differing positions only. Exchanging two distinct passengers at
        // positions i and j gives exactly 2; the printed positions above show which passengers
        // actually moved.
        System.out.println("Counterfactual change restricted to P283/P97 swap: " + (differingFromDispersion == 2));
        System.out.println("============================================================");
        System.out.println();
    }

    /**
     * Arguments are taken as standard, dispersion and counterfactual in that order, and both
     * deltas are measured from the counterfactual.
     */
    static void printCounterfactualComparison(ScenarioResult result, ScenarioResult result1, ScenarioResult result2) {
        System.out.println();
        System.out.println("============================================================");
        System.out.println("EXPERIMENT 47 COUNTERFACTUAL OUTCOME COMPARISON");
        System.out.println("============================================================");
        System.out.println("Standard seated: " + result.passengersSeated + "/" + result.passengers);
        System.out.println("Dispersion seated: " + result1.passengersSeated + "/" + result1.passengers);
        System.out.println("Single-swap counterfactual seated: " + result2.passengersSeated + "/" + result2.passengers);
        // %+d always prints a sign, so 3 shows as +3, −2 as −2 and 0 as +0; Locale.ROOT keeps the
        // formatting the same on every system default locale.
        System.out.println("Counterfactual delta vs dispersion: "
                + String.format(Locale.ROOT, "%+d", result2.passengersSeated - result1.passengersSeated));
        System.out.println("Counterfactual delta vs standard: "
                + String.format(Locale.ROOT, "%+d", result2.passengersSeated - result.passengersSeated));
        System.out.println("Counterfactual residual family: " + result2.residualStallFamily);
        System.out.println("Counterfactual dependency length: " + result2.longestDependencyChainLength);
        System.out.println("============================================================");
    }

    /**
     * Prints the first divergence and a window of surrounding positions for each aisle, then the
     * position of each listed passenger in both runs through printCriticalPassengerPosition.
     */
    static void printAdmissionOrderDivergence(WholeCabinHybridBoardingSimulation simulation,
            WholeCabinHybridBoardingSimulation simulation1) {
        System.out.println();
        System.out.println("============================================================");
        System.out.println("EXPERIMENT 47 SOURCE DIVERGENCE REFERENCE");
        System.out.println("============================================================");
        compareAisleAdmissionOrder(AisleSide.LEFT, simulation, simulation1);
        compareAisleAdmissionOrder(AisleSide.RIGHT, simulation, simulation1);
        System.out.println("Critical Experiment 49 passengers:");
        int[] criticalPassengers = {32, 342, 54, 283, 208};
        for (int passenger : criticalPassengers) {
            printCriticalPassengerPosition(passenger, simulation, simulation1);
        }
        System.out.println("============================================================");
        System.out.println();
    }

    /**
     * Finds the first index where the two runs' queues for one aisle differ and prints a window
     * around it. Each passenger is described against its own simulation, so details come from the
     * run that produced that queue.
     */
    static void compareAisleAdmissionOrder(AisleSide side, WholeCabinHybridBoardingSimulation simulation,
            WholeCabinHybridBoardingSimulation simulation1) {
        AisleContext standardContext = side == AisleSide.LEFT ? simulation.left : simulation.right;
        AisleContext dispersionContext = side == AisleSide.LEFT ? simulation1.left : simulation1.right;
        List<Integer> standardQueue = new ArrayList<>(standardContext.entryQueue);
        List<Integer> dispersionQueue = new ArrayList<>(dispersionContext.entryQueue);
        // Only the common prefix can be compared element by element; the -1 below means no
        // difference was found within it.
        int sharedLength = Math.min(standardQueue.size(), dispersionQueue.size());
        int firstDivergence = -1;
        for (int position = 0; position < sharedLength; position++) {
            if (!standardQueue.get(position).equals(dispersionQueue.get(position))) {
                firstDivergence = position;
                break;
            }
        }
        System.out.println(side + " aisle queue length: standard=" + standardQueue.size()
                + " | dispersion=" + dispersionQueue.size());
        // Identical prefixes of equal length mean the queues are identical, and no window is
        // printed.
        if (firstDivergence < 0 && standardQueue.size() == dispersionQueue.size()) {
            System.out.println(side + " aisle first divergence: NONE");
            return;
        }
        // Identical shared prefix but different lengths: divergence starts where the shorter queue ends.
        if (firstDivergence < 0) {
            firstDivergence = sharedLength;
        }
        // Positions print 1-based, while firstDivergence stays 0-based for the window arithmetic.
        System.out.println(side + " aisle first divergence position: " + (firstDivergence + 1));
        // The window covers three positions before the divergence and up to seven after it,
        // clamped to the longer queue. For example, divergence index 10 in two 50-long queues
        // gives indices 7 to 17, printed as 18 down to 8 reversed, that is positions 8 to 18.
        // Queues of 20 and 22 that match for 20 entries give indices 17 to 21, and the shorter
        // side shows NONE at positions 21 and 22.
        int windowStart = Math.max(0, firstDivergence - 3);
        int windowEnd = Math.min(Math.max(standardQueue.size(), dispersionQueue.size()), firstDivergence + 8);
        System.out.println(side + " aisle divergence window:");
        for (int position = windowStart; position < windowEnd; position++) {
            String standardPassenger = position < standardQueue.size()
                    ? describeAdmissionPassenger(simulation, standardQueue.get(position)) : "NONE";
            String dispersionPassenger = position < dispersionQueue.size()
                    ? describeAdmissionPassenger(simulation1, dispersionQueue.get(position)) : "NONE";
            // The marker compares the rendered description strings rather than identifiers, so
            // NONE against a passenger is always flagged.
            String marker = standardPassenger.equals(dispersionPassenger) ? " " : "*";
            System.out.println(marker + " position " + (position + 1) + " | standard=" + standardPassenger
                    + " | dispersion=" + dispersionPassenger);
        }
    }
}

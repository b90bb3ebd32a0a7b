/*
 * Compares a reference simulation with a challenger built for the same seeded scenario. The
 * signature helper prepares both admission queues before analysing them, then fills the family and
 * predicted rule in that order. The tests recompute differing positions and the first divergence
 * directly from the queues to check the signature. They also print the comparison line both ways
 * round and check its pathway, category and signed delta.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.junit.jupiter.api.Test;

class PolicyComparisonTest {

    /** Prepares both queues, then analyses and classifies the challenger as main does. */
    private static WholeCabinHybridBoardingSimulation.AdmissionPerturbationSignature signature(
            WholeCabinHybridBoardingSimulation reference, WholeCabinHybridBoardingSimulation challenger) {
        // The analysis reads the entry queues, so both must be prepared before it.
        reference.prepareAdmissionQueues();
        challenger.prepareAdmissionQueues();
        var signature = WholeCabinHybridBoardingSimulation.analyseAdmissionPerturbation(reference, challenger);
        signature.perturbationFamily = WholeCabinHybridBoardingSimulation.classifyPerturbationFamily(signature);
        // The predicted rule is derived from the family, so the family must be set first.
        signature.predictedOutcomeRule =
                WholeCabinHybridBoardingSimulation.predictOutcomeRule(signature.perturbationFamily);
        return signature;
    }

    @Test
    void admissionPerturbationReportsWhereTheChallengerQueuesDiffer() {
        // In scenario 4 the same-row order keeps the reference queues and dispersion changes them.
        var reference = SeededBatch.simulation(4, SeededBatch.REFERENCE);
        var sameRow = SeededBatch.simulation(4, SeededBatch.SAME_ROW);
        var dispersion = SeededBatch.simulation(4, SeededBatch.DISPERSION);

        var unchanged = signature(reference, sameRow);
        assertEquals("A_NO_PERTURBATION", unchanged.perturbationFamily);
        assertEquals("PREDICT_EQUAL", unchanged.predictedOutcomeRule);
        // Equal queues give zero differing positions and -1 as the first divergence on each side.
        assertEquals(0, unchanged.leftDifferingPositions + unchanged.rightDifferingPositions);
        assertEquals(-1, unchanged.leftFirstDivergence);
        assertEquals(-1, unchanged.rightFirstDivergence);

        var changed = signature(reference, dispersion);
        assertEquals(differingPositions(reference.left.entryQueue, dispersion.left.entryQueue),
                changed.leftDifferingPositions);
        assertEquals(differingPositions(reference.right.entryQueue, dispersion.right.entryQueue),
                changed.rightDifferingPositions);
        assertTrue(changed.leftDifferingPositions + changed.rightDifferingPositions > 0);
        // The result is compared with the smaller of the two recomputed positions. The helper's
        // no-divergence value, Integer.MAX_VALUE, never wins a Math.min against a real position.
        int firstDivergence = WholeCabinHybridBoardingSimulation.minimumPositive(
                changed.leftFirstDivergence, changed.rightFirstDivergence);
        assertEquals(Math.min(
                firstDivergence(reference.left.entryQueue, dispersion.left.entryQueue),
                firstDivergence(reference.right.entryQueue, dispersion.right.entryQueue)),
                firstDivergence);
        assertNotEquals("A_NO_PERTURBATION", changed.perturbationFamily);
    }

    @Test
    void comparisonPrintsThePathwayAndSeatedDeltaOfThePair() {
        // In scenario 6 the reference run stalls and the dispersion run seats the whole cabin.
        var referenceSimulation = SeededBatch.simulation(6, SeededBatch.REFERENCE);
        var dispersionSimulation = SeededBatch.simulation(6, SeededBatch.DISPERSION);
        var signature = signature(referenceSimulation, dispersionSimulation);
        // The runs happen after the signature, on simulations whose queues are already prepared.
        var reference = referenceSimulation.runScenario();
        var dispersion = dispersionSimulation.runScenario();
        int delta = dispersion.passengersSeated - reference.passengersSeated;
        assertTrue(delta > 0);

        String improved = Console.capture(() -> WholeCabinHybridBoardingSimulation
                .printExperiment63PolicyComparison(reference, dispersion, signature, SeededBatch.DISPERSION));
        // The line begins with the POLICY64 tag and the zero-padded scenario number, then the
        // plugin passed in.
        assertTrue(improved.startsWith("POLICY64 06 | selectedPolicy=" + SeededBatch.DISPERSION));
        assertTrue(improved.contains("| pathway=P4_SUCCESSFUL_TOPOLOGY_RELEASE | integrityPass=true"
                + " | category=IMPROVED"), improved);
        assertTrue(improved.contains("| delta=+" + delta + " |"), improved);

        String worse = Console.capture(() -> WholeCabinHybridBoardingSimulation
                .printExperiment63PolicyComparison(dispersion, reference, signature, SeededBatch.DISPERSION));
        assertTrue(worse.contains("| pathway=P5_REGRESSION | integrityPass=true | category=WORSE"), worse);
        // A positive delta is printed with an explicit '+' and a negative one with '-'.
        assertTrue(worse.contains("| delta=-" + delta + " |"), worse);
    }

    /**
     * Each position in the shorter length counts if the elements differ, and each extra element of
     * the longer queue counts once. For example, [1,2,3] against [1,3] gives 1 mismatch plus 1
     * extra, so 2.
     */
    private static int differingPositions(Collection<Integer> reference, Collection<Integer> challenger) {
        List<Integer> left = new ArrayList<>(reference);
        List<Integer> right = new ArrayList<>(challenger);
        int differing = Math.abs(left.size() - right.size());
        for (int i = 0; i < Math.min(left.size(), right.size()); i++) {
            if (!left.get(i).equals(right.get(i))) {
                differing++;
            }
        }
        return differing;
    }

    /** The 1-based first position at which the queues differ, or a large number if none. */
    private static int firstDivergence(Iterable<Integer> reference, Iterable<Integer> challenger) {
        var left = reference.iterator();
        var right = challenger.iterator();
        // Both iterators advance together and stop at the shorter queue, so a length difference
        // alone is not a divergence. For example, [1,2] against [1,2,3] gives Integer.MAX_VALUE.
        for (int position = 1; left.hasNext() && right.hasNext(); position++) {
            if (!left.next().equals(right.next())) {
                return position;
            }
        }
        return Integer.MAX_VALUE;
    }
}

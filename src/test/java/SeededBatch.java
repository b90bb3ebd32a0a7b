/*
 * Every call to config starts a new Random from EXPERIMENT_SEED and draws configs for scenarios 1
 * to n in order, returning only the last.
 */
import java.util.Random;

/** Draws the scenarios of the batch as main draws them, from the one experiment seed. */
final class SeededBatch {

    static final WholeCabinHybridBoardingSimulation.DeterministicPolicyPlugin REFERENCE =
            WholeCabinHybridBoardingSimulation.DeterministicPolicyPlugin.REFERENCE_ADMISSION_ORDER;
    static final WholeCabinHybridBoardingSimulation.DeterministicPolicyPlugin DISPERSION =
            WholeCabinHybridBoardingSimulation.DeterministicPolicyPlugin.TWO_ROW_RISK_DISPERSION_ADMISSION_ORDER;
    static final WholeCabinHybridBoardingSimulation.DeterministicPolicyPlugin SAME_ROW =
            WholeCabinHybridBoardingSimulation.DeterministicPolicyPlugin.TWO_ROW_SAME_ROW_PRESERVATION_ADMISSION_ORDER;

    private SeededBatch() {
    }

    static WholeCabinHybridBoardingSimulation.ScenarioConfig config(int scenarioNumber) {
        Random experimentRandom = new Random(WholeCabinHybridBoardingSimulation.EXPERIMENT_SEED);
        WholeCabinHybridBoardingSimulation.ScenarioConfig config = null;
        // Each earlier draw advances the shared stream, so scenario n is drawn only after n-1
        // earlier configs. A scenarioNumber below 1 draws nothing and returns null.
        for (int scenario = 1; scenario <= scenarioNumber; scenario++) {
            config = WholeCabinHybridBoardingSimulation.randomScenarioConfig(scenario, experimentRandom);
        }
        return config;
    }

    static WholeCabinHybridBoardingSimulation simulation(
            int scenarioNumber, WholeCabinHybridBoardingSimulation.DeterministicPolicyPlugin plugin) {
        // The config is drawn again on each call, so two simulations for one scenario do not share
        // state.
        return WholeCabinHybridBoardingSimulation.createSimulationForPolicy(config(scenarioNumber), plugin);
    }

    /**
     * This runs the scenario with the reference plugin and returns its result.
     */
    static WholeCabinHybridBoardingSimulation.ScenarioResult reference(int scenarioNumber) {
        return simulation(scenarioNumber, REFERENCE).runScenario();
    }
}

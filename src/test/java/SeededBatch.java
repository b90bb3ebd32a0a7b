import java.util.Random;

/** Draws the scenarios of the batch as main draws them, from the one experiment seed. */
final class SeededBatch {

    private SeededBatch() {
    }

    static WholeCabinHybridBoardingSimulation.ScenarioConfig config(int scenarioNumber) {
        Random experimentRandom = new Random(WholeCabinHybridBoardingSimulation.EXPERIMENT_SEED);
        WholeCabinHybridBoardingSimulation.ScenarioConfig config = null;
        for (int scenario = 1; scenario <= scenarioNumber; scenario++) {
            config = WholeCabinHybridBoardingSimulation.randomScenarioConfig(scenario, experimentRandom);
        }
        return config;
    }

    static WholeCabinHybridBoardingSimulation simulation(
            int scenarioNumber, WholeCabinHybridBoardingSimulation.DeterministicPolicyPlugin plugin) {
        return WholeCabinHybridBoardingSimulation.createSimulationForPolicy(config(scenarioNumber), plugin);
    }

    static WholeCabinHybridBoardingSimulation.ScenarioResult reference(int scenarioNumber) {
        return simulation(
                scenarioNumber,
                WholeCabinHybridBoardingSimulation.DeterministicPolicyPlugin.REFERENCE_ADMISSION_ORDER)
                .runScenario();
    }
}

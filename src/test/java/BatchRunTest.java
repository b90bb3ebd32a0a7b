/*
 * Runs main with no arguments, capturing the console output. It checks the per-scenario lines, the
 * headers of audits 65 to 72, the batch summary and the six output files. Each file is deleted
 * first, so the final size check shows this run wrote it.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;

class BatchRunTest {

    @Test
    void mainRunsTheWholeBatchAndLeavesItsSixFiles() throws Exception {
        List<Path> outputs = List.of(
                WholeCabinHybridBoardingSimulation.HUMAN_RESULTS_PATH,
                WholeCabinHybridBoardingSimulation.CSV_RESULTS_PATH,
                WholeCabinHybridBoardingSimulation.OPERATIONAL_EVENT_LOG_PATH,
                WholeCabinHybridBoardingSimulation.SIMPLIFIED_OPERATIONAL_LOG_PATH,
                WholeCabinHybridBoardingSimulation.DEPENDENCY_ANALYSIS_PATH,
                WholeCabinHybridBoardingSimulation.ARCHITECTURE_DIAGRAM_PATH);
        for (Path output : outputs) {
            Files.deleteIfExists(output);
        }

        String printed = Console.capture(() -> WholeCabinHybridBoardingSimulation.main(new String[0]));

        // Counts lines with a two-digit scenario number out of 30. 90 matches corresponds to 30
        // scenarios for each of the three policies.
        assertEquals(90, printed.lines().filter(line -> line.matches("Scenario \\d\\d/30.*")).count());
        for (int experiment = 65; experiment <= 72; experiment++) {
            // The trailing space makes the match hold only for the whole experiment number.
            assertTrue(printed.contains("EXPERIMENT " + experiment + " "), "audit " + experiment);
        }
        assertTrue(printed.contains("BATCH EXPERIMENT COMPLETE"));
        assertTrue(printed.contains("Scenarios executed: 90"));
        for (Path output : outputs) {
            // Files.size throws if the file is missing, so a file that was never written fails
            // with an exception rather than this message.
            assertTrue(Files.size(output) > 0, output.toString());
        }
    }
}

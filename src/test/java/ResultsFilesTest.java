/*
 * Checks the CSV and text results files after direct appends from one scenario-1 reference run.
 * The CSV must end up with one header line and one row per append, even though ensureCsvHeader is
 * called a second time between the appends. Its own quote-aware parser reads the file, and columns
 * are found by header name, so column order does not matter.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ResultsFilesTest {

    @Test
    void eachRunAddsOneCsvRowUnderItsColumnsAndOneTextBlock() throws Exception {
        Files.deleteIfExists(WholeCabinHybridBoardingSimulation.CSV_RESULTS_PATH);
        Files.deleteIfExists(WholeCabinHybridBoardingSimulation.HUMAN_RESULTS_PATH);
        // The directory is created before the header file is written into it.
        WholeCabinHybridBoardingSimulation.ensureResultsDirectory();
        WholeCabinHybridBoardingSimulation.ensureCsvHeader();

        // This draws the same scenario-1 config that reference(1) runs, so its seed and dataset
        // match the result.
        var config = SeededBatch.config(1);
        var result = SeededBatch.reference(1);
        WholeCabinHybridBoardingSimulation.appendHumanReadableResult(result);
        WholeCabinHybridBoardingSimulation.appendCsvResult(result);
        // The file already exists here, so this call must not add a second header, or the record
        // count would be 4.
        WholeCabinHybridBoardingSimulation.ensureCsvHeader();
        WholeCabinHybridBoardingSimulation.appendCsvResult(result);

        List<List<String>> records = parseCsv(Files.readString(
                WholeCabinHybridBoardingSimulation.CSV_RESULTS_PATH, StandardCharsets.UTF_8));
        assertEquals(3, records.size(), "one header line and two rows");
        List<String> header = records.get(0);
        for (List<String> row : records.subList(1, records.size())) {
            assertEquals(header.size(), row.size());
            // A missing column gives indexOf -1, and get(-1) then throws.
            assertEquals(config.datasetMode.name(), row.get(header.indexOf("datasetFamily")));
            assertEquals(String.valueOf(result.completedTicks), row.get(header.indexOf("completedTicks")));
            assertEquals(String.valueOf(result.passengersSeated), row.get(header.indexOf("passengersSeated")));
            assertEquals(result.status(), row.get(header.indexOf("status")));
        }

        String text = Files.readString(
                WholeCabinHybridBoardingSimulation.HUMAN_RESULTS_PATH, StandardCharsets.UTF_8);
        assertTrue(text.contains("Scenario number: 1\n"));
        assertTrue(text.contains("Scenario seed: " + config.seed + "\n"));
        assertTrue(text.contains("Dataset family: " + config.datasetMode.name() + "\n"));
        assertTrue(text.contains("Guarded forward yield enabled: " + config.guardedForwardYieldEnabled + "\n"));
    }

    /** Splits CSV text into records of fields; a quoted field may hold commas, quotes and breaks. */
    static List<List<String>> parseCsv(String text) {
        List<List<String>> records = new ArrayList<>();
        List<String> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    field.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                fields.add(field.toString());
                field.setLength(0);
            } else if (c == '\n') {
                fields.add(field.toString());
                field.setLength(0);
                records.add(fields);
                fields = new ArrayList<>();
            } else if (c != '\r') {
                field.append(c);
            }
        }
        return records;
    }
}

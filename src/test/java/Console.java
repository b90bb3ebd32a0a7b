/*
 * While the action runs, System.out is swapped for a UTF-8 autoflushing stream over a byte buffer,
 * and the previous stream is restored in finally even if the action throws.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** Captures what a piece of the program prints to standard output. */
final class Console {

    private Console() {
    }

    static String capture(Runnable action) {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream original = System.out;
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(original);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }
}

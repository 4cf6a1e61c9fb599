package host;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs the start (host.Launch) in its own JVM, as the README's start command does, and returns what it printed. */
public final class HostRun {
    private HostRun() {}

    /**
     * argsThenLines[0] holds the options, space separated ("" for none); the rest are console lines.
     * The run folder is dir/run; stdout and stderr come back together (also kept in dir/host.log).
     */
    public static String run(Path dir, String... argsThenLines) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "host.Launch"));
        if (!argsThenLines[0].isBlank()) command.addAll(Arrays.asList(argsThenLines[0].trim().split("\\s+")));
        Path log = dir.resolve("host.log");
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        try (OutputStream in = process.getOutputStream()) {
            for (String line : Arrays.copyOfRange(argsThenLines, 1, argsThenLines.length)) in.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException stoppedEarly) {
            // the log tells why
        }
        if (!process.waitFor(120, TimeUnit.SECONDS)) process.destroyForcibly().waitFor();
        return Files.readString(log);
    }
}

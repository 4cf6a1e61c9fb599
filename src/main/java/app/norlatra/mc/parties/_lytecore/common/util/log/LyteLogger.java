package app.norlatra.mc.parties._lytecore.common.util.log;

import java.io.PrintStream;

import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Plain logger for one module of a mod. Every line carries a [mod/module] prefix; info and debug go
 * to stdout, warn and err to stderr. Messages use {} placeholders, filled from the arguments in
 * order. A Throwable left over as the last argument has its stack trace printed after the line.
 */
public final class LyteLogger {
    private final String prefix;

    private LyteLogger(String mod, String module) {
        this.prefix = "[" + mod + "/" + module + "]";
    }

    public static LyteLogger create(String mod, String module) {
        return new LyteLogger(mod, module);
    }

    public void info(String message, Object... args) {
        log(System.out, "INFO", message, args);
    }

    /**
     * Printed only in a development environment (FMLEnvironment.production false), the same switch
     * that gates the debug item and the "pd" commands.
     */
    public void debug(String message, Object... args) {
        if (FMLEnvironment.production) return;
        log(System.out, "DEBUG", message, args);
    }

    public void warn(String message, Object... args) {
        log(System.err, "WARN", message, args);
    }

    public void err(String message, Object... args) {
        log(System.err, "ERROR", message, args);
    }

    private void log(PrintStream out, String level, String message, Object[] args) {
        int placeholders = countPlaceholders(message);
        Throwable thrown = null;
        // The last argument is the exception only when no placeholder consumes it, so
        // err("Failed: {}", e) prints e in the line, while err("Failed for {}", id, e) prints the
        // trace of e.
        if (args.length > placeholders && args[args.length - 1] instanceof Throwable t) thrown = t;

        String line = prefix + " [" + level + "] " + format(message, args);
        synchronized (out) {
            out.println(line);
            if (thrown != null) thrown.printStackTrace(out);
        }
    }

    private static int countPlaceholders(String message) {
        if (message == null) return 0;
        int count = 0;
        for (int i = message.indexOf("{}"); i >= 0; i = message.indexOf("{}", i + 2)) count++;
        return count;
    }

    /**
     * Replaces each {} with the next argument. Placeholders beyond the arguments stay as written.
     */
    private static String format(String message, Object[] args) {
        if (message == null) return "null";
        if (args.length == 0) return message;
        StringBuilder sb = new StringBuilder(message.length() + 32);
        int argIndex = 0, from = 0;
        int at;
        while ((at = message.indexOf("{}", from)) >= 0 && argIndex < args.length) {
            sb.append(message, from, at).append(args[argIndex++]);
            from = at + 2;
        }
        sb.append(message, from, message.length());
        return sb.toString();
    }
}

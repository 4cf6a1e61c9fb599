// Stand-in for the host's net.minecraft.Util (not the real class: see stubs/ in README.md).
package net.minecraft;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class Util {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "Worker-Background");
        thread.setDaemon(true);
        return thread;
    });

    /** getMillis: a monotonic clock in milliseconds. */
    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L;
    }

    /** getPlatform */
    public static OS m_137581_() {
        String name = System.getProperty("os.name", "").toLowerCase();
        if (name.contains("win")) return OS.WINDOWS;
        if (name.contains("mac")) return OS.OSX;
        if (name.contains("linux") || name.contains("unix")) return OS.LINUX;
        return OS.UNKNOWN;
    }

    /** memoize: the function runs once per distinct argument, later calls reuse its result. */
    public static <T, R> Function<T, R> m_143827_(Function<T, R> function) {
        Map<T, R> cache = new ConcurrentHashMap<>();
        return key -> cache.computeIfAbsent(key, function);
    }

    /** backgroundExecutor: daemon worker threads for work off the main thread. */
    public static ExecutorService m_183991_() {
        return BACKGROUND;
    }

    public enum OS {
        LINUX, WINDOWS, OSX, UNKNOWN;

        /** openFile: the stand-in has no desktop, so it reports the folder it was asked to open. */
        public void m_137644_(File file) {
            System.out.println("[open] " + file.getAbsolutePath());
        }
    }
}

// Stand-in for the host's net.minecraft.util.thread.BlockableEventLoop (not the real class: see stubs/ in README.md).
package net.minecraft.util.thread;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

/** A thread's task queue: execute() queues work from any thread, the owner runs it (R is the task type). */
public abstract class BlockableEventLoop<R extends Runnable> implements Executor {
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();

    @Override
    public void execute(Runnable task) {
        pendingTasks.add(task);
    }

    /** Runs every queued task, including tasks queued while running. */
    public void runAllTasks() {
        Runnable task;
        while ((task = pendingTasks.poll()) != null) task.run();
    }
}

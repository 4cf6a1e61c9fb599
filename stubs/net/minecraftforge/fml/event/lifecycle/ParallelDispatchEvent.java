// Stand-in for the host's net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent (not the real class: see stubs/ in README.md).
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;

/** A setup event whose listeners may defer work; the host runs the deferred work after the event, in order. */
public class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public synchronized void enqueueWork(Runnable task) {
        work.add(task);
    }

    public void runEnqueuedWork() {
        List<Runnable> tasks;
        synchronized (this) {
            tasks = new ArrayList<>(work);
            work.clear();
        }
        for (Runnable task : tasks) task.run();
    }
}

/*
 * A process-wide singleton over a pool of four daemon threads. One-off tasks go straight to the
 * pool. Repeating tasks are also kept in a map from task to future, so that the same Runnable can
 * cancel them later.
 */
package cc.talletro.ihome.wan.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's worker threads: one-off tasks and repeating ones. A repeating task added again while
 * it is scheduled keeps its first schedule.
 */
public class TaskExecutor {
	private static final TaskExecutor instance = new TaskExecutor();
	/**
	 * Daemon threads do not keep the process alive.
	 */
	private final ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "TaskExecutor");
			t.setDaemon(true);
			return t;
		}
	});
	/**
	 * Keyed by the Runnable's equals and hashCode, usually identity, so removal needs the object
	 * that was passed to addScheduled.
	 */
	private final Map<Runnable, ScheduledFuture<?>> scheduled = new ConcurrentHashMap<Runnable, ScheduledFuture<?>>();

	public static TaskExecutor getInstance() {
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}

	public synchronized void addScheduled(Runnable task, long initialDelay, long period, TimeUnit unit) {
		// The check and the put hold the instance lock, so two adds of one task cannot both
		// schedule it.
		if (!scheduled.containsKey(task)) {
			scheduled.put(task, executor.scheduleAtFixedRate(task, initialDelay, period, unit));
		}
	}

	public synchronized void removeScheduled(Runnable task) {
		ScheduledFuture<?> future = scheduled.remove(task);
		if (future != null) {
			// false lets a run already in progress finish and stops the runs after it.
			future.cancel(false);
		}
	}
}

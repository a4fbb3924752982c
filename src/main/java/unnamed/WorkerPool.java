/*
 * Starts a fixed number of TaskWorker threads that share the tasks list, which also serves as
 * their lock. execute appends a task and wakes one thread waiting on the list, and stop clears
 * running and wakes a single waiter. shutdown first discards queued tasks, and restart starts
 * fresh workers only after running has been cleared.
 */
package unnamed;

import java.util.LinkedList;

public class WorkerPool {

	private final int threadCount;
	private TaskWorker[] workers;
	final LinkedList tasks;
	boolean running = true;

	public WorkerPool(int threads) {
		threadCount = threads;
		tasks = new LinkedList();
		workers = new TaskWorker[threads];

		for (int i = 0; i < threads; i++) {
			workers[i] = new TaskWorker(this);
			workers[i].start();
		}
	}

	public void shutdown() {
		synchronized (tasks) {
			tasks.clear();
		}

		stop();

		for (int i = 0; i < threadCount; i++) {
			if (workers[i] != null && !workers[i].isAlive()) {
				workers[i] = null;
			}
		}
	}

	public void stop() {
		synchronized (tasks) {
			running = false;
			tasks.notify();
		}
	}

	public void restart() {
		if (workers != null && !running) {
			workers = new TaskWorker[threadCount];

			for (int i = 0; i < threadCount; i++) {
				workers[i] = new TaskWorker(this);
				workers[i].start();
			}

			running = true;
		}
	}

	public void execute(Runnable task) {
		synchronized (tasks) {
			tasks.addLast(task);
			tasks.notify();
		}
	}

}

/*
 * Worker thread that loops while its WorkerPool is running, taking tasks from the front of the
 * pool's shared list.
 */
package unnamed;

/**
 * 任务进程
 */
class TaskWorker extends java.lang.Thread {

	final WorkerPool queue;

	TaskWorker(WorkerPool queue) {
		super();
		this.queue = queue;
	}

	@Override
	public void run() {
		while (queue.running) {
			Runnable task;
			synchronized (queue.tasks) {
				// 队列为空则等待
				while (queue.tasks.isEmpty()) {
					try {
						queue.tasks.wait();
					} catch (InterruptedException ignored) {
					}
				}
				task = (Runnable) queue.tasks.removeFirst();
			}
			// A RuntimeException from one task is dropped so the thread keeps working.
			try {
				task.run();
			} catch (RuntimeException e) {
			}
		}
	}
}

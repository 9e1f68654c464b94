package com.galmeto.meshow.util;

import java.util.LinkedList;

/**
 * Runs work off the main thread: each start(param) queues param, and one background thread
 * hands the queued params, newest first, to onStart and run. Repeating a param that is still
 * queued moves it to the front. stop drops the queue and ends the thread.
 */
public abstract class WorkerTask {

	private final LinkedList<Object> params = new LinkedList<Object>();
	private Thread thread;
	private boolean stopped;

	public WorkerTask() {
	}

	public abstract void onStart(Object param);

	public abstract void run(Object param);

	public final void start(Object param) {
		synchronized (params) {
			if (stopped) {
				return;
			}
			params.remove(param);
			params.addFirst(param);
			if (thread == null) {
				thread = new Thread(new WorkerTaskLoop(this), "WorkerTask");
				thread.start();
			}
			params.notifyAll();
		}
	}

	public final void stop() {
		synchronized (params) {
			stopped = true;
			params.clear();
			params.notifyAll();
		}
	}

	final boolean next(Object[] out) throws InterruptedException {
		synchronized (params) {
			while (!stopped && params.isEmpty()) {
				params.wait();
			}
			if (stopped) {
				return false;
			}
			out[0] = params.removeFirst();
			return true;
		}
	}
}

final class WorkerTaskLoop implements Runnable {

	private WorkerTask task;

	WorkerTaskLoop(WorkerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		Object[] holder = new Object[1];
		try {
			while (task.next(holder)) {
				try {
					task.onStart(holder[0]);
					task.run(holder[0]);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

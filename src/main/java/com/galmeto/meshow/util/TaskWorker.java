package com.galmeto.meshow.util;

import java.util.LinkedList;

/**
 * A background thread that takes the added tasks one by one, newest first, and hands each to
 * onStart and decodeBitmap. The thread starts with the first task and ends on release.
 */
public abstract class TaskWorker {

	private final LinkedList<Object> tasks = new LinkedList<Object>();
	private Thread thread;
	private boolean released;

	public TaskWorker() {
	}

	public abstract void onStart(Object task);

	public abstract void decodeBitmap(Object task);

	public final void addTask(Object task) {
		if (task == null) {
			return;
		}
		synchronized (tasks) {
			if (released) {
				return;
			}
			tasks.remove(task);
			tasks.addFirst(task);
			if (thread == null) {
				thread = new Thread(new TaskWorkerLoop(this), "TaskWorker");
				thread.start();
			}
			tasks.notifyAll();
		}
	}

	/** Drops the pending tasks and ends the thread after the task it is running. */
	public final void release() {
		synchronized (tasks) {
			released = true;
			tasks.clear();
			tasks.notifyAll();
		}
	}

	/** The next task, waiting for one; null once released. */
	final Object takeTask() throws InterruptedException {
		synchronized (tasks) {
			while (!released && tasks.isEmpty()) {
				tasks.wait();
			}
			if (released) {
				return null;
			}
			return tasks.removeFirst();
		}
	}
}

final class TaskWorkerLoop implements Runnable {

	private TaskWorker worker;

	TaskWorkerLoop(TaskWorker worker) {
		this.worker = worker;
	}

	@Override
	public void run() {
		try {
			Object task;
			while ((task = worker.takeTask()) != null) {
				try {
					worker.onStart(task);
					worker.decodeBitmap(task);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

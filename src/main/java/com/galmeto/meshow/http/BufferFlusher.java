/*
 * Drains a TaskBuffer on its own thread and under the buffer's lock, asking the task manager to
 * remove each non-null task whose state is below STATE_CANCEL_LIMIT.
 */
package com.galmeto.meshow.http;

import com.galmeto.meshow.data.HttpTask;

/*
 * 缓存任务处理器
 */
final class BufferFlusher implements Runnable {

	/**
	 * 缓存器
	 */
	private TaskBuffer buffer;
	
	/**
	 * 缓存器赋值
	 */
	BufferFlusher(TaskBuffer buffer) {
		super();
		this.buffer = buffer;
	}

	/**
	 * 将状态未达到阈值的缓存任务从任务管理器中移除，然后清空缓存
	 */
	public final void run()
	{
		synchronized (buffer.lock) {
			for (int i = 0; i < buffer.tasks.size(); i++) {
				HttpTask task;
				if ((task = (HttpTask)buffer.tasks.get(i)) != null && task.getState() < HttpTask.STATE_CANCEL_LIMIT) {
					HttpTaskManager.getInstance().removeTask(task);						
				}			
			}
			// Clearing inside the same lock drops every buffered task, whether removed or kept.
			buffer.tasks.clear();
		}		
	}
}

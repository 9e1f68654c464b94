package com.galmeto.meshow.http;

import com.galmeto.meshow.data.HttpTask;

import java.util.ArrayList;

/*
 * 任务集合缓存器
 * 缓存任务，由后台线程统一交给任务管理器移除
 */
public class TaskBuffer {

	/**
	 * 缓存任务集合
	 */
	ArrayList tasks = new ArrayList();
	
	/**
	 * 线程锁
	 */
	Object lock = new Object();
	
	static {
		TaskBuffer.class.getSimpleName();
	}
	
	/**
	 * 任务缓存入队
	 */
	public final void enqueue(HttpTask task)
	{
		synchronized (lock) {
			// Null tasks are ignored; adding under lock keeps the list unchanged while a flusher
			// walks it.
			if (tasks != null && task != null) {
				tasks.add(task);				
			}
		}
	}
	
	/** Same as enqueue. */
	public final void add(HttpTask task) {
		enqueue(task);
	}

	/** Same as flush: cancels the buffered tasks not yet handled and empties the buffer. */
	public final void clear() {
		flush();
	}

	/**
	 * 启动线程处理缓存任务
	 */
	public final void flush()
	{
		if (tasks == null) return;
		new Thread(new BufferFlusher(this)).start();		
	}
}

/*
 * A lazily created singleton that hands Runnables to one shared cached thread pool, which reuses
 * idle threads and creates new ones as needed. Null tasks are ignored.
 */
package com.renrorio.yunqihui.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理(单例)
 */
public class ThreadPoolManager {
	private static ThreadPoolManager instance;
	private final ExecutorService pool = Executors.newCachedThreadPool();

	private ThreadPoolManager() {
	}

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public void addTask(Runnable task) {
		if (task != null) {
			pool.execute(task);
		}
	}
}

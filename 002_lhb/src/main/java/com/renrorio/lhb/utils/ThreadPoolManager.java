/*
 * One eagerly created, process-wide cached thread pool: each task starts at once on an idle or new
 * thread, with no upper bound and no ordering between tasks.
 */
package com.renrorio.lhb.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池（单例）：网络请求等耗时任务在后台执行
 */
public class ThreadPoolManager {
	private static ThreadPoolManager manager = new ThreadPoolManager();
	private ExecutorService service = Executors.newCachedThreadPool();

	private ThreadPoolManager() {
	}

	public static ThreadPoolManager getInstance() {
		return manager;
	}

	public void addTask(Runnable runnable) {
		service.execute(runnable);
	}
}

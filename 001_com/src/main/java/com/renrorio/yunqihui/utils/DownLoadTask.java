/*
 * Downloads one URL into filePath using several threads. run() first asks for the length and sizes
 * the file to it, then starts one worker per byte range and joins them all. Each worker writes its
 * slice at its own offset through its own RandomAccessFile and reports every chunk to the
 * listener, which may be set after the task starts, so callbacks wait for it briefly. The task
 * ends with downLoadFinish only when every part succeeded; otherwise it reports downLoadError(2),
 * and an unknown length reports downLoadError(1).
 */
package com.renrorio.yunqihui.utils;

import android.util.Log;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 多线程分段下载：每个线程用Range请求下载文件的一段，写入同一个文件的对应位置
 */
public class DownLoadTask implements Runnable {

	public interface DownlaodListener {
		/** total:文件总长度 len:本次写入的字节数 threadid:线程编号 */
		void update(int total, int len, int threadid);

		/** totalSucess:下载成功的线程数 */
		void downLoadFinish(int totalSucess);

		/** type 1:无法获取文件长度 2:分段下载失败 */
		void downLoadError(int type);
	}

	private static final int TIMEOUT = 15000;
	private final String url;
	private final String filePath;
	private final int threads;
	private volatile boolean cancelled = false;
	private DownlaodListener listener;

	public DownLoadTask(String url, String filePath, int threads) {
		this.url = url;
		this.filePath = filePath;
		// A non-positive count falls back to one thread, which also keeps the block division below
		// from dividing by zero.
		this.threads = threads > 0 ? threads : 1;
	}

	public synchronized void setListener(DownlaodListener listener) {
		this.listener = listener;
		// Wakes any callback blocked in listener() waiting for this listener.
		notifyAll();
	}

	public void cancel() {
		cancelled = true;
	}

	/** 监听可能在任务开始后才设置，最多等待5秒 */
	private synchronized DownlaodListener listener() {
		long end = System.currentTimeMillis() + 5000;
		// Waits in 200 ms steps, and wait releases the monitor so setListener can run meanwhile.
		// It returns null when cancelled, interrupted, or still unset at the deadline.
		while (listener == null && !cancelled && System.currentTimeMillis() < end) {
			try {
				wait(200);
			} catch (InterruptedException e) {
				return null;
			}
		}
		return cancelled ? null : listener;
	}

	@Override
	public void run() {
		int total = -1;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				total = conn.getContentLength();
			}
		} catch (Exception e) {
			Log.w("DownLoadTask", url + " failed: " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// A failed request, a non-200 answer or an unknown length of -1 all end here before the
		// file is touched.
		if (total <= 0) {
			DownlaodListener l = listener();
			if (l != null) {
				l.downLoadError(1);
			}
			return;
		}
		try {
			RandomAccessFile raf = new RandomAccessFile(filePath, "rw");
			// Pre-sizing the file lets each worker seek to its offset and write without depending
			// on the others.
			raf.setLength(total);
			raf.close();
		} catch (Exception e) {
			Log.w("DownLoadTask", filePath + ": " + e);
			DownlaodListener l = listener();
			if (l != null) {
				l.downLoadError(2);
			}
			return;
		}
		final AtomicInteger success = new AtomicInteger();
		Thread[] workers = new Thread[threads];
		// With total 1000 and 3 threads, block is 333 and the ranges are 0-332, 333-665 and
		// 666-999, the last taking the remainder. With total 2 and 3 threads, block is 0, so the
		// first two ranges are empty and succeed at once, and the last is 0-1.
		int block = total / threads;
		for (int i = 0; i < threads; i++) {
			final int threadid = i;
			final int start = i * block;
			final int end = i == threads - 1 ? total - 1 : start + block - 1;
			final int fileLength = total;
			workers[i] = new Thread(new Runnable() {
				@Override
				public void run() {
					if (downloadPart(threadid, start, end, fileLength)) {
						success.incrementAndGet();
					}
				}
			});
			workers[i].start();
		}
		for (Thread worker : workers) {
			try {
				worker.join();
			} catch (InterruptedException e) {
				cancelled = true;
			}
		}
		DownlaodListener l = listener();
		if (l == null) {
			return;
		}
		if (success.get() == threads) {
			l.downLoadFinish(success.get());
		} else {
			l.downLoadError(2);
		}
	}

	private boolean downloadPart(int threadid, int start, int end, int total) {
		if (start > end) {
			return true;
		}
		HttpURLConnection conn = null;
		RandomAccessFile raf = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
			int code = conn.getResponseCode();
			// A 200 means the server ignored Range and is sending the whole file, which is
			// accepted only when this part is the whole file.
			if (code != HttpURLConnection.HTTP_PARTIAL && !(code == HttpURLConnection.HTTP_OK && start == 0 && end == total - 1)) {
				return false;
			}
			InputStream in = conn.getInputStream();
			raf = new RandomAccessFile(filePath, "rw");
			raf.seek(start);
			byte[] buf = new byte[8192];
			int remaining = end - start + 1;
			int len;
			// Never asks for more than the part still needs, so a longer body cannot spill into
			// the next part's bytes.
			while (remaining > 0 && (len = in.read(buf, 0, Math.min(buf.length, remaining))) != -1) {
				if (cancelled) {
					return false;
				}
				raf.write(buf, 0, len);
				remaining -= len;
				// one callback at a time: listeners add up progress and start their poller on the first one
				synchronized (this) {
					DownlaodListener l = listener();
					if (l != null) {
						l.update(total, len, threadid);
					}
				}
			}
			in.close();
			return remaining == 0;
		} catch (Exception e) {
			Log.w("DownLoadTask", "part " + threadid + " failed: " + e);
			return false;
		} finally {
			try {
				if (raf != null) {
					raf.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

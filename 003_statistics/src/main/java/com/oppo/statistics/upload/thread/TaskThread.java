package com.oppo.statistics.upload.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.Queue;

/**
 * HandlerThread that drains a queue of distinct tasks in arrival order and quits itself after
 * getIdelMillis() with no work. Once finished it cannot be reused and addTask throws.
 */
public abstract class TaskThread<T> extends HandlerThread {
	/**
	 * idel request from main thread.
	 */
	private static final int MSG_IDEL = 100;

	/**
	 * notify TaskThread that newTask arrived.
	 */
	private static final int MSG_NEW_TASK = 101;

	/**
	 * to sync task enqueue and dequeue
	 */
	private Object mTaskLock = new Object();

	/**
	 * task queue
	 */
	private Queue<T> mTaskQueue = new LinkedList<T>();

	/**
	 * to sync state change
	 */
	private Object mStateLock = new Object();

	/**
	 * TaskThread states(if started and quited)
	 */
	private volatile boolean isFinished;

	/**
	 * handler to handle idel request from main thread. and receive the
	 * notification of new task;
	 */
	private Handler mHandler;

	protected TaskThread(String name) {
		super(name);
	}

	/**
	 * initialize handler
	 */
	@Override
	public void start() {
		super.start();
		// getLooper blocks until the thread has prepared its looper, so the handler can only be
		// created after super.start().
		Looper looper = getLooper();
		mHandler = new Handler(looper, mCallback);
	}

	/**
	 * enqueue task.
	 * 
	 * @param task
	 */
	public synchronized void addTask(T task, long delayMillis) {
		if (!isFinished()) {
			boolean success = addTask(task);
			if (success) {
				Handler handler = mHandler;
				// A new task cancels any pending idle exit.
				if (handler.hasMessages(MSG_IDEL)) {
					handler.removeMessages(MSG_IDEL);
				}
				// One pending MSG_NEW_TASK drains the whole queue, so delayMillis is ignored while
				// one is already waiting.
				if (!handler.hasMessages(MSG_NEW_TASK)) {
					handler.sendEmptyMessageDelayed(MSG_NEW_TASK, delayMillis);
				}
			}
		} else {
			throw new IllegalThreadStateException("Thread has died.");
		}
	}

	private boolean addTask(T task) {
		synchronized (mTaskLock) {
			boolean success = false;
			// Null tasks and tasks equal to one already queued are refused, and the caller then
			// posts no message.
			if (task != null && !mTaskQueue.contains(task)) {
				success = mTaskQueue.offer(task);
			}
			return success;
		}
	}

	private boolean hasTask() {
		synchronized (mTaskLock) {
			return mTaskQueue != null && !mTaskQueue.isEmpty();
		}
	}

	private T pollTask() {
		synchronized (mTaskLock) {
			T task = null;
			if (mTaskQueue != null && !mTaskQueue.isEmpty()) {
				task = mTaskQueue.poll();
			}
			return task;
		}
	}

	/**
	 * mCallback is an inner-class which is used to handle the messages.
	 */
	private Handler.Callback mCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_IDEL:
				exit();
				return true;

			case MSG_NEW_TASK:
				while (hasTask()) {
					T task = null;
					try {
						task = pollTask();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (null != task) { // task can be null!
						onTask(task);
					}
					// The idle exit is scheduled only when the queue has just become empty.
					if (!hasTask()) {
						long delayMillis = getIdelMillis();
						Handler handler = mHandler;
						handler.sendEmptyMessageDelayed(MSG_IDEL, delayMillis);
					}
				}
				return true;

			default:
				return false;
			}
		}
	};

	/**
	 * quit specified thread.
	 */
	private synchronized void exit() {
		// The queue is checked again because a task may have arrived after the idle message was
		// posted.
		if (!isFinished() && !hasTask()) {
			Looper looper = getLooper();
			if (looper != null) {
				// Marked finished before quitting, so later addTask calls throw instead of
				// queueing on a dead looper.
				setFinished(true);
				looper.quit();
				onFinishThread();
			}
		}
	}

	/**
	 * to finish something before quiting looper.
	 */
	protected void onFinishThread() {
	};

	/**
	 * update TaskThread state.
	 * 
	 * @param isOver
	 */
	private void setFinished(boolean isOver) {
		synchronized (mStateLock) {
			this.isFinished = isOver;
		}
	}

	/**
	 * test TaskThread's state.
	 * 
	 * @return true if it's finished.
	 */
	public boolean isFinished() {
		synchronized (mStateLock) {
			return isFinished;
		}
	}

	/**
	 * handles one task on this thread.
	 * 
	 * @param task
	 */
	protected abstract void onTask(T task);

	/**
	 * @return idel time in milliseconds.
	 */
	protected abstract long getIdelMillis();
}

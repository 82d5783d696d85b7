/*
 * Keeps a shared pool of Task threads. execute assigns a request to an idle task, or creates and
 * starts a new one, and task state callbacks arrive through ThreadCallback to remove finished
 * tasks and trim idle ones. Both paths lock the manager, so the list is changed under one lock.
 */
package com.welsara.other;

import java.util.LinkedList;

public class TaskManager {
	
	private int maxThreads = 3;

	private LinkedList<Task> threads;
	private int timeoutMillis = 3000;
	
	private static TaskManager instance;
	private ThreadCallback threadCallback = new ThreadCallback();
	
	private class ThreadCallback implements ThreadStateListener{

		@Override
		public void onThreadStateChanged(Task task, int state) {
			TaskManager.this.onThreadStateChanged(task, state);
		}
		
	}
	
	private TaskManager(){
		threads = new LinkedList<Task>();
	}
	
	public static synchronized TaskManager getInstance(){
		if (null == instance) {
			instance = new TaskManager();
		}
		return instance;
	}
	
	
	public synchronized Task execute(TaskRequest taskRequest,Object...args) { 
		if (taskRequest ==null) {
			throw new IllegalArgumentException("任务不能为null");
		}
		try {
			Thread.sleep(1);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// A task counts as idle when it has no current request and its status is 0. When none is
		// idle, the pool grows beyond maxThreads, and only later callbacks trim it.
		Task idle = findIdleThread();
		if (idle == null) {
			idle = new Task(threadCallback);
			threads.add(idle);
			idle.assign(taskRequest, args);
			idle.start();
		} else {
			idle.assign(taskRequest, args);
		}
		return idle;
	}
	
	
	private Task findIdleThread() {
		for (Task thread : threads) {
			if (thread.getCurrentRequest()==null
					&&thread.getStatus()==0) {
				return thread;
			}
		}
		return null;
	}
	/**
	 * State 11 drops the task from the list. With more than three tasks, the loop walks from the
	 * last index down to 1, so the first task is never trimmed. It releases idle tasks unused for
	 * over 3000 ms and stops once fewer than three remain.
	 */
	private void onThreadStateChanged(Task thread,int state){
		// The same lock as execute, which reads and adds to the list.
		synchronized (this) {
			 if (state ==11) {
				threads.remove(thread);
			}
			 if (threads.size()> maxThreads) {
				for (int i = threads.size() -1; i >0; i--) {
					Task t = threads.get(i);
					//移除闲置，超过时间的线程
					if (t.getStatus()==0	&&isExpired(t)) {
						t.release();
						threads.remove(t);
					}
					//已小于预期值，停止清理
					if(threads.size()< maxThreads){
						break;
					}
				}
			}
		}
	}
	
	/**
	 * For example, a task last used 3001 ms ago is expired, and one used exactly 3000 ms ago is
	 * not.
	 */
	private boolean isExpired(Task thread) { 
		return System.currentTimeMillis() - thread.getLastUsedTime() >timeoutMillis;
	}
}

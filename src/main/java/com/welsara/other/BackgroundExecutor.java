/*
 * Runs submitted commands one at a time, in the order they were submitted, on one background
 * thread shared by all callers.
 */
package com.welsara.other;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
	private static ExecutorService executor = Executors.newSingleThreadExecutor();
	
	public static void execute(Runnable command){
		executor.execute(command);
	}
}

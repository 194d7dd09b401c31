/*
 * Measures elapsed wall-clock milliseconds through a one-way sequence of states: initialized,
 * running, finished. start and stop act only in the expected state and return whether they did.
 * Elapsed time can be read while running or after stopping, minus an optional adjustment.
 */
package com.bin.android.shared;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StopWatch {

	/**
	 * Divisor that turns milliseconds into seconds.
	 */
	private static final BigDecimal SECONDS_PER_MILLISECOND = new BigDecimal(1000);
	
	private long startTime = 0;
	private long stopTime = 0;
	private StopWatchState state = StopWatchState.INITIALIZED;		
	private long adjustment = 0;
	
	public StopWatch() {		
	}
	
	/**
	 * Starts finished with startTime 0, so getElapsedTime returns stopTimeParam minus the
	 * adjustment.
	 */
	public StopWatch(long stopTimeParam) {
		state = StopWatchState.FINISHED;
		stopTime = stopTimeParam;
	}
	
	/**
	 * Works only once; a stopped watch cannot be restarted.
	 */
	public boolean start() {
		boolean valid = StopWatchState.INITIALIZED.equals(state);
		if (valid) {
			startTime = System.currentTimeMillis();
			state = StopWatchState.RUNNING;
		}
		return valid;
	}
	
	public boolean stop() {
		boolean valid = StopWatchState.RUNNING.equals(state);		
		if (valid) {
			stopTime = System.currentTimeMillis();
			state = StopWatchState.FINISHED;
		}
		return valid;
	}
	
	public boolean isFinished() {
		return StopWatchState.FINISHED.equals(state);
	}
	
	public boolean isRunning() {
		return StopWatchState.RUNNING.equals(state);
	}
	
	public Long getElapsedTime() {
		// Returns null before start; while running, it measures up to the current time.
		return isRunning() ? Long.valueOf(System.currentTimeMillis() - startTime - adjustment) : isFinished() ? Long.valueOf(stopTime - startTime - adjustment) : null;
	}
	
	public BigDecimal getElapsedTimeSecs() {
		return getElapsedTimeSecs(2, RoundingMode.HALF_UP);
	}
	
	/**
	 * For example, 1235 ms with scale 2 and HALF_UP gives 1.24, and 1234 ms gives 1.23.
	 */
	public BigDecimal getElapsedTimeSecs(int scale, RoundingMode mode) {
		return getElapsedTime() != null ? new BigDecimal(getElapsedTime().longValue()).divide(SECONDS_PER_MILLISECOND, scale, mode) : null;
	}
	
	/**
	 * Replaces the previous adjustment rather than adding to it. The value is subtracted from
	 * every elapsed reading.
	 */
	public void adjust(long adjustmentParam) {
		adjustment = adjustmentParam;
	}
	
	private static enum StopWatchState {
		INITIALIZED,
		RUNNING,
		FINISHED
	}	
		
}

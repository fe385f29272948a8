/*
 * A Runnable that blocks its thread for 30 seconds when internal is true, or one hour otherwise.
 * An interrupt ends the wait early and prints a message.
 */
package com.galbelio.util;

public class SleepThread implements Runnable{
	private boolean internal;
	/**
	 * Chosen in run rather than in the constructor. The else-if below is always true when reached,
	 * so one of the two durations is always set.
	 */
	private long sleepTime=0;
	public SleepThread(boolean internal){
		this.internal=internal;
	}
	@Override
	public void run() {
		if(internal){
			sleepTime=30000;//30 seconds for internet
		}else if(!internal){
			sleepTime=3600000;//1 Hour of no files
		}
		System.out.println("Sleep time is============"+sleepTime);
		try {
			System.out.println("Internet wait thread is executed=========");
			Thread.sleep(sleepTime);
			System.out.println("internet wait is over==========");
		} catch (InterruptedException e) {
			System.out.println("Interrupting internet wait =========");
		}
	}
}

/*
 * A Runnable that blocks its thread for Constant.ServiceRetry[retry] milliseconds, where retry is
 * an index given at construction. An interrupt ends the wait early and prints a message.
 */
package com.galbelio.util;

import com.galbelio.constants.Constant;

public class ServiceFailThread implements Runnable{

	/**
	 * Used as an array index, so a value outside ServiceRetry's range makes run throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private int retry;
	public ServiceFailThread(int retry){
		this.retry=retry;
	}
	@Override
	public void run() {
		try {
			System.out.println("In Wait===========");
			System.out.println("Retry duration======="+Constant.ServiceRetry[retry]);
			Thread.sleep(Constant.ServiceRetry[retry]);
			System.out.println("Wait is over==========");
		} catch (InterruptedException e) {
			System.out.println("Interrupting sleeppppp=========");
		}
	}
	 
}

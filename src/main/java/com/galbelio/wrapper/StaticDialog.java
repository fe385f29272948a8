/*
 * Lazily creates one shared StaticDialog holding a Constant; deleteInstance clears it so the next
 * getInstance builds anew.
 */
package com.galbelio.wrapper;

import com.galbelio.constants.Constant;

public class StaticDialog{
	private static StaticDialog ref =null;
	public Constant cons;
	
	public StaticDialog(){
		cons = new Constant();
	}
	
	public static StaticDialog getInstance(){
		if (ref == null){
			ref = new StaticDialog();
		}
		return ref;
	}

	public void deleteInstance(){
		ref = null;
	}
}

/*
 * An uncaught-exception handler that turns the exception's stack trace into a string and prints it
 * to stderr. It starts the activity class given at construction with that text in the
 * "uncaughtException" and "stacktrace" extras. It then starts the app's launch intent with flags
 * that clear the task, and ends the process with System.exit(0).
 */
package com.galbelio.util;

import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Context myContext;
	private final Class<?> myActivityClass;

	public MyExceptionHandler(Context context, Class<?> c) {
		myContext = context;
		myActivityClass = c;
	}

	public void uncaughtException(Thread thread, Throwable exception) {
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		// The trace is written through the PrintWriter into the StringWriter, so result.toString()
		// holds the full text.
		exception.printStackTrace(printWriter);
		System.err.println(result);

		Intent intent = new Intent(myContext, myActivityClass);
		
		String stacktrace = result.toString();
		intent.putExtra("uncaughtException",
				"Exception is: " + result.toString());
		intent.putExtra("stacktrace", stacktrace);
		myContext.startActivity(intent);
		// for restart application////////
		System.out.println("comingggggggggggggggggg in crashhhhhhhhhhhhhhhhhhhh and restrttttttttttttt autometically ");
		  Intent i = myContext.getPackageManager()
			         .getLaunchIntentForPackage(myContext.getPackageName() );
			 i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 i.addCategory(Intent.CATEGORY_HOME );
			 i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			 i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		 myContext.startActivity(i);
		    // Exiting the VM here means the crashing thread never returns to its caller.
		    System.exit(0);
	}
}

/*
 * Android service that copies this process's logcat output into dated log files. onStartCommand
 * picks a folder on external storage when it is mounted, else in app-private storage, makes sure
 * the folder exists, and starts one LogDumper thread, replacing it only after the previous one has
 * ended. The thread runs a logcat command, reads its output line by line, and appends each line
 * holding the process id, time-stamped and passed through Constant.encript_log_msg_print, to the
 * day's file; lines with certain markers also go to a second "_self" file. onDestroy stops the
 * thread and destroys the logcat process.
 */
package com.galbelio.util;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.IBinder;

import com.galbelio.R;
import com.galbelio.constants.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogService extends Service {
	/**
	 * Main log file for today; the thread rebuilds it on every line so its name follows the
	 * current date.
	 */
	private File originalPath;
	/**
	 * The "_self" file that receives the marked subset of lines.
	 */
	private File orginalSelfPath;
	/**
	 * Log folder with a trailing slash, set by setFolderPath before each LogDumper is built; being
	 * static, it is shared by all instances.
	 */
	private static String PATH_LOGCAT;
	/**
	 * Process id, read in onCreate before any onStartCommand and used as the filter string.
	 */
	private int MPID;
	
	/**
	 * Gives the per-day part of each file name, so a new day yields a new name.
	 */
	private SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(
			"yyyy-MM-dd");
	/**
	 * Time stamp put in front of each written line.
	 */
	private SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(
			"yyyy-MM-dd HH: mm: ss");
	/**
	 * At most one dumper thread at a time; null before the first start and after onDestroy.
	 */
	private LogDumper mLogDumper = null;

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("On create of log service==========");
		
		MPID = android.os.Process.myPid();
		System.out.println("Mpid in oncreate is======="+MPID);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (mLogDumper != null) {
			mLogDumper.stopLogs();
			mLogDumper = null;
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("On Start commonad of log service is=======");
		String path = returnFolderPath();
		System.out.println("Path of logcat in service========"+path);
		start(path);
		// START_STICKY lets the system restart the service; a repeated onStartCommand reaches
		// start, which keeps a live thread rather than adding a second.
		return START_STICKY;
	}
	
	
/**
 * 
 * @return log folder path
 */
	private String returnFolderPath(){
		String path;
		 if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		  {
				path = Constant.ROOTPATH_file.getAbsolutePath() + File.separator + "BDT-Logcat_one";
		  }else{
				path = getFilesDir().getAbsolutePath() + File.separator + "BDT-Logcat_one";
		  }
		 return path;
	}

	public void start(String path) {
		System.out.println("in start method of log service=========");
		System.out.println("Log directory is========="+path);
		try {
			// Throws IllegalArgumentException when the folder cannot be made; the catch below then
			// leaves the thread unstarted.
			setFolderPath(path);
			if (mLogDumper == null) {
				System.out.println("Log dumper is null==========");
				mLogDumper = new LogDumper(String.valueOf(MPID), PATH_LOGCAT);
				mLogDumper.start();
			} else {
				System.out.println("Log dumper is not null==========");
				System.out.println("Thread is finished====="+getThreadIsFinished());
				// A thread that has ended, through end of stream or an IOException, is replaced; a
				// live one is kept.
				if (getThreadIsFinished()) {
					mLogDumper = null;
					mLogDumper = new LogDumper(String.valueOf(MPID), PATH_LOGCAT);
					mLogDumper.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean getThreadIsFinished() {
		if (mLogDumper != null) {
			// Also false before Thread.start, but start is always called right after construction
			// here.
			return !mLogDumper.isAlive();
		} else
			return false;
	}

	private void setFolderPath(String folderPath) {
		File folderFile = new File(folderPath);
		// The mkdirs result is ignored; the isDirectory check below covers both a failed create
		// and a plain file at that path.
		if (!folderFile.exists()) {
			folderFile.mkdirs();
		}
		if (!folderFile.isDirectory()) {
			throw new IllegalArgumentException("The folder path is Not a logcat Directory:"
					+ folderPath);
		} else {
			// A path "a/b" becomes "a/b/", while "a/b/" is kept as is.
			PATH_LOGCAT = folderPath.endsWith("/") ? folderPath : folderPath + "/";
			System.out.println("path logcat is====="+PATH_LOGCAT);
		}
	}
	
	public class LogDumper extends Thread {
		private Process logcatProc;
		private BufferedReader MReader = null;
		private boolean mRunning = true;
		String cmds = null;
		private String MPID,dir;
		private FileOutputStream out = null;
		private FileOutputStream out_self = null;

		/**
		 * Creates today's two files when missing and opens them in append mode; if opening fails
		 * the stream stays null and lines are skipped while it is.
		 */
		public LogDumper(String pid, String dir) {
			MPID = pid;
			this.dir = dir;

			try {
				// Records the main file name for the day in shared state, matching originalPath.
				Constant.LastLogdate = "logcat-"
						+ simpleDateFormat1.format(new Date()) + ".log";
				originalPath = new File(dir, "logcat-"
						+ simpleDateFormat1.format(new Date()) + ".log");
				orginalSelfPath = new File(dir, "logcat-"
						+ simpleDateFormat1.format(new Date()) + "_self"
						+ ".log");
				if (!(new File(dir).exists())) {
					(new File(dir)).mkdirs();
				}
				try {
					if (!originalPath.exists()) {
						System.out.println("coming in path create at service========");
						originalPath.createNewFile();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (!orginalSelfPath.exists()) {
						System.out.println("coming in path create at self service========");
						orginalSelfPath.createNewFile();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Append mode keeps content already written earlier the same day.
				out = new FileOutputStream(originalPath, true);
				out_self = new FileOutputStream(orginalSelfPath, true);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			cmds = "logcat *:e *:i | grep \"(" + MPID + ")\"";
		}

		public void stopLogs() {
			// Clearing the flag stops the loop, and destroying the process ends a readLine that is
			// waiting for output.
			mRunning = false;
			Process proc = logcatProc;
			if (proc != null) {
				proc.destroy();
			}
		}

		@Override
		public void run() {
			try {
				System.out.println("run method executed of log dumpper=========");
				logcatProc = Runtime.getRuntime().exec(cmds);
				MReader = new BufferedReader(new InputStreamReader(
						logcatProc.getInputStream()), 1024);
				String line = null;
				// Runs until stopLogs clears the flag or the logcat output ends.
				while (mRunning && (line = MReader.readLine()) != null) {
					if (!mRunning)
						break;
					if (line.length() == 0)
						continue;
					try {
						// Paths are rebuilt on every line: after midnight the new day's name does
						// not exist yet, so the file is created and the stream moves to it.
						if (!new File(dir).exists()) {
							(new File(dir)).mkdirs();
						}
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							originalPath = new File(
									Constant.ROOTPATH_file.getAbsolutePath()
											+ File.separator + "BDT-Logcat_one",
									"logcat-"
											+ simpleDateFormat1
													.format(new Date())
											+ ".log");
							orginalSelfPath = new File(
									Constant.ROOTPATH_file.getAbsolutePath()
									+ File.separator + "BDT-Logcat_one",
									"logcat-"
											+ simpleDateFormat1
													.format(new Date())
											+ "_self.log");
						} else {
							originalPath = new File(
									getFilesDir().getAbsolutePath() + File.separator
											+ "BDT-Logcat_one",
									"logcat-"
											+ simpleDateFormat1
													.format(new Date())
											+ ".log");
							orginalSelfPath = new File(
									getFilesDir().getAbsolutePath() + File.separator
											+ "BDT-Logcat_one",
									"logcat-"
											+ simpleDateFormat1
													.format(new Date())
											+ "_self.log");
						}
						
						if (!originalPath.exists()) {
							System.out.println("coming in path create at service========");
							
							originalPath.getParentFile().mkdirs();
							originalPath.createNewFile();
							// The stream on the previous file is released before a new one is
							// opened on the fresh file.
							if (out != null) {
								out.close();
								out.flush();
								out = null;
							}
							out = new FileOutputStream(originalPath, true);
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {

						e.printStackTrace();
					}
					try {
						if (!orginalSelfPath.exists()) {
							System.out.println("coming in path create at self service========");
							orginalSelfPath.getParentFile().mkdirs();
							orginalSelfPath.createNewFile();
							if (out_self != null) {
								out_self.close();
								out_self.flush();
								out_self = null;
							}
							out_self = new FileOutputStream(orginalSelfPath,
									true);
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// a write failure ends the loop through the outer IOException handler
					if (out != null) {
						// Only lines holding the pid are kept; the time stamp, the line, two
						// spaces, the version label and the package versionName, with the newline,
						// are encoded together and written as bytes.
						if (line.contains(MPID)) {
							out.write(Constant.encript_log_msg_print(
									simpleDateFormat2.format(new Date())
											+ line
											+ "  "
											+ getResources().getString(
													R.string.version)
											+ getPackageManager()
													.getPackageInfo(
															getPackageName(),
															0).versionName
											+ "\n")
									.getBytes());
							// The second file receives only the kept lines that also contain
							// "System.out", "System.err" or one more fixed marker.
							if (line.contains("System.out")
									|| line.contains("System.err")
									|| line.contains("Amazon")) {
								out_self.write(Constant
										.encript_log_msg_print(
												simpleDateFormat2
														.format(new Date())
														+ line
														+ "  "
														+ getResources()
																.getString(
																		R.string.version)
														+ getPackageManager()
																.getPackageInfo(
																		getPackageName(),
																		0).versionName
														+ "\n").getBytes());
							}
						}
					}
				}

			} catch (IOException e) {
				// An IOException ends the thread, and the next start call then finds it finished
				// and builds a new one.
				System.out.println("here your log is finish catch ");
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} finally {

				// Always runs, so the logcat process is destroyed and the reader and streams are
				// closed and cleared before a replacement thread reopens the files.
				if (logcatProc != null) {
					System.out.println("here your log is finish finally");
					logcatProc.destroy();
					logcatProc = null;
				}
				if (MReader != null) {
					try {
						MReader.close();
						MReader = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (out != null) {
					try {
						out.close();
						out_self.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					out = null;
					out_self = null;
				}
			}
		}
	}
}

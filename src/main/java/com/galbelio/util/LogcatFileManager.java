/*
 * Copies this app's logcat output into one pair of log files per day in a chosen folder. start
 * creates the folder, then creates and starts a single LogDumper thread. That thread runs a logcat
 * command and reads its output line by line. Lines containing the process id are appended to
 * "logcat-<yyyy-MM-dd>.log", and a subset also goes to "logcat-<yyyy-MM-dd>_self.log". stop sets
 * the dumper's running flag to false, destroys the logcat process and drops the reference, so a
 * later start builds a fresh dumper. The singleton holds the process id read at construction, and
 * PATH_LOGCAT is a static shared by every caller.
 */
package com.galbelio.util;

import com.galbelio.constants.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogcatFileManager {
    /**
     * Created on the first getInstance call and then reused, so every caller shares the same
     * dumper reference and process id.
     */
    private static LogcatFileManager INSTANCE = null;//单例对象
    /**
     * Set only by setFolderPath, which guarantees a trailing "/". For example, "/sdcard/logs"
     * becomes "/sdcard/logs/".
     */
    private static String PATH_LOGCAT;//全部log的保存路径
    private LogDumper mLogDumper = null;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Each written line is prefixed with this timestamp, with no separator before the raw logcat
     * text.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH: mm: ss");
    /**
     * Read once in the private constructor from the running process and passed to the dumper as a
     * string for its per-line filter.
     */
    private int MPID = 0;

    //单例模式
    private LogcatFileManager() {
        MPID = android.os.Process.myPid();
    }

    //获取单例
    public static LogcatFileManager getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new LogcatFileManager();
        }

        return INSTANCE;
    }

    /**
     * 设置日志输出到的目录
     */
    private void setFolderPath(String folderPath) {
        File f = new File(folderPath);
        // The result of mkdirs is ignored. If the path is an existing file or cannot be created,
        // isDirectory is false and the exception below is thrown. start catches and prints it, so
        // no dumper is created.
        if (!f.exists()) f.mkdirs();
        if (!f.isDirectory()) {
            throw new IllegalArgumentException("The folder path is Not a logcat Directory:" + folderPath);
        }
        PATH_LOGCAT = folderPath.endsWith("/") ? folderPath : folderPath + "/";
    }

    /**
     * 开启日志截取线程
     */
    public void start(String folderPath) {
        try {
            setFolderPath(folderPath);
            // Only one dumper exists at a time. A second start while one is running updates
            // PATH_LOGCAT, but the running dumper keeps writing to the files it opened in its
            // constructor.
            if (mLogDumper == null) {
                mLogDumper = new LogDumper(String.valueOf(MPID), PATH_LOGCAT);
                mLogDumper.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // True when a dumper exists but its thread is no longer alive.
    public boolean getThreadIsFinished() {
        boolean aux=false;
        if (mLogDumper != null) {
            // True only when a dumper reference exists and its thread has left run, for example
            // after the logcat stream ended or an IOException. After stop the reference is null,
            // so this returns false.
            aux=!mLogDumper.isAlive();
        }
        return aux;
    }

    /**
     * 停止日志截取器
     */
    public void stop() {
        if (mLogDumper != null) {
            mLogDumper.stopLogs();
            // stop does not wait for the thread to finish. Nulling the reference lets the next
            // start create and start a new dumper.
            mLogDumper = null;
        }
    }


    /**
     * 1、启动独立的线程
     * 2、使用logcat得到全部的日志日志
     * 3、写日志到全部日志的缓存文件
     */

    public class LogDumper extends Thread {

        private Process logcatProc;
        private BufferedReader MReader = null;
        private boolean mRunning = true;
        String cmds = null;
        private String MPID;
        private FileOutputStream out = null;
        private FileOutputStream out_self = null;

        public LogDumper(String mPID, String folderPath) {

            MPID = mPID;
            try {
                // The date comes from dateFormat, so every start on the same calendar day appends
                // to the same files. Constant.LastLogdate records the main file's name.
                Constant.LastLogdate = "logcat-" + dateFormat.format(new Date()) + ".log";
                File fself = new File(folderPath, "logcat-" + dateFormat.format(new Date()) + "_self.log");
                File f = new File(folderPath, "logcat-" + dateFormat.format(new Date()) + ".log");
                try {
                    if (!f.exists()) {
                        f.createNewFile();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (!fself.exists()) {
                        fself.createNewFile();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If opening fails with FileNotFoundException, out stays null and run writes
                // nothing, because every write is guarded by out != null.
                out = new FileOutputStream(f, true);
                out_self = new FileOutputStream(fself, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The process id is embedded in the command string. The filter that actually decides
            // what gets written is the contains(MPID) check in run.
            cmds = "logcat *:e *:i | grep \"(" + mPID + ")\"";
        }

        public void stopLogs() {
            mRunning = false;
            // Copies the field to a local first because run's finally block sets logcatProc to
            // null from the other thread. Destroying the process ends the stream that run is
            // blocked reading.
            Process proc = logcatProc;
            if (proc != null) {
                proc.destroy();
            }
        }

        @Override
        public void run() {

            try {
                logcatProc = Runtime.getRuntime().exec(cmds);//另起一个进程去收集你的logcat日志

                MReader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()), 1024);

                String line = null;
                // mRunning is checked before each blocking read, and again just below, so a line
                // that arrives after stopLogs is not written.
                while (mRunning && (line = MReader.readLine()) != null) {
                    if (!mRunning) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    // Matching uses contains on the id string. With pid 1234, any line containing
                    // "1234" anywhere passes, not only the "(1234)" tag.
                    if (out != null && line.contains(MPID)) {
                        out.write((timeFormat.format(new Date()) + line + "\n").getBytes());
                        // stdout/stderr lines also go to the "_self" file
                        if (line.contains("System.out") || line.contains("System.err") || line.contains("Amazon")) {
                            out_self.write((timeFormat.format(new Date()) + line + "\n").getBytes());
                        }
                    }

                }

            } catch (IOException e) {
                System.out.println("here your log is finish catch ");
                e.printStackTrace();

            } finally {

                // Cleanup runs on both normal loop exit and IOException, in this order: destroy
                // the process, close the reader, then close both file streams.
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
                        // out_self is closed only inside this branch, so it is closed only when
                        // out was non-null.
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

/*
 * Declares a JNA binding whose instance loads one native library on Windows and another on other
 * platforms, exposing three int-returning functions that take path strings. Separately, main loads
 * a library from the backup.rsync.lib system property, or a fixed default path, and prints a
 * greeting.
 */
package com.pelbenia;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Platform;

public class MainClass {
    public interface simpleDLL extends Library {
        public static simpleDLL INSTANCE = loadLibraryInstance();

        /**
         * Runs once, when INSTANCE is initialised on first use of the interface. A private
         * interface method needs Java 9 or later.
         */
        private static simpleDLL loadLibraryInstance() {
            if (Platform.isWindows())
                return Native.loadLibrary("FSLibRsyncWrapper", simpleDLL.class);
            return Native.loadLibrary("simpleDLLLinuxPort", simpleDLL.class);
        }
        //native function:
        int generate_sig(String FSpath, String FSsigpath);
        int  generate_delta(String FSsigpath, String FSpath, String FSdeltapath);
        int  apply_delta(String FSpath, String FSdeltapath, String FSpath2);
    }



    public static void main(String[] args) {
    	System.load(System.getProperty("backup.rsync.lib", "C:\\Users\\jdoe\\Desktop\\FSLibRsyncWrapper.dll"));
    	System.out.println("hello ");
    }
    private static native void writeHelloWorldToStdout();
    private static native int generate_sig(String FSpath, String FSsigpath);
}

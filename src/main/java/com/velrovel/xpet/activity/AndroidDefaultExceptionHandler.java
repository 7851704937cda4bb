/*
 * Installs itself as the process-wide handler for uncaught exceptions and writes a crash report to
 * external storage. It then passes the exception on to whichever handler was in place before init.
 * The report holds the app version name, heap figures in megabytes, the crashing thread's state
 * and the full stack trace. init must run before a crash for the earlier handler to be saved.
 * destroy drops the context and sets the default handler to null.
 */
package com.velrovel.xpet.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class AndroidDefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Context context;
    private Thread.UncaughtExceptionHandler oldDefaultExceptionHandler;

    public AndroidDefaultExceptionHandler(Context mContext) {
        context = mContext;
    }

    public void init() {
        oldDefaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void destroy() {
        context = null;
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        PackageManager pm = context.getPackageManager();
        PackageInfo pi;

        // If the package lookup fails, a blank PackageInfo with version "0.0.0" lets the report
        // still be built.
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            pi = new PackageInfo();
            pi.versionName = "0.0.0";
        }

        StringBuilder exceptionStr = new StringBuilder();
        exceptionStr.append("Sorry! " + pi.versionName + " ");

        //Runtime.getRuntime() 返回与当前 Java 应用程序相关的运行时对象。

        Runtime rt = Runtime.getRuntime();

        // Byte counts are divided by 1024 twice to give megabytes, so 8388608 free bytes becomes
        // 8192, then 8.00MB.
        exceptionStr.append(String.format("-- Memory free : %4.2fMB total : %4.2fMB max : %4.2fMB",
                rt.freeMemory() / 1024 / 1024.0, rt.totalMemory() / 1024 / 1024.0, rt.maxMemory() / 1024 / 1024.0));
        exceptionStr.append(String.format("-- Thread State : %s\n", thread.getState()));

        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        ex.printStackTrace(printWriter);
        printWriter.close();

        String stacktrace = result.toString();
        exceptionStr.append("-- Stacktrace: " + "\n" + stacktrace);

        // The file is written only when external storage is mounted. Otherwise the report is
        // dropped and only the hand-off to the old handler runs.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            InputStream input = null;
            FileOutputStream output = null;

            try {
                String log_dir_path = Environment.getExternalStorageDirectory().getPath()
                        + File.separator + "xpet123456" + File.separator + "errorLog";

                File dirLogPath = new File(log_dir_path);
                if (!dirLogPath.exists()) {
                    dirLogPath.mkdirs();
                }

                // The millisecond timestamp in the name gives each crash its own log file.
                String logFileName = System.currentTimeMillis() + "_errorLog.txt";

                File fileLogPath = new File(log_dir_path + File.separator + logFileName);

                Log.e("xyz","记录日志的地址-----"+fileLogPath.getPath());

                if (!fileLogPath.exists()) {
                    fileLogPath.createNewFile();
                }

                input = new ByteArrayInputStream(exceptionStr.toString().getBytes());
                byte[] buffer = new byte[1024];
                // The report is copied in chunks of at most 1024 bytes, with bytesToRead counting
                // down from a cap of 5242880 bytes.
                int bytesToRead = 5242880;

                try {
                    output = new FileOutputStream(fileLogPath);
                    while (bytesToRead > 0) {
                        try {
                            final int read = input.read(buffer, 0,
                                    Math.min(bytesToRead, buffer.length));
                            if (read == -1) {
                                throw new EOFException("Unexpected end of data");
                            }
                            output.write(buffer, 0, read);
                            bytesToRead -= read;
                        } catch (Throwable e) {
                            output.close();
                            throw e;
                        }
                    }
                    output.close();
                } finally {
                    input.close();
                }
            } catch (Exception err) {

            }
        }

        // Handing the exception to the saved handler lets the usual crash handling follow the
        // report. If init never ran, the field is null and nothing is passed on.
        if (oldDefaultExceptionHandler != null) {
            oldDefaultExceptionHandler.uncaughtException(thread, ex);
        }
    }

}

/*
 * Writes timestamped text lines and exception traces to a fresh log file in the given directory,
 * through one buffered writer that stays open until close. The constructor picks the first unused
 * file name for the current day, creates that file and opens it for appending. A failure in that
 * step or in either log method raises ResourceLoadException.
 */
package com.alronia.io;

import com.alronia.exceptions.ResourceLoadException;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDateTime;

public class Logger implements Closeable {

    private final File logFile;
    private final BufferedWriter writer;

    public Logger(File logDirectory) {
        int index = 0;
        File logFile;
        // Suffixes are tried from 0 upward: if date_0.log and date_1.log already exist, the loop
        // stops at date_2.log.
        do {
            String fileName = getDate() + "_" + index + ".log";
            logFile = new File(logDirectory, fileName);
            index ++;
        } while (logFile.exists());
        this.logFile = logFile;
        try {
            // createNewFile returns false if the file appeared after the existence check, and that
            // case is treated as a failure too.
            if(this.logFile.createNewFile()) {
                writer = new BufferedWriter(new FileWriter(logFile, true));
            } else {
                throw new ResourceLoadException(null, "Error on creating log file");
            }
        } catch (IOException e) {
            throw new ResourceLoadException(e, "Error on creating log file");
        }
    }

    public void log(String message) {
        try {

            // Text waits in the BufferedWriter until its buffer fills or close is called.
            writer.write(getTime() + message + "\n");
        } catch (IOException e) {
            throw new ResourceLoadException(e, "Error on accessing log file");
        }
    }

    public void log(Throwable exception) {
        try {
            writer.write(getTime() + "Exception occurred! " + exception.getClass().getSimpleName() + ": " + exception.getMessage() + "\n");
            for(StackTraceElement element : exception.getStackTrace()) {
                writer.write("  " + element.toString() + "\n");
            }
            // Only the direct cause is written; causes further down the chain are left out.
            Throwable cause = exception.getCause();
            if(cause != null) {
                writer.write("Caused by " + cause.getClass().getSimpleName() + ": " + cause.getMessage() + "\n");
                for(StackTraceElement element : cause.getStackTrace()) {
                    writer.write("  " + element.toString() + "\n");
                }
            }
        } catch (IOException e) {
            throw new ResourceLoadException(e, "Error on accessing log file");
        }
    }

    @Override
    public void close() {
        try {
            writer.close();
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
    }


    private String getTime() {
        LocalDateTime time = LocalDateTime.now();
        // Fields are not zero-padded, so 9:05:03 prints as [9:5:3].
        return "[" + time.getHour() + ":" + time.getMinute() + ":" + time.getSecond() + "] ";
    }

    private String getDate() {
        LocalDateTime time = LocalDateTime.now();
        // getMonth yields a Month constant, so the month appears as its upper-case name between
        // the underscores.
        return time.getYear() + "_" + time.getMonth() + "_" + time.getDayOfMonth();
    }
}

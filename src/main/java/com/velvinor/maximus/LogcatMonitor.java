/*
 * Runs a shell command on a background thread and broadcasts each line of its output as an Intent.
 * When the output ends while monitoring is still on, it restarts the command. startMonitor guards
 * a shared running flag, and the worker reads lines until the stream ends or running turns false,
 * then sends one closing line.
 */
package com.velvinor.maximus;

import android.content.Context;
import android.content.Intent;

import codec.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogcatMonitor {

    /**
     * Volatile so the worker sees startMonitor's change without locking. In this class only the
     * worker sets it back to false.
     */
    private static volatile boolean running = false;

    private static Thread monitorThread = new Thread() {
        @Override
        public void run() {
            String line;
            try {
                // This first command's process is neither kept nor read; only the second command's
                // output is monitored.
                Runtime.getRuntime().exec(StringDecoder.decode(""));
                Process process = Runtime.getRuntime().exec(StringDecoder.decode(""));
                try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    line = bufferedReader.readLine();
                    // The do-while sends the first line before testing it, so an output that is
                    // empty from the start sends a single null line.
                    do {
                        sendLogLine(line);
                        if (!running) {
                            break;
                        }
                        line = bufferedReader.readLine();
                    } while (line != null);
                    if (running) {
                        sendLogLine(StringDecoder.decode(""));
                        running = false;
                        // Clearing running first lets this nested startMonitor pass its guard and
                        // start a fresh worker, after which the current thread ends.
                        startMonitor();
                    } else {
                        sendLogLine(StringDecoder.decode(""));
                    }
                }
            } catch (IOException e) {
                sendLogLine(e.getMessage());
            }
        }
    };

    public static synchronized void startMonitor() {
        if (!running) {
            running = true;
            // A thread starts only once: each start runs the monitor on a new one
            new Thread(monitorThread).start();
        } else {
            sendLogLine(StringDecoder.decode(""));
        }
    }

    public static void sendLogLine(String line) {
        Context context = SketchApplication.getContext();
        Intent sendIntent = new Intent();
        sendIntent.setAction(StringDecoder.decode(""));
        sendIntent.putExtra(StringDecoder.decode(""), line);
        sendIntent.putExtra(StringDecoder.decode(""), context.getPackageName());
        context.sendBroadcast(sendIntent);
    }
}

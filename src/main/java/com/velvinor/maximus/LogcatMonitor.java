package com.velvinor.maximus;

import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogcatMonitor {

    private static volatile boolean running = false;

    private static Thread monitorThread = new Thread() {
        @Override
        public void run() {
            running = true;
            String line;
            try {
                Runtime.getRuntime().exec(StringCodec.StringDecoder.decode(""));
                Process process = Runtime.getRuntime().exec(StringCodec.StringDecoder.decode(""));
                try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    line = bufferedReader.readLine();
                    do {
                        sendLogLine(line);
                        if (!running) {
                            break;
                        }
                        line = bufferedReader.readLine();
                    } while (line != null);
                    if (running) {
                        sendLogLine(StringCodec.StringDecoder.decode(""));
                        startMonitor();
                    } else {
                        sendLogLine(StringCodec.StringDecoder.decode(""));
                    }
                }
            } catch (IOException e) {
                sendLogLine(e.getMessage());
            }
        }
    };

    public static synchronized void startMonitor() {
        if (!running) {
            monitorThread.start();
        } else {
            sendLogLine(StringCodec.StringDecoder.decode(""));
        }
    }

    public static void sendLogLine(String line) {
        Context context = SketchApplication.getContext();
        Intent sendIntent = new Intent();
        sendIntent.setAction(StringCodec.StringDecoder.decode(""));
        sendIntent.putExtra(StringCodec.StringDecoder.decode(""), line);
        sendIntent.putExtra(StringCodec.StringDecoder.decode(""), context.getPackageName());
        context.sendBroadcast(sendIntent);
    }
}

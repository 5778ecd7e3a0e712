package com.britetro.server;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;

/**
 * The server's log: a file, begun anew at each start, and standard output. It stands in for the SMS
 * gateway too: each text message the server "sends" is a line "SMS to <phone>: <text>".
 */
final class Log {
    private static PrintWriter file;

    private Log() {
    }

    static synchronized void open(Path path) throws IOException {
        Files.createDirectories(path.toAbsolutePath().getParent());
        file = new PrintWriter(Files.newBufferedWriter(path, StandardCharsets.UTF_8));
    }

    static synchronized void line(String text) {
        String line = LocalTime.now().truncatedTo(ChronoUnit.MILLIS) + " " + text;
        System.out.println(line);
        if (file != null) {
            file.println(line);
            file.flush();
        }
    }

    static void error(String text, Throwable t) {
        StringWriter trace = new StringWriter();
        t.printStackTrace(new PrintWriter(trace));
        line(text + "\n" + trace);
    }

    static void sms(String phone, String text) {
        line("SMS to " + phone + ": " + text);
    }
}

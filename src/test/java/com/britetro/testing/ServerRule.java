package com.britetro.testing;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the replacement server (stubs/server, built by Maven into target/server-classes) in its own
 * process on 127.0.0.1:443 around a test class ({@code @ClassRule}) or test ({@code @Rule}), with a
 * fresh state each start. The test JVM reaches it through surefire's hosts file and trust store.
 * Tests read what the server "sent" from its log.
 */
public class ServerRule extends ExternalResource {
    private static final int PORT = 443;
    private static final File LOG = new File("target/server/server.log");
    private static final File CONSOLE = new File("target/server/console.log");

    private final String[] options;
    private Process process;

    /** Options of the server's Main, e.g. "--token-seconds", "3". */
    public ServerRule(String... options) {
        this.options = options;
    }

    @Override
    protected void before() throws Throwable {
        if (isListening())
            throw new IllegalStateException("port " + PORT + " is taken: is a server already running?");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        List<String> command = new ArrayList<>(Arrays.asList(java, "-cp",
                "target/server-classes" + File.pathSeparator + "target/server-lib/*", "com.britetro.server.Main",
                "--password", System.getProperty("javax.net.ssl.trustStorePassword", "changeit"),
                "--stop-with", String.valueOf(ProcessHandle.current().pid())));
        command.addAll(Arrays.asList(options));
        process = new ProcessBuilder(command)
                .redirectErrorStream(true).redirectOutput(CONSOLE).start();
        long deadline = System.currentTimeMillis() + 30_000;
        while (!isListening()) {
            if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                after();
                throw new IllegalStateException("the server did not start, see " + CONSOLE.getAbsolutePath()
                        + ":\n" + new String(Files.readAllBytes(CONSOLE.toPath()), StandardCharsets.UTF_8));
            }
            Thread.sleep(100);
        }
    }

    @Override
    protected void after() {
        if (process == null)
            return;
        process.destroy();
        try {
            if (!process.waitFor(10, TimeUnit.SECONDS))
                process.destroyForcibly().waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        process = null;
    }

    /** The server's log so far. */
    public String log() throws IOException {
        return new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8);
    }

    /** The last SMS code the server sent to the phone (digits only, as in the request's path). */
    public String smsCode(String phone) throws IOException {
        Matcher m = Pattern.compile("SMS to " + Pattern.quote(phone) + ": Код подтверждения: (\\d+)").matcher(log());
        String code = null;
        while (m.find())
            code = m.group(1);
        if (code == null)
            throw new AssertionError("no SMS code was sent to " + phone);
        return code;
    }

    private static boolean isListening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", PORT), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

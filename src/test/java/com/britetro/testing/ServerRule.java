package com.britetro.testing;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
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
    public String log() {
        try {
            return new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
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

    /** A plain HTTPS call to the API, as another device makes it (form: url-encoded body or null); the answer's body. */
    public String call(String method, String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.production.example/v14/" + path).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                body.write(buffer, 0, n);
            return body.toString("UTF-8");
        }
    }

    /** A call made by another device logged in with this login (phone with country code) and password. */
    public String as(String login, String password, String method, String path, String form) throws IOException {
        return call(method, path + (path.contains("?") ? "&" : "?") + "key=" + token(login, password), form);
    }

    /** A fresh access token of this account, as another device logs in. */
    public String token(String login, String password) throws IOException {
        String key = field(call("POST", "auth/publicKey", ""), "key");
        return field(call("POST", "auth/authorization?key=" + key, "login=" + login + "&password=" + password), "access_token");
    }

    /** A string field of a JSON answer. */
    public static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]+)\"").matcher(json);
        if (!m.find())
            throw new AssertionError("no " + name + " in " + json);
        return m.group(1);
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

package com.britetro.server;

import javax.net.ssl.SSLContext;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * In front of the HTTPS server: takes the client's TLS connections on the public address and hands
 * each request on to the plain HTTP server on a loopback port (Server.start), with the characters of its request target that
 * java.net.URI refuses ({ } [ ] \ | ^ ` " &lt; &gt;) percent-encoded. OkHttp sends the client's JSON
 * "model" query parameters with them as they are, and the JDK server answers such a request line
 * with 400 before any handler runs. Requests carry a Content-Length (the client sends no chunked bodies).
 */
final class Front {
    private static final String REFUSED = "{}[]\\|^`\"<>";

    private Front() {
    }

    /** Listens on the public address and hands the requests on to the plain HTTP server at inner. */
    static void start(InetSocketAddress address, SSLContext ssl, InetSocketAddress inner) throws IOException {
        ServerSocket listener = ssl.getServerSocketFactory().createServerSocket(address.getPort(), 50, address.getAddress());
        Thread accepting = new Thread(() -> {
            while (true) {
                try {
                    Socket client = listener.accept();
                    new Thread(() -> serve(client, inner)).start();
                } catch (IOException e) {
                    Log.error("front: accept failed", e);
                }
            }
        }, "front");
        accepting.start();
    }

    private static void serve(Socket client, InetSocketAddress inner) {
        try (Socket c = client; Socket server = new Socket(inner.getAddress(), inner.getPort())) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = server.getOutputStream();
            Thread back = new Thread(() -> copy(server, c));
            back.start();
            String line;
            while ((line = readLine(in)) != null) {
                int first = line.indexOf(' '), last = line.lastIndexOf(' ');
                if (first > 0 && last > first)
                    line = line.substring(0, first + 1) + encode(line.substring(first + 1, last)) + line.substring(last);
                long length = 0;
                StringBuilder head = new StringBuilder(line).append("\r\n");
                String header;
                while ((header = readLine(in)) != null && !header.isEmpty()) {
                    if (header.regionMatches(true, 0, "Content-Length:", 0, 15))
                        length = Long.parseLong(header.substring(15).trim());
                    head.append(header).append("\r\n");
                }
                out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
                for (long i = 0; i < length; i++)
                    out.write(in.read());
                out.flush();
                if (header == null)
                    break;
            }
            server.shutdownOutput();
            back.join();
        } catch (Exception e) {
            // the client or the server closed the connection
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.getOutputStream().flush();
        } catch (IOException e) {
            // closed
        } finally {
            try {
                to.close();
            } catch (IOException ignored) {
                // closed
            }
        }
    }

    /** A line ended by CRLF (bytes as ISO-8859-1), or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n')
            if (b != '\r')
                line.write(b);
        return b == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
    }

    private static String encode(String target) {
        StringBuilder s = new StringBuilder();
        for (char ch : target.toCharArray()) {
            if (ch <= ' ' || ch >= 0x7f || REFUSED.indexOf(ch) >= 0)
                s.append('%').append(String.format("%02X", (int) ch));
            else
                s.append(ch);
        }
        return s.toString();
    }
}

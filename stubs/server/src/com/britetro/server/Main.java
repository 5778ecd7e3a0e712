package com.britetro.server;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Starts the replacement of the app's server: HTTPS on 127.0.0.1:443 for api.production.example and
 * m.production.example. Options (paths relative to the project's root, where it runs):
 * --port 443, --keystore target/server/keystore.p12, --password changeit,
 * --catalog stubs/server/catalog.json, --log target/server/server.log,
 * --stop-with &lt;pid&gt; (stops when that process ends), --token-seconds (access token lifetime, 3600),
 * --crash-port 80 (plain HTTP for the crash reports of api.crashreports.example).
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2)
            options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        System.setProperty("java.awt.headless", "true");
        Log.open(Paths.get(options.getOrDefault("log", "target/server/server.log")));

        Catalog catalog = Catalog.load(Paths.get(options.getOrDefault("catalog", "stubs/server/catalog.json")));
        Store.tokenLifetime = Integer.parseInt(options.getOrDefault("token-seconds", "3600"));
        Store store = new Store(catalog);
        Server server = new Server(store);
        new AuthApi(catalog, store).register(server);
        ObjectApi objects = new ObjectApi(catalog);
        objects.register(server);
        new LocationApi(catalog).register(server);
        CardApi cards = new CardApi(catalog, store, objects);
        cards.register(server);
        DiscountApi discounts = new DiscountApi(catalog, objects);
        new CompanyApi(catalog, store, discounts, cards).register(server);
        EventApi events = new EventApi(catalog, objects, cards);
        events.register(server);
        new CodeApi(catalog, objects, events, cards).register(server);
        discounts.register(server);
        new CashierApi(catalog, store, objects, cards, events).register(server);
        Images.register(server);
        new PushApi().register(server);
        new UpdateApi().register(server);
        new CrashApi().start(Integer.parseInt(options.getOrDefault("crash-port", "80")));

        char[] password = options.getOrDefault("password", "changeit").toCharArray();
        int port = Integer.parseInt(options.getOrDefault("port", "443"));
        server.start(new InetSocketAddress("127.0.0.1", port),
                ssl(Paths.get(options.getOrDefault("keystore", "target/server/keystore.p12")), password));
        Log.line("listening on 127.0.0.1:" + port + ", " + store.accounts.size() + " accounts");

        if (options.containsKey("stop-with")) {
            Optional<ProcessHandle> parent = ProcessHandle.of(Long.parseLong(options.get("stop-with")));
            if (parent.isEmpty())
                System.exit(0);
            parent.get().onExit().thenRun(() -> System.exit(0));
        }
    }

    private static SSLContext ssl(Path keystore, char[] password) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);
        return ssl;
    }
}

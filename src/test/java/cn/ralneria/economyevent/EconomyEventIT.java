/*
 * Boots a PowerNukkit server on a background thread inside a JUnit temporary folder, with the jar
 * named by the pluginJar system property copied into plugins/, then fires events from Main's
 * factories through the server's PluginManager. startServer runs once before all tests: it writes
 * the config, waits for the first tick and registers one shared Recorder. Before each test
 * clearRecorder empties that recorder's list, so each test sees only the events it fired. Recorder
 * logs every event it receives and cancels those with negative amounts, which lets tests check
 * both delivery order and cancellation. The after-all hook shuts the server down and checks that
 * the plug-in ended up disabled.
 */
package cn.ralneria.economyevent;

import cn.nukkit.Server;
import cn.nukkit.event.Event;
import cn.nukkit.event.EventHandler;
import cn.nukkit.event.HandlerList;
import cn.nukkit.event.Listener;
import cn.nukkit.plugin.Plugin;
import cn.nukkit.utils.EventException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.lang.reflect.Constructor;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Runs a real PowerNukkit server in a temporary folder with the packaged plug-in in its plugins/
 * folder, and fires the events made by Main's factories through the server's PluginManager.
 */
class EconomyEventIT {
    /**
     * Static because the server and its plugins folder are created once and shared by every test
     * in the class.
     */
    @TempDir
    static Path serverDir;
    private static Thread serverThread;
    private static Server server;
    private static Plugin plugin;
    private static final Recorder recorder = new Recorder();

    @BeforeAll
    static void startServer() throws Exception {
        // The build must set pluginJar to the packaged plug-in jar.
        Path jar = Paths.get(System.getProperty("pluginJar"));
        Files.copy(jar, Files.createDirectories(serverDir.resolve("plugins")).resolve(jar.getFileName()));
        int port;
        // Binding to port 0 lets the OS choose a free UDP port. The socket is closed before the
        // server starts so that the server can bind that port itself.
        try (DatagramSocket socket = new DatagramSocket(0)) {
            port = socket.getLocalPort();
        }
        write("nukkit.yml", "settings:\n  language: \"eng\"\n");
        // Binds the server to loopback on the chosen port.
        write("server.properties", "server-ip=127.0.0.1\nserver-port=" + port + "\ndisable-auto-bug-report=true\n");

        // The constructor is not public and runs the tick loop until the server stops.
        Constructor<Server> constructor = Server.class.getDeclaredConstructor(String.class, String.class, String.class, String.class);
        constructor.setAccessible(true);
        // The trailing slash matters because the plugins path below is built by appending
        // "plugins" to this string.
        String path = serverDir + "/";
        serverThread = new Thread(() -> {
            try {
                // The fourth argument matches the "eng" language written to nukkit.yml.
                constructor.newInstance(path, path, path + "plugins", "eng");
            } catch (ReflectiveOperationException e) {
                // An unchecked exception ends the thread, and the polling loop below then fails
                // its isAlive assertion.
                throw new IllegalStateException(e);
            }
        });
        serverThread.start();
        // Polls every 100 ms, up to 1200 times (120 seconds), until the server singleton exists
        // and its tick counter has moved past zero, which shows the tick loop has begun.
        for (int i = 0; i < 1200 && (Server.getInstance() == null || Server.getInstance().getTick() == 0); i++) {
            assertTrue(serverThread.isAlive(), "the server stopped while starting");
            Thread.sleep(100);
        }
        server = Server.getInstance();
        plugin = server.getPluginManager().getPlugin("EconomyEvent");
        // Registered only once, so the recorder stays in the handler lists for every test; that is
        // why its list is cleared before each test.
        server.getPluginManager().registerEvents(recorder, plugin);
    }

    private static void write(String file, String text) throws Exception {
        Files.write(serverDir.resolve(file), text.getBytes(StandardCharsets.UTF_8));
    }

    @AfterAll
    static void stoppingTheServerDisablesThePlugin() throws InterruptedException {
        server.shutdown();
        // Waits at most 60 seconds; if the tick loop is still running after that, the next
        // assertion fails.
        serverThread.join(60_000);
        assertFalse(serverThread.isAlive());
        assertFalse(plugin.isEnabled());
    }

    @BeforeEach
    void clearRecorder() {
        recorder.seen.clear();
    }

    /**
     * Returns the same event object so that callers can read isCancelled after every handler has
     * run.
     */
    private static <T extends Event> T fire(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    @Test
    void serverLoadsAndEnablesThePluginFromItsJar() {
        assertEquals("cn.ralneria.economyevent.Main", plugin.getDescription().getMain());
        assertInstanceOf(Main.class, plugin);
        assertTrue(plugin.isEnabled());
    }

    @Test
    void add() {
        // An amount of 10 passes through untouched, while -10 is vetoed by Recorder. The expected
        // list also shows that handlers run synchronously, in the order the events were fired.
        assertFalse(fire(Main.createBeforeMoneyAddEvent("alice", 10)).isCancelled());
        assertTrue(fire(Main.createBeforeMoneyAddEvent("alice", -10)).isCancelled());
        fire(Main.createMoneyAddEvent("alice", 10));
        assertEquals(asList("BeforeMoneyAddEvent alice 10", "BeforeMoneyAddEvent alice -10", "MoneyAddEvent alice 10"), recorder.seen);
    }

    @Test
    void reduce() {
        assertFalse(fire(Main.createBeforeMoneyReduceEvent("bob", 5)).isCancelled());
        assertTrue(fire(Main.createBeforeMoneyReduceEvent("bob", -5)).isCancelled());
        fire(Main.createMoneyReduceEvent("bob", 5));
        assertEquals(asList("BeforeMoneyReduceEvent bob 5", "BeforeMoneyReduceEvent bob -5", "MoneyReduceEvent bob 5"), recorder.seen);
    }

    @Test
    void set() {
        assertFalse(fire(Main.createBeforeMoneySetEvent("carol", 300)).isCancelled());
        assertTrue(fire(Main.createBeforeMoneySetEvent("carol", -300)).isCancelled());
        fire(Main.createMoneySetEvent("carol", 300));
        assertEquals(asList("BeforeMoneySetEvent carol 300", "BeforeMoneySetEvent carol -300", "MoneySetEvent carol 300"), recorder.seen);
    }

    @Test
    void transfer() {
        assertFalse(fire(Main.createBeforeMoneyTransEvent("alice", "bob", 7)).isCancelled());
        assertTrue(fire(Main.createBeforeMoneyTransEvent("alice", "bob", -7)).isCancelled());
        fire(Main.createMoneyTransEvent("alice", "bob", 7));
        assertEquals(asList("BeforeMoneyTransEvent alice>bob 7", "BeforeMoneyTransEvent alice>bob -7", "MoneyTransEvent alice>bob 7"), recorder.seen);
    }

    @Test
    void aListenerForOneEventClassIsInNoOtherHandlerList() throws ReflectiveOperationException {
        Listener setOnly = new SetOnly();
        server.getPluginManager().registerEvents(setOnly, plugin);
        for (Class<?> type : asList(BeforeMoneyAddEvent.class, BeforeMoneyReduceEvent.class, BeforeMoneySetEvent.class,
                BeforeMoneyTransEvent.class, MoneyAddEvent.class, MoneyReduceEvent.class, MoneySetEvent.class, MoneyTransEvent.class)) {
            // getHandlers is a static method on each event class, so it is invoked with a null
            // receiver. Each class returns its own HandlerList.
            HandlerList handlers = (HandlerList) type.getMethod("getHandlers").invoke(null);
            boolean registered = Arrays.stream(handlers.getRegisteredListeners()).anyMatch(l -> l.getListener() == setOnly);
            // Only MoneySetEvent's list may contain SetOnly. The simple class name is the failure
            // message, so a failure points to the event class that broke the rule.
            assertEquals(type == MoneySetEvent.class, registered, type.getSimpleName());
        }
    }

    @Test
    void afterEventsOfReduceSetAndTransferCannotBeCancelled() {
        for (Event event : asList(Main.createMoneyReduceEvent("frank", 1), Main.createMoneySetEvent("frank", 1),
                Main.createMoneyTransEvent("frank", "gina", 1))) {
            // Calling setCancelled on an event that is not Cancellable raises EventException with
            // this exact message.
            assertEquals("Event is not Cancellable", assertThrows(EventException.class, event::setCancelled).getMessage());
        }
    }

    /** Records what reaches it and vetoes every event with a negative amount. */
    public static class Recorder implements Listener {
        /**
         * Package-private so that the test class can read and clear it.
         */
        final List<String> seen = new ArrayList<>();

        /**
         * Each entry has the form "ClassName id amount", for example "BeforeMoneyAddEvent alice
         * -10". Tests send negative amounts only to the Before events, so the setCancelled call
         * here is reached only for those.
         */
        private void record(Event event, String xuid, int amount) {
            seen.add(event.getClass().getSimpleName() + " " + xuid + " " + amount);
            if (amount < 0) {
                event.setCancelled();
            }
        }

        @EventHandler
        public void on(BeforeMoneyAddEvent event) {
            record(event, event.getXuid(), event.getAmount());
        }

        @EventHandler
        public void on(BeforeMoneyReduceEvent event) {
            record(event, event.getXuid(), event.getAmount());
        }

        @EventHandler
        public void on(BeforeMoneySetEvent event) {
            record(event, event.getXuid(), event.getAmount());
        }

        @EventHandler
        public void on(BeforeMoneyTransEvent event) {
            // A transfer's id joins both parties with '>', giving "alice>bob".
            record(event, event.getFromXuid() + ">" + event.getToXuid(), event.getAmount());
        }

        @EventHandler
        public void on(MoneyAddEvent event) {
            record(event, event.getXuid(), event.getAmount());
        }

        @EventHandler
        public void on(MoneyReduceEvent event) {
            record(event, event.getXuid(), event.getAmount());
        }

        @EventHandler
        public void on(MoneySetEvent event) {
            record(event, event.getXuid(), event.getAmount());
        }

        @EventHandler
        public void on(MoneyTransEvent event) {
            record(event, event.getFromXuid() + ">" + event.getToXuid(), event.getAmount());
        }
    }

    /**
     * Has exactly one handler, for MoneySetEvent, so the handler-list test can check that
     * registration reaches no other event class.
     */
    public static class SetOnly implements Listener {
        @EventHandler
        public void on(MoneySetEvent event) {
        }
    }
}

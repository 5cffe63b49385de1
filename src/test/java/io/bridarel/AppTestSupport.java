package io.bridarel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * One backend stand-in per test JVM, on a free loopback port, serving a copy of the shipped data
 * that tests may rewrite. The app reads its address from the backend.root settings.
 */
public class AppTestSupport {

    public static Path dataDir() throws IOException {
        if (System.getProperty("test.data.dir") == null) {
            Path copy = Files.createTempDirectory("backend-data");
            Path shipped = Paths.get("stubs/backend/data");
            try (Stream<Path> paths = Files.walk(shipped)) {
                for (Path path : (Iterable<Path>) paths::iterator) {
                    Path target = copy.resolve(shipped.relativize(path).toString());
                    if (Files.isDirectory(path)) {
                        Files.createDirectories(target);
                    } else {
                        Files.copy(path, target);
                    }
                }
            }
            String root = "http://127.0.0.1:" + BackendServer.start(0, copy).getAddress().getPort() + "/";
            System.setProperty("backend.root", root);
            System.setProperty("backend.image.root", root);
            System.setProperty("test.data.dir", copy.toString());
        }
        return Paths.get(System.getProperty("test.data.dir"));
    }

    /** Writes the container that app "1" gets, restoring the shipped one when json is null. */
    public static void writeContainer(String json) throws IOException {
        Path target = dataDir().resolve("apps/1.json");
        if (json == null) {
            Files.copy(Paths.get("stubs/backend/data/apps/1.json"), target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } else {
            Files.write(target, json.getBytes("UTF-8"));
        }
    }

    /** Runs the main looper while the network and background tasks answer, until done (5 s at most). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }
}

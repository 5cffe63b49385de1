package io.bridarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import backend.BackendServer;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import io.bridarel.core.ProjectContainerCore;
import io.bridarel.preview.R;
import io.bridarel.preview.project.ProjectActivity;
import io.bridarel.preview.project.module.customlist.CustomListElement;
import io.bridarel.util.MyMemory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;

/**
 * One backend stand-in per test JVM, on a free loopback port, serving a copy of the shipped data
 * that tests may rewrite. The app reads its address from the backend.root settings.
 */
public class AppTestSupport {
    private static HttpServer server;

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
            server = BackendServer.start(0, copy);
            String root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            System.setProperty("backend.root", root);
            System.setProperty("backend.image.root", root);
            System.setProperty("test.data.dir", copy.toString());
        }
        return Paths.get(System.getProperty("test.data.dir"));
    }

    /** Stops the backend (down) or starts it again on its port. */
    public static void backendDown(boolean down) throws IOException {
        if (down) {
            server.stop(0);
        } else {
            server = BackendServer.start(server.getAddress().getPort(), dataDir());
        }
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

    /** Runs the main looper, its clock with real time, while the network and background tasks answer, until done (5 s at most). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        idleUntil(null, done);
    }

    /** The same, drawing the activity's window each pass as the screen does (a drawer slides while drawn). */
    public static void idleUntil(Activity drawn, BooleanSupplier done) throws InterruptedException {
        Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (drawn != null) {
                drawn.getWindow().getDecorView().draw(new Canvas(screen));
            }
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Stores the shipped container, as start-up does. */
    public static void storeShippedContainer() throws IOException {
        MyMemory.setProjectContainerCore(new ObjectMapper().readValue(dataDir().resolve("apps/1.json").toFile(), ProjectContainerCore.class));
    }

    /** Stores the shipped container with its project current, as start-up does, and opens the project screen. */
    public static ProjectActivity startProject() throws Exception {
        storeShippedContainer();
        MyMemory.setCurrentProjectId(10);
        ProjectActivity activity = Robolectric.buildActivity(ProjectActivity.class).setup().get();
        waitForModule(activity);
        return activity;
    }

    /** Waits until a module is shown and its loading bar has slid away. */
    public static void waitForModule(Activity activity) throws InterruptedException {
        idleUntil(() -> activity.findViewById(R.id.lv_custom_list) != null
                && activity.findViewById(R.id.rl_loading_snackbar).getVisibility() == View.GONE);
    }

    /** The names in the shown custom list. */
    public static List<String> rows(Activity activity) {
        ListView listView = (ListView) activity.findViewById(R.id.lv_custom_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            names.add(((CustomListElement) listView.getAdapter().getItem(i)).getName());
        }
        return names;
    }
}

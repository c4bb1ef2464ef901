/*
 * Checks the apps-list feature end to end against a local HTTP server: the main grid and the
 * more-apps grid both fill from the answer, a tapped row opens that app's store page, and an empty
 * or error answer leaves the main grid hidden. The helpers poll the main looper, because Volley
 * delivers answers there only after a network round trip. The last test checks the share, rate and
 * privacy buttons, including the rate fallback when nothing takes the market scheme.
 */
package paris.diamond.clock.lwp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import appsserver.AppsServer;
import paris.diamond.clock.lwp.commune.VolleyApplication;
import paris.diamond.clock.lwp.ui.MoreAppsActivity;

@RunWith(RobolectricTestRunner.class)
public class AppsListTest {

    /**
     * The bundled list the apps server serves; filledGrid expects its three entries in this order.
     */
    static final Path APPS = AppsServer.HOME.resolve("apps.json");
    /**
     * The store web page for this app's own package, as the share text and the rate fallback build
     * it.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=paris.diamond.clock.lwp";

    /**
     * Reads the name label of each child row in display order; only rows already laid out are
     * children, so call it once the grid has filled.
     */
    static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.txt_appname)).getText().toString());
        }
        return names;
    }

    /**
     * Used for both the main screen and the more-apps screen, which share the grid and row ids;
     * the wait ends at exactly three rows, then the names are checked.
     */
    static RecyclerView filledGrid(Activity activity) throws InterruptedException {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycleview_serviceads);
        TestSupport.waitFor(() -> grid.getChildCount() == 3);
        assertEquals(Arrays.asList("Night Sky Clock", "Ocean Waves", "Rose Garden"), names(grid));
        return grid;
    }

    /** Opens the launcher, and waits until the apps request has had its answer. */
    static Activity launchAndAwaitAnswer() throws Exception {
        // The listener is added before launch, so an answer arriving during setup still sets the
        // flag; Volley calls it when a request finishes, on success and on error alike.
        AtomicBoolean answered = new AtomicBoolean();
        VolleyApplication.getInstance().getRequestQueue().addRequestFinishedListener(request -> answered.set(true));
        Activity main = TestSupport.launch();
        TestSupport.waitFor(answered::get);
        return main;
    }

    @Test
    public void mainGridFillsFromTheServerAndATapOpensThatAppsStorePage() throws Exception {
        try (AppsServer server = TestSupport.startAppsServer(APPS)) {
            Activity main = TestSupport.launch();
            RecyclerView grid = filledGrid(main);
            assertEquals(View.VISIBLE, main.findViewById(R.id.layout_recycleads).getVisibility());
            // Row 1 is Ocean Waves, so its tap must start a market view of that app's package.
            grid.getChildAt(1).performClick();
            assertEquals(Uri.parse("market://details?id=example.ocean.waves"),
                    shadowOf(main).getNextStartedActivity().getData());

            // The top-apps button starts MoreAppsActivity; that same intent then builds the
            // activity, whose own request must fill the same three rows.
            main.findViewById(R.id.btn_topapps_main).performClick();
            Intent more = shadowOf(main).getNextStartedActivity();
            assertEquals(MoreAppsActivity.class.getName(), more.getComponent().getClassName());
            filledGrid(Robolectric.buildActivity(MoreAppsActivity.class, more).setup().get());
        }
    }

    @Test
    public void emptyAnswerGivesTheToastAndLeavesTheMainGridHidden() throws Exception {
        // The served list's only entry is this app's own package, and the test expects that to
        // count as no apps to show.
        Path onlyThisApp = Files.createTempFile("apps", ".json");
        Files.write(onlyThisApp, ("{\"apps\":[{\"app_name\":\"Paris Diamond Clock\",\"app_packagename\":"
                + "\"paris.diamond.clock.lwp\",\"app_icon\":\"/icon.png\"}]}").getBytes(StandardCharsets.UTF_8));
        try (AppsServer server = TestSupport.startAppsServer(onlyThisApp)) {
            Activity main = launchAndAwaitAnswer();
            assertEquals(View.GONE, main.findViewById(R.id.layout_recycleads).getVisibility());
            // The more-apps screen sends its own request and shows the toast only once that answer
            // arrives, so the check waits for the toast text.
            Robolectric.setupActivity(MoreAppsActivity.class);
            TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("No More Apps Right now", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void errorAnswerLeavesTheGridEmpty() throws Exception {
        // Port 0 lets the system pick a free port; every path answers status 200 with an error
        // flag body, so the request succeeds over HTTP but carries an error.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"errFlag\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The handler answers any path, so the /getads path here only has to be well formed.
            TestSupport.pointAdsFetcherAt("http://127.0.0.1:" + server.getAddress().getPort() + "/getads");
            Activity main = launchAndAwaitAnswer();
            assertEquals(View.GONE, main.findViewById(R.id.layout_recycleads).getVisibility());
            // A null adapter shows the error answer never became a list at all, not even an empty
            // one.
            assertEquals(null, ((RecyclerView) main.findViewById(R.id.recycleview_serviceads)).getAdapter());
        } finally {
            // stop(0) closes at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void shareRateAndPrivacyStartTheirIntents() throws Exception {
        // No server answers, so the grid stays hidden and only the button intents matter.
        TestSupport.pointAdsFetcherAt(TestSupport.NO_SERVER);
        Activity main = TestSupport.launch();
        main.findViewById(R.id.btn_sharing_main).performClick();
        // The share button starts a chooser whose EXTRA_INTENT carries the actual send intent.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));

        main.findViewById(R.id.btn_rating_main).performClick();
        assertEquals(Uri.parse("market://details?id=paris.diamond.clock.lwp"),
                shadowOf(main).getNextStartedActivity().getData());

        main.findViewById(R.id.btn_privacy_main).performClick();
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse(main.getString(R.string.privacy_policy_url)), privacy.getData());

        // Where no activity takes market:, rate opens the https store page
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checks on, an intent that nothing resolves throws
        // ActivityNotFoundException; registering only the https page makes the market intent fail
        // and the fallback succeed.
        TestSupport.handle(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)));
        main.findViewById(R.id.btn_rating_main).performClick();
        assertEquals(Uri.parse(STORE), shadowOf(main).getNextStartedActivity().getData());
    }
}

/*
 * Drives the app end to end under Robolectric against a local HTTP server bound to the port that
 * api_link names. Each test starts a server, which is ApiServer on sample or generated data or a
 * hand-made slow one. It then launches MainActivity through launch() and reads the shown fragment,
 * the title and the list rows. The app loads its lists in the background, so every read goes
 * through idleUntil, which alternates draining the main looper with short sleeps. The server field
 * is stopped after each test so that the fixed port is free for the next one.
 */
package com.zaldenor.wawamudinamu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.Loader;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * The jobs, from MainActivity, against the API stand-in on the port that api_link names.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A relative path, resolved against the working directory, so the tests must run from the
     * folder that holds stubs. It must hold at least categories.json, gazettes.json and book.pdf.
     */
    static final File SAMPLE_DATA = new File("stubs/data");

    /**
     * A fresh folder for each test, deleted afterwards; dataFolder writes its categories.json
     * here.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit makes a new instance per test, so this is null unless the test serves, as in
     * withNoServerTheListIsEmpty, and stopServer then does nothing.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Static so that AppHost can share it; the app's own requests reach this server unchanged
     * because the port comes from api_link.
     */
    static HttpServer serve(File dataFolder) throws Exception {
        return ApiServer.start(port(), dataFolder);
    }

    private static int port() {
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_link)).getPort();
    }

    /** As a phone does at launch, sets up Picasso's provider, then starts the app. */
    static MainActivity launch(Intent intent) {
        // Picasso.get() takes its context from PicassoProvider, so the provider must exist before
        // the first image load.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // setup() runs create, start, postCreate, resume and visible, so onCreate has committed
        // the first fragment; the helpers idle the looper before reading it.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Category screens and the subjects screen use different RecyclerView ids; whichever is in the
     * current layout is used, and null comes back when neither is.
     */
    private static RecyclerView list(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycleViewCategoryContainer);
        return list != null ? list : activity.findViewById(R.id.recycleViewSubjectContainer);
    }

    /** The rows shown, once the list's background load has brought some or two seconds passed. */
    static List<View> rows(MainActivity activity) throws InterruptedException {
        // 80 rounds of 25 ms make the two seconds; the result is not asserted, so an empty list
        // just yields no rows, which the empty-list tests rely on.
        idleUntil(() -> list(activity).getChildCount() > 0, 80);
        // Looked up again after idling, because the screen shown may have changed meanwhile.
        RecyclerView list = list(activity);
        List<View> rows = new ArrayList<>();
        // Only attached children are read, that is the rows laid out on screen, so a list longer
        // than the screen would report only its visible rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static List<String> names(MainActivity activity) throws InterruptedException {
        List<String> names = new ArrayList<>();
        for (View row : rows(activity)) {
            // txtSiName holds the name in both category and subject rows, as SubjectsAdapter
            // shows.
            names.add(((TextView) row.findViewById(R.id.txtSiName)).getText().toString());
        }
        return names;
    }

    private static void search(MainActivity activity, String query) {
        // The action bar is a Toolbar under appcompat's action_bar id. setQuery with submit false
        // fires only the query-text listener, so filtering must happen on text change for these
        // tests to pass.
        Toolbar toolbar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        ((SearchView) toolbar.getMenu().findItem(R.id.mySearchView).getActionView()).setQuery(query, false);
    }

    /** Runs the main looper's due tasks, then again every 25 ms, at most times more, until the condition holds. */
    private static boolean idleUntil(BooleanSupplier condition, int times) throws InterruptedException {
        // A first drain without sleeping, so a condition that is already true costs no wait.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < times && !condition.getAsBoolean(); i++) {
            // The sleep gives background threads time to post their results to the main looper
            // before the next drain.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The last check is returned instead of failing, so rows() can ignore it while waitFor
        // asserts it.
        return condition.getAsBoolean();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 25 ms give about five seconds before the assertion fails.
        assertTrue(idleUntil(condition, 200));
    }

    private static Fragment shown(MainActivity activity) {
        // Draining first runs pending fragment transactions, such as a click's replace or a back
        // press, before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static Intent gazettes(String month) {
        // All three extras are strings; month "0" asks ApiServer for the whole year.
        return new Intent().putExtra("gazYear", "2020").putExtra("graNo", month).putExtra("lanId", "1");
    }

    /** A data folder of the test's own, its top-level book rows given as id and catURL. */
    private File dataFolder(String... idsAndUrls) throws Exception {
        List<String> rows = new ArrayList<>();
        // Arguments pair up as an id and then a catURL, so an odd count throws
        // ArrayIndexOutOfBoundsException. For ("5", "") the row is parent "0", id "5", name "Row
        // 5", catDirect "1" and catURL "".
        for (int i = 0; i < idsAndUrls.length; i += 2) {
            rows.add("{\"parent\": \"0\", \"id\": \"" + idsAndUrls[i] + "\", \"catNameSi\": \"Row " + idsAndUrls[i]
                    + "\", \"catImage\": \"http://127.0.0.1:" + port() + "/none.png\", \"catDirect\": \"1\", \"catURL\": \""
                    + idsAndUrls[i + 1] + "\"}");
        }
        // List.toString joins the objects as "[a, b]", which is valid JSON array text. Only
        // categories.json is written, so a gazette request against this folder gets a 500 from
        // ApiServer.
        Files.write(new File(folder.getRoot(), "categories.json").toPath(), rows.toString().getBytes(StandardCharsets.UTF_8));
        return folder.getRoot();
    }

    private static void assertBookOpens(MainActivity activity, String name) throws Exception {
        // The expected page count comes from opening book.pdf here with the app's pw string, so
        // the title check holds for whatever sample file is used.
        int pageCount = Loader.loadPDF(new File(SAMPLE_DATA, "book.pdf"), activity.getString(R.string.pw)).getNumberOfPages();
        assertTrue(shown(activity) instanceof BookFragment);
        // contentEquals compares with the CharSequence title. A 4-page book named Poetry must show
        // "Poetry -  1 / 4", with two spaces after the dash.
        waitFor(() -> (name + " -  1 / " + pageCount).contentEquals(activity.getTitle()));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void startShowsTheTopLevelCategoriesWithTheirImages() throws Exception {
        server = serve(SAMPLE_DATA);
        MainActivity activity = launch(new Intent());

        assertEquals(activity.getString(R.string.app_title), activity.getTitle().toString());
        assertEquals(Arrays.asList("Novels", "Poetry", "Folk Tales"), names(activity));
        // Each image arrives later through Picasso from the served catImage URL, so every row is
        // awaited separately.
        for (View row : rows(activity)) {
            waitFor(() -> ((ImageView) row.findViewById(R.id.catImg)).getDrawable() != null);
        }
    }

    @Test
    public void searchKeepsTheRowsWhoseNamesHoldTheQueryInAnyCase() throws Exception {
        server = serve(SAMPLE_DATA);
        MainActivity activity = launch(new Intent());

        // "OE" matches only "Poetry", so matching must ignore case.
        search(activity, "OE");
        assertEquals(Collections.singletonList("Poetry"), names(activity));
        // A query of only spaces must act as an empty one and bring back every row.
        search(activity, "  ");
        assertEquals(Arrays.asList("Novels", "Poetry", "Folk Tales"), names(activity));
    }

    @Test
    public void aCategoryRowOpensItsSubCategoriesAndBackReturns() throws Exception {
        server = serve(SAMPLE_DATA);
        MainActivity activity = launch(new Intent());

        // Row 0, Novels, is a category: its click must open a SubCategoryFragment titled with its
        // name and listing its children.
        rows(activity).get(0).performClick();
        assertTrue(shown(activity) instanceof SubCategoryFragment);
        assertEquals("Novels", activity.getTitle().toString());
        assertEquals(Arrays.asList("Classic Novels", "Modern Novels"), names(activity));

        activity.onBackPressed();
        // An exact class check, because SubCategoryFragment extends CategoryFragment and would
        // pass an instanceof test.
        assertEquals(CategoryFragment.class, shown(activity).getClass());
        assertEquals(activity.getString(R.string.app_title), activity.getTitle().toString());
        assertEquals(Arrays.asList("Novels", "Poetry", "Folk Tales"), names(activity));
    }

    @Test
    public void aBookRowDownloadsAndOpensItsPdf() throws Exception {
        server = serve(SAMPLE_DATA);
        MainActivity activity = launch(new Intent());

        // The expected download target: PDFFiles under the files folder, named by the URL's last
        // path segment.
        File book = new File(activity.getFilesDir(), "PDFFiles/book.pdf");
        // The first click starts the download and Back leaves at once. After the file lands and a
        // short pause, a second click must open the book already on disk.
        rows(activity).get(1).performClick();
        activity.onBackPressed();
        waitFor(book::isFile);
        Thread.sleep(200);
        rows(activity).get(1).performClick();
        assertBookOpens(activity, "Poetry");
        assertTrue(book.isFile());
    }

    @Test
    public void gazetteSubjectsOfAMonthAreTitledListedSearchedAndOpened() throws Exception {
        server = serve(SAMPLE_DATA);
        // Launched as if from another screen with the gazette extras, so MainActivity starts on
        // SubjectsFragment for March 2020.
        MainActivity activity = launch(gazettes("3"));

        assertTrue(shown(activity) instanceof SubjectsFragment);
        assertEquals("March - 2020", activity.getTitle().toString());
        assertEquals(Arrays.asList("Land Acquisition", "Elections"), names(activity));
        ImageView image = rows(activity).get(0).findViewById(R.id.catImg);
        waitFor(() -> image.getDrawable() != null);
        search(activity, "ELECT");
        assertEquals(Collections.singletonList("Elections"), names(activity));

        rows(activity).get(0).performClick();
        assertBookOpens(activity, "Elections");
        // The month reaches BookFragment as subCatId through SubjectsAdapter's click.
        assertEquals("3", shown(activity).getArguments().getString("subCatId"));
    }

    @Test
    public void monthZeroListsTheWholeYearAsAllGazettes() throws Exception {
        server = serve(SAMPLE_DATA);
        MainActivity activity = launch(gazettes("0"));

        // Month "0" lists every gazette of the year and is titled "All Gazettes" instead of month
        // and year.
        assertEquals("All Gazettes", activity.getTitle().toString());
        assertEquals(Arrays.asList("Land Acquisition", "Elections", "Public Holidays"), names(activity));
    }

    @Test
    public void aRowWhoseIdIsNotANumberEndsTheList() throws Exception {
        // The ids are 5, x and 7: the list must stop at x, the first id that isn't a number, so 7
        // is dropped too.
        server = serve(dataFolder("5", "", "x", "", "7", ""));

        assertEquals(Collections.singletonList("Row 5"), names(launch(new Intent())));
    }

    @Test
    public void aSlowServerDoesNotHoldTheScreen() throws Exception {
        // Each permit lets one held request answer; with none, the handler waits up to five
        // seconds and then answers anyway, since tryAcquire's result is ignored.
        Semaphore answers = new Semaphore(0);
        // A single row carries both the category and the gazette fields, so the same body serves
        // either screen.
        byte[] body = ("[{\"id\": \"5\", \"catNameSi\": \"Row 5\", \"catImage\": \"http://127.0.0.1:1/x.png\", \"catDirect\": \"1\","
                + " \"catURL\": \"\", \"gazName\": \"Row 5\", \"gazImage\": \"http://127.0.0.1:1/x.png\", \"gazPath\": \"\"}]")
                .getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
        server.createContext("/", exchange -> {
            try {
                answers.tryAcquire(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Both starting screens must come up empty while the request is held and then show the row
        // once it is released. A request made on the main thread would block the launch instead.
        for (Intent intent : Arrays.asList(new Intent(), gazettes("3"))) {
            MainActivity activity = launch(intent);
            assertEquals(0, list(activity).getAdapter().getItemCount());
            answers.release();
            assertEquals(Collections.singletonList("Row 5"), names(activity));
        }
    }

    @Test
    public void withNoServerTheListIsEmpty() throws Exception {
        // No server is started, so the connection fails; the screen must still show its title and
        // no rows rather than crash.
        MainActivity activity = launch(new Intent());

        assertEquals(activity.getString(R.string.app_title), activity.getTitle().toString());
        assertEquals(Collections.emptyList(), names(activity));
    }

    @Test
    public void aBookTheServerLacksToastsTheErrorAndHidesTheSpinner() throws Exception {
        // The only row is a book whose catURL names a file the data folder lacks, so the download
        // gets a 404.
        server = serve(dataFolder("5", "http://127.0.0.1:" + port() + "/missing.pdf"));
        MainActivity activity = launch(new Intent());

        rows(activity).get(0).performClick();
        assertTrue(shown(activity) instanceof BookFragment);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The FileLoader used here puts the status in its error as "HTTP 404 for ...", and the
        // toast must carry it.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }
}

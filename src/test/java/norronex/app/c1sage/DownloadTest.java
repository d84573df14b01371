/*
 * Robolectric tests of downloading talks. Before each test, a GIDSService server starts on a free
 * local port over a temporary copy of stubs/events.tsv, and gids.server is set to its address.
 * Each test then opens MainActivity and waits for the background downloads through
 * RunApp.finishDownloads. It checks the Edge page's list, the GIDSEventDataHandler store and the
 * refresh marks. Because the server works from a copy, a test can rewrite the talks it hands out,
 * and stopServer deletes the copy.
 */
package norronex.app.c1sage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

import stubs.GIDSService;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	File data;
	HttpServer server;

	@Before
	public void startServer() throws Exception {
		data = File.createTempFile("events", ".tsv");
		Files.copy(Paths.get("stubs/events.tsv"), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Port 0 lets the system pick a free port, which is read back on the next line.
		server = GIDSService.start(data.getPath(), 0);
		System.setProperty("gids.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		server.stop(0);
		data.delete();
	}

	@Test
	public void dayPageDownloadsItsTalksAcrossPagesAndShowsThemFromTheStoreAfter() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		RunApp.finishDownloads();
		ListView edge = RunApp.list(main, 1);
		// The server returns at most five talks per reply, so six rows can only appear after a
		// second page was fetched.
		assertEquals(6, edge.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			assertEquals(7, ((GIDSEvent) edge.getAdapter().getItem(i)).getDate());
		}
		assertEquals(6, new GIDSEventDataHandler(main).getAllEvents().size());

		// With the server down, a new activity still lists six rows, so those rows must come from
		// the store.
		server.stop(0);
		main = Robolectric.setupActivity(MainActivity.class);
		assertEquals(6, RunApp.list(main, 1).getAdapter().getCount());
	}

	@Test
	public void refreshDownloadsChangedTalksAndKeepsTheAttendingMark() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		RunApp.finishDownloads();
		GIDSEventDataHandler gd = new GIDSEventDataHandler(controller.get());
		GIDSEvent keynote = gd.getEvent(1);
		keynote.setAttending(true);
		gd.updateEvent(keynote);
		// The server reads the file again on each request, so the refresh will get the changed
		// author.
		Files.write(data.toPath(), new String(Files.readAllBytes(data.toPath())).replace("Asha Rao", "Ravi Kumar").getBytes());

		RoboMenu menu = new RoboMenu(controller.get());
		controller.get().onCreateOptionsMenu(menu);
		assertEquals("Refresh", menu.getItem(0).getTitle());
		controller.get().onOptionsItemSelected(menu.getItem(0));
		// Lets the main looper run the work the refresh queued, then waits for the new pages'
		// downloads.
		ShadowLooper.idleMainLooper();
		RunApp.finishDownloads();

		ListView edge = RunApp.list(controller.get(), 1);
		assertEquals("Speaker:Ravi Kumar", RunApp.text(edge.getAdapter().getView(0, null, edge), R.id.txtauthorname));
		// The attending mark survives the new download, and day 7's refresh mark is cleared once
		// the download succeeds.
		assertTrue(gd.getEvent(1).getAttending());
		assertFalse(gd.GetRefreshStatus(7));
	}

	@Test
	public void unreachableServerLeavesAnEmptyListTheErrorAndTheRefreshMark() throws Exception {
		server.stop(0);
		// Cleared first, so that a non-empty error afterwards can only come from this run.
		GetEventFromServerTask.error = "";
		new GIDSEventDataHandler(RuntimeEnvironment.getApplication()).UpdateRefreshStatus(7, true);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		RunApp.finishDownloads();
		assertEquals(0, RunApp.list(main, 1).getAdapter().getCount());
		assertFalse(GetEventFromServerTask.error.isEmpty());
		assertTrue(new GIDSEventDataHandler(main).GetRefreshStatus(7));
	}

	@Test
	public void replyWithoutALengthIsReadToItsEnd() throws Exception {
		server.removeContext("/GIDSServices/GIDSService.svc/GetEvents/");
		server.createContext("/GIDSServices/GIDSService.svc/GetEvents/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// A length of 0 makes the server send the reply chunked, with no Content-Length
				// header, so the app has to read until the stream ends.
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write(("[{\"EventID\":1,\"EventName\":\"Keynote\",\"Author\":\"Asha Rao\","
						+ "\"HallName\":\"Main Hall\",\"Day\":7,\"Duration\":60,\"StartTime\":9.30}]").getBytes());
				exchange.close();
			}
		});
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		RunApp.finishDownloads();
		assertEquals(1, RunApp.list(main, 1).getAdapter().getCount());
	}
}

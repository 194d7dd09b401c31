/*
 * Runs three syncs in a row against a local server and checks database rows, content files and
 * counts after each: a first full load, a repeat with nothing changed, and a run after one entity
 * is deleted and another edited on the server. The server serves a temporary copy of the data
 * folder, so the test can delete and rewrite server files without touching the checked-in data.
 * Each sync builds its request from preferences that setUp points at the server's port and
 * destination 1, and the database and content directory persist from one sync to the next.
 */
package com.bin.android.command;

import android.content.Context;

import com.bin.android.domain.Entity;
import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.Helper;
import com.bin.android.shared.ObjectFactory;
import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import stubs.server.TravelGuideServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The data sync against the stub backend, through the DataSynchronizer bean as DataSyncService runs it. */
@RunWith(KauaiTestRunner.class)
public class DataSyncJobTest {

    /**
     * JUnit creates this folder before each test and deletes it with its contents afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestSupport support;
    private TravelGuideServer server;
    private File data;

    @Before
    public void setUp() throws Exception {
        support = new TestSupport();
        data = tmp.newFolder("data");
        // Resolved against the working directory of the test run; from another directory the walk
        // fails because the source folder is not found.
        Path from = new File("stubs/server/data").toPath();
        // try-with-resources closes the walk stream, which holds open directory handles.
        try (Stream<Path> paths = Files.walk(from)) {
            // Files.walk yields the start path first and parents before children, so each
            // directory exists before files are copied into it.
            for (Path p : (Iterable<Path>) paths::iterator) {
                // Resolving the relative path string rebuilds the same layout under data.
                Path to = data.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        server = new TravelGuideServer(tmp.newFolder("gmail"));
        // The URL uses the port the server returns, not the 0 passed in, so the test does not
        // depend on any fixed port.
        int port = server.start(0, data);
        support.put(R.string.prefs_key_server_url, "http://localhost:" + port);
        support.put(R.string.prefs_key_trav_dest_id, "1");
    }

    @After
    public void tearDown() {
        server.stop();
        support.close();
    }

    @Test
    public void syncFillsDatabaseAndContentThenFetchesOnlyWhatChanged() throws Exception {
        Context context = support.context;
        DataSynchronizerResponse first = sync();
        assertEquals(DataSynchronizerResponse.DataSyncStatus.COMPLETED_SUCCESS, first.getStatus());
        // The expected counts are tied to the files in the copied data folder; changing those
        // files changes these numbers.
        assertEquals(6, first.getEntitiesCreatedCount());
        TravelGuideDao dao = ObjectFactory.getBean(TravelGuideDao.BEAN_NAME, TravelGuideDao.class, context);
        Entity grill = dao.findEntity(538L);
        assertEquals("Hanalei Bay Grill", grill.getName());
        assertEquals("Restaurant", grill.getEntityType().getName());
        assertEquals("North Shore", grill.getTravelSubregion().getRegion().getName());
        assertEquals(5, dao.findEntityTypes().size());
        assertEquals(2, dao.findTravelRegions("1").size());
        assertEquals(12, first.getSearchableTagsCreatedCount());
        // Entity 538 has two hours rows when the second argument is null.
        assertEquals(2, dao.findHours(538L, null).size());
        assertEquals("GRILL10", dao.findEntityPromo(11L).getCode());
        File content = new File(Helper.getBaseContentDirectory(context));
        assertTrue(new File(content, "entity/538/content/80/menu.html").isFile());
        assertTrue(new File(content, "entity/543/logo/logo.png").isFile());
        assertTrue(new File(content, "promo/1/logo/logo.png").isFile());

        // nothing changed on the server: no record written, no zip fetched
        File zips = new File(Helper.getBaseContentZipDirectory(context));
        // Emptying the zip folder first means any file found there after the second sync was
        // fetched by that sync.
        Helper.deleteDirectoryTreeContents(zips);
        DataSynchronizerResponse second = sync();
        assertEquals(DataSynchronizerResponse.DataSyncStatus.COMPLETED_SUCCESS, second.getStatus());
        assertEquals(0, second.getTotalDBRecordCountCreatedUpdated());
        assertEquals(0, second.getTotalContentFileCountCreatedUpdated());
        // With no changes, the zero counts and the empty zip folder together show the second run
        // fetched nothing.
        assertEquals(0, zips.list().length);

        // 543 removed from the server, 538 at a new version
        assertTrue(new File(data, "entities/543.xml").delete());
        File grillXml = new File(data, "entities/538.xml");
        String xml = new String(Files.readAllBytes(grillXml.toPath()), StandardCharsets.UTF_8);
        // Bumping the version from 3 to 4 marks 538 as changed, and the name edit proves the new
        // record was stored; the angle brackets in the search strings keep the replace to element
        // text.
        Files.write(grillXml.toPath(), xml.replace("<types:version>3<", "<types:version>4<")
                .replace(">Hanalei Bay Grill<", ">Hanalei Bay Grill and Bar<").getBytes(StandardCharsets.UTF_8));
        DataSynchronizerResponse third = sync();
        assertEquals(DataSynchronizerResponse.DataSyncStatus.COMPLETED_SUCCESS, third.getStatus());
        assertNull(dao.findEntity(543L));
        // Deleting an entity on the server removes its content files as well as its row.
        assertFalse(new File(content, "entity/543/logo/logo.png").exists());
        assertEquals("Hanalei Bay Grill and Bar", dao.findEntity(538L).getName());
        assertEquals(1, third.getEntitiesUpdatedCount());
        // Content of an updated entity survives the record update.
        assertTrue(new File(content, "entity/538/content/80/menu.html").isFile());
        // Entity 541 was left alone and is still present, so only 543 was removed.
        assertNotNull(dao.findEntity(541L));
    }

    /** The request DataSyncService.onHandleIntent builds. */
    private DataSynchronizerResponse sync() {
        Context context = support.context;
        DataSynchronizer synchronizer = ObjectFactory.getBean(DataSynchronizer.BEAN_NAME, DataSynchronizer.class);
        DataSynchronizerRequest request = new DataSynchronizerRequest();
        // Clean sync stays off on every call, so the second and third runs build on what the first
        // stored, which the zero-change counts rely on.
        request.setCleanSync(false);
        request.setServerUrl(support.get(R.string.prefs_key_server_url));
        request.setBaseContentDirectory(Helper.getBaseContentDirectory(context));
        request.setBaseContentCacheDirectory(Helper.getBaseContentCacheDirectory(context));
        request.setContentZipFileDirectory(Helper.getBaseContentZipDirectory(context));
        // The user comes from the helper's account lookup, not from the test preferences.
        request.setUser(Helper.getParmGoogleAccount(context));
        request.setTravelDestinationId(support.get(R.string.prefs_key_trav_dest_id));
        request.setContext(context);
        return synchronizer.execute(request);
    }
}

/*
 * Checks the zip-based data file in two ways. The first test writes it through setProp,
 * writeDetails, addChannel and close, then reads it back through readDetails, getProp,
 * getChannelEntrys and getCachedChannelEntrys, which copies the channel entries into a per-file
 * folder under a cache directory. It then reopens the file, changes a property and adds another
 * channel. The second test builds a zip by hand whose entry name climbs out of that folder, and
 * expects getCachedChannelEntrys to refuse it with an IOException before anything is written.
 */
package noise.datastore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DatastoreTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static List<String> names(List<ZipEntry> entries) {
		return entries.stream().map(ZipEntry::getName).collect(Collectors.toList());
	}

	@Test
	public void writtenFileReadsBackAnyNumberOfTimesAndTakesMoreEntries() throws Exception {
		File a = tmp.newFile("a.dat");
		Files.write(a.toPath(), new byte[] { 1, 2, 3 });
		File b = tmp.newFile("b.dat");
		Files.write(b.toPath(), new byte[] { 4, 5 });
		// The name is given without an extension; the assertion after close expects run.ndf to
		// appear beside it.
		ZipBasedNoiseFile written = new ZipBasedNoiseFile(new File(tmp.getRoot(), "run"));
		written.setProp("rate", "1000");
		written.writeDetails();
		written.addChannel(a);
		written.addChannel(b);
		written.close();
		File ndf = new File(tmp.getRoot(), "run.ndf");
		assertTrue(ndf.isFile());
		File cache = tmp.newFolder("cache");

		// Three rounds show that the same file opens, reads and closes repeatedly with the same
		// results, and that copying into an already filled cache still yields the original bytes.
		for (int i = 0; i < 3; i++) {
			ZipBasedNoiseFile read = new ZipBasedNoiseFile(ndf);
			read.readDetails();
			assertEquals("1000", read.getProp("rate"));
			// Each channel entry is named "channel_" plus the source file's name, listed in the
			// order the channels were added.
			assertEquals(List.of("channel_a.dat", "channel_b.dat"), names(read.getChannelEntrys()));
			List<File> cached = read.getCachedChannelEntrys(cache);
			// The copies land at cache/<data file name>/<entry name>, and the returned File is
			// absolute.
			assertEquals(new File(cache, "run.ndf/channel_a.dat").getAbsoluteFile(), cached.get(0));
			assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(cached.get(0).toPath()));
			assertArrayEquals(new byte[] { 4, 5 }, Files.readAllBytes(cached.get(1).toPath()));
			read.close();
		}

		File c = tmp.newFile("c.dat");
		Files.write(c.toPath(), new byte[] { 6 });
		// readDetails runs before writeDetails so that the stored properties are loaded before
		// "rate" is overwritten.
		ZipBasedNoiseFile again = new ZipBasedNoiseFile(ndf);
		again.readDetails();
		again.setProp("rate", "2000");
		again.writeDetails();
		again.addChannel(c);
		again.close();
		ZipBasedNoiseFile read = new ZipBasedNoiseFile(ndf);
		read.readDetails();
		assertEquals("2000", read.getProp("rate"));
		// After the reopen, the newly added channel is listed first and the earlier ones follow,
		// so cache index 1 holds channel_a's bytes 1, 2, 3.
		assertEquals(List.of("channel_c.dat", "channel_a.dat", "channel_b.dat"), names(read.getChannelEntrys()));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(read.getCachedChannelEntrys(cache).get(1).toPath()));
		read.close();
		// close leaves no run.ndf.old behind.
		assertTrue(!new File(tmp.getRoot(), "run.ndf.old").exists());
	}

	@Test
	public void entryLeavingTheCacheIsRefused() throws Exception {
		File ndf = tmp.newFile("bad.ndf");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(ndf))) {
			// Copied into cache/bad.ndf/, this name would resolve to cache/channel_escape, which
			// lies outside the file's own folder.
			out.putNextEntry(new ZipEntry("../channel_escape"));
			out.write(1);
			out.closeEntry();
		}
		ZipBasedNoiseFile file = new ZipBasedNoiseFile(ndf);
		File cache = tmp.newFolder("cache");
		try {
			file.getCachedChannelEntrys(cache);
			fail("entry outside the cache was copied");
		} catch (IOException expected) {
			// The message must match exactly, including the raw entry name.
			assertEquals("Entry outside of cache directory: ../channel_escape", expected.getMessage());
		}
		// The refusal comes before any bytes are copied, so the escaped path is never created.
		assertTrue(!new File(cache, "channel_escape").exists());
		file.close();
	}
}

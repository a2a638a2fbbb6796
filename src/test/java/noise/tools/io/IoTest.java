/*
 * Exercises the noise.tools.io readers, writers, streams and helpers against temporary files,
 * in-memory arrays, zip entries and URLs. Most reader checks go through readAll, which seeks to
 * the start and reads the whole reported size in one bulk call, so size, setPosition and the bulk
 * read are checked together. The samples helper builds raw big-endian integer files, with an
 * optional zero-filled header, for the integer readers to decode. The TemporaryFolder rule gives
 * each test a fresh directory.
 */
package noise.tools.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IoTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Fails the test if seeking to 0 or the bulk read reports false, so a reader whose size
	 * exceeds the data it can supply fails here.
	 */
	static double[] readAll(ArrayReader r) {
		double[] data = new double[r.size()];
		assertTrue(r.setPosition(0));
		assertTrue(r.read(data, 0, data.length));
		return data;
	}

	@Test
	public void doubleWritersAndReadersRoundTrip() throws Exception {
		File f = tmp.newFile("d.dat");
		DoubleFileArrayWriter w = new DoubleFileArrayWriter(f);
		w.writeValue(1.5);
		// Only the values at offsets 1 and 2 go out, so the file holds 1.5, 2.25 and -3.
		w.writeValue(new double[] { 9, 2.25, -3, 9 }, 1, 2);
		w.close();
		DoubleFileArrayReader r = new DoubleFileArrayReader(f);
		assertArrayEquals(new double[] { 1.5, 2.25, -3 }, readAll(r), 0);
		// Positions count values, not bytes: seeking to 2 and reading returns the third value, -3,
		// and leaves the position at 3.
		r.setPosition(2);
		assertEquals(-3, r.read(), 0);
		assertEquals(3, r.getPosition());
		r.close();

		File scaled = tmp.newFile("s.dat");
		// With 1 and 2 given, each written value x reads back as 1 + 2·x through the plain reader:
		// 3 gives 7 and 0.5 gives 2.
		DoubleScaledFileArrayWriter sw = new DoubleScaledFileArrayWriter(scaled, 1, 2);
		sw.writeValue(3);
		sw.writeValue(new double[] { 0.5 }, 0, 1);
		sw.close();
		assertArrayEquals(new double[] { 7, 2 }, readAll(new DoubleScaledFileArrayReader(scaled)), 0);
		// The arguments after the file are count, header bytes, offset and scale, giving offset +
		// scale·stored: 1 + 2·7 = 15 and 1 + 2·2 = 5.
		assertArrayEquals(new double[] { 15, 5 }, readAll(new DoubleScaledFileArrayReader(scaled, 2, 0, 1, 2)), 0);
		// A new writer on the existing file replaces its contents, and without offset and scale
		// the value is stored unchanged, so a single 3 reads back.
		DoubleScaledFileArrayWriter plain = new DoubleScaledFileArrayWriter(scaled);
		plain.writeValue(3);
		plain.close();
		assertArrayEquals(new double[] { 3 }, readAll(new DoubleFileArrayReader(scaled)), 0);
	}

	/**
	 * Values go out big-endian through DataOutputStream, as 16 bits when bytes is 2 and as 32 bits
	 * otherwise; the casts cut each value to that width.
	 */
	static File samples(File f, int header, int bytes, long... values) throws Exception {
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
			out.write(new byte[header]);
			for (long v : values) {
				if (bytes == 2)
					out.writeShort((int) v);
				else
					out.writeInt((int) v);
			}
		}
		return f;
	}

	@Test
	public void integerSamplesAreScaledAfterTheHeader() throws Exception {
		// 65535 is written as sixteen one bits and reads back as 65535, so the 16-bit readers
		// treat samples as unsigned.
		File i16 = samples(tmp.newFile("i16"), 0, 2, 12345, 65535, 0);
		assertArrayEquals(new double[] { 12345, 65535, 0 }, readAll(new I16FileArrayReader(i16)), 0);
		assertArrayEquals(new double[] { 12345, 65535, 0 }, readAll(new I16ScaledFileArrayReader(i16)), 0);
		I16ScaledFileArrayReader scaled = new I16ScaledFileArrayReader(i16, 3, 0, -100, 0.01);
		// Each sample becomes -100 + 0.01·raw: 12345 gives 23.45, 65535 gives 555.35 and 0 gives
		// -100.
		assertArrayEquals(new double[] { 23.45, 555.35, -100 }, readAll(scaled), 1e-9);
		scaled.setPosition(1);
		assertEquals(555.35, scaled.read(), 1e-9);

		File headed = samples(tmp.newFile("headed"), 4, 2, 7, 8);
		// The four header bytes are skipped, so size counts only the two samples and position 1
		// maps to the second sample rather than into the header.
		I16ScaledFileArrayReader afterHeader = new I16ScaledFileArrayReader(headed, 2, 4, 0, 1);
		assertEquals(2, afterHeader.size());
		assertArrayEquals(new double[] { 7, 8 }, readAll(afterHeader), 0);
		afterHeader.setPosition(1);
		assertEquals(8, afterHeader.read(), 0);

		File i32 = samples(tmp.newFile("i32"), 0, 4, -2, 100000);
		assertArrayEquals(new double[] { -2, 100000 }, readAll(new IntScaledFileArrayReader(i32)), 0);
		IntScaledFileArrayReader ints = new IntScaledFileArrayReader(i32, 2, 0, 1, 0.5);
		// 32-bit samples are signed: -2 gives 1 + 0.5·(-2) = 0 and 100000 gives 50001.
		assertArrayEquals(new double[] { 0, 50001 }, readAll(ints), 0);
		ints.setPosition(1);
		assertEquals(50001, ints.read(), 0);

		File d = tmp.newFile("d");
		DoubleFileArrayWriter w = new DoubleFileArrayWriter(d);
		w.writeValue(4);
		w.close();
		// A plain double file read with offset 1 and scale 2 gives 1 + 2·4 = 9.
		assertArrayEquals(new double[] { 9 }, readAll(new DoubleScaledFileArrayReader(d, 1, 0, 1, 2)), 0);

		// Each reader here holds fewer than four values, so asking for four must report false
		// rather than throw; the class name labels a failing case.
		for (ArrayReader tooShort : new ArrayReader[] { new I16FileArrayReader(i16), new I16ScaledFileArrayReader(i16),
				new DoubleScaledFileArrayReader(d) }) {
			tooShort.setPosition(0);
			assertFalse(tooShort.getClass().getSimpleName(), tooShort.read(new double[4], 0, 4));
		}
	}

	@Test
	public void readersTakeZipEntries() throws Exception {
		File zip = tmp.newFile("z.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("i16"));
			out.write(Files.readAllBytes(samples(tmp.newFile("a"), 0, 2, 1, 65535).toPath()));
			out.putNextEntry(new ZipEntry("i32"));
			out.write(Files.readAllBytes(samples(tmp.newFile("b"), 0, 4, -5).toPath()));
			out.putNextEntry(new ZipEntry("d"));
			File d = tmp.newFile("c");
			DoubleFileArrayWriter w = new DoubleFileArrayWriter(d);
			w.writeValue(0.125);
			w.close();
			out.write(Files.readAllBytes(d.toPath()));
		}
		try (ZipFile zf = new ZipFile(zip)) {
			// Readers opened on a zip entry report no File but keep the entry, and read the same
			// byte layouts as from plain files.
			I16ScaledFileArrayReader i16 = new I16ScaledFileArrayReader(zf, zf.getEntry("i16"));
			assertArrayEquals(new double[] { 1, 65535 }, readAll(i16), 0);
			assertNull(i16.getFile());
			assertEquals("i16", i16.getZipEntry().getName());
			assertArrayEquals(new double[] { -5 }, readAll(new IntScaledFileArrayReader(zf, zf.getEntry("i32"))), 0);
			assertArrayEquals(new double[] { 0.125 }, readAll(new DoubleScaledFileArrayReader(zf, zf.getEntry("d"))), 0);
			assertArrayEquals(new double[] { 0.125 }, readAll(new DoubleFileArrayReader(zf, zf.getEntry("d"))), 0);
		}
	}

	@Test
	public void bufferedAndArrayReadersAndWriters() throws Exception {
		double[] data = new double[25];
		for (int i = 0; i < data.length; i++)
			data[i] = i * 10;
		// The buffer of 10 is smaller than the 25 values, so the sequential loop crosses refills
		// and each value must still arrive in order.
		BufferedArrayReader r = new BufferedArrayReader(new DoubleArrayArrayReader(data), 10);
		assertEquals(25, r.size());
		double[] seq = new double[25];
		for (int i = 0; i < 25; i++)
			seq[i] = r.read();
		assertArrayEquals(data, seq, 0);
		assertTrue(r.setPosition(13));
		assertEquals(130, r.read(), 0);
		// A position equal to size is refused, for both the buffered and the plain array reader.
		assertFalse(r.setPosition(25));
		double[] bulk = new double[5];
		assertTrue(r.setPosition(20));
		assertTrue(r.read(bulk, 0, 5));
		assertArrayEquals(Arrays.copyOfRange(data, 20, 25), bulk, 0);
		assertEquals(25, r.getPosition());

		DoubleArrayArrayReader plain = new DoubleArrayArrayReader(data);
		assertFalse(plain.setPosition(25));
		assertTrue(plain.setPosition(24));
		assertEquals(240, plain.read(), 0);

		double[] target = new double[12];
		// With a buffer of 4, the first three values stay buffered and the target is untouched;
		// after eight values all eight have reached it.
		BufferedArrayWriter w = new BufferedArrayWriter(new DoubleArrayArrayWriter(target), 4);
		w.writeValue(1);
		w.writeValue(new double[] { 2, 3 }, 0, 2);
		assertEquals(0, target[0], 0);
		w.writeValue(new double[] { 4, 5, 6, 7, 8 }, 0, 5);
		assertArrayEquals(new double[] { 1, 2, 3, 4, 5, 6, 7, 8, 0, 0, 0, 0 }, target, 0);
		w.writeValue(9);
		// The ninth value stays buffered until close writes it to the target.
		w.close();
		assertEquals(9, target[8], 0);
	}

	@Test
	public void movingAverageReaderKeepsConstantsAndAdvances() throws Exception {
		File f = tmp.newFile("m");
		DoubleFileArrayWriter w = new DoubleFileArrayWriter(f);
		w.writeValue(new double[] { 4, 4, 4, 4, 4 }, 0, 5);
		w.close();
		// A constant input must stay constant everywhere, including the first and last values.
		MovingAverageArrayReader r = new MovingAverageArrayReader(new DoubleFileArrayReader(f), 2);
		r.setPosition(0);
		double[] out = new double[5];
		assertTrue(r.read(out, 0, 5));
		assertArrayEquals(new double[] { 4, 4, 4, 4, 4 }, out, 0);
		assertEquals(5, r.getPosition());
		assertEquals(f, r.getFile());

		w = new DoubleFileArrayWriter(f);
		w.writeValue(new double[] { 1, 2, 3, 4, 5 }, 0, 5);
		w.close();
		// With 1, each value is averaged with the neighbours that exist: (1+2)/2 = 1.5 at the
		// start, (1+2+3)/3 = 2 next, and (4+5)/2 = 4.5 at the end.
		r = new MovingAverageArrayReader(new DoubleFileArrayReader(f), 1);
		r.setPosition(0);
		assertTrue(r.read(out, 0, 5));
		assertArrayEquals(new double[] { 1.5, 2, 3, 4, 4.5 }, out, 1e-12);
	}

	@Test
	public void unsignedStreamsAreLittleEndian() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		UnsignedDataOutputStream out = new UnsignedDataOutputStream(bytes);
		// Multi-byte values come out low byte first: after the single byte FF, 0xBEEF is written
		// as EF BE and 0xFFFFFFFE as FE FF FF FF.
		out.writeUint8((short) 255);
		out.writeUint16(0xBEEF);
		out.writeUint32(0xFFFFFFFEL);
		assertArrayEquals(new byte[] { -1, (byte) 0xEF, (byte) 0xBE, -2, -1, -1, -1 }, bytes.toByteArray());
		UnsignedDataInputStream in = new UnsignedDataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(255, in.readUint8());
		assertEquals(0xBEEF, in.readUint16());
		assertEquals(0xFFFFFFFEL, in.readUint32());
		// Too few bytes for the requested width must raise EOFException rather than return a
		// partial value.
		try {
			new UnsignedDataInputStream(new ByteArrayInputStream(new byte[] { 1, 2, 3 })).readUint32();
			fail("a truncated value was read");
		} catch (EOFException expected) {
		}
		try {
			new UnsignedDataInputStream(new ByteArrayInputStream(new byte[] { 1 })).readUint16();
			fail("a truncated value was read");
		} catch (EOFException expected) {
		}
	}

	@Test
	public void ioUtilRoundTripsAndFileNames() throws Exception {
		File obj = new File(tmp.getRoot(), "sub/dir/list.ser");
		ArrayList<String> list = new ArrayList<String>(Arrays.asList("a", "b"));
		// The folders sub/dir do not exist yet, so save has to create them.
		IOUtil.save(obj, list);
		assertEquals(list, IOUtil.load(obj));
		assertEquals(list, IOUtil.silentLoad(obj));
		// silentLoad gives null for a missing file instead of throwing.
		assertNull(IOUtil.silentLoad(new File(tmp.getRoot(), "missing")));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		IOUtil.save(bytes, list);
		assertEquals(list, IOUtil.load(new ByteArrayInputStream(bytes.toByteArray())));

		File xml = new File(tmp.getRoot(), "r.xml");
		IOUtil.saveXML(xml, new Rectangle(1, 2, 3, 4));
		assertEquals(new Rectangle(1, 2, 3, 4), IOUtil.loadXML(xml));

		File text = new File(tmp.getRoot(), "t.txt");
		// The text is non-ASCII and is compared with the raw bytes decoded as UTF-8, so saveString
		// must write UTF-8.
		assertTrue(IOUtil.saveString(text, "ő\nx"));
		assertEquals("ő\nx", IOUtil.loadString(text));
		assertEquals("ő\nx", new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8));
		// Unlike save, saveString reports false when the parent folders are missing.
		assertFalse(IOUtil.saveString(new File(tmp.getRoot(), "no/such/dir/t.txt"), "x"));
		ByteArrayOutputStream copy = new ByteArrayOutputStream();
		// With 1 as the last argument, all 3000 bytes must still be copied.
		IOUtil.copy(new ByteArrayInputStream(new byte[3000]), copy, 1);
		assertEquals(3000, copy.size());

		// Only the part after the last dot counts as the extension, a name without a dot has an
		// empty one, and changeExt then appends the new one.
		assertEquals("gz", IOUtil.getExt("a.tar.gz"));
		assertEquals("", IOUtil.getExt("README"));
		assertEquals("a.tar", IOUtil.removeExt("a.tar.gz"));
		assertEquals("a.txt", IOUtil.changeExt("a", "txt"));
		// On a File the extension changes while the parent folder is kept.
		assertEquals(new File(tmp.getRoot(), "t.bak"), IOUtil.changeExt(text, "bak"));
		assertEquals("x/y", IOUtil.toLocalSeparator("x\\y"));
		// The sub tree still holds list.ser, so the delete has to remove its contents before the
		// folder.
		assertTrue(IOUtil.deleteRecursiveDir(new File(tmp.getRoot(), "sub")));
		assertFalse(new File(tmp.getRoot(), "sub").exists());
		assertNull(IOUtil.getProperties("missing.properties", this));
	}

	@Test
	public void downloadsAFileUrl() throws Exception {
		File source = tmp.newFile("source.bin");
		Files.write(source.toPath(), new byte[] { 1, 2, 3, 4 });
		File dest = new File(tmp.getRoot(), "dest.bin");
		// execute starts the download and get waits for it, returning the destination file.
		WWW.DownloadFileByURL download = new WWW.DownloadFileByURL(source.toURI().toURL(), dest);
		download.execute();
		assertEquals(dest, download.get());
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Files.readAllBytes(dest.toPath()));

		// A connection that promises 10 bytes but fails after 2 makes the download break midway.
		URL broken = new URL(null, "test:broken", new URLStreamHandler() {
			protected URLConnection openConnection(URL u) {
				return new URLConnection(u) {
					public void connect() {
					}

					public int getContentLength() {
						return 10;
					}

					public InputStream getInputStream() {
						return new SequenceInputStream(new ByteArrayInputStream(new byte[] { 1, 2 }), new InputStream() {
							public int read() throws IOException {
								throw new IOException("connection reset");
							}
						});
					}
				};
			}
		});
		File partial = new File(tmp.getRoot(), "partial.bin");
		WWW.DownloadFileByURL failing = new WWW.DownloadFileByURL(broken, partial);
		failing.execute();
		try {
			failing.get();
			fail("a broken download succeeded");
		} catch (ExecutionException expected) {
			// get wraps the IOException from the stream as its cause.
			assertEquals("connection reset", expected.getCause().getMessage());
		}
		// The partly written destination must be removed after the failure.
		assertFalse(partial.exists());
	}
}

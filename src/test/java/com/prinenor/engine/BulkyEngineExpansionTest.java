/*
 * Checks reading from the APK expansion file. setUp writes a zip named main.1.<package>.obb into
 * the OBB directory with one deflated text entry and one stored video entry. The tests then open
 * entries as streams, as file descriptors and through the content provider URI used for movies,
 * and expect null when the file or the entry is absent. BulkyEngineActivity.expansionFile is
 * static, so it is reset first to keep state from an earlier test from carrying over.
 */
package com.prinenor.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BulkyEngineExpansionTest
{
	private static final byte[] MOVIE = "frames of the intro".getBytes();
	private static final byte[] TEXT = "level one, level one, level one".getBytes();
	private BulkyEngineActivity a;

	@Before
	public void setUp() throws Exception
	{
		ShadowBulkyEngineJNI.clear();
		BulkyEngineActivity.expansionFile = null;
		ShadowEnvironment.addExternalDir("sdcard");
		a = Robolectric.buildActivity(BulkyEngineActivity.class).setup().get();
		// The name follows the main.<version>.<package>.obb form, here with version 1.
		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(new File(a.getObbDir(), "main.1." + a.getPackageName() + ".obb")));
		z.putNextEntry(new ZipEntry("data/level.txt"));
		z.write(TEXT);
		ZipEntry e = new ZipEntry("video/intro.mp4");
		// A STORED entry needs its size and CRC set before writing, as ZipOutputStream requires
		// for uncompressed entries; its bytes then sit in the file as is, which lets a descriptor
		// point straight at them.
		e.setMethod(ZipEntry.STORED);
		e.setSize(MOVIE.length);
		CRC32 crc = new CRC32();
		crc.update(MOVIE);
		e.setCrc(crc.getValue());
		// The extra field lengthens the local header, so the entry's start offset must count it to
		// land on the movie bytes.
		e.setExtra(new byte[] { 1, 2, 2, 0, 7, 7 });
		z.putNextEntry(e);
		z.write(MOVIE);
		z.close();
	}

	@Test
	public void opensEntriesAndNullForAMissingOne() throws Exception
	{
		File obb = new File(a.getObbDir(), "main.1." + a.getPackageName() + ".obb"), away = new File(a.getObbDir(), "away");
		// With the archive renamed away the lookup yields null; once it is put back the same entry
		// reads in full, so the earlier miss is not kept.
		obb.renameTo(away);
		assertNull(a.openInAPKExpansion("data/level.txt"));
		away.renameTo(obb);
		assertArrayEquals(TEXT, a.openInAPKExpansion("data/level.txt").readAllBytes());
		assertNull(a.openInAPKExpansion("data/nope.txt"));
		assertNull(a.openFdInAPKExpansion("data/nope.txt"));
	}

	@Test
	public void fdOfAStoredEntryPointsAtItsBytes() throws Exception
	{
		AssetFileDescriptor fd = a.openFdInAPKExpansion("video/intro.mp4");
		// The descriptor's offset is checked by reading the raw obb at that position, which
		// matches only because the entry is stored uncompressed.
		assertEquals(MOVIE.length, fd.getLength());
		byte[] got = new byte[MOVIE.length];
		RandomAccessFile f = new RandomAccessFile(new File(a.getObbDir(), "main.1." + a.getPackageName() + ".obb"), "r");
		f.seek(fd.getStartOffset());
		f.readFully(got);
		f.close();
		assertArrayEquals(MOVIE, got);
	}

	@Test
	public void movieUriOpensThroughTheProvider() throws Exception
	{
		// The text entry is opened first so the movie is played with the expansion file already
		// open.
		a.openInAPKExpansion("data/level.txt");
		a.playMovieFullScreen("video/intro.mp4");
		// The URI set on the video view is resolved through the content resolver, which must hand
		// back the stored movie bytes.
		String uri = shadowOf(BulkyEngineActivity.m_videoView).getVideoURIString();
		InputStream in = a.getContentResolver().openInputStream(Uri.parse(uri));
		assertArrayEquals(MOVIE, in.readAllBytes());
	}
}

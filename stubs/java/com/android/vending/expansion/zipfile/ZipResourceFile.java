/*
 * Stand-in for ZipResourceFile of the APK expansion zip library, which no registry serves.
 * Written from its callers in BulkyEngineActivity and APEZProvider: it reads entries of the expansion
 * zips (a patch's entries win over the main file's) and gives file descriptors of stored entries.
 */
package com.android.vending.expansion.zipfile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

public class ZipResourceFile {
	private final File[] m_files;
	private final ZipFile[] m_zips;

	ZipResourceFile(List<File> files) throws IOException {
		m_files = files.toArray(new File[0]);
		m_zips = new ZipFile[m_files.length];
		for (int i = 0; i < m_files.length; i++)
			m_zips[i] = new ZipFile(m_files[i]);
	}

	/** The entry's data, or null when no zip holds it. */
	public InputStream getInputStream(String name) throws IOException {
		for (int i = m_zips.length - 1; i >= 0; i--) {
			ZipEntry e = m_zips[i].getEntry(name);
			if (e != null)
				return m_zips[i].getInputStream(e);
		}
		return null;
	}

	/** The zip file, offset and length of a stored entry; null when missing or compressed. */
	public AssetFileDescriptor getAssetFileDescriptor(String name) throws IOException {
		for (int i = m_zips.length - 1; i >= 0; i--) {
			ZipEntry e = m_zips[i].getEntry(name);
			if (e == null)
				continue;
			if (e.getMethod() != ZipEntry.STORED)
				return null;
			long offset = dataOffset(m_files[i], name);
			if (offset < 0)
				return null;
			ParcelFileDescriptor pfd = ParcelFileDescriptor.open(m_files[i], ParcelFileDescriptor.MODE_READ_ONLY);
			return new AssetFileDescriptor(pfd, offset, e.getSize());
		}
		return null;
	}

	// Finds the entry's local header through the central directory; its data follows the header.
	private static long dataOffset(File file, String name) throws IOException {
		RandomAccessFile f = new RandomAccessFile(file, "r");
		try {
			int tailLen = (int) Math.min(f.length(), 22 + 65535);
			ByteBuffer tail = read(f, f.length() - tailLen, tailLen);
			int end = tailLen - 22;
			while (end >= 0 && tail.getInt(end) != 0x06054b50)
				end--;
			if (end < 0)
				throw new IOException("no end of central directory in " + file);
			ByteBuffer cd = read(f, tail.getInt(end + 16) & 0xffffffffL, tail.getInt(end + 12));
			byte[] want = name.getBytes(StandardCharsets.UTF_8);
			int count = tail.getShort(end + 10) & 0xffff;
			for (int p = 0, n = 0; n < count; n++) {
				int nameLen = cd.getShort(p + 28) & 0xffff;
				int skip = 46 + nameLen + (cd.getShort(p + 30) & 0xffff) + (cd.getShort(p + 32) & 0xffff);
				byte[] got = new byte[nameLen];
				cd.position(p + 46);
				cd.get(got);
				if (Arrays.equals(got, want)) {
					long header = cd.getInt(p + 42) & 0xffffffffL;
					ByteBuffer local = read(f, header, 30);
					return header + 30 + (local.getShort(26) & 0xffff) + (local.getShort(28) & 0xffff);
				}
				p += skip;
			}
			return -1;
		} finally {
			f.close();
		}
	}

	private static ByteBuffer read(RandomAccessFile f, long pos, int len) throws IOException {
		byte[] b = new byte[len];
		f.seek(pos);
		f.readFully(b);
		return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
	}
}

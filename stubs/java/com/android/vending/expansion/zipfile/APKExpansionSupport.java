/*
 * Stand-in for APKExpansionSupport of the APK expansion zip library, which no registry serves.
 * Written from its callers in BulkyEngineActivity: it opens the app's expansion files from the obb folder.
 */
package com.android.vending.expansion.zipfile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class APKExpansionSupport {
	/** Opens main.<mainVersion>.<package>.obb, and patch.<patchVersion>.<package>.obb when patchVersion > 0. */
	public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
		File dir = ctx.getObbDir();
		String pkg = ctx.getPackageName();
		List<File> files = new ArrayList<File>();
		if (mainVersion > 0)
			files.add(new File(dir, "main." + mainVersion + "." + pkg + ".obb"));
		if (patchVersion > 0)
			files.add(new File(dir, "patch." + patchVersion + "." + pkg + ".obb"));
		return new ZipResourceFile(files);
	}
}

package com.prinenor.service.download;

import android.app.Activity;

/**
 * The game's expansion file download screen. BulkyEngineActivity reads the version of the main
 * expansion file (main.<version>.<package>.obb) from here.
 */
public class BulkyDownloadActivity extends Activity {
	public static final int EXP_MAIN_VERSION = 1;
}

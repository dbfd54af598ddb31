/*
 * Drives the file selector from BulkyEngineActivity.startFileSelector through FileDialog and back,
 * over a temporary folder holding sub/song.OGG, a.ogg and b.txt. The started intent is rebuilt as
 * a FileDialog and its rows are read as one string. The picked file's result is then handed back
 * to the activity, which must pass the full path to the engine shadow.
 */
package com.prinenor.service.fileexplorer;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;
import com.prinenor.engine.BulkyEngineActivity;
import com.prinenor.engine.R;
import com.prinenor.engine.ShadowBulkyEngineJNI;
import java.io.File;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileDialogTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	ActivityController<BulkyEngineActivity> c;
	File dir;

	@Before public void setUp() throws Exception {
		ShadowBulkyEngineJNI.clear();
		c = Robolectric.buildActivity(BulkyEngineActivity.class).setup();
		dir = tmp.getRoot();
		new File(dir, "sub").mkdir();
		new File(dir, "sub/song.OGG").createNewFile();
		new File(dir, "a.ogg").createNewFile();
		new File(dir, "b.txt").createNewFile();
	}

	Intent start(String path) {
		c.get().startFileSelector(path, ".ogg");
		return shadowOf(c.get()).getNextStartedActivityForResult().intent;
	}

	/**
	 * Joins each row's fdrowtext with a trailing comma, so parent, one folder and one file read
	 * "../,sub,a.ogg,".
	 */
	static String rows(FileDialog d) {
		String s = "";
		ListAdapter a = d.getListAdapter();
		for (int i = 0; i < a.getCount(); i++)
			s += ((TextView) a.getView(i, null, d.getListView()).findViewById(R.id.fdrowtext)).getText() + ",";
		return s;
	}

	@Test public void pickedFileReachesEngine() {
		Intent i = start(dir.getPath());
		// A default of true makes this fail when the extra is missing, not only when it is true.
		assertFalse(i.getBooleanExtra("CAN_SELECT_DIR", true));
		FileDialog d = Robolectric.buildActivity(FileDialog.class, i).setup().get();
		// The .ogg filter leaves out b.txt, and song.OGG showing up later proves the match ignores
		// case.
		assertEquals("../,sub,a.ogg,", rows(d));
		// Row 0 is "../", so position 1 opens sub.
		d.getListView().performItemClick(null, 1, 0);
		assertEquals("../,song.OGG,", rows(d));
		assertTrue(((TextView) d.findViewById(R.id.path)).getText().toString().endsWith(dir + "/sub"));
		d.getListView().performItemClick(null, 1, 0);
		assertEquals(RESULT_OK, shadowOf(d).getResultCode());
		// The activity is paused while the dialog is in front, so the result is delivered between
		// pause and resume, as on a device.
		c.pause();
		shadowOf(c.get()).receiveResult(i, RESULT_OK, shadowOf(d).getResultIntent());
		c.resume().windowFocusChanged(true);
		assertTrue(ShadowBulkyEngineJNI.calls().contains("onMusicSelected(" + dir + "/sub/song.OGG)"));
	}

	@Test public void missingStartPathSaysSoAndShowsParent() {
		FileDialog d = Robolectric.buildActivity(FileDialog.class, start(dir + "/gone")).setup().get();
		// A start folder that does not exist falls back to its parent, dir, after this toast.
		assertEquals(d.getString(R.string.cant_read_folder), ShadowToast.getTextOfLatestToast());
		assertEquals("../,sub,a.ogg,", rows(d));
	}
}

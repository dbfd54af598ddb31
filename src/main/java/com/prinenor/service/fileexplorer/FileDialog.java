/*
 * Shows one folder at a time in a list. showFolder builds the rows, a click on a folder row opens
 * that folder, and a click on a file row returns the file's path. The rows field and the adapter
 * data are filled in the same order, so a clicked list position indexes straight into rows. The
 * starting intent is reused as the result intent, so its extras come back alongside RESULT_PATH.
 */
package com.prinenor.service.fileexplorer;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.prinenor.engine.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** Picks a file: lists a folder (folders first, then files matching FORMAT_FILTER) and returns RESULT_PATH. */
public class FileDialog extends ListActivity {
	public static final String START_PATH = "START_PATH";
	public static final String FORMAT_FILTER = "FORMAT_FILTER";
	public static final String RESULT_PATH = "RESULT_PATH";

	private static final String ITEM_KEY = "key";
	private static final String ITEM_IMAGE = "image";
	private static final String UP = "../";

	private String[] formatFilter;
	private final List<File> rows = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cancelled is the default result, so leaving with Back returns RESULT_CANCELED unless a
		// file row was clicked.
		setResult(RESULT_CANCELED, getIntent());
		setContentView(R.layout.file_dialog_main);
		formatFilter = getIntent().getStringArrayExtra(FORMAT_FILTER);
		String start = getIntent().getStringExtra(START_PATH);
		showFolder(new File(start != null ? start : "/"));
	}

	private void showFolder(File dir) {
		File[] files = dir.listFiles();
		if (!dir.isDirectory() || files == null) {
			Toast.makeText(this, R.string.cant_read_folder, Toast.LENGTH_SHORT).show();
			// Falls back to the nearest readable parent, else the root.
			File parent = dir.getAbsoluteFile().getParentFile();
			while (parent != null && parent.listFiles() == null)
				parent = parent.getParentFile();
			dir = parent != null ? parent : new File("/");
			files = dir.listFiles();
			if (files == null)
				files = new File[0];
		}
		((TextView) findViewById(R.id.path)).setText(getString(R.string.location) + ": " + dir.getPath());

		List<File> folders = new ArrayList<File>();
		List<File> matching = new ArrayList<File>();
		// Sorting File objects compares their path names, and on Android case counts, so "B.mp3"
		// lists before "a.mp3". Folders and files each keep this order.
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory())
				folders.add(f);
			else if (accepts(f.getName()))
				matching.add(f);
		}
		rows.clear();
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		// The root has no parent, so "/" gets no "../" row. Everywhere else, row 0 is the parent
		// folder.
		if (dir.getParentFile() != null) {
			rows.add(dir.getParentFile());
			data.add(row(UP, R.drawable.folder));
		}
		for (File f : folders) {
			rows.add(f);
			data.add(row(f.getName(), R.drawable.folder));
		}
		for (File f : matching) {
			rows.add(f);
			data.add(row(f.getName(), R.drawable.file));
		}
		setListAdapter(new SimpleAdapter(this, data, R.layout.file_dialog_row,
				new String[] { ITEM_KEY, ITEM_IMAGE }, new int[] { R.id.fdrowtext, R.id.fdrowimage }));
	}

	private boolean accepts(String name) {
		if (formatFilter == null || formatFilter.length == 0)
			return true;
		String lower = name.toLowerCase(Locale.ROOT);
		for (String format : formatFilter) {
			// A null or empty filter entry accepts every name. Otherwise the match is a
			// case-insensitive suffix test, so the filter ".MP3" accepts "song.mp3".
			if (format == null || format.length() == 0 || lower.endsWith(format.toLowerCase(Locale.ROOT)))
				return true;
		}
		return false;
	}

	private HashMap<String, Object> row(String text, int image) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put(ITEM_KEY, text);
		item.put(ITEM_IMAGE, image);
		return item;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = rows.get(position);
		if (file.isDirectory()) {
			// A folder that cannot be read leaves the current listing as it is, instead of falling
			// back to a parent the way showFolder does.
			if (file.canRead())
				showFolder(file);
			else
				Toast.makeText(this, R.string.cant_read_folder, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent result = getIntent();
		result.putExtra(RESULT_PATH, file.getPath());
		setResult(RESULT_OK, result);
		finish();
	}
}

/*
 * Stand-in for the Baidu Frontia SDK (the real service and SDK can't be had): the cloud storage,
 * kept on the device as one file of JSON lines per kind of record under the app's files, and
 * queried from those records.
 */
package com.baidu.frontia;

import com.baidu.frontia.api.FrontiaStorageListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FrontiaStorage {
	private static final FrontiaStorage instance = new FrontiaStorage();

	public static FrontiaStorage getInstance() {
		return instance;
	}

	private static File fileOf(String kind) {
		File dir = new File(FrontiaApplication.context.getFilesDir(), "frontia");
		dir.mkdirs();
		return new File(dir, kind + ".json");
	}

	public synchronized void insertData(String kind, FrontiaData data) throws IOException {
		Writer writer = new FileWriter(fileOf(kind), true);
		try {
			writer.write(data.json.toString() + "\n");
		} finally {
			writer.close();
		}
	}

	public synchronized void findData(FrontiaQuery query, FrontiaStorageListener.DataInfoListener listener) {
		List<FrontiaData> found = new ArrayList<FrontiaData>();
		File file = fileOf(query.kind);
		try {
			if (file.exists()) {
				BufferedReader reader = new BufferedReader(new FileReader(file));
				try {
					for (String line = reader.readLine(); line != null; line = reader.readLine()) {
						FrontiaData data = new FrontiaData(new JSONObject(line));
						if (query.matches(data)) {
							found.add(data);
						}
					}
				} finally {
					reader.close();
				}
			}
		} catch (IOException e) {
			listener.onFailure(1, e.toString());
			return;
		} catch (JSONException e) {
			listener.onFailure(2, e.toString());
			return;
		}
		if (query.sortKey != null) {
			final String sortKey = query.sortKey;
			Collections.sort(found, new Comparator<FrontiaData>() {
				@Override
				public int compare(FrontiaData a, FrontiaData b) {
					return String.valueOf(a.get(sortKey)).compareTo(String.valueOf(b.get(sortKey)));
				}
			});
		}
		listener.onSuccess(found.size() > query.limit ? found.subList(0, query.limit) : found);
	}
}

/*
 * Shows a two-level list of cities loaded from a JSON asset and returns the tapped city to the
 * caller. Entries with parent_id 0 become sorted top-level groups; every other entry is filed
 * under its parent id as a child. A child tap puts the City in the result intent under "cityId"
 * and finishes; MyNameCardEdit reads it back for CITY_SETTER_CODE.
 */
package com.galmeto.meshow.main.mynamecard;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.data.City;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitySetter extends ExpandableListActivity {
	private CityListAdapter adapter;
	/**
	 * Top-level entries only, i.e. those whose parent_id is 0.
	 */
	private ArrayList cities;
	/**
	 * Maps a parent id (Integer) to the ArrayList of its child City objects.
	 */
	private HashMap citiesByParent;

	public CitySetter() {
		adapter = null;
		cities = null;
		citiesByParent = null;
	}

	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.kk_namecard_city_setter);
		((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_city_set);
		ImageView leftButton = (ImageView) findViewById(R.id.left_bt);
		leftButton.setImageResource(R.drawable.kk_title_back);
		leftButton.setOnClickListener(new FinishClickListener(this));
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
		cities = new ArrayList();
		citiesByParent = new HashMap();
		// Both collections must exist before loadCities fills them, and loading must finish before
		// sorting and handing them to the adapter.
		loadCities();
		// Only the top-level list is sorted, using City's natural ordering; child lists keep the
		// file's order.
		Collections.sort(cities);
		adapter = new CityListAdapter(this);
		adapter.setData(cities, citiesByParent);
		setListAdapter(adapter);
	}

	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null)
			adapter.clearData();
		adapter = null;
		if (cities != null)
			cities.clear();
		cities = null;
		if (citiesByParent != null)
			citiesByParent.clear();
		citiesByParent = null;
	}

	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Intent intent = new Intent();
		// The child view's tag holds its City, which is put in the intent as a Serializable object
		// even though the extra's key says id.
		intent.putExtra("cityId", (City) v.getTag());
		// RESULT_OK is the only result the caller acts on.
		setResult(RESULT_OK, intent);
		finish();
		return super.onChildClick(parent, v, groupPosition, childPosition, id);
	}

	private void loadCities() {
		String cityString = readCityFile();
		try {
			// If the file could not be read, the string is empty, this constructor throws
			// JSONException, and both collections stay empty.
			JSONArray data = new JSONArray(cityString);
			int size = data.length();
			for (int i = 0; i < size; i++) {
				JSONObject city = (JSONObject) data.get(i);
				int id = city.getInt("id");
				int parentId = city.getInt("parent_id");
				String name = city.getString("name");
				City cityobj = new City(id, parentId, name);
				// Example: an entry with parent_id 5 is added to the list under key 5, and the
				// first such entry creates that list; an entry with parent_id 0 becomes a group.
				if (parentId != 0) {
					if (citiesByParent.get(Integer.valueOf(parentId)) == null)
						citiesByParent.put(Integer.valueOf(parentId), new ArrayList());
					ArrayList list = (ArrayList) citiesByParent.get(Integer.valueOf(parentId));
					list.add(cityobj);
				} else {
					cities.add(cityobj);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private String readCityFile() {
		StringBuilder cityStringBuffer = new StringBuilder();
		try {
			InputStream inStream = getResources().getAssets().open("kktv/city.dat");
			// The buffer is sized from available() and filled by one read call; the bytes are then
			// decoded as GBK.
			int size = inStream.available();
			byte buffer[] = new byte[size];
			inStream.read(buffer);
			inStream.close();
			cityStringBuffer.append(new String(buffer, "gbk"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cityStringBuffer.toString();
	}
}

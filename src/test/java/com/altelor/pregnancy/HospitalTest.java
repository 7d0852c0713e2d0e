/*
 * Drives the city list and the hospital screen through Robolectric, waiting for the lists filled
 * from the server before reading them. Choosing a city stores it and starts the hospital screen.
 * Its rows open a web page or a phone call, and its action item returns to the city list.
 */
package com.altelor.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altelor.pregancy.R;
import com.altelor.pregnancy.activity.CityActivity;
import com.altelor.pregnancy.activity.HospitalActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Choosing a city, its hospitals, their web pages and phones, changing the city. */
public class HospitalTest extends AppTestCase {

	/** CityActivity and HospitalActivity refresh this cache from the server; the tests wait for it. */
	private static final File CH_DATA = new File(FILES + "ch.data");

	private final Context mCtx = RuntimeEnvironment.getApplication();

	/**
	 * Waits until the list has laid out every row as a child view and has at least one row, then
	 * reads the text view with textId from each child in order.
	 */
	private static List<String> rows(ListView list, int textId) throws Exception {
		waitUntil(() -> list.getChildCount() == list.getCount() && list.getCount() > 0);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	private static Intent nextStartedOf(Class<?> cls) {
		Intent it = nextStarted();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return it;
	}

	@Test
	public void chosenCityListsItsHospitalsThatOpenTheirWebAndCall() throws Exception {
		CityActivity city = start(CityActivity.class);
		ListView cities = (ListView) city.findViewById(R.id.lv_city);
		assertEquals(Arrays.asList("北京", "上海", "广州"), rows(cities, R.id.tv_city_name));
		// Picking index 1 stores 上海 as the city and closes the city list. Before the hospital
		// screen is started, the test waits for the cache file to appear.
		shadowOf(cities).performItemClick(1);
		assertEquals("上海", AppConfig.getCity(mCtx));
		assertTrue(city.isFinishing());
		waitUntil(() -> CH_DATA.exists());

		HospitalActivity hospital = start(HospitalActivity.class, nextStartedOf(HospitalActivity.class));
		assertEquals("上海", ((TextView) hospital.findViewById(R.id.action_item)).getText().toString());
		ListView list = (ListView) hospital.findViewById(R.id.lv_hospital_item_list);
		assertEquals(Arrays.asList("上海示例医院1", "上海示例医院2", "上海示例医院3"), rows(list, R.id.tv_hospital_name));
		// The second hospital's web link opens an ACTION_VIEW intent on its site, and its phone
		// link opens an ACTION_CALL intent on a tel: uri.
		View row = list.getChildAt(1);
		row.findViewById(R.id.tv_hospital_web).performClick();
		Intent web = nextStarted();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://hospital5.example/", web.getDataString());
		row.findViewById(R.id.tv_hospital_phone).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02188881235", call.getDataString());

		// The action item, which shows the city, opens the city list again and closes this screen.
		hospital.findViewById(R.id.action_item).performClick();
		nextStartedOf(CityActivity.class);
		assertTrue(hospital.isFinishing());
		waitForRequests();
	}
}

/*
 * Checks the mall screens against the bundled HTML assets and the product database. The week set
 * in AppConfig picks both the tab and asset page of MallActivity and the product type of the older
 * grid. Links in the page and cells in the grid start MallDetialActivity with a productID extra,
 * and that screen reads and shows the product. The last test serializes a Product and checks that
 * the DAO queries leave no product database open.
 */
package com.altelor.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.altelor.core.module.utils.CommonUtils;
import com.altelor.pregancy.R;
import com.altelor.pregnancy.activity.MallActivity;
import com.altelor.pregnancy.activity.MallActivityBak;
import com.altelor.pregnancy.activity.MallDetialActivity;
import com.altelor.pregnancy.db.PregnancyDao;
import com.altelor.pregnancy.module.Product;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The mall pages, the product detail and the older product grid. */
public class MallTest extends AppTestCase {

	private final Context mCtx = RuntimeEnvironment.getApplication();

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Takes the next started activity and checks that it is the detail screen for the given
	 * productID; a missing extra reads as 0.
	 */
	private static void assertOpensProduct(int productId) {
		Intent it = nextStarted();
		assertEquals(MallDetialActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(productId, it.getIntExtra("productID", 0));
	}

	@Test
	public void mallOpensTheTabOfTheCurrentWeekWhosePageLinksOpenTheProduct() throws Exception {
		// Week 15 selects the third tab, shown in red, and loads the page ymbb1-3.html.
		AppConfig.setCurrentWeek(mCtx, 15);
		MallActivity mall = start(MallActivity.class);
		assertEquals(Color.RED, ((TextView) mall.findViewById(R.id.tv_type_three)).getCurrentTextColor());
		WebView web = (WebView) mall.findViewById(R.id.mall_webview);
		assertEquals("file:///android_asset/yunma/ymbb1-3.html", shadowOf(web).getLastLoadedUrl());
		// The first startFunction call in that asset holds the id that is passed to the login
		// interface, which here opens product 301.
		Matcher link = Pattern.compile("window\\.login\\.startFunction\\('(\\d+)'\\)").matcher(CommonUtils.getFromAssets(mCtx, "yunma/ymbb1-3.html"));
		assertTrue(link.find());
		((MallActivity) shadowOf(web).getJavascriptInterface("login")).startFunction(link.group(1));
		assertOpensProduct(301);

		// Loading an outside url removes the login interface, and returning to an asset page adds
		// it back.
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, "https://shop.example/item/1");
		assertEquals("https://shop.example/item/1", shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(web).getJavascriptInterface("login"));
		client.shouldOverrideUrlLoading(web, "file:///android_asset/yunma/ymbb1-4.html");
		assertNotNull(shadowOf(web).getJavascriptInterface("login"));
	}

	/** Waits for the goods list from the server too, so that its answer does not reach a later test. */
	private MallDetialActivity showProduct(int productId) throws Exception {
		MallDetialActivity detail = start(MallDetialActivity.class, new Intent(mCtx, MallDetialActivity.class).putExtra("productID", productId));
		waitUntil(() -> detail.findViewById(R.id.lay_proList).getVisibility() == View.VISIBLE);
		return detail;
	}

	@Test
	public void productDetailShowsTheProductOfTheDatabaseAndItsLogo() throws Exception {
		MallDetialActivity detail = showProduct(101);
		View root = detail.getWindow().getDecorView();
		assertEquals("孕妈必备产品101", text(root, R.id.title));
		assertEquals("产品101的说明一", text(root, R.id.tv_descOne));
		assertEquals("产品101的标题二", text(root, R.id.tv_titleTwo));
		assertEquals("产品101的说明二", text(root, R.id.tv_descTwo));
		assertNotNull(((BitmapDrawable) ((ImageView) detail.findViewById(R.id.img_title_logo_icon)).getDrawable()).getBitmap());
		// Product 101 has both descriptions, and img_off_on toggles the second one between gone
		// and visible.
		View descTwo = detail.findViewById(R.id.tv_descTwo);
		detail.findViewById(R.id.img_off_on).performClick();
		assertEquals(View.GONE, descTwo.getVisibility());
		detail.findViewById(R.id.img_off_on).performClick();
		assertEquals(View.VISIBLE, descTwo.getVisibility());

		// Product 103 has no second part, so its title and text show the placeholder and the
		// second section is hidden.
		detail = showProduct(103);
		root = detail.getWindow().getDecorView();
		assertEquals("孕妈必备产品103", text(root, R.id.title));
		assertEquals("暂无描述", text(root, R.id.tv_titleTwo));
		assertEquals("暂无描述", text(root, R.id.tv_descTwo));
		assertEquals(View.GONE, detail.findViewById(R.id.lay_pro_detial_two).getVisibility());
	}

	@Test
	public void olderGridShowsTheTypeOfTheCurrentWeekAndOpensTheProduct() throws Exception {
		// Week 27 fills the grid with three products, and its second cell is product 402; clicking
		// that cell at position 1 opens it.
		AppConfig.setCurrentWeek(mCtx, 27);
		MallActivityBak bak = start(MallActivityBak.class);
		GridView grid = (GridView) bak.findViewById(R.id.gridView);
		waitUntil(() -> grid.getChildCount() == 3);
		View cell = grid.getChildAt(1);
		assertEquals("孕妈必备产品402", text(cell, R.id.tv_grid_item));
		grid.performItemClick(cell, 1, 1);
		assertOpensProduct(402);
	}

	@Test
	public void productRecordsKeepTheirPictureWhenSerializedAndTheQueriesCloseTheDatabase() throws Exception {
		Product p = PregnancyDao.getInstance(mCtx).selectProduct().get(0);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(p);
		// A round trip through Java serialization must keep the picture, which is compared with
		// Bitmap.sameAs.
		Product copy = (Product) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(p.getProName(), copy.getProName());
		assertTrue(p.getProPic().sameAs(copy.getProPic()));

		PregnancyDao.getInstance(mCtx).selectProductDetial(copy);
		// getActiveDatabases is a hidden static method of SQLiteDatabase, called by reflection to
		// list every database still tracked. After selectProductDetial, none whose path ends in
		// product.db may still be open.
		List<SQLiteDatabase> dbs = ReflectionHelpers.callStaticMethod(SQLiteDatabase.class, "getActiveDatabases");
		for (SQLiteDatabase db : dbs) {
			assertFalse(db.getPath(), db.isOpen() && db.getPath().endsWith("product.db"));
		}
	}
}

/*
 * Checks that screen tracking reaches the analytics store. The test counts the stored hits, drives
 * PagerFragmentActivity through its lifecycle, then inspects only the hits added after the count.
 */
package jp.co.zallalin.StarT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.TextUtils;

import com.google.a.a.a.ai;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jp.co.zallalin.StarT.FMain.PagerFragmentActivity;

/**
 * Opening and leaving a screen leaves one hit each, built by the SDK's hit task, in the tracker's
 * in-memory store.
 */
@RunWith(StarTRunner.class)
public class AnalyticsTest {
	@Test
	public void screenStartAndStopAreStored() {
		List<Map<String, String>> hits = ai.getInstance(RuntimeEnvironment.getApplication()).h.hits;
		int before = hits.size();
		// setup() runs create, start and resume; pause and stop then leave the screen without
		// destroying it.
		Robolectric.buildActivity(PagerFragmentActivity.class).setup().pause().stop();
		assertEquals(before + 2, hits.size());
		for (Map<String, String> hit : hits.subList(before, before + 2)) {
			// wire names (no "&"), client id and app id are added on the way through aj
			assertEquals(PagerFragmentActivity.class.getCanonicalName(), hit.get("cd"));
			assertFalse(TextUtils.isEmpty(hit.get("cid")));
			assertEquals("jp.co.zallalin.StarT", hit.get("aid"));
			// Fails the test with NumberFormatException if the hit time is missing or not a
			// number.
			Long.parseLong(hit.get("ht"));
		}
	}
}

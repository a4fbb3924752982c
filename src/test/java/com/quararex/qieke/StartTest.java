package com.quararex.qieke;

import android.app.Application;
import android.view.View;
import android.widget.Gallery;

import com.quararex.uvanmobile.R;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.GuideImageAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher on a first start shows the guide; leaving the guide goes to the log-in
 * entry. Also the README's start command: saves the screens it reaches as PNG and prints their text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@BeforeClass
	public static void server() throws Exception {
		StandIn.server();
	}

	@Test
	public void firstStartShowsGuideThenLogInEntry() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PageWelcome welcome = Robolectric.buildActivity(PageWelcome.class).setup().get();
		StandIn.settle();

		PageGuideActivity guide = StandIn.follow(app, PageGuideActivity.class);
		System.out.println("== guide\n" + StandIn.capture(guide, new File("target/screens/guide.png")));
		GuideImageAdapter adapter = PageGuideActivity.getAdapter(guide);
		Gallery gallery = PageGuideActivity.getGallery(guide);
		View last = adapter.getView(adapter.getCount() - 1, null, gallery);
		last.findViewById(R.id.guide_syn_weibo_btn).performClick();
		StandIn.settle();
		assertTrue(guide.isFinishing());
		assertEquals(103, shadowOf(guide).getResultCode());

		shadowOf(welcome).receiveResult(guide.getIntent(), 103, null);
		StandIn.settle();
		PageLoginEntry entry = StandIn.follow(app, PageLoginEntry.class);
		System.out.println("== log-in entry\n" + StandIn.capture(entry, new File("target/screens/login-entry.png")));
		assertTrue(welcome.isFinishing());
	}
}

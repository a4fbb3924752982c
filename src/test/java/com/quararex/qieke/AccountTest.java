package com.quararex.qieke;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.view.View;
import android.webkit.WebIconDatabase;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.quararex.qieke.basetype.User;
import com.quararex.qieke.widget.CommonRadioDialog;
import com.quararex.uvanmobile.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import unnamed.GuideImageAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register (by e-mail, by phone with the SMS code), log out and in, the log-in
 * checks, a new password for a phone account, the saved session into the main tabs, the Sina and
 * Tencent log-ins, the guide's last page and the forced-update gate.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AccountTest.RealTabActivity.class, AccountTest.RealTabHost.class,
		AccountTest.RealTabSpec.class, AccountTest.NoIcons.class})
public class AccountTest {
	/** Robolectric fakes TabActivity and TabHost (no tab page starts): the real ones run. */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Robolectric has no WebView icon database; the system one keeps no icons. */
	@Implements(WebIconDatabase.class)
	public static class NoIcons {
		@Implementation
		protected static WebIconDatabase getInstance() {
			return new WebIconDatabase() {
				public void open(String path) {}
				public void close() {}
				public void removeAllIcons() {}
				public void requestIconForPageUrl(String url, IconListener listener) {}
				public void bulkRequestIconForPageUrl(android.content.ContentResolver cr, String where, IconListener listener) {}
				public void retainIconForPageUrl(String url) {}
				public void releaseIconForPageUrl(String url) {}
			};
		}
	}

	@BeforeClass
	public static void server() throws Exception {
		StandIn.server();
	}

	@Test
	public void registerByEmailThenLogOutAndBackIn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String email = "reg" + System.nanoTime() + "@mail.example";
		String nickname = "reg" + (System.nanoTime() % 100000);
		PageLoginEntry entry = logInEntry(app);

		// the register method dialog is offered on Meizu phones; others go to the phone sign-in
		ShadowBuild.setBrand("meizu");
		entry.findViewById(R.id.register_button).performClick();
		CommonRadioDialog methods = PageLoginEntry.getRegisterMethodDialog(entry);
		assertTrue(methods.isShowing());
		ListView list = (ListView) methods.findViewById(R.id.dlg_common_radio_list_radiogroup);
		list.performItemClick(null, 1, 1);
		PageRegister register = StandIn.follow(app, PageRegister.class);
		PageRegister.getEmailEdit(register).setText(email);
		PageRegister.getNicknameEdit(register).setText(nickname);
		PageRegister.getPasswordEdit(register).setText("secret1");
		PageRegister.getJoinButton(register).performClick();
		StandIn.settle();
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		shadowOf(entry).receiveResult(register.getIntent(), Activity.RESULT_OK, null);
		PageMainTabGroup main = StandIn.follow(app, PageMainTabGroup.class);
		assertEquals(nickname, User.getCurrentNickname());

		PageLoginEntry again = logOut(app, main);

		// and back in with the new account
		again.findViewById(R.id.pagelogin_login_button).performClick();
		PageLoginImpl login = StandIn.follow(app, PageLoginImpl.class);
		PageLoginImpl.getAccountEdit(login).setText(email);
		PageLoginImpl.getPasswordEdit(login).setText("secret1");
		PageLoginImpl.getLoginButton(login).performClick();
		StandIn.settle();
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		shadowOf(again).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
		StandIn.follow(app, PageMainTabGroup.class);
		assertEquals(nickname, User.getCurrentNickname());
	}

	@Test
	public void logInAndRegisterChecks() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PageLoginEntry entry = logInEntry(app);
		entry.findViewById(R.id.pagelogin_login_button).performClick();
		PageLoginImpl login = StandIn.follow(app, PageLoginImpl.class);

		// an empty password keeps the log-in button off
		PageLoginImpl.getAccountEdit(login).setText("xiaoming@mail.example");
		assertFalse(PageLoginImpl.getLoginButton(login).isEnabled());

		// a wrong password: the server's message
		PageLoginImpl.getPasswordEdit(login).setText("wrong1");
		assertTrue(PageLoginImpl.getLoginButton(login).isEnabled());
		PageLoginImpl.getLoginButton(login).performClick();
		StandIn.settle();
		assertFalse(login.isFinishing());
		assertEquals("Wrong password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// registering with a too short password is stopped before any request
		PageRegister register = Robolectric.buildActivity(PageRegister.class).setup().get();
		PageRegister.getEmailEdit(register).setText("short" + System.nanoTime() + "@mail.example");
		PageRegister.getNicknameEdit(register).setText("shorty");
		PageRegister.getPasswordEdit(register).setText("12345");
		PageRegister.getJoinButton(register).performClick();
		StandIn.settle();
		assertEquals(register.getString(R.string.register_password_invalid),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(PageRegister.getRequestTask(register));
		assertFalse(register.isFinishing());

		// a taken nickname: the server's first suggestion, put in the field, passes the page's checks
		PageRegister.getPasswordEdit(register).setText("secret1");
		PageRegister.getNicknameEdit(register).setText("Lili");
		PageRegister.getJoinButton(register).performClick();
		StandIn.settle();
		assertFalse(register.isFinishing());
		PageRegister.getJoinButton(register).performClick();
		StandIn.settle();
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
	}

	@Test
	public void savedSessionStartsIntoMainTabsWithSpecials() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StandIn.locate(31.2329, 121.476);
		StandIn.logIn("xiaoming@mail.example", "123456");
		PageMainTabGroup main = StandIn.mainTabs();

		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(tab instanceof PageSpecialEntry);
		View list = tab.findViewById(R.id.page_special_entry_list);
		await(() -> list.getVisibility() == View.VISIBLE);
		System.out.println("== main tabs\n" + StandIn.capture(main, new java.io.File("target/screens/main-tabs.png")));
		assertTrue(isInside(list, main.findViewById(R.id.main_group)));
		// the SPECIAL tab's title buttons, and the message counts from the background jobs
		assertEquals(View.VISIBLE, main.findViewById(R.id.widget_custom_main_titlebar_left_btn_ll).getVisibility());
		assertEquals(" 2", ((TextView) main.findViewById(R.id.widget_custom_main_titlebar_notification)).getText().toString());
	}

	@Test
	public void sinaAndTencentLogIn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PageLoginEntry entry = logInEntry(app);
		entry.findViewById(R.id.pagelogin_login_third_party_button).performClick();
		PageLoginThirdParty third = StandIn.follow(app, PageLoginThirdParty.class);

		// Sina: a new weibo account is activated with a nickname
		PageLoginSina sina = (PageLoginSina) third.getLocalActivityManager().getCurrentActivity();
		String weibo = "wb" + System.nanoTime() % 1000000;
		PageLoginSina.getAccountEdit(sina).setText(weibo + "@weibo.example");
		PageLoginSina.getPasswordEdit(sina).setText("wb123456");
		PageLoginSina.getLoginButton(sina).performClick();
		StandIn.settle();
		PageActivateUser activate = StandIn.follow(app, PageActivateUser.class);
		activate.findViewById(R.id.page_activate_user_bt_complete).performClick();
		StandIn.settle();
		assertEquals(Activity.RESULT_OK, shadowOf(activate).getResultCode());
		shadowOf(sina).receiveResult(activate.getIntent(), Activity.RESULT_OK, null);
		assertTrue(third.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf((Activity) third).getResultCode());
		shadowOf(entry).receiveResult(third.getIntent(), Activity.RESULT_OK, null);
		StandIn.follow(app, PageMainTabGroup.class);
		assertEquals(weibo, User.getCurrentNickname());

		// Tencent, its tab: the authorize page, where the user signs in (done here over http: the
		// stand-in serves no https), gives the key typed into the page
		PageLoginEntry entry2 = Robolectric.buildActivity(PageLoginEntry.class).setup().get();
		entry2.findViewById(R.id.pagelogin_login_third_party_button).performClick();
		PageLoginThirdParty third2 = StandIn.follow(app, PageLoginThirdParty.class);
		third2.getTabWidget().getChildTabViewAt(1).performClick();
		StandIn.settle();
		PageLoginTencent tencent = (PageLoginTencent) third2.getLocalActivityManager().getCurrentActivity();
		String authorize = shadowOf(PageLoginTencent.getWebView(tencent)).getLastLoadedUrl();
		assertTrue(authorize, authorize.startsWith("https://open.t.qq.com/cgi-bin/authorize?oauth_token="));
		String page = fetch(authorize.replace("https:", "http:") + "&qq=10002&password=qq123456");
		Matcher key = Pattern.compile("id=\"verifier\">(\\d+)<").matcher(page);
		assertTrue(page, key.find());
		PageLoginTencent.getAuthKeyEdit(tencent).setText(key.group(1));
		tencent.findViewById(R.id.complete_button).performClick();
		StandIn.settle();
		assertTrue(third2.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf((Activity) third2).getResultCode());
		assertEquals(3, User.getCurrentUserId());
	}

	@Test
	public void registerByPhoneWithTheSmsCodeThenSetAPassword() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// a device the phone sign-in service has never seen: its fast login fails
		shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("dev" + System.nanoTime());
		String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
		// a new process: the sign-in module starts again with this application's preferences
		ReflectionHelpers.setStaticField(unnamed.OpenApiLogin.class, "initialized", false);
		PageLoginEntry entry = logInEntry(app);
		ShadowBuild.setBrand("meizu");
		entry.findViewById(R.id.register_button).performClick();
		ListView list = (ListView) PageLoginEntry.getRegisterMethodDialog(entry).findViewById(R.id.dlg_common_radio_list_radiogroup);
		list.performItemClick(null, 0, 0);
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		PageValidateCode page = StandIn.follow(app, PageValidateCode.class);

		// a code can be submitted only once one was asked for
		assertFalse(PageValidateCode.getCodeSubmitButton(page).isEnabled());
		PageValidateCode.getPhoneInput(page).setText(phone);
		PageValidateCode.getPhoneSubmitButton(page).performClick();
		StandIn.settle();
		String code = null;
		for (Object sent : serverMap("oaCodes").values())
			if (phone.equals(((String[]) sent)[0]))
				code = ((String[]) sent)[1];
		assertNotNull(code);
		assertTrue(PageValidateCode.getCodeInput(page).isEnabled());
		// a wrong code: the service's refusal, and the page stays
		PageValidateCode.getCodeInput(page).setText(code.equals("000000") ? "111111" : "000000");
		PageValidateCode.getCodeSubmitButton(page).performClick();
		StandIn.settle();
		assertTrue(ShadowToast.showedToast(unnamed.ErrorCodes.getMessage(-10801002)));
		assertNull(shadowOf(app).getNextStartedActivity());
		PageValidateCode.getCodeInput(page).setText(code);
		PageValidateCode.getCodeSubmitButton(page).performClick();
		StandIn.settle();
		PageActivateUser activate = StandIn.follow(app, PageActivateUser.class);
		String nickname = "ph" + phone.substring(5);
		PageActivateUser.getNicknameEdit(activate).setText(nickname);
		activate.findViewById(R.id.female_radiobutton).performClick();
		activate.findViewById(R.id.page_activate_user_bt_complete).performClick();
		StandIn.settle();
		assertEquals(Activity.RESULT_OK, shadowOf(activate).getResultCode());
		shadowOf(page).receiveResult(activate.getIntent(), Activity.RESULT_OK, null);
		assertTrue(page.isFinishing());
		shadowOf(entry).receiveResult(page.getIntent(), Activity.RESULT_OK, null);
		PageMainTabGroup main = StandIn.follow(app, PageMainTabGroup.class);
		assertEquals(nickname, User.getCurrentNickname());
		assertFalse(User.getCurrentUser().isMale());

		// the phone account has no password: after logging out, "forgot password" sets one
		PageLoginEntry again = logOut(app, main);
		again.findViewById(R.id.pagelogin_login_button).performClick();
		PageLoginImpl login = StandIn.follow(app, PageLoginImpl.class);
		login.findViewById(R.id.forget_password_tv).performClick();
		PageForgetPassword forget = StandIn.follow(app, PageForgetPassword.class);
		PageForgetPassword.getPasswordInput(forget).setText("12345");
		forget.findViewById(R.id.complete_button).performClick();
		assertEquals(forget.getString(R.string.forget_sdo_password_invalid),
				((TextView) forget.findViewById(R.id.new_password_input_tv)).getText().toString());
		PageForgetPassword.getPasswordInput(forget).setText("newpw1");
		forget.findViewById(R.id.complete_button).performClick();
		StandIn.settle();
		assertTrue(forget.isFinishing());
		PageLoginImpl.getAccountEdit(login).setText(phone);
		PageLoginImpl.getPasswordEdit(login).setText("newpw1");
		PageLoginImpl.getLoginButton(login).performClick();
		StandIn.settle();
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(nickname, User.getCurrentNickname());
	}

	@Test
	public void guideOffersShareAndStartOnItsLastPageOnly() {
		PageGuideActivity guide = Robolectric.buildActivity(PageGuideActivity.class).setup().get();
		GuideImageAdapter adapter = PageGuideActivity.getAdapter(guide);
		Gallery gallery = PageGuideActivity.getGallery(guide);
		View page = adapter.getView(0, null, gallery);
		View sync = page.findViewById(R.id.guide_syn_weibo_rl);
		assertEquals(View.GONE, sync.getVisibility());
		assertTrue(isInside(page.findViewById(R.id.guide_syn_weibo_btn), sync));
		assertTrue(isInside(page.findViewById(R.id.guide_syn_weibo_cb), sync));
		adapter.getView(adapter.getCount() - 1, page, gallery);
		assertEquals(View.VISIBLE, sync.getVisibility());
	}

	@Test
	public void forcedUpdateGateHoldsTheStart() {
		Application app = RuntimeEnvironment.getApplication();
		((QKApplication) app).getAppPrefs().edit().putBoolean("isForceUpdate", true)
				.putInt("forceUpdateVersionCode", unnamed.ScreenUtil.getVersionCode(app))
				.putString("forceUpdateDownloadURL", "http://app.example/download/new.apk").commit();
		PageWelcome welcome = Robolectric.buildActivity(PageWelcome.class).setup().get();
		StandIn.settle();
		assertNull(shadowOf(app).getNextStartedActivity());
		AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.version_force_update_hint), shadowOf(gate).getMessage().toString());
		gate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIn.settle();
		assertEquals("http://app.example/download/new.apk", shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(welcome.isFinishing());
	}

	/** The launcher after the guide, without a session: the log-in entry. */
	private static PageLoginEntry logInEntry(Application app) {
		StandIn.activityGroups();
		((QKApplication) app).getAppPrefs().edit().putBoolean("4.0.1", false).commit();
		Robolectric.buildActivity(PageWelcome.class).setup();
		StandIn.settle();
		return StandIn.follow(app, PageLoginEntry.class);
	}

	/** Logs out as the user does: ME tab, its settings button, log out, confirm. */
	private static PageLoginEntry logOut(Application app, PageMainTabGroup main) {
		((com.quararex.qieke.widget.CustomTabHost) main.findViewById(R.id.tabs)).getTabView("ME").performClick();
		StandIn.settle();
		main.findViewById(R.id.widget_custom_main_titlebar_right_btn_ll).performClick();
		PageSettings settings = StandIn.follow(app, PageSettings.class);
		settings.findViewById(R.id.setting_logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIn.settle();
		assertEquals(103, shadowOf(settings).getResultCode());
		shadowOf(main).receiveResult(settings.getIntent(), 103, null);
		PageLoginEntry entry = StandIn.follow(app, PageLoginEntry.class);
		assertFalse(User.hasCurrentUser());
		return entry;
	}

	private static boolean isInside(View v, View group) {
		for (Object p = v; p instanceof View; p = ((View) p).getParent())
			if (p == group)
				return true;
		return false;
	}

	/** Waits (up to 10 s) for what a page shows after its own timers and tasks. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
			Thread.sleep(500);
			StandIn.settle();
		}
	}

	/** A table of the stand-in server's state. */
	private static Map<?, ?> serverMap(String name) throws Exception {
		Object s = StandIn.server();
		Object store = s.getClass().getMethod("store").invoke(s);
		java.lang.reflect.Field f = store.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (Map<?, ?>) f.get(store);
	}

	private static String fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}

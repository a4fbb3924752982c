package com.quararex.qieke;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.uvanmobile.R;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static com.quararex.qieke.SocialTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Private messages, their deletion, system messages and comments to me, from
 * the main tabs with the stand-in server, between fresh users A and B.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageTest {
	@BeforeClass
	public static void server() throws Exception {
		StandIn.server();
	}

	/** The title bar's notification icon opens the messages, on the given tab. */
	static PageMSG messages(PageMainTabGroup main, int tab) {
		main.findViewById(R.id.widget_custom_main_titlebar_notification).performClick();
		PageMSG msg = StandIn.follow(RuntimeEnvironment.getApplication(), PageMSG.class);
		click(msg, msg.getString(new int[] { R.string.message_system_msg, R.string.message_private_msg,
				R.string.message_comment_me }[tab]));
		return msg;
	}

	static void send(PageSendMessage page, String text) {
		PageSendMessage.getMessageInput(page).setText(text);
		page.findViewById(R.id.page_send_message_button).performClick();
		StandIn.settle();
	}

	static void longClickRow(AdapterView<?> list, String text) {
		row(list, text).performLongClick();
		StandIn.settle();
		confirm();
	}

	@Test
	public void privateMessageAnsweredInItsThread() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Member a = register("甲"), b = register("乙");
		befriend(a, b);
		a.logIn();
		profile(start(), b).findViewById(R.id.page_other_user_toolbar_message).performClick();
		PageSendMessage sendA = StandIn.follow(app, PageSendMessage.class);
		send(sendA, "周末见");
		assertTrue(sendA.isFinishing());

		b.logIn();
		PageMSG msg = messages(start(), 1);
		View row = row((AdapterView<?>) msg.findViewById(R.id.page_message_list_msg), a.nick);
		assertTrue(screen(msg, "messagesB").contains("周末见"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_messagegroup_list_newmark).getVisibility());
		clickRow((AdapterView<?>) msg.findViewById(R.id.page_message_list_msg), a.nick);
		PageMessageDetail thread = StandIn.follow(app, PageMessageDetail.class);
		thread.findViewById(R.id.page_messagedetail_listview_editbox_bar).performClick();
		StandIn.settle();
		send(StandIn.follow(app, PageSendMessage.class), "好的");

		a.logIn();
		msg = messages(start(), 1);
		assertTrue(screen(msg, "messagesA").contains("好的"));
		clickRow((AdapterView<?>) msg.findViewById(R.id.page_message_list_msg), b.nick);
		String shown = screen(StandIn.follow(app, PageMessageDetail.class), "threadA");
		assertTrue(shown.contains("周末见") && shown.contains("好的"));
	}

	@Test
	public void deletingMessageAndConversationRemovesThemOnServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Member a = register("甲"), b = register("乙");
		a.api("do=sendMsg&recvID=" + b.id + "&content=" + URLEncoder.encode("第一条", "UTF-8"));
		a.api("do=sendMsg&recvID=" + b.id + "&content=" + URLEncoder.encode("第二条", "UTF-8"));
		a.logIn();
		PageMSG msg = messages(start(), 1);
		AdapterView<?> groups = (AdapterView<?>) msg.findViewById(R.id.page_message_list_msg);
		clickRow(groups, b.nick);
		PageMessageDetail thread = StandIn.follow(app, PageMessageDetail.class);
		longClickRow((AdapterView<?>) thread.findViewById(R.id.page_messagedetail_listview), "第二条");
		String left = a.api("do=getMsgGroupDetail&peerID=" + b.id).toString();
		assertTrue(left.contains("第一条") && !left.contains("第二条"));

		longClickRow(groups, b.nick);
		assertEquals(0, ((JSONObject) a.api("do=getMsgGroupList")).getJSONArray("msgGroups").length());
		assertFalse(screen(msg, "deletedA").contains(b.nick));
	}

	@Test
	public void systemMessagesAndCommentsOnMyCheckInsListed() throws Exception {
		Member a = register("甲"), b = register("乙");
		befriend(a, b);
		checkIn(b, 2, "拿铁");
		JSONObject feed = ((JSONObject) a.api("do=getFriendsDynamic")).getJSONArray("dynamics").getJSONObject(0);
		a.api("do=comment&feedID=" + feed.getInt("feedID") + "&content=" + URLEncoder.encode("看着不错", "UTF-8"));

		b.logIn();
		PageMainTabGroup main = start();
		PageMSG msg = messages(main, 0);
		// The welcome of a new account.
		assertTrue(screen(msg, "systemB").contains(b.nick));
		click(msg, msg.getString(R.string.message_comment_me));
		String shown = screen(msg, "commentsB");
		assertTrue(shown.contains(a.nick) && shown.contains("看着不错"));
	}

	@Test
	public void emptyMessageStoppedBeforeSending() throws Exception {
		Member a = register("甲"), b = register("乙");
		a.logIn();
		PageSendMessage page = open(PageSendMessage.class, new Intent().putExtra("USERID", b.id)
				.putExtra("PageSendMessage.max_text_number", 140));
		for (String text : new String[] { "", "  " }) {
			send(page, text);
			assertEquals(page.getString(R.string.message_send_message_hint),
					shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
			ShadowDialog.getLatestDialog().dismiss();
		}
		assertFalse(page.isFinishing());
		assertEquals(0, ((JSONObject) a.api("do=getMsgGroupList")).getJSONArray("msgGroups").length());
	}
}

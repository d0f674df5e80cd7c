package com.jaltetro.shop.activity;

import static com.jaltetro.shop.activity.Screens.dialogText;
import static com.jaltetro.shop.activity.Screens.row;
import static com.jaltetro.shop.activity.Screens.start;
import static com.jaltetro.shop.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaltetro.shop.R;
import com.jaltetro.shop.ShopTestCase;
import com.jaltetro.shop.model.Notice;

import org.junit.Test;

/** The Mine tab's screens of group A: feedback, points history and messages. */
public class MineScreensTest extends ShopTestCase {

	@Test
	public void adviceRefusesEmptyTextAndSendsTheRest() {
		login("13800000000", "123456");
		AdviceActivity a = start(AdviceActivity.class, new Intent(app, AdviceActivity.class));
		a.findViewById(R.id.submit).performClick();
		assertEquals("请输入反馈内容", dialogText());
		assertEquals(null, server.shop().params("advice_add"));

		((TextView) a.findViewById(R.id.content)).setText("希望增加更多款式");
		a.findViewById(R.id.submit).performClick();
		waitFor(() -> "提交成功".equals(dialogText()));
		assertEquals("希望增加更多款式", server.shop().params("advice_add").get("content"));
	}

	@Test
	public void scoreDetailShowsTheTotalAndTheLog() {
		login("13800000000", "123456");
		ScoreDetailActivity a = start(ScoreDetailActivity.class,
				new Intent(app, ScoreDetailActivity.class).putExtra("score", "50"));
		assertEquals("50", ((TextView) a.findViewById(R.id.score)).getText().toString());
		View r = row(a, 1, 0);
		assertEquals("注册奖励", text(r, R.id.name));
		assertEquals("+50", text(r, R.id.score));
	}

	@Test
	public void aTappedMessageOpensAndIsSavedAsRead() {
		login("13800000000", "123456");
		NoticeActivity a = start(NoticeActivity.class, new Intent(app, NoticeActivity.class));
		// Newest first: the welcome message, still unread, is the last of the three.
		View r = row(a, 3, 2);
		assertEquals("欢迎来到森豪商城", text(r, R.id.content));
		assertEquals(View.VISIBLE, r.findViewById(R.id.looktype).getVisibility());
		r.performClick();

		Intent opened = shadowOf(a).getNextStartedActivity();
		Notice notice = (Notice) opened.getSerializableExtra("notice");
		NoticeInfoActivity info = start(NoticeInfoActivity.class, opened);
		assertEquals("欢迎来到森豪商城", ((TextView) info.findViewById(R.id.textview)).getText().toString());
		// The list reloads once the server has saved the notice as read.
		waitFor(() -> row(a, 3, 2).findViewById(R.id.looktype).getVisibility() == View.GONE);
		assertEquals(notice.getId(), server.shop().params("notice_looktype_save").get("idList"));
	}
}

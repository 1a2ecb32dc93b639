/*
 * Runs one appeal through the UI against the AntServer that TestServer.login returns, from start
 * to finish. Two punishments of one order are seeded, and only the first is appealed from the
 * punishments tab. The appeal form's exit prompt, phone checks and photo upload are exercised
 * along the way. A reply is then written straight into the server's work record, and the work
 * list, detail and reply pages are checked until the worker confirms the appeal solved. All steps
 * share that one server object, so later pages see the work the appeal created and the status
 * edits made between steps.
 */
package com.app.antmechanic.activity.work;

import static com.app.antmechanic.Views.rows;
import static com.app.antmechanic.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestPhoto;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.Views;
import com.app.antmechanic.activity.rewards.RewardsPunishmentsListActivity;
import com.app.antmechanic.util.ActivityIntentRequest;
import com.app.antmechanic.view.UploadImageView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yn.framework.view.YNViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.stream.IntStream;

import antserver.AntServer;

@RunWith(RobolectricTestRunner.class)
public class AddWorkOrderActivityTest {

    @Test
    public void anAppealIsListedWithTheReplyAndConfirmedSolved() throws Exception {
        AntServer server = TestServer.login();
        // The appeal needs a real order id; TestServer.order("900") supplies one, and its id is
        // prefixed below to make the punishment keys.
        String orderId = AntServer.str(TestServer.order("900"), "id");
        JsonObject punishment = server.mAssess.get(1).deepCopy(), other; // two punishments of one order, this month
        punishment.addProperty("order_id", orderId);
        punishment.addProperty("date", LocalDate.now().toString());
        other = punishment.deepCopy();
        // Prefixing "8" and "7" to the order id keeps the two copies distinct while both still
        // carry the order: for order 123 the keys are 8123 and 7123.
        punishment.addProperty("assess_score_id", "8" + orderId);
        other.addProperty("assess_score_id", "7" + orderId);
        server.mAssess.add(punishment);
        server.mAssess.add(other);

        // the 申诉 of the first one's row on the punishments tab
        RewardsPunishmentsListActivity rewards = Robolectric.buildActivity(RewardsPunishmentsListActivity.class).setup().get();
        ((ViewGroup) rewards.findViewById(R.id.titleLayout)).getChildAt(1).performClick();
        YNViewPager pager = rewards.findViewById(R.id.YNViewPager);
        // instantiateItem hands back the fragment already created for page 1, so its listView is
        // the one on screen.
        ListView punishments = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.listView);
        String row = "\"assess_score_id\":\"8" + orderId + "\"";
        // Rows load asynchronously, so the test waits until some item's JSON text carries the
        // first punishment's assess_score_id.
        TestServer.await(() -> IntStream.range(0, punishments.getCount()).anyMatch(i -> punishments.getItemAtPosition(i).toString().contains(row)));
        int i = 0;
        while (!punishments.getItemAtPosition(i).toString().contains(row)) i++;
        // getView builds a fresh row view for that position, and Views.find locates its 申诉 button
        // by text.
        Views.find(punishments.getAdapter().getView(i, null, punishments), "申诉").performClick();
        // The intent the click started becomes the new page's intent; its extras decide the 惩罚申诉
        // title and the pre-filled phone number.
        AddWorkOrderActivity add = Robolectric.buildActivity(AddWorkOrderActivity.class, shadowOf(rewards).getNextStartedActivity()).setup().get();
        assertEquals("惩罚申诉", ((TextView) add.findViewById(R.id.topBarTitle)).getText().toString());
        EditText phone = add.findViewById(R.id.contactTel);
        assertEquals("13800138000", phone.getText().toString());
        ((EditText) add.findViewById(R.id.questionEdit)).setText("已按时预约，系统误判");
        // With text already typed, back must raise a confirmation box rather than finish the page;
        // dismissing the box leaves the page open.
        add.findViewById(R.id.topBarLeft).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您已经编辑了，确认退出吗"));
        assertFalse(add.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        // The phone checks run on submit: an empty field gives one toast, and the seven-digit
        // 1380013 gives another.
        phone.setText("");
        add.findViewById(R.id.button).performClick();
        assertEquals("请输入联系电话号码", ShadowToast.getTextOfLatestToast());
        phone.setText("1380013");
        add.findViewById(R.id.button).performClick();
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13800138001");
        add.findViewById(R.id.img1).performClick(); // a photo from the album, uploaded through Qiniu
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.listMenuLayout)).getChildAt(0).performClick();
        TestPhoto.pick(add);
        UploadImageView photo = add.findViewById(R.id.img1);
        // Submitting waits until the upload view reports status 1.
        TestServer.await(() -> photo.getStatus() == 1);
        add.findViewById(R.id.button).performClick();
        TestServer.await(add::isFinishing);
        assertEquals(ActivityIntentRequest.A_K_S_RESULT, shadowOf(add).getResultCode());
        JsonObject work = null;
        // The last works entry carrying this order id is kept; if none matches, work stays null
        // and the next line throws.
        for (JsonElement e : server.mSeed.getAsJsonArray("works")) if (AntServer.str(e.getAsJsonObject(), "order_id").equals(orderId)) work = e.getAsJsonObject();
        assertEquals(AntServer.str(work, "id"), AntServer.str(punishment, "complain_id"));
        // mAssess.get(1) is the template both copies came from, so equal complain_id values show
        // the second punishment was left as copied.
        assertEquals(AntServer.str(server.mAssess.get(1), "complain_id"), AntServer.str(other, "complain_id")); // the other one not appealed

        // the service answers
        JsonObject answer = new JsonObject();
        // The reply is attached directly to the server record with user_type "2", and the status
        // is set to "2"; the app sends nothing here.
        answer.addProperty("user_type", "2");
        answer.addProperty("reply", "已核实，惩罚已撤销");
        work.getAsJsonArray("complain_ext").add(answer);
        work.addProperty("status", "2");

        // 工作列表 of the mine tab
        WorkListActivity works = Robolectric.buildActivity(WorkListActivity.class).setup().get();
        ListView list = works.findViewById(R.id.listView);
        // Row text is the title, status, linked order and question joined by "|", and the first
        // row must be this appeal.
        TestServer.await(() -> rows(list).startsWith("惩罚申诉|待确认|关联订单：" + orderId + "|已按时预约，系统误判|"));
        list.getAdapter().getView(0, null, list).performClick();
        // Clicking the row starts the detail page with the work id as its "id" extra.
        Intent detailIntent = shadowOf(works).getNextStartedActivity();
        assertEquals(AntServer.str(work, "id"), detailIntent.getStringExtra("id"));

        WorkDetailActivity detail = Robolectric.buildActivity(WorkDetailActivity.class, detailIntent).setup().get();
        ListView replies = detail.findViewById(R.id.listView);
        TestServer.await(() -> rows(replies).contains("处理反馈||已核实，惩罚已撤销|"));
        assertTrue(rows(replies).contains("已提交，待运营处理|"));
        // Item 1 of the replies must hold the uploaded photo's URL, and the server must have
        // stored a file under that URL.
        assertTrue(replies.getAdapter().getItem(1).toString().contains("\"img1\":\"" + photo.getUrl()));
        assertTrue(server.mFiles.containsKey(photo.getUrl()));
        assertTrue(rows(replies).contains("剩余确认时间：6天"));
        // While the work is in status "2", alter1 is shown and againComplain is hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.alter1).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.againComplain).getVisibility());

        detail.findViewById(R.id.ok).performClick();
        // The ok button starts the reply page for a result, titled 已解决.
        Intent replyIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        WorkReplyActivity reply = Robolectric.buildActivity(WorkReplyActivity.class, replyIntent).setup().get();
        assertEquals("已解决", ((TextView) reply.findViewById(R.id.topBarTitle)).getText().toString());
        ((EditText) reply.findViewById(R.id.content)).setText("谢谢");
        reply.findViewById(R.id.button).performClick();
        TestServer.await(reply::isFinishing);
        // Submitting the reply moves the server record to status "3".
        assertEquals("3", AntServer.str(work, "status"));
        // Robolectric does not route a result between separately built activities, so it is handed
        // to the detail page here, which then reloads.
        shadowOf(detail).receiveResult(replyIntent, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        TestServer.await(() -> rows(replies).contains("已确认解决|"));
        // Once confirmed, the action buttons are gone and the first reply row shows 已解决.
        assertEquals(View.GONE, detail.findViewById(R.id.buttonLayout).getVisibility());
        assertTrue(texts(replies.getAdapter().getView(0, null, replies)).contains("已解决"));
    }
}

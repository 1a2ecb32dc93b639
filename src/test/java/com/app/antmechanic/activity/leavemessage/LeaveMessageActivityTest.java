package com.app.antmechanic.activity.leavemessage;

import static com.app.antmechanic.Views.rows;
import static com.app.antmechanic.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestPhoto;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.view.UploadImageView;
import com.google.gson.JsonObject;
import com.yn.framework.review.YNListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import antserver.AntServer;

@RunWith(RobolectricTestRunner.class)
public class LeaveMessageActivityTest {

    @Test
    public void aPostedMessageIsListedAtTheTop() throws Exception {
        AntServer server = TestServer.login();
        String orderId = AntServer.str(TestServer.order("400"), "id");
        // The copy keeps the seed message's sender and content, which the list shows under 商家.
        // Only its order is changed to the new one.
        JsonObject merchant = server.mMessages.get(0).deepCopy();
        merchant.addProperty("order_id", orderId);
        server.mMessages.add(merchant);
        JsonObject system = merchant.deepCopy();
        // operator_type "0" is listed as 蚂蚁技工.
        system.addProperty("operator_type", "0");
        system.addProperty("content", "订单已改约");
        server.mMessages.add(system);

        LeaveMessageActivity leave = Robolectric.buildActivity(LeaveMessageActivity.class,
                new Intent().putExtra("order_id", orderId)).setup().get();
        ListView list = leave.findViewById(R.id.listView);
        TestServer.await(() -> rows(list).contains("商家|师傅明天上午能来吗？|"));
        assertTrue(rows(list).contains("蚂蚁技工|订单已改约|"));

        leave.findViewById(R.id.save).performClick();
        Intent write = shadowOf(leave).getNextStartedActivityForResult().intent;
        PushLeaveMessageActivity push = Robolectric.buildActivity(PushLeaveMessageActivity.class, write).setup().get();
        push.findViewById(R.id.topBarRight).performClick();
        // An empty message is refused before any request.
        assertEquals("请发表你的留言", ShadowToast.getTextOfLatestToast());
        EditText edit = push.findViewById(R.id.edit);
        // 201 characters, one over the 200-character limit.
        edit.setText(new String(new char[201]).replace('\0', '字'));
        push.findViewById(R.id.topBarRight).performClick();
        assertEquals("发表留言的字数不可以超过200个字", ShadowToast.getTextOfLatestToast());
        edit.setText("明天上午十点上门");
        push.findViewById(R.id.add).performClick(); // a photo from the album, uploaded through Qiniu
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.listMenuLayout)).getChildAt(0).performClick();
        TestPhoto.pick(push);
        // img0 exists only once a photo is added. Sending waits for upload status 1.
        TestServer.await(() -> push.findViewById(R.id.img0) != null && ((UploadImageView) push.findViewById(R.id.img0)).getStatus() == 1);
        UploadImageView photo = push.findViewById(R.id.img0);
        push.findViewById(R.id.topBarRight).performClick();
        TestServer.await(push::isFinishing);

        // The server appends, so its last message is the one just posted.
        JsonObject mine = server.mMessages.get(server.mMessages.size() - 1);
        assertEquals(orderId, AntServer.str(mine, "order_id"));
        assertEquals("明天上午十点上门", AntServer.str(mine, "content")); // the order's latest message now
        assertEquals("[\"" + photo.getUrl() + "\"]", AntServer.str(mine, "images"));
        assertTrue(server.mFiles.containsKey(photo.getUrl()));
        // The write page's result is handed to the list page by hand, because the two pages were
        // built apart.
        shadowOf(leave).receiveResult(write, shadowOf(push).getResultCode(), shadowOf(push).getResultIntent());
        String rows = rows(list);
        // The >= 0 check matters: a missing text gives -1, which would pass as coming first.
        assertTrue(rows.indexOf("明天上午十点上门") >= 0 && rows.indexOf("明天上午十点上门") < rows.indexOf("师傅明天上午能来吗？"));
        // The list item records the uploaded photo as img1.
        assertTrue(((YNListView) list).getItem(0).contains("\"img1\":\"" + photo.getUrl()));

        // the area manager's messages, with the phones to call
        JsonObject manager = new JsonObject();
        manager.addProperty("order_id", orderId);
        // A message to "main", read with showNoDeal "3", is listed under 客服.
        manager.addProperty("to", "main");
        manager.addProperty("content", "请按时上门");
        server.mMessages.add(manager);
        LeaveMessageActivity main = Robolectric.buildActivity(LeaveMessageActivity.class,
                new Intent().putExtra("order_id", orderId).putExtra("showNoDeal", "3")).setup().get();
        TestServer.await(() -> rows(main.findViewById(R.id.listView)).contains("客服|请按时上门|"));
        main.findViewById(R.id.contactAnt).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("13811112222|02164001234|"));

        // 无需回复 clears the order's unread messages
        server.order(orderId).addProperty("read_message_count", "2");
        // The tap waits until the list shows a row with 书桌.
        TestServer.await(() -> rows(main.findViewById(R.id.listView)).contains("书桌"));
        main.findViewById(R.id.noMessage).performClick();
        TestServer.await(main::isFinishing);
        assertEquals("0", AntServer.str(server.order(orderId), "read_message_count"));
    }
}

package com.app.antmechanic.activity.own;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestPhoto;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.view.UploadImageView;
import com.google.gson.JsonObject;
import com.yn.framework.data.UserSharePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import antserver.AntServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalDataActivityTest {

    /** A verified worker of this test's own: worker 1001's profile under another id, phone and ID card. */
    private static JsonObject verifiedWorker(String idCard) {
        AntServer server = TestServer.get();
        JsonObject w = server.worker(TestServer.WORKER).deepCopy();
        // Ids start at 3000 plus the worker count, and the phone is built from the id: with 3
        // workers the id is 3003 and the phone 13500003003.
        String id = String.valueOf(3000 + server.mWorkers.size());
        w.addProperty("id", id);
        w.addProperty("mobile", "1350000" + id);
        w.getAsJsonObject("work_info").addProperty("idcard", idCard);
        server.mWorkers.add(w);
        // The token maps to the new id and is saved in the app, and the profile cached, so the
        // pages act as this worker, not worker 1001.
        server.mTokens.put("t" + id, id);
        UserSharePreferences.saveToken("t" + id);
        UserInfo.setInfo(w.toString());
        return w;
    }

    /**
     * Clicks the view, checks which page it started and builds that page from the Intent.
     */
    private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void editTheBaseInfoOfAVerifiedWorkerGoesBackToReview() {
        JsonObject worker = verifiedWorker("110101199003074514");
        PersonalDataActivity hub = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        UserBaseInfoActivity base = open(hub, R.id.baseInfo, UserBaseInfoActivity.class);
        assertEquals("张建国", ((EditText) base.findViewById(R.id.name)).getText().toString());
        // Next stays off until a field changes.
        assertTrue(!base.findViewById(R.id.next).isEnabled());
        ((EditText) base.findViewById(R.id.name)).setText("张建民");
        base.findViewById(R.id.next).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null
                && "该基本信息修改将重新进行认证审核，是否继续？".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString())); // other boxes may come first
        Dialog box = ShadowDialog.getLatestDialog();
        assertEquals("该基本信息修改将重新进行认证审核，是否继续？", ((TextView) box.findViewById(R.id.msg)).getText().toString());
        box.findViewById(R.id.rightButton).performClick();
        TestServer.await(base::isFinishing);
        assertEquals("已提交审核...", ShadowToast.getTextOfLatestToast());
        assertEquals("张建民", AntServer.str(worker, "uname"));
        // The edit sends the worker back to review: realname_status becomes "1".
        assertEquals("1", AntServer.str(worker, "realname_status"));
    }

    @Test
    public void certificatesAreSentOnlyWhenAPhotoWasAdded() throws IOException {
        JsonObject worker = verifiedWorker("110101199003079059");
        PersonalDataActivity hub = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        ZhenInfoActivity certificates = open(hub, R.id.zhenInfo, ZhenInfoActivity.class);
        // The count taken before the tap shows that no request went out for an unchanged form.
        int sent = TestServer.get().mRequests.size();
        certificates.findViewById(R.id.button).performClick();
        assertEquals("没有做过任何修改，无法提交审核", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, TestServer.get().mRequests.size());

        certificates.findViewById(R.id.add1).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.listMenuLayout)).getChildAt(0).performClick(); // 相册
        TestPhoto.pick(certificates);
        // Waits for status 1, the finished upload, before submitting.
        TestServer.await(() -> certificates.findViewById(R.id.img1) != null && ((UploadImageView) certificates.findViewById(R.id.img1)).getStatus() == 1);
        certificates.findViewById(R.id.button).performClick();
        TestServer.await(certificates::isFinishing);
        assertEquals("提交审核中", ShadowToast.getTextOfLatestToast());
        // The uploaded url becomes the first certification entry.
        assertEquals(((UploadImageView) certificates.findViewById(R.id.img1)).getUrl(), AntServer.str(
                worker.getAsJsonObject("work_info").getAsJsonArray("certification_list").get(0).getAsJsonObject(), "certification"));
    }
}

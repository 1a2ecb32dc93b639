/*
 * Drives the message page (PushLeaveMessageActivity) under Robolectric against a logged-in test
 * server (AntServer). Each test picks a photo through the add button's album menu and then waits
 * until that slot's UploadImageView leaves status 0. Status 1 is checked as uploaded, with
 * progress and retry hidden, and status 2 as failed, with retry shown. Uploads are verified by
 * comparing bytes the server stored under the view's getUrl() key. The server and page made in
 * open() are shared by all steps of a test, and a second pick must name the next slot id.
 */
package com.app.antmechanic.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestPhoto;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.activity.leavemessage.PushLeaveMessageActivity;
import com.app.antmechanic.activity.util.PhotoActivity;
import com.bm.library.PhotoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Function;

import antserver.AntServer;

/** Photos of a message (写留言): picked from the album, uploaded through the Qiniu client to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UploadImageViewTest {

    /**
     * Server from TestServer.login(); tests read its mFiles map of stored bytes by key and clear
     * its mUploadTokens to force a refusal.
     */
    private AntServer mServer;
    private PushLeaveMessageActivity mPage;

    @Before
    public void open() {
        mServer = TestServer.login();
        // The page needs an existing order: KEY_ID carries the id of the order TestServer.order
        // returns for "600".
        Intent intent = new Intent().putExtra("KEY_ID", TestServer.order("600").get("id").getAsString()).putExtra("showNoDeal", "1");
        // setup() runs the activity through create, start and resume, so its views exist before
        // any click.
        mPage = Robolectric.buildActivity(PushLeaveMessageActivity.class, intent).setup().get();
    }

    // 相册 in the menu of the add button; the photo shows in the next free slot until its upload ends
    private UploadImageView pick(int slot) throws Exception {
        // By default the album answers with a plain file: URI of the picked photo.
        return pick(slot, Uri::fromFile);
    }

    /**
     * answer turns the picked file into the Uri the album hands back, so a test can choose the URI
     * form the page must resolve.
     */
    private UploadImageView pick(int slot, Function<File, Uri> answer) throws Exception {
        mPage.findViewById(R.id.add).performClick();
        // The album is expected as the first child of the dialog's listMenuLayout; the text
        // assertion fails fast if the menu order changes.
        TextView album = (TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.listMenuLayout)).getChildAt(0);
        assertEquals("相册", album.getText().toString());
        album.performClick();
        TestPhoto.pick(mPage, answer);
        // Waits for the slot view to exist and for a status above 0, so it returns on either
        // success (1) or failure (2).
        TestServer.await(() -> mPage.findViewById(slot) != null && ((UploadImageView) mPage.findViewById(slot)).getStatus() > 0);
        return mPage.findViewById(slot);
    }

    @Test
    public void aPickedPhotoIsUploadedUnderItsKeyAndZoomsOnTap() throws Exception {
        UploadImageView photo = pick(R.id.img0);
        assertEquals(1, photo.getStatus());
        assertEquals(View.GONE, photo.findViewById(R.id.progress1).getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.again).getVisibility());
        photo.performClick();
        Intent zoom = shadowOf(mPage).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), zoom.getComponent().getClassName());
        // KEY_URL is a local file path; its bytes must equal what the server stored under the
        // view's URL, so that URL is the upload key.
        assertArrayEquals(Files.readAllBytes(new File(zoom.getStringExtra("KEY_URL")).toPath()), mServer.mFiles.get(photo.getUrl()));
        PhotoView shown = Robolectric.buildActivity(PhotoActivity.class, zoom).setup().get().findViewById(R.id.photoView);
        // PhotoView gets its drawable asynchronously, so the test waits for it instead of checking
        // at once.
        TestServer.await(() -> shown.getDrawable() != null);
    }

    @Test
    public void aPhotoFromTheDownloadsIsUploaded() throws Exception {
        String downloads = "com.android.providers.downloads.documents";
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = downloads;
        // The package manager now reports a documents provider for the downloads authority, which
        // DocumentsContract checks before treating a URI as a document URI.
        shadowOf(mPage.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        // newer systems give a download's id as raw:<its path>
        UploadImageView photo = pick(R.id.img0, file -> DocumentsContract.buildDocumentUri(downloads, "raw:" + file.getPath()));
        assertEquals(1, photo.getStatus());
        assertTrue(mServer.mFiles.containsKey(photo.getUrl()));
    }

    @Test
    public void aRefusedUploadShowsFailedAndATapRetriesIt() throws Exception {
        pick(R.id.img0); // the app holds an upload token now
        mServer.mUploadTokens.clear(); // the stand-in forgets the tokens it issued, as when it restarts
        // img0 is taken, so the second photo lands in img1, and its upload is refused because the
        // held token was forgotten.
        UploadImageView photo = pick(R.id.img1);
        View retry = photo.findViewById(R.id.again);
        assertEquals(2, photo.getStatus());
        assertEquals(View.VISIBLE, retry.getVisibility());
        ((EditText) mPage.findViewById(R.id.edit)).setText("已到现场");
        // Sending text while a photo has failed gives a toast instead of sending the message.
        mPage.getBarView().getRightTextView().performClick();
        assertEquals("图片上传失败，请重试..", ShadowToast.getTextOfLatestToast());
        retry.performClick();
        // The retry succeeds although the held token was refused, so it does not depend on that
        // token.
        TestServer.await(() -> photo.getStatus() == 1);
        assertEquals(View.GONE, retry.getVisibility());
        assertTrue(mServer.mFiles.containsKey(photo.getUrl()));
    }
}

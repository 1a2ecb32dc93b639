/*
 * Drives the album step a page starts, after the caller has tapped 相册. If the read-storage
 * permission is not granted yet, it checks that the page asked for it, grants it and hands the
 * page the granted result. It then takes the pick intent the page started for a result, writes a
 * new 64x48 PNG into the page's cache dir and answers the pick with RESULT_OK and a uri for that
 * file. The one-argument pick answers with Uri.fromFile; the other lets the caller choose the uri.
 */
package com.app.antmechanic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Function;

/** The album as PictureActivity asks it (after a tap on 相册): its permission box allowed, the picker answered with a new photo. */
public class TestPhoto {

    public static File pick(Activity page) throws IOException {
        return pick(page, Uri::fromFile);
    }

    /** The same, the picker answering with the uri that answer gives for the photo's file. */
    public static File pick(Activity page, Function<File, Uri> answer) throws IOException {
        String album = Manifest.permission.READ_EXTERNAL_STORAGE;
        // Only a page still lacking the permission must have asked for it; the grant goes into the
        // shadow application first, then onRequestPermissionsResult tells the page, as after a
        // user's allow.
        if (page.checkSelfPermission(album) != PackageManager.PERMISSION_GRANTED) {
            assertEquals(album, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(page.getApplication()).grantPermissions(album);
            page.onRequestPermissionsResult(1, new String[]{album}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // This must be the picker started for a result, so the page has to have started it by now,
        // either before this call or from the permission result above.
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // The nanoTime in the name gives each call its own file, so several photos in one test do
        // not overwrite each other.
        File photo = new File(page.getCacheDir(), "photo" + System.nanoTime() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The red channel comes from the clock's low byte, so photos made in a row differ in
        // content as well as in name.
        bitmap.eraseColor(Color.rgb((int) (System.nanoTime() % 256), 120, 60));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo file is returned so callers can compare what the page uploaded with what was
        // picked.
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(answer.apply(photo)));
        return photo;
    }
}

/*
 * Base screen for taking a photo with the camera or picking one from the gallery, handing the
 * resulting file path to the subclass through selectImagePath. startPhotoChoose offers both
 * choices. Each path first asks PermissionManager, and onRequestPermissionsResult then resumes the
 * matching step or offers the app settings screen. onActivityResult dispatches on the request
 * code: gallery picks are resolved to a real path and re-encoded in a background task, camera
 * shots are read back and rewritten in place, and crop or album results are passed on and recorded
 * in mFileArray. The files in mFileArray are deleted in the background when the activity is
 * destroyed.
 */
package com.app.antmechanic.activity.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.feedmission.PermissionsChecker;
import com.yn.framework.file.FileUtil;
import com.yn.framework.imageLoader.BitmapDealManager;
import com.yn.framework.imageLoader.Util;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.system.PermissionManager;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.thread.YNAsyncTask;
import com.yn.framework.view.ListMenuFloatWindow;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 图片处理  请求码大于0
 */

public abstract class PictureActivity extends YNAutomaticActivity {

    public final static int ACTIVITY_REQUEST_CODE_PICK_IMAGE = 19;//调用系统相册-结果
    public final static int ACTIVITY_REQUEST_CODE_CAPTURE_CAMERA = 20;//调用照相机返回图片文件-结果
    public final static int ACTIVITY_PHOTO_ALBUM_REQUEST = 21;//调用相册吧
    public final static int ACTIVITY_CROP_PHOTO = 22;//调用图片裁剪系统

    /**
     * Output files of crop and album results, deleted in onDestroy; camera and gallery outputs are
     * not added here.
     */
    private List<String> mFileArray = new ArrayList<>();
    /**
     * Set just before the camera starts and read again in onActivityResult, so the camera branch
     * depends on this value still being here when the result arrives.
     */
    private String mTempPhotoPath = "";//拍照 前图片路劲
    private ListMenuFloatWindow mListMenuFloatWindow;
    /**
     * Passed on by the album result branch, so it must hold the output path by the time that
     * result arrives.
     */
    protected String mOutPhotoPath = "";//拍照后 路劲



    /**
     * Receives the final image file path once for each handled result; for gallery picks it is
     * called only after the background re-encode finishes.
     */
    protected abstract void selectImagePath(String path);

    /**
     * 可以选择直接进入相册 或者照相
     */
    public void startPhotoChoose(){
        // The menu window is built once and reused. Item clicks dispatch on the label text, so the
        // labels passed to show must match the switch cases.
        if (mListMenuFloatWindow == null){
            mListMenuFloatWindow = new ListMenuFloatWindow(this, new ListMenuFloatWindow.OnItemListener() {
                @Override
                public void onItemClick(ListMenuFloatWindow.Model model) {
                    switch (model.name){
                        case "拍照":
                            startImageFromCamera();
                            break;
                        case "相册":
                            startImageFromAlbum();
                            break;
                    }
                }
            });
        }
        mListMenuFloatWindow.show(new String[]{"相册", "拍照"});
    }

    /**
     * 调用系统相册
     */
    public void startImageFromAlbum() {
        // When requestPermission returns false this stops here, and onRequestPermissionsResult
        // continues with startImageFromAlbum1 once storage access is granted.
        if (!PermissionManager.getInstance().requestPermission(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            return;
        }
        startImageFromAlbum1();
    }

    /**
     * 调用系统相册
     */
    public void startImageFromAlbum1(){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_PICK_IMAGE); // 打开相册 返回数据
    }

    /**
     * 启动图片相机
     */
    public void startImageFromCamera() {
        // The same split as the gallery path, continuing through startImageFromCamera1 after a
        // camera grant.
        if (!PermissionManager.getInstance().requestPermission(this, "android.permission.CAMERA")) {
            return;
        }
        startImageFromCamera1();
    }

    /**
     * 启动图片相机
     */
    public void startImageFromCamera1(){
        Environment.getExternalStorageState();
        // Makes sure the ants folder exists before the camera is told to write into it.
        File path = new File(SystemUtil.getSDCardPath() + "/ants");//获取SDPath
        if (!path.exists()) {
            path.mkdirs();
        }

        // When this check fails, the app settings page opens instead and no shot is taken.
        if (!PermissionsChecker.check(26)){//检查子系统权限
            SystemUtil.startAppDetailSettingActivity(this);
            ToastUtil.showNormalMessage("请打卡相机权限");
            return;
        }
        // A UUID name keeps each shot from overwriting an earlier one; onActivityResult reads the
        // same path back.
        mTempPhotoPath = SystemUtil.getSDCardPath() + "/ants/" + SystemUtil.getUUID() + ".png";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//开启相机
        Uri uri = getUriForFile(this, new File(mTempPhotoPath));
        // EXTRA_OUTPUT makes the camera write the full image to this file instead of returning a
        // thumbnail in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);//告诉相机保存位置
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_CAPTURE_CAMERA);
    }

    private static Uri getUriForFile(Context context, File file) {
        return Uri.fromFile(file);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is read, and the camera name is checked before the storage name
        // when both are present.
        if (StringUtil.isExitsSource(permissions, "android.permission.CAMERA")){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//如果权限被允许
                startImageFromCamera1();
            }else{
                String[] buttons = {"去开启"};
                // Request code -123 links this reminder box to onRemindBoxLeftButtonClick, which
                // opens the app settings page.
                showRemindBox(buttons, "请打开获取照相机权限，否则无法上传图片", "", -123);
            }
        }else if (StringUtil.isExitsSource(permissions, "android.permission.READ_EXTERNAL_STORAGE")){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//如果权限被允许
                startImageFromAlbum1();
            }else{
                String[] buttons = {"去开启"};
                showRemindBox(buttons, "请打开获取照相册权限，否则无法上传图片", "", -123);
            }
        }
    }

    @Override
    protected void onRemindBoxLeftButtonClick(int requestCode) {
        super.onRemindBoxLeftButtonClick(requestCode);
        if (requestCode == -123){//无法获取到权限
            SystemUtil.startAppDetailSettingActivity(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == ACTIVITY_CROP_PHOTO){//图片裁剪吧，返回值
            if (resultCode == RESULT_OK) {
                // The crop screen returns its output path in the file extra, and recording it lets
                // onDestroy delete it.
                String filePath = intent.getStringExtra("file");
                selectImagePath(filePath);
                mFileArray.add(filePath);
            }
        }else if (requestCode == ACTIVITY_REQUEST_CODE_PICK_IMAGE){
            // A pick that returns no intent or no data is ignored.
            if (intent != null){
                Uri uri = intent.getData();
                if (uri != null) {
                    createDir();

                    // Resolves the content or document URI to a filesystem path, then URL-decodes
                    // it, so %20 becomes a space; if decoding fails, the undecoded path is kept.
                    String path = getRealPathFromURI(uri);
                    publishProgress(path);
                    try {
                        path = URLDecoder.decode(path, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    new YNAsyncTask<String, String, String>(){

                        @Override
                        protected String doInBackground(String... values) {
                            String path = values[0];

                            int[] phoneSize = SystemUtil.getPhoneScreenWH(PictureActivity.this);// 屏幕尺寸

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // The image is sampled down for the screen before decoding, so a large
                            // photo is not loaded at full size.
                            options.inSampleSize = Util.getSampleSize(path, phoneSize[1], phoneSize[0]);

                            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                            bitmap = BitmapDealManager.getRightDirectionBitmap(path, bitmap);

                            File file = new File(SystemUtil.getSDCardPath() + "/ant");
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            // A millisecond timestamp keeps names apart. The copy goes to the ant
                            // folder, and the path returned by saveBitmapInFile is what reaches
                            // selectImagePath.
                            String filePath = file.getAbsolutePath() + "/ch" + new Date().getTime() + ".jpg";
                            return FileUtil.saveBitmapInFile(bitmap, filePath);
                        }

                        @Override
                        protected void onPostExecute(String file) {
                            super.onPostExecute(file);
                            selectImagePath(file);
                        }
                    }.executeOnExecutor(path);
                }
            }
        }else if (requestCode == ACTIVITY_REQUEST_CODE_CAPTURE_CAMERA) {
            try {
                // Reads the shot back from the temp file and rewrites it in place. A null bitmap
                // skips selectImagePath, and any exception is printed rather than thrown.
                Bitmap bitmap = BitmapDealManager.getRightDirectionBitmap(mTempPhotoPath, null);
                if (bitmap != null){
                    FileUtil.saveBitmapInFile(bitmap, mTempPhotoPath, 50);
                    selectImagePath(mTempPhotoPath);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (requestCode == ACTIVITY_PHOTO_ALBUM_REQUEST) {
            if (intent != null){
                // The temp photo file is removed, and mOutPhotoPath is reported and recorded
                // instead.
                FileUtil.deleteFile(mTempPhotoPath);
                selectImagePath(mOutPhotoPath);
                mFileArray.add(mOutPhotoPath);
            }
        }
    }

    private String getRealPathFromURI(Uri uri) {
        String filePath = "";

        // From API 19 on, document URIs carry an id whose shape depends on the provider authority,
        // so each provider is resolved differently.
        if (SystemUtil.getAndroidApi() >= 19 && DocumentsContract.isDocumentUri(this, uri)) {//是否api大于4.4，并且地址包含document
            String id = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media ids look like type:number; for example, image:42 gives the selection
                // _id=42 against the external images table.
                String selection = MediaStore.Images.Media._ID + "=" + id.split(":")[1];
                filePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Both prefixes are four characters long. raw:/sdcard/a.jpg yields /sdcard/a.jpg
                // directly, msf:42 becomes media id 42, and a bare number is looked up in public
                // downloads.
                if (id.startsWith("raw:")) {//新系统的下载id: raw:真实路径 或 msf:媒体库id
                    filePath = id.substring(4);
                } else {
                    Uri contentUri = id.startsWith("msf:") ? ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.valueOf(id.substring(4)))
                            : ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    filePath = getImagePath(contentUri, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {//如果是content类型的uri
            filePath = getImagePath(uri, null);
        } else if ("file".equals(uri.getScheme())) {//file类型的uri，直接获取图片对应的路径
            String path = uri.toString();
            if (!StringUtil.isEmpty(path)) {
                filePath = path.substring(7, path.length());// 除去file://
            }
        }
        // Stays empty for any scheme or authority not matched above.
        return filePath;
    }

    /**
     * 获取图片真实路劲
     * @param uri
     * @param selection
     * @return
     */
    private String getImagePath(Uri uri, String selection) {
        String ret = "";
        // Reads the DATA column of the first row; the result stays empty when the query gives no
        // cursor or no rows.
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index > 0){
                    ret = cursor.getString(index);
                }
            }
            // Closed whenever a cursor was returned, including when it has no rows.
            cursor.close();
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletion runs in a background task so closing the screen does not wait on file work;
        // failed deletes are ignored.
        if (!StringUtil.isEmpty(mFileArray)){
            new YNAsyncTask<List<String>, Void, Void>() {

                @SafeVarargs
                @Override
                protected final Void doInBackground(List<String>... lists) {
                    if (lists != null && lists.length != 0) {
                        for (String path : lists[0]) {
                            new File(path).delete();
                        }
                    }
                    return null;
                }
            }.executeOnExecutor(mFileArray);
        }
    }

    /**
     * 创建文件夹
     */
    private void createDir(){
        // Creates the ant folder, including any missing parents, that the gallery copy is written
        // into.
        File file = new File(SystemUtil.getSDCardPath() + "/ant");
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}

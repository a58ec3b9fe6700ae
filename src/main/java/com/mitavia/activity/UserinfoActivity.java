/*
 * Shows the signed-in user's profile, lets the user replace the avatar, and logs out after a
 * confirmation. onCreate reads the session cookie from the "mitavia" preferences and the profile
 * values from the intent extras, then initUI and initData fill the views and uiOnclick wires up
 * the taps. A new avatar goes through several steps: showSelectAlert starts camera() or gallery(),
 * the result comes back in onActivityResult, crop starts the system crop activity, and saveBitmap
 * saves the cropped bitmap and starts PostImageThread. That thread does a multipart POST and
 * reports back to the UI thread through its Handler. Logout goes through outDialog and then
 * userOut, a Volley request that clears the stored session when the server accepts it.
 */
package com.mitavia.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavia.R;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.RandomBean;
import com.mitavia.model.UserAvatarBean;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.CircleImageView;
import com.mitavia.zmAPI.DataInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The three PHOTO_REQUEST_* codes below link each startActivityForResult call to its branch in
 * onActivityResult.
 */
public class UserinfoActivity extends SlideBaseActivity {

    private ImageView backImagel;
    private TextView userNmaeEdit, userIdEdit, userPhoneEdit, userEmailEdit;
    private Button outBtn;
    private CircleImageView userAvatarImageView;
    private TextView userNameTitle;
    private LinkedHashMap<String, String> openThirdpartyMap = null;
    private String userNmae, idCard, userPhone, userEmail;
    /**
     * Session cookie from the "mitavia" preferences; it is read again before logout and sent as
     * the Cookie header of the avatar upload.
     */
    private String userCookie = "";
    private Context context;
    private int crop = 100;
    /**
     * Result of the latest upload, written by submit_Data on the background thread: first the HTTP
     * status, then 1 for success or 0 for failure.
     */
    private int responsecode=0;
    private UserAvatarBean userAvatarBean;
    private Bundle bundle;
    private Intent toContentIntent;
    /**
     * Upload progress dialog shown by saveBitmap and dismissed by PostHandler whichever result
     * arrives.
     */
    private ProgressDialog proDialog;
    private String userAvatarImage, uid;
    /**
     * 头像名称
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * The camera writes here through EXTRA_OUTPUT, a capture is cropped from here, and the upload
     * sends this file.
     */
    private File tempFile;
    /**
     * 使用照相机拍照获取图片
     */
    private static final int PHOTO_REQUEST_CAREMA = 1;
    /**
     * 使用相册中的图片
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;
    /**
     * 裁剪图片
     */
    private static final int PHOTO_REQUEST_CUT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_activity);
        context = this;
        // Read early so the cookie is available before any click handler runs.
        userCookie = SharedPreferencesUtil.getString(context, "mitavia", "userCookie", "");
        tempFile = new File(StaticData.STORAGE_DIRECTORY + PHOTO_FILE_NAME);
        // Creates the storage directory so that both the camera and saveBitmap can write the photo
        // file into it.
        tempFile.getParentFile().mkdirs();
        userAvatarImage = SharedPreferencesUtil.getString(context, "mitavia", "photo", "");
        // getExtras returns null for an intent without extras, so the reads below need the caller
        // to pass a bundle.
        bundle = getIntent().getExtras();
        userNmae = bundle.getString("userNmaeText");
        idCard = bundle.getString("userIDText");
        userPhone = bundle.getString("userPhoneText");
        userEmail = bundle.getString("userEmailText");
        uid = bundle.getString("uid");
        // This extra replaces the "photo" preference read above; if the extra is absent the field
        // becomes null and the default picture is shown.
        userAvatarImage = bundle.getString("userAvatarImage");
        toContentIntent = new Intent(UserinfoActivity.this, ContentActivity.class);
        // The order matters: initUI finds the views and uses userNmae and userAvatarImage,
        // initData writes into those views, and uiOnclick attaches listeners to them.
        initUI();
        initData();
        uiOnclick();
    }

    /**
     * 寻找和初始化控件
     */

    private void initUI() {
        backImagel = (ImageView) findViewById(R.id.Userinfo_backImage);
        userNmaeEdit = (TextView) findViewById(R.id.Userinfo_nameTextView);
        userIdEdit = (TextView) findViewById(R.id.Userinfo_idTextView);
        userPhoneEdit = (TextView) findViewById(R.id.Userinfo_phoneTextView);
        userEmailEdit = (TextView) findViewById(R.id.Userinfo_emailTextView);
        outBtn = (Button) findViewById(R.id.Userinfo_out_button);
        userAvatarImageView = (CircleImageView) findViewById(R.id.userinfo_userAvatarImageView);
        userNameTitle = (TextView) findViewById(R.id.Userinfo_nameTitleTextView);
        // An empty name sets the label to "用户名:" (user name) instead of "真实姓名:" (real name).
        if (TextUtils.isEmpty(userNmae)) {
            userNameTitle.setText("用户名:");
        } else {
            userNameTitle.setText("真实姓名:");
        }
        if ((userAvatarImage != null) && (!userAvatarImage.equals(""))) {
            // 加载图片
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(userAvatarImageView, R.drawable.user, R.drawable.user);
            VolleyUtil.getInstance(context).getmImageLoader().get(userAvatarImage, listener);

        } else {
            // With no URL the default picture is set as the background, not as the image content.
            userAvatarImageView.setBackgroundResource(R.drawable.user);
        }
    }

    /**
     * 初始化数据
     */

    private void initData() {
        // A null name leaves the text view empty.
        userNmaeEdit.setText(userNmae);

        // An empty ID shows "未认证" (not verified), and an empty phone or email shows "未绑定" (not
        // bound).
        if (TextUtils.isEmpty(idCard)) {
            userIdEdit.setText("未认证");
        } else {
            userIdEdit.setText(idCard);
        }
        if (TextUtils.isEmpty(userPhone)) {
            userPhoneEdit.setText("未绑定");
        } else {
            userPhoneEdit.setText(userPhone);
        }
        if (TextUtils.isEmpty(userEmail)) {
            userEmailEdit.setText("未绑定");
        } else {
            userEmailEdit.setText(userEmail);
        }
        DebugLogUtil.d("xxm", "头像地址" + userAvatarImage);
        if ((userAvatarImage != null) && (!userAvatarImage.equals(""))) {

            // 加载图片

            ImageLoader imageLoader = VolleyUtil.getInstance(context).getmImageLoader();
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(userAvatarImageView, R.drawable.user, R.drawable.user);
            // The image is limited to 200x200 pixels. The loader is the shared one also used in
            // initUI.
            imageLoader.get(userAvatarImage, listener, 200, 200);

        } else {
            userAvatarImageView.setBackgroundResource(R.drawable.user);
        }

    }

    /**
     * Back closes the screen, the logout button asks for confirmation first, and tapping the
     * avatar offers camera or gallery.
     */
    private void uiOnclick() {
        backImagel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               finish();
            }
        });
        outBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                outDialog();
            }
        });
        userAvatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showSelectAlert();
            }
        });

    }

    /**
     * 弹出选择提示框
     */
    private void showSelectAlert() {
        // The dialog is shown before its window content is replaced with the custom layout, so the
        // three buttons below are looked up in that layout.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.activity_select_pic);
        TextView cancel = (TextView) window.findViewById(R.id.activity_select_cancelbtn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        TextView fromCamera = (TextView) window.findViewById(R.id.fromCamera);
        fromCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLogUtil.d("xxm", "选择拍照");
                // camera() and gallery() only launch another activity; the picture arrives later
                // in onActivityResult, and the chooser is closed straight away.
                camera();
                dlg.cancel();
            }
        });

        TextView fromLibrary = (TextView) window.findViewById(R.id.fromLibrary);
        fromLibrary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLogUtil.d("xxm", "相册");
                gallery();
                dlg.cancel();
            }
        });

    }


    /**
     * 用户退出
     *
     * @param urlid
     * @param intentmap
     */
    private void userOut(int urlid, LinkedHashMap<String, String> intentmap) {
        // Posts the logout request. If the server replies with code 0, it clears the stored
        // cookie, gesture key, photo and real name, switches ContentActivity back to its first tab
        // and closes this screen. Any other code leaves the session in place and only dismisses
        // the progress dialog.
        JsonObjectPostRequestDemo jsonObjectPostRequest =
                new JsonObjectPostRequestDemo(DataInterface.url(urlid, null),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<RandomBean>() {
                                }.getType();
                                // Parses the whole JSON reply into RandomBean; its code and msg
                                // decide the outcome and the toast text.
                                final RandomBean randomBean = gson.fromJson(response.toString(), type);
                                DebugLogUtil.d("xxm", "退出"+response.toString());
                                if (randomBean.getCode() == 0) {
                                    SharedPreferencesUtil.remove(context, "mitavia", "userCookie");
                                    SharedPreferencesUtil.remove(context, "mitavia", StaticData.GESTURE_KEY);
                                    SharedPreferencesUtil.remove(context, "mitavia", "photo");
                                    SharedPreferencesUtil.remove(context, "mitavia", StaticData.USER_REALNAME);
                                    MyDialog.showToast(context, randomBean.getMsg());
                                    // selectid and ShowFragment are static on ContentActivity, so
                                    // they are set here, before this activity finishes.
                                    ContentActivity.selectid=0;
                                    ContentActivity.ShowFragment(0);
                                    UserinfoActivity.this.finish();
                                    // 清除内存
                                    System.gc();
                                }
                                // Runs for every reply code, so the progress dialog never stays
                                // open after a response.
                                MyDialog.dismissProgressDialog();

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                MyDialog.netErrorShow(context);
                                MyDialog.dismissProgressDialog();

                            }
                        }, intentmap);
        // The cookie is read again when the request is sent. Without a cookie nothing is queued
        // and the network error dialog is shown instead.
        userCookie = SharedPreferencesUtil.getString(context, "mitavia", "userCookie", "");
        if (!TextUtils.isEmpty(userCookie)) {
            jsonObjectPostRequest.setSendCookie(userCookie);
            VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequest);
        } else {
            MyDialog.netErrorShow(context);

        }
    }
    /**
     * 从相册获取
     */
    public void gallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 从相机获取
     */
    public void camera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Only when storage is mounted does the camera get tempFile as its output target; the
        // capture branch of onActivityResult crops that same file.
        if (hasSdcard()) {
            Uri uri = Uri.fromFile(tempFile);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        }
        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
    }

    /**
     * 判断sdcard是否被挂载
     */
    private boolean hasSdcard() {
        // True only for MEDIA_MOUNTED, so storage mounted read-only counts as absent.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // This branch does not check resultCode. A cancelled pick gives null data or a null Uri,
        // and then no crop starts.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    crop(uri);
                }
            }

        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
            if (hasSdcard()) {
                crop(Uri.fromFile(tempFile));
            } else {

                MyDialog.showToast(context, "未找到存储卡，无法存储照片！");

            }

        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // A cancelled crop gives null data or no bitmap, and then nothing is shown or uploaded.
            if (data != null) {
                // The crop activity returns the bitmap in the "data" extra, as asked for by
                // return-data in crop.
                Bitmap bitmap = data.getParcelableExtra("data");
                if (bitmap != null) {
                    userAvatarImageView.setImageBitmap(bitmap);
                    saveBitmap(bitmap);
                }


            }
        }

        // Passed to the superclass after the request codes handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private void crop(Uri uri) {
        // Asks an activity that handles com.android.camera.action.CROP for a 1:1 crop scaled to
        // 150x150 pixels. return-data makes it hand the bitmap back directly instead of writing a
        // file, and noFaceDetection turns off face detection during the crop.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);

        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);

      startActivityForResult(intent, PHOTO_REQUEST_CUT);


    }

    /**
     * 保存Bitmap对象
     *
     * @param bm 返回的用户头像图片
     */
    public void saveBitmap(Bitmap bm) {
        // Deletes any old file at this path, writes the bitmap there, and then shows the progress
        // dialog and starts the upload thread. For PNG, Android ignores the quality value 80
        // because the format is lossless.
        File f = new File(StaticData.STORAGE_DIRECTORY, PHOTO_FILE_NAME);
        if (f.exists()) {
            f.delete();
        }
        // If writing throws, the exception is printed, and no dialog is shown and no upload
        // starts.
        try {
            // 创建指定路径图片文件
            FileOutputStream out = new FileOutputStream(f);
            // 压缩图片写入文件
            bm.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            out.close();
            DebugLogUtil.d("xxm", "已经保存");
            // The dialog is indeterminate and can be cancelled, but cancelling it does not stop
            // the upload thread.
            proDialog = ProgressDialog.show(UserinfoActivity.this, "", "上传中......", true,
                    true);
            // Post上传图片
            Thread PostThread = new Thread(new PostImageThread(uid, tempFile.getAbsolutePath(), "1", DataInterface.url(ConstantData.uploadPicUrlId, null)));
            // The HTTP call runs on this new thread; PostHandler then brings the result back to
            // the UI thread.
            PostThread.start();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 上传文件至Server的方法
     */
    class PostImageThread implements Runnable {

        /**
         * The values passed to the constructor; run hands uid and imagePath to submit_Data,
         * together with the fixed flag "1" and a URL it builds itself.
         */
        private String uid,  imagePath, picFlag;
        private String userphoto;

        public PostImageThread(String uid, String imagePath, String picFlag, String userphoto) {
            this.uid = uid;
            this.imagePath = imagePath;
            this.picFlag = picFlag;
            this.userphoto = userphoto;
        }

        @Override
        public void run() {
            // Blocks until the POST finishes or fails, and returns 1 or 0 as set by submit_Data.
            int resultformServer = submit_Data(uid, imagePath,"1", DataInterface.url(ConstantData.uploadPicUrlId,null));
            // msg.what carries the upload result: 0 means failure, 1 means success.
            Message msg = PostHandler.obtainMessage();
            msg.what = resultformServer;
            PostHandler.sendMessage(msg);

        }

        /**
         * The no-argument Handler constructor binds to the current thread's Looper. This field is
         * set when saveBitmap builds the Runnable on the UI thread, so handleMessage runs on the
         * main thread and can dismiss dialogs and show toasts.
         */
        Handler PostHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Both result cases dismiss the local dialog and MyDialog's shared progress dialog
                // before the toast. Any other value is ignored.
                switch (msg.what) {
                    case 0:
                        if (proDialog != null) {
                            proDialog.dismiss();
                        }
                        MyDialog.dismissProgressDialog();
                        MyDialog.showToast(context, getResources().getString(R.string.userinfo_avatar_error));

                        break;
                    case 1:
                        if (proDialog != null) {
                            proDialog.dismiss();
                        }
                        MyDialog.dismissProgressDialog();
                        MyDialog.showToast(context, getResources().getString(R.string.userinfo_avatar_ok));

                        break;
                    default:
                        break;

                }

            }
        };

        /**
         * Sends the image as the "userAvatar" part and a JSON description as the "picRequest" part
         * in one multipart POST that carries the session cookie. It returns 1 only when the status
         * is 200 and the reply's code is 0; every other outcome returns 0, including an exception.
         */
        public int submit_Data(String uid, String imagePath,String picFlag, String posturl) {

            List<UploadParam> params = new ArrayList<UploadParam>();
            UploadParam users = new UploadParam();
            users.setUid(uid);
            users.setFieldName("userAvatar");
            users.setPicFlag("1");
            // The list always holds this one entry, with the flag fixed at "1" and the field name
            // matching the file part's name.
            params.add(users);
            HttpClient httpClient = new DefaultHttpClient();
            // Forces HTTP/1.1 for this client, which is created again for every upload.
            httpClient.getParams().setParameter(
                    CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpContext localContext = new BasicHttpContext();
            HttpPost httpPost = new HttpPost(posturl);
            httpPost.setHeader("Cookie", userCookie);
            Gson dataToJson = new Gson();
            // Gson writes the one-element list as a JSON array whose keys are the field names, for
            // example [{"uid":"42","fieldName":"userAvatar","picFlag":"1"}].
            String paramsJson = dataToJson.toJson(params);
            DebugLogUtil.d("xxm", "dd" + paramsJson+"");


            try {
                MultipartEntity mpEntity = new MultipartEntity();
                ContentBody cbFile = new FileBody(new File(imagePath));
                ContentBody cbString = new StringBody(paramsJson);
                mpEntity.addPart("userAvatar", cbFile);
                mpEntity.addPart("picRequest", cbString);
                httpPost.setEntity(mpEntity);
                HttpResponse response = httpClient.execute(httpPost,
                        localContext);

                // responsecode is a field, so every path sets it again here. A status other than
                // 200 is reported as a failure.
                responsecode = response.getStatusLine().getStatusCode();

                DebugLogUtil.d("xxm", "结果"+response.getStatusLine().getStatusCode());

                if (responsecode == 200) {
                    String Response = EntityUtils.toString(response.getEntity());
                    DebugLogUtil.d("xxm", "结果1"+Response);
                    // The body is wrapped in brackets and read as a one-element array: a body of
                    // {"code":0} becomes [{"code":0}] and element 0 is that object. A body that is
                    // not an object, or has no code, throws and so yields 0.
                    JSONArray jsonarray = new JSONArray("[" + Response + "]");
                    JSONObject jsonobject = jsonarray.getJSONObject(0);
                    DebugLogUtil.d("xxm", "结果 jsonobject"+jsonobject);
                    int code = jsonobject.getInt("code");
                    // A server code of 0 turns the result into 1; any other code is a refusal (0).
                    if (code == 0) {
                        responsecode = 1;
                    } else {
                        responsecode = 0;
                    }
                } else {
                    responsecode = 0;
                }
            } catch (Exception e) {
                responsecode = 0;
                e.printStackTrace();
                DebugLogUtil.d("xxm", "上传失败鸟");
            }
            return responsecode;
        }


    }

   /**
    * Plain holder that submit_Data serialises with Gson; its field names become the JSON keys.
    */
   class UploadParam {
        private String uid;
        private String fieldName;
        private String picFlag;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getFieldName() {
            return fieldName;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public String getPicFlag() {
            return picFlag;
        }

        public void setPicFlag(String picFlag) {
            this.picFlag = picFlag;
        }
    }


        /**
         * Only the positive button leads to logout; the neutral button's empty listener just lets
         * the dialog close.
         */
        private void outDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("温馨提示");
        builder.setMessage("你确定要退出吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // userOut reads the cookie again, and that later read decides whether the request
                // is sent; null parameters are passed on to the request.
                userCookie = SharedPreferencesUtil.getString(context, "mitavia", "userCookie", "");
                userOut(ConstantData.user_outUrlId,null);

            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();

    }
}

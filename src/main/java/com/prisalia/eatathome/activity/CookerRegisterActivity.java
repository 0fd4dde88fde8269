/*
 * Collects a cook's registration details (name, a sex choice, an ID number, an address, and front
 * and back ID photos) and posts them to the server. Each photo comes from the gallery or the
 * camera and is then passed through a system crop screen whose output file path lives in the
 * shared MyApplication.picTempPath. The crop result is decoded from that path, shown in its image
 * view and encoded into pic1 or pic2. Request codes tie the steps together: 10 and 11 lead to crop
 * code 1000 for the front, and 20 and 21 lead to 2000 for the back. Submission runs a fixed chain
 * of checks and only then sends the request, keeping the button disabled until a reply arrives.
 */
package com.prisalia.eatathome.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import pririrex.appex.utils.PicUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.AppConstats;
import com.prisalia.eatathome.MyApplication;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.customview.ActionSheetDialog;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.MathUtils;
import com.prisalia.eatathome.utils.PreferenceHelper;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

public class CookerRegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_name,et_idcard,et_address;

    private TextView tv_sex;

    private ImageView iv_idcardf,iv_idcardb;

    private Button btn_submit;

    /**
     * Shared by both gallery lookups; each lookup reassigns it and closes it after reading the
     * first row.
     */
    private Cursor cursor;

    /**
     * Encoded front (pic1) and back (pic2) ID images; they stay null until a crop result arrives,
     * and submission refuses to go on while either is empty.
     */
    private String pic1,pic2;

    /**
     * -1 means no choice yet and blocks submission; the sheet sets 1 or 2, which is sent to the
     * server as the string "1" or "2".
     */
    private int sexCode;

    /**
     * Copied from picTempPath when a camera result arrives and used as the crop input; later crops
     * replace picTempPath but not these.
     */
    private String gpic1,gpic2;// 拍照时候的路径

    @Override
    protected void initViewFromXML() {
        setContent(R.layout.activity_cookerregister);

        et_name= (EditText) findViewById(R.id.et_name);
        tv_sex= (TextView) findViewById(R.id.tv_sex);
        et_idcard= (EditText) findViewById(R.id.et_idcard);
        et_address= (EditText) findViewById(R.id.et_address);
        iv_idcardf= (ImageView) findViewById(R.id.iv_idcardf);
        iv_idcardb= (ImageView) findViewById(R.id.iv_idcardb);
        btn_submit= (Button) findViewById(R.id.btn_submit);

        sexCode=-1;

        // The progress dialog field is inherited; touches outside it are ignored, so it stays up
        // until a request handler dismisses it.
        pd=new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        tv_sex.setOnClickListener(this);
        iv_idcardf.setOnClickListener(this);
        iv_idcardb.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // The inherited title bar back view is handled in onClick by finishing the activity.
        titlebar_back_view.setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void fillView() {
        titlebar_title_tv.setText("厨师注册");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_sex:
                // The first sheet item sets sexCode to 1 and the second to 2, and the label text
                // mirrors the choice.
                new ActionSheetDialog(this)
                        .builder()
                        .setTitle("请选择操作")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("男",
                                ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        tv_sex.setText("男");
                                        sexCode = 1;

                                    }
                                })
                        .addSheetItem("女",
                                ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        tv_sex.setText("女");
                                        sexCode = 2;
                                    }
                                }).show();
                break;
            case R.id.iv_idcardf:
                // Front-side photo source: the gallery returns with code 10 and the camera with
                // 11; both results later feed cropImage with code 1000.
                new ActionSheetDialog(this)
                        .builder()
                        .setTitle("请选择操作")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("相册",
                                ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Intent innerIntent = new Intent(
                                                Intent.ACTION_GET_CONTENT);
                                        innerIntent.setType("image/*");
                                        Intent wrapperIntent = Intent.createChooser(innerIntent, null);
                                        // The chooser wraps the pick request so any app that
                                        // handles images can answer; its result comes back to
                                        // onActivityResult with code 10.
                                        startActivityForResult(wrapperIntent, 10);
                                    }
                                })
                        .addSheetItem("照相",
                                ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 启动照相
                                        // The camera writes its picture to the file given as
                                        // EXTRA_OUTPUT, so a new timestamped path is stored in
                                        // picTempPath before launch and read back when code 11
                                        // returns; with storage not mounted nothing is launched
                                        // and only a toast is shown.
                                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                            MyApplication.picTempPath = AppConstats.ImageCachePath + System.currentTimeMillis() + ".jpg";
                                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(MyApplication.picTempPath)));
                                            startActivityForResult(cameraIntent, 11);
                                        }else {
                                            MToast.show("请检查内存卡");
                                        }



                                    }
                                }).show();
                break;
            case R.id.iv_idcardb:
                // Back-side counterpart of the front case, with codes 20 and 21 leading to crop
                // code 2000.
                new ActionSheetDialog(this)
                        .builder()
                        .setTitle("请选择操作")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("相册",
                                ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Intent innerIntent = new Intent(
                                                Intent.ACTION_GET_CONTENT);
                                        innerIntent.setType("image/*");
                                        Intent wrapperIntent = Intent.createChooser(innerIntent, null);
                                        startActivityForResult(wrapperIntent, 20);

                                    }
                                })
                        .addSheetItem("照相",
                                ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 启动照相
                                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                            MyApplication.picTempPath = AppConstats.ImageCachePath + System.currentTimeMillis() + ".jpg";
                                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(MyApplication.picTempPath)));
                                            startActivityForResult(cameraIntent, 21);
                                        }else {
                                            MToast.show("请检查内存卡");
                                        }
                                    }
                                }).show();
                break;
            case R.id.btn_submit:

                // Checks run in this order and stop at the first failure with a toast: login
                // token, name, sex, ID present, ID format and check character, address, front
                // photo, back photo. A missing token also opens the login screen.
                if (PreferenceHelper.getString("token", null) == null) {
                    MToast.show("登录失效");
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else if (TextUtils.isEmpty(et_name.getText().toString())) {
                    MToast.show("输入姓名");
                } else if (sexCode == -1) {
                    MToast.show("请选择性别");
                } else if (TextUtils.isEmpty(et_idcard.getText())) {
                    MToast.show("请输入身份证");
                }else {

                    // Accepts exactly 15 or 18 characters, all digits except the last, which may
                    // be a digit or a letter; for example 17 digits followed by X match the second
                    // branch, while 16 characters match neither.
                    Pattern reg18 = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
                    String preIds = et_idcard.getText().toString();
                    Matcher matcher18 = reg18.matcher(preIds);
                    // The check digit is computed only for an 18-character number that matched
                    // (its first 17 characters are digits then); a 15-character one has none.
                    if(!matcher18.matches()||preIds.length()==18&&!MathUtils.getLastIDNum(preIds).toString().equalsIgnoreCase(preIds.substring(17)))
                        MToast.show("身份证校验错误");
                    else if (TextUtils.isEmpty(et_address.getText().toString())) {
                        MToast.show("请输入地址");
                    }else if (TextUtils.isEmpty(pic1)) {
                        MToast.show("请上传身份证正面照");
                    }else if (TextUtils.isEmpty(pic2)) {
                        MToast.show("请上传身份证背面照");
                    }else{
                        // The button stays disabled and the dialog stays up until one of the
                        // response handlers runs.
                        btn_submit.setEnabled(false);
                        closeInput();
                        pd.setMessage("正在提交中...");
                        pd.show();
                        // The birthday argument is sent as an empty string, and sex goes as
                        // sexCode text, so 2 becomes "2".
                        requestCookerRegister(getApplicationContext(),PreferenceHelper.getString("token", null),et_name.getText().toString(),
                                sexCode+"","",preIds,
                                et_address.getText().toString(),pic1,pic2);
                    }
                }

                break;
            case R.id.titlebar_back_view:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, leaving pic1, pic2 and the image views as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 从相册获取原图片
                case 10:
                    try {
                        Uri u = data.getData();
                        // Resolves the returned content URI to a file path through the media
                        // store's DATA column; the first column of the first row is that path, and
                        // a null path skips cropping.
                        cursor = getContentResolver().query(u,
                                new String[]{MediaStore.Images.Media.DATA,
                                        MediaStore.Images.Media.SIZE}, null, null,
                                null);
                        cursor.moveToFirst();
                        String imagePath = cursor.getString(0);
                        cursor.close();
                        if (imagePath != null) {
                            cropImage(Uri.fromFile(new File(imagePath)), 1000);

                        }
                    } catch (Exception e) {
                        // A lookup failure is only printed, so the screen does not change and the
                        // user can pick again.
                        e.printStackTrace();
                    }
                    break;
                case 11:
                    // picTempPath still holds the path set when the camera was launched, because
                    // cropImage, which replaces it, has not yet run for this photo.
                    gpic1 = MyApplication.picTempPath;
                    cropImage(Uri.fromFile(new File(gpic1)), 1000);

                    break;
                case 20:
                    try {
                        Uri u = data.getData();
                        cursor = getContentResolver().query(u,
                                new String[]{MediaStore.Images.Media.DATA,
                                        MediaStore.Images.Media.SIZE}, null, null,
                                null);
                        cursor.moveToFirst();
                        String imagePath = cursor.getString(0);
                        cursor.close();
                        if (imagePath != null) {
                            cropImage(Uri.fromFile(new File(imagePath)), 2000);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 21:
                    gpic2 = MyApplication.picTempPath;
                    cropImage(Uri.fromFile(new File(gpic2)), 2000);
                    break;

                case 1000:// 截图后的图片显示
                    // cropImage set picTempPath to the crop output file just before launching, so
                    // the cropped picture is read from there.
                    final Bitmap bitmap = BitmapFactory.decodeFile(MyApplication.picTempPath);
                    // The bitmap is set on the view through the handler's queue, while the
                    // encoding below runs right away on the same bitmap.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            iv_idcardf.setImageBitmap(bitmap);

                        }
                    });
                     // The string stored here is what submission sends as the front image and what
                     // its empty check looks at.
                     pic1 = PicUtils.imgToBase64(bitmap, 100);
                    break;

                case 2000:
                    final Bitmap bitmap1 = BitmapFactory.decodeFile(MyApplication.picTempPath);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            iv_idcardb.setImageBitmap(bitmap1);

                        }
                    });
                    pic2 = PicUtils.imgToBase64(bitmap1, 100);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts the system crop screen on the given image and returns under requestCode (1000 front,
     * 2000 back). A fresh timestamped path is stored in picTempPath before launch, and the crop
     * writes a 400 by 350 JPEG there. With return-data false no bitmap comes back in the result
     * intent, so onActivityResult reads that file instead.
     */
    public void cropImage(Uri uri, int requestCode) {
        int outputX = 400;
        int outputY = 350;
        int aspectX = 400;
        int aspectY = 350;
        MyApplication.picTempPath=AppConstats.ImageCachePath + System.currentTimeMillis()+ ".jpg";
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //指定裁剪宽高比例
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        //指定输出照片宽高
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat",  Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(MyApplication.picTempPath)));
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", false);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Wraps the HTTP call; every handler path re-enables the submit button and dismisses the
     * progress dialog.
     */
    public void requestCookerRegister(Context context,String token ,String realname, String sex, String birthday ,
                                      String idcard_number, String address, String pic1, String pic2){
        HttpRequestManager.create().requestCookerRegister(context,token,realname,sex,birthday,idcard_number,
                address,pic1,pic2,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MLog.i("requestCookerRegister",response.toString());
                btn_submit.setEnabled(true);
                pd.dismiss();
                // The server's InterMSG.ErrorMsg text is shown as a toast, then the result screen
                // opens and this activity closes; no status field of the body is read here.
                JSONObject obj= (JSONObject) response.opt("InterMSG");
                String msg=obj.optString("ErrorMsg");
                MToast.show(msg);

                startActivity(new Intent(context,CookerRegResultActivity.class));
                CookerRegisterActivity.this.finish();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                btn_submit.setEnabled(true);
                pd.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The JSON failure variant delegates to the string variant, so both failure paths
                // share the button and dialog reset.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

}

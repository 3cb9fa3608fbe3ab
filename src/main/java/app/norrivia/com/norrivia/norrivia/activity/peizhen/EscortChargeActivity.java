/*
 * Lets the user pick a service price type, edit its amount and manage its pictures, then posts the
 * result to the server. onCreate reads the infoId extra and calls getInfo, which loads the types
 * into the spinner. Each selection rebuilds the picture strip from that type's server images plus
 * the pictures picked locally. Camera and gallery results go into mUploadMediaUrls, and removed
 * server images go into mDeleteMediaUrls. submit sends the remaining server URLs as one encoded
 * comma list, along with thumbnail files made from the local pictures.
 */
package app.norrivia.com.norrivia.norrivia.activity.peizhen;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.norrivia.com.norrivia.AppException;
import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseActivity;
import app.norrivia.com.norrivia.norrivia.activity.peizhen.camera.MyCamera;
import app.norrivia.com.norrivia.norrivia.model.Result;
import app.norrivia.com.norrivia.norrivia.model.Type;
import app.norrivia.com.norrivia.norrivia.model.URLs;
import app.norrivia.com.norrivia.utils.FileUtils;
import app.norrivia.com.norrivia.utils.GsonUtils;
import app.norrivia.com.norrivia.utils.ImageUtils;
import app.norrivia.com.norrivia.utils.ResKit;
import app.norrivia.com.norrivia.utils.UIHelper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class EscortChargeActivity extends BaseActivity {

    @InjectView(R.id.add_photo_button)
    ImageView mAddPhoto;
    @InjectView(R.id.ll_media)
    LinearLayout mLlMedia;
    @InjectView(R.id.right_button)
    TextView mSave;
    @InjectView(R.id.mono)
    EditText mMoNo;
    @InjectView(R.id.loading_bar)
    RelativeLayout mLoadingBar;
    @InjectView(R.id.spinner)
    Spinner mSpinner;

    /**
     * Holds the price types for the spinner. It is filled only after getInfo succeeds.
     */
    private TypeSpinnerAdapter mTypeAdapter;
    static final int REQUEST_CAMERA = 200;
    /**
     * Folder under external storage where makeThumbImageFile writes the thumbnails it uploads.
     */
    String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Escort/Camera/";
    /**
     * Local file paths chosen on this screen from the camera or gallery. Only these are turned
     * into thumbnails and uploaded.
     */
    List<String> mUploadMediaUrls = new ArrayList<>();
    /**
     * Server image URLs the user removed from the strip. submit subtracts them from mGetMediaUrls.
     */
    List<String> mDeleteMediaUrls = new ArrayList<>();
    /**
     * Server image URLs of the currently selected type. Each selection replaces this with that
     * type's list.
     */
    List<String> mGetMediaUrls = new ArrayList<>();
    /**
     * Type list parsed from the price_info response.
     */
    List<Type> mTypesMediaUrls = new ArrayList<>();
    /**
     * Thumbnail paths built for one submit. They are cleared when that request finishes.
     */
    List<String> mThumbMediaUrls = new ArrayList<>();
    /**
     * Taken from the "infoId" intent extra and sent as "id" in both requests.
     */
    String infoId;
    /**
     * Id of the selected spinner type, sent as "type". It stays null until onItemSelected has run.
     */
    String mTypeId;
    /**
     * The delete dialog shown most recently. Its button handlers dismiss whatever this field holds
     * when they are clicked.
     */
    MaterialDialog materialDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_escortcharge);
        // Injection must come before initView, which uses mSpinner, mLlMedia and mMoNo.
        ButterKnife.inject(this);
        setRequireLogin(false);
        // initView sets infoId and creates the adapter, and both must exist before getInfo sends
        // the id and its callback fills the adapter.
        initView();
        getInfo();
    }

    private void initView() {
        infoId = getIntent().getStringExtra("infoId");
        mTypeAdapter = new TypeSpinnerAdapter(this);
        mSpinner.setAdapter(mTypeAdapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection clears the strip and rebuilds it, so switching types throws away
                // the previous type's images on screen. The server images come first and the local
                // picks second. addNewMedia inserts at index 0, so server [a, b] plus local [c]
                // displays as c, b, a.
                Type mtype = (Type) mTypeAdapter.getItem(position);
                mTypeId = mtype.getId();
                mLlMedia.removeAllViews();
                // The amount field is reset to the selected type's price, so any edit made before
                // switching is lost.
                mMoNo.setText(mtype.getPrice());
                mGetMediaUrls = mtype.getImg();
                for (String pic :mtype.getImg()) {
                    addNewMedia(pic,"2");
                }
                    for (String pic :mUploadMediaUrls) {
                        addNewMedia(pic,"2");
                    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @OnClick(R.id.left_button)
    void back() {
        finish();
    }

    @OnClick(R.id.right_button)
    void save() {
        submit();
    }
    @OnClick(R.id.add_photo_button)
    void addphoto() {
        // Bottom sheet with three choices: camera, gallery, or cancel.
        View view = LayoutInflater.from(this).inflate(R.layout.select_dialog,null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mydialogstyle);
        dialog.show();
        // The custom layout is set on the window after show(), which replaces the content the
        // AlertDialog installs when it is shown.
        window.setContentView(view);
        TextView camera = (TextView)view.findViewById(R.id.camera);
        TextView picfile = (TextView)view.findViewById(R.id.picfile);
        TextView cancle = (TextView)view.findViewById(R.id.cancle);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The camera needs the camera permission plus storage access. Once all are
                // granted, MyCamera opens, and onActivityResult handles its result under
                // REQUEST_CAMERA.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(EscortChargeActivity.this, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        dialog.dismiss();
                        Intent intent = new Intent(EscortChargeActivity.this, MyCamera.class);
                        startActivityForResult(intent, REQUEST_CAMERA);
                    }

                    @Override
                    public void onDenied(String permission) {
                        dialog.dismiss();
                        UIHelper.ToastMessage(EscortChargeActivity.this,"没有权限！");
                    }
                });
            }
        });
        picfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery asks only for storage access. onActivityResult reads gallery results
                // under request code 17.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(EscortChargeActivity.this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        dialog.dismiss();
                        UIHelper.forMedias(EscortChargeActivity.this);
                    }

                    @Override
                    public void onDenied(String permission) {
                        dialog.dismiss();
                        UIHelper.ToastMessage(EscortChargeActivity.this,"没有权限！");
                    }
                });
            }
        });

    }
    /**
     * Adds an 88dp square thumbnail for url at the front of the strip and tags the view with url
     * so the delete handler can recover it. A type of "1" marks a local path, which is passed
     * through Uri.parse first. Any other value, such as "2" for server images, binds url as given.
     */
    private void addNewMedia(String url, String type) {
        int size = ResKit.dp2Px(88);
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        // The new view goes to index 0, so its right margin is what separates it from the view
        // already there. The first picture added has no margin, which leaves the rightmost one
        // flush with the edge.
        if (mLlMedia.getChildCount() > 0) {
            lp.rightMargin = ResKit.dp2Px(4);
        }
        imageView.setLayoutParams(lp);
        ImageOptions imageOptions = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.ic_default)
                .setFailureDrawableId(R.mipmap.ic_default).build();
        if (type.equals("1")) {
            x.image().bind(imageView, Uri.parse(url).toString(), imageOptions);
        } else {
            x.image().bind(imageView, url, imageOptions);
        }
        // The tag is the only link from a view back to its URL, and the delete handler depends on
        // it.
        imageView.setTag(url);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View mediaView) {
                materialDialog = new MaterialDialog(EscortChargeActivity.this);
                materialDialog.setTitle("操作");
                materialDialog.setMessage("确定删除图片么？");
                materialDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the URL from the clicked view's tag so each dialog acts on the
                        // picture that opened it.
                        final String url = mediaView.getTag().toString();
                        // Only entries not picked on this screen are recorded as deletions. A
                        // local picture is taken out of the upload list, so it is not sent.
                        if (!mUploadMediaUrls.contains(url)) {
                            mDeleteMediaUrls.add(url);
                        } else {
                            mUploadMediaUrls.remove(url);
                        }
                        mLlMedia.removeView(mediaView);
                        materialDialog.dismiss();
                    }
                });
                materialDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        materialDialog.dismiss();
                    }
                });
                materialDialog.show();

            }
        });
        mLlMedia.addView(imageView, 0);

    }

    /**
     * Without this forwarding, the onGranted and onDenied callbacks given to PermissionsManager in
     * addphoto would never run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // hand the permission result to PermissionsManager
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择完或拍摄完媒体返回
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CAMERA: //拍照
                    // The camera returns its paths under "camera_result". They are queued for
                    // upload and shown as local pictures.
                    List<String> path = data.getStringArrayListExtra("camera_result");
                    if (path != null && path.size() > 0) {
                        mUploadMediaUrls.addAll(path);
                        for (String pic : path) {
                            addNewMedia(pic, "1");
                        }
                    }
                    break;
                case 17: //相册
                    // The gallery returns its paths under "select_result" and is handled the same
                    // way as the camera.
                    List<String> path2 = data.getStringArrayListExtra("select_result");
                    if (path2 != null && path2.size() > 0) {
                        mUploadMediaUrls.addAll(path2);
                        for (String pic : path2) {
                            addNewMedia(pic, "1");
                        }
                    }
                    break;
            }
        }
    }
    /**
     * Posts price_info with infoId and shows the loading bar until the callback ends. On a
     * "success" tip, it fills the spinner and shows the first type's price and server images.
     */
    private void getInfo() {
        mLoadingBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams(URLs.HOST_API);
        params.addBodyParameter("m","api");
        params.addBodyParameter("c", "Serverplan");
        params.addBodyParameter("a", "price_info");
        params.addBodyParameter("id",infoId);

        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JsonObject json = GsonUtils.fromJson(result, JsonObject.class);
                    // Only a response whose "tip" equals "success" is used. Any other tip just
                    // hides the loading bar.
                    String tip = GsonUtils.getJsonValue(json.toString(),"tip").toString();
                    if(tip != null && tip.equals("success")) {
                        mTypesMediaUrls = GsonUtils.fromJson(json.get("info").toString(),new TypeToken<List<Type>>(){}.getType());
                        // An empty or missing info list leaves the spinner empty and the strip
                        // without server images.
                        if(mTypesMediaUrls != null && mTypesMediaUrls.size() != 0) {
                           mTypeAdapter.setData(mTypesMediaUrls);
                            mTypeAdapter.notifyDataSetChanged();
                            mMoNo.setText(mTypesMediaUrls.get(0).getPrice());
                            mGetMediaUrls = mTypesMediaUrls.get(0).getImg();
                            for (String pic :mGetMediaUrls ) {
                                addNewMedia(pic,"2");
                            }
                        }
                    }

                } catch (JsonParseException e) {
                    // A malformed body is reported through AppException as a toast and does not
                    // crash the screen.
                    AppException.json(e).makeToast(EscortChargeActivity.this);
                }
                // Hides the loading bar once the response has been handled.
                onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only HttpException failures show a network toast. Other errors just hide the
                // loading bar.
                if (ex instanceof HttpException) {
                    UIHelper.ToastMessage(EscortChargeActivity.this, "网络错误！");
                }
                onFinished();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                onFinished();
            }

            @Override
            public void onFinished() {
                mLoadingBar.setVisibility(View.GONE);
            }
        });

    }
    /**
     * Disables save and shows the loading bar until onFinished, so one submit runs at a time.
     */
    private void submit() {
        mSave.setEnabled(false);
        mLoadingBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams(URLs.HOST_API);
        params.addBodyParameter("m","api");
        params.addBodyParameter("c", "Serverplan");
        params.addBodyParameter("a", "price_submit");
        params.addBodyParameter("type",mTypeId);
        params.addBodyParameter("money",mMoNo.getText().toString());
        params.addBodyParameter("id",infoId);
        // imgurl carries the server images the user kept, joined by commas with a trailing comma
        // and URL-encoded as UTF-8. For example, server [a, b, c] with b deleted gives "a,c,".
        // With no server images, imgurl is empty.
        if (mGetMediaUrls.size() != 0) {
            if (mDeleteMediaUrls.size() != 0) {
                // removeAll takes the deleted entries out of mGetMediaUrls itself, not out of a
                // copy.
                mGetMediaUrls.removeAll(mDeleteMediaUrls);
                String unDeleteImages = "";
                try {
                    unDeleteImages = URLEncoder.encode(listToString(mGetMediaUrls) + ",", "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                params.addBodyParameter("imgurl", unDeleteImages);
            } else {
                String unDeleteImages = "";
                try {
                    unDeleteImages = URLEncoder.encode(listToString(mGetMediaUrls) + ",", "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                params.addBodyParameter("imgurl", unDeleteImages);
            }

        } else {
            params.addBodyParameter("imgurl", "");
        }

        // Thumbnails are built before the request, and each one is attached as a multipart file
        // named file[0], file[1], and so on, in list order.
        makeThumbImageFile();
        for (int i=0; i<mThumbMediaUrls.size(); i++) {
            params.addBodyParameter("file["+i + "]", new File(mThumbMediaUrls.get(i)));
        }
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Result resul = GsonUtils.fromJson(result, Result.class);
                // The server's info message is shown either way. The screen closes only when
                // Result.YES() is true.
                if (!resul.YES()) {
                    UIHelper.ToastMessage(EscortChargeActivity.this, resul.info.toString());
                } else {
                    UIHelper.ToastMessage(EscortChargeActivity.this, resul.info.toString());
                    finish();
                }
                onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) {
                    UIHelper.ToastMessage(EscortChargeActivity.this, "网络错误！");
                }
                onFinished();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                onFinished();
            }

            @Override
            public void onFinished() {
                // makeThumbImageFile appends to this list, so clearing it here stops a later
                // submit from sending these thumbnails again.
                mThumbMediaUrls.clear();
                mSave.setEnabled(true);
                mLoadingBar.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Joins the items with commas and no trailing comma. [a, b, c] gives "a,b,c", and a null or
     * empty list gives "".
     */
    public static String listToString(List list) {
        StringBuilder sb = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i < (list.size() - 1)) {
                    sb.append(list.get(i) + ",");
                } else {
                    sb.append(list.get(i));
                }
            }
        }
        return sb.toString();
    }
    /**
     * For each local path that still exists, builds savePath + "thumb_" + a yyyyMMddHHmmss
     * timestamp + the file name, and records it in mThumbMediaUrls. An existing file with that
     * name is reused instead of being created again. Missing source files and failed thumbnail
     * creations are skipped, so the file[i] indexes count only the thumbnails that succeeded.
     */
    private void makeThumbImageFile() {
        for (String path : mUploadMediaUrls) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String timeStamp = dateFormat.format(new Date());
            String thumbName = "thumb_" + timeStamp + FileUtils.getFileName(path);
            String thumbPath = savePath + thumbName;
            if (new File(path).exists()) {
                File thumbFile = new File(thumbPath);
                if (thumbFile.exists()) {
                    mThumbMediaUrls.add(thumbPath);
                } else {
                    try {
                        ImageUtils.createImageThumbnail(this, path, thumbPath, 800, 80);
                        mThumbMediaUrls.add(thumbPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }
    /**
     * Spinner adapter over the price types. Each row shows the type name from the spinneritem
     * layout, and the row id is the type's id string parsed as a long.
     */
    public class TypeSpinnerAdapter extends BaseAdapter {
        /**
         * An empty list by default, so getCount returns 0 until setData supplies types.
         */
        List<Type> data = Collections.emptyList();
        private Context mContext;

        public TypeSpinnerAdapter(Context context) {
            this.mContext = context;
        }

        public TypeSpinnerAdapter(Context context, List<Type> data) {
            this.mContext = context;
            this.data = data;
        }
        /**
         * Does not notify the spinner itself, so the caller must call notifyDataSetChanged
         * afterwards, as getInfo does.
         */
        public void setData(List<Type> data) {
            this.data = data;
        }
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return Long.valueOf(data.get(position).getId());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final TextView txt;
            // The row's TextView is kept in the view's tag so recycled rows skip findViewById.
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.spinneritem, null);
                txt =(TextView) convertView.findViewById(R.id.textitem);
                convertView.setTag(txt);
            }else{
                txt = (TextView) convertView.getTag();
            }
            Type type = data.get(position);
            txt.setText(type.getType_name());
            return convertView;
        }
    }

}

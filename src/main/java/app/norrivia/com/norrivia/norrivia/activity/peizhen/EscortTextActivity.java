/*
 * Edits one text record for an order: a memo, a category picked in a spinner, and a strip of media
 * thumbnails. onCreate seeds the strip from intent extras, then getInfo loads the memo, the
 * category list and the server images for the order. Local photos and recordings are tracked in
 * mUploadMediaUrls and server images in mGetMediaUrls. Tapping a thumbnail either drops a local
 * path or records a server URL in mDeleteMediaUrls. submit sends the memo and type, the surviving
 * server URLs as imgurl, recordings as voicefile[i] and compressed photo copies as file[i], and
 * closes the page on success.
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
import android.view.KeyEvent;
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

public class EscortTextActivity extends BaseActivity {

    /**
     * Request code handed to MyCamera; gallery results come back under 0x11 instead.
     */
    static final int REQUEST_CAMERA = 200;

    /**
     * submitType holds the spinner's current string and is sent as type; it stays null until the
     * spinner has a selection.
     */
    String infoId, type, time, voicePath, typeName, submitType;
    /**
     * Sent as id in submit only when the intent supplied one.
     */
    String itemId;
    /**
     * Folder where makeThumbImageFile writes compressed copies; it ends with a slash so a file
     * name can be appended directly.
     */
    String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Escort/Camera/";

    @InjectView(R.id.add_photo_button)
    ImageView mAddPhoto;

    @InjectView(R.id.ll_media)
    LinearLayout mLlMedia;

    @InjectView(R.id.right_button)
    TextView mSave;

    @InjectView(R.id.loading_bar)
    RelativeLayout mLoadingBar;

    @InjectView(R.id.spinner)
    Spinner mTextSelect;

    @InjectView(R.id.mono)
    EditText mMoNo;

    @InjectView(R.id.escort_time)
    TextView mEscortTime;

    /**
     * Membership here decides what deleting a thumbnail does: listed paths are simply removed, and
     * anything else is treated as a server image and queued in mDeleteMediaUrls.
     */
    List<String> mUploadMediaUrls = new ArrayList<String>();//本地图片+录音
    List<String> mThumbMediaUrls = new ArrayList<String>();//压缩修改后的图片路径
    List<String> mDeleteMediaUrls = new ArrayList<String>();//线上删除的图片
    List<String> mGetMediaUrls = new ArrayList<String>();//线上图片
    List<String> mBackListPath = new ArrayList<String>();//返回的图片
    /**
     * Filled in submit from the non-jpg/png entries of mUploadMediaUrls; nothing clears it, so
     * each submit sends every entry collected so far.
     */
    List<String> mVoicePaths = new ArrayList<String>();//录音
    List<String> mItemImages = new ArrayList<String>();//线上返回图片
    /**
     * Shared by the exit and delete confirmations; each one stores a new dialog here, and its
     * buttons dismiss whichever dialog is stored.
     */
    MaterialDialog materialDialog=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_escorttext);
        ButterKnife.inject(this);
        setRequireLogin(false);
        infoId=getIntent().getStringExtra("infoId");
        type=getIntent().getStringExtra("type");
        // Replaces the field's empty list with the extra, which may be null; the null check
        // further down guards that.
        mItemImages=getIntent().getStringArrayListExtra("mImgs");
        // The incoming type is kept as typeName so getInfo can preselect it once the server's
        // category list arrives.
        typeName=type;
        time=getIntent().getStringExtra("time");
        voicePath=getIntent().getStringExtra("voicePath");
        itemId=getIntent().getStringExtra("itemId");
        mBackListPath=getIntent().getStringArrayListExtra("list");
        // Local paths from the caller go into mUploadMediaUrls before their thumbnails are built,
        // so deleting one removes it rather than marking it for server deletion.
        if (mBackListPath!=null){
            if (mBackListPath.size()>0){
                mUploadMediaUrls.addAll(mBackListPath);
                for (String url : mBackListPath) {
                    addNewMedia(url,"1");
                }
            }
        }
        // A recording passed in is shown with the record icon and queued for upload; submit later
        // moves it to mVoicePaths if its extension is not jpg or png.
        if (voicePath!=null){
            mUploadMediaUrls.add(voicePath);
            addNewMedia(voicePath,"voice");
        }
        // Images the caller already had count as server images, so deleting one queues a
        // server-side delete.
        if(mItemImages!=null){
            mGetMediaUrls.addAll(mItemImages);
            for (String url : mItemImages) {
                addNewMedia(url,"2");
            }
        }
        mEscortTime.setText(time);
        // The adapter starts empty and getInfo fills it, so the spinner shows nothing until that
        // request succeeds.
        mTypeAdapter =new TypeSpinnerAdapter(this);
        mTextSelect.setAdapter(mTypeAdapter);
        mTextSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Fires once the adapter has data and a row is selected; the chosen string becomes
                // the type sent by submit.
                submitType=(String) mTypeAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Runs after the adapter exists, because its success handler writes the category data into
        // it.
        getInfo();
    }

    /**
     * Asks for confirmation before finish(); onKeyDown shows the same dialog for the hardware back
     * key.
     */
    @OnClick(R.id.left_button)
    void back(){
        materialDialog=new MaterialDialog(this);
        materialDialog.setTitle("操作");
        materialDialog.setMessage("确定退出当前页么？");
        materialDialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                materialDialog.dismiss();
                finish();
            }
        });
        materialDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }

    /**
     * Passing "nomal" keeps the page open when the server rejects the submit or the request fails;
     * only a successful reply closes it.
     */
    @OnClick(R.id.right_button)
    void save(){
        submit("nomal");
    }

    /**
     * Shows a dialog at the bottom of the screen offering camera, gallery or cancel.
     */
    @OnClick(R.id.add_photo_button)
    void addphoto(){
        final View view=LayoutInflater.from(this).inflate(R.layout.select_dialog,null);
        final Dialog dialog=new AlertDialog.Builder(this).create();

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mydialogstyle);
        dialog.show();
        // AlertDialog installs its own layout when shown, so the custom view is put into the
        // window after show().
        window.setContentView(view);

        TextView camera=(TextView)view.findViewById(R.id.camera);
        TextView picfile=(TextView)view.findViewById(R.id.picfile);
        TextView cancle=(TextView)view.findViewById(R.id.cancle);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Camera needs camera and storage permissions; the answer is routed back through
                // onRequestPermissionsResult, and the dialog closes whether they are granted or
                // denied.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(EscortTextActivity.this, new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        dialog.dismiss();
                        Intent intent = new Intent(EscortTextActivity.this, MyCamera.class);
                        // MyCamera's paths come back in onActivityResult under REQUEST_CAMERA as
                        // the camera_result extra.
                        startActivityForResult(intent,REQUEST_CAMERA);
                    }

                    @Override
                    public void onDenied(String permission) {
                        dialog.dismiss();
                        UIHelper.ToastMessage(EscortTextActivity.this,"没有权限！");
                    }
                });
            }
        });

        picfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery needs only the storage permissions.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(EscortTextActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        dialog.dismiss();
                        UIHelper.forMedias(EscortTextActivity.this);
                    }

                    @Override
                    public void onDenied(String permission) {
                        dialog.dismiss();
                        UIHelper.ToastMessage(EscortTextActivity.this,"没有权限！");
                    }
                });

            }
        });
    }

    /**
     * Adds one 88dp square thumbnail at the front of mLlMedia and wires tap-to-delete. type picks
     * the picture: "1" loads url as an image, "voice" always shows the record icon, and any other
     * value shows url itself only when its extension is jpg or png.
     */
    private void addNewMedia(String url,String type) {
        int size = ResKit.dp2Px(88);
        ImageView view = new ImageView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                size, size);
        // Every view after the first gets a 4dp right margin; since new views go in at index 0,
        // the earliest one ends up last with none.
        if (mLlMedia.getChildCount() > 0) {
            lp.rightMargin = ResKit.dp2Px(4);
        }
        view.setLayoutParams(lp);
        ImageOptions imageOptions = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.ic_default)
                .setFailureDrawableId(R.mipmap.ic_default).build();

        if(type.equals("1")){
            x.image().bind(view, Uri.parse(url).toString(),imageOptions);
        }else {
            if (type.equals("voice")){
                ImageOptions imageOption1 = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.ic_record_img)
                        .setFailureDrawableId(R.mipmap.ic_record_img).build();
                String path = "assets://ic_record_img.png";
                x.image().bind(view, path,imageOption1);
            }else {
                // The text after the last dot is taken as the extension, e.g. "dir/a.png" splits
                // to ["dir/a", "png"]. The match is case-sensitive, so "JPG" gets the record icon,
                // and a name without a dot never matches.
                String [] voice=url.split("\\.");
                String voicepath="";
                for (int j=0;j<voice.length;j++){
                    voicepath=voice[j];
                }
                if(voicepath.equals("jpg")||voicepath.equals("png")){
                    x.image().bind(view, url,imageOptions);
                }else{
                    ImageOptions imageOption1 = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.ic_record_img)
                            .setFailureDrawableId(R.mipmap.ic_record_img).build();
                    String path = "assets://ic_record_img.png";
                    x.image().bind(view, path,imageOption1);
                }

            }
        }

        // The tag carries the url to the delete handler, which reads it back from the clicked
        // view.
        view.setTag(url);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View clickedView) {

                materialDialog=new MaterialDialog(EscortTextActivity.this);
                materialDialog.setTitle("操作");
                materialDialog.setMessage("确定删除么？");
                materialDialog.setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String url = clickedView.getTag().toString();
                        // A url that is not a pending upload came from the server, so it is queued
                        // for submit to leave out of imgurl.
                        if (!mUploadMediaUrls.contains(url)) {
                            mDeleteMediaUrls.add(url);
                        } else {
                            mUploadMediaUrls.remove(url);
                        }
                        mLlMedia.removeView(clickedView);
                        materialDialog.dismiss();
                    }
                });
                materialDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        materialDialog.dismiss();
                    }
                });
                materialDialog.show();
            }
        });
        // Index 0 puts the newest thumbnail first.
        mLlMedia.addView(view, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored; data is read only with RESULT_OK.
        if (RESULT_OK == resultCode) {
            List<String> path = null;

            switch (requestCode) {

                // REQUEST_CAMERA is the request code given to MyCamera in addphoto.
                case REQUEST_CAMERA:
                    List<String> cameraPaths = data.getStringArrayListExtra("camera_result");

                    if (cameraPaths != null && cameraPaths.size() > 0) {
                        mUploadMediaUrls.addAll(cameraPaths);
                        for (String url : cameraPaths) {
                            addNewMedia(url,"1");
                        }
                    }
                    break;
                // Gallery picks arrive as select_result and are handled like camera shots: queued
                // for upload and shown as local images.
                case 0x11:
                    path = data.getStringArrayListExtra("select_result");
                    if (path != null && path.size() > 0) {
                        mUploadMediaUrls.addAll(path);
                        for (String url : path) {
                            addNewMedia(url,"1");
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Posts m=api, c=Serverplan, a=txt_info with the order id. When tip is success, it fills the
     * memo, the spinner categories and the server image thumbnails from the info object.
     */
    private void getInfo(){

        mLoadingBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams(URLs.HOST_API);
        params.addBodyParameter("m","api");
        params.addBodyParameter("c","Serverplan");
        params.addBodyParameter("a","txt_info");
        params.addBodyParameter("order_id",infoId);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JsonObject json = GsonUtils.fromJson(result, JsonObject.class);
                    // A reply whose tip is anything but success changes nothing on screen.
                    String tip = GsonUtils.getJsonValue(json.toString(), "tip").toString();

                    if (tip != null && tip.equals("success")) {
                        JsonObject jsonObject = GsonUtils.fromJson(json.get("info").toString(), JsonObject.class);
                        String mono = GsonUtils.getJsonValue(jsonObject.toString(), "memo").toString();
                        // t_imgs and type_class must be JSON arrays of strings, while memo is read
                        // as a single value.
                        List<String> images=GsonUtils.fromJson(jsonObject.get("t_imgs").toString(),new TypeToken<List<String>>(){}.getType());
                        List<String> types=GsonUtils.fromJson(jsonObject.get("type_class").toString(),new TypeToken<List<String>>(){}.getType());
                        mTypeAdapter.setData(types);
                        mTypeAdapter.notifyDataSetChanged();
                        mMoNo.setText(mono);
                        // Server images go into mGetMediaUrls, not mUploadMediaUrls, so deleting
                        // one of them queues it for removal on submit.
                        mGetMediaUrls.addAll(images);
                        // There is no break, so if typeName occurs more than once the last match
                        // is selected.
                        for (int i=0;i<types.size();i++){
                            if (typeName.equals(types.get(i))){
                                mTextSelect.setSelection(i);
                            }
                        }
                        for (String url : images) {
                            addNewMedia(url,"2");
                        }

                    }

                } catch (JsonParseException e) {
                    // A malformed reply shows a toast and still reaches onFinished below, which
                    // hides the loading bar.
                    AppException.json(e).makeToast(EscortTextActivity.this);
                }
                onFinished();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                if(ex instanceof  HttpException){
                    UIHelper.ToastMessage(EscortTextActivity.this,"网络错误！");
                }
                onFinished();
            }

            @Override
            public void onFinished() {

                // Each callback above calls this to hide the loading bar.
                mLoadingBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds one multipart POST with a=submit_txt carrying the memo, order id, spinner type,
     * optional id, the kept server image URLs, the recordings and the compressed photos. type
     * decides whether the page also closes when the request is rejected or fails.
     */
    private void submit(final String type) {

        // Save stays disabled until onFinished, so a second tap cannot send a duplicate request.
        mSave.setEnabled(false);
        mLoadingBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams(URLs.HOST_API);
        params.addBodyParameter("m","api");
        params.addBodyParameter("c","Serverplan");
        params.addBodyParameter("a","submit_txt");
        params.addBodyParameter("memo",mMoNo.getText().toString());
        params.addBodyParameter("order_id",infoId);
        params.addBodyParameter("type",submitType);
        if (itemId!=null){
            params.addBodyParameter("id",itemId);
        }
        // imgurl lists the server images still wanted, with a comma appended. E.g. mGetMediaUrls
        // [a.jpg, b.jpg] with a.jpg deleted gives "b.jpg," encoded as b.jpg%2C; with both deleted
        // it is just an encoded comma; with no server images it is empty.
        if (mGetMediaUrls.size() != 0) {
            if (mDeleteMediaUrls.size() != 0) {
                // removeAll changes mGetMediaUrls itself, so the deleted URLs are also gone from
                // it for any later submit.
                mGetMediaUrls.removeAll(mDeleteMediaUrls);
                String unDeleteImages="";
                try {
                    unDeleteImages= URLEncoder.encode(listToString(mGetMediaUrls)+",","utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                params.addBodyParameter("imgurl",unDeleteImages);

            }else {
                String unDeleteImages="";
                try {
                    unDeleteImages= URLEncoder.encode(listToString(mGetMediaUrls)+",","utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                params.addBodyParameter("imgurl",unDeleteImages);
            }
        }else {
            params.addBodyParameter("imgurl", "");
        }

        // 非jpg/png的文件视为录音，移到录音列表
        for(int i=0;i<mUploadMediaUrls.size();i++){
            String [] voice=mUploadMediaUrls.get(i).split("\\.");
            String voicepath="";
            for (int j=0;j<voice.length;j++){
                voicepath=voice[j];
            }
            if(voicepath.equals("jpg")||voicepath.equals("png")){

            }else{
                mVoicePaths.add(mUploadMediaUrls.get(i));
                // Removing index i shifts the next entry into i, so i-- makes the loop re-read
                // that slot; e.g. for [x.jpg, r.amr, y.png], r.amr is moved and y.png is then
                // checked at index 1.
                mUploadMediaUrls.remove(i);
                i--;
            }
        }
        for(int i=0;i<mVoicePaths.size();i++){
            // Recordings are sent as the original files, uncompressed, under voicefile[0],
            // voicefile[1] and so on.
            params.addBodyParameter("voicefile[" + i + "]", new File(mVoicePaths.get(i)));
        }

        // Must run after the recordings are moved out, because it compresses every remaining entry
        // of mUploadMediaUrls.
        makeThumbImageFile();

        for (int i = 0; i < mThumbMediaUrls.size(); i++) {
            // Only photos whose thumbnail was made or found are uploaded; paths whose file no
            // longer exists are left out.
            params.addBodyParameter("file[" + i + "]", new File(mThumbMediaUrls.get(i)));
        }

        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                Result resul= GsonUtils.fromJson(result,Result.class);
                // On rejection the server's info text is shown; with "nomal" the page stays open
                // so the user can edit and retry.
                if(!resul.YES()){
                    UIHelper.ToastMessage(EscortTextActivity.this, resul.info.toString());
                    if(!type.equals("nomal")) {
                        finish();
                    }
                }else{
                    UIHelper.ToastMessage(EscortTextActivity.this,resul.info.toString());
                    finish();
                }
                onFinished();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                if(ex instanceof  HttpException){
                    UIHelper.ToastMessage(EscortTextActivity.this,"网络错误！");
                }
                onFinished();
            }

            @Override
            public void onFinished() {
                // Clearing the thumbnails lets the next submit rebuild the list from
                // mUploadMediaUrls instead of appending the same files a second time.
                mThumbMediaUrls.clear();
                mSave.setEnabled(true);
                mLoadingBar.setVisibility(View.GONE);
                // Submits with any type other than "nomal" close the page here, even after an
                // error or cancel.
                if(!type.equals("nomal")){
                    finish();
                }
            }
        });
    }

    /**
     * Writes a compressed copy of each pending photo into savePath and collects its path in
     * mThumbMediaUrls. Each name is thumb_ plus a 14-digit timestamp to the second plus the name
     * FileUtils.getFileName returns, so an existing thumbnail is reused only if the same name was
     * built within the same second.
     */
    private void makeThumbImageFile() {

        for (String path : mUploadMediaUrls) {

            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                    .format(new Date());
            String thumbName = "thumb_" + timeStamp + FileUtils.getFileName(path);
            String thumbPath = savePath + thumbName;

            // 压缩
            if (new File(path).exists()) {
                // A thumbnail with this exact name is reused rather than rebuilt; a missing source
                // file has already been skipped by the check above.
                if (new File(thumbPath).exists()) {
                    mThumbMediaUrls.add(thumbPath);
                    continue;
                }
                try {
                    // If compression throws, the photo is left out of this upload rather than sent
                    // uncompressed.
                    ImageUtils.createImageThumbnail(this, path, thumbPath, 800, 80);
                    mThumbMediaUrls.add(thumbPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Moves oldpath to newPath with File.renameTo; its boolean result is ignored, so a failed
     * rename goes unnoticed.
     */
    private void ReName(String oldpath, String newPath){
        File file=new File(oldpath);
        File newFile=new File(newPath);
        file.renameTo(newFile);
    }
    /**
     * Joins items with commas and no trailing separator: [a, b, c] gives "a,b,c", one item gives
     * just that item, and null or empty gives "".
     */
    public static String listToString(List list){
        StringBuilder sb = new StringBuilder();
        if(list!=null && list.size() > 0){
            for(int i = 0; i<list.size(); i++){
                if(i<list.size()-1){
                    sb.append(list.get(i)+",");
                }else{      //这里是最后一个元素
                    sb.append(list.get(i));
                }
            }
        }
        return sb.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press opens the confirm dialog; repeat events from a held
        // key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            materialDialog=new MaterialDialog(this);
            materialDialog.setTitle("操作");
            materialDialog.setMessage("确定退出当前页么？");
            materialDialog.setPositiveButton("确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    materialDialog.dismiss();
                    finish();
                }
            });
            materialDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    materialDialog.dismiss();
                }
            });
            materialDialog.show();
            // Returning true consumes the press, so the activity does not close before the user
            // confirms.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Created in onCreate before getInfo runs; getInfo's success handler swaps in the category
     * list.
     */
    private TypeSpinnerAdapter mTypeAdapter;
    /**
     * Spinner adapter over a list of category strings; each item is the string itself and each
     * item id is its position.
     */
    public class TypeSpinnerAdapter extends BaseAdapter {
        /**
         * Starts as an empty immutable list, so getCount is 0 before any data arrives.
         */
        List<String> data = Collections.emptyList();
        private Context mContext;

        public TypeSpinnerAdapter(Context context) {
            mContext = context;
        }

        public TypeSpinnerAdapter(Context context, List<String> data) {
            mContext = context;
            this.data = data;
        }

        /**
         * Replaces the list reference only; the caller must then call notifyDataSetChanged, as
         * getInfo does.
         */
        public void setData(List<String> data){
            this.data=data;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView txt;

            // The row's TextView is cached in the view's tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.spinneritem, null);

                txt = (TextView) convertView.findViewById(R.id.textitem);
                convertView.setTag(txt);
            } else {
                txt = (TextView) convertView.getTag();
            }

            txt.setText(data.get(position));
            return convertView;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the answer to PermissionsManager, which then calls the onGranted or onDenied
        // action registered in addphoto.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

}

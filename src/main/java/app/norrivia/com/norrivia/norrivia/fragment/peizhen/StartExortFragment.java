/*
 * Shows one escort record with three parts: a header of patient details taken from the host
 * activity's intent, a list of timeline entries with media thumbnails, and a footer gallery of
 * images. A POST request fills the list and footer; onStart runs it and pull-to-refresh repeats
 * it. onActivityCreated copies the intent extras into String fields before initView builds the
 * adapter, header and footer, so initView, the requests and the launched screens all read those
 * fields. The save button posts the two edited text boxes and closes the activity with result 101.
 * A bottom dialog opens the text, charge, camera and recording screens, and a receiver registered
 * for the action "CLOSE" finishes the activity.
 */
package app.norrivia.com.norrivia.norrivia.fragment.peizhen;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.norrivia.com.norrivia.AppException;
import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseFragment;
import app.norrivia.com.norrivia.norrivia.activity.make.CustomMakeActivity;
import app.norrivia.com.norrivia.norrivia.activity.peizhen.EscortChargeActivity;
import app.norrivia.com.norrivia.norrivia.activity.peizhen.EscortTextActivity;
import app.norrivia.com.norrivia.norrivia.activity.peizhen.PhotoViewActivity;
import app.norrivia.com.norrivia.norrivia.activity.peizhen.PlayerActivity;
import app.norrivia.com.norrivia.norrivia.activity.peizhen.RecordActivity;
import app.norrivia.com.norrivia.norrivia.activity.peizhen.camera.MyCamera;
import app.norrivia.com.norrivia.norrivia.model.StartInfo;
import app.norrivia.com.norrivia.norrivia.model.TextImageItem;
import app.norrivia.com.norrivia.norrivia.model.URLs;
import app.norrivia.com.norrivia.norrivia.push.MyReceiver;
import app.norrivia.com.norrivia.norrivia.push.UpdateUIListenner;
import app.norrivia.com.norrivia.utils.DateUtils;
import app.norrivia.com.norrivia.utils.GsonUtils;
import app.norrivia.com.norrivia.utils.SizeUtils;
import app.norrivia.com.norrivia.utils.UIHelper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class StartExortFragment extends BaseFragment {

    /**
     * Filled from the intent extras in onActivityCreated; an extra the intent lacks leaves its
     * field null. When whitch equals "sechdul" the screen becomes read-only, and infoId is sent as
     * the record id in every request and launch.
     */
    String infoId, whitch, createtime, userHead, userName, tellNum, sex, time, old, hospital, code, thistime, type;
    /**
     * Avatar options: placeholder and failure drawable are both ic_test_head. Built in initView
     * before the avatar is bound.
     */
    ImageOptions imageOptions = null;
    @InjectView(R.id.right_button)
    TextView mSave;
    @InjectView(R.id.linearbottom)
    LinearLayout mBottom;
    @InjectView(R.id.listview)
    ListView mListView;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    /**
     * The header holds the patient details and the two edit boxes; the footer holds the mGallerDan
     * thumbnail strip. Both are added to mListView around the adapter rows.
     */
    View mHeadView, mFooterView;
    /**
     * Each row is one TextImageItem timeline entry. getInfo replaces the rows with the server's
     * final_opera_arr list.
     */
    QuickAdapter<TextImageItem> mAdapter;
    ImageView mUserHead, mSexImg;
    TextView mUserName, mOld, mTellPhone, mPleaseTime, mHospital, mThisTime;
    EditText mSeeInfo, mIllInfo;
    LinearLayout mGallerDan;
    MyReceiver myReceiver = null;
    /**
     * Footer image URLs in thumbnail order. A footer thumbnail's tag is its index into this list,
     * and PhotoViewActivity receives both, so list order and thumbnail order must match.
     */
    ArrayList<String> mDanImgs = new ArrayList<>();
    /**
     * Request code checked in onActivityResult; the value is 0.
     */
    final int RECORD_AUDIO = 0;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_startexcort, container, false);

        // Must run before any use of mSave, mBottom, mListView or mSwipeRefresh, which stay null
        // until it fills them. It also wires the click handlers.
        ButterKnife.inject(this, rootView);
        // The refresh spinner cycles through these four colors.
        mSwipeRefresh
                .setColorSchemeResources(android.R.color.holo_red_light,
                        android.R.color.holo_green_light, android.R.color.holo_blue_bright,
                        android.R.color.holo_orange_light);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getStringExtra returns null for a key the intent lacks, and that null is kept as the
        // field's value.
        infoId = getActivity()
                .getIntent()
                .getStringExtra("infoId");

        whitch = getActivity()
                .getIntent()
                .getStringExtra("whitch");

        createtime = getActivity()
                .getIntent()
                .getStringExtra("createtime");

        userHead = getActivity()
                .getIntent()
                .getStringExtra("userHead");

        userName = getActivity()
                .getIntent()
                .getStringExtra("userName");

        tellNum = getActivity()
                .getIntent()
                .getStringExtra("tellNum");

        sex = getActivity()
                .getIntent()
                .getStringExtra("sex");

        time = getActivity()
                .getIntent()
                .getStringExtra("time");

        old = getActivity()
                .getIntent()
                .getStringExtra("old");

        hospital = getActivity()
                .getIntent()
                .getStringExtra("hospital");

        code = getActivity()
                .getIntent()
                .getStringExtra("code");

        thistime = getActivity()
                .getIntent()
                .getStringExtra("thistime");

        type = getActivity()
                .getIntent()
                .getStringExtra("type");

        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CLOSE");
        // The receiver is registered on the host activity, so onDestroy unregisters it from the
        // same activity.
        getActivity().registerReceiver(myReceiver, intentFilter);

        // Whatever message the receiver reports, the callback finishes the host activity.
        myReceiver.SetOnUpdateUIListenner(new UpdateUIListenner() {
            @Override
            public void UpdateUI(String message) {

                StartExortFragment.this.getActivity().finish();
            }
        });


        // Runs after the extras are read, because it fills the header from userHead, sex,
        // userName, old, tellNum, hospital and createtime, and it picks the read-only mode from
        // whitch.
        initView();


    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs every time the fragment becomes visible again, including on return from the
        // screens it launches, so new entries appear without a manual refresh. The footer list is
        // cleared first, and getInfo then rebuilds it from the response.
        mDanImgs.clear();

        getInfo();
    }

    /**
     * Builds the row adapter, inflates and attaches the header and footer, fills the header from
     * the intent fields, and sets the read-only mode and the refresh listener. mListView must
     * already be injected.
     */
    private void initView() {

        mAdapter = new QuickAdapter<TextImageItem>(getActivity(), R.layout.listitem_textimg) {
            @Override
            protected void convert(BaseAdapterHelper helper, final TextImageItem item) {

                final LinearLayout linearLayout = helper.getView(R.id.linearImg);
                final HorizontalScrollView horizontalScrollView = helper.getView(R.id.hsrollview);
                TextView itemname = helper.getView(R.id.type);
                itemname.setText(item.getType());
                helper
                        .setText(R.id.time, item.getCreate_time())
                        .setText(R.id.content, item.getMemo());


                // May be null, and it may mix images with other files, such as recordings.
                final String[] tImgs = item.getImg();

                // A fresh list for each bind. The thumbnail click listeners of this row all
                // capture it and share it.
                final ArrayList<String> mTextImgs = new ArrayList<>();
                itemname.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the raw media array, non-image entries included, for
                        // EscortTextActivity; it is a separate list from the one the thumbnails
                        // filter.
                        ArrayList<String> mImgs = new ArrayList<>();
                        // An entry without a media array passes an empty list.
                        if (tImgs != null) {
                            Collections.addAll(mImgs, tImgs);
                        }
                        Intent intent = new Intent(
                                getActivity(),
                                EscortTextActivity.class
                        );
                        intent.putExtra("infoId", infoId);
                        intent.putExtra("type", item.getType());
                        intent.putExtra("time", item.getCreate_time());
                        intent.putExtra("itemId", item.getType_id());
                        intent.putExtra("mImgs", mImgs);
                        startActivity(intent);
                    }
                });
                if (tImgs != null) {
                    if (tImgs.length != 0) {

                        horizontalScrollView.setVisibility(View.VISIBLE);
                        // Rows are recycled, so thumbnails from a previously bound entry are
                        // removed before new ones are added. Without this they would pile up.
                        linearLayout.removeAllViews();

                        Collections.addAll(mTextImgs, tImgs);

                        for (int i = 0; i < mTextImgs.size(); i++) {
                            //动态添加图片
                            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_gallery, null);
                            ImageView img = (ImageView) view.findViewById(R.id.galeryImage);
                            // Thumbnails load at 200x200 and show ic_default while loading or
                            // after a failure.
                            ImageOptions imageOption = new ImageOptions
                                    .Builder()
                                    .setLoadingDrawableId(R.mipmap.ic_default)
                                    .setFailureDrawableId(R.mipmap.ic_default)
                                    .setSize(200, 200)
                                    .build();


                            if (mTextImgs.get(i) != null) {

                                // The extension is the last piece after splitting on dots.
                                // "a/b/c.jpg" gives ["a/b/c","jpg"], so voicepath becomes "jpg"; a
                                // name with no dot yields the whole string.
                                String[] voice = mTextImgs.get(i).split("\\.");
                                String voicepath = "";

                                for (int j = 0; j < voice.length; j++)

                                    voicepath = voice[j];


                                // Only lowercase "jpg" and "png" load as pictures. Any other
                                // ending, "JPG" included, gets the recording icon from the app
                                // assets.
                                if (voicepath.equals("jpg") || voicepath.equals("png")) {
                                    x
                                            .image()
                                            .bind(img, mTextImgs.get(i), imageOption);
                                } else {
                                    ImageOptions recordOptions = new ImageOptions
                                            .Builder()
                                            .setLoadingDrawableId(R.mipmap.ic_record_img)
                                            .setFailureDrawableId(R.mipmap.ic_record_img)
                                            .setSize(200, 200)
                                            .build();

                                    String path = "assets://ic_record_img.png";
                                    x
                                            .image()
                                            .bind(img, path, recordOptions);

                                }

                            }

                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);

                            // setMargins takes pixels, so the 8 px left gap looks narrower on
                            // dense screens.
                            lp.setMargins(8, 0, 0, 0);
                            view.setLayoutParams(lp);
                            linearLayout.addView(view);
                            // The tag stores the file URL, so the shared click listener can tell
                            // which thumbnail was tapped.
                            view.setTag(mTextImgs.get(i));

                            view.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    // Repeats the extension test on the tapped thumbnail: pictures
                                    // open the gallery, anything else opens the player.
                                    String[] voice = v
                                            .getTag()
                                            .toString()
                                            .split("\\.");

                                    String voicepath = "";

                                    for (int j = 0; j < voice.length; j++)

                                        voicepath = voice[j];


                                    if (voicepath.equals("jpg") || voicepath.equals("png")) {
                                        // Removes non-image entries from mTextImgs. After a
                                        // removal, pos = -1 restarts the scan at 0 once the loop
                                        // increments. Example: ["a.jpg","b.mp3","c.png"] becomes
                                        // ["a.jpg","c.png"]. The list is shared by every thumbnail
                                        // in the row, so later taps see the filtered list.
                                        for (int pos = 0; pos < mTextImgs.size(); pos++) {
                                            String temp = mTextImgs.get(pos);
                                            String[] son = temp.split("\\.");
                                            String tempson = "";

                                            for (int j = 0; j < son.length; j++)

                                                tempson = son[j];

                                            if (!tempson.equals("jpg") && !tempson.equals("png")) {
                                                mTextImgs.remove(pos);
                                                pos = -1;
                                            }
                                        }

                                        // Index of the tapped picture within the filtered list; it
                                        // stays 0 when no entry matches. Tapping "c.png" in the
                                        // example above gives 1.
                                        int which = 0;

                                        for (int i = 0; i < mTextImgs.size(); i++) {
                                            if (v
                                                    .getTag()
                                                    .toString()
                                                    .equals(mTextImgs.get(i)))
                                                which = i;
                                        }

                                        Intent intent = new Intent(
                                                getActivity(),
                                                PhotoViewActivity.class
                                        );
                                        intent.putStringArrayListExtra("image_urls", mTextImgs);
                                        // PhotoViewActivity gets the index as a string, not an
                                        // int.
                                        intent.putExtra("image_index", String.valueOf(which));
                                        startActivity(intent);
                                    } else {

                                        Intent intent = new Intent(
                                                getActivity(),
                                                PlayerActivity.class
                                        );
                                        // A non-picture file opens in PlayerActivity using its URL
                                        // from the tag.
                                        intent.putExtra("videoPath", v
                                                .getTag()
                                                .toString());
                                        startActivity(intent);
                                    }

                                }
                            });
                        }
                    } else {
                        // An entry with an empty media array shows no strip.
                        horizontalScrollView.setVisibility(View.GONE);
                    }
                } else {
                    // No media array: the thumbnails a recycled row still holds are hidden too.
                    horizontalScrollView.setVisibility(View.GONE);
                }

            }
        };

        // Inflated with a null parent, so the header's root layout parameters are replaced by the
        // list's defaults.
        mHeadView = LayoutInflater
                .from(getActivity())
                .inflate(
                        R.layout.startescort_headview,
                        null
                );

        mUserHead = (ImageView) mHeadView.findViewById(R.id.user_head);
        mUserName = (TextView) mHeadView.findViewById(R.id.username);
        mSexImg = (ImageView) mHeadView.findViewById(R.id.seximg);
        mOld = (TextView) mHeadView.findViewById(R.id.old);
        mTellPhone = (TextView) mHeadView.findViewById(R.id.tellphone);
        mPleaseTime = (TextView) mHeadView.findViewById(R.id.pleasetime);
        mHospital = (TextView) mHeadView.findViewById(R.id.hospital);
        mThisTime = (TextView) mHeadView.findViewById(R.id.thistime);
        mSeeInfo = (EditText) mHeadView.findViewById(R.id.seeInfo);
        mIllInfo = (EditText) mHeadView.findViewById(R.id.illInfo);


        mFooterView = LayoutInflater
                .from(getActivity())
                .inflate(
                        R.layout.startescort_footview,
                        null
                );
        mGallerDan = (LinearLayout) mFooterView.findViewById(R.id.id_gallery_dan);

        // Header and footer are added before setAdapter, which ListView requires before API 19.
        mListView.addHeaderView(mHeadView);
        mListView.addFooterView(mFooterView);

        mListView.setAdapter(mAdapter);

        imageOptions = new ImageOptions
                .Builder()
                .setLoadingDrawableId(R.mipmap.ic_test_head)
                .setFailureDrawableId(R.mipmap.ic_test_head)
                .build();

        // The avatar is loaded only for a non-empty URL; otherwise the layout's default image
        // stays.
        if (userHead != null && !userHead.equals(""))
            x
                    .image()
                    .bind(mUserHead, userHead, imageOptions);


        // "男" shows the boy icon and any other non-null value shows the girl icon. A null leaves
        // the layout's image.
        if (sex != null) {
            if (sex.equals("男"))
                mSexImg.setImageDrawable(getResources().getDrawable(R.mipmap.ic_boy));
            else
                mSexImg.setImageDrawable(getResources().getDrawable(R.mipmap.ic_girl));

        }

        if (userName != null)

            mUserName.setText(userName);

        if (mOld != null)

            mOld.setText(old);

        if (mTellPhone != null)

            mTellPhone.setText(tellNum);

        if (mHospital != null)

            mHospital.setText(hospital);

        // createtime is formatted through DateUtils.getTodayS before display.
        if (createtime != null)

            mThisTime.setText(DateUtils.getTodayS(createtime));

        // "sechdul" hides the save button and bottom bar and locks both edit boxes. Any other
        // non-null value leaves the layout's visibility, and null makes both visible explicitly.
        if (whitch != null) {
            if (whitch.equals("sechdul")) {
                mSave.setVisibility(View.INVISIBLE);
                mBottom.setVisibility(View.INVISIBLE);
                mSeeInfo.setEnabled(false);
                mIllInfo.setEnabled(false);
            }
        } else {
            mSave.setVisibility(View.VISIBLE);
            mBottom.setVisibility(View.VISIBLE);
        }

        // Pull-to-refresh reloads like onStart. getInfo's onFinished stops the spinner.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mDanImgs.clear();
                getInfo();
            }
        });

        // The header and footer branches are empty, so list item taps currently do nothing.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (view == mHeadView) {

                } else if (view == mFooterView) {

                }
            }
        });
    }

    /**
     * Opens CustomMakeActivity for this order with the patient details, type "start" and bespoke
     * "1".
     */
    @OnClick(R.id.yuyue)
    void yuyue() {
        Intent intent = new Intent(
                getActivity(),
                CustomMakeActivity.class
        );
        intent.putExtra("order_id", infoId);
        intent.putExtra("userName", userName);
        intent.putExtra("userHead", userHead);
        intent.putExtra("userSex", sex);
        intent.putExtra("userPhone", tellNum);
        intent.putExtra("userAge", old);
        intent.putExtra("pleaseTime", time);
        intent.putExtra("type", "start");
        intent.putExtra("bespoke", "1");
        startActivity(intent);
    }

    /**
     * Closes the host activity.
     */
    @OnClick(R.id.left_button)
    void back() {

        getActivity().finish();
    }

    /**
     * Both trimmed boxes must be non-empty before save runs. save checks this again on its own.
     */
    @OnClick(R.id.right_button)
    void saveInfo() {

        if (StringUtils.isEmpty(mSeeInfo
                .getText()
                .toString()
                .trim()) || StringUtils.isEmpty(mIllInfo
                .getText()
                .toString()
                .trim())) {
            UIHelper
                    .ToastMessage(
                            getActivity(),
                            "请填写诊断信息或基本病情！"
                    );
        } else {
            save();
        }

    }

    /**
     * Loads the record by POSTing m=api, c=Serverplan, a=random_acc and id=infoId to
     * URLs.HOST_API. The response fills the header text, the edit boxes, the list rows and the
     * footer gallery.
     */
    private void getInfo() {

        RequestParams params = new RequestParams(URLs.HOST_API);
        params.addBodyParameter(
                "m",
                "api"
        );
        params.addBodyParameter(
                "c",
                "Serverplan"
        );
        params.addBodyParameter(
                "a",
                "random_acc"
        );
        params.addBodyParameter(
                "id",
                infoId
        );

        x
                .http()
                .request(
                        HttpMethod.POST,
                        params,
                        new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {

                                try {

                                    // The response must be JSON whose "tip" is "success"; its
                                    // "info" object holds the record.
                                    JsonObject jsonObject = GsonUtils.fromJson(
                                            result,
                                            JsonObject.class
                                    );

                                    String tip = GsonUtils
                                            .getJsonValue(
                                                    jsonObject.toString(),
                                                    "tip"
                                            )
                                            .toString();

                                    if (tip != null) {
                                        if (tip.equals("success")) {
                                            // Turns the "info" object into StartInfo; its fields
                                            // drive everything below.
                                            StartInfo please = GsonUtils.fromJson(
                                                    jsonObject
                                                            .get("info")
                                                            .toString(),
                                                    StartInfo.class
                                            );

                                            // The pleasetime text view shows the record's user_ill
                                            // value.
                                            mPleaseTime.setText(please.getUser_ill());

                                            // In "sechdul" mode an empty or null value shows a
                                            // placeholder text in the box. In editable mode it
                                            // leaves the box empty with a hint instead.
                                            if (whitch != null) {
                                                if (whitch.equals("sechdul")) {
                                                    if (please.getIll_info() != null) {
                                                        if (!please
                                                                .getIll_info()
                                                                .equals("")) {
                                                            mSeeInfo.setText(please.getIll_info());
                                                        } else
                                                            mSeeInfo.setText("暂无信息");
                                                    } else
                                                        mSeeInfo.setText("暂无信息");


                                                    if (please.getBase_info() != null) {
                                                        if (!please
                                                                .getBase_info()
                                                                .equals("")) {
                                                            mIllInfo.setText(please.getBase_info());
                                                        } else
                                                            mIllInfo.setText("暂无信息");
                                                    } else
                                                        mIllInfo.setText("暂无信息");


                                                }
                                            } else {
                                                if (please.getIll_info() != null) {
                                                    if (!please
                                                            .getIll_info()
                                                            .equals("")) {
                                                        mSeeInfo.setText(please.getIll_info());
                                                    } else
                                                        mSeeInfo.setHint("请输入诊断信息");
                                                } else
                                                    mSeeInfo.setHint("请输入诊断信息");


                                                if (please.getBase_info() != null) {
                                                    if (!please
                                                            .getBase_info()
                                                            .equals("")) {
                                                        mIllInfo.setText(please.getBase_info());
                                                    } else
                                                        mIllInfo.setHint("请输入基本病情");
                                                } else
                                                    mIllInfo.setHint("请输入基本病情");
                                            }


                                            // Rows are replaced only when the list has entries. An
                                            // empty list keeps the rows shown before.
                                            List<TextImageItem> gsonObjList = please.getFinal_opera_arr();

                                            if (gsonObjList.size() != 0) {
                                                mAdapter.replaceAll(gsonObjList);
                                            }

                                            // The footer image array. It is null-checked, and an
                                            // empty array hides the footer.
                                            String[] pImgs = please.getP_img_final_arr();

                                            if (pImgs != null) {
                                                if (pImgs.length != 0) {

                                                    // The strip and the list are both cleared before
                                                    // rebuilding, so a repeat request does not duplicate
                                                    // thumbnails.
                                                    mGallerDan.removeAllViews();
                                                    mDanImgs.clear();
                                                    mFooterView.setVisibility(View.VISIBLE);
                                                    Collections.addAll(
                                                            mDanImgs,
                                                            pImgs
                                                    );

                                                    for (int i = 0; i < mDanImgs.size(); i++) {
                                                        //动态添加图片
                                                        View view = LayoutInflater
                                                                .from(getActivity())
                                                                .inflate(
                                                                        R.layout.item_gallery,
                                                                        null
                                                                );
                                                        ImageView img = (ImageView) view.findViewById(R.id.galeryImage);
                                                        ImageOptions imageOptions = new ImageOptions
                                                                .Builder()
                                                                .setLoadingDrawableId(R.mipmap.ic_default)
                                                                .setFailureDrawableId(R.mipmap.ic_default)
                                                                .setSize(200, 200)
                                                                .build();
                                                        if (mDanImgs.get(i) != null) {


                                                            x
                                                                    .image()
                                                                    .bind(img, mDanImgs.get(i), imageOptions);
                                                        }

                                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                ViewGroup.LayoutParams.WRAP_CONTENT);

                                                        lp.setMargins(8, 0, 0, 0);
                                                        view.setLayoutParams(lp);
                                                        mGallerDan.addView(view);

                                                        // The tag is the position i. Tapping the third
                                                        // thumbnail sends image_index "2" along with
                                                        // mDanImgs.
                                                        view.setTag(i);

                                                        view.setOnClickListener(new View.OnClickListener() {

                                                            @Override
                                                            public void onClick(View v) {
                                                                Intent intent = new Intent(
                                                                        getActivity(),
                                                                        PhotoViewActivity.class
                                                                );
                                                                intent.putStringArrayListExtra("image_urls", mDanImgs);
                                                                intent.putExtra("image_index", v
                                                                        .getTag()
                                                                        .toString());
                                                                startActivity(intent);

                                                            }
                                                        });
                                                    }
                                                } else {
                                                    // Only an empty array hides the footer. A null array
                                                    // leaves the footer as it was.
                                                    mFooterView.setVisibility(View.GONE);
                                                }
                                            }
                                        } else {
                                            // Any tip other than "success" shows a failure toast
                                            // and leaves the views unchanged.
                                            UIHelper.ToastMessage(
                                                    getActivity(),
                                                    "获取信息失败！"
                                            );
                                        }


                                    }


                                } catch (JsonParseException e) {
                                    // A malformed response is reported through AppException's
                                    // toast.
                                    AppException
                                            .json(e)
                                            .makeToast(getActivity());
                                }

                                // Every outcome reaches onFinished, so the refresh spinner stops
                                // after success, error or cancel.
                                onFinished();
                            }

                            @Override
                            public void onError(
                                    Throwable ex,
                                    boolean isOnCallback
                            ) {

                                onFinished();
                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                                onFinished();
                            }

                            @Override
                            public void onFinished() {
                                mSwipeRefresh.setRefreshing(false);
                            }
                        });

    }


    /**
     * Rechecks both boxes and then POSTs a=save_slide with id=infoId. mSeeInfo's text goes as
     * info_diagnosis and mIllInfo's as illness.
     */
    private void save() {
        String seeinfo = mSeeInfo
                .getText()
                .toString()
                .trim();

        String illinfo = mIllInfo
                .getText()
                .toString()
                .trim();

        if (StringUtils.isEmpty(seeinfo) || StringUtils.isEmpty(illinfo)) {
            UIHelper
                    .ToastMessage(
                            getActivity(),
                            "用诊断信息或基本病情不能为空！"
                    );
        } else {

            RequestParams params = new RequestParams(URLs.HOST_API);
            params.addBodyParameter(
                    "m",
                    "api"
            );
            params.addBodyParameter(
                    "c",
                    "Serverplan"
            );
            params.addBodyParameter(
                    "a",
                    "save_slide"
            );
            params.addBodyParameter(
                    "id",
                    infoId
            );
            params.addBodyParameter(
                    "info_diagnosis",
                    seeinfo
            );
            params.addBodyParameter(
                    "illness",
                    illinfo
            );

            x
                    .http()
                    .request(
                            HttpMethod.POST,
                            params,
                            new Callback.CommonCallback<String>() {

                                @Override
                                public void onSuccess(String result) {

                                    try {

                                        JsonObject jsonObject = GsonUtils.fromJson(
                                                result,
                                                JsonObject.class
                                        );

                                        String tip = GsonUtils
                                                .getJsonValue(
                                                        jsonObject.toString(),
                                                        "tip"
                                                )
                                                .toString();

                                        if (tip != null) {
                                            if (tip.equals("success")) {

                                                UIHelper
                                                        .ToastMessage(
                                                                getActivity(),
                                                                "保存成功！"
                                                        );

                                                // The result is set before finish so the caller's
                                                // onActivityResult receives 101. A save that fails
                                                // leaves the screen open.
                                                getActivity().setResult(101);
                                                getActivity().finish();
                                            } else {
                                                UIHelper
                                                        .ToastMessage(
                                                                getActivity(),
                                                                "保存失败！"
                                                        );
                                            }
                                        } else {
                                            UIHelper
                                                    .ToastMessage(
                                                            getActivity(),
                                                            "保存失败！"
                                                    );
                                        }

                                    } catch (JsonParseException e) {
                                        AppException
                                                .json(e)
                                                .makeToast(getActivity());
                                    }

                                    onFinished();
                                }

                                @Override
                                public void onError(
                                        Throwable ex,
                                        boolean isOnCallback
                                ) {

                                    onFinished();
                                }

                                @Override
                                public void onCancelled(CancelledException cex) {

                                    onFinished();
                                }

                                // The save request has no spinner to stop, so this does nothing.
                                @Override
                                public void onFinished() {

                                }
                            });

        }
    }

    /**
     * Opens a bottom dialog with four choices: text note, charge, camera or voice recording. Each
     * choice dismisses the dialog and starts a screen for this record.
     */
    @OnClick(R.id.nowtime)
    void showDialog() {

        View view = LayoutInflater
                .from(getActivity())
                .inflate(
                        R.layout.dialog_excort,
                        null
                );

        final Dialog dialog = new AlertDialog
                .Builder(getActivity())
                .create();
        Window window = dialog.getWindow();
        // 显示在屏幕底部，并设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mydialogstyle);

        // A ColorDrawable with no color is transparent, so only the inflated layout is visible.
        window.setBackgroundDrawable(new ColorDrawable());
        dialog.show();
        // The content view is set after show() because AlertDialog installs its own content while
        // showing, and that would replace a view set earlier.
        window.setContentView(view);

        ImageView mCamera = (ImageView) view.findViewById(R.id.camera);
        final ImageView mText = (ImageView) view.findViewById(R.id.text);
        ImageView mVoice = (ImageView) view.findViewById(R.id.voice);
        ImageView mDan = (ImageView) view.findViewById(R.id.moneydan);
        // The charge icon is sized to a square a quarter of the screen width. A 1080 px wide
        // screen gives 270 x 270.
        ViewGroup.LayoutParams layoutParams = mDan.getLayoutParams();
        layoutParams.height = SizeUtils.getScreenWith(getActivity()) / 4;
        layoutParams.width = SizeUtils.getScreenWith(getActivity()) / 4;
        mDan.setLayoutParams(layoutParams);


        // The text screen gets the intent's type and time, not a list entry's values.
        mText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Intent intent = new Intent(
                        getActivity(),
                        EscortTextActivity.class
                );
                intent.putExtra("infoId", infoId);
                intent.putExtra("type", type);
                intent.putExtra("time", time);
                startActivity(intent);
            }
        });

        mDan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Intent intent = new Intent(
                        getActivity(),
                        EscortChargeActivity.class
                );
                intent.putExtra("infoId", infoId);
                startActivity(intent);
            }
        });

        mCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Asks for camera and storage permissions. When they are all already granted,
                // onGranted runs without a prompt, and it opens MyCamera with where "main".
                PermissionsManager
                        .getInstance()
                        .requestPermissionsIfNecessaryForResult(
                                getActivity(),
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                new PermissionsResultAction() {
                                    @Override
                                    public void onGranted() {

                                        dialog.dismiss();
                                        Intent intent = new Intent(
                                                getActivity(),
                                                MyCamera.class
                                        );
                                        intent.putExtra("infoId", infoId);
                                        intent.putExtra("type", type);
                                        intent.putExtra("time", time);
                                        intent.putExtra("where", "main");
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onDenied(String permission) {
                                        UIHelper.ToastMessage(
                                                getActivity(),
                                                "没有权限！"
                                        );
                                    }
                                }
                        );

            }
        });

        mVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Recording needs the microphone and storage permissions before RecordActivity
                // opens.
                PermissionsManager
                        .getInstance()
                        .requestPermissionsIfNecessaryForResult(
                                getActivity(),
                                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                new PermissionsResultAction() {
                                    @Override
                                    public void onGranted() {

                                        dialog.dismiss();
                                        Intent intent = new Intent(
                                                getActivity(),
                                                RecordActivity.class
                                        );
                                        intent.putExtra("infoId", infoId);
                                        intent.putExtra("type", type);
                                        intent.putExtra("time", time);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onDenied(String permission) {

                                        UIHelper.ToastMessage(
                                                getActivity(),
                                                "没有权限！"
                                        );
                                    }
                                }
                        );
            }
        });
    }

    /**
     * Only request code 0 is handled, and resultCode is not examined. The returned audio URI
     * becomes a file path that is passed to EscortTextActivity as voicePath. Any exception, such
     * as null data, is rethrown as a RuntimeException.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case RECORD_AUDIO:
                try {
                    // Fetch the audio resource details
                    Uri uri = data.getData();
                    String filePath = getAudioFilePathFromUri(uri);
                    Log.d(
                            "StartExcortFragment",
                            filePath
                    );

                    Intent intent = new Intent(
                            getActivity(),
                            EscortTextActivity.class
                    );
                    intent.putExtra("infoId", infoId);
                    intent.putExtra("type", type);
                    intent.putExtra("time", time);
                    intent.putExtra("voicePath", filePath);
                    startActivity(intent);

                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                break;
        }
    }

    /**
     * Queries the content resolver for the URI and reads the MediaStore DATA column of the first
     * row.
     */
    private String getAudioFilePathFromUri(Uri uri) {
        Cursor cursor = getActivity()
                .getContentResolver()
                .query(
                        uri,
                        null,
                        null,
                        null,
                        null
                );
        // moveToFirst places the cursor on the first row before it is read. The cursor is closed
        // once the path has been taken.
        cursor.moveToFirst();
        int index = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
        String path = cursor.getString(index);
        cursor.close();
        return path;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {

        // Hands the grant results to PermissionsManager, which calls the matching onGranted or
        // onDenied of a pending PermissionsResultAction.
        PermissionsManager
                .getInstance()
                .notifyPermissionsChange(
                        permissions,
                        grantResults
                );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onActivityCreated, on the same activity.
        getActivity().unregisterReceiver(myReceiver);
    }
}

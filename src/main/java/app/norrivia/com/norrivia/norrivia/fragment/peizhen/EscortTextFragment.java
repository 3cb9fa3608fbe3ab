/*
 * Lets the user pick media and shows each chosen item as a 64dp square thumbnail in a container,
 * where tapping a thumbnail offers to delete it. addphoto opens the picker through UIHelper,
 * onActivityResult reads the returned URL list for request code 17, and addNewMedia builds one
 * thumbnail per URL. Two lists track the selection: mUploadMediaUrls holds the latest picked URLs,
 * and mDeleteMediaUrls collects the paths of removed thumbnails that are not in it.
 */
package app.norrivia.com.norrivia.norrivia.fragment.peizhen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseFragment;
import app.norrivia.com.norrivia.utils.ResKit;
import app.norrivia.com.norrivia.utils.UIHelper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.xutils.x;

/**
 * 发表陪诊
 */

public class EscortTextFragment extends BaseFragment {

    @InjectView(R.id.add_photo_button)
    ImageView mAddPhoto;
    @InjectView(R.id.ll_media)
    LinearLayout mLlMedia;

    MenuItem mOkMenu;
    /**
     * Replaced as a whole by the latest picker result, not merged with earlier picks.
     */
    List<String> mUploadMediaUrls = new ArrayList<>();
    /**
     * Receives a removed thumbnail's path only when that path is not in mUploadMediaUrls.
     */
    List<String> mDeleteMediaUrls = new ArrayList<>();
    /**
     * Keeps the dialog from the most recent tap so its button listeners can dismiss it.
     */
    MaterialDialog materialDialog=null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_escorttext, container, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
    @OnClick(R.id.add_photo_button)
    void addphoto() {
        UIHelper.forMedias(getActivity());

    }
    private void addNewMedia(String mediaUrl) {
        int size = ResKit.dp2Px(64);
        ImageView mediaIv = new ImageView(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);

        // Each new thumbnail goes in at index 0, so this margin separates it from the thumbnail
        // that now follows it; the first one gets no margin.
        if (mLlMedia.getChildCount() > 0) {
            lp.rightMargin = ResKit.dp2Px(4);
        }

        mediaIv.setLayoutParams(lp);
        x.image().bind(mediaIv, Uri.parse(mediaUrl).toString());
        // The URL is stored as the tag so the delete button can tell which path this view shows.
        mediaIv.setTag(mediaUrl);
        mediaIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                materialDialog=new MaterialDialog(getActivity());
                materialDialog.setTitle("操作");

                materialDialog.setPositiveButton("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String path = v.getTag().toString();
                        if (!mUploadMediaUrls.contains(path)) {
                            mDeleteMediaUrls.add(path);
                        }
                        mLlMedia.removeView(v);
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
        // Index 0 puts each new thumbnail first, so after a batch the last URL of the list comes
        // first in the container.
        mLlMedia.addView(mediaIv, 0);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 17:
                    List<String> mediaUrls = data.getStringArrayListExtra("select_result");
                    if (mediaUrls != null && mediaUrls.size() > 0) {
                        UIHelper.ToastMessage(getActivity(),mediaUrls.toString());

                        // The returned list itself becomes mUploadMediaUrls and drops the earlier
                        // selection, while earlier thumbnails stay in the container.
                        mUploadMediaUrls = mediaUrls;
                        for (String url : mediaUrls) {
                                addNewMedia(url);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

}

/*
 * Full-screen image viewer: a ViewPager built in code shows one MyPhotoView page per URL in the
 * image_urls extra and opens at the page given by the image_index extra.
 */
package app.norrivia.com.norrivia.norrivia.activity.peizhen;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import app.norrivia.com.norrivia.utils.ResKit;
import app.norrivia.com.norrivia.view.photoview.MyPhotoView;

import java.util.List;

/**
 * 大图浏览：image_urls 一张一页，从 image_index（字符串）那页开始。
 */
public class PhotoViewActivity extends Activity {

	ViewPager mPager;
	List<String> mUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUrls = getIntent().getStringArrayListExtra("image_urls");
		// image_index arrives as a string, and a missing or non-numeric value throws here; for
		// example, "2" with three URLs opens the third image.
		int index = Integer.parseInt(getIntent().getStringExtra("image_index"));
		mPager = new ViewPager(this);
		setContentView(mPager);
		mPager.setAdapter(new PhotoAdapter());
		// Set after the adapter so the pager has pages to move to.
		mPager.setCurrentItem(index);
	}

	class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity is the match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MyPhotoView photoView = new MyPhotoView(PhotoViewActivity.this);
			// 加载完成前显示进度图，监听在 100 时把它隐藏
			photoView.showProgress();
			photoView.setOnLoadLinsenner();
			photoView.setImageUri(mUrls.get(position), ResKit.getScreenWidth(PhotoViewActivity.this),
					ResKit.getScreenHeight(PhotoViewActivity.this));
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages the pager drops are removed and are rebuilt through instantiateItem when they
			// come back into range.
			container.removeView((View) object);
		}
	}
}

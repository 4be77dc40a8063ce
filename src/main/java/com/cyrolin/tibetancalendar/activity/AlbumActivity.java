/*
 * Lets the user browse photo albums and pick images. PhotoUpAlbumHelper loads the albums into a
 * callback, which fills the album grid and preloads the first album's images into the image grid.
 * Tapping an album swaps the album grid for that album's image grid. The header back button either
 * returns to the albums or closes the screen, depending on its label. With albumType 1, tapping an
 * image opens ClipPictureActivity for its path and closes this screen. Otherwise, taps toggle
 * checkboxes that build selectImages, and its count is shown at the bottom.
 */
package com.cyrolin.tibetancalendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.adapter.AlbumItemAdapter;
import com.cyrolin.tibetancalendar.adapter.AlbumsAdapter;
import com.cyrolin.tibetancalendar.bean.PhotoUpImageBucket;
import com.cyrolin.tibetancalendar.bean.PhotoUpImageItem;
import com.cyrolin.tibetancalendar.utils.Options;
import com.cyrolin.tibetancalendar.utils.PhotoUpAlbumHelper;
import com.cyrolin.tibetancalendar.view.HeadView;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity {

	private HeadView headView;
	private GridView iGridView;
	private GridView gridView;
	private RelativeLayout iRlt;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private AlbumsAdapter adapter;
	private PhotoUpAlbumHelper photoUpAlbumHelper;
	private List<PhotoUpImageBucket> photoUpImageBucketList;
	private AlbumItemAdapter iAdapter;
	private List<PhotoUpImageItem> photoupList;
	/**
	 * Images ticked in the currently shown album. It is replaced by a new empty list whenever
	 * another album is opened.
	 */
	private ArrayList<PhotoUpImageItem> selectImages = new ArrayList<PhotoUpImageItem>();
	private TextView imgNumberTxt;
	/**
	 * 1 means a tap crops the image. Any other value puts the image grid into multi-select.
	 * Nothing in this class changes it.
	 */
	private int albumType = 1;// 图片状态默认为1

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_albums_gridview);// 设置布局
		imageLoader = ImageLoader.getInstance();// 获取图片加载器实例
		options = Options.getListOptions();// 配置图片显示选项
		// initVoluation must run first, because it looks up the views that initControl configures.
		initVoluation();
		initControl();
	}

	@Override
	protected void initVoluation() {
		super.initVoluation();
		headView = (HeadView) findViewById(R.id.album_gridv_headView);
		iRlt = (RelativeLayout) findViewById(R.id.album_item_gridv_rlt);
		iGridView = (GridView) findViewById(R.id.album_item_gridv);
		imgNumberTxt = (TextView) findViewById(R.id.albums_bottom_num_jtxt);
		findViewById(R.id.albums_btn_sumbit).setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.album_gridv);

	}

	@Override
	protected void initControl() {
		super.initControl();
		headView.setHeadText("相册", R.drawable.nav_back, "全部图片", " ", 0,
				new HeadView.OnItemChangedListener() {
					@Override
					public void onItemChanged(int index) {
						// The back label doubles as state. It reads "相册" only while an album's
						// images are showing (set when an album is tapped), so the button returns
						// to the album grid instead of finishing.
						if ("相册".equals(headView.getHeadTxtBack())) { // 如果点击回退为相册则显示相册页面
							headView.setHeadTxtTitle("图片文件夹");
							headView.setHeadTxtBack("返回");
							gridView.setVisibility(View.VISIBLE);
							iRlt.setVisibility(View.GONE);
						} else { // 点击回退则关闭掉当前页面
							finish();
						}
					}
				});
		iAdapter = new AlbumItemAdapter(context, albumType, 1280);
		iGridView.setAdapter(iAdapter);
		iGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				if (1 == albumType) {// 状态为1裁剪图片
					List<String> strList = new ArrayList<String>();
					strList.add(photoupList.get(position).getImagePath());
					Intent clipIntent = new Intent(context,
							ClipPictureActivity.class);
					clipIntent.putExtra("pathName", photoupList.get(position)
							.getImagePath());
					startActivity(clipIntent);
					finish();
				} else {
					CheckBox checkBox = (CheckBox) view
							.findViewById(R.id.check);
					// The checkbox is flipped by hand in the tapped cell, and the selection list
					// then follows its new state, removing the same list element that was added.
					checkBox.setChecked(!checkBox.isChecked());
					if (checkBox.isChecked()) { // 选中添加
						selectImages.add(photoupList.get(position));
					} else {
						selectImages.remove(photoupList.get(position));
					}
					imgNumberTxt.setText(selectImages.size() + "");
				}

			}
		});
		adapter = new AlbumsAdapter(context);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 点击相册点击事件
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						gridView.setVisibility(View.GONE);
						iRlt.setVisibility(View.VISIBLE);
						// The position indexes photoUpImageBucketList, which the load callback
						// sets to the list it gave the album adapter, so grid cells and buckets
						// line up.
						headView.setHeadTxtTitle(photoUpImageBucketList.get(
								position).getBucketName());
						headView.setHeadTxtBack("相册");
						// A fresh list drops selections from the previously viewed album, and the
						// counter resets to 0.
						selectImages = new ArrayList<PhotoUpImageItem>();
						imgNumberTxt.setText(selectImages.size() + "");
						photoupList = photoUpImageBucketList.get(position)
								.getImageList();
						iAdapter.setPhotoUpList(photoupList);
						iAdapter.notifyDataSetChanged();
					}
				});
		loadData();
	}

	private void loadData() {
		photoUpAlbumHelper = PhotoUpAlbumHelper.getHelper();
		photoUpAlbumHelper.init(context);
		photoUpAlbumHelper.setGetAlbumList(new PhotoUpAlbumHelper.GetAlbumList() {
			@Override
			public void getAlbumList(List<PhotoUpImageBucket> list) {
				Log.i("AlbumFragment", "PhotoUpImageBucket相册:" + list.size());
				// An empty result leaves both grids and photoUpImageBucketList unset.
				if (list.size() > 0) {
					adapter.setArrayList(list);
					adapter.notifyDataSetChanged();
					// 存放图片的相册
					photoUpImageBucketList = list;
					// Preloads the first album into the hidden image grid, so photoupList holds
					// data before any album is tapped.
					photoupList = photoUpImageBucketList.get(0).getImageList();
					iAdapter.setPhotoUpList(photoupList);
					iAdapter.notifyDataSetChanged();
				}
			}
		});
		// The load starts only after the callback is set, so its result reaches getAlbumList
		// above.
		photoUpAlbumHelper.execute(false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.albums_btn_sumbit:
			// Gathers and logs the path of each selected image, then closes the screen.
			List<String> strList = new ArrayList<String>();
			for (PhotoUpImageItem pi : selectImages) {
				strList.add(pi.getImagePath());
				Log.i("AlbumFragment", pi.getImagePath());
			}
			finish();
			break;
		default:
			break;
		}
	}
}

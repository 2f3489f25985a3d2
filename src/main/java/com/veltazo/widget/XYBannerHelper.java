/*
 * Drives an image banner inside the given activity: setup finds the ViewPager and the dot row in
 * the activity's layout, then refreshBanner builds one dot and one ImageView per banner entry and
 * loads each image through the shared ImageLoader. BannerAdapter hands those prebuilt views to the
 * pager, while PageChangeListener keeps m_curItemIndex, the focused dot and the title text in step
 * with the selected page. startAutoRoll advances m_curItemIndex on a timer thread and posts a
 * message so a main-thread handler moves the pager. stopAutoRoll and destroyHelper shut that timer
 * down and need startAutoRoll to have run first.
 */
package com.veltazo.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.veltazo.lemon.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 图片Banner的展示
 */
public class XYBannerHelper {
	/**
	 * The list the caller passed, not a copy; its size sets the page count.
	 */
	private List<XYBannerInfo> m_bannerInfos;
	/**
	 * Index of the page shown or about to be shown; written by the page listener and the roll
	 * timer, read by the handler.
	 */
	private int m_curItemIndex;
	private Activity m_activity;
	private ViewPager m_viewPager;
	private BannerAdapter m_pageAdapter;
	private List<View> m_dotViews;							//用于圆点显示当前页
	private List<ImageView> m_imgViews;
	private ScheduledExecutorService m_rollSchedule;		//轮播计时器
	/**
	 * In seconds, used both as the delay before the first switch and as the period between
	 * switches.
	 */
	private static final int ROLL_IMAGE_INTERVAL = 4;		//自动切换图片的时间间隔
	private OnItemClickListener m_callback;					//单项点击回调函数
	private Activity mActivity;
	private ArrayList<String> picUrlList = new ArrayList<String>();
	/**
	 * Bound to the main looper so the pager is only moved on the UI thread; messages carry no data
	 * and just jump to the latest m_curItemIndex.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) { 
	    @Override
	    public void handleMessage(Message msg) {
		    m_viewPager.setCurrentItem(m_curItemIndex);
	    }
	};

	/**
	 * Order matters: the loader and options must exist before refreshBanner loads images, and
	 * initBannerPage must create the pager, adapter and view lists it fills. A null list gives an
	 * empty banner.
	 */
	public XYBannerHelper(Activity activity,
			List<XYBannerInfo> bannerInfos) {
		m_activity = activity;
		initImageLoader();
		if (bannerInfos == null)
			m_bannerInfos = new ArrayList<XYBannerInfo>();
		else
			m_bannerInfos = bannerInfos;
		initBannerPage();
		
		refreshBanner();
	}
	public void destroyHelper(){
		m_rollSchedule.shutdown();
	}

	public XYBannerHelper(Activity activity) {
		this(activity, null);
	}
	/**
	 * 功能描述：设置单项点击回调函数
	 * 参数： @param cb
	 * 返回类型： void
	 */
	public void setOnItemClickCallback(OnItemClickListener cb) {
		m_callback = cb;
	}

	public void setBannerInfo(List<XYBannerInfo> bannerInfos) {
		// The pager goes back to the first page while the old list is still shown, so the page
		// listener's previous dot is the first one, as refreshBanner focuses it.
		m_viewPager.setCurrentItem(0, false);
		m_bannerInfos = bannerInfos;
		m_curItemIndex = 0;
		refreshBanner();		
	}

	/**
	 * Each call creates a new executor and stores it in m_rollSchedule; stopAutoRoll shuts down
	 * only the last one stored.
	 */
	public void startAutoRoll() {
		m_rollSchedule = Executors.newSingleThreadScheduledExecutor();
		m_rollSchedule.scheduleAtFixedRate(
			new Runnable() {
				@Override
				public void run() {
					synchronized (m_viewPager) {
						// Prefix increment then modulo wraps after the last image: with 3 images,
						// index 2 becomes 3 % 3 = 0. The index is set on the timer thread and
						// applied by the handler.
						m_curItemIndex = ++m_curItemIndex % m_imgViews.size();
						handler.obtainMessage().sendToTarget(); 
					}
				}
			}, ROLL_IMAGE_INTERVAL, ROLL_IMAGE_INTERVAL,
				TimeUnit.SECONDS);
	}

	public void stopAutoRoll() {
		m_rollSchedule.shutdown();
	}

	/**
	 * The lookup is by id in the activity, so its layout must already contain vpgBanner when the
	 * helper is built.
	 */
	private void initBannerPage() {
		m_viewPager = (ViewPager) m_activity.findViewById(R.id.vpgBanner);
		m_pageAdapter = new BannerAdapter();
		m_viewPager.setAdapter(m_pageAdapter);
		m_viewPager.setOnPageChangeListener(new PageChangeListener());
		m_dotViews = new ArrayList<View>();
		m_imgViews = new ArrayList<ImageView>();
	}

	@SuppressLint("InflateParams")
	private void refreshBanner() {
		// Dots and images are rebuilt from scratch; emptying the dot row keeps child i aligned
		// with banner i.
		m_dotViews.clear();
		m_imgViews.clear();
		LinearLayout lly = (LinearLayout) m_activity.findViewById(R.id.llyDot);
		lly.removeAllViews();
		for (int i = 0; i < m_bannerInfos.size(); ++i) {
			// Inflating with a root attaches the dot to lly, so the new dot is read back below as
			// child i.
			LayoutInflater.from(m_activity).inflate(R.layout.xy_layout_banner_dot,
					lly);
			View dot = lly.getChildAt(i);
			// Only the current page's dot gets the focused drawable; the rest keep the layout's
			// own background.
			if (m_curItemIndex == i)
				dot.setBackgroundResource(R.drawable.xy_banner_dot_focused);
			m_dotViews.add(dot);
			
			picUrlList.add(m_bannerInfos.get(i).getImgUrl());
			ImageView img = new ImageView(m_activity);
			m_imageLoader.displayImage(m_bannerInfos.get(i).getImgUrl(), img,m_options);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			m_imgViews.add(img);
		}
		// Because getItemPosition returns POSITION_NONE, this drops every page and recreates them
		// from the new m_imgViews before the pager is moved to the current index.
		m_pageAdapter.notifyDataSetChanged();
		m_viewPager.setCurrentItem(m_curItemIndex);
		
	}

	/**
	 * 图片加载器及显示选项m_options
	 */
	private ImageLoader m_imageLoader;
	private DisplayImageOptions m_options;
	private static final int MAX_DISCK_CACHE_SPACE = 1024*1024*32; //磁盘缓存大小-32M
	private static final int MAX_MEMORY_CACHE_SPACE = 1024*1024*12; //内存缓存大小-12M
	private static final int MAX_CACHE_FILE_COUNT = 100;

	public static String IMAGE_CACHE_PATH = "imageloader/Cache";

	/*
	 * 功能描述：加载应用程序图片缓存及设置
	 * 返回类型： void
	 */
	private void initImageLoader(){
		// Uses the library's shared instance; the options show def_img while loading, for an empty
		// URI and on failure, cache in memory and on disk, and decode to RGB_565.
		m_imageLoader = ImageLoader.getInstance();
		m_options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.def_img) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.def_img)
			.showImageOnFail(R.drawable.def_img) // 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
	}

	/**
	 * Shows the selected banner's title in txt_title, keeping the old text when the title is empty
	 * or the view is absent. The two indexes are not used here; being protected, the method can be
	 * overridden.
	 */
	protected void onBannerInfoChange(int curItemIndex, int preItemIndex, XYBannerInfo curItemInfo) {
		
			TextView title = (TextView) m_activity.findViewById(R.id.txt_title);
			if (title!=null & !TextUtils.isEmpty(curItemInfo.getTitle())){
				title.setText(curItemInfo.getTitle());
			}

		
	}
	/**
	 * 类描述：头部图片滚动页改变事件
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Page whose dot is focused; starts at 0 to match refreshBanner focusing dot 0 on first
		 * build.
		 */
		private int m_prePos = 0;
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			m_curItemIndex = position;
			XYBannerInfo bannerInfo = m_bannerInfos.get(position);
			onBannerInfoChange(position, m_prePos, bannerInfo);
			//dot
			m_dotViews.get(m_prePos).setBackgroundResource(R.drawable.xy_banner_dot_normal);
			m_dotViews.get(position).setBackgroundResource(R.drawable.xy_banner_dot_focused);
			m_prePos = position;
		}
		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			default:
				break;
			}
		}
	}
    /**
    * 类描述： ViewPager显示图片的Adapter
    */
	private class BannerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Follows the banner list directly, so it has to match m_imgViews, which refreshBanner
			// rebuilds from that same list.
			return m_bannerInfos.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// The pages are rebuilt by refreshBanner, so each one shown is dropped and made again.
			return POSITION_NONE;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Returns a prebuilt view rather than making one; that same object is the key
			// isViewFromObject compares against.
			ImageView imgView = m_imgViews.get(position);	
			container.addView(imgView);
			// The listener is set each time the page is instantiated, so it reports the view's
			// current position.
			imgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (m_callback != null)
						m_callback.onItemClick(position, v);

				}
			});
			return imgView;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState does nothing with what it gets.
			return null;
		}

		@Override
		public void startUpdate(View container) {
			
		}

		@Override
		public void finishUpdate(View container) {
			
		}
	}
	/**
	 * 类描述：项点击回调函数
	 */
	public static interface OnItemClickListener {
		public void onItemClick(int position, View view);
	}

	
}

/*
 * Drives the home page: a swipeable banner of hot videos with dot indicators and a title, plus an
 * expandable list of albums whose groups and children open other fragments. Data arrives in
 * getData, the onAsyncTaskUpdateListener callback, either from a VideoMainGet request that has
 * this fragment as its listener or from the DbMainVideo cache. getData stores it in me, rebuilds
 * the banner through updateTop and splits the albums into three parallel lists for the adapter. It
 * also broadcasts whether the fans-tab red dot should show. initData runs on every onResume and
 * chooses whether to reuse me, request again or fall back to the cache. All navigation goes
 * through the host BaseFragmentActivity's addFragment.
 */
package com.dalsatec.poolvideo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.adapter.ExpandableItemAdapter;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.asy.VideoMainGet;
import com.dalsatec.poolvideo.baseclass.BaseFragmentActivity;
import com.dalsatec.poolvideo.db.DbConfig;
import com.dalsatec.poolvideo.db.DbMainVideo;
import com.dalsatec.poolvideo.entity.MainEntity;
import com.dalsatec.poolvideo.entity.MainSpecial;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.CheckUpdates;
import com.dalsatec.poolvideo.utils.ImageLoader;
import com.dalsatec.poolvideo.utils.NetCheck;
import com.dalsatec.poolvideo.utils.startIntent;
import com.dalsatec.poolvideo.weight.PageControl;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页fragment
 */
public class MainFragment extends Fragment implements AdapterView.OnItemClickListener, onAsyncTaskUpdateListener, PageControl.OnScreenSwitchListener, View.OnClickListener, ExpandableItemAdapter.onExpandableItemListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    private RelativeLayout relative;
    private PageControl pageControl;
    private LinearLayout layoutSign;
    private Context context;
    private ImageLoader imageLoader;
    private RelativeLayout rlLoad;
    private ExpandableItemAdapter ela;
    private ExpandableListView exMainList;
    private ImageView ivSearch, ivHistory;
    private final String APPNAME = "billiardsVideo";
    private int displayWidth;
    private DisplayMetrics dm;
    /**
     * titleList, videoList and groupIdList are filled together in getData, so index i in each
     * describes the same album; that index is the group position used by onGroupClick and
     * getVideoDetails.
     */
    private List<String> titleList = new ArrayList<String>();
    private List<VideoEntity[]> videoList = new ArrayList<VideoEntity[]>();
    private List<Integer> groupIdList = new ArrayList<Integer>();
    private Bitmap bitmap = null;
    private VideoMainGet vmg;
    /**
     * One dot per hot video; null means onScreenSwitched must build them again.
     */
    private ImageView[] imgs;
    private ImageView imgLoad;
    /**
     * Latest home data, null until the first load reaches getData.
     */
    private MainEntity me;
    private ArrayList<VideoEntity> videoHotlist;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onError(getActivity());
        }

        // The toast shows only when Wi-Fi is off while another network is connected.
        WifiManager wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        if (!wifi.isWifiEnabled()) {
            //当前使用2G/3G网络
            ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                NetworkInfo infor = connManager.getActiveNetworkInfo();
                if (infor != null) {
                    if (infor.isConnected()) {
                        Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.net3g), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        relative = (RelativeLayout) inflater.inflate(R.layout.mainfragment, container, false);
        initView();
        return relative;
    }

    private void initView() {
        //版本更新
        new CheckUpdates(getActivity()).getCheckUpdate();
        imgLoad = (ImageView) relative.findViewById(R.id.imgLoad);
        rlLoad = (RelativeLayout) relative.findViewById(R.id.rlLoad);
        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        displayWidth = dm.widthPixels;
        pageControl = (PageControl) relative.findViewById(R.id.pageControl);
        pageControl.setOnScreenSwitchListener(this);
        layoutSign = (LinearLayout) relative.findViewById(R.id.viewPage);
        context = getActivity();
        ivSearch = (ImageView) relative.findViewById(R.id.ivSearch);
        ivSearch.setOnClickListener(this);
        ivHistory = (ImageView) relative.findViewById(R.id.ivHistory);
        ivHistory.setOnClickListener(this);
        exMainList = (ExpandableListView) relative.findViewById(R.id.exMainList);
        exMainList.setOnChildClickListener(this);
        exMainList.setOnGroupClickListener(this);
    }

    private void initData() {
        //数据加载优化处理，一是当二次进入时，判断me中的数据是否完整，不完整从新请求。二是判断网络
        if (me == null) {
            // With no data yet, go online with the spinner shown (getData hides it), or read the
            // database copy when offline.
            if (NetCheck.checkNet(context)) {
                vmg = new VideoMainGet(context, APPNAME, 0, 3);
                vmg.setListener(this);
                setProgress(true);
            } else {
                //网络未连接情况下请求数据库
                DbMainVideo dbMainVideo = new DbMainVideo(context);
                me = dbMainVideo.getMainVideo();
                //判断数据库是否存在数据
                if (me.getHot()[0].getVideoItems() != null){
                    getData(me, null);
                }

            }
        } else {
            // More than two albums counts as complete and is shown again without a request;
            // otherwise request again if online, or show what me already holds.
            if (me.getAlbum().length > 2) {
                getData(me, null);
            } else {
                if (NetCheck.checkNet(context)) {
                    vmg = new VideoMainGet(context, APPNAME, 0, 3);
                    vmg.setListener(this);
                    setProgress(true);
                } else {
                    if (me.getHot()[0].getVideoItems() != null){
                        getData(me, null);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSearch:
                //点击搜索
                BaseFragmentActivity fragmentActivity = (BaseFragmentActivity) getActivity();
                // The cast needs the host to be a BaseFragmentActivity; the search screen is
                // pushed onto its fragment stack.
                fragmentActivity.addFragment("SearchFragment", SearchFragment.class, null);
                break;
            case R.id.ivHistory:
                //观看历史
                BaseFragmentActivity fragmentActivity1 = (BaseFragmentActivity) getActivity();
                fragmentActivity1.addFragment("VideoHistoryFrament", VideoHistoryFrament.class, null);
                break;
        }
    }

    @Override
    public void onScreenSwitched(int screen) {
        //根据position来确定子控件默认显示
        if (me != null) {
            MainSpecial[] ms = me.getHot();
            VideoEntity[] videoItems = ms[0].getVideoItems();
            // Screens past the end of the hot list are ignored.
            if (screen < videoItems.length) {
                //判断imgs是否已经创建
                if (imgs == null) {
                    imgs = new ImageView[videoItems.length];
                    for (int i = 0; i < videoItems.length; i++) {
                        ImageView imgSign = new ImageView(context);
                        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        p.setMargins(2, 0, 2, 0);
                        imgSign.setLayoutParams(p);
                        //通过位置判断
                        if (i != screen) {
                            imgSign.setBackgroundResource(R.drawable.video_hot_btn_xx2);
                        } else {
                            imgSign.setBackgroundResource(R.drawable.video_hot_btn_xx1);
                        }
                        imgs[i] = imgSign;
                        layoutSign.addView(imgSign);
                    }
                } else {
                    for (int i = 0; i < imgs.length; i++) {
                        if (i == screen) {
                            imgs[i].setBackgroundResource(R.drawable.video_hot_btn_xx1);
                        } else {
                            imgs[i].setBackgroundResource(R.drawable.video_hot_btn_xx2);
                        }
                    }
                }
                //设置标题
                ((TextView) relative.findViewById(R.id.tvTitle)).setText(videoItems[screen].getTitle());
            }
        }
    }

    private void updateTop() {
        //使用头部轮播
        if (me != null) {
            MainSpecial[] ms = me.getHot();
            VideoEntity[] videoItems = ms[0].getVideoItems();
            //判断是否为空
            if (videoItems != null && videoItems.length != 0) {
                // Built once and reused across reloads, with the default image set before any
                // load.
                if (imageLoader == null) {
                    imageLoader = new ImageLoader(context);
                    imageLoader.setDefaultBackgroup(R.drawable.bg_video);
                    imageLoader.setDisplay(0);
                }
                // Old pages and dots are removed and imgs is reset, so onScreenSwitched below
                // builds dots for the new list size.
                pageControl.removeAllViews();
                layoutSign.removeAllViews();
                imgs = null;
                for (VideoEntity video : videoItems) {
                    View view = LayoutInflater.from(context).inflate(R.layout.model_videoarea_head_item, null);
                    ImageView imageView = (ImageView) view.findViewById(R.id.imgpicture);
                    if (video.getTopPic() != null) {
                        imageLoader.setBackgroup(video.getTopPic(), imageView);
                    }
                    pageControl.addView(view);
                }
                // Sets the dots and title for the first page.
                onScreenSwitched(0);
            } else {
                //当视频列表为空时清楚控件，避免内存溢出
                if (pageControl != null) {
                    // With an empty hot list, pages are dropped and cached images released.
                    pageControl.removeAllViews();
                }
                if (imageLoader != null) {
                    imageLoader.clearMemory();
                }
            }
        }
    }

    @Override
    public void onScreenClick(int screen) {
        //滚动头部点击事件触发
        if (me != null) {
            VideoEntity[] videoItems = me.getHot()[0].getVideoItems();
            // Copied into an ArrayList for putParcelableArrayList; the player gets the whole hot
            // list plus the clicked position.
            videoHotlist = new ArrayList<VideoEntity>();
            if (videoItems != null) {
                for (int i = 0; i < videoItems.length; i++) {
                    videoHotlist.add(i, videoItems[i]);
                }
                // Nothing opens when the clicked video has no content.
                if (videoItems[screen].getContent() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("video", videoHotlist);
                    bundle.putInt("position", screen);
                    new startIntent(getActivity(), VideoPlayerActvity.class, bundle);
                }
            }
        }
    }

    //获取网络返回数据接口
    @Override
    public void getData(Object obj, String message) {
        // A message is shown as a toast whether or not data came with it.
        if (message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
        // Only a MainEntity result hides the spinner; any other result leaves it running.
        if (obj != null && obj instanceof MainEntity) {
            // 请求结束后 收回progressDialog;
            setProgress(false);
            me = (MainEntity) obj;
            //更新首页滚动展示
            updateTop();
            //根据格式提取数据列表1
            MainSpecial[] ms = me.getAlbum();
            //判断是否需要显示红点
            judgeNew(me);
            // The lists are cleared so a reload replaces the previous albums instead of adding to
            // them.
            if (titleList != null) {
                titleList.clear();
            }
            if (videoList != null) {
                videoList.clear();
            }
            if (groupIdList != null) {
                groupIdList.clear();
            }
            for (MainSpecial mainSpecial : ms) {
                titleList.add(mainSpecial.getDescription());
                videoList.add(mainSpecial.getVideoItems());
                groupIdList.add(mainSpecial.getId());
            }
            // The adapter is created on the first load and only updated after that, but setAdapter
            // runs every time.
            if (ela == null) {
                ela = new ExpandableItemAdapter(context, titleList, videoList, this, displayWidth);
            } else {
                ela.update(titleList, videoList);
            }
            exMainList.setAdapter(ela);
            //展开所有组
            expandGroup();
        }

    }
    //判断是否显示红点
    private void judgeNew(MainEntity me) {
        // Compares the first hot entry's mark id with the stored one. -1 means none is stored yet,
        // so it is saved and the dot shown. An equal id hides the dot, and a different id is saved
        // and the dot shown. Example: stored 5 and new 7 saves 7 and sends show; a later load
        // still at 7 sends hide.
        MainSpecial[] hot=me.getHot();
        if (hot.length > 0) {
            int id = hot[0].getMarkId();
            DbConfig db = new DbConfig(getActivity());
            if (db.getMrakId() == -1) {
                //第一次点击,显示红点
                db.setMarkId(id);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("sort","show");
                intent.putExtras(bundle);
                // This action matches the filter that MainActivity registers for its fans-tab dot.
                intent.setAction("com.dalsatec.poolvideo.fansshow");
                getActivity().sendBroadcast(intent);
            } else {
                if (db.getMrakId() == id) {
                    //无更新，隐藏红点
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("sort","hide");
                    intent.putExtras(bundle);
                    intent.setAction("com.dalsatec.poolvideo.fansshow");
                    getActivity().sendBroadcast(intent);
                } else {
                    //有更新，重置markID,并显示红点
                    db.setMarkId(id);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("sort","show");
                    intent.putExtras(bundle);
                    intent.setAction("com.dalsatec.poolvideo.fansshow");
                    getActivity().sendBroadcast(intent);
                }

            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the image caches held by the banner loader and the list adapter's loader.
        if (imageLoader != null) {
            imageLoader.clearMemory();
        }
        if (ela != null) {
            ela.imageLoader.clearMemory();
            ela = null;
        }
    }

    @Override
    public void getVideoDetails(int groupId, int childId) {
        // Adapter callback for a tapped video: groupId indexes videoList and groupIdList, and
        // childId picks the video. The detail fragment gets the video id, the album id, the
        // album's full list and the position.
        if (me != null) {
            VideoEntity[] ve = videoList.get(groupId);
            ArrayList<VideoEntity> list = new ArrayList<VideoEntity>();
            for (int i = 0; i < ve.length; i++) {
                list.add(i, ve[i]);
            }
            BaseFragmentActivity fragmentActivity = (BaseFragmentActivity) getActivity();
            Bundle bundle = new Bundle();
            bundle.putInt("id", ve[childId].getId());
            bundle.putInt("categoryId", groupIdList.get(groupId));
            bundle.putParcelableArrayList("video", list);
            bundle.putInt("position", childId);
            fragmentActivity.addFragment("VideoDetailFragment", VideoDetailFragment.class, bundle, false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning true consumes the list's own child click; opening a video is left to
        // getVideoDetails.
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // The true returned below also keeps the group from collapsing, so the list stays fully
        // expanded; the tap opens that album's page with its id and title.
        if (me!=null && groupIdList!=null && groupIdList.size()>0){
            BaseFragmentActivity fragmentActivity = (BaseFragmentActivity) getActivity();
            Bundle bundle = new Bundle();
            bundle.putInt("id", groupIdList.get(groupPosition));
            bundle.putString("title", titleList.get(groupPosition));
            fragmentActivity.addFragment("SpecialActivity", SpecialActivity.class, bundle, false);
        }
        return true;
    }

    private void expandGroup() {
        int groupCount = exMainList.getCount();
        for (int i = 0; i < groupCount; i++) {
            exMainList.expandGroup(i);
        }
    }


    public void setProgress(boolean show) {
        //加载动画设置
        if (show) {
            rlLoad.setVisibility(View.VISIBLE);
            // A linear interpolator keeps the spinner at a constant speed instead of easing.
            Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            imgLoad.startAnimation(operatingAnim);

        } else {
            rlLoad.setVisibility(View.GONE);
            imgLoad.clearAnimation();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onResume(getActivity());
        }
        // Runs on every resume, so coming back to the tab checks again whether me is complete.
        initData();
    }
    @Override
    public void onPause() {
        super.onPause();
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onPause(getActivity());
        }

    }

}

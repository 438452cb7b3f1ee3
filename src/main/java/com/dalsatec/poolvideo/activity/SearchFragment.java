/*
 * Drives a search screen that has four panels: hot tag groups, a suggestion list of video titles,
 * a result list and an empty notice, plus a history grid stored in DbSearchHistory. TagsGet and
 * SearchVideoGet do the requests and report back through getData, which tells tag arrays from
 * video arrays by their runtime type. For video replies, the isKeyWordsSearch flag set just before
 * each request decides whether the reply fills the suggestions or the results. Typing asks for
 * suggestions. Picking a tag, a suggestion or a history item asks for results, and the first two
 * also record history. currentView, isShow and isSearchVideo carry panel state across typing and
 * across pause and resume.
 */
package com.dalsatec.poolvideo.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.adapter.SearchAdapter;
import com.dalsatec.poolvideo.adapter.SearchHistoryGridViewAdapter;
import com.dalsatec.poolvideo.adapter.SearchKwordsAdapter;
import com.dalsatec.poolvideo.adapter.SearchResultAdapter;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.asy.SearchVideoGet;
import com.dalsatec.poolvideo.asy.TagsGet;
import com.dalsatec.poolvideo.baseclass.BaseFragmentActivity;
import com.dalsatec.poolvideo.baseclass.SearchGridView;
import com.dalsatec.poolvideo.db.DbSearchHistory;
import com.dalsatec.poolvideo.entity.TagEntity;
import com.dalsatec.poolvideo.entity.TagsEntity;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.NetCheck;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment implements onAsyncTaskUpdateListener,
SearchAdapter.onGridItemListener, SearchResultAdapter.SearchResultListener ,View.OnClickListener{
	private RelativeLayout relative;
	private EditText etSearch;
	private ListView lvSearch; // 搜索TAG的List
	private SearchAdapter sa; // 搜索TAG的List的Adapter
	private TagsEntity[] tags;
	private TextView tvDelSearchHistory;// 清空历史记录
	private LinearLayout llSearchHistory;// 历史记录整个LinearLayout
	private SearchHistoryGridViewAdapter adptHistoryTags;// 历史标签的GridViewAdapter
	private String searchTitle; // 搜索标题
	public Context context;
	/**
	 * View states accepted by setVisibility.
	 */
	public final int SEARCHKEYEORD = 1,SEARCHNULL = 2,SEARCHVIDEO = 3,SEARCH= 4;
	/**
	 * initView loads hot tags only while this is SEARCH, so when the view is rebuilt after another
	 * state was shown, no tag request is made.
	 */
	private int currentView = SEARCH;
	/**
	 * Set in onPause when results were on screen and cleared by the next video reply; while it is
	 * set, emptying the text box does not swap back to the tag list.
	 */
	private boolean isSearchVideo = false;
	
	private DbSearchHistory dbSearchHistory;//数据库
	private SearchGridView gvSearchHistory;// 历史记录的GridView
	private RelativeLayout rl_search_result;//搜索结果布局
	private ListView lv_search_result;//搜索结果的ListView
	private TextView tv_search_result_count;//搜索结果的条数
	private ListView lv_search_keywords;//搜索的关键字的LIstView
	private SearchKwordsAdapter ska;//搜索的关键字的Adapter
	private LinearLayout ll_search_null;//搜索为空显示的布局
	private SearchResultAdapter sra;//搜索结果的Adapter
	/**
	 * Parallel lists: index i holds the group name and the tag array of tags[i], as SearchAdapter
	 * expects.
	 */
	private List<String> titleList = new ArrayList<String>();
	private List<TagEntity[]> tagList = new ArrayList<TagEntity[]>();
	/**
	 * When true, the next video reply fills the result list; when false, it fills the suggestion
	 * list.
	 */
	private boolean isKeyWordsSearch = true;//当前是否是关键字搜索
	private VideoEntity[] veKetwords;//搜索的关键字集合
	private VideoEntity[] ve;//搜索的视频集合
	private TagsEntity[] tagsBack_up;
	/**
	 * Titles in the suggestion list, in the same order as veKetwords, so a row position indexes
	 * straight into this list.
	 */
	private List<String> searchTitleList = new ArrayList<String>();
	/**
	 * 判断是否显示当前视频的集合
	 */
	private boolean isShow = true;
		
	public SearchFragment() {
	}

	/**
	 * Called when a fragment is first attached to its activity. onCreate(Bundle)
	 * will be called after this.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Called to do initial creation of a fragment. This is called after onAttach
	 * (Activity) and before onCreateView(LayoutInflater, ViewGroup, Bundle).
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The analytics agent's error reporting is hooked only when PRODUCTION_MODEL is false.
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onError(getActivity());
		}
	}

	/**
	 * Called when the Fragment's activity has been created and this fragment's
	 * view hierarchy instantiated. It can be used to do final initialization
	 * once these pieces are in place, such as retrieving views or restoring
	 * state.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Creates and returns the view hierarchy associated with the fragment.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saveInstanceState) {
		super.onCreateView(inflater, container, saveInstanceState);
		// 位置随着输入法的显示而改变
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		relative = (RelativeLayout) inflater.inflate(R.layout.search_layout,
				container, false);
		// initView must run after inflation because it looks up every child view inside relative.
		initView();
		return relative;
	}

	/**
	 * 初始化
	 */
	private void initView() {
		context = getActivity();
		etSearch = (EditText) relative.findViewById(R.id.etSearch);
		etSearch.setOnClickListener(this);
		lvSearch = (ListView) relative.findViewById(R.id.lvSearch);
		relative.findViewById(R.id.imageReturn).setOnClickListener(this);
		dbSearchHistory = new DbSearchHistory(getActivity());
		tvDelSearchHistory = (TextView) relative.findViewById(R.id.tvDelSearchHistory);
		tvDelSearchHistory.setOnClickListener(this);
		llSearchHistory = (LinearLayout) relative.findViewById(R.id.ll_search_history);
		gvSearchHistory = (SearchGridView) relative.findViewById(R.id.gv_search_history);
		gvSearchHistory.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The grid is filled from the database once here; later changes push a fresh list through
		// updata.
		adptHistoryTags = new SearchHistoryGridViewAdapter(context, dbSearchHistory.getHistoryTags());
		gvSearchHistory.setAdapter(adptHistoryTags);
		rl_search_result = (RelativeLayout) relative.findViewById(R.id.rl_search_result);
		lv_search_result = (ListView) relative.findViewById(R.id.lvSearch_result);
		tv_search_result_count = (TextView) relative.findViewById(R.id.tv_search_result_count);
		lv_search_keywords = (ListView) relative.findViewById(R.id.lv_search_keywords);
		ll_search_null = (LinearLayout) relative.findViewById(R.id.ll_search_null);
		// The fragment object outlives its view, so the lists are emptied before they are
		// refilled; setText("") runs before registerListener, so it does not fire the text
		// watcher.
		titleList.clear();
		tagList.clear();
		searchTitleList.clear();
		etSearch.setText("");
		if(currentView == SEARCH){
			// Tags are requested only when a network is present; the reply arrives later in
			// getData.
			if (NetCheck.checkNet(context)) {
				new TagsGet(this ,context);
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.unConnettion), Toast.LENGTH_SHORT).show();
			}
		}
		registerListener();	
	}
	/**
	 * 注册监听
	 */
	private void registerListener(){
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isShow = true;
				// Skips the change made by setText after a suggestion pick: text equal to the
				// picked title must not start another suggestion request.
				if(searchTitle!=null)
				if(etSearch.getText().toString().equals(searchTitle))
					return;
				// Blank or whitespace-only text shows the cached tags again, unless results were
				// on screen before a pause.
				if(etSearch.getText().toString().trim().equals("")){
					if (tags != null){
						if(!isSearchVideo){
							isShow = false;
							tagsBack_up = tags;
							getData(tagsBack_up, null);
						}
					}
				}else{
					if(etSearch.getText() == null){
						isShow = false;
						return;
					}
					// Each non-blank change switches to the suggestion panel and sends the whole
					// current text; isKeyWordsSearch false routes the reply to the suggestion
					// list.
					setVisibility(SEARCHKEYEORD);
					isKeyWordsSearch = false;
					new SearchVideoGet(context, etSearch.getText().toString(), 0, SearchFragment.this);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		lv_search_keywords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(lv_search_keywords.getWindowToken(), 0);
				isShow = true;
				// searchTitle is set before setText so that the text watcher sees the same string
				// and returns without a new request.
				searchTitle = searchTitleList.get(position);
				etSearch.setText(searchTitle);
				// Puts the caret after the last character of the picked title.
				etSearch.setSelection(searchTitle.length());
				isKeyWordsSearch = true;
				// isKeyWordsSearch was set true just above, so this reply fills the result list.
				new SearchVideoGet(context, searchTitleList.get(position), 1, SearchFragment.this);
				addHistorySearchTag(searchTitle);
			}
		});
		gvSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				isShow = true;
				isKeyWordsSearch = true;
				// The list is read again from the database and the same position is taken; unlike
				// tag and suggestion picks, this adds no history entry.
				new SearchVideoGet(context, dbSearchHistory.getHistoryTags().get(position), 0, SearchFragment.this);
			}
		});
	}
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击返回按钮
		case R.id.imageReturn:
			getActivity().onBackPressed();
			break;
		// 输入框为空时将上次的标签缓存加载在ListView中
		case R.id.etSearch:
			// Only a tap on an empty box reacts, and it shows the cached tag groups again.
			if(etSearch.getText()!=null && !etSearch.getText().toString().equals("")) break;
			etSearch.setText("");
			if (tags != null){
				tagsBack_up = tags;
				getData(tagsBack_up, null);
			}
			break;
		// 清空搜索历史
		case R.id.tvDelSearchHistory:
			// Clears the table and empties the grid, then hides the history area because the table
			// is now empty.
			dbSearchHistory.delete();
			if(adptHistoryTags != null)adptHistoryTags.updata(null);
			setVisibilityOfSearchHistoryArea();
			break;
		}
	}

	/**
	 * 搜索列表Item的接口回调
	 * @param position 位置
	 */
	public void getResultId(int position) {
		// Nothing can open before a result reply has set ve.
		if(ve == null) return;
		BaseFragmentActivity fragmentActivity =  (BaseFragmentActivity)getActivity();
		Bundle bundle = new Bundle();
		ArrayList<VideoEntity> list = new ArrayList<VideoEntity>();
		// Every result is copied, so the detail screen gets the whole set plus the tapped index;
		// for example, tapping row 2 of 5 sends all 5 videos with position 2.
		for(int i = 0; i < ve.length; i++)
			list.add(i, ve[i]);
		bundle.putInt("id", ve[position].getId());
		bundle.putInt("position", position);
		bundle.putParcelableArrayList("video", list);
		fragmentActivity.addFragment("VideoDetailFragment",VideoDetailFragment.class, bundle ,false);		
	}
	
	/**
	 * 回调方法，来接收执行完doInBackground后的结果obj
	 * 
	 * @param obj
	 *            异步类后台方法doInBackground返回的结果
	 * @param message
	 *            提示信息
	 */
	public void getData(Object obj, String message) {
		if (message != null)
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		// A null payload switches to the empty notice, whichever request it answers.
		if(obj == null)
			setVisibility(SEARCHNULL);
		else{
			// Tags are applied even when isShow is false, so emptying the text box can restore
			// this list; an empty array switches the panel but leaves the lists and adapter as
			// they were.
			if (obj instanceof TagsEntity[]) {
				tags = (TagsEntity[]) obj;
				setVisibility(SEARCH);
				if (tags.length > 0) {
					titleList.clear();
					tagList.clear();
					for (int i = 0; i < tags.length; i++) {
						titleList.add(tags[i].getName());
						tagList.add(tags[i].getTags());
					}
					// The adapter is built once and updated in place on later replies.
					if (sa == null) {
						sa = new SearchAdapter(context, titleList, tagList, this);
					} else {
						sa.update(titleList, tagList);
					}
					lvSearch.setAdapter(sa);
				}
			}
			if(obj instanceof VideoEntity[]){
				// Drops the reply while isShow is false.
				if(!isShow)return;
				isSearchVideo = false;
				// The flag set before the request picks the panel: true fills the results, false
				// fills the suggestions.
				if(isKeyWordsSearch){
					setVisibility(SEARCHVIDEO);
					ve = (VideoEntity[]) obj;
					if(ve != null){
						// Zero videos shows the empty notice. For 12 videos, the count text is
						// "12" followed by the search_finally string.
						if(ve.length == 0)
							setVisibility(SEARCHNULL);
						else{
							tv_search_result_count.setText(ve.length + context.getResources().getString(R.string.search_finally));
							if (sra == null) {
								sra = new SearchResultAdapter(context, ve, this);
							} else {
								sra.updateData(ve);
							}
							lv_search_result.setAdapter(sra);
						}
					}
				}else{
					setVisibility(SEARCHKEYEORD);
					veKetwords = (VideoEntity[]) obj;
					// The list is emptied before the null check, so a null array leaves an empty
					// suggestion list behind.
					searchTitleList.clear();
					if(veKetwords != null){
						// An empty reply shows the empty notice and leaves the suggestion adapter
						// untouched.
						if(veKetwords.length == 0){
							setVisibility(SEARCHNULL);
							return;
						}
						for (int i = 0; i < veKetwords.length; i++) {
							searchTitleList.add(veKetwords[i].getTitle());
						}
						if (ska == null) {
							ska = new SearchKwordsAdapter(context, searchTitleList);
						} else {
							ska.update(searchTitleList);
						}
						lv_search_keywords.setAdapter(ska);
					}
				}
			}
		}
	}
	
	/**
	 * 设置View的显示
	 */
	public void setVisibility(int state){
		// Exactly one panel is shown. In state SEARCH, history is hidden again if the table is empty.
		// Other values change nothing.
		switch (state) {
		//关键字显示
		case SEARCHKEYEORD:
			currentView = SEARCHKEYEORD;
			lvSearch.setVisibility(View.GONE);
			rl_search_result.setVisibility(View.GONE);
			lv_search_keywords.setVisibility(View.VISIBLE);
			ll_search_null.setVisibility(View.GONE);
			llSearchHistory.setVisibility(View.GONE);
			break;
		//什么都没有，说明不是网络问题就是没有搜索到视频的内容
		case SEARCHNULL:
			currentView = SEARCHNULL;
			lvSearch.setVisibility(View.GONE);
			rl_search_result.setVisibility(View.GONE);
			lv_search_keywords.setVisibility(View.GONE);
			ll_search_null.setVisibility(View.VISIBLE);
			llSearchHistory.setVisibility(View.GONE);
			break;
		//视频显示
		case SEARCHVIDEO:
			currentView = SEARCHVIDEO;
			lvSearch.setVisibility(View.GONE);
			rl_search_result.setVisibility(View.VISIBLE);
			lv_search_keywords.setVisibility(View.GONE);
			ll_search_null.setVisibility(View.GONE);
			llSearchHistory.setVisibility(View.GONE);
			break;
		//显示热门搜索标签和添加搜索历史
		case SEARCH:
			currentView = SEARCH;
			lvSearch.setVisibility(View.VISIBLE);
			rl_search_result.setVisibility(View.GONE);
			lv_search_keywords.setVisibility(View.GONE);
			ll_search_null.setVisibility(View.GONE);
			llSearchHistory.setVisibility(View.VISIBLE);
			setVisibilityOfSearchHistoryArea();
			break;
		}
	}
	
	/**
	 * Callback from SearchAdapter: position indexes the tapped group's tag array, and that tag's
	 * name is searched for results and added to history.
	 */
	public void getKeyWords(int position,TagEntity[] tag) {
		isShow = true;
		isKeyWordsSearch = true;
		new SearchVideoGet(context, tag[position].getName(), 0, SearchFragment.this);
		addHistorySearchTag(tag[position].getName());
	}
	/**
	 * 增加搜索历史记录
	 * @param searchText 搜索字符串
	 */
	private void addHistorySearchTag(String searchText){
		// 向表中添加记录
		dbSearchHistory.addTags(searchText);
		// The grid gets a fresh list read from the table after each insert.
		if(adptHistoryTags != null) adptHistoryTags.updata(dbSearchHistory.getHistoryTags());
		// 设置历史记录区域的显示属性
		setVisibilityOfSearchHistoryArea();
	}
	/**
	 * 设置历史记录的显示
	 */
	private void setVisibilityOfSearchHistoryArea(){
		// The table is read on every call, so this always follows the stored rows rather than the
		// adapter.
		if (dbSearchHistory.getHistoryTags().isEmpty()) {
			llSearchHistory.setVisibility(View.GONE);
		} else {
			llSearchHistory.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onPause(getActivity());
		}
		// Remembers that results were on screen, so emptying the box after returning does not
		// replace them with tags.
		if(currentView == SEARCHVIDEO)
			isSearchVideo = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onResume(getActivity());
		}
		// Results shown at pause are applied again from ve, which outlives the view when the view
		// is rebuilt after returning from another fragment.
		if(currentView == SEARCHVIDEO){
			isShow = true;
			if(ve!=null)
				getData(ve, null);
		}
		etSearch.requestFocus();
		etSearch.setFocusable(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the adapter's image loader memory cache and drops the adapter, so the next
		// getData builds a new one.
		if(sra != null){
			sra.imageLoader.clearMemory();
			sra = null;
		}
	}
}

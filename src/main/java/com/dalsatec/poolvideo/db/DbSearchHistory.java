package com.dalsatec.poolvideo.db;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class DbSearchHistory {

	private Context context;
	static final String regularEx = "|";
	
	public DbSearchHistory(Context context){
		this.context=context;
	}
	
    public  void delete(){
    	SharedPreferences.Editor sharedata = context.getSharedPreferences("historyTags", Context.MODE_PRIVATE).edit();
    	sharedata.clear();
		sharedata.commit();
	}
    public  void addTags(String tag){
		SharedPreferences.Editor sharedata = context.getSharedPreferences("historyTags", Context.MODE_PRIVATE).edit();
		List<String> num = getHistoryTags();
		if(!num.contains(tag)){
		if(num.size()>=6){
			num.remove(0);
			}
			num.add(tag);
		
		sharedata.clear();
		sharedata.putInt("size", num.size());
		for(int i = 0; i < num.size(); i++) {
			sharedata.putString("num" + i, num.get(i));
		}
		sharedata.commit();}
	}

	public List<String> getHistoryTags() {
		SharedPreferences preferences = context.getSharedPreferences("historyTags",Context.MODE_PRIVATE);
		List<String> num = new ArrayList<String>();
		for(int i = 0; i < preferences.getInt("size", 0); i++) {
			num.add(preferences.getString("num" + i, null));
		}
		return num;
	}
}

/*
 * Keeps up to six recent search tags in the private preferences file historyTags, stored oldest
 * first as a size count and the keys num0 onward.
 */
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
    /**
     * A tag already present is ignored. At six tags the oldest is dropped before the new one is
     * appended, so a list a to f becomes b to g after adding g. Every key is then rewritten
     * because the positions shift.
     */
    public  void addTags(String tag){
		SharedPreferences.Editor sharedata = context.getSharedPreferences("historyTags", Context.MODE_PRIVATE).edit();
		List<String> tags = getHistoryTags();
		if(!tags.contains(tag)){
		if(tags.size()>=6){
			tags.remove(0);
			}
			tags.add(tag);
		
		sharedata.clear();
		sharedata.putInt("size", tags.size());
		for(int i = 0; i < tags.size(); i++) {
			sharedata.putString("num" + i, tags.get(i));
		}
		sharedata.commit();}
	}

	public List<String> getHistoryTags() {
		SharedPreferences preferences = context.getSharedPreferences("historyTags",Context.MODE_PRIVATE);
		List<String> tags = new ArrayList<String>();
		for(int i = 0; i < preferences.getInt("size", 0); i++) {
			tags.add(preferences.getString("num" + i, null));
		}
		return tags;
	}
}

/*
 * Tracks a set of video ids in the newentity table: insertVideo adds an id, haveVideo tests
 * whether it is there and delect removes it.
 */
package com.dalsatec.poolvideo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class DbNewVideo {

	private Context context;
	public DbNewVideo(Context context){
		this.context=context;
	}
	
	/**
	 * Adds a row without checking for an existing one; delect removes every row with that id.
	 */
	public void insertVideo(int id){
		ContentValues values = new ContentValues();
		values.put("id", id);
		DatabaseUtil.getInstance(context).insert("newentity", null, values);
	}
	
	public boolean haveVideo(int id){
		boolean have=false;
		String sqlString="select * from newentity where id="+id;
		Cursor cursor=DatabaseUtil.getInstance(context).rawQuery(sqlString, null);
		if(cursor!=null &&cursor.getCount()>0){
			have=true;
			}
		else{
			have=false;
		}
		if(cursor!=null){
			cursor.close();
		}
		return have;
		
	}
	
	public void delect(int id){
		String sql="delete from newentity where id="+id;
		DatabaseUtil.getInstance(context).execSQL(sql);
	}
	
}

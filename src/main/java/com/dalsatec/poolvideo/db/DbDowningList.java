/*
 * Keeps a local record of videos in the DowningList table, each row holding a video's descriptive
 * fields plus a state, a file size and a downloaded size. insertVideo adds a row with only its
 * metadata and state. The two updata overloads, keyed on id, then change its size pair or its
 * state in place. Reads split rows by state: getComplete returns those with state 1 and
 * getDowningList returns all others, while the delete methods follow the same split or remove
 * everything. Every call reaches the database through DatabaseUtil.getInstance with the stored
 * context.
 */
package com.dalsatec.poolvideo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalsatec.poolvideo.entity.VideoEntity;

public class DbDowningList {

	private Context context;
	
	public DbDowningList(Context context){
		this.context=context;
	}
	
	/**
	 * Adds one row from the entity's fields. fileSize and downloadedSize are not written here and
	 * are set later through updata(id, fileSize, downloadedSize). A null state is stored as SQL
	 * NULL, which matches neither state!=1 nor state=1, so such a row is returned by neither list
	 * query.
	 */
	public void insertVideo(VideoEntity videoEntity,Integer state){
			ContentValues values = new ContentValues();
			values.put("id", videoEntity.getId());
			values.put("title", videoEntity.getTitle());
			values.put("classification", videoEntity.getClassification());
			values.put("thumbnail", videoEntity.getThumbnail());
			values.put("topPic", videoEntity.getTopPic());
			values.put("content", videoEntity.getContent());
			values.put("tags", videoEntity.getTags());
			values.put("state", state);
			// localContent is left out of the row when null, so the column keeps whatever default
			// the table gives it.
			if(videoEntity.getLocalContent()!=null){
			values.put("localContent", videoEntity.getLocalContent());}
			DatabaseUtil.getInstance(context).insert("DowningList", null, values);
	}
	
	public void delect(){
		String sqlString="delete from DowningList ";
		DatabaseUtil.getInstance(context).execSQL(sqlString);
	}
	/**
	 * Returns null rather than an empty array when no row matches, so callers must null-check.
	 * Rows come back in cursor order; for example, rows with states 0, 2 and 1 give an array of
	 * two entities.
	 */
	public VideoEntity[] getDowningList(){
		String sqlString="select * from DowningList where state!=1 ";
		Cursor cursor=DatabaseUtil.getInstance(context).rawQuery(sqlString, null);
		VideoEntity[] Entities=null;
		int i=0;
		if(cursor!=null &&cursor.getCount()>0){
			// Sized from getCount so that index i fills each slot exactly once as the do-while
			// visits each row.
			Entities=new VideoEntity[cursor.getCount()];
			cursor.moveToFirst();
			do{
				VideoEntity videoEntity=new VideoEntity();
				videoEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
				videoEntity.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				videoEntity.setClassification(cursor.getString(cursor.getColumnIndex("classification")));
				videoEntity.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
				videoEntity.setTopPic(cursor.getString(cursor.getColumnIndex("topPic")));
				videoEntity.setContent(cursor.getString(cursor.getColumnIndex("content")));
				videoEntity.setTags(cursor.getString(cursor.getColumnIndex("tags")));
				videoEntity.setFileSize(cursor.getInt(cursor.getColumnIndex("fileSize")));
				videoEntity.setDownloadedSize(cursor.getInt(cursor.getColumnIndex("downloadedSize")));
				videoEntity.setState(cursor.getInt(cursor.getColumnIndex("state")));
				videoEntity.setLocalContent(cursor.getString(cursor.getColumnIndex("localContent")));
				Entities[i]=videoEntity;
				i++;
			}while(cursor.moveToNext());
		}
		// Closed on both the empty and the filled path to release the cursor.
		if(cursor!=null){
			cursor.close();
		}
		return Entities;
		
	}
	/**
	 * Only ints are concatenated, so the statement needs no quoting; an id with no row changes
	 * nothing.
	 */
	public void updata(int id,int fileSize,int downloadedSize){
		String sql="UPDATE DowningList SET fileSize = "+fileSize+",downloadedSize = "+downloadedSize+" WHERE id = "+id;
		DatabaseUtil.getInstance(context).execSQL(sql);
	}

	public void updata(int id,int state){
		String sql="UPDATE DowningList SET state = "+state+" WHERE id = "+id;
		DatabaseUtil.getInstance(context).execSQL(sql);
	}
	
	/**
	 * Uses the same row mapping as getDowningList but keeps only state 1, and also returns null
	 * when no row matches.
	 */
	public VideoEntity[] getComplete(){
		String sqlString="select * from DowningList where state=1 ";
		Cursor cursor=DatabaseUtil.getInstance(context).rawQuery(sqlString, null);
		VideoEntity[] Entities=null;
		int i=0;
		if(cursor!=null &&cursor.getCount()>0){
			Entities=new VideoEntity[cursor.getCount()];
			cursor.moveToFirst();
			do{
				VideoEntity videoEntity=new VideoEntity();

				videoEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
				videoEntity.setClassification(cursor.getString(cursor.getColumnIndex("classification")));
				videoEntity.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
				videoEntity.setTopPic(cursor.getString(cursor.getColumnIndex("topPic")));
				videoEntity.setContent(cursor.getString(cursor.getColumnIndex("content")));
				videoEntity.setTags(cursor.getString(cursor.getColumnIndex("tags")));
				videoEntity.setFileSize(cursor.getInt(cursor.getColumnIndex("fileSize")));
				videoEntity.setDownloadedSize(cursor.getInt(cursor.getColumnIndex("downloadedSize")));
				videoEntity.setState(cursor.getInt(cursor.getColumnIndex("state")));
				videoEntity.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				videoEntity.setLocalContent(cursor.getString(cursor.getColumnIndex("localContent")));
				Entities[i]=videoEntity;
				i++;
			}while(cursor.moveToNext());
		}
		if(cursor!=null){
			cursor.close();
		}
		return Entities;
		
	}
	
	
	/**
	 * Reads only the first row if several share the id, and returns null when none does.
	 */
	public VideoEntity getVideoEntity(int id){
		String sqlString="select * from DowningList where id="+id;
		Cursor cursor=DatabaseUtil.getInstance(context).rawQuery(sqlString, null);
		VideoEntity videoEntity=null;
		if(cursor!=null &&cursor.getCount()>0){
			cursor.moveToFirst();
			videoEntity=new VideoEntity();

			videoEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
			videoEntity.setClassification(cursor.getString(cursor.getColumnIndex("classification")));
			videoEntity.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
			videoEntity.setTopPic(cursor.getString(cursor.getColumnIndex("topPic")));
			videoEntity.setContent(cursor.getString(cursor.getColumnIndex("content")));
			videoEntity.setTags(cursor.getString(cursor.getColumnIndex("tags")));
			videoEntity.setFileSize(cursor.getInt(cursor.getColumnIndex("fileSize")));
			videoEntity.setDownloadedSize(cursor.getInt(cursor.getColumnIndex("downloadedSize")));
			videoEntity.setState(cursor.getInt(cursor.getColumnIndex("state")));
			videoEntity.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			videoEntity.setLocalContent(cursor.getString(cursor.getColumnIndex("localContent")));
	
		}
		if(cursor!=null){
			cursor.close();
		}
		return videoEntity;
		
	}
	
	/**
	 * Removes every row whose state is not 1, leaving only the rows getComplete returns.
	 */
	public void delectDowningMsg(){
		String sql="delete from DowningList where state!=1";
		DatabaseUtil.getInstance(context).execSQL(sql);
	}
	
	public void delect(int id){
		String sql="delete from DowningList where id="+id;
		DatabaseUtil.getInstance(context).execSQL(sql);
	}

	public void delectDownloaded() {
		String sql="delete from DowningList where state=1";
		DatabaseUtil.getInstance(context).execSQL(sql);
		
	}
}

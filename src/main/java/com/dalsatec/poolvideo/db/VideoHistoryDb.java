/*
 * Keeps a viewing history in the history table, one row per id with progress, content, url,
 * thumbnail and a date value that orders the rows. Rows are added with insertVideo, changed in
 * place by updataVideo, checked with getVideo, counted with getVideoCount and read a page at a
 * time, newest first, by getHistory. Each call reaches the database through
 * DatabaseUtil.getInstance(context).
 */
package com.dalsatec.poolvideo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalsatec.poolvideo.entity.HistoryEntity;

public class VideoHistoryDb {
	private Context context;

	public VideoHistoryDb(Context context) {
		this.context = context;
	}

	/**
	 * 增加浏览记录
	 */
	public void insertVideo(HistoryEntity he) {
			ContentValues values = new ContentValues();
			values.put("id", he.getId());
			values.put("progress", he.getProgress());
			values.put("content", he.getContent());
			values.put("url", he.getUrl());
			values.put("thumbnail", he.getThumbnail());
			values.put("date", he.getDate());
			DatabaseUtil.getInstance(context).insert("history", null, values);

	}

	/**
	 * 删除所有历史
	 */
	public void delect() {
		String sqlString = "delete from history";
		DatabaseUtil.getInstance(context).execSQL(sqlString);
	}

	/**
	 * 按日期倒序分页查询浏览记录
	 */
	public HistoryEntity[] getHistory(int num, int offset) {
		// Returns num rows after skipping offset, newest date first; for example num 10 and offset
		// 20 gives rows 21 to 30. An empty page yields null, not an empty array.
		String sqlString = "select * from history order by date desc LIMIT " + num + " OFFSET " +offset; 
		Cursor c = DatabaseUtil.getInstance(context).rawQuery(sqlString, null);
		HistoryEntity[] entities = null;
		if (c != null && c.getCount() > 0)// 有数据
		{
			entities = new HistoryEntity[c.getCount()];
			c.moveToFirst();// 游标移到第一项
			int i = 0;

			do {
				HistoryEntity he = new HistoryEntity();
				he.setId(c.getInt(c.getColumnIndex("id")));
				he.setProgress((c.getInt(c.getColumnIndex("progress"))));
				he.setContent(c.getString(c
						.getColumnIndex("content")));
				he.setUrl(c.getString(c.getColumnIndex("url")));
				he.setThumbnail(c.getString(c.getColumnIndex("thumbnail")));
				he.setDate(c.getLong(c.getColumnIndex("date")));
				entities[i] = he;// 放入返回列表数组
				i++;
			} while (c.moveToNext());
		}
		if (c != null)
			c.close();
		return entities;
	}

	/**
	 * Only reports whether any row has this id; no columns are read.
	 */
	public boolean getVideo(int id) {
		String sqlString = "select * from history where id=" +id;
		Cursor c = DatabaseUtil.getInstance(context).rawQuery(sqlString, null);
		boolean isExists = false;
		if (c != null && c.getCount() > 0)// 有数据
		{
			isExists = true;
		}
		if (c != null)
			c.close();
		return isExists;
	}
	
	public int getVideoCount() {
		// count(*) returns one row even for an empty table, so the 0 default only stands when the
		// cursor is null.
		String sqlString = "select count(*)  from history";
		Cursor c = DatabaseUtil.getInstance(context).rawQuery(sqlString, null);
		int count = 0;
		if (c != null && c.getCount() > 0)// 有数据
		{
			if (c.moveToFirst())
			count = c.getInt(0);
		}
		if (c != null)
			c.close();
		return count;
	}
	
	public void delect(int id) {
		String sql = "delete from history where id="+id;
		DatabaseUtil.getInstance(context).execSQL(sql);
	}
	
	/**
	 * 更新
	 */
	public void updataVideo(HistoryEntity he) {
		// Rewrites progress and date of the matching row, so a larger date moves it toward the
		// front of getHistory.
		String sql = "update history set progress="+he.getProgress()+",date="+he.getDate()+" where id="+ he.getId();
		DatabaseUtil.getInstance(context).execSQL(sql);
	}
}

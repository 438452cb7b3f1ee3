/*
 * Stores upload records in the UploadList table and reads them back as UploadEntity objects,
 * splitting rows by state: 1 counts as finished, any other value as unfinished. Each method gets
 * the database from DatabaseUtil.getInstance(context) on every call, so the class keeps no state
 * besides the Context. A record starts with insertUpload. The two updata overloads then change it
 * by id, and the delect methods remove rows by id, by state or all at once.
 */
package com.dalsatec.poolvideo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalsatec.poolvideo.entity.UploadEntity;

public class UploadListDb {
	private Context context;

	public UploadListDb(Context context) {
		this.context = context;
	}

	/**
	 * 增加上传记录
	 */
	public void insertUpload(UploadEntity item, Integer state) {
		// fileSize and remoteSize are left out here; only the three-argument updata sets them, and
		// the readers below read them back.
		ContentValues values = new ContentValues();
		values.put("id", item.getId());
		values.put("title", item.getTitle());
		values.put("content", item.getContent());
		// state decides which list the row appears in: 1 puts it in getComplete, and any other
		// non-null value puts it in getUploadingList.
		values.put("state", state);
		values.put("username", item.getUserName());
		values.put("path", item.getPath());
		values.put("remotePath", item.getRemotePath());
		values.put("currentJd", item.getCurrentJd());
		DatabaseUtil.getInstance(context).insert("UploadList", null, values);

	}

	/**
	 * 删除所有上传记录
	 */
	public void delect() {
		String sqlString = "delete from UploadList ";
		DatabaseUtil.getInstance(context).execSQL(sqlString);
	}

	/**
	 * 查询未完成的上传记录
	 */
	public UploadEntity[] getUploadingList() {
		String sqlString = "select * from UploadList where state!=1";
		Cursor c = DatabaseUtil.getInstance(context).rawQuery(
				sqlString, null);
		// Stays null when the query finds no rows, so callers must check for null rather than for
		// an empty array.
		UploadEntity[] entities = null;
		if (c != null && c.getCount() > 0)// 有数据
		{
			// Sized from getCount so each row fills one slot in cursor order; the query has no
			// ORDER BY, so that order is not fixed.
			entities = new UploadEntity[c.getCount()];
			c.moveToFirst();// 游标移到第一项
			int index = 0;

			do {
				UploadEntity item = new UploadEntity();
				item.setId(c.getInt(c.getColumnIndex("id")));
				item.setTitle(c.getString(c.getColumnIndex("title")));
				item.setContent(c.getString(c
						.getColumnIndex("content")));
				item.setUserName(c.getString(c.getColumnIndex("username")));
				item.setPath(c.getString(c.getColumnIndex("path")));
				item.setRemotePath(c.getString(c.getColumnIndex("remotePath")));
				item.setFileSize(c.getLong(c.getColumnIndex("fileSize")));
				item.setRemoteSize(c.getLong(c.getColumnIndex("remoteSize")));
				item.setCurrentJd(c.getInt(c.getColumnIndex("currentJd")));
				entities[index] = item;// 放入返回列表数组
				index++;
			} while (c.moveToNext());
		}
		// Closed on both paths, whether or not rows were found.
		if (c != null)
			c.close();
		return entities;
	}

	/**
	 * 更新
	 */
	public void updata(int id, int currentJd) {
		// Changes only currentJd of the row with this id; if no row has the id, nothing changes.
		String sql = "UPDATE UploadList SET currentJd = " + currentJd + " WHERE id = " + id;
		DatabaseUtil.getInstance(context).execSQL(sql);
	}
	
	public void updata(int id, Long fileSize, Long uploadSize ) {
		// A null Long is concatenated as the text null, which the SQL statement stores as NULL.
		String sql = "UPDATE UploadList SET fileSize = " + fileSize + ",remoteSize = " + uploadSize +  " WHERE id = " + id;
		DatabaseUtil.getInstance(context).execSQL(sql);
	}

	/**
	 * Same row mapping as getUploadingList but only for state 1; it also returns null rather than
	 * an empty array when nothing matches.
	 */
	public UploadEntity[] getComplete() {
		String sqlString = "select * from UploadList where state=1";
		Cursor c = DatabaseUtil.getInstance(context).rawQuery(
				sqlString, null);
		UploadEntity[] entities = null;
		if (c != null && c.getCount() > 0)// 有数据
		{
			entities = new UploadEntity[c.getCount()];
			c.moveToFirst();// 游标移到第一项
			int index = 0;
			do {
				UploadEntity item = new UploadEntity();
				item.setId(c.getInt(c.getColumnIndex("id")));
				item.setTitle(c.getString(c.getColumnIndex("title")));
				item.setContent(c.getString(c
						.getColumnIndex("content")));
				item.setUserName(c.getString(c.getColumnIndex("username")));
				item.setPath(c.getString(c.getColumnIndex("path")));
				item.setRemotePath(c.getString(c.getColumnIndex("remotePath")));
				item.setFileSize(c.getLong(c.getColumnIndex("fileSize")));
				item.setRemoteSize(c.getLong(c.getColumnIndex("remoteSize")));
				item.setCurrentJd(c.getInt(c.getColumnIndex("currentJd")));
				entities[index] = item;// 放入返回列表数组
				index++;
			} while (c.moveToNext());
		}
		if (c != null)
			c.close();
		return entities;
	}

	/**
	 * Returns the first row with this id, or null when none exists; if several rows shared the id,
	 * only the first would be mapped.
	 */
	public UploadEntity getVideoEntity(int id) {
		String sqlString = "select * from UploadList where id=" + id;
		Cursor c = DatabaseUtil.getInstance(context).rawQuery(
				sqlString, null);
		UploadEntity item = null;
		if (c != null && c.getCount() > 0)// 有数据
		{
			c.moveToFirst();// 游标移到第一项
			item = new UploadEntity();
			item.setId(c.getInt(c.getColumnIndex("id")));
			item.setTitle(c.getString(c.getColumnIndex("title")));
			item.setContent(c.getString(c
					.getColumnIndex("content")));
			item.setUserName(c.getString(c.getColumnIndex("username")));
			item.setPath(c.getString(c.getColumnIndex("path")));
			item.setRemotePath(c.getString(c.getColumnIndex("remotePath")));
			item.setFileSize(c.getLong(c.getColumnIndex("fileSize")));
			item.setRemoteSize(c.getLong(c.getColumnIndex("remoteSize")));
			item.setCurrentJd(c.getInt(c.getColumnIndex("currentJd")));
		}
		if (c != null)
			c.close();
		return item;
	}

	/**
	 * Removes every unfinished row (state not 1) and keeps finished ones; delectUploaded below
	 * does the reverse.
	 */
	public void delectUploadMsg() {
		String sql = "delete from UploadList where state!=1";
		DatabaseUtil.getInstance(context).execSQL(sql);
	}
	
	public void delect(int id) {
		String sql = "delete from UploadList where id=" + id;
		DatabaseUtil.getInstance(context).execSQL(sql);
	}
	
	public void delectUploaded() {
		String sql = "delete from UploadList where state=1";
		DatabaseUtil.getInstance(context).execSQL(sql);
	}
}

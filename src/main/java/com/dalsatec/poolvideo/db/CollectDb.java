/*
 * Reads and writes the collect table through the DatabaseUtil instance for the given context. It
 * can insert a video, page through saved rows, check whether an id is present, count rows, and
 * delete one row or all of them. Each query closes its cursor before returning.
 */
package com.dalsatec.poolvideo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalsatec.poolvideo.entity.VideoEntity;

public class CollectDb {
	private Context context;

	public CollectDb(Context context) {
		this.context = context;
	}

	/**
	 * Each entity field maps to the collect column of the same name. id is the table's primary
	 * key, so saving the same id twice collides.
	 */
	public Long insertVideo(VideoEntity entity) {
		ContentValues cv = new ContentValues();
		cv.put("id", entity.getId());
		cv.put("content", entity.getContent());
		cv.put("thumbnail", entity.getThumbnail());
		cv.put("title", entity.getTitle());
		cv.put("tags", entity.getTags());
		return DatabaseUtil.getInstance(context).insert("collect",
				null, cv);
	}

	/**
	 * Returns null rather than an empty array when nothing matches. limits=10, offset=20 yields at
	 * most rows 21 to 30 in table order.
	 */
	public VideoEntity[] getCollectList(int limits, int offset) {
		VideoEntity[] Entities = null;
		String sql = ("select * from collect " + " LIMIT " + limits + " OFFSET " + offset);
		Cursor cursor = DatabaseUtil.getInstance(context).rawQuery(sql, null);
		// The row count sizes the array exactly, so index never runs past its end.
		if (null != cursor && cursor.getCount() > 0) {
			Entities = new VideoEntity[cursor.getCount()];
			int index=0;
			cursor.moveToFirst();
			do {
				VideoEntity videoEntity = new VideoEntity();
				videoEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
				videoEntity.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				videoEntity.setThumbnail(cursor.getString(cursor
						.getColumnIndex("thumbnail")));
				videoEntity.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				videoEntity.setTags(cursor.getString(cursor
						.getColumnIndex("tags")));
				Entities[index]=videoEntity;
				index++;
			} while (cursor.moveToNext());
		}
		if (null != cursor) {
			cursor.close();
		}

		return Entities;
	}

	/**
	 * True when any row has this id; the id is concatenated straight into the SQL text.
	 */
	public boolean getVideo(Integer videoId) {

		String sql=("select * from collect where id=" +videoId) ;
		Cursor cursor = DatabaseUtil.getInstance(context).rawQuery(sql, null);
		if(null!=cursor && cursor.getCount()>0){
			cursor.close();
			return true;
		}else{
			if (null != cursor) {
				cursor.close();
			}
			return false;
		}
	}

	/**
	 * count(*) always yields one row; count stays 0 only when the cursor is null or empty.
	 */
	public int getVideoCount() {
		String sql = "select count(*)  from collect";
		Cursor cursor = DatabaseUtil.getInstance(context).rawQuery(sql, null);
		int count = 0;
		if (null != cursor && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			cursor.close();
		}
		return count;
	}

	/**
	 * Binds the id as a parameter and returns whatever DatabaseUtil.delete yields for the collect
	 * table.
	 */
	public int delect(Integer videoId) {
		String[] args = { String.valueOf(videoId) };
		return DatabaseUtil.getInstance(context).delete("collect", "id=?", args);
	}

	/**
	 * Removes every row from collect but keeps the table.
	 */
	public void delect() {
		String sql = "delete from collect";
		DatabaseUtil.getInstance(context).execSQL(sql);
	}
}

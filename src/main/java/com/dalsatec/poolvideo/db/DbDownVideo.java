/*
 * Keeps resumable download progress in the download_info table of the shared database, one row per
 * thread and url. insert adds the rows, updata advances a thread's completed size, getInfos reads
 * them back and delete drops every row of a url.
 */
package com.dalsatec.poolvideo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 多线程下载的断点信息（download_info表），每个线程一条：线程id、开始位置、结束位置、已完成大小
 */
public class DbDownVideo {

	private Context context;

	public DbDownVideo(Context context){
		this.context=context;
	}

	public void insert(int threadId,int startPos,int endPos,int compeleteSize,String url){
		ContentValues values = new ContentValues();
		values.put("thread_id", threadId);
		values.put("start_pos", startPos);
		values.put("end_pos", endPos);
		values.put("compelete_size", compeleteSize);
		values.put("url", url);
		DatabaseUtil.getInstance(context).insert("download_info", null, values);
	}

	/**
	 * 取出url的各线程信息，每项为 {thread_id, start_pos, end_pos, compelete_size}，没有时为空列表
	 */
	public List<int[]> getInfos(String url){
		List<int[]> list=new ArrayList<int[]>();
		// Sorting by thread_id gives a stable order; for example, rows stored for threads 2, 0, 1
		// come back as 0, 1, 2.
		String sql="select thread_id,start_pos,end_pos,compelete_size from download_info where url=? order by thread_id";
		Cursor cursor=DatabaseUtil.getInstance(context).rawQuery(sql, new String[]{url});
		while(cursor.moveToNext()){
			list.add(new int[]{cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getInt(3)});
		}
		cursor.close();
		return list;
	}

	public void updata(int threadId,int compeleteSize,String url){
		ContentValues values = new ContentValues();
		values.put("compelete_size", compeleteSize);
		// Matching on url as well keeps the update from touching a row with the same thread id
		// that belongs to another download; only compelete_size changes.
		DatabaseUtil.getInstance(context).update("download_info", values, "thread_id=? and url=?",
				new String[]{String.valueOf(threadId),url});
	}

	/**
	 * 删除url的下载记录
	 */
	public void delete(String url){
		DatabaseUtil.getInstance(context).delete("download_info", "url=?", new String[]{url});
	}
}

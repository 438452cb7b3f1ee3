/*
 * Caches the home-screen video groups in three tables named hot, teaching and bestcollection, and
 * each row's category value repeats its table name. SetVideo splits a MainEntity into those three
 * groups and writes them through insertVideo. getMainVideo rebuilds a MainEntity from the tables
 * through getTypeView. Inserts never clear a table, so delectSystemMsg must run before SetVideo
 * for the stored groups to be replaced rather than added to.
 */
package com.dalsatec.poolvideo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalsatec.poolvideo.entity.MainEntity;
import com.dalsatec.poolvideo.entity.MainSpecial;
import com.dalsatec.poolvideo.entity.VideoEntity;

public class DbMainVideo {

	private Context context;
	
	public DbMainVideo(Context context){
		this.context=context;
	}
	
	
	/**
	 * Fills the same slots SetVideo reads: hot goes to the single Hot entry, teaching to album
	 * index 0 and bestcollection to album index 1. getTypeView always returns an object, so each
	 * slot holds a MainSpecial, which is empty when its table has no rows.
	 */
	public MainEntity getMainVideo(){
		MainEntity me=new MainEntity();
		MainSpecial[] ms=new MainSpecial[1];
		MainSpecial[] msAlbum=new MainSpecial[2];
		MainSpecial msHot;
		MainSpecial msTea;
		MainSpecial msBest;
		if(getTypeView("hot")!=null){
			msHot=getTypeView("hot");
			ms[0]=msHot;
		}
		
		if(getTypeView("teaching")!=null){
			msTea=getTypeView("teaching");
			msAlbum[0]=msTea;
		}
		
		if(getTypeView("bestcollection")!=null){
			msBest=getTypeView("bestcollection");
			msAlbum[1]=msBest;
		}
		
		me.setHot(ms);
		me.setAlbum(msAlbum);
		return me;
	}
	
	
	/**
	 * Writes one row per video into the table named by type. The group id and description are
	 * repeated on every row so getTypeView can read them back from any row. A null array writes
	 * nothing.
	 */
	public void insertVideo(VideoEntity[] videoEntities,String type,int groupId,String des){
		if(videoEntities!=null){
			for(int i=0;i<videoEntities.length;i++){
			ContentValues values = new ContentValues();
			values.put("groupid", groupId);
			values.put("description", des);
			values.put("id", videoEntities[i].getId());
			values.put("title", videoEntities[i].getTitle());
			values.put("classification", videoEntities[i].getClassification());
			values.put("thumbnail", videoEntities[i].getThumbnail());
			values.put("category", type);
			values.put("topPic", videoEntities[i].getTopPic());
			values.put("content", videoEntities[i].getContent());
			values.put("tags", videoEntities[i].getTags());
			DatabaseUtil.getInstance(context).insert(type, null, values);}}
	}
	
	
	/**
	 * Expects a non-empty hot array and a non-null album. Only hot[0] is stored; album[0] becomes
	 * teaching and album[1] becomes bestcollection, and any further album entries are ignored.
	 * With a one-entry album, bestVe stays null and nothing is written for bestcollection.
	 */
	public void SetVideo(MainEntity mainEntity){
		if(mainEntity!=null){
			MainSpecial[] album=mainEntity.getAlbum();
			MainSpecial[] hot=mainEntity.getHot();
			VideoEntity[] videoHot=null;
			VideoEntity[] teaVe=null;
			VideoEntity[] bestVe=null;
			videoHot=hot[0].getVideoItems();
			int hotGroupId=hot[0].getId();
			String hotDes=hot[0].getDescription();
			int teaGroupId=0;
			String teaDes=null;
			int bestGroupId=0;
			String bestDes=null;
			for(int i=0;i<album.length;i++){
				if(i==0){
					teaVe=album[i].getVideoItems();
					teaGroupId=album[i].getId();
					teaDes=album[i].getDescription();}
				else if(i==1){
					bestVe=album[i].getVideoItems();
					bestGroupId=album[i].getId();
					bestDes=album[i].getDescription();
				}
			}
			insertVideo(videoHot,"hot",hotGroupId,hotDes);
			insertVideo(teaVe,"teaching",teaGroupId,teaDes);
			insertVideo(bestVe,"bestcollection",bestGroupId,bestDes);
		}
		}
	
	public void delectSystemMsg(){
		String sqlString="delete from hot ";
		DatabaseUtil.getInstance(context).execSQL(sqlString);
		sqlString="delete from teaching ";
		DatabaseUtil.getInstance(context).execSQL(sqlString);
		sqlString="delete from bestcollection ";
		DatabaseUtil.getInstance(context).execSQL(sqlString);
	}
	
	/**
	 * Reads rows in ascending insertid, a column insertVideo never sets, so its value comes from
	 * the table itself. Group id and description are overwritten on each row and end with the last
	 * row's values. With no rows, the returned MainSpecial keeps its defaults and has no items
	 * set.
	 */
	private MainSpecial getTypeView(String type){
		String sqlString="select * from "+type+" order by insertid asc";
		Cursor cursor=DatabaseUtil.getInstance(context).rawQuery(sqlString, null);
		VideoEntity[] Entities=null;
		int i=0;
	MainSpecial ms=new MainSpecial();
		if(cursor!=null &&cursor.getCount()>0){
			Entities=new VideoEntity[cursor.getCount()];
			cursor.moveToFirst();
			do{
				VideoEntity videoEntity=new VideoEntity();
				videoEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
				videoEntity.setCategory(cursor.getString(cursor.getColumnIndex("category")));
				videoEntity.setClassification(cursor.getString(cursor.getColumnIndex("classification")));
				videoEntity.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
				videoEntity.setTopPic(cursor.getString(cursor.getColumnIndex("topPic")));
				videoEntity.setContent(cursor.getString(cursor.getColumnIndex("content")));
				videoEntity.setTags(cursor.getString(cursor.getColumnIndex("tags")));
				videoEntity.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				Entities[i]=videoEntity;
				i++;
				ms.setId(cursor.getInt(cursor.getColumnIndex("groupid")));
				ms.setDescription(cursor.getString(cursor.getColumnIndex("description")));
			}while(cursor.moveToNext());
			ms.setVideoItems(Entities);
		
			}
		if(cursor!=null){
			cursor.close();
		}
		return ms;
		
	}
	
	
	
}

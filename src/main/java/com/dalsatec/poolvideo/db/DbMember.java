/*
 * Stores the signed-in member's profile as string and long entries in the private preferences file
 * user. update and delete also keep MainApplication's current member in step. A stored memberId of
 * 0, which is also the default when the key is absent, means there is no member, and getMember
 * then returns null.
 */
package com.dalsatec.poolvideo.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.dalsatec.poolvideo.app.MainApplication;
import com.dalsatec.poolvideo.entity.Member;

import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class DbMember {

	private Context context;
	SimpleDateFormat df;
	

	
	public DbMember(Context context){
		  df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		this.context=context;
	}
	
	
	/**
	 * Builds a Member only when memberId is non-zero; any string key that is missing comes back as
	 * null.
	 */
	public Member getMember(){
		SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		if(preferences.getLong("memberId", 0)!=0){
			Member member=new Member();
			member.setMemberId(preferences.getLong("memberId", 0));
			member.setEmail(preferences.getString("email", null));
			member.setPassword(preferences.getString("password", null));
			member.setName(preferences.getString("name", null));
			member.setNickName(preferences.getString("nickName", null));
			
			member.setAvatar(preferences.getString("avatar", null));
			member.setSex(preferences.getString("sex", null));
			member.setAddress(preferences.getString("address", null));
			member.setMobile(preferences.getString("mobile", null));
			member.setBirth(preferences.getString("birth", null));
			member.setIntroduce(preferences.getString("introduce", null));
			member.setQq(preferences.getString("qq", null));
			member.setTqq(preferences.getString("tqq", null));
			member.setTqqId(preferences.getString("tqqId", null));
			member.setTsina(preferences.getString("tSina", null));
			member.setTsinaId(preferences.getString("tSinaId", null));
			
			return member;
		
		}else{
			return null;
		}

		
	
		}
	
    /**
     * Replaces the whole profile: the editor applies clear before the puts at commit, so any key
     * not written here is dropped. A null memberId is saved as 0, which makes the next getMember
     * return null.
     */
    public  void update(Member member){
    	MainApplication.getInstance().setMember(member);
    	SharedPreferences.Editor sharedata = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
    	sharedata.clear();
		sharedata.putLong("memberId", member.getMemberId()==null?0:member.getMemberId());
		sharedata.putString("email", member.getEmail());
		sharedata.putString("nickName", member.getNickName());
		sharedata.putString("avatar", member.getAvatar());

		sharedata.putString("name", member.getName());
		sharedata.putString("sex", member.getSex());
		sharedata.putString("address", member.getAddress());
		sharedata.putString("mobile", member.getMobile());
		sharedata.putString("birth", member.getBirth());
		sharedata.putString("introduce", member.getIntroduce());
		sharedata.putString("qq", member.getQq());
		sharedata.putString("tqq", member.getTqq());
		sharedata.putString("tqqId", member.getTqqId());
		sharedata.putString("tSina", member.getTsina());
		sharedata.putString("tSinaId", member.getTsinaId());
		sharedata.commit();
	}
    /**
     * Empties the user file and drops the in-memory member, so getMember returns null afterwards.
     */
    public  void delete(){
    	MainApplication.getInstance().setMember(null);
    	SharedPreferences.Editor sharedata = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
    	sharedata.clear();
		sharedata.commit();
	}

	
}

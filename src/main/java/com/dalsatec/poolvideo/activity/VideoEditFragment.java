/*
 * Lets the user write a description for a local video and queue it for upload. Arguments supply
 * the title, path and id, and init fills the text with the member's nickname and the current time.
 * EditNumChange tracks the 140-character limit and reports the count to chatNum. On upload, the
 * fields are copied into one UploadEntity and the network is checked. Wi-Fi uploads at once, while
 * mobile data may first ask for confirmation. upload() then writes the entity to the upload list
 * database unless an entry with the same id is found, and opens the upload list screen.
 */
package com.dalsatec.poolvideo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.app.MainApplication;
import com.dalsatec.poolvideo.baseclass.BaseFragmentActivity;
import com.dalsatec.poolvideo.db.DbIsPlayIn;
import com.dalsatec.poolvideo.db.UploadListDb;
import com.dalsatec.poolvideo.entity.UploadEntity;
import com.dalsatec.poolvideo.utils.NetCheck;
import com.dalsatec.poolvideo.weight.EditNumChange;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoEditFragment extends Fragment implements EditNumChange.EditChatNumCallBack, View.OnClickListener{
    private EditText evContent;
    private ImageView ivReturn;
    private TextView tvCount;
    /**
     * This limit is passed to EditNumChange, which reports the count back through chatNum.
     */
    private final int NUM = 140;
    private String title;
    /**
     * Created once in initView; each upload tap overwrites its fields.
     */
    private UploadEntity ue;
    private String path;
    private LinearLayout layout;
	private DbIsPlayIn dbIsPlayIn;
	private int id;
	private String userName;
	private String remotePath;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onError(getActivity());
		}
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = (LinearLayout) inflater.inflate(R.layout.edit_layout, container, false);
        initView(layout);
        init();
        return layout;
    }
	@SuppressLint("SimpleDateFormat")
	private void init() {
		// Without arguments, title and path stay null and id stays 0, so upload stops at its path
		// check.
		if(getArguments()!=null){
			title=(String) getArguments().get("title");
			path=(String) getArguments().get("path");
			// The "id" value must be an Integer; it is unboxed into the int field.
			id=(Integer)getArguments().get("id");
		}
		//提交用户昵称
		userName=MainApplication.getInstance().getMember().getNickName();
		Date date=new Date();
		// The date has minute precision, so the default text reads as nickname, "于", date-time,
		// then "上传".
		DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String curDate=df.format(date);
		//默认内容 时间加用户
		evContent.setText(userName+"于"+curDate+"上传");
		remotePath="/memberId/"+title;
	}

	private void initView(LinearLayout view) {
        // initView runs before init, so evContent exists when init writes the default text.
        ue = new UploadEntity();
        evContent = (EditText) view.findViewById(R.id.et_content);
        tvCount = (TextView) view.findViewById(R.id.tv_content_count);
        evContent.addTextChangedListener(new EditNumChange(evContent, this, NUM));
        view.findViewById(R.id.btnUpload).setOnClickListener(this);
        dbIsPlayIn=new DbIsPlayIn(getActivity());
        ivReturn=(ImageView) view.findViewById(R.id.imageReturn);
        ivReturn.setOnClickListener(this);
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
			case R.id.imageReturn:			
					getActivity().onBackPressed();
						break;
		case R.id.btnUpload:			
			if(evContent.getText().equals("")||evContent.getText().length()==0){
				Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.content_not_be_null), Toast.LENGTH_SHORT).show();
				
			}else{	
				ue.setId(id);
				ue.setContent(evContent.getText().toString());
				ue.setPath(path);
				ue.setTitle(title);
				ue.setUserName(userName);
				ue.setRemotePath(remotePath);
				// With no network only a toast is shown; on Wi-Fi the upload proceeds without
				// asking.
				if(NetCheck.checkNet(getActivity())){
					if(NetCheck.isWifiActive(getActivity())){
						upload();
					}else{
						if(!NetCheck.isWifiActive(getActivity())){
							// The mobile-data dialog appears when the stored setting returns true;
							// Yes dismisses it and uploads, and the other button only dismisses
							// it.
							if(dbIsPlayIn.getSetState()){
								AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
								builder.setTitle(getResources().getString(R.string.warmPrompt));
								builder.setMessage(getResources().getString(R.string.downIn3g));
								builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										upload();
									}
								});
								builder.setNegativeButton(getResources().getString(R.string.cancell), new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								builder.create().show();
							}
						}
					}
				}else{
					Toast.makeText(getActivity(), "无网络连接", Toast.LENGTH_SHORT).show();
				}
				
				}
			break;
		default:
			break;
		}
		
	}
	
	private void upload() {
			// The path must be non-null and not blank after trimming; otherwise the nothing_path
			// toast is shown.
			if(ue!=null&&ue.getPath()!=null&&!ue.getPath().trim().equals("")){
				UploadListDb ulDb=new UploadListDb(getActivity());
				if(isUpload()){
					ulDb.insertUpload(ue, 1);
					Toast.makeText(getActivity(), "已添加到上传列表", Toast.LENGTH_SHORT).show();
					// The host activity must be a BaseFragmentActivity; the reference is taken
					// before onBackPressed pops this screen, then used to open the upload list.
					BaseFragmentActivity fragmentActivity=(BaseFragmentActivity) getActivity();
					getActivity().onBackPressed();
					fragmentActivity.addFragment("UploadFragment", UploadFragment.class, null);
				}
			}else{
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.nothing_path), Toast.LENGTH_SHORT).show();
			}	
	}
	
	private Boolean isUpload(){
		boolean isUplaod=true;
		UploadListDb uploadListDb=new UploadListDb(getActivity());
		// Duplicates are found by comparing ids with the records from getComplete(); each match
		// shows its own toast, and any match blocks the insert.
		UploadEntity[] uploadEntity=uploadListDb.getComplete();
		if(uploadEntity!=null){
			for(int i=0;i<uploadEntity.length;i++){
				if(uploadEntity[i].getId()==ue.getId()){
					isUplaod=false;
					Toast.makeText(getActivity(), "已经在上传列表了", Toast.LENGTH_SHORT).show();
				}
			}
		}
		return isUplaod;
	}

	@Override
	public void chatNum(int num,int id) {
		// The count is shown followed by the "num" string resource as a suffix.
		tvCount.setText(num+getActivity().getResources().getString(R.string.num));
	}
	

    @Override
    public void onResume() {
    	super.onResume();
    	if(!AndroidServerFactory.PRODUCTION_MODEL){
    		MobclickAgent.onResume(getActivity());
    	}
    }
    @Override
    public void onPause() {
    	super.onPause();
    	if(!AndroidServerFactory.PRODUCTION_MODEL){
    		MobclickAgent.onPause(getActivity());
    	}
    }
}

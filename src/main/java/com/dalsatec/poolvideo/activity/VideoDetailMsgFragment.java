/*
 * Shows the information page of one video inside the detail pager. The VideoEntity passed in the
 * arguments fills the tag labels, date, uploader, description and claim button. Claiming goes
 * through a dialog that findview builds once. The button requires a logged-in member, the dialog
 * checks that the typed code is numeric, and ClaimPost sends the video id, member id and code. The
 * reply comes back in getData, where the message "认领成功" switches the button to "已认领", and the
 * button text is the claimed state that onClick reads.
 */
package com.dalsatec.poolvideo.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.app.MainApplication;
import com.dalsatec.poolvideo.asy.ClaimPost;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.startIntent;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

public class VideoDetailMsgFragment extends Fragment implements
		View.OnClickListener,onAsyncTaskUpdateListener {
	@SuppressWarnings("unused")
	private LinearLayout.LayoutParams tagParams;
	private TextView txtyear,txtTime;
	private TextView txtContent,txtMemberName,txtMember;
	//内容标签栏
	private LinearLayout layout;
	private View view;
	private Button btnClaim;
	private VideoEntity resultEntity;
	//认领码提交
	private Dialog dlgClaim;
	private EditText edtClaimNumContent;
	/**
	 * The entity is stored under "resultEntity", the same key onCreate reads back.
	 */
	public static VideoDetailMsgFragment getInstance(VideoEntity resultEntity){
		VideoDetailMsgFragment mFragment=new VideoDetailMsgFragment();
		Bundle bundle=new Bundle();
		bundle.putParcelable("resultEntity", resultEntity);
		mFragment.setArguments(bundle);
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onError(getActivity());
		}
		// This may be null, and then onCreateView leaves the views unfilled.
		resultEntity=getArguments().getParcelable("resultEntity");
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.video_detail_msg_layout, container,
				false);
		findview(view);
		if (resultEntity != null) {
			updataUI(resultEntity);
		}
		return view;
	}

	private void findview(View view) {
		//内容标签栏
		layout=(LinearLayout) view.findViewById(R.id.layoutLable);
		txtyear = (TextView) view.findViewById(R.id.txtyearContent);
		txtTime = (TextView) view.findViewById(R.id.txtTime);
		txtContent = (TextView) view.findViewById(R.id.txtContent);
		txtMemberName=(TextView) view.findViewById(R.id.txtMemberName);
		txtMember=(TextView) view.findViewById(R.id.txtMember);
		//btnClaim
		btnClaim=(Button) view.findViewById(R.id.btnClaim);
		btnClaim.setOnClickListener(this);
		//认领码 获取认领码
		dlgClaim = new Dialog(getActivity(), R.style.planDialog);
		View cliamView=LayoutInflater.from(getActivity()).inflate(R.layout.dialog_claim, null);
		//取认领码的场所
		edtClaimNumContent=(EditText) cliamView.findViewById(R.id.edtClaimNumContent);
		edtClaimNumContent.setOnClickListener(this);
		//确认认领的场所 
		cliamView.findViewById(R.id.txtClaimConfirm).setOnClickListener(this);
		dlgClaim.setContentView(cliamView);
		
		// tagParams must be built before updataUI runs: every tag label uses it as layout params.
		tagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tagParams.setMargins(2, 0, 2, 0);

	}
	private void updataUI(VideoEntity videoEntity) {
		//添加lable
		if(videoEntity.getTags()!=null){
			//添加tag
			String[] tags=videoEntity.getTags().split(",");
			TextView tagView;
			Context context=null;
			context=getActivity();
			// Returning here when detached also skips every field set below, not just the tags.
			if(context==null){
				return;
			}
			for (int i = 0; i < tags.length; i++) {
				
					tagView=new TextView(getActivity());
					tagView.setTextColor(getActivity().getResources().getColor(R.color.white));
					tagView.setTextSize(12);
					tagView.setBackgroundColor(getActivity().getResources().getColor(R.color.tagsgreen));
					tagView.setPadding(3, 3, 3, 3);
					tagView.setLayoutParams(tagParams);
					tagView.setText(tags[i]);
					// Labels are appended after any children the layout already has.
					layout.addView(tagView);
				
			}
		}
		
		txtyear.setText(videoEntity.getOtherInfo());
		//设置时间
		if(videoEntity.getCrtDate()!=null&&!videoEntity.getCrtDate().equals("")){
			txtTime.setText(videoEntity.getCrtDate());
		}
		//设置上传者名字
		//动态隐藏
		if(videoEntity.getMember()!=null){
			txtMemberName.setText(videoEntity.getMember().getNickName());
		}else{
			txtMember.setVisibility(View.GONE);
			txtMemberName.setVisibility(View.GONE);
		}
		//设置内容
		txtContent.setText(videoEntity.getDescription());
		//设置显示与否
		if(videoEntity.isValide()!=null){
			btnClaim.setVisibility(View.VISIBLE);
			if(videoEntity.isValide()){
				btnClaim.setText("已认领");
			}			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtClaimConfirm://确定认领
			String strClaimNum=edtClaimNumContent.getText().toString().trim();
			// isInteger also accepts "+" or "-" alone and digit strings beyond int range, which
			// the parse below then rejects.
			if(strClaimNum==null||strClaimNum.equals("")||!isInteger(strClaimNum)){
				Toast.makeText(getActivity(), "请输入正确的认领码", Toast.LENGTH_SHORT).show();
				break;
			}
			// The dialog is closed before parsing, so on a parse failure only the toast remains.
			if(dlgClaim.isShowing()){
				dlgClaim.dismiss();
			}
			Integer claimNum;
			try{
				claimNum=Integer.parseInt(strClaimNum);
			}catch(NumberFormatException e){
				//只有符号或超出int范围
				Toast.makeText(getActivity(), "请输入正确的认领码", Toast.LENGTH_SHORT).show();
				break;
			}
			//提交登录者 videoId 认领码
			new ClaimPost(getActivity(), resultEntity.getId(), 
					MainApplication.getInstance().getMember().getMemberId(), claimNum, this);
			
			// This clears the field so the next opening of the dialog starts empty.
			edtClaimNumContent.setText("");
			break;
		//认领视频点击
		case R.id.btnClaim:
			// The claimed state is read from the button text, which either updataUI or getData
			// sets.
			if(btnClaim.getText().equals("已认领")){
				Toast.makeText(getActivity(), "视频已经被认领", Toast.LENGTH_SHORT).show();
				
				
			}else{
				// A null member means nobody is logged in, so the login screen opens instead of
				// the dialog.
				if(MainApplication.getInstance().getMember()==null){
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
				new startIntent(getActivity(), LoginFragment.class);
				}else{
					//弹出认领码dialog
					if(!dlgClaim.isShowing()){
						dlgClaim.show();
					}
				}
			}
			break;
		}
	}

	@Override
	public void getData(Object obj, String message) {
		// Left before the reply came: there is no screen to show it on.
		if (getActivity() == null)
			return;
		if(message!=null){
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			// Only this exact message text flips the button to the claimed state.
			if(message.equals("认领成功")){
				btnClaim.setText("已认领");
			}
		}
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
	/**
	 * 
	 * <b>描述:</b><p>判断是否为整数</p>
	 * @param str 传入的字符串
	 * @return 是整数返回true,否则返回false
	 */

	public static boolean isInteger(String str) {
	    // Matches an optional sign followed by zero or more digits: "-42" and "+" match, while
	    // "12a" does not.
	    Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
	    return pattern.matcher(str).matches();
	} 
}

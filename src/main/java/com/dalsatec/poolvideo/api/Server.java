/*
 * Declares the data operations the app requests. These include reads for channel, special, live,
 * search, detail, related, upload, tag and banner data, and posts for login, registration,
 * avatars, comments, claims, uploads and feedback. Every method declares IOException and
 * RuntimeException, so callers must be ready to handle both. The list reads take offset and limit
 * to fetch one page of results at a time.
 */
package com.dalsatec.poolvideo.api;

import com.dalsatec.poolvideo.entity.CommentPostEntity;
import com.dalsatec.poolvideo.entity.FeedBackEntry;
import com.dalsatec.poolvideo.entity.LiveEntity;
import com.dalsatec.poolvideo.entity.MainEntity;
import com.dalsatec.poolvideo.entity.MainFansEntity;
import com.dalsatec.poolvideo.entity.Member;
import com.dalsatec.poolvideo.entity.RecommendApp;
import com.dalsatec.poolvideo.entity.ShowBanner;
import com.dalsatec.poolvideo.entity.SpecialAndVideoEntity;
import com.dalsatec.poolvideo.entity.Status;
import com.dalsatec.poolvideo.entity.TagsEntity;
import com.dalsatec.poolvideo.entity.Upload;
import com.dalsatec.poolvideo.entity.UploadVideoEntity;
import com.dalsatec.poolvideo.entity.Version;
import com.dalsatec.poolvideo.entity.VideoEntity;

import java.io.IOException;

/**
 * Reads return entity arrays or container entities. Comment, claim, upload and feedback posts
 * return a Status, while login, registration, Weibo registration and avatar upload return a
 * Member. The memberId and uid parameters use Long and the claim and drama ids use Integer, so
 * those values are boxed; getVideoDetail's id is a plain int.
 */
public interface Server {
	/**
	 * sign is passed as given. The returned Version is whatever the implementation builds from
	 * it.
	 */
	public Version getCheckUpdates(String sign) throws IOException,
													RuntimeException;
	/**
	 * 主页视频
	 */
	public SpecialAndVideoEntity getMainChannel(String id,String tag,int offset,int limit) throws IOException,
	RuntimeException;
	
	/**
	 * 获取直播视频
	 */
	public LiveEntity[] getLiveVideo(int offset,int limit) throws IOException,
	RuntimeException;
	/**
	 * 获取专题视频
	 */
	public SpecialAndVideoEntity getSpecial(String id, String tag,
			int offset, int limit) throws IOException, RuntimeException;
	/**
	 * 获取用户登录
	 */
	public Member postLogin(String cityCode, Member member) throws IOException,
	RuntimeException;
	/**
	 * 获取搜索视频
	 */
	public VideoEntity[] getSearchVideo(String title, int tag, int offset,
			int limit) throws IOException, RuntimeException;
	/**
	 * 主页获取视频
	 */
	public MainEntity getVideoMain(String type, int offset, int limit)
			throws IOException, RuntimeException;
	/**
	 * video详情
	 */
	public VideoEntity getVideoDetail(int id, Long uid, String token,
			int offset, int limit) throws IOException, RuntimeException;
	/**
	 * 相关剧集
	 */
	public VideoEntity[] getDrama(Integer id) throws IOException, RuntimeException;
	/**
	 * 推荐更多应用
	 */
	public RecommendApp getRecommendApp() throws IOException, RuntimeException;
	/**
	 * 发表评论
	 */
	public Status postComment(CommentPostEntity post) throws IOException,
			RuntimeException;
	/**
	 * 注册用户
	 */
	public Member postRegister(Member member) throws IOException,
			RuntimeException;
	/**
	 * 用户上传头像
	 */
	public Member postUploadAvatar(Long uid, Upload upload) throws IOException,
			RuntimeException;
	/**
	 * 领取
	 */
	public Status postClaim(Integer videoId, Long memberId, Integer claimCode)
			throws IOException, RuntimeException;
	/**
	 * 微博注册
	 */
	public Member postWeiboRegister(Member member) throws IOException,
			RuntimeException;
	/**
	 * 上传视频文件表
	 */
	public Status postUpload(Long memberId, String content, String fileName)
			throws IOException, RuntimeException;
	/**
	 * 上传视频列表
	 */
	public UploadVideoEntity[] getUploadVideo(Long memberId, String status)
			throws IOException, RuntimeException;
	/**
	 * 粉丝说标签
	 */
	public TagsEntity[] getTags() throws IOException, RuntimeException;
	/**
	 * 粉丝说视频
	 */
	public MainFansEntity getFansShowVideo() throws IOException,
			RuntimeException;
	/**
	 * 粉丝说主页Banner获取
	 */
	public ShowBanner getShowBanner() throws IOException, RuntimeException;
	/**
	 * 反馈
	 */
	public Status postFeedBack(FeedBackEntry feedBackEntry) throws IOException,
			RuntimeException;

}

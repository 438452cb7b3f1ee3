/*
 * Maps each Server call to one HTTP request against the base URL. Reads use GET, writes use POST,
 * and each response body is converted into the named entity or array type. URLs come from uri,
 * which appends only non-null query values, so nullable parameters such as uid or token are left
 * out of the request. Request bodies are entity objects written as JSON, with three exceptions:
 * the avatar upload sends multipart form parts, and the claim and upload calls send no body and
 * carry their data in the query. One RestTemplate serves every call on an instance.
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

import org.springframework.core.io.FileSystemResource;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

import java.io.IOException;
import java.net.URI;

/**
 * Server over HTTP: JSON through Gson, the avatar as multipart/form-data. A 5xx answer throws
 * HttpServerErrorException (its body is a Status), a 4xx one HttpClientErrorException.
 */
public class RestServer implements Server {

	private final String baseUrl;
	private final RestTemplate restTemplate;

	public RestServer(String baseUrl) {
		this.baseUrl = baseUrl;
		// false skips the default converters, so only the three added below take part; the first
		// one that accepts a body writes it.
		restTemplate = new RestTemplate(false, new SimpleClientHttpRequestFactory());
		// Writes the avatar upload's MultiValueMap, as multipart form data because one part is a
		// file resource.
		restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
		restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
		// Added last, so it handles the entity objects the form and string converters cannot, in
		// both request and response bodies.
		restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
	}

	/**
	 * baseUrl + path with the query pairs (name, value, ...) whose value is not null.
	 */
	private URI uri(String path, Object... query) {
		UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(baseUrl + path);
		// Steps by two over name, value pairs, so callers pass an even number of arguments.
		for (int i = 0; i < query.length; i += 2) {
			// A null value drops its name as well. For example, uri("/x", "uid", null, "offset",
			// 0) gives baseUrl/x?offset=0.
			if (query[i + 1] != null) {
				builder.queryParam((String) query[i], query[i + 1]);
			}
		}
		// encode percent-encodes the components, so titles with spaces or non-ASCII text still
		// form a valid URI.
		return builder.build().encode().toUri();
	}

	private <T> T get(URI uri, Class<T> type) {
		return restTemplate.getForObject(uri, type);
	}

	private <T> T post(URI uri, Object body, Class<T> type) {
		// A null body sends the request with no content.
		return restTemplate.postForObject(uri, body, type);
	}

	@Override
	public Version getCheckUpdates(String sign) throws IOException, RuntimeException {
		return get(uri("/api/v1/version", "sign", sign), Version.class);
	}

	@Override
	public SpecialAndVideoEntity getMainChannel(String id, String tag, int offset, int limit)
			throws IOException, RuntimeException {
		// Same album endpoint as getSpecial, with old=1 added; a null id or tag is left out of the
		// query.
		return get(uri("/api/v4/video/album", "id", id, "tag", tag, "offset", offset,
				"limit", limit, "old", 1), SpecialAndVideoEntity.class);
	}

	@Override
	public LiveEntity[] getLiveVideo(int offset, int limit) throws IOException, RuntimeException {
		return get(uri("/api/v4/video/online", "offset", offset, "limit", limit), LiveEntity[].class);
	}

	@Override
	public SpecialAndVideoEntity getSpecial(String id, String tag, int offset, int limit)
			throws IOException, RuntimeException {
		return get(uri("/api/v4/video/album", "id", id, "tag", tag, "offset", offset,
				"limit", limit), SpecialAndVideoEntity.class);
	}

	@Override
	public Member postLogin(String cityCode, Member member) throws IOException, RuntimeException {
		return post(uri("/api/v5/member/login", "city", cityCode), member, Member.class);
	}

	@Override
	public VideoEntity[] getSearchVideo(String title, int tag, int offset, int limit)
			throws IOException, RuntimeException {
		return get(uri("/api/v4/video/search", "title", title, "tag", tag, "offset", offset,
				"limit", limit), VideoEntity[].class);
	}

	@Override
	public MainEntity getVideoMain(String type, int offset, int limit) throws IOException,
			RuntimeException {
		// type becomes a path segment. For example, type "hot" gives /api/v4/video/hot/main.
		return get(uri("/api/v4/video/" + type + "/main", "offset", offset, "limit", limit),
				MainEntity.class);
	}

	@Override
	public VideoEntity getVideoDetail(int id, Long uid, String token, int offset, int limit)
			throws IOException, RuntimeException {
		// uid and token are optional: when they are null the request carries only offset and
		// limit.
		return get(uri("/api/v2/videos/" + id + "/detail", "uid", uid, "token", token,
				"offset", offset, "limit", limit), VideoEntity.class);
	}

	@Override
	public VideoEntity[] getDrama(Integer id) throws IOException, RuntimeException {
		// id is joined into the path as text, so a null Integer gives the segment "null".
		return get(uri("/api/v2/videos/" + id + "/seriesVideo"), VideoEntity[].class);
	}

	@Override
	public RecommendApp getRecommendApp() throws IOException, RuntimeException {
		return get(uri("/api/v4/video/app/recommend"), RecommendApp.class);
	}

	@Override
	public Status postComment(CommentPostEntity post) throws IOException, RuntimeException {
		// The comment's own id picks the video path, and the whole entity is also sent as the JSON
		// body.
		return post(uri("/api/v2/videos/" + post.getId() + "/comments"), post, Status.class);
	}

	@Override
	public Member postRegister(Member member) throws IOException, RuntimeException {
		return post(uri("/api/v5/member/register"), member, Member.class);
	}

	@Override
	public Member postUploadAvatar(Long uid, Upload upload) throws IOException, RuntimeException {
		MultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
		// The file part is built from upload.getSource(); the other parts are plain text.
		parts.add("source", new FileSystemResource(upload.getSource()));
		parts.add("title", upload.getTitle());
		// Turned into a String, so the form converter writes it as a text field.
		parts.add("memberId", String.valueOf(upload.getMemberId()));
		// The uid in the path and memberId in the form come from separate arguments; the answer is
		// read as a Member.
		return post(uri("/api/v3/users/" + uid + "/avatar/upload"), parts, Member.class);
	}

	@Override
	public Status postClaim(Integer videoId, Long memberId, Integer claimCode) throws IOException,
			RuntimeException {
		// No body: the video id goes in the path, and memberId and code go in the query, each left
		// out if null.
		return post(uri("/api/v2/videos/" + videoId + "/receive", "memberId", memberId,
				"code", claimCode), null, Status.class);
	}

	@Override
	public Member postWeiboRegister(Member member) throws IOException, RuntimeException {
		return post(uri("/api/tqsj/v1/member/weibo/login"), member, Member.class);
	}

	@Override
	public Status postUpload(Long memberId, String content, String fileName) throws IOException,
			RuntimeException {
		// memberId fills the /videos/{id} path segment here, with content and fileName as query
		// values.
		return post(uri("/api/v2/videos/" + memberId + "/addvedio", "content", content,
				"fileName", fileName), null, Status.class);
	}

	@Override
	public UploadVideoEntity[] getUploadVideo(Long memberId, String status) throws IOException,
			RuntimeException {
		// A null status leaves that filter out of the query.
		return get(uri("/api/v2/videos/" + memberId + "/uploaded", "status", status),
				UploadVideoEntity[].class);
	}

	@Override
	public TagsEntity[] getTags() throws IOException, RuntimeException {
		return get(uri("/api/v4/video/tags"), TagsEntity[].class);
	}

	@Override
	public MainFansEntity getFansShowVideo() throws IOException, RuntimeException {
		return get(uri("/api/v2/videos/shows"), MainFansEntity.class);
	}

	@Override
	public ShowBanner getShowBanner() throws IOException, RuntimeException {
		return get(uri("/api/v2/videos/shows/banner"), ShowBanner.class);
	}

	@Override
	public Status postFeedBack(FeedBackEntry feedBackEntry) throws IOException, RuntimeException {
		return post(uri("/api/v3/player/doing/feedback"), feedBackEntry, Status.class);
	}
}

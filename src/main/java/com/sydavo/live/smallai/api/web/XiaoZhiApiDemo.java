/*
 * Client for the app's HTTP backend, covering login, live rooms, groups, talk and reply templates,
 * voice and music templates, assist settings, OCR reporting and file uploads. One shared instance,
 * normally obtained through getInstance, holds the login token saved in SharedPreferences, plus
 * device fields that getHeader turns into request headers. updateUrl picks the static ServerUrl
 * from a router endpoint, trying a backup and then a fallback, and most path constants are
 * appended to that base. Some OCR reports and image uploads take a base from the caller instead.
 * Most methods follow one pattern: build a parameter map or serialize a value object, call
 * OkHttpClientDemo with GET or JSON POST, and parse the body into Result<T> with fastjson. They
 * then throw a RuntimeException with the server message, return a "200" or error string, or return
 * an empty fallback.
 */
package com.sydavo.live.smallai.api.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.sydavo.live.smallai.api.web.meta.AppConfigInfoVo;
import com.sydavo.live.smallai.api.web.meta.AppConfigQueryVo;
import com.sydavo.live.smallai.api.web.meta.AppVersionVo;
import com.sydavo.live.smallai.api.web.meta.CAgentReply;
import com.sydavo.live.smallai.api.web.meta.CAgentReplyList;
import com.sydavo.live.smallai.api.web.meta.CGroup;
import com.sydavo.live.smallai.api.web.meta.CGroupList;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.api.web.meta.CLiveRoomList;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplateList;
import com.sydavo.live.smallai.api.web.meta.CVoiceTemplate;
import com.sydavo.live.smallai.api.web.meta.CVoiceTemplateList;
import com.sydavo.live.smallai.api.web.meta.FileUploadResultVo;
import com.sydavo.live.smallai.api.web.meta.LiveAssistConfigListVo;
import com.sydavo.live.smallai.api.web.meta.LiveAssistConfigVo;
import com.sydavo.live.smallai.api.web.meta.LiveAssistResultVo;
import com.sydavo.live.smallai.api.web.meta.LiveRoomSwitchVoicePriorityParamVo;
import com.sydavo.live.smallai.api.web.meta.LiveRoomUserRecordingParamVo;
import com.sydavo.live.smallai.api.web.meta.OcrAllQuestionLogVo;
import com.sydavo.live.smallai.api.web.meta.OcrHeartBeatVo;
import com.sydavo.live.smallai.api.web.meta.OcrImageLogVo;
import com.sydavo.live.smallai.api.web.meta.OcrLiveRoomInfoVo;
import com.sydavo.live.smallai.api.web.meta.OcrResultReportVo;
import com.sydavo.live.smallai.api.web.meta.ResetPasswordParamVo;
import com.sydavo.live.smallai.api.web.meta.SendSmsCodeParamVo;
import com.sydavo.live.smallai.api.web.meta.StatisticsData;
import com.sydavo.live.smallai.api.web.meta.User;
import com.sydavo.live.smallai.api.web.meta.UserActionReportVo;
import com.sydavo.live.smallai.db.meta.LiveDownloadData;
import com.sydavo.live.smallai.ui.bean.LiveRoomKeywordsOcrResultVo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * getInstance is the intended way to get an instance. The private constructor refuses to run once
 * the shared instance exists, but main calls it directly.
 */
public class XiaoZhiApiDemo {
	private static final String TAG = "XiaoZhiApiDemo";
	/**
	 * Router endpoint that answers with one or more server base addresses, separated by commas and
	 * possibly newlines. updateUrl queries it first, up to three times.
	 */
	private static final String NGINX_URL = "https://router.example/app/giveme"; //线上使用这边
	/**
	 * Backup router with the same response format. updateUrl queries it only after all three
	 * attempts on the primary router fail to return a body.
	 */
	private static final String BACK_NGINX_URL_ = "https://router-backup.example/app/giveme"; //线上使用这边
	/**
	 * Fallback base taken from the system property xiaozhi.server, with the shown default.
	 * updateUrl returns it when neither router answers, and ServerUrl starts out with this value.
	 */
	private static String DOUDIServerUrl = System.getProperty("xiaozhi.server", "http://203.0.113.10:8080"); //兜底服务器地址

	/**
	 * Static, so all instances share it, including the one main builds. Each ServerUrl-based
	 * request reads it at call time, so a later updateUrl call redirects all following requests.
	 */
	private static String ServerUrl = DOUDIServerUrl;
	/**
	 * Preset failure result with code 400 and a generic message, built once in the static
	 * initializer. It is public so callers can hand it back as a ready-made error.
	 */
	public static Result<String> errorResult;
	private OkHttpClientDemo okhttp;
	
    static {
    	errorResult = new Result<>();
    	errorResult.setErrorMessage("系统异常，请稍后重试");
    	errorResult.setCode(400);
    }

	/**
	 * SharedPreferences key under which saveState writes the token and loadState reads it.
	 */
	private final static String KEY_TOKEN = "token";

	// 用来存储状态的键名
	private static final String PREFS_NAME = "XiaoZhiPrefs";
	private static final String hostPrefixPart = "demo";// 服务器拼接参数
	private static final String hostMiddlePart = "host";// 服务器拼接参数
	private static final String hostSuffixPart = "example";// 服务器拼接参数
	private static final String dotSeparator = ".";// 服务器拼接参数
	//====================获取token======================
	private static final String Token = "xiaozhi_user_token";
	/**
	 * 查询版本接口
	 */
	private static final String queryVersion = "/xiaozhi/backend/app/getlatestapp";
	
	//====================配置信息查询接口======================
	/**
	 * 配置信息查询接口
	 */
	private final static String QueryConfigInfo = "/xiaozhi/backend/app/getconfiginfo";//服务器拼接参数
	/**
	 * Used by queryConfigInfo and queryUpdateCommentInfo, which POST a list of config keys.
	 * QueryConfigInfo above is the GET endpoint used by queryNewnfigInfo, which takes no key list.
	 */
	private final static String ConfigAPI = "/xiaozhi/backend/app/getcustomconfiginfo";//服务器拼接参数
	
	private final static String QueryUserInfo = "/xiaozhi/api/user/queryUserInfo";//服务器拼接参数
	
	//===============语音模板===============================================
	/**
	 * 音乐模板查询
	 */
	private static final String MusicConfigQueryApi = "/xiaozhi/api/liveassist/queryMusicConfigs";
	/**
	 * 音乐模板查询
	 */
	private static final String MusicQueryApi = "/xiaozhi/api/liveroom/queryallmusicvoice";
	/**
	 * 音频模板查询
	 */
	private static final String VoiceTemplateQueryApi = "/xiaozhi/api/liveroom/queryVoiceTemplates";
	/**
	 * 音频模板更新
	 */
	private static final String VoiceUpdateApi = "/xiaozhi/backend/manager/updateVoiceTemplate";
	/**
	 * 音频模板添加
	 */
	private static final String VoiceAddApi = "/xiaozhi/backend/manager/addVoiceTemplate";
	/**
	 * 上报Ocr结果
	 */
	private static final String OcrReportApi = "/xiaozhi/api/liveroom/reportOcrResult";
	/**
	 * ocrNewReport posts the whole OcrResultReportVo here. ocrReport instead posts five chosen
	 * fields to OcrReportApi.
	 */
	private static final String OcrReportNewApi = "/xiaozhi/ocrapi/log/reportocrlog";
	private static final String reportUserActionApi = "/xiaozhi/api/liveassist/reportuseraction";
	private static final String queryreportresultApi = "/xiaozhi/api/liveassist/queryreportresult";
	/**
	 * updateresultplaystatusAPi posts a JSON body with the id to this path.
	 */
	private static final String updateresultplaystatusAPi = "/xiaozhi/api/liveassist/updateresultplaystatus";
	private static final String liveAssistQueryAPI = "/xiaozhi/api/liveassist/querylist";
	private static final String liveAssistDeleteAPI = "/xiaozhi/api/liveassist/deleteassistconfig";
	/**
	 * liveAssistConfigStart calls this with GET, passing assistType and status as query strings.
	 */
	private static final String liveAssistStartAPI = "/xiaozhi/api/liveassist/startstopassist";
	private static final String liveAssistAddAPI = "/xiaozhi/api/liveassist/addconfig";
	private static final String liveAssistUpdateAPI = "/xiaozhi/api/liveassist/updateconfig";
	private static final String queryDefaultResultList = "/xiaozhi/api/liveassist/queryDefaultResultList";
	private static final String addRecordingApi = "/xiaozhi/api/liveroom/addrecording";
	private static final String switchvoicepriorityApi = "/xiaozhi/api/liveroom/switchvoicepriority";
	private static final String SMS_CHECK = "/xiaozhi/api/user/sendsmscode";
	private static final String PASSWORD_RESET = "/xiaozhi/api/user/resetpassword";
	private static final String reportBack = "/xiaozhi/api/liveroom/updateReplyPlayFinish";
	/**
	 * Same path as updateresultplaystatusAPi, but reportNewPeople reaches it with GET and an id
	 * query parameter rather than a JSON POST.
	 */
	private static final String updateresultplaystatusURL = "/xiaozhi/api/liveassist/updateresultplaystatus";
	/**
	 * heartBeatReport appends this to ServerUrl. The next three paths are appended to a base that
	 * the caller passes in.
	 */
	private static final String heartbeat = "/xiaozhi/ocrapi/log/heartbeat";// 服务器拼接参数
	private static final String reportallquestionAPI = "/xiaozhi/datareport/ocr/reportallquestion";// 服务器拼接参数
	/**
	 * heartBeatImageReport appends this to its baseServer argument, so the image log can go to a
	 * different host than the other requests.
	 */
	private static final String imageReportAPI = "/xiaozhi/datareport/ocr/reportimage";// 服务器拼接参数
	/**
	 * Shared by uploadImageToServer and uploadBitmapFile. Only uploadBitmapFile falls back to
	 * ServerUrl when the base is null.
	 */
	private static final String UpdateImageAPI = "/xiaozhi/datareport/common/uploadimage";// 服务器拼接参数
	private static final String OcrKeyWordsQueryAPi = "/xiaozhi/api/liveroom/queryOcrKeyWords";// 服务器拼接参数
	private static final String OcrKeyWordsFitResultQueryApi = "/xiaozhi/api/liveroom/queryOcrKeyWordsResult";// 服务器拼接参数
	/**
	 * Alias for the keyword path. queryOcrKeyWords uses OcrKeyWordsQueryAPi directly.
	 */
	private static final String QueryOcrKeyWordsAPI_OCR = OcrKeyWordsQueryAPi;// 服务器拼接参数
	/**
	 * Alias for the keyword-result path. queryOcrKeyWordsResult goes through this alias, so it
	 * reaches the result endpoint and not the keyword endpoint.
	 */
	private static final String QueryOcrKeyWordsAPI = OcrKeyWordsFitResultQueryApi;// 服务器拼接参数

	/**
	 * aiReport posts a serialized LiveDownloadData here.
	 */
	private static final String airt_reportlog = "/xiaozhi/airt/reportlog";// 服务器拼接参数
	private static final String feedBackURL = "/xiaozhi/api/user/feedback";// 服务器拼接参数
	private static final String quryUserStaticInfosURL = "/xiaozhi/api/user/quryUserStaticInfos";// 服务器拼接参数
	/**
	 * Multipart upload target used by uploadMp3File.
	 */
	private static final String update_url = "/xiaozhi/api/user/uploadFile";// 服务器拼接参数
	private static final String updateTemplateWithAiExpandAPi = "/xiaozhi/api/talk/updateTemplateWithAiExpand";// 服务器拼接参数
	/**
	 * 话术优化生成语音
	 */
	private static final String generateCustomTalkVoiceURL = "/xiaozhi/api/liveroom/generateCustomTalkVoice";// 服务器拼接参数
	
	/**
	 * 话术播放状态报告
	 */
	private static final String AItalkVoicePlayReportAPI = "/xiaozhi/api/liveroom/talkVoicePlayReport";// 服务器拼接参数
	/**
	 * 直播间查询接口
	 */
	private static final String LiveRoomQueryListAPi = "/xiaozhi/api/liveroom/queryList";//服务器拼接参数
	/**
	 * 直播间查询One接口
	 */
	private static final String LiveRoomQueryOneApi = "/xiaozhi/api/liveroom/queryLiveRoom";//服务器拼接参数
	/**
	 * 直播间查询One接口AI使用
	 */
	private static final String AILiveRoomQueryOneApi = "/xiaozhi/api/liveroom/queryLiveRoomForAiRt";//服务器拼接参数
	/**
	 * 直播间查询LIST接口AI使用
	 */
	private static final String AILiveRoomQueryListAPi = "/xiaozhi/api/liveroom/queryListForAiRt";//服务器拼接参数
	/**
	 * 直播间编辑接口
	 */
	private static final String LiveRoomEditorApi = "/xiaozhi/api/liveroom/editorLiveRoom";//服务器拼接参数
	/**
	 * 直播间名称编辑接口
	 */
	private static final String LiveRoomEditorNameApi = "/xiaozhi/api/liveroom/updateLiveRoomName";//服务器拼接参数
	/**
	 * 删除直播间接口
	 */
	private static final String LiveRoomDeleteApi = "/xiaozhi/api/liveroom/deleteLiveRoom";//服务器拼接参数
	/**
	 * 创建直播间
	 */
	private static final String LiveRoomAddApi = "/xiaozhi/api/liveroom/addliveroom";//服务器拼接参数
	/**
	 * 开始直播
	 */
	private static final String LiveRoomStartLiveApi = "/xiaozhi/api/liveroom/startLive";//服务器拼接参数
	/**
	 * 停止直播
	 */
	private static final String LiveRoomStopLiveApi = "/xiaozhi/api/liveroom/stopLive";//服务器拼接参数
	/**
	 * 回复模板查询接口
	 */
	private static final String ReplyQueryListApi = "/xiaozhi/api/reply/queryList";//服务器拼接参数
	/**
	 * 回复模板查询One接口
	 */
	private static final String ReplyQueryOneApi = "/xiaozhi/api/reply/queryById";//服务器拼接参数
	/**
	 * 回复模板编辑接口
	 */
	private static final String ReplyEditorApi = "/xiaozhi/api/reply/updateReply";//服务器拼接参数
	/**
	 * 删除回复模板接口
	 */
	private static final String ReplyDeleteApi = "/xiaozhi/api/reply/deleteReply";//服务器拼接参数
	/**
	 * 创建回复模板
	 */
	private static final String ReplyAddApi = "/xiaozhi/api/reply/addReply";//服务器拼接参数
	/**
	 * 分组查询接口
	 */
	private static final String GroupQueryListApi = "/xiaozhi/api/group/queryList";//服务器拼接参数
	/**
	 * 分组查询One接口
	 */
	private static final String GroupQueryOneApi = "/xiaozhi/api/group/queryByGroupId";//服务器拼接参数
	/**
	 * 分组编辑接口
	 */
	private static final String GroupEditorApi = "/xiaozhi/api/group/updateGroup";//服务器拼接参数
	/**
	 * 删除分组接口
	 */
	private static final String GroupDeleteApi = "/xiaozhi/api/group/deleteGroup";//服务器拼接参数
	/**
	 * 创建分组
	 */
	private static final String GroupAddApi = "/xiaozhi/api/group/addGroup";//服务器拼接参数
	/**
	 * 话术模板查询接口
	 */
	private static final String TalkTemplateQueryListApi = "/xiaozhi/api/talk/queryList";//服务器拼接参数
	/**
	 * 话术模板查询One接口
	 */
	private static final String TalkTemplateQueryOneApi = "/xiaozhi/api/talk/queryByTemplateId";//服务器拼接参数
	/**
	 * 话术模板编辑接口
	 */
	private static final String TalkTemplateEditorApi = "/xiaozhi/api/talk/updateTemplate";//服务器拼接参数
	/**
	 * 删除话术模板接口
	 */
	private static final String TalkTemplateDeleteApi = "/xiaozhi/api/talk/deleteTalkTemplate";//服务器拼接参数
	/**
	 * 创建话术模板
	 */
	private static final String TalkTemplateAddApi = "/xiaozhi/api/talk/addtemplate";//服务器拼接参数
	/**
	 * 登录
	 */
	private final static String LoginApi = "/xiaozhi/api/user/login";
	/**
	 * 退出登录
	 */
	private final static String LogoutApi = "/xiaozhi/api/user/logout";
	
	
	
	 /**
	  * volatile so that a thread reading a non-null value in getInstance's unlocked first check
	  * sees a fully built instance, with its token already loaded.
	  */
	 private static volatile XiaoZhiApiDemo instance;
	 
	 /**
	  * Used only to reach the application context for SharedPreferences. main passes null, which
	  * is harmless until setToken or loadState runs.
	  */
	 private final Context context;

	 // 成员变量
	 private String token;
	 /**
	  * The four device fields start as null and are set through their setters. getHeader sends
	  * them as header values on each call, so setting them once is enough for all later requests.
	  */
	 private String appversion;
	 private String brand;
	 private String ios;
	 private String sysversion;

	 /**
	  * Private so that instances come from getInstance, which also loads the saved token. A
	  * constructor call alone leaves token null.
	  */
	 private XiaoZhiApiDemo(Context context) {
	     // Rejects a second construction once the shared instance is published. Before that first
	     // publication, such as in main, construction succeeds.
	     if (instance != null) {
	         throw new RuntimeException("Use getInstance() to get the single instance.");
	     }
	     // 其他初始化代码
	 	 try {
	 		 // If the HTTP helper fails to construct, the error is only printed and okhttp stays
	 		 // null. Any request method would then fail on first use.
	 		 okhttp = new OkHttpClientDemo();
	 	 } catch (Exception e) {
	 		e.printStackTrace();
	 	 }
	 	 this.context = context;
	 }

	 /**
	  * Only the context from the first successful call is kept. Contexts passed on later calls are
	  * ignored because the instance already exists.
	  */
	 public static XiaoZhiApiDemo getInstance(Context context) {
	     if (instance == null) {
	         synchronized (XiaoZhiApiDemo.class) {
	             if (instance == null) {
	                 XiaoZhiApiDemo created = new XiaoZhiApiDemo(context);
	                 // The token is loaded before the instance is assigned to the volatile field.
	                 // Other threads therefore never see an instance whose token has not been read
	                 // from preferences yet.
	                 created.loadState(context); // 加载状态
	                 instance = created;
	             }
	         }
	     }
	     return instance;
	 }

	 /**
	  * The token is kept in memory and also written to preferences. A new process gets it back
	  * through loadState in getInstance.
	  */
	 public void setToken(String token) {
	     this.token = token;
	     saveState(context); // 保存状态
	     Log.d("XiaoZhiApiDemo", this + " token set");
	 }

	 /**
	  * Going through getApplicationContext makes the preferences file independent of whichever
	  * activity context was stored. apply() writes to disk asynchronously, so the memory copy is
	  * updated first.
	  */
	 private void saveState(Context appContext) {
	     SharedPreferences prefs = appContext.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	     SharedPreferences.Editor editor = prefs.edit();
	     editor.putString(KEY_TOKEN, token);
	     editor.apply();
	 }

	 /**
	  * Leaves token null when nothing is stored, for example before the first login. The log shows
	  * only whether a token exists, never its value.
	  */
	 private void loadState(Context appContext) {
	     SharedPreferences prefs = appContext.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	     token = prefs.getString(KEY_TOKEN, null);
		 Log.d("XiaoZhiApiDemo", this + " token loaded: " + (token != null));
	 }

	/**
	 * 从路由地址获取服务器地址，全部失败时返回兜底地址
	 */
	public String updateUrl() {
		// Each router gets three attempts. An attempt counts as failed when doGet throws or
		// returns null, and the next attempt follows immediately, without waiting.
		int maxRetries = 3; // 设定最大重试次数
		for (int i = 0; i < maxRetries; i++) {
			try {
				// The first non-null body ends the search, even if it lists no usable host.
				String httpData = okhttp.doGet(NGINX_URL);
				if (httpData != null) {
					// Newlines are removed before splitting, so a list spread over several lines
					// still splits cleanly. For example, "a,\nb" becomes "a,b" and then two
					// entries.
					httpData = httpData.replace("\n", "");
					// A single entry is used as it is. With several entries, one is chosen at
					// random, which spreads clients across servers.
					String[] split = httpData.split(",");
					if (split.length == 1) {
						ServerUrl = split[0];
					} else {
						// nextInt(n) returns 0 to n-1. For the body "a,b,c", split gives three
						// entries, and any one of them can become ServerUrl.
						int nextInt = ThreadLocalRandom.current().nextInt(split.length);
						ServerUrl = split[nextInt];
					}
					// Both the static ServerUrl and the return value are updated, so the following
					// requests use the new host.
					return ServerUrl;
				}
			} catch (Exception e) {
				// Exceptions are logged at debug level and swallowed so the loop can try again.
				Log.d(TAG, "updateUrl", e);
			}
		}
		// Same parsing as the primary loop, run only when all three primary attempts failed.
		for (int i = 0; i < maxRetries; i++) {
			try {
				String httpData = okhttp.doGet(BACK_NGINX_URL_);
				if (httpData != null) {
					httpData = httpData.replace("\n", "");
					String[] split = httpData.split(",");
					if (split.length == 1) {
						ServerUrl = split[0];
					} else {
						int nextInt = ThreadLocalRandom.current().nextInt(split.length);
						ServerUrl = split[nextInt];
					}
					return ServerUrl;
				}
			} catch (Exception e) {
				Log.d(TAG, "updateUrl", e);
			}
		}
		// ServerUrl itself is not reassigned here, so it keeps its earlier value (initially the
		// fallback) while the fallback is returned.
		return DOUDIServerUrl;
	}
	
	/**
	 * Posts a fixed sample account to a local admin endpoint without getHeader, and prints the raw
	 * response. Nothing is parsed or returned.
	 */
	public void createUser() {
		Map<String, String> param = new HashMap<>();
		
		param.put("account", "888888");
		param.put("phone", "11111111111");
		param.put("password", "111111");
		param.put("liveMethod", "1");
		param.put("province", "浙江省");
		param.put("city", "杭州市");
		param.put("county", "滨江区");
		param.put("detailAddress", "浙江省，杭州市，滨江区");
		param.put("industry", "餐饮");
		param.put("industryDetail", "火锅店");
		param.put("livePlatform", "美团,抖音,快手");
		param.put("expireTime", "1752382709000");
		param.put("managePassword", "YOUR_MANAGE_PASSWORD");
		
		// The URL is absolute, so this call does not depend on ServerUrl or updateUrl.
		String ret = okhttp.doPostJson("http://127.0.0.1:8080/xiaozhi/backend/manager/adduser", JSONObject.toJSONString(param));
		System.out.println("createUser ret = " + ret);

	}
	
	/**
	 * 登陆
	 */
	public String login(String account, String password) {
		// Sends the credentials as GET query parameters. No headers are attached, so this works
		// before any token exists.
		Map<String, String> param = new HashMap<>();
		
		param.put("account", account);
		param.put("password", password);
		String ret = okhttp.doGet(ServerUrl + LoginApi, param);
		System.out.println("login ret received");
		Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {
		});
		// A server rejection surfaces as a RuntimeException carrying the server's message, which
		// callers can show directly.
		if (!result.isSuccess()) {
			throw new RuntimeException(result.getErrorMessage());
		}
		// A successful result with no data is also treated as a failure, so callers always get a
		// non-null string back.
		if (result.getData() == null) {
			throw new RuntimeException("登陆异常");
		}
		return result.getData();
	}
	
	
	
	/**
	 * 上报Ocr结果
	 */
	public String ocrReport(OcrResultReportVo param) {
		// Only five fields of the report object are sent, under explicit key names. Other fields
		// of OcrResultReportVo are not sent to this endpoint.
		Map<String, Object> paramMap = new HashMap<>();
		
		paramMap.put("liveRoomId", param.getLiveRoomId());
		paramMap.put("liveId", param.getLiveId());
		paramMap.put("keyWords", param.getKeyWords());
		paramMap.put("replyId", param.getReplyId());
		paramMap.put("version", param.getVersion());
		String ret = okhttp.doPostJsonWithHeader(ServerUrl + OcrReportApi, JSONObject.toJSONString(paramMap), getHeader());
		Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {
		});
		// Returns the literal "200" on success and the server's error code otherwise. Callers must
		// compare against "200", not check for null.
		if (result.getCode() != 200) {
            return result.getErrorCode();
		}
		return "200";
	}
	
	
	/**
	 * 上报airt直播脚本
	 */
	public String aiReport(LiveDownloadData param) {
		// Serializes the whole LiveDownloadData as the JSON body, using fastjson's default field
		// naming.
		String ret = okhttp.doPostJsonWithHeader(ServerUrl + airt_reportlog, JSONObject.toJSONString(param), getHeader());
			Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {
			});
			if (result.getCode() != 200) {
				return result.getErrorCode();
			}
			return "200";
		}
		/**
	 * 用户行为上报接口open_new_live
	 */
	public String reportUserAction(UserActionReportVo param) {
		// Overwrites the caller's actionType with 100 and reportTime with the current epoch
		// milliseconds before sending. The passed object is changed, and any values set by the
		// caller are lost.
		param.setActionType(100);
		param.setReportTime(System.currentTimeMillis());
		String ret = okhttp.doPostJsonWithHeader(ServerUrl + reportUserActionApi, JSONObject.toJSONString(param), getHeader());
		Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {
		});
		if (result.getCode() != 200) {
            return result.getErrorCode();
		}
		return "200";
	}
	
	
	/**
	 * 获取Action
	 */
	public List<LiveAssistResultVo> queryUserAction(long liveRoomId, long liveId) {
		// Room and live ids go out as decimal strings in the query.
		Map<String, String> param = new HashMap<>();
	
		param.put("liveRoomId", String.valueOf(liveRoomId));
		param.put("liveId", String.valueOf(liveId));
		String ret = okhttp.doGetWithHeader(ServerUrl + queryreportresultApi, param, getHeader());
		Result<List<LiveAssistResultVo>> result = JSONObject.parseObject(ret, new TypeReference<Result<List<LiveAssistResultVo>>>() {
		});
		// Never returns null. A non-200 code, null data and an empty list all give the same
		// immutable empty list, so callers cannot add to the result.
		if (result.getCode() == 200) {
			if (result.getData() == null || result.getData().isEmpty()) {
				return Collections.emptyList();
			}
			return result.getData();
		}
		return Collections.emptyList();
	}
	
	
	
	/**
	 * 更新已读Action
	 */
public String updateresultplaystatusAPi(long id) {
	// The id is put in as a long, so it is sent as a JSON number, unlike the GET methods, which
	// send strings.
	Map<String, Object> param = new HashMap<>();
	param.put("id", id);
	
	String ret = okhttp.doPostJsonWithHeader(ServerUrl + updateresultplaystatusAPi, JSONObject.toJSONString(param), getHeader());
	Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {});
	if (result.getCode() != 200) {
        return result.getErrorCode();
	}
	return "200";
}

	
	
		
			/**
			 * 更新辅助配置
			 */
		public String liveAssistConfigUpdate(LiveAssistConfigVo param) {
			
			String ret = okhttp.doPostJsonWithHeader(ServerUrl + liveAssistAddAPI, JSONObject.toJSONString(param), getHeader());
			Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {});
			if (result.getCode() != 200) {
	            return result.getErrorCode();
			}
			return "200";
		}
		/**
		 * 添加辅助配置
		 */
	public String liveAssistConfigAdd(LiveAssistConfigVo param) {
				
				String ret = okhttp.doPostJsonWithHeader(ServerUrl + liveAssistAddAPI, JSONObject.toJSONString(param), getHeader());
				Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {});
				if (result.getCode() != 200) {
		            return result.getErrorCode();
				}
				return "200";
			}
		/**
		 * 删除辅助配置
		 */
	public boolean liveAssistConfigdelte(LiveAssistConfigVo param) {
					
			// Any code other than 200 gives false. The server's error text is dropped.
			String ret = okhttp.doPostJsonWithHeader(ServerUrl + liveAssistDeleteAPI, JSONObject.toJSONString(param), getHeader());
					Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {});
					if (result.getCode() != 200) {
			            return false;
					}
					return true;
		}
		/**
		 * 开启或关闭辅助
		 */
	public String liveAssistConfigStart(int assitType, int start) {
		// Both ints are sent as decimal strings through a GET request, even though the call
		// changes server state.
		Map<String, String> param = new HashMap<>();
		
		param.put("assistType", String.valueOf(assitType));
		param.put("status", String.valueOf(start));
				
				String ret = okhttp.doGetWithHeader(ServerUrl + liveAssistStartAPI,param, getHeader());
				Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {});
				if (result.getCode() != 200) {
		            return result.getErrorCode();
				}
				return "200";
			}
		/**
		 * 默认信息
		 */
	public Map<Integer, ArrayList<String>> liveAssistDefaultData() {
				
	    // Passes null as the parameter map, so only the path and headers are sent.
	    String ret = okhttp.doGetWithHeader(ServerUrl + queryDefaultResultList, null, getHeader());
	    Result<Map<Integer, ArrayList<String>>> result = JSONObject.parseObject(ret, new TypeReference<Result<Map<Integer, ArrayList<String>>>>() {});
	    
	    // A failure or missing data gives an immutable empty map. Callers must copy it before
	    // adding entries.
	    if (result.getCode() == 200 && result.getData() != null) {
	        return result.getData();
	    } else {
	        return Collections.emptyMap();
	    }
	}
		
            /**
             * 辅助配置列表
             */
        public LiveAssistConfigListVo liveAssistConfigList() {
                        
        // GET with no query parameters. The assist configs come back wrapped in one list object.
        String ret = okhttp.doGetWithHeader(ServerUrl + liveAssistQueryAPI, null, getHeader());
        Result<LiveAssistConfigListVo> result = JSONObject.parseObject(ret, new TypeReference<Result<LiveAssistConfigListVo>>() {});
            
        // A failure yields a freshly built LiveAssistConfigListVo, so callers never receive null.
        // They cannot tell an error from an empty configuration, though.
        if (result.getCode() == 200 && result.getData() != null) {
            return result.getData();
        } else {
            return new LiveAssistConfigListVo();
        }
           }
	
		
		
		/**
		 * 添加录音
		 */
	public String addRecording(LiveRoomUserRecordingParamVo param) {
        
	    // Posts the recording parameter object as it is. The result follows the same "200" or
	    // error-code convention as ocrReport.
	    String ret = okhttp.doPostJsonWithHeader(ServerUrl + addRecordingApi, JSONObject.toJSONString(param), getHeader());
	    Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {});
	    if (result.getCode() != 200) {
	        return result.getErrorCode();
	    }
	    return "200";
	}
	/**
	 * Posts the priority-switch parameters as JSON. It returns "200" on success, or the server's
	 * error code.
	 */
	public String switchVoicePriority(LiveRoomSwitchVoicePriorityParamVo param) {
        
	    String ret = okhttp.doPostJsonWithHeader(ServerUrl + switchvoicepriorityApi, JSONObject.toJSONString(param), getHeader());
	    Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {});
	    if (result.getCode() != 200) {
	        return result.getErrorCode();
	    }
	    return "200";
	}
		/**
		 * 获取短信
		 */
	public String smsCheck(SendSmsCodeParamVo param) {
	        
	    // Unlike most reporting methods, this returns the error message rather than the error
	    // code, so it can be shown to the user directly.
	    String ret = okhttp.doPostJsonWithHeader(ServerUrl + SMS_CHECK, JSONObject.toJSONString(param), getHeader());
	    Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {});
	    if (result.getCode() != 200) {
	        return result.getErrorMessage();
	    }
	    return "200";
	}
	/**
	 * 重置密码
	 */
public String resetPassWord(ResetPasswordParamVo param) {

    // Also returns the error message on failure, which suits showing it on the password screen.
    String ret = okhttp.doPostJsonWithHeader(ServerUrl + PASSWORD_RESET, JSONObject.toJSONString(param), getHeader());
    Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {});
    if (result.getCode() != 200) {
        return result.getErrorMessage();
    }
    return "200";
}
	/**
	 * 上报新版Ocr结果
	 */
	public String ocrNewReport(OcrResultReportVo param) {
		// Sends the entire OcrResultReportVo, whereas ocrReport builds a five-field map for the
		// older endpoint.
		String ret = okhttp.doPostJsonWithHeader(ServerUrl + OcrReportNewApi, JSONObject.toJSONString(param), getHeader());
		Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {
		});
		if (result.getCode() != 200) {
            return result.getErrorCode();
		}
		return "200";
	}
	/**
	 * 上报Ocr心跳
	 */
	public String heartBeatReport(OcrHeartBeatVo param) {
		// Heartbeat for the OCR process. It returns "200" or the error code and never throws on a
		// server rejection.
		String ret = okhttp.doPostJsonWithHeader(ServerUrl + heartbeat, JSONObject.toJSONString(param), getHeader());
		Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {
		});
		if (result.getCode() != 200) {
            return result.getErrorCode();
		}
		return "200";
	}

    /**
     * 上报Ocr文字识别记录
     */
    public String heartBeatTextReport(String baseServer, OcrAllQuestionLogVo param) {
        // The base comes from the caller rather than ServerUrl, so text logs can go to a separate
        // reporting host, such as one given in configuration.
        String realPath;
        realPath = baseServer + reportallquestionAPI;
        String ret = okhttp.doPostJsonWithHeader(realPath, JSONObject.toJSONString(param), getHeader());
        Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {
        });
        if (result.getCode() != 200) {
            return result.getErrorCode();
        }
        return "200";
    }

    /**
     * 上报Ocr图片记录
     */
    public String heartBeatImageReport(String baseServer, OcrImageLogVo param) {
        // Same pattern as heartBeatTextReport, posting the image log object to the caller-given
        // base.
        String realPath;
        realPath = baseServer + imageReportAPI;
        String ret = okhttp.doPostJsonWithHeader(realPath, JSONObject.toJSONString(param), getHeader());
        Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {
        });
        if (result.getCode() != 200) {
            return result.getErrorCode();
        }
        return "200";
    }
    
    /**
     * OCR查询结果
     */
    public OcrLiveRoomInfoVo queryOcrKeyWords() {
    	// The empty map serializes to "{}", so the POST carries an empty JSON object, with the
    	// headers identifying the user.
    	HashMap<String, Object> paramMap = new HashMap<>();
    	String ret = okhttp.doPostJsonWithHeader(ServerUrl + OcrKeyWordsQueryAPi, JSONObject.toJSONString(paramMap), getHeader());
    	Result<OcrLiveRoomInfoVo> result = JSONObject.parseObject(ret, new TypeReference<Result<OcrLiveRoomInfoVo>>() {
    	});

		// A server rejection throws. A success without data returns an empty info object instead
		// of null.
		if (!result.isSuccess()) {
			throw new RuntimeException(result.getErrorMessage());
		}
		if (result.getData() == null) {
			return new OcrLiveRoomInfoVo();
		}
		return result.getData();
    }
    
    
    /**
     * 注销
     */
	public boolean loginOut() {
		// Passes null params. The raw response is printed to stdout before parsing.
		String ret = okhttp.doGetWithHeader(ServerUrl + LogoutApi,null, getHeader());
		System.out.println("logout ret= " + ret);
		Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {
		});
		// Throws on rejection. A true result only means the server accepted the logout, and the
		// stored token is not cleared here.
		if (!result.isSuccess()) {
			throw new RuntimeException(result.getErrorMessage());
		}
		return true;
	}
    
    /**
     * 下载文件
     * @param uri
     * @param newFilePath
     */
    public void download(String uri, String newFilePath) {
        try {
    		// Sends the usual headers with the download, so protected files can be fetched.
    		// IOException is wrapped so callers need no checked-exception handling.
    		okhttp.downloadFile(uri, newFilePath, getHeader());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * 输出调试日志，始终返回true
     */
    public boolean logdata(String linear){
		// Null or empty input is skipped. Other input is logged with the current local date-time
		// as a prefix. The return value is true in every case.
		if (linear != null && linear.length() > 0) {
			Log.d("XiaoZhiApiDemoLogdataEXE",LocalDateTime.now().toString() + ":" + linear);
		}
    	return true;
    }

    /**
     * Returns null when the file does not exist, when the HTTP status is not 200, or when the
     * result reports failure. It throws only on an I/O failure.
     */
    public FileUploadResultVo uploadMp3File(String filePath) {
		String uploadURL = ServerUrl + update_url;
		// A fresh OkHttpClient is built for this upload and does not share OkHttpClientDemo's
		// client or its settings.
		OkHttpClient client = new OkHttpClient();
		File file = new File(filePath);
		if (!file.exists()) {
			return null;
		}
		// The part is labelled audio/mpeg whatever the file's real content. The multipart field
		// name "file" is what the upload endpoint reads.
		MediaType mp3 = MediaType.parse("audio/mpeg");
		// 创建请求体
		RequestBody requestBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(mp3, file))
				.build();
		// 添加请求头
		Map<String, String> header = getHeader();
		// 创建请求
		Request.Builder requestBuilder = new Request.Builder();
		// Copies each getHeader entry onto the request. An entry with a null value (an unset
		// device field) would make OkHttp's addHeader throw.
		if (header != null && header.size() > 0) {
			for (Map.Entry<String, String> stringStringEntry : header.entrySet()) {
				requestBuilder.addHeader(stringStringEntry.getKey(), stringStringEntry.getValue());
			}
		}
        Request request = requestBuilder
                .url(uploadURL)
                .post(requestBody)
                .build();
        // 执行请求并获取响应
        try (Response response = client.newCall(request).execute()) {
			// Only HTTP 200 leads to parsing. Other statuses fall through to the null return.
			if(response.code() == 200){
				// 使用 FastJSON 解析响应
				String responseBody = response.body().string();
				Result<FileUploadResultVo> result = JSONObject.parseObject(responseBody, new TypeReference<Result<FileUploadResultVo>>() {});
				if (result.isSuccess()) {
					return result.getData();
				}
			}
		} catch (IOException e) {
			// I/O failures are printed and rethrown unchecked, so a network error is told apart
			// from a server rejection, which returns null.
			e.printStackTrace();
            throw new RuntimeException(e);
		}
		return null;
	}

	/**
	 * Builds the multipart request by hand over HttpURLConnection and returns the uploaded file's
	 * data, or null. The bitmap is recycled in finally on every path, so callers must not use it
	 * afterwards.
	 */
	public FileUploadResultVo uploadImageToServer(String baseServer, Bitmap bitmap, String fileName) {
		// A null or already recycled bitmap throws before any network work, because compress
		// cannot run on it.
		if (bitmap == null || bitmap.isRecycled()) {
			throw new IllegalStateException("Bitmap is null or already recycled.");
		}
		String uploadURL = baseServer + UpdateImageAPI;
		HttpURLConnection connection = null;
		DataOutputStream dos = null;
		BufferedReader reader = null;

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect. Large bitmaps give large
			// uploads.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] imageBytes = baos.toByteArray();

			URL url = new URL(uploadURL);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "Keep-Alive");
			// The boundary in this header must match the "--*****" delimiter lines written below,
			// or the server cannot split the parts.
			connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");

			dos = new DataOutputStream(connection.getOutputStream());
			// Part layout: opening boundary, disposition header naming field "file" with ".png"
			// appended to fileName, blank line, raw bytes, CRLF, then the closing boundary with a
			// trailing "--". No per-part content type is sent.
			dos.writeBytes("--*****\r\n");
			dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + ".png\"\r\n");
			dos.writeBytes("\r\n");
			dos.write(imageBytes);
			dos.writeBytes("\r\n");
			dos.writeBytes("--*****--\r\n");
			dos.flush();

			// The request is sent when the response code is read. The getHeader values, token
			// included, are not attached to this connection.
			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				StringBuilder response = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					response.append(line);
				}

				Result<FileUploadResultVo> result = JSONObject.parseObject(response.toString(), new TypeReference<Result<FileUploadResultVo>>() {});
				if (result.isSuccess()) {
					return result.getData();
				}
			}
		} catch (Exception e) {
			// Any failure, including JSON parse errors, is printed and swallowed, so the method
			// then returns null rather than throwing.
			e.printStackTrace();
		} finally {
			try {
				if (dos != null) {
					dos.close();
				}
				if (reader != null) {
					reader.close();
				}
				if (connection != null) {
					connection.disconnect();
				}
				// The bitmap is recycled even when the upload failed. The caller cannot retry with
				// the same bitmap.
				if (bitmap != null) {
					bitmap.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * OkHttp version of the image upload. It sends JPEG, attaches getHeader, and, unlike
	 * uploadImageToServer, leaves the bitmap for the caller to recycle.
	 */
	public FileUploadResultVo uploadBitmapFile(String baseServer, Bitmap bitmap, String fileName) {
		if (bitmap == null || bitmap.isRecycled()) {
			throw new IllegalStateException("Bitmap is null or already recycled.");
		}
		String uploadURL = baseServer + UpdateImageAPI;
		// The concatenation above is replaced when baseServer is null, so a null base sends the
		// upload to ServerUrl.
		if (baseServer == null) {
			uploadURL = ServerUrl + UpdateImageAPI;
		}
		OkHttpClient client = new OkHttpClient();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 90 keeps uploads smaller than PNG. The filename gets ".jpg" appended to
		// match.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		byte[] imageBytes = baos.toByteArray();

		MediaType mediaType = MediaType.parse("image/jpeg");
		RequestBody requestBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("file", fileName + ".jpg", RequestBody.create(mediaType, imageBytes))
				.build();

		Map<String, String> header = getHeader();
		Request.Builder requestBuilder = new Request.Builder();
		if (header != null && !header.isEmpty()) {
			for (Map.Entry<String, String> entry : header.entrySet()) {
				requestBuilder.addHeader(entry.getKey(), entry.getValue());
			}
		}
		Request request = requestBuilder
				.url(uploadURL)
				.post(requestBody)
				.build();

		// try-with-resources closes the response. Non-200 statuses and failed results return null,
		// while I/O errors are rethrown unchecked.
		try (Response response = client.newCall(request).execute()) {
			if (response.code() == 200) {
				String responseBody = response.body().string();
				Result<FileUploadResultVo> result = JSONObject.parseObject(responseBody, new TypeReference<Result<FileUploadResultVo>>() {});
				if (result.isSuccess()) {
					return result.getData();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
        return null;
    }
	
	/**
	 * A null liveRoomId is sent as the text "null" by String.valueOf. The list returned can be
	 * null when the server sends no data.
	 */
	public List<LiveRoomKeywordsOcrResultVo> queryOcrKeyWordsResult(Long liveRoomId){
    	Map<String, String> paramMap = new HashMap<>();
    	paramMap.put("liveRoomId", String.valueOf(liveRoomId));
    	String ret = okhttp.doGetWithHeader(ServerUrl + QueryOcrKeyWordsAPI, paramMap, getHeader());
    	Result<List<LiveRoomKeywordsOcrResultVo>> result = JSONObject.parseObject(ret, new TypeReference<Result<List<LiveRoomKeywordsOcrResultVo>>>() {
    	});
		
		if (!result.isSuccess()) {
			throw new RuntimeException(result.getErrorMessage());
		}
		return result.getData();
	}
    
	/**
	 * 查询最新版本
	 */
	public AppVersionVo queryAppversion() {
		// The empty map adds no query parameters. The headers carry the app version the server may
		// compare against.
		HashMap<String, String> paramMap = new HashMap<>();
		String ret = okhttp.doGetWithHeader(ServerUrl + queryVersion, paramMap, getHeader());
		Result<AppVersionVo> result = JSONObject.parseObject(ret, new TypeReference<Result<AppVersionVo>>() {
		});
		
		// Throws on rejection. It may return null if the server reports success without data.
		if (!result.isSuccess()) {
			throw new RuntimeException(result.getErrorMessage());
		}
		return result.getData();
	}

	/**
	 * 查询用户信息
	 */
	public User queryUserInfo() {
		// User info is identified only by the token header.
		HashMap<String, String> paramMap = new HashMap<>();
		String ret = okhttp.doGetWithHeader(ServerUrl + QueryUserInfo, paramMap, getHeader());
		Result<User> result = JSONObject.parseObject(ret, new TypeReference<Result<User>>() {
		});
		
		if (!result.isSuccess()) {
			throw new RuntimeException(result.getErrorMessage());
		}
		return result.getData();
	}

	/**
	 * Returns the parsed Result without checking it, so callers inspect success and message
	 * themselves.
	 */
	public Result<String> addGroup(Integer groupType, String groupName) {
		Map<String, Object> paramMap = new HashMap<>();
		
		paramMap.put("groupName", groupName);
		paramMap.put("groupType", groupType);
		String ret = okhttp.doPostJsonWithHeader(ServerUrl + GroupAddApi, JSONObject.toJSONString(paramMap), getHeader());
		Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {
		});
		return result;
	}

	/**
	 * 上报反馈
	 * @param type
	 * @param problem
	 */
	public boolean addBack(Integer type, String problem) {
		// Throws with the server message on rejection. It returns true otherwise, never false.
		Map<String, Object> paramMap = new HashMap<>();
		
		paramMap.put("type", type);
		paramMap.put("problem", problem);
		String ret = okhttp.doPostJsonWithHeader(ServerUrl + feedBackURL, JSONObject.toJSONString(paramMap), getHeader());
		Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {
		});
		if(!result.isSuccess()){
			throw new RuntimeException(result.getErrorMessage());
		}
		return true;
	}

	/**
	 * Same body as addGroup plus the id that selects which group to change. The Result is returned
	 * unchecked.
	 */
	public Result<String> editorGroup(Integer groupType, Long id, String groupName) {
		Map<String, Object> paramMap = new HashMap<>();
		
		paramMap.put("groupName", groupName);
		paramMap.put("groupType", groupType);
		paramMap.put("id", id);
		String ret = okhttp.doPostJsonWithHeader(ServerUrl + GroupEditorApi, JSONObject.toJSONString(paramMap), getHeader());
		Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {
		});
		return result;
	}


    /**
     * The id is sent under the query key groupId. A null id becomes the text "null".
     */
    public CGroup queryOneGroup(Long id) {
    	Map<String, String> paramMap = new HashMap<>();
    	
    	paramMap.put("groupId", String.valueOf(id));
    	String ret = okhttp.doGetWithHeader(ServerUrl + GroupQueryOneApi, paramMap, getHeader());
    	Result<CGroup> result = JSONObject.parseObject(ret, new TypeReference<Result<CGroup>>() {
    	});
		
		if (!result.isSuccess()) {
			throw new RuntimeException(result.getErrorMessage());
		}
		return result.getData();
	}

	/**
	 * Deletion uses GET with groupId in the query, and the unchecked Result is returned to the
	 * caller.
	 */
	public Result<String> deleteGroup(Long id) {
		Map<String, String> paramMap = new HashMap<>();
			
			paramMap.put("groupId", String.valueOf(id));
			String ret = okhttp.doGetWithHeader(ServerUrl + GroupDeleteApi, paramMap, getHeader());
			Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {
			});
			return result;
	}



    /**
     * Both Integer arguments go through String.valueOf, so a null page or type is sent as "null"
     * rather than omitted.
     */
    public List<CGroup> queryGroups(Integer groupType, Integer page) {
    	Map<String,String> paramMap = new HashMap<>();
    	
    	paramMap.put("pageNum", String.valueOf(page));
    	paramMap.put("groupType", String.valueOf(groupType));
    	String ret = okhttp.doGetWithHeader(ServerUrl + GroupQueryListApi, paramMap, getHeader());
    	Result<CGroupList> result = JSONObject.parseObject(ret, new TypeReference<Result<CGroupList>>() {
    	});
		
		if (!result.isSuccess()) {
			throw new RuntimeException(result.getErrorMessage());
		}
		// Missing data counts as an error here, so callers get either a list or an exception.
		if (result.getData() == null) {
			throw new RuntimeException("分组列表查询出错");
		}
		return result.getData().getGroups();
	}


/**
 * Requests the OCR timing, reporting and UI switch values listed below in one POST. The server
 * returns a list of key and value entries.
 */
public List<AppConfigInfoVo> queryConfigInfo() {
       AppConfigQueryVo appConfigQueryVo = new AppConfigQueryVo();
	   
       List<String> list = new ArrayList<String>();
	   
	   // The list is attached before the keys are added, and the keys still reach the body because
	   // the same list object is filled in afterwards.
	   appConfigQueryVo.setConfigKeyList(list);
		list.add("app_ocr_interval");
		list.add("app_ocr_heart_beat_interval");
		list.add("app_ocr_text_heart_beat_interval");
		list.add("open_ocr_image_report");
		list.add("ocr_image_report_interval");
		list.add("ocr_report_user_accounts");
		list.add("app_ocr_report_url");
		list.add("open_ocr_data_report");
		list.add("xiaozhi_app_update_des");
		list.add("user_single_and_double");
		list.add("user_go_exployer_music");
		list.add("user_not_open_bg");
		
		String ret = okhttp.doPostJsonWithHeader(ServerUrl + ConfigAPI, JSONObject.toJSONString(appConfigQueryVo), getHeader());
    	Result<List<AppConfigInfoVo>> result = JSONObject.parseObject(ret, new TypeReference<Result<List<AppConfigInfoVo>>>() {
    	});
		
		if (!result.isSuccess()) {
			throw new RuntimeException(result.getErrorMessage());
		}
		return result.getData();
	
}

	/**
	 * Fetches the update description, checksum and force-update flag, then flattens the result
	 * into a key-to-value map.
	 */
	public Map<String, String> queryUpdateCommentInfo() {
       AppConfigQueryVo appConfigQueryVo = new AppConfigQueryVo();
	   
       List<String> list = new ArrayList<String>();
	   
	   appConfigQueryVo.setConfigKeyList(list);
	   list.add("xiaozhi_app_update_des");
		list.add("xiaozhi_app_update_md5");
		list.add("xiaozhi_app_need_force_update");
		
		String ret = okhttp.doPostJsonWithHeader(ServerUrl + ConfigAPI, JSONObject.toJSONString(appConfigQueryVo), getHeader());
    	Result<List<AppConfigInfoVo>> result = JSONObject.parseObject(ret, new TypeReference<Result<List<AppConfigInfoVo>>>() {
    	});
		
		// A failed call or empty data gives an empty map rather than an exception, so a missing
		// update notice does not break the caller.
		Map<String, String> resultMap = new HashMap<String, String>(); 
		if (result.isSuccess()) {
			List<AppConfigInfoVo> appConfigInfoVos = result.getData();
			if (appConfigInfoVos != null && appConfigInfoVos.size() > 0) {
				for (AppConfigInfoVo appConfigInfoVo : appConfigInfoVos) {
					// A key returned twice keeps the last value, because HashMap.put replaces the
					// earlier one.
					resultMap.put(appConfigInfoVo.getKey(), appConfigInfoVo.getValue());
				}
			}
		}
		return resultMap;

        
     }

	/**
	 * GET variant without a key list, so the server decides which configuration entries to return.
	 */
	public List<AppConfigInfoVo> queryNewnfigInfo() {
		HashMap<String, String> paramMap = new HashMap<>();
		String ret = okhttp.doGetWithHeader(ServerUrl + QueryConfigInfo, paramMap, getHeader());
		Result<List<AppConfigInfoVo>> result = JSONObject.parseObject(ret, new TypeReference<Result<List<AppConfigInfoVo>>>() {
		});
		
		if (!result.isSuccess()) {
			throw new RuntimeException(result.getErrorMessage());
		}
		return result.getData();
	}

	/**
	 * Maps the arguments onto server field names: title to talkTitle, examples to talkContent,
	 * type to contentType, and assitType to assistType.
	 */
	public Result<String> addTalkTemplate(String title, String examples, int type, long groupId, int assitType) {
		Map<String, Object> paramMap = new HashMap<>();
		
		paramMap.put("talkTitle", title);
		paramMap.put("talkContent", examples);
		paramMap.put("contentType", type);
		paramMap.put("groupId", groupId);
		paramMap.put("assistType", assitType);
		String ret = okhttp.doPostJsonWithHeader(ServerUrl + TalkTemplateAddApi, JSONObject.toJSONString(paramMap), getHeader());
		Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {
		});
		return result;
	}

	/**
	 * Same fields as addTalkTemplate plus id, posted to the update endpoint. The Result is
	 * returned unchecked.
	 */
	public Result<String> editorTemplate(long id, String title, String content, int type, long groupId, int assitType) {
		Map<String, Object> paramMap = new HashMap<>();
		
		paramMap.put("talkTitle", title);
		paramMap.put("talkContent", content);
		paramMap.put("contentType", type);
		paramMap.put("groupId", groupId);
		paramMap.put("assistType", assitType);
		paramMap.put("id", id);
		String ret = okhttp.doPostJsonWithHeader(ServerUrl + TalkTemplateEditorApi, JSONObject.toJSONString(paramMap), getHeader());
		Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {
		});
		return result;
	}

	/**
	 * 优化后需要上传
	 * @param id
	 * @param title
	 * @param content
	 * @param type
	 * @param optyContentList
	 * @param assitType
	 */
	public Result<String> editorTemplateWithExtend(long id, String title, String content, int type, List<String> optyContentList, int assitType) {
		// Sends the AI-expanded content list with the template but no groupId, to a separate
		// endpoint from editorTemplate.
		Map<String, Object> paramMap = new HashMap<>();
		
		paramMap.put("talkTitle", title);
		paramMap.put("talkContent", content);
		paramMap.put("contentType", type);
		paramMap.put("aiExpandTalkContentList", optyContentList);
		paramMap.put("assistType", assitType);
		paramMap.put("id", id);
		String ret = okhttp.doPostJsonWithHeader(ServerUrl + updateTemplateWithAiExpandAPi, JSONObject.toJSONString(paramMap), getHeader());
		Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {
		});
		return result;
	}

     /**
      * Throws on rejection. The template may be null if the server succeeds without data.
      */
     public CTalkTemplate queryOneTalkTemplate(Long id) {
    	 Map<String, String> paramMap = new HashMap<>();
    	 
    	 paramMap.put("templateId", String.valueOf(id));
    	 String ret = okhttp.doGetWithHeader(ServerUrl + TalkTemplateQueryOneApi, paramMap, getHeader());
    	 Result<CTalkTemplate> result = JSONObject.parseObject(ret, new TypeReference<Result<CTalkTemplate>>() {
    	 });
    	 
         if (!result.isSuccess()) {
            	throw new RuntimeException(result.getErrorMessage());
            }
            return result.getData();
	}

	/**
	 * 删除话术
	 * @param id
	 */
	public Result<String> deleteTalkTemplate(Long id) {
		// Deletion by GET with templateId. The caller checks the returned Result.
		Map<String, String> paramMap = new HashMap<>();
		
		paramMap.put("templateId", String.valueOf(id));
		String ret = okhttp.doGetWithHeader(ServerUrl + TalkTemplateDeleteApi, paramMap, getHeader());
		Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {
		});
		return result;
	}

    public List<CTalkTemplate> queryTalkTemplates(Long groupId, String title, int type, int pageNum) {
    	// A null group skips the request entirely and returns an immutable empty list.
    	if (groupId == null) {
    		return Collections.emptyList();
    	}
	   	Map<String,String> paramMap = new HashMap<>();
	   	
	   	paramMap.put("groupId", String.valueOf(groupId));
	   	// The title filter is optional, and a null title is left out of the query instead of sent
	   	// as "null".
	   	if (title != null) {
	   		paramMap.put("talkTitle", title);
	   	}
	   	paramMap.put("contentType", String.valueOf(type));
	   	paramMap.put("pageNum", String.valueOf(pageNum));
	   	String ret = okhttp.doGetWithHeader(ServerUrl + TalkTemplateQueryListApi, paramMap, getHeader());
	   	Result<CTalkTemplateList> result = JSONObject.parseObject(ret, new TypeReference<Result<CTalkTemplateList>>() {
	   	});
		
		if (!result.isSuccess()) {
			throw new RuntimeException(result.getErrorMessage());
		}
		if (result.getData() == null) {
			throw new RuntimeException("话术列表查询出错");
		}
		return result.getData().getTemplates();
	}

/**
 * The wantKey argument is sent as keyWords and reply as replyContent. The Result comes back
 * unchecked.
 */
public Result<String> addReply(String wantKey, String reply, int type, long groupId) {
	Map<String, Object> paramMap = new HashMap<>();
	
	paramMap.put("keyWords", wantKey);
	paramMap.put("replyContent", reply);
	paramMap.put("contentType", type);
	paramMap.put("groupId", groupId);
	String ret = okhttp.doPostJsonWithHeader(ServerUrl + ReplyAddApi, JSONObject.toJSONString(paramMap), getHeader());
	Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {
	});
	return result;
}

/**
 * The title argument carries the reply's keywords, sent under keyWords, and content carries the
 * reply text.
 */
public Result<String> editorReply(long id, String title, String content, int type, long groupId) {
	Map<String, Object> paramMap = new HashMap<>();
	
	paramMap.put("keyWords", title);
	paramMap.put("replyContent", content);
	paramMap.put("contentType", type);
	paramMap.put("groupId", groupId);
	paramMap.put("id", id);
	String ret = okhttp.doPostJsonWithHeader(ServerUrl + ReplyEditorApi, JSONObject.toJSONString(paramMap), getHeader());
	Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {
	});
	return result;
}


 /**
  * The lookup key is replyId. Throws on rejection and may return null data.
  */
 public CAgentReply queryOneReply(Long id) {
	 Map<String, String> paramMap = new HashMap<>();
	 
	 paramMap.put("replyId", String.valueOf(id));
	 String ret = okhttp.doGetWithHeader(ServerUrl + ReplyQueryOneApi, paramMap, getHeader());
	 Result<CAgentReply> result = JSONObject.parseObject(ret, new TypeReference<Result<CAgentReply>>() {
	 });
	 
     if (!result.isSuccess()) {
        	throw new RuntimeException(result.getErrorMessage());
        }
        return result.getData();
}

/**
 * Deletes by replyId through GET. The unchecked Result is returned.
 */
public Result<String> deleteReply(Long id) {
	Map<String, String> paramMap = new HashMap<>();
	
	paramMap.put("replyId", String.valueOf(id));
	String ret = okhttp.doGetWithHeader(ServerUrl + ReplyDeleteApi, paramMap, getHeader());
	Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {
	});
	return result;
}

/**
 * groupId is a primitive long here, so it is always sent. The keyword filter is added only when
 * non-null.
 */
public List<CAgentReply> queryRepliers(long groupId, String key, int type, int pageNum) {
	Map<String,String> paramMap = new HashMap<>();
   	
	paramMap.put("groupId", String.valueOf(groupId));
   	if (key != null) {
   		paramMap.put("keyWords", key);
   	}
   	paramMap.put("contentType", String.valueOf(type));
   	paramMap.put("pageNum", String.valueOf(pageNum));
   	String ret = okhttp.doGetWithHeader(ServerUrl + ReplyQueryListApi, paramMap, getHeader());
   	Result<CAgentReplyList> result = JSONObject.parseObject(ret, new TypeReference<Result<CAgentReplyList>>() {
   	});
	
	if (!result.isSuccess()) {
		throw new RuntimeException(result.getErrorMessage());
	}
	if (result.getData() == null) {
		throw new RuntimeException("回复模板列表查询出错");
	}
	return result.getData().getReplyList();
}

	/**
	 * Throws both on rejection and on missing data, so a returned list is never null.
	 */
	public List<StatisticsData> quryUserStaticInfosURL() {
		HashMap<String, String> paramMap = new HashMap<>();
		String ret = okhttp.doGetWithHeader(ServerUrl + quryUserStaticInfosURL, paramMap, getHeader());
		Result<List<StatisticsData>> result = JSONObject.parseObject(ret, new TypeReference<Result<List<StatisticsData>>>() {
		});
		
		if (!result.isSuccess()) {
			throw new RuntimeException(result.getErrorMessage());
		}
		if (result.getData() == null) {
			throw new RuntimeException("统计信息出错");
		}
		return result.getData();
	}

	/**
	 * Fetches the background music list with no filters. It throws when the data is missing.
	 */
	public List<CVoiceTemplate> queryBgMusicList() {
		HashMap<String,String> paramMap = new HashMap<>();
		
		String ret = okhttp.doGetWithHeader(ServerUrl + MusicQueryApi, paramMap, getHeader());
		Result<List<CVoiceTemplate>> result = JSONObject.parseObject(ret, new TypeReference<Result<List<CVoiceTemplate>>>() {
		});
	
		if (!result.isSuccess()) {
			throw new RuntimeException(result.getErrorMessage());
		}
		if (result.getData() == null) {
			throw new RuntimeException("声音模板列表查询出错");
		}
		return result.getData();
	}

	/**
	 * The age and gender filters are left out when null or equal to the "全部" label, so that choice
	 * means no filter. vipType is sent only when positive.
	 */
	public List<CVoiceTemplate> queryVoiceTemplateList(String age,String gender, int vipType, Integer pageNum) {
		HashMap<String,String> paramMap = new HashMap<>();
		
		if (age != null && !"全部".equals(age)) {
		   	paramMap.put("age", age);
		}
		if (vipType > 0) {
			paramMap.put("vipType", String.valueOf(vipType));
		}
		 if (gender != null && !"全部".equals(gender)) {
		   	paramMap.put("gender", gender);
		}
		// pageNum is always sent, and a null Integer becomes the text "null".
		paramMap.put("pageNum", String.valueOf(pageNum));
		String ret = okhttp.doGetWithHeader(ServerUrl + VoiceTemplateQueryApi, paramMap, getHeader());
		Result<CVoiceTemplateList> result = JSONObject.parseObject(ret, new TypeReference<Result<CVoiceTemplateList>>() {
		});
	
		if (!result.isSuccess()) {
			throw new RuntimeException(result.getErrorMessage());
		}
		if (result.getData() == null) {
			throw new RuntimeException("声音模板列表查询出错");
		}
		// Reads the public voiceTemplates field of the list object directly.
		return result.getData().voiceTemplates;
	}

	/**
	 * Returns the music configuration as a LiveAssistConfigVo. It throws on rejection or when the
	 * data is missing.
	 */
	public LiveAssistConfigVo queryBgMusicListForConfig() {
		HashMap<String,String> paramMap = new HashMap<>();
		
		String ret = okhttp.doGetWithHeader(ServerUrl + MusicConfigQueryApi, paramMap, getHeader());
		Result<LiveAssistConfigVo> result = JSONObject.parseObject(ret, new TypeReference<Result<LiveAssistConfigVo>>() {
		});
	
		if (!result.isSuccess()) {
			throw new RuntimeException(result.getErrorMessage());
		}
		if (result.getData() == null) {
			throw new RuntimeException("音乐模板列表查询出错");
		}
		return result.getData();
	}

	/**
	 * Creates a room by name only. Throws on rejection, otherwise returns true.
	 */
	public boolean addLiveRoom(String name) {
		Map<String, Object> paramMap = new HashMap<>();
		
		paramMap.put("liveRoomName", name);
		String ret = okhttp.doPostJsonWithHeader(ServerUrl + LiveRoomAddApi, JSONObject.toJSONString(paramMap), getHeader());
		Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {
		});
		
		if (!result.isSuccess()) {
			throw new RuntimeException(result.getErrorMessage());
		}
		return true;
	}

	/**
	 * Renames through a dedicated endpoint. The Result is returned without checking.
	 */
	public Result<String> updateLiveRoomName(long id, String name) {
		Map<String, Object> paramMap = new HashMap<>();
		
		paramMap.put("liveRoomName", name);
		paramMap.put("id", id);
		String ret = okhttp.doPostJsonWithHeader(ServerUrl + LiveRoomEditorNameApi, JSONObject.toJSONString(paramMap), getHeader());
		Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {
		});
		return result;
	}

	/**
	 * 更新直播间内容
	 */
	public boolean editorLiveRoom(long id, String title, String talkIds, Long voiceId, String privateVoiceIds, Map<String, Long> assistVoiceIdMap) {
		// talkIds and privateVoiceIds are passed as they are, as prebuilt strings, and the server
		// parses them.
		Map<String, Object> paramMap = new HashMap<>();
		
		paramMap.put("id", id);
		paramMap.put("liveRoomName", title);
		paramMap.put("talkTemplateIds", talkIds);
		// Reply ids are added only when given, and the assist voice map only when it has entries.
		if (privateVoiceIds != null) {
			paramMap.put("agentReplyIds", privateVoiceIds);
		}
		paramMap.put("voiceTemplateId", voiceId);
		if (assistVoiceIdMap != null && !assistVoiceIdMap.isEmpty()) {
			paramMap.put("assistVoiceTemplateIdMap", assistVoiceIdMap);
		}
		String ret = okhttp.doPostJsonWithHeader(ServerUrl + LiveRoomEditorApi, JSONObject.toJSONString(paramMap), getHeader());
		Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {
		});
		if (!result.isSuccess()) {
			throw new RuntimeException(result.getErrorMessage());
		}
		return true;
	}

    /**
     * fillType must be non-null, because it is streamed unconditionally.
     */
    public CLiveRoom queryOneLiveRoom(Long id, List<Integer> fillType) {
 	  Map<String, String> paramMap = new HashMap<>();
 	  
 	  paramMap.put("liveRoomId", String.valueOf(id));
 	  // Joins the integers with commas. For example, [1, 3] becomes the parameter "1,3", and an
 	  // empty list becomes an empty value.
 	  paramMap.put("fillTypes", String.join(",", fillType.stream().map(t -> String.valueOf(t)).collect(Collectors.toList())));
 	  String ret = okhttp.doGetWithHeader(ServerUrl + LiveRoomQueryOneApi, paramMap, getHeader());
 	  Result<CLiveRoom> result = JSONObject.parseObject(ret, new TypeReference<Result<CLiveRoom>>() {
 	  });
 	  if (!result.isSuccess()) {
           throw new RuntimeException(result.getErrorMessage());
       }
       return result.getData();
    }
	/**
	 * Same request as queryOneLiveRoom but against the room endpoint for the AI mode. The
	 * fillTypes encoding is identical.
	 */
	public CLiveRoom queryOneLiveRoomAi(Long id, List<Integer> fillType) {
		Map<String, String> paramMap = new HashMap<>();

		paramMap.put("liveRoomId", String.valueOf(id));
		paramMap.put("fillTypes", String.join(",", fillType.stream().map(t -> String.valueOf(t)).collect(Collectors.toList())));
		String ret = okhttp.doGetWithHeader(ServerUrl + AILiveRoomQueryOneApi, paramMap, getHeader());
		Result<CLiveRoom> result = JSONObject.parseObject(ret, new TypeReference<Result<CLiveRoom>>() {
		});
		if (!result.isSuccess()) {
			throw new RuntimeException(result.getErrorMessage());
		}
		return result.getData();
	}
	
	/**
	 * Deletes by liveRoomId through GET and returns the Result for the caller to check.
	 */
	public Result<String> deleteLiveRoom(Long id) {
		Map<String, String> paramMap = new HashMap<>();
		
		paramMap.put("liveRoomId", String.valueOf(id));
		String ret = okhttp.doGetWithHeader(ServerUrl + LiveRoomDeleteApi, paramMap, getHeader());
		Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {
		});
		return result;
    }

	/**
	 * A null liveRoomId or talkId is sent as the text "null".
	 */
	public String generateCustomTalkVoice(Long liveRoomId, Long talkId, String version) {
		Map<String, String> paramMap = new HashMap<>();

		paramMap.put("liveRoomId", String.valueOf(liveRoomId));
		paramMap.put("version", version);
		paramMap.put("talkId", String.valueOf(talkId));
		String ret = okhttp.doGetWithHeader(ServerUrl + generateCustomTalkVoiceURL, paramMap, getHeader());
		Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {
		});
		// Success yields "200". Otherwise the Result's data field is returned, not the error
		// message.
		if (result.isSuccess()) {
			return "200";
		}
		return result.getData();
	}
	
   /**
    * The name, edit-status and live-status filters are each sent only when non-null. fillTypes and
    * pageNum are always sent.
    */
   public List<CLiveRoom> queryLiveRooms(String szName, Integer editorStatus, Integer liveStatus, int page, List<Integer> fillType) {
		Map<String, String> paramMap = new HashMap<>();
		
		if (szName != null) {
			paramMap.put("liveRoomName", szName);
		}

		if (editorStatus != null) {
			paramMap.put("editorStatus", String.valueOf(editorStatus));
		}
		if (liveStatus != null) {
			paramMap.put("liveStatus", String.valueOf(liveStatus));
		}

		paramMap.put("fillTypes", String.join(",", fillType.stream().map(t -> String.valueOf(t)).collect(Collectors.toList())));
		paramMap.put("pageNum", String.valueOf(page));
		String ret = okhttp.doGetWithHeader(ServerUrl + LiveRoomQueryListAPi, paramMap, getHeader());
		Result<CLiveRoomList> result = JSONObject.parseObject(ret, new TypeReference<Result<CLiveRoomList>>() {
		});
		
		if (!result.isSuccess()) {
			throw new RuntimeException(result.getErrorMessage());
		}
		if (result.getData() == null) {
			throw new RuntimeException("直播间列表查询出错");
		}
		return result.getData().getLiveRooms();
	}

	/**
	 *
	 * @param szName
	 * @param editorStatus
	 * @param liveStatus
	 * @param page
	 * @param fillType
	 * @param existedVersionsMap
	 */
	public List<CLiveRoom> queryLiveRoomsAi(String szName, Integer editorStatus, Integer liveStatus, int page, List<Integer> fillType, Map<Long, List<String>> existedVersionsMap) {
		// Values are put as strings, but the whole map is posted as a JSON body rather than as
		// query parameters.
		Map<String, Object> paramMap = new HashMap<>();

		if (szName != null) {
			paramMap.put("liveRoomName", szName);
		}

		if (editorStatus != null) {
			paramMap.put("editorStatus", String.valueOf(editorStatus));
		}
		if (liveStatus != null) {
			paramMap.put("liveStatus", String.valueOf(liveStatus));
		}
		if (existedVersionsMap != null) {
			// The version map is serialized to a JSON string first and then embedded as a string
			// value, so the body carries nested, escaped JSON.
			paramMap.put("roomExistedVersionsMap", JSONObject.toJSONString(existedVersionsMap));
		}

		paramMap.put("fillTypes", String.join(",", fillType.stream().map(t -> String.valueOf(t)).collect(Collectors.toList())));
		paramMap.put("pageNum", String.valueOf(page));
		String ret = okhttp.doPostJsonWithHeader(ServerUrl + AILiveRoomQueryListAPi, JSONObject.toJSONString(paramMap), getHeader());
		// A null response body returns an immutable empty list instead of being parsed.
		if (ret == null) {
			return Collections.emptyList();
		}
		Result<CLiveRoomList> result = JSONObject.parseObject(ret, new TypeReference<Result<CLiveRoomList>>() {
		});
		if (!result.isSuccess()) {
			// 日志中不输出token
			Map<String, String> logHeader = getHeader();
			// Token equals the header key used by getHeader, so this removes the login token from
			// the logged headers.
			logHeader.remove(Token);
			StringBuilder sbf = new StringBuilder();
			sbf.append(this).append(' ').append('\t').append("请求参数")
					.append(JSONObject.toJSONString(paramMap)).append('\t').append(" header").append(JSONObject.toJSONString(logHeader))
					.append('\t').append("返回:").append(result.getErrorMessage());
			Log.e("XiaoZHiApiDemo", sbf.toString());
			throw new RuntimeException(result.getErrorMessage());
		}
		if (result.getData() == null) {
			throw new RuntimeException("直播间列表查询出错");
		}
		return result.getData().getLiveRooms();

	}


	/**
	 * Extends queryLiveRoomsAi with a specific room id and a pool size, both added as JSON numbers
	 * rather than strings.
	 */
	public List<CLiveRoom> queryLiveRoomsAiWithNum(String szName, long roomId, Integer editorStatus, Integer liveStatus, int page, List<Integer> fillType, Map<Long, List<String>> existedVersionsMap, Integer poolNum) {
		Map<String, Object> paramMap = new HashMap<>();

		if (szName != null) {
			paramMap.put("liveRoomName", szName);
		}
		// Room ids of 0 or less mean no room filter and are left out.
		if (roomId > 0) {
			paramMap.put("liveRoomId", roomId);
		}
		// A null or non-positive poolNum is left out, so the server uses its own default.
		if (poolNum != null && poolNum > 0) {
			paramMap.put("poolNum", poolNum);
		}
		if (editorStatus != null) {
			paramMap.put("editorStatus", String.valueOf(editorStatus));
		}
		if (liveStatus != null) {
			paramMap.put("liveStatus", String.valueOf(liveStatus));
		}
		if (existedVersionsMap != null) {
			paramMap.put("roomExistedVersionsMap", JSONObject.toJSONString(existedVersionsMap));
		}

		paramMap.put("fillTypes", String.join(",", fillType.stream().map(t -> String.valueOf(t)).collect(Collectors.toList())));
		paramMap.put("pageNum", String.valueOf(page));
		String ret = okhttp.doPostJsonWithHeader(ServerUrl + AILiveRoomQueryListAPi, JSONObject.toJSONString(paramMap), getHeader());
		Result<CLiveRoomList> result = JSONObject.parseObject(ret, new TypeReference<Result<CLiveRoomList>>() {
		});
		if (!result.isSuccess()) {
			// 日志中不输出token
			Map<String, String> logHeader = getHeader();
			logHeader.remove(Token);
			StringBuilder sbf = new StringBuilder();
			sbf.append(this).append('\t').append("请求参数")
					.append(JSONObject.toJSONString(paramMap)).append('\t').append(" header").append(JSONObject.toJSONString(logHeader))
					.append('\t').append("返回:").append(result.getErrorMessage());
			Log.e("XiaoZHiApiDemo", sbf.toString());
			throw new RuntimeException(result.getErrorMessage());
		}
		if (result.getData() == null) {
			throw new RuntimeException("直播间列表查询出错");
		}
		return result.getData().getLiveRooms();
	}


    /**
     * The returned data, presumably the new live id, is unboxed to long. A successful response
     * must therefore carry a number.
     */
    public long startLive(Long liveRoomId) {
 	  Map<String, String> paramMap = new HashMap<>();
 	  
 	  paramMap.put("liveRoomId", String.valueOf(liveRoomId));
 	  String ret = okhttp.doGetWithHeader(ServerUrl + LiveRoomStartLiveApi, paramMap, getHeader());
 	  Result<Long> result = JSONObject.parseObject(ret, new TypeReference<Result<Long>>() {
 	  });
 	  if (!result.isSuccess()) {
          throw new RuntimeException(result.getErrorMessage());
      }
      return result.getData();
	}

	/**
	 * The airt flag is sent as "true" or "false". The result is a boolean and never an exception,
	 * so playback reports cannot interrupt the caller.
	 */
	public boolean aiTalkVoicePlayReportAPI(long liveRoomId, long liveId, String scriptVersion, boolean airt) {

		Map<String, String> paramMap = new HashMap<>();

		paramMap.put("liveRoomId", String.valueOf(liveRoomId));
		paramMap.put("liveId", String.valueOf(liveId));
		paramMap.put("version", scriptVersion);
		// String.valueOf on the boolean gives the lowercase text "true" or "false".
		paramMap.put("isAiRt", String.valueOf(airt));
		String ret = okhttp.doGetWithHeader(ServerUrl + AItalkVoicePlayReportAPI, paramMap, getHeader());
		Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {
		});

		if (result.isSuccess()) {
			return true;
		}
		return false;
	}

    /**
     * Returns true after any successful response, even when the Boolean data is false.
     */
    public boolean reportBack(Long id) {
 	  Map<String, String> paramMap = new HashMap<>();
 	  
 	  paramMap.put("id", String.valueOf(id));
 	  String ret = okhttp.doGetWithHeader(ServerUrl + reportBack, paramMap, getHeader());
 	  Result<Boolean> result = JSONObject.parseObject(ret, new TypeReference<Result<Boolean>>() {
 	  });
 	  if (!result.isSuccess()) {
          throw new RuntimeException(result.getErrorMessage());
      }
      return true;
	}
    /**
     * Calls the play-status path by GET with the id in the query. It throws on rejection rather
     * than returning a code.
     */
    public boolean reportNewPeople(Long id) {
     	  Map<String, String> paramMap = new HashMap<>();
     	  
     	  paramMap.put("id", String.valueOf(id));
     	  String ret = okhttp.doGetWithHeader(ServerUrl + updateresultplaystatusURL, paramMap, getHeader());
     	  Result<Boolean> result = JSONObject.parseObject(ret, new TypeReference<Result<Boolean>>() {
     	  });
     	  if (!result.isSuccess()) {
              throw new RuntimeException(result.getErrorMessage());
          }
          return true;
    	}
    
	/**
	 * Stops the live session for the room. Throws on rejection, otherwise returns true.
	 */
	public boolean stopLive(Long liveRoomId) {
		Map<String, String> paramMap = new HashMap<>();
 	  
	  paramMap.put("liveRoomId", String.valueOf(liveRoomId));
	  String ret = okhttp.doGetWithHeader(ServerUrl + LiveRoomStopLiveApi, paramMap, getHeader());
	  Result<String> result = JSONObject.parseObject(ret, new TypeReference<Result<String>>() {
	  });
	  if (!result.isSuccess()) {
	      throw new RuntimeException(result.getErrorMessage());
	  }
  	  return true;
	}
	
	
	
	/**
	 * 获取请求头
	 */
	private Map<String, String> getHeader() {
		// A new map on every call, so callers may modify it freely. This is why queryLiveRoomsAi
		// can drop the token for logging.
		Map<String, String> header = new HashMap<>();
		// The token may be null before login or after an empty preference read. The value is sent
		// under the same key as the Token constant.
		header.put("xiaozhi_user_token", getToken());
		// Only the app version has a default, a fixed string, when setAppversion was never called.
		// The other device headers can be null.
		header.put("appversion", getAppversion() != null ? getAppversion() : "2.9.8");
		// The value comes from the ios field but is sent under the header name "os".
		header.put("os", getIos());
		header.put("brand", getBrand());
		header.put("sysversion", getSysversion());
		
		return header;
	}
	
	public String getAppversion() {
		return appversion;
	}
	
	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}
	
	public String getBrand() {
		return brand;
	}
	
	public void setBrand(String brand) {
		this.brand = brand;
	}
	
	public String getIos() {
		return ios;
	}
	
	public void setIos(String ios) {
		this.ios = ios;
	}
	
	public String getSysversion() {
		return sysversion;
	}
	
	public void setSysversion(String sysversion) {
		this.sysversion = sysversion;
	}
	
	public String getToken() {
		return token;
	}
	
	/**
	 * Builds an instance directly with a null context, bypassing getInstance, so no token is
	 * loaded. It then issues one delete request against the current ServerUrl.
	 */
	public static void main(String[] args) throws Exception{
		XiaoZhiApiDemo xiaoZhiApiDemo = new XiaoZhiApiDemo(null);
		xiaoZhiApiDemo.deleteLiveRoom(1001L);
	}
}

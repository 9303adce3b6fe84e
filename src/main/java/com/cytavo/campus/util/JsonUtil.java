/*
 * Turns JSON text from the server or from asset files into the app's bean objects, and turns
 * objects back into JSON. Most parsers hand the string to a new Gson instance. If Gson throws for
 * any reason, they return a freshly built bean of the expected type with code -1, and some also
 * set a message, so callers check the code rather than catching exceptions. generateDoubleData and
 * getSemiDetailNew instead walk the tree with org.json and copy named keys by hand. No method
 * keeps state between calls, so any call order works.
 */
package com.cytavo.campus.util;

import android.content.Context;

import com.cytavo.campus.R;
import com.cytavo.campus.bean.AccountBean;
import com.cytavo.campus.bean.AnswerList;
import com.cytavo.campus.bean.CareerList;
import com.cytavo.campus.bean.CareerTalk;
import com.cytavo.campus.bean.ChapterDetail;
import com.cytavo.campus.bean.CompanyRecrInfoList;
import com.cytavo.campus.bean.CorpList;
import com.cytavo.campus.bean.EnterpriseInfo;
import com.cytavo.campus.bean.FeedEntryBean;
import com.cytavo.campus.bean.InvitationResponse;
import com.cytavo.campus.bean.InviteFromJSON;
import com.cytavo.campus.bean.ItemBean;
import com.cytavo.campus.bean.MessageInventBen;
import com.cytavo.campus.bean.MessageList;
import com.cytavo.campus.bean.NewMessageCountResponse;
import com.cytavo.campus.bean.PackageChapterListBean;
import com.cytavo.campus.bean.RecommRecList;
import com.cytavo.campus.bean.RecrList;
import com.cytavo.campus.bean.RecruitingInfo;
import com.cytavo.campus.bean.RelativeAppsInfo;
import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.bean.ResponseCheckVersion;
import com.cytavo.campus.bean.SemiList;
import com.cytavo.campus.bean.SetList;
import com.cytavo.campus.bean.SimpleJobInfoList;
import com.cytavo.campus.bean.Strategy;
import com.cytavo.campus.bean.StrategyList;
import com.cytavo.campus.bean.SubClass;
import com.cytavo.campus.bean.SubPositionList;
import com.cytavo.campus.bean.TopicList;
import com.cytavo.campus.bean.TopicTypeList;
import com.cytavo.campus.bean.User;
import com.cytavo.campus.bean.dayScanEnter;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON序列化,反序列化的方法类
 */
public class JsonUtil {

	final static String TAG = "JsonUtil";

	/** 对象转换成json格式 */
	public static String Object2Json(Object object) {
		// Uses a new Gson with default settings, so fields that are null are left out of the
		// output.
		Gson gson = new Gson();
		// A null argument gives the literal text null rather than an exception.
		return gson.toJson(object);
	}

	/** 双层级解析 */
	public static ArrayList<ItemBean> generateDoubleData(Context context, String name) {
		String json = FileTools.readAssetsTXT(context, name);
		LogUtil.i("Json_new", name + "   " + json);
		ArrayList<ItemBean> beans = new ArrayList<ItemBean>();
		try {
			// Tries the bare-array shape first. For
			// [{"id":1,"name":"A","sub":[{"id":2,"name":"B"}]}] the result is one ItemBean with id
			// 1 holding one SubClass with id 2. If the text is not an array, the constructor
			// throws before any item is added, so the fallback below starts from an empty list.
			JSONArray array1 = new JSONArray(json);
			for (int i = 0; i < array1.length(); i++) {
				JSONObject one = (JSONObject) array1.opt(i);
				ItemBean bean = new ItemBean();
				// optInt and optString return defaults instead of throwing when a key is absent,
				// so a partial object still produces a bean.
				bean.setId(one.optInt("id"));
				bean.setName(one.optString("name"));
				JSONArray array2 = one.optJSONArray("sub");
				// setSub is called only when a "sub" array exists, so items without one keep
				// whatever sub list ItemBean starts with.
				if (array2 != null) {
					ArrayList<SubClass> classes = new ArrayList<SubClass>();
					for (int k = 0; k < array2.length(); k++) {
						JSONObject two = (JSONObject) array2.opt(k);
						SubClass clas = new SubClass();
						clas.setId(two.optInt("id"));
						clas.setName(two.optString("name"));
						classes.add(clas);
					}
					bean.setSub(classes);
				}
				LogUtil.i("Json_new", bean.getName());
				beans.add(bean);
			}
		} catch (JSONException e) {
			// 不是数组时按 {"data":[...]} 格式解析
			try {
				// In this {"data":[...]} shape each item gets only id and name, and any "sub" key
				// is ignored. For {"data":[{"id":3,"name":"C"}]} the result is one ItemBean with
				// id 3 and no children.
				JSONObject j = new JSONObject(json);
				// getJSONArray throws when "data" is missing, and that failure is swallowed below,
				// leaving the list empty.
				JSONArray array1 = j.getJSONArray("data");
				for (int i = 0; i < array1.length(); i++) {
					JSONObject one = (JSONObject) array1.opt(i);
					ItemBean bean = new ItemBean();
					bean.setId(one.optInt("id"));
					bean.setName(one.optString("name"));
					beans.add(bean);
				}
			} catch (JSONException e1) {
			}
		}
		// The list itself is never null: text that fits neither shape yields an empty list.
		return beans;
	}

	/** 反序列化 */
	public static SubPositionList getFeedListFromJson(String json) {
		Gson gson = new Gson();
		SubPositionList baseResp;
		try {
			baseResp = gson.fromJson(json, SubPositionList.class);
		} catch (Exception e) {
			baseResp = new SubPositionList();
			baseResp.setCode(-1);
		}
		return baseResp;
	}

	/** 反序列化 */
	public static SubPositionList getPositionListFromJson(String json) {
		Gson gson = new Gson();
		SubPositionList baseResp;
		try {
			baseResp = gson.fromJson(json, SubPositionList.class);
		} catch (Exception e) {
			baseResp = new SubPositionList();
			baseResp.setCode(-1);
		}
		return baseResp;
	}

	/** 反序列化 */
	public static RecrList getRecrListFromJson(String json) {
		Gson gson = new Gson();
		RecrList baseResp;
		try {
			baseResp = gson.fromJson(json, RecrList.class);
		} catch (Exception e) {
			baseResp = new RecrList();
			baseResp.setCode(-1);
		}
		return baseResp;
	}

	/** 反序列化 */
	public static RecrList getResumeApplyListFromJson(String json) {
		Gson gson = new Gson();
		RecrList baseResp;
		try {
			baseResp = gson.fromJson(json, RecrList.class);
		} catch (Exception e) {
			baseResp = new RecrList();
			baseResp.setCode(-1);
		}
		return baseResp;
	}

	/** 反序列化 */
	public static SetList getSetListFromJson(String json) {
		Gson gson = new Gson();
		SetList baseResp;
		try {
			baseResp = gson.fromJson(json, SetList.class);
		} catch (Exception e) {
			baseResp = new SetList();
			baseResp.setCode(-1);
		}
		return baseResp;
	}

	/** 反序列化 */
	public static StrategyList getStrategyListFromJson(String json) {
		Gson gson = new Gson();
		StrategyList baseResp;
		try {
			baseResp = gson.fromJson(json, StrategyList.class);
		} catch (Exception e) {
			baseResp = new StrategyList();
			baseResp.setCode(-1);
		}
		return baseResp;
	}

	/** 反序列化 */
	public static SemiList getSemiListFromJson(String json) {
		Gson gson = new Gson();
		SemiList baseResp;
		try {
			baseResp = gson.fromJson(json, SemiList.class);
		} catch (Exception e) {
			baseResp = new SemiList();
			baseResp.setCode(-1);
		}
		return baseResp;
	}

	/** 反序列化 */
	public static CorpList getCorpListFromJson(String json) {
		Gson gson = new Gson();
		CorpList baseResp;
		try {
			baseResp = gson.fromJson(json, CorpList.class);
		} catch (Exception e) {
			baseResp = new CorpList();
			baseResp.setCode(-1);
		}
		return baseResp;
	}

	/** 反序列化 */
	public static CareerList getCareerListFromJson(String json) {
		Gson gson = new Gson();
		CareerList baseResp;
		try {
			baseResp = gson.fromJson(json, CareerList.class);
		} catch (Exception e) {
			baseResp = new CareerList();
			baseResp.setCode(-1);
		}
		return baseResp;
	}

	/** 反序列化 */
	public static TopicTypeList getTopicTypeListFromJson(String json) {
		Gson gson = new Gson();
		TopicTypeList baseResp;
		try {
			baseResp = gson.fromJson(json, TopicTypeList.class);
		} catch (Exception e) {
			baseResp = new TopicTypeList();
			baseResp.setCode(-1);
		}
		return baseResp;
	}

	/** 反序列化 */
	public static TopicList getTopicListFromJson(String json) {
		Gson gson = new Gson();
		TopicList baseResp;
		try {
			baseResp = gson.fromJson(json, TopicList.class);
		} catch (Exception e) {
			baseResp = new TopicList();
			baseResp.setCode(-1);
		}
		return baseResp;
	}

	/** 反序列化 */
	public static AnswerList getAnswerListFromJson(String json) {
		Gson gson = new Gson();
		AnswerList baseResp;
		try {
			baseResp = gson.fromJson(json, AnswerList.class);
		} catch (Exception e) {
			baseResp = new AnswerList();
			baseResp.setCode(-1);
		}
		return baseResp;
	}

	/** 反序列化 */
	public static MessageList getMessageListFromJson(String json) {
		Gson gson = new Gson();
		MessageList baseResp;
		try {
			baseResp = gson.fromJson(json, MessageList.class);
		} catch (Exception e) {
			baseResp = new MessageList();
			baseResp.setCode(-1);
		}
		return baseResp;
	}

	/** 反序列化 */
	public static ResponseCheckVersion getResoonseCheckVersion(Context context, String json) {
		Gson gson = new Gson();
		ResponseCheckVersion baseResp;
		try {
			baseResp = gson.fromJson(json, ResponseCheckVersion.class);
		} catch (Exception e) {
			baseResp = new ResponseCheckVersion();
			baseResp.setCode(-1);
		}
		return baseResp;
	}

	/** 反序列化 */
	public static FeedEntryBean getisHasNewFeed(Context context, String json) {
		Gson gson = new Gson();
		FeedEntryBean baseResp;
		try {
			baseResp = gson.fromJson(json, FeedEntryBean.class);
		} catch (Exception e) {
			baseResp = new FeedEntryBean();
			baseResp.setCode(-1);
		}
		return baseResp;
	}

	/** 反序列化 */
	public static EnterpriseInfo getCompanyInfo(String json) {
		Gson gson = new Gson();
		EnterpriseInfo baseResp;
		try {
			baseResp = gson.fromJson(json, EnterpriseInfo.class);
		} catch (Exception e) {
			baseResp = new EnterpriseInfo();
			baseResp.setCode(-1);
		}
		return baseResp;
	}

	/** 反序列化 */
	public static ChapterDetail getChapterDetail(String json) {
		Gson gson = new Gson();
		ChapterDetail baseResp;
		try {
			baseResp = gson.fromJson(json, ChapterDetail.class);
		} catch (Exception e) {
			baseResp = new ChapterDetail();
			baseResp.setCode(-1);
		}
		return baseResp;
	}

	/** 反序列化 */
	public static PackageChapterListBean getPackageChapter(String json) {
		Gson gson = new Gson();
		PackageChapterListBean baseResp;
		try {
			baseResp = gson.fromJson(json, PackageChapterListBean.class);
		} catch (Exception e) {
			baseResp = new PackageChapterListBean();
			baseResp.setCode(-1);
		}
		return baseResp;
	}

	/** 反序列化 */
	public static CareerTalk getSemiDetail(Context context, String json) {
		CareerTalk baseResp;
		try {
			Gson gson = new Gson();
			baseResp = gson.fromJson(json, CareerTalk.class);
		} catch (Exception e) {
			// Logs the exception's text and message under the Json_error tag and prints the stack
			// trace before building the fallback.
			LogUtil.i("Json_error", e.toString());
			LogUtil.i("Json_error", e.getMessage());
			e.printStackTrace();
			baseResp = new CareerTalk();
			baseResp.setCode(-1);
			// Unlike most parsers here, the fallback also carries a localized message from the
			// system_error string resource, which is why a Context is required.
			baseResp.setMessage(context.getString(R.string.system_error));
		}

		return baseResp;
	}

	/** 反序列化 */
	public static RecruitingInfo getRecrDetail(Context context, String json) {
		RecruitingInfo baseResp;
		try {
			Gson gson = new Gson();
			baseResp = gson.fromJson(json, RecruitingInfo.class);
		} catch (Exception e) {
			LogUtil.i("Json_error", e.toString());
			LogUtil.i("Json_error", e.getMessage());
			e.printStackTrace();
			baseResp = new RecruitingInfo();
			baseResp.setCode(-1);
			baseResp.setMessage(context.getString(R.string.system_error));
		}

		return baseResp;
	}

	/** 反序列化 */
	public static SimpleJobInfoList getSimpleJob(Context context, String json) {
		Gson gson = new Gson();
		SimpleJobInfoList baseResp;
		try {
			baseResp = gson.fromJson(json, SimpleJobInfoList.class);
		} catch (Exception e) {
			baseResp = new SimpleJobInfoList();
			baseResp.setCode(-1);
		}
		return baseResp;
	}

	/**
	 * json解析(手动)
	 */
	public static CareerTalk getSemiDetailNew(Context context, String json) {
		CareerTalk baseResp;
		try {
			JSONObject j = new JSONObject(json);

			baseResp = new CareerTalk();
			baseResp.setBeginTime(j.optLong("beginTime"));
			baseResp.setEndTime(j.optLong("endTime"));
			baseResp.setCorpId(j.optString("corpId"));
			// The JSON keys isCooperated, isPass and isRegistered feed setCooperated, setPass and
			// setRegistered.
			baseResp.setCooperated(j.optBoolean("isCooperated"));
			baseResp.setPass(j.optBoolean("isPass"));
			baseResp.setRegistered(j.optBoolean("isRegistered"));
			baseResp.setLogoUrl(j.optString("logoUrl"));
			baseResp.setPlace(j.optString("place"));
			baseResp.setRegisterNum(j.optInt("registerNum"));
			baseResp.setSemiId(j.optString("semiId"));
			baseResp.setSemiInfo(j.optString("semiInfo"));
			baseResp.setTitle(j.optString("title"));
		} catch (JSONException e) {
			e.printStackTrace();
			baseResp = new CareerTalk();
			baseResp.setCode(-1);
			baseResp.setMessage(context.getString(R.string.system_error));
		}

		return baseResp;

	}

	/** 反序列化 */
	public static RecommRecList getRecommend(String json) {
		Gson gson = new Gson();
		RecommRecList baseResp;
		try {
			baseResp = gson.fromJson(json, RecommRecList.class);
		} catch (Exception e) {
			baseResp = new RecommRecList();
			baseResp.setCode(-1);
		}
		return baseResp;
	}

	/** 反序列化 */
	public static ResponseBean getResponse(String json) {
		ResponseBean baseResp;
		try {
			Gson gson = new Gson();
			baseResp = gson.fromJson(json, ResponseBean.class);
		} catch (Exception e) {
			baseResp = new ResponseBean();
			baseResp.setCode(-1);
			baseResp.setMessage("好像遇到点问题，请稍后再试");
		}
		return baseResp;
	}

	/** 反序列化 */
	public static AccountBean getAccountBean(String json) {
		AccountBean baseResp;
		try {
			Gson gson = new Gson();
			baseResp = gson.fromJson(json, AccountBean.class);
		} catch (Exception e) {
			baseResp = new AccountBean();
			baseResp.setCode(-1);
			baseResp.setMessage("好像遇到点问题，请稍后再试");
		}
		return baseResp;
	}

	/** 反序列化 */
	public static User getUser(String json) {
		User user;
		try {
			Gson gson = new Gson();
			user = gson.fromJson(json, User.class);
		} catch (Exception e) {
			user = new User();
			user.setCode(-1);
			user.setMessage("好像遇到点问题，请稍后再试");
		}
		return user;
	}

	/** 反序列化 */
	public static InviteFromJSON getInterview(String json) {
		Gson gson = new Gson();
		InviteFromJSON baseResp;
		try {
			baseResp = gson.fromJson(json, InviteFromJSON.class);
		} catch (Exception e) {
			baseResp = new InviteFromJSON();
			baseResp.setCode(-1);
		}
		return baseResp;
	}

	/**
	 * 反序列化
	 */
	public static MessageInventBen getInterviewInTres(String json) {
		Gson gson = new Gson();
		MessageInventBen mInvent;
		try {
			mInvent = gson.fromJson(json, MessageInventBen.class);
		} catch (Exception e) {
			mInvent = new MessageInventBen();
			mInvent.setCode(-1);
		}
		return mInvent;
	}

	/** 反序列化 */
	public static Strategy getStrategy(String json) {
		Strategy baseResp;
		try {
			Gson gson = new Gson();
			baseResp = gson.fromJson(json, Strategy.class);
		} catch (Exception e) {
			baseResp = new Strategy();
			baseResp.setCode(-1);
			baseResp.setMessage("好像遇到点问题，请稍后再试");
		}
		return baseResp;
	}

	/** 反序列化 */
	public static RelativeAppsInfo getRelativeAppsInfo(String json) {
		Gson gson = new Gson();
		RelativeAppsInfo list;
		try {
			list = gson.fromJson(json, RelativeAppsInfo.class);
		} catch (Exception e) {
			list = new RelativeAppsInfo();
			list.setCode(-1);
		}
		return list;
	}

	/** 反序列化 */
	public static NewMessageCountResponse getNewMessageCount(String json) {
		Gson gson = new Gson();
		NewMessageCountResponse baseResp;
		try {
			baseResp = gson.fromJson(json, NewMessageCountResponse.class);
		} catch (Exception e) {
			baseResp = new NewMessageCountResponse();
			baseResp.setCode(-1);
		}
		return baseResp;
	}

	/** 反序列化 */
	public static InvitationResponse getInvitationNum(String json) {
		Gson gson = new Gson();
		InvitationResponse baseResp;
		try {
			baseResp = gson.fromJson(json, InvitationResponse.class);
		} catch (Exception e) {
			baseResp = new InvitationResponse();
			baseResp.setCode(-1);
		}
		return baseResp;
	}

	/** 反序列化 */
	public static ResponseBean getFeedbackStatus(String json) {
		Gson gson = new Gson();
		ResponseBean baseResp;
		try {
			baseResp = gson.fromJson(json, ResponseBean.class);
		} catch (Exception e) {
			baseResp = new ResponseBean();
			baseResp.setCode(-1);
		}
		return baseResp;
	}

	/** 反序列化 */
	public static CompanyRecrInfoList getCompanyRecrInfoListFromJson(String json) {
		Gson gson = new Gson();
		CompanyRecrInfoList baseResp;
		try {
			baseResp = gson.fromJson(json, CompanyRecrInfoList.class);
		} catch (Exception e) {
			baseResp = new CompanyRecrInfoList();
			baseResp.setCode(-1);
		}
		return baseResp;
	}
	
	/** 反序列化 */
	public static dayScanEnter getDayScan(String json) {
		Gson gson = new Gson();
		dayScanEnter baseResp;
		try {
			baseResp = gson.fromJson(json, dayScanEnter.class);
		} catch (Exception e) {
			baseResp = new dayScanEnter();
			baseResp.setCode(-1);
		}
		return baseResp;
	}
}

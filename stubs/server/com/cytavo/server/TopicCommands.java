/*
 * Stand-in for the app's backend server (see CampusServer): a company's discussion, its topic types, topics
 * and their answers (replies), and publishing a topic or an answer. A topic keeps its answers under "answers";
 * a text holding one of the data's "sensitiveWords" is refused with code 704.
 */
package com.cytavo.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class TopicCommands {

	/** Reply code for a text that holds a sensitive word. */
	static final int CODE_SENSITIVE_WORDS = 704;

	public static void register(CampusServer server) {
		server.command("getTopicType", TopicCommands::getTopicType);
		server.command("getTopicListWithCutted", TopicCommands::getTopicList);
		server.command("getTopicList", TopicCommands::getTopicList);
		server.command("getAnswerListWithAttach", TopicCommands::getAnswerListWithAttach);
		server.command("getAnswerList", TopicCommands::getAnswerList);
		server.command("pubTopic", TopicCommands::pubTopic);
		server.command("pubAnswer", TopicCommands::pubAnswer);
	}

	static JSONArray answers(JSONObject topic) {
		return CampusServer.userList(topic, "answers");
	}

	/** When the topic was last answered (epoch ms), or 0 when it has no answers. */
	static long lastReplyDate(JSONObject topic) {
		long last = 0;
		for (JSONObject answer : CampusServer.items(answers(topic))) {
			last = Math.max(last, answer.getLongValue("createDate"));
		}
		return last;
	}

	/** The topics of the company; of the type tagId when it is a type (-1 and 0 mean every type). */
	static List<JSONObject> topicsOf(CampusServer server, String corpId, int tagId) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject topic : server.list("topics")) {
			if (String.valueOf(corpId).equals(topic.getString("corpId"))
					&& (tagId <= 0 || tagId == topic.getIntValue("tagId"))) {
				found.add(topic);
			}
		}
		return found;
	}

	/** The company's topic types, each with its number of topics, and the number of all its topics. */
	static Object getTopicType(CampusServer.Call call) {
		CampusServer server = call.server();
		String corpId = CompanyPageCommands.company(server, call.str("corpId")).getString("corpId");
		JSONArray types = new JSONArray();
		for (JSONObject type : server.list("topicTypes")) {
			JSONObject item = new JSONObject(true);
			item.put("typeId", type.getIntValue("typeId"));
			item.put("typeName", type.getString("typeName"));
			item.put("count", topicsOf(server, corpId, type.getIntValue("typeId")).size());
			types.add(item);
		}
		JSONObject reply = new JSONObject(true);
		reply.put("topicTypeList", types);
		reply.put("totalCount", topicsOf(server, corpId, -1).size());
		return reply;
	}

	/** Topics set on top first, then the latest answered or published first. */
	static final Comparator<JSONObject> TOP_THEN_LATEST = new Comparator<JSONObject>() {
		@Override
		public int compare(JSONObject a, JSONObject b) {
			boolean topA = "1".equals(a.getString("isTop"));
			boolean topB = "1".equals(b.getString("isTop"));
			if (topA != topB) {
				return topA ? -1 : 1;
			}
			return Long.compare(activity(b), activity(a));
		}

		private long activity(JSONObject topic) {
			return Math.max(topic.getLongValue("createDate"), lastReplyDate(topic));
		}
	};

	/** A topic as a list row (TopicInfo), with its author. */
	static JSONObject topicRow(CampusServer server, JSONObject topic) {
		JSONObject author = server.user(topic.getString("authorId"));
		JSONArray attachments = topic.getJSONArray("attachmentList");
		long lastReplyDate = lastReplyDate(topic);
		JSONObject row = new JSONObject(true);
		row.put("pid", topic.getString("pid"));
		row.put("cid", topic.getString("corpId"));
		row.put("tagId", topic.getIntValue("tagId"));
		row.put("title", topic.getString("title"));
		row.put("content", topic.getString("content"));
		row.put("pictureSrcs", topic.containsKey("pictureSrcs") ? topic.getJSONArray("pictureSrcs") : new JSONArray());
		row.put("author", author == null ? null : author.getString("name"));
		row.put("authorId", topic.getString("authorId"));
		row.put("authorPicture", author == null ? null : author.getString("avatar30"));
		row.put("authorGender", author == null ? null : author.getString("gender"));
		row.put("createDate", topic.getLongValue("createDate"));
		row.put("lastReplyDate", lastReplyDate);
		row.put("replyDate", Math.max(topic.getLongValue("createDate"), lastReplyDate));
		row.put("replyCount", String.valueOf(answers(topic).size()));
		row.put("isTop", "1".equals(topic.getString("isTop")) ? "1" : "0");
		row.put("isWithAttachment", attachments != null && attachments.size() > 0);
		return row;
	}

	/**
	 * A page of the company's topics of the type tagId (-1 on the first page and 0 on the next ones mean every
	 * type), paged by pageNo and pageSize.
	 */
	static Object getTopicList(CampusServer.Call call) {
		CampusServer server = call.server();
		String corpId = CompanyPageCommands.company(server, call.str("corpId")).getString("corpId");
		List<JSONObject> found = topicsOf(server, corpId, call.integer("tagId", -1));
		Collections.sort(found, TOP_THEN_LATEST);
		JSONArray rows = new JSONArray();
		for (JSONObject topic : CampusServer.page(found, call)) {
			rows.add(topicRow(server, topic));
		}
		JSONObject reply = new JSONObject(true);
		reply.put("topicList", rows);
		return reply;
	}

	static JSONObject topic(CampusServer server, String topicId) {
		JSONObject topic = server.find("topics", "pid", topicId);
		if (topic == null) {
			throw new CampusServer.Failure(1, "话题不存在");
		}
		return topic;
	}

	/** A page of the topic's answers, the latest first (ReceivedAnswerInfo). */
	static JSONArray answerPage(CampusServer.Call call, JSONObject topic) {
		CampusServer server = call.server();
		List<JSONObject> all = new ArrayList<JSONObject>(CampusServer.items(answers(topic)));
		Collections.sort(all, CampusServer.newestFirst("createDate"));
		JSONArray rows = new JSONArray();
		for (JSONObject answer : CampusServer.page(all, call)) {
			JSONObject author = server.user(answer.getString("uid"));
			String answerTo = "";
			String repliedId = answer.getString("repliedId");
			JSONObject replied = repliedId == null ? null : find(answers(topic), repliedId);
			JSONObject repliedAuthor = replied == null ? null : server.user(replied.getString("uid"));
			if (repliedAuthor != null) {
				// the app sends a reply to a reply with the prefix "回复 name:" already in its text
				String prefix = "回复" + repliedAuthor.getString("name") + ":";
				answerTo = answer.getString("content").startsWith(prefix) ? "" : prefix;
			}
			JSONObject row = new JSONObject(true);
			row.put("commentId", answer.getString("commentId"));
			row.put("topicId", topic.getString("pid"));
			row.put("uid", answer.getString("uid"));
			row.put("author", author == null ? null : author.getString("name"));
			row.put("authorPicture", author == null ? null : author.getString("avatar30"));
			row.put("content", answer.getString("content"));
			row.put("createDate", answer.getLongValue("createDate"));
			row.put("answerTo", answerTo);
			row.put("repliedId", repliedId);
			rows.add(row);
		}
		return rows;
	}

	static JSONObject find(JSONArray answers, String commentId) {
		for (JSONObject answer : CampusServer.items(answers)) {
			if (commentId.equals(answer.getString("commentId"))) {
				return answer;
			}
		}
		return null;
	}

	/** The topic (text, pictures, attachments, author) with the first page of its answers. */
	static Object getAnswerListWithAttach(CampusServer.Call call) {
		CampusServer server = call.server();
		JSONObject topic = topic(server, call.str("topicId"));
		JSONObject author = server.user(topic.getString("authorId"));
		JSONObject reply = new JSONObject(true);
		reply.put("topicTile", topic.getString("title"));
		reply.put("topicContent", topic.getString("content"));
		reply.put("topicCreateDate", topic.getLongValue("createDate"));
		reply.put("topicAuthorName", author == null ? null : author.getString("name"));
		reply.put("topicAuthorPic", author == null ? null : author.getString("avatar30"));
		reply.put("pictureSrcs", topic.containsKey("pictureSrcs") ? topic.getJSONArray("pictureSrcs") : new JSONArray());
		reply.put("attachmentList",
				topic.containsKey("attachmentList") ? topic.getJSONArray("attachmentList") : new JSONArray());
		reply.put("answerList", answerPage(call, topic));
		return reply;
	}

	/** A further page of the topic's answers. */
	static Object getAnswerList(CampusServer.Call call) {
		JSONObject reply = new JSONObject(true);
		reply.put("answerList", answerPage(call, topic(call.server(), call.str("topicId"))));
		return reply;
	}

	/** Refuses a text that holds one of the data's sensitive words (code 704). */
	static void checkWords(CampusServer server, String... texts) {
		Object words = server.value("sensitiveWords");
		if (!(words instanceof JSONArray)) {
			return;
		}
		for (Object word : (JSONArray) words) {
			for (String text : texts) {
				if (text != null && text.contains(String.valueOf(word))) {
					throw new CampusServer.Failure(CODE_SENSITIVE_WORDS, "含有敏感词");
				}
			}
		}
	}

	/** The largest numeric value of key over items, plus one (a new id). */
	static long nextId(List<JSONObject> items, String key) {
		long max = 0;
		for (JSONObject item : items) {
			try {
				max = Math.max(max, Long.parseLong(item.getString(key)));
			} catch (NumberFormatException e) {
				// not numeric: not counted
			}
		}
		return max + 1;
	}

	/** The logged-in user publishes a topic in the company cid, of the type tagId ("-1": none). */
	static Object pubTopic(CampusServer.Call call) {
		CampusServer server = call.server();
		JSONObject user = call.requireUser();
		String corpId = CompanyPageCommands.company(server, call.str("cid")).getString("corpId");
		String title = call.str("title");
		String content = call.str("content");
		if (AccountCommands.empty(title) || AccountCommands.empty(content)) {
			throw new CampusServer.Failure(1, "标题和内容不能为空");
		}
		int tagId = call.integer("tagId", -1);
		if (tagId != -1 && server.find("topicTypes", "typeId", tagId) == null) {
			throw new CampusServer.Failure(1, "话题类型不存在");
		}
		checkWords(server, title, content);
		JSONObject topic = new JSONObject(true);
		topic.put("pid", String.valueOf(nextId(server.list("topics"), "pid")));
		topic.put("corpId", corpId);
		topic.put("tagId", tagId);
		topic.put("title", title);
		topic.put("content", content);
		topic.put("pictureSrcs", new JSONArray());
		topic.put("attachmentList", new JSONArray());
		topic.put("authorId", user.getString("uid"));
		topic.put("createDate", System.currentTimeMillis());
		topic.put("isTop", "0");
		topic.put("answers", new JSONArray());
		server.list("topics").add(topic);
		return new JSONObject();
	}

	/** The logged-in user answers the topic topicId, or an answer of it (repliedId). */
	static Object pubAnswer(CampusServer.Call call) {
		CampusServer server = call.server();
		JSONObject user = call.requireUser();
		JSONObject topic = topic(server, call.str("topicId"));
		String content = call.str("content");
		if (AccountCommands.empty(content)) {
			throw new CampusServer.Failure(1, "回复内容不能为空");
		}
		String repliedId = call.str("repliedId");
		if (repliedId != null && find(answers(topic), repliedId) == null) {
			throw new CampusServer.Failure(1, "回复的评论不存在");
		}
		checkWords(server, content);
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject one : server.list("topics")) {
			all.addAll(CampusServer.items(answers(one)));
		}
		JSONObject answer = new JSONObject(true);
		answer.put("commentId", String.valueOf(nextId(all, "commentId")));
		answer.put("uid", user.getString("uid"));
		answer.put("content", content);
		answer.put("createDate", System.currentTimeMillis());
		if (repliedId != null) {
			answer.put("repliedId", repliedId);
		}
		answers(topic).add(answer);
		return new JSONObject();
	}
}

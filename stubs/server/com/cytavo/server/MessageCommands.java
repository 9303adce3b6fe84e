/*
 * Stand-in for the app's backend server (see CampusServer): message commands (notifications, invitations).
 */
package com.cytavo.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

public class MessageCommands {

	public static void register(CampusServer server) {
		server.command("getPushMessageList", MessageCommands::getPushMessageList);
		server.command("getMessageList", MessageCommands::getMessageList);
		server.command("readMessage", MessageCommands::readMessage);
		server.command("deleteMessage", MessageCommands::deleteMessage);
		server.command("getInvitationDetail", MessageCommands::getInvitationDetail);
		server.command("processInvitation", MessageCommands::processInvitation);
		server.command("getHRInviteLetterDetail", MessageCommands::getHRInviteLetterDetail);
		server.command("processHRInviteLetter", MessageCommands::processHRInviteLetter);
		server.command("getPostNum", MessageCommands::getPostNum);
	}

	/** Invitation states: 0 new, 1 read, 2 accepted, 3 ignored. */
	static final int STATE_READ = 1;
	static final int STATE_ACCEPTED = 2;
	static final int STATE_IGNORED = 3;

	/** The keys of an invitation letter that the data gives as they are sent (InviteLatterPage reads them). */
	static final String[] LETTER = { "title", "place", "createtime", "endtime", "practiceperoid", "practicetime",
			"collected", "department", "allow_send", "requirements", "positionname", "salary", "salary_txt",
			"recruitsnum", "jobtype", "web_send", "professiontype", "workplace", "more_info", "progresssendtime",
			"progressresponsetime", "collect_time", "invitation" };

	/** A message as a list row (MessageInfo), with its company's name and logo when it names a company. */
	static JSONObject listItem(CampusServer server, JSONObject message) {
		JSONObject item = new JSONObject(true);
		item.putAll(message);
		item.remove("uid");
		JSONObject corp = server.find("companies", "corpId", message.getString("corpId"));
		if (corp != null) {
			if (!item.containsKey("corpName")) {
				item.put("corpName", corp.getString("corpName"));
			}
			if (!item.containsKey("logoUrl")) {
				item.put("logoUrl", corp.getString("logo"));
			}
		}
		item.put("isRead", message.getBooleanValue("isRead"));
		return item;
	}

	/** The logged-in user's message with the id, or null. */
	static JSONObject message(CampusServer server, JSONObject user, String id) {
		for (JSONObject message : server.list("messages")) {
			if (message.getString("id").equals(id) && user.getString("uid").equals(message.getString("uid"))) {
				return message;
			}
		}
		return null;
	}

	/**
	 * The logged-in user's messages, newest first, pageSize of them: lastTime "0" gives the newest, a receiveTime
	 * (the list's last row) those received before it; none for no user.
	 */
	static Object getMessageList(CampusServer.Call call) {
		CampusServer server = call.server();
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (call.user != null) {
			long lastTime = call.number("lastTime", 0);
			for (JSONObject message : server.list("messages")) {
				if (call.user.getString("uid").equals(message.getString("uid"))
						&& (lastTime <= 0 || message.getLongValue("receiveTime") < lastTime)) {
					found.add(message);
				}
			}
		}
		Collections.sort(found, CampusServer.newestFirst("receiveTime"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject message : found.subList(0, Math.min(found.size(), call.integer("pageSize", 30)))) {
			rows.add(listItem(server, message));
		}
		JSONObject reply = new JSONObject(true);
		reply.put("messageList", CampusServer.array(rows));
		return reply;
	}

	/** Marks the logged-in user's message messageId read. */
	static Object readMessage(CampusServer.Call call) {
		JSONObject message = message(call.server(), call.requireUser(), call.str("messageId"));
		if (message == null) {
			throw new CampusServer.Failure(1, "消息不存在");
		}
		message.put("isRead", true);
		return new JSONObject();
	}

	/** Deletes the logged-in user's messages whose ids the comma list mid names; fails when it names none. */
	static Object deleteMessage(CampusServer.Call call) {
		CampusServer server = call.server();
		JSONObject user = call.requireUser();
		List<JSONObject> gone = new ArrayList<JSONObject>();
		for (String id : String.valueOf(call.str("mid")).split(",")) {
			JSONObject message = message(server, user, id.trim());
			if (message != null) {
				gone.add(message);
			}
		}
		if (gone.isEmpty()) {
			throw new CampusServer.Failure(1, "消息不存在");
		}
		server.list("messages").removeAll(gone);
		return new JSONObject();
	}

	/** The logged-in user's invitation with the id (and the record type, when given), or null. */
	static JSONObject invitation(CampusServer server, JSONObject user, String recordType, String invitationId) {
		for (JSONObject invitation : server.list("invitations")) {
			if (invitation.getString("invitationId").equals(invitationId)
					&& user.getString("uid").equals(invitation.getString("uid"))
					&& (recordType == null || recordType.equals(invitation.getString("recordType")))) {
				return invitation;
			}
		}
		return null;
	}

	/** Whether the invitation's answer time (endtime, ms) has passed. */
	static boolean expired(JSONObject invitation) {
		return invitation.containsKey("endtime") && invitation.getLongValue("endtime") < System.currentTimeMillis();
	}

	/** What the user can no longer do about the invitation, or null while it awaits an answer. */
	static String closed(JSONObject invitation) {
		int state = invitation.getIntValue("state");
		if (state == STATE_ACCEPTED) {
			return "你已接受该邀请";
		} else if (state == STATE_IGNORED) {
			return "你已忽略该邀请";
		} else if (expired(invitation)) {
			return "该邀请已过期";
		}
		return null;
	}

	/**
	 * An invitation letter (position, seminar or project) as a flat object, with its state, and its
	 * company and the company's positions from the data; opening it marks a new one read.
	 */
	static Object getInvitationDetail(CampusServer.Call call) {
		CampusServer server = call.server();
		JSONObject invitation = invitation(server, call.requireUser(), call.str("recordType"), call.str("invitationId"));
		if (invitation == null) {
			throw new CampusServer.Failure(1, "邀请不存在");
		}
		if (invitation.getIntValue("state") < STATE_READ) {
			invitation.put("state", STATE_READ);
		}
		JSONObject reply = new JSONObject(true);
		reply.put("id", invitation.getString("invitationId"));
		reply.put("type", invitation.getIntValue("recordType"));
		for (String key : LETTER) {
			if (invitation.containsKey(key)) {
				reply.put(key, invitation.get(key));
			}
		}
		reply.put("state", invitation.getIntValue("state"));
		reply.put("expired", expired(invitation) ? "1" : "0");
		String closed = closed(invitation);
		reply.put("progressmsg", closed == null ? "" : closed);
		JSONObject corp = server.find("companies", "corpId", invitation.getString("corpId"));
		if (corp != null) {
			List<JSONObject> positions = new ArrayList<JSONObject>();
			for (JSONObject position : server.list("positions")) {
				if (corp.getString("corpId").equals(position.getString("corpId"))) {
					JSONObject row = new JSONObject(true);
					row.put("id", position.getString("jid"));
					row.put("positionname", position.getString("name"));
					row.put("createtime", position.getString("startDate"));
					positions.add(row);
				}
			}
			JSONObject company = new JSONObject(true);
			company.put("id", corp.getString("corpId"));
			company.put("companyname", corp.getString("corpName"));
			company.put("companyimgurl", corp.getString("logo"));
			company.put("phone", corp.getString("phone"));
			company.put("address", corp.getString("address"));
			company.put("introduce", corp.getString("intro"));
			company.put("positionnum", positions.size());
			company.put("positions", CampusServer.array(positions));
			reply.put("company", company);
		}
		return reply;
	}

	/**
	 * Accepts (accept 1) or ignores (accept 0, with the ignoreReason) an invitation that awaits an answer. Answers
	 * result 1, or result 0 with resultmsg.
	 */
	static Object processInvitation(CampusServer.Call call) {
		JSONObject invitation = invitation(call.server(), call.requireUser(), call.str("recordType"),
				call.str("invitationId"));
		String refused = invitation == null ? "邀请不存在" : closed(invitation);
		JSONObject reply = new JSONObject(true);
		if (refused != null) {
			reply.put("code", 1);
			reply.put("message", refused);
			reply.put("result", 0);
			reply.put("resultmsg", refused);
			return reply;
		}
		if (call.integer("accept", 0) == 1) {
			invitation.put("state", STATE_ACCEPTED);
		} else {
			invitation.put("state", STATE_IGNORED);
			invitation.put("ignoreReason", call.integer("ignoreReason", 0));
		}
		reply.put("result", 1);
		reply.put("resultmsg", "");
		return reply;
	}

	/** The logged-in user's invitation to the position jid that carries an interview, or null. */
	static JSONObject interviewInvitation(CampusServer server, JSONObject user, String jid) {
		for (JSONObject invitation : server.list("invitations")) {
			if (user.getString("uid").equals(invitation.getString("uid")) && invitation.getString("jid") != null
					&& invitation.getString("jid").equals(jid) && invitation.containsKey("interview")) {
				return invitation;
			}
		}
		return null;
	}

	/** The HR interview letter for the position jid: the HR person, the company and the interview with its answer. */
	static Object getHRInviteLetterDetail(CampusServer.Call call) {
		CampusServer server = call.server();
		JSONObject invitation = interviewInvitation(server, call.requireUser(), call.str("jid"));
		if (invitation == null) {
			throw new CampusServer.Failure(1, "面试邀请不存在");
		}
		JSONObject hr = invitation.getJSONObject("invitation");
		JSONObject corp = server.find("companies", "corpId", invitation.getString("corpId"));
		JSONObject interview = new JSONObject(true);
		interview.putAll(invitation.getJSONObject("interview"));
		interview.put("jid", invitation.getString("jid"));
		interview.put("accept", invitation.getIntValue("state") == STATE_ACCEPTED);
		interview.put("refuse", invitation.getIntValue("state") == STATE_IGNORED);
		JSONObject reply = new JSONObject(true);
		reply.put("sname", hr == null ? null : hr.getString("hrname"));
		reply.put("sposition", hr == null ? null : hr.getString("hrpositionname"));
		reply.put("savatar30", hr == null ? null : hr.getString("hrimgurl"));
		reply.put("scorpName", corp == null ? null : corp.getString("corpName"));
		reply.put("interview", interview);
		return reply;
	}

	/** Accepts (processType 1) or ignores (2) the interview for the position jid, once. */
	static Object processHRInviteLetter(CampusServer.Call call) {
		JSONObject invitation = interviewInvitation(call.server(), call.requireUser(), call.str("jid"));
		if (invitation == null) {
			throw new CampusServer.Failure(1, "面试邀请不存在");
		}
		int state = invitation.getIntValue("state");
		if (state == STATE_ACCEPTED || state == STATE_IGNORED) {
			throw new CampusServer.Failure(2, "你已处理过该面试邀请");
		}
		invitation.put("state", call.integer("processType", 0) == 1 ? STATE_ACCEPTED : STATE_IGNORED);
		invitation.put("ignoreReason", call.integer("ignoreReason", 0));
		return new JSONObject();
	}

	/** How many position invitations (record type 1) of the logged-in user await an answer. */
	static Object getPostNum(CampusServer.Call call) {
		JSONObject user = call.requireUser();
		int count = 0;
		for (JSONObject invitation : call.server().list("invitations")) {
			if (user.getString("uid").equals(invitation.getString("uid"))
					&& "1".equals(invitation.getString("recordType")) && closed(invitation) == null) {
				count++;
			}
		}
		JSONObject reply = new JSONObject(true);
		reply.put("postNum", count);
		return reply;
	}

	/** The logged-in user's messages received after lastTime (ms), newest first, paged; none for no user. */
	static Object getPushMessageList(CampusServer.Call call) {
		CampusServer server = call.server();
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (call.user != null) {
			long lastTime = call.number("lastTime", 0);
			for (JSONObject message : server.list("messages")) {
				if (call.user.getString("uid").equals(message.getString("uid"))
						&& message.getLongValue("receiveTime") > lastTime) {
					found.add(message);
				}
			}
		}
		Collections.sort(found, CampusServer.newestFirst("receiveTime"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject message : CampusServer.page(found, call)) {
			rows.add(listItem(server, message));
		}
		JSONObject reply = new JSONObject(true);
		reply.put("messageList", CampusServer.array(rows));
		return reply;
	}
}

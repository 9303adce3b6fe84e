/*
 * Stand-in for the app's backend server (see CampusServer): what the detail screens do with their HTML
 * content: thumbnails of its pictures (transferImg, transferImage), "send this link to me" (createLinkNotice)
 * and "send this e-mail address to my mailbox" (sendEmailLocation).
 */
package com.cytavo.server;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class ContentCommands {

	/** Code of a sendEmailLocation over the user's daily number of e-mails (RecrDetailUI checks it). */
	static final int CODE_EMAIL_LIMIT = 791;

	/** E-mails a user may have sent in a day, unless the data sets "emailLimit". */
	static final int EMAIL_LIMIT = 5;

	static final long DAY = 24L * 60 * 60 * 1000;

	/** An e-mail address. */
	static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

	public static void register(CampusServer server) {
		server.command("transferImg", ContentCommands::thumbnail);
		server.command("transferImage", ContentCommands::thumbnail);
		server.command("createLinkNotice", ContentCommands::createLinkNotice);
		server.command("sendEmailLocation", ContentCommands::sendEmailLocation);
	}

	/**
	 * param is the Base64 of {url, width, height}: the picture that url names among the served files, scaled
	 * down to fit width x height, as PNG; 404 when the url names no served picture.
	 */
	static Object thumbnail(CampusServer.Call call) {
		JSONObject request;
		try {
			request = JSON.parseObject(new String(Base64.getMimeDecoder().decode(String.valueOf(call.rawParam)),
					StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			throw new CampusServer.Failure(1, "参数错误");
		}
		String path = URI.create(String.valueOf(request.getString("url"))).getPath();
		File file = call.server().file(path != null && path.startsWith("/files/") ? path.substring(7) : "");
		BufferedImage source = null;
		try {
			source = file.isFile() ? ImageIO.read(file) : null;
		} catch (IOException e) {
			// not a picture: answered as missing
		}
		if (source == null) {
			return file;
		}
		double scale = Math.min(1, Math.min(request.getDoubleValue("width") / source.getWidth(),
				request.getDoubleValue("height") / source.getHeight()));
		int width = Math.max(1, (int) Math.round(source.getWidth() * scale));
		int height = Math.max(1, (int) Math.round(source.getHeight() * scale));
		BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = thumb.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(source, 0, 0, width, height, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(thumb, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return new CampusServer.Upload(call.path, file.getName(), out.toByteArray());
	}

	/** Keeps the link (or address) purposeLink for the logged-in user's message centre. */
	static Object createLinkNotice(CampusServer.Call call) {
		JSONObject user = call.requireUser();
		String link = call.str("purposeLink");
		if (link == null || link.trim().length() == 0) {
			throw new CampusServer.Failure(1, "链接为空");
		}
		JSONObject notice = new JSONObject(true);
		notice.put("uid", user.getString("uid"));
		notice.put("purposeLink", link.trim());
		notice.put("createDate", System.currentTimeMillis());
		call.server().list("linkNotices").add(notice);
		return new JSONObject();
	}

	/**
	 * Sends the address email, found in a recruitment, to the logged-in user's mailbox: the address must be an
	 * e-mail address and the user must have one; 791 once the user has had emailLimit e-mails in a day.
	 */
	static Object sendEmailLocation(CampusServer.Call call) {
		CampusServer server = call.server();
		JSONObject user = call.requireUser();
		String email = call.str("email");
		if (email == null || !email.trim().matches(EMAIL)) {
			throw new CampusServer.Failure(1, "邮箱地址无效");
		}
		String mailbox = user.getString("email");
		if (mailbox == null || mailbox.length() == 0) {
			throw new CampusServer.Failure(1, "请先填写你的邮箱");
		}
		long now = System.currentTimeMillis();
		int sent = 0;
		for (JSONObject mail : server.list("emailRequests")) {
			if (user.getString("uid").equals(mail.getString("uid")) && now - mail.getLongValue("createDate") < DAY) {
				sent++;
			}
		}
		Object limit = server.value("emailLimit");
		if (sent >= (limit == null ? EMAIL_LIMIT : Integer.parseInt(String.valueOf(limit)))) {
			throw new CampusServer.Failure(CODE_EMAIL_LIMIT, "今天发送的邮件已达上限，请明天再试");
		}
		JSONObject mail = new JSONObject(true);
		mail.put("uid", user.getString("uid"));
		mail.put("to", mailbox);
		mail.put("email", email.trim());
		mail.put("recrId", call.str("recrId"));
		mail.put("corpId", call.str("corpId"));
		mail.put("recrName", call.str("recrName"));
		mail.put("createDate", now);
		server.list("emailRequests").add(mail);
		return new JSONObject();
	}
}

/*
 * main loads approvers.txt from the classpath and serves one connection at a time on the loopback
 * port given as the first argument. handle passes a type-4 request to request, a type-7 answer to
 * choose, and type 9 or 8 to check, which compares the decrypted password with the stored SMS code
 * or the chosen approver's fourth field.
 */
package com.ralsarex.cas.stub;

import com.ralsarex.cas.authenclientUtil.MakePasswordUtil;
import com.ralsarex.cas.lcap.AuthMessageParser;
import com.ralsarex.cas.lcap.AuthenChallenge;
import com.ralsarex.cas.lcap.AuthenMessage;
import com.ralsarex.cas.lcap.AuthenRequest;
import com.ralsarex.cas.lcap.AuthenResponse;
import com.ralsarex.cas.lcap.AuthenResult;
import com.ralsarex.cas.lcap.DynamicPwdChallenge;
import com.ralsarex.cas.lcap.DynamicPwdResponse;
import com.ralsarex.cas.lcap.ID;
import com.ralsarex.cas.lcap.Params;
import com.ralsarex.cas.lcap.Result;
import com.ralsarex.cas.lcap.ResultCode;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the CAS authentication server (the "金库" vault), which cannot be had here.
 * It is not the real server: it keeps the sessions in memory, takes its approvers from
 * approvers.txt (account,name,phone,local password) and follows only the few rules that let
 * the client library walk a vault authentication. One LCAP message a connection, as
 * {@code <length>_<body>}, the body encrypted with MakePasswordUtil (or plain XML).
 */
public class CasServerStub {

	private static final MakePasswordUtil CIPHER = MakePasswordUtil.getInstance();

	/** One app session: its operator, the approvers offered, the one chosen, the SMS code. */
	private static class Session {
		String operator;
		List<String[]> offered = new ArrayList<String[]>();
		String[] chosen;
		String smsCode;
		String vaultSessionId;
	}

	private final List<String[]> approvers;
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final SecureRandom random = new SecureRandom();

	CasServerStub(List<String[]> approvers) {
		this.approvers = approvers;
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		List<String[]> approvers = new ArrayList<String[]>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				CasServerStub.class.getResourceAsStream("/approvers.txt"), StandardCharsets.UTF_8));
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			if (!line.trim().isEmpty()) {
				approvers.add(line.trim().split(","));
			}
		}
		CasServerStub stub = new CasServerStub(approvers);
		try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("CAS stand-in listening on " + server.getLocalSocketAddress());
			while (true) {
				try (Socket socket = server.accept()) {
					stub.serve(socket);
				} catch (Exception e) {
					System.out.println("message dropped: " + e);
				}
			}
		}
	}

	private void serve(Socket socket) throws Exception {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		StringBuilder length = new StringBuilder();
		for (int c = in.read(); c != '_'; c = in.read()) {
			if (c == -1) {
				throw new IOException("no <length>_ prefix");
			}
			length.append((char) c);
		}
		byte[] body = new byte[Integer.parseInt(length.toString().trim())];
		in.readFully(body);
		String xml = new String(body, StandardCharsets.UTF_8);
		if (!xml.contains("<")) {
			xml = CIPHER.doDec(xml);
		}
		AuthenMessage message = (AuthenMessage) AuthMessageParser.parserAuthenMsg(
				new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		AuthenMessage reply = handle(message);
		String code = reply instanceof AuthenResult ? ((AuthenResult) reply).getResult().getCode()
				: "challenge " + reply.getMessageType();
		String account = message.getId().getPracct();
		System.out.println("type " + message.getMessageType() + ", account "
				+ (account.isEmpty() ? reply.getId().getName() : account) + ": " + code);
		String enc = CIPHER.doEnc(reply.toXMLString().toString());
		OutputStream out = socket.getOutputStream();
		out.write((enc.length() + "_" + enc).getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}

	private AuthenMessage handle(AuthenMessage message) {
		String account = message.getId().getPracct();
		if (message instanceof AuthenRequest && message.getMessageType() == AuthenMessage.AUTHEN_CASHBOX_REQUEST) {
			return request(account, message.getId().getSessionid());
		}
		if (!(message instanceof AuthenResponse)) {
			return result(account, ResultCode.CAS_SERVER_ERROR, null);
		}
		AuthenResponse response = (AuthenResponse) message;
		DynamicPwdResponse answer = (DynamicPwdResponse) response.getResponses().iterator().next();
		Session session = sessions.get(response.getSessionId());
		if (session == null) {
			return result(account, ResultCode.CAS_CASHBOX_SESSION_ILLEGAL, null);
		}
		switch (message.getMessageType()) {
		case AuthenMessage.AUTHEN_CASHBOX_CHALLENGE:
			return choose(session, response.getSessionId(), account, answer.getAuthenMode());
		case AuthenMessage.AUTHEN_SMSCASHBOX_CHALLENGE:
			return check(session, answer.getPassword(), session.smsCode, ResultCode.CAS_SMS_RANDOM_NOT_MATCH);
		case AuthenMessage.AUTHEN_LOCALCASHBOX_CHALLENGE:
			return check(session, answer.getPassword(), session.chosen == null ? null : session.chosen[3],
					ResultCode.CAS_COOPERATOR_FIXEDPWD_NOT_MATCH);
		default:
			return result(account, ResultCode.CAS_SERVER_ERROR, null);
		}
	}

	/** Type 4: approved before in this app session, CAS000; otherwise the approvers to choose from. */
	private AuthenMessage request(String operator, String appSessionId) {
		Session session = sessions.get(appSessionId);
		if (session != null && session.vaultSessionId != null && session.operator.equals(operator)) {
			return result(operator, ResultCode.CAS_PASSED, session.vaultSessionId);
		}
		session = new Session();
		session.operator = operator;
		for (String[] approver : approvers) {
			if (!approver[0].equals(operator)) {
				session.offered.add(approver);
			}
		}
		sessions.put(appSessionId, session);
		return challenge(AuthenMessage.AUTHEN_CASHBOX_CHALLENGE, session, appSessionId, session.offered, "sms,local");
	}

	/** Type 7: the approver and the mode chosen. */
	private AuthenMessage choose(Session session, String appSessionId, String approverAccount, String mode) {
		String[] approver = null;
		for (String[] offered : session.offered) {
			if (offered[0].equals(approverAccount)) {
				approver = offered;
			}
		}
		if (approver == null) {
			return result(approverAccount, ResultCode.CAS_COOPERATOR_NOT_IN_LIST, null);
		}
		if ("sms".equals(mode)) {
			session.chosen = approver;
			session.smsCode = String.format("%06d", random.nextInt(1000000));
			System.out.println("SMS to " + approver[2] + ": " + session.smsCode);
			return challenge(AuthenMessage.AUTHEN_SMSCASHBOX_CHALLENGE, session, appSessionId, Collections.singletonList(approver), mode);
		}
		if ("local".equals(mode)) {
			session.chosen = approver;
			session.smsCode = null;
			return challenge(AuthenMessage.AUTHEN_LOCALCASHBOX_CHALLENGE, session, appSessionId, Collections.singletonList(approver), mode);
		}
		return result(approverAccount, ResultCode.CAS_AUTHENMODE_ERROR, null);
	}

	/** Types 9 and 8: the encrypted pwd against the SMS code or the approver's local password. */
	private AuthenMessage check(Session session, String encryptedPwd, String expected, ResultCode failure) {
		if (expected == null || !expected.equals(CIPHER.doDec(encryptedPwd))) {
			return result(session.operator, failure, null);
		}
		session.vaultSessionId = UUID.randomUUID().toString();
		return result(session.operator, ResultCode.CAS_PASSED, session.vaultSessionId);
	}

	private static AuthenChallenge challenge(int type, Session session, String appSessionId,
			List<String[]> listed, String authenMode) {
		StringBuilder list = new StringBuilder();
		for (String[] approver : listed) {
			list.append(list.length() == 0 ? "" : "@@")
					.append(approver[0] + "," + approver[1] + "," + approver[2] + ",0");
		}
		AuthenChallenge challenge = new AuthenChallenge();
		challenge.setMessageType(type);
		challenge.setId(id(session.operator));
		challenge.setSessionId(appSessionId);
		DynamicPwdChallenge dynamic = new DynamicPwdChallenge();
		dynamic.setType("cashbox");
		dynamic.setChallenge(Base64.getEncoder().encodeToString(list.toString().getBytes(StandardCharsets.UTF_8)));
		dynamic.setAuthenMode(authenMode);
		dynamic.setAllowMaxTime("24");
		dynamic.setIsAllowTime("0");
		challenge.addChallenge(dynamic);
		return challenge;
	}

	private static AuthenResult result(String account, ResultCode code, String vaultSessionId) {
		AuthenResult result = new AuthenResult();
		result.setMessageType(AuthenMessage.AUTHEN_RESULT);
		result.setId(id(account));
		if (vaultSessionId != null) {
			Params params = new Params();
			params.setParams(Collections.singletonMap("sessionId", vaultSessionId));
			result.setParams(params);
		}
		Result r = new Result();
		r.setResult(code == ResultCode.CAS_PASSED ? "success" : "failure");
		r.setCode(code.getCode());
		r.setStateMsg(code.getRstMsg());
		result.setResult(r);
		return result;
	}

	private static ID id(String name) {
		ID id = new ID();
		id.setName(name);
		return id;
	}
}

/*
 * Tests queue answers with reply, built by challenge or result, before making a client call. The
 * daemon thread records every decoded message in received before it polls a reply, so the message
 * of a call that has returned is always listed. close shuts the socket, which ends the accept
 * loop, and then joins the thread.
 */
package com.ralsarex.cas.authenclient;

import com.ralsarex.cas.authenclientUtil.MakePasswordUtil;
import com.ralsarex.cas.lcap.AuthMessageParser;
import com.ralsarex.cas.lcap.AuthenChallenge;
import com.ralsarex.cas.lcap.AuthenMessage;
import com.ralsarex.cas.lcap.AuthenResult;
import com.ralsarex.cas.lcap.DynamicPwdChallenge;
import com.ralsarex.cas.lcap.ID;
import com.ralsarex.cas.lcap.Params;
import com.ralsarex.cas.lcap.Result;
import com.ralsarex.cas.lcap.ResultCode;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the CAS server in tests: one LCAP message a connection, as <length>_<encrypted body>,
 * answered with the next queued reply (none queued: the connection is closed unanswered).
 */
class LoopbackCasServer implements AutoCloseable {

	/**
	 * Written by the server thread and read by the test thread, hence a copy-on-write list.
	 */
	final List<AuthenMessage> received = new CopyOnWriteArrayList<AuthenMessage>();
	private final Queue<AuthenMessage> replies = new ConcurrentLinkedQueue<AuthenMessage>();
	/**
	 * Created unbound so that reuse-address is set before bind, where it takes effect; this lets a
	 * test bind the same port again right after closing a server.
	 */
	private final ServerSocket server = new ServerSocket();
	private final MakePasswordUtil cipher = MakePasswordUtil.getInstance();
	private final Thread thread = new Thread(this::serve, "loopback-cas");

	LoopbackCasServer(int port) throws IOException {
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("127.0.0.1", port));
		// Daemon, so a server a test fails to close does not keep the JVM running.
		thread.setDaemon(true);
		thread.start();
	}

	int port() {
		return server.getLocalPort();
	}

	LoopbackCasServer reply(AuthenMessage message) {
		replies.add(message);
		return this;
	}

	/** A challenge of the given type whose DynamicPwdChallenge carries the approvers in Base64. */
	static AuthenChallenge challenge(int type, String sessionId, String approvers, String authenMode) {
		AuthenChallenge challenge = new AuthenChallenge();
		challenge.setMessageType(type);
		ID id = new ID();
		id.setName("zhangsan");
		challenge.setId(id);
		challenge.setSessionId(sessionId);
		DynamicPwdChallenge dynamic = new DynamicPwdChallenge();
		dynamic.setType("cashbox");
		// The approver list is sent as Base64 of its UTF-8 bytes, which ClientTest expects to find
		// decoded in the CResult username.
		dynamic.setChallenge(Base64.getEncoder().encodeToString(approvers.getBytes(StandardCharsets.UTF_8)));
		dynamic.setAuthenMode(authenMode);
		dynamic.setAllowMaxTime("24");
		dynamic.setIsAllowTime("1");
		challenge.addChallenge(dynamic);
		return challenge;
	}

	/**
	 * Every result is marked success whatever its code, and ClientTest's wrong-password case shows
	 * the client goes by the code alone; the vault session id travels in the sessionId param.
	 */
	static AuthenResult result(ResultCode code, String vaultSessionId) {
		AuthenResult result = new AuthenResult();
		result.setMessageType(3);
		result.setId(new ID());
		Params params = new Params();
		params.setParams(Collections.singletonMap("sessionId", vaultSessionId));
		result.setParams(params);
		Result r = new Result();
		r.setResult("success");
		r.setCode(code.getCode());
		r.setStateMsg(code.getRstMsg());
		result.setResult(r);
		return result;
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				StringBuilder length = new StringBuilder();
				for (int c = in.read(); c != '_'; c = in.read()) {
					length.append((char) c);
				}
				// The prefix counts the characters of the Base64 body, each a single ASCII byte,
				// so readFully reads exactly the body; for example, 44_ is followed by 44
				// characters.
				byte[] body = new byte[Integer.parseInt(length.toString())];
				in.readFully(body);
				String xml = cipher.doDec(new String(body, StandardCharsets.US_ASCII));
				received.add((AuthenMessage) AuthMessageParser.parserAuthenMsg(
						new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
				// With nothing queued, try-with-resources closes the socket unanswered, which
				// ClientTest uses to get CAS999.
				AuthenMessage reply = replies.poll();
				if (reply != null) {
					String enc = cipher.doEnc(reply.toXMLString().toString());
					OutputStream out = socket.getOutputStream();
					out.write((enc.length() + "_" + enc).getBytes(StandardCharsets.US_ASCII));
					out.flush();
				}
			} catch (Exception e) {
				// Closing the server makes accept throw; that case is expected and is not printed.
				if (!server.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void close() throws Exception {
		server.close();
		// the port stops listening only once the thread has left accept()
		thread.join();
	}
}

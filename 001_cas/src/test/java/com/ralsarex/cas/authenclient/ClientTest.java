/*
 * Walks the client through each vault authentication path against a LoopbackCasServer on an
 * ephemeral port. Each step queues the server's answer with reply, makes one client call, then
 * checks both the message the server decoded and the CResult the client built from the answer.
 * Every test gets a new server and Client, so received indexes count only that test's messages.
 */
package com.ralsarex.cas.authenclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsarex.cas.authenclientUtil.LcapUtil;
import com.ralsarex.cas.lcap.AuthenRequest;
import com.ralsarex.cas.lcap.AuthenResponse;
import com.ralsarex.cas.lcap.DynamicPwdResponse;
import com.ralsarex.cas.lcap.ResultCode;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Client through AuthClient over a real loopback socket, against LoopbackCasServer. */
class ClientTest {

	/**
	 * Decoded approver list as the client returns it: entries are split by @@, and each holds
	 * account, name, phone and a trailing 0.
	 */
	private static final String APPROVERS = "lisi,李四,13900000000,0@@wangwu,王五,13700000000,0";

	private LoopbackCasServer server;
	private Client client;

	@BeforeEach
	void start() throws Exception {
		server = new LoopbackCasServer(0);
		client = new Client("127.0.0.1", String.valueOf(server.port()), 2, 1);
	}

	@AfterEach
	void stop() throws Exception {
		server.close();
	}

	/**
	 * Takes the first response of the message, which the client fills as a DynamicPwdResponse in
	 * these flows.
	 */
	private static DynamicPwdResponse dynamicResponse(AuthenResponse response) {
		return (DynamicPwdResponse) response.getResponses().iterator().next();
	}

	@Test
	void smsWalkFromRequestToApproval() throws Exception {
		// The reply is queued before the call because the server answers each connection with
		// whatever is queued at that moment.
		server.reply(LoopbackCasServer.challenge(7, "app-1", APPROVERS, "sms,local"));
		CResult approvers = client.doCBAuth("zhangsan", null, "RES-1", "192.0.2.7", "OP01", null, "app-1", null);
		// The server stores a message before it writes the reply, so once the client call returns,
		// its message is already at the next index.
		AuthenRequest request = (AuthenRequest) server.received.get(0);
		assertEquals(4, request.getMessageType());
		assertEquals("zhangsan", request.getId().getPracct());
		assertEquals("OP01", request.getId().getKeyOpCode());
		assertEquals("app-1", request.getId().getSessionid());
		assertEquals("RES-1", request.getTarget().getResNumber());
		assertEquals("CAS037", approvers.getResultCode());
		assertEquals(CResultCode.getCnRstMsg("CAS037"), approvers.getResultMsg());
		assertEquals(7, approvers.getResultType());
		// The client decodes the challenge's Base64 approver list into the username and copies the
		// app session and modes unchanged.
		assertEquals(APPROVERS, approvers.getUsername());
		assertEquals("app-1", approvers.getSessionId());
		assertEquals("sms,local", approvers.getAuthenMode());

		server.reply(LoopbackCasServer.challenge(9, "app-1", "lisi", "sms"));
		CResult sms = client.doAgainCBAuth("lisi", "sms", null, null, "申领理由", "192.0.2.7", "app-1", null);
		AuthenResponse choice = (AuthenResponse) server.received.get(1);
		assertEquals(7, choice.getMessageType());
		assertEquals("lisi", choice.getId().getPracct());
		assertEquals("app-1", choice.getSessionId());
		assertEquals("sms", dynamicResponse(choice).getAuthenMode());
		// The apply reason travels as Base64 of its UTF-8 bytes, so the Chinese text survives the
		// XML.
		assertEquals("申领理由", new String(Base64.getDecoder().decode(dynamicResponse(choice).getApplyReason()),
				StandardCharsets.UTF_8));
		assertEquals("CAS015", sms.getResultCode());
		assertEquals(9, sms.getResultType());

		server.reply(LoopbackCasServer.result(ResultCode.CAS_PASSED, "vault-1"));
		CResult passed = client.doAgainSmsCBAuth("123456", "sms", "192.0.2.7", "app-1", null);
		AuthenResponse code = (AuthenResponse) server.received.get(2);
		assertEquals(9, code.getMessageType());
		// The SMS code is sent encrypted, and decrypting it with LcapUtil gives the code back.
		assertEquals("123456", LcapUtil.decryption(dynamicResponse(code).getPassword()));
		assertEquals("CAS000", passed.getResultCode());
		assertEquals("金库认证通过", passed.getResultMsg());
	}

	@Test
	void localPasswordWalkReportsTheServersCode() throws Exception {
		server.reply(LoopbackCasServer.challenge(8, "app-2", "lisi", "local"));
		CResult local = client.doAgainCBAuth("lisi", "local", null, null, "reason", "192.0.2.7", "app-2", null);
		assertEquals("CAS014", local.getResultCode());
		assertEquals(8, local.getResultType());
		assertEquals("lisi", local.getUsername());

		server.reply(LoopbackCasServer.result(ResultCode.CAS_COOPERATOR_FIXEDPWD_NOT_MATCH, "vault-2"));
		CResult wrong = client.doAgainLocalCBAuth("lisi", "lisi-pass", "local", "192.0.2.7", "app-2", null);
		AuthenResponse password = (AuthenResponse) server.received.get(1);
		assertEquals(8, password.getMessageType());
		assertEquals("lisi", password.getId().getPracct());
		// match is used rather than comparing ciphertexts, since the same password encrypts to a
		// different text each time.
		assertTrue(LcapUtil.match("lisi-pass", dynamicResponse(password).getPassword()));
		// The server's CAS_COOPERATOR_FIXEDPWD_NOT_MATCH comes back as CAS011 with the client's
		// message, so the client reports the code it received.
		assertEquals("CAS011", wrong.getResultCode());
		assertEquals("协同人帐号与密码不匹配", wrong.getResultMsg());
	}

	@Test
	void approvedRequestCarriesTheVaultSession() {
		server.reply(LoopbackCasServer.result(ResultCode.CAS_PASSED, "vault-3"));
		CResult result = client.doCBAuth("zhangsan", null, "RES-1", "192.0.2.7", "OP01", null, "app-3", null);
		// A result reply gives resultType 3, and the session id is the vault id taken from the
		// params, not the app session id that was sent.
		assertEquals(3, result.getResultType());
		assertEquals("CAS000", result.getResultCode());
		assertEquals("金库认证通过", result.getResultMsg());
		assertEquals("vault-3", result.getSessionId());
	}

	@Test
	void approverListLongerThanOneReadIsReadWhole() {
		StringBuilder approvers = new StringBuilder(APPROVERS);
		for (int i = 0; i < 200; i++) {
			approvers.append("@@approver").append(i).append(",审批人").append(i).append(",13900000000,0");
		}
		// The 200 extra entries of about 40 UTF-8 bytes each add nearly 8 KB, enlarged again by
		// Base64, encryption and the second Base64, so the client must keep reading until the full
		// length has arrived.
		server.reply(LoopbackCasServer.challenge(7, "app-5", approvers.toString(), "sms"));
		// The preemptive timeout turns a client that waits for bytes that never come into a
		// failure after 20 seconds instead of a hang.
		CResult result = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> client.doCBAuth("zhangsan", null,
				"RES-1", "192.0.2.7", "OP01", null, "app-5", null));
		assertEquals("CAS037", result.getResultCode());
		assertEquals(approvers.toString(), result.getUsername());
	}

	@Test
	void emptyFieldOrNoAnswerGiveClientAndServerErrors() throws Exception {
		// The client refuses an empty app session id before opening any connection, giving the
		// client-side code CAS998.
		CResult empty = client.doCBAuth("zhangsan", null, "RES-1", "192.0.2.7", "OP01", null, "", null);
		assertEquals("CAS998", empty.getResultCode());
		assertEquals(CResultCode.getCnRstMsg("CAS998"), empty.getResultMsg());
		assertTrue(server.received.isEmpty());

		// the server reads the message but closes without an answer
		CResult unanswered = client.doAgainSmsCBAuth("123456", "sms", "192.0.2.7", "app-4", null);
		// No reply is queued, so the socket closes after the read; the client reports CAS999 and
		// no session id.
		assertEquals("CAS999", unanswered.getResultCode());
		assertNull(unanswered.getSessionId());
	}
}

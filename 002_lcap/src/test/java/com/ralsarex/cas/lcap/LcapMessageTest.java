/*
 * Checks that each of the four LCAP message kinds survives toXMLString followed by
 * AuthMessageParser: request, response, challenge and result keep their ids, targets, client,
 * location, params and nested entries in order. Further tests feed hand-written XML to show that
 * left-out attributes read back as empty strings, that truncated XML and a request without a
 * target are refused with MalformedRequestException, and that AuthenRequest.main prints a request.
 */
package com.ralsarex.cas.lcap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class LcapMessageTest {

	/**
	 * Serialises with toXMLString, encodes as UTF-8 and parses again, so every assertion below
	 * compares a value with its own round trip.
	 */
	private static AuthenMessage roundTrip(AuthenMessage message) throws Exception {
		byte[] xml = message.toXMLString().toString().getBytes(StandardCharsets.UTF_8);
		return (AuthenMessage) AuthMessageParser.parserAuthenMsg(new ByteArrayInputStream(xml));
	}

	/**
	 * Client here resolves to the LCAP message element of this package, not the authentication
	 * client; each test checks its fixed fields on the parsed copy.
	 */
	private static Client client() {
		Client client = new Client();
		client.setIpAddr("10.0.0.9");
		client.setHostName("authen_client");
		client.setClientType("api-java");
		client.setTypeVersion("3.1");
		client.setComment("authen_client");
		return client;
	}

	/**
	 * Wraps a single key and value, the shape in which the vault session id travels as sessionId.
	 */
	private static Params params(String key, String value) {
		Params params = new Params();
		params.setParams(Collections.singletonMap(key, value));
		return params;
	}

	@Test
	void requestKeepsIdTargetClientAndLocation() throws Exception {
		AuthenRequest request = new AuthenRequest();
		request.setMessageType(4);
		ID id = new ID();
		id.setPracct("zhangsan");
		id.setSlacct("root");
		id.setKeyOpCode("OP01");
		id.setSessionid("app-session-1");
		request.setId(id);
		request.setParams(params("channel", "web"));
		AppTarget target = new AppTarget();
		target.setResNumber("RES-1");
		target.setHostName("application");
		target.setProtocol("ssl");
		request.setTarget(target);
		request.setClient(client());
		UserLocation loc = new UserLocation();
		loc.setIpAddr("192.0.2.7");
		loc.setHostName("useraddress");
		request.setLocation(loc);

		AuthenRequest read = (AuthenRequest) roundTrip(request);
		assertEquals(4, read.getMessageType());
		assertEquals("zhangsan", read.getId().getPracct());
		assertEquals("root", read.getId().getSlacct());
		assertEquals("OP01", read.getId().getKeyOpCode());
		// keyDataCode was never set, yet it reads back as an empty string rather than null.
		assertEquals("", read.getId().getKeyDataCode());
		assertEquals("app-session-1", read.getId().getSessionid());
		assertEquals("web", read.getParams().getParams().get("channel"));
		AppTarget readTarget = (AppTarget) read.getTarget();
		assertEquals("RES-1", readTarget.getResNumber());
		assertEquals("ssl", readTarget.getProtocol());
		assertEquals("api-java", read.getClient().getClientType());
		assertEquals("3.1", read.getClient().getTypeVersion());
		assertEquals("authen_client", read.getClient().getComment());
		assertEquals("192.0.2.7", read.getLocation().getIpAddr());

		// The same request is reused with each target class in turn; the casts check that the
		// parsed target keeps its concrete class, and the DeviceTarget keeps its int port.
		DeviceTarget device = new DeviceTarget();
		device.setResNumber("DEV-1");
		device.setHostName("switch");
		device.setPort(22);
		request.setTarget(device);
		DeviceTarget readDevice = (DeviceTarget) ((AuthenRequest) roundTrip(request)).getTarget();
		assertEquals("DEV-1", readDevice.getResNumber());
		assertEquals(22, readDevice.getPort());

		HostTarget host = new HostTarget();
		host.setResNumber("HOST-1");
		host.setHostName("db01");
		host.setProtocol("ssh");
		host.setType("linux");
		request.setTarget(host);
		HostTarget readHost = (HostTarget) ((AuthenRequest) roundTrip(request)).getTarget();
		assertEquals("HOST-1", readHost.getResNumber());
		assertEquals("linux", readHost.getType());
	}

	@Test
	void responseKeepsSessionAndBothResponseKinds() throws Exception {
		AuthenResponse response = new AuthenResponse();
		response.setMessageType(7);
		ID id = new ID();
		id.setPracct("lisi");
		response.setId(id);
		response.setSessionId("app-session-1");
		response.setClient(client());
		DynamicPwdResponse dynamic = new DynamicPwdResponse();
		dynamic.setAuthNumber(1);
		dynamic.setPassword("");
		dynamic.setType("cashbox");
		dynamic.setChallenge("");
		dynamic.setAuthenMode("sms");
		dynamic.setAllowBeginTime("2026-12-10 08:00");
		// The message layer stores the apply reason as given and does not encode it; any Base64
		// comes from the caller.
		dynamic.setApplyReason("cmVhc29u");
		response.addResponse(dynamic);
		FixedPwdResponse fixed = new FixedPwdResponse();
		fixed.setAuthNumber(2);
		// The password is written as given too, so any encryption is up to the caller, as the
		// client's LcapUtil-encrypted passwords show.
		fixed.setPassword("secret");
		response.addResponse(fixed);

		AuthenResponse read = (AuthenResponse) roundTrip(response);
		assertEquals(7, read.getMessageType());
		assertEquals("lisi", read.getId().getPracct());
		assertEquals("app-session-1", read.getSessionId());
		assertEquals("api-java", read.getClient().getClientType());
		assertEquals("3.1", read.getClient().getTypeVersion());
		// Responses come back in the order they were added, so index 0 is the dynamic response and
		// index 1 the fixed one.
		List<Response> responses = new ArrayList<Response>(read.getResponses());
		DynamicPwdResponse readDynamic = (DynamicPwdResponse) responses.get(0);
		assertEquals("sms", readDynamic.getAuthenMode());
		assertEquals("cashbox", readDynamic.getType());
		assertEquals("2026-12-10 08:00", readDynamic.getAllowBeginTime());
		assertEquals("", readDynamic.getAllowEndTime());
		assertEquals("cmVhc29u", readDynamic.getApplyReason());
		assertEquals(FixedPwdResponse.class, responses.get(1).getClass());
		assertEquals("secret", responses.get(1).getPassword());
		assertEquals(2, responses.get(1).getAuthNumber());
	}

	@Test
	void challengeKeepsDynamicAndFixedChallenges() throws Exception {
		AuthenChallenge challenge = new AuthenChallenge();
		challenge.setMessageType(7);
		ID id = new ID();
		id.setName("zhangsan");
		challenge.setId(id);
		challenge.setSessionId("app-session-1");
		DynamicPwdChallenge dynamic = new DynamicPwdChallenge();
		dynamic.setAuthNumber(1);
		dynamic.setMinPwdSize(6);
		dynamic.setType("cashbox");
		dynamic.setChallenge("bGlzaQ==");
		dynamic.setAuthenMode("sms,local");
		dynamic.setAllowMaxTime("24");
		dynamic.setIsAllowTime("1");
		challenge.addChallenge(dynamic);
		FixedPwdChallenge fixed = new FixedPwdChallenge();
		fixed.setAuthNumber(2);
		fixed.setMinPwdSize(8);
		challenge.addChallenge(fixed);

		AuthenChallenge read = (AuthenChallenge) roundTrip(challenge);
		assertEquals(7, read.getMessageType());
		assertEquals("zhangsan", read.getId().getName());
		assertEquals("app-session-1", read.getSessionId());
		// Challenges also keep their order and concrete class, and each keeps its int minPwdSize.
		List<?> challenges = new ArrayList<Object>(read.getChallenges());
		DynamicPwdChallenge readDynamic = (DynamicPwdChallenge) challenges.get(0);
		assertEquals(6, readDynamic.getMinPwdSize());
		assertEquals("bGlzaQ==", readDynamic.getChallenge());
		assertEquals("sms,local", readDynamic.getAuthenMode());
		assertEquals("24", readDynamic.getAllowMaxTime());
		assertEquals("1", readDynamic.getIsAllowTime());
		assertEquals("", readDynamic.getApplyReason());
		FixedPwdChallenge readFixed = (FixedPwdChallenge) challenges.get(1);
		assertEquals(8, readFixed.getMinPwdSize());
	}

	@Test
	void resultKeepsCodeStatusAndParams() throws Exception {
		AuthenResult result = new AuthenResult();
		result.setMessageType(3);
		ID id = new ID();
		id.setName("zhangsan");
		result.setId(id);
		result.setParams(params("sessionId", "vault-42"));
		Result r = new Result();
		r.setResult("success");
		r.setCode(ResultCode.CAS_PASSED.getCode());
		r.setStateMsg(ResultCode.CAS_PASSED.getRstMsg());
		result.setResult(r);

		AuthenResult read = (AuthenResult) roundTrip(result);
		assertEquals(3, read.getMessageType());
		assertEquals("zhangsan", read.getId().getName());
		assertEquals("vault-42", read.getParams().getParams().get("sessionId"));
		assertEquals("CAS000", read.getResult().getCode());
		assertEquals("success", read.getResult().getResult());
		// The status text is the English message of ResultCode.CAS_PASSED, carried unchanged.
		assertEquals("the user passed authentication", read.getResult().getStateMsg());

		// params without sessionId: every attribute is read
		result.setParams(params("channel", "web"));
		assertEquals("web", ((AuthenResult) roundTrip(result)).getParams().getParams().get("channel"));

		// no status message is written: the result and its code are read all the same
		r.setStateMsg(null);
		assertEquals("CAS000", ((AuthenResult) roundTrip(result)).getResult().getCode());
	}

	/**
	 * Parses XML text directly, for tests that need input the serialiser would not produce.
	 */
	private static AuthenMessage parse(String xml) throws Exception {
		return (AuthenMessage) AuthMessageParser.parserAuthenMsg(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	void dynamicPwdAttributesLeftOutReadAsEmpty() throws Exception {
		// The hand-written XML shows the attribute names the parser reads: authenNumber,
		// minPwdSize, type and challenge here, and pwd and authenMode in the response below; every
		// attribute left out comes back as an empty string.
		AuthenChallenge challenge = (AuthenChallenge) parse("<AuthenChallengeMsg><MessageType type=\"7\"/>"
				+ "<Challenges><DynamicPwdChallenge authenNumber=\"1\" minPwdSize=\"0\" type=\"cashbox\" challenge=\"bGlzaQ==\"/>"
				+ "</Challenges></AuthenChallengeMsg>");
		DynamicPwdChallenge dynamic = (DynamicPwdChallenge) challenge.getChallenges().iterator().next();
		assertEquals("bGlzaQ==", dynamic.getChallenge());
		assertEquals("", dynamic.getAuthenMode());
		assertEquals("", dynamic.getApplyReason());
		assertEquals("", dynamic.getAllowMaxTime());

		AuthenResponse response = (AuthenResponse) parse("<AuthenResponseMsg><MessageType type=\"9\"/>"
				+ "<Responses><DynamicPwdResponse authenNumber=\"1\" pwd=\"x\" type=\"cashbox\" challenge=\"\" authenMode=\"sms\"/>"
				+ "</Responses></AuthenResponseMsg>");
		DynamicPwdResponse answer = (DynamicPwdResponse) response.getResponses().iterator().next();
		assertEquals("sms", answer.getAuthenMode());
		assertEquals("", answer.getAllowBeginTime());
		assertEquals("", answer.getApplyReason());
	}

	@Test
	void malformedMessagesAreRejected() {
		// The root element breaks off mid-tag, so parsing fails with MalformedRequestException
		// rather than returning a partial message.
		assertThrows(MalformedRequestException.class, () -> AuthMessageParser.parserAuthenMsg(
				new ByteArrayInputStream("<AuthenResultMsg><MessageType".getBytes(StandardCharsets.UTF_8))));
		// a request with no target cannot be written
		AuthenRequest request = new AuthenRequest();
		request.setId(new ID());
		assertThrows(MalformedRequestException.class, request::toXMLString);
	}

	@Test
	void requestMainPrintsTheMessage() {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Output is captured in the platform charset; the strings checked are ASCII, so the
		// charset does not matter here.
		System.setOut(new PrintStream(out, true));
		// System.out is restored in finally so that a throwing main does not leave later tests
		// writing into the buffer.
		try {
			AuthenRequest.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		String printed = out.toString();
		assertTrue(printed.contains("<AuthenRequestMsg>"), printed);
		assertTrue(printed.contains("<AppTarget resnumber="), printed);
	}
}

/*
 * Drives the whole flow in main, reading inputs with ask and reporting each CResult with print.
 * The same userIp and sessionId are passed to every call, and they tie the steps together. The
 * program stops unless the first code is CAS037, and only CAS015 or CAS014 lead to a third call.
 */
package com.ralsarex.cas.example;

import com.ralsarex.cas.authenclient.CResult;
import com.ralsarex.cas.authenclient.Client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * An application system's side of one vault authentication, read from the console:
 * doCBAuth, then doAgainCBAuth with the approver chosen, then the SMS code or the
 * approver's local password. Argument: the folder of casclient.properties, ending in '/'.
 */
public class VaultAuthExample {

	/**
	 * One shared UTF-8 reader over standard input, so each ask call continues where the previous
	 * one stopped.
	 */
	private static final BufferedReader IN = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));

	public static void main(String[] args) throws IOException {
		// With no arguments, args[0] throws ArrayIndexOutOfBoundsException before anything is
		// asked.
		Client client = Client.getInstance(args[0]);
		String operator = ask("operator");
		String resNumber = ask("resource number");
		String keyOpCode = ask("keyOpCode");
		String userIp = ask("user IP");
		String sessionId = ask("app session id");
		CResult result = client.doCBAuth(operator, null, resNumber, userIp, keyOpCode, null, sessionId, null);
		print(result);
		if (!"CAS037".equals(result.getResultCode())) {
			return;
		}
		String approver = ask("approver account");
		String mode = ask("mode (sms/local)");
		String reason = ask("reason");
		result = client.doAgainCBAuth(approver, mode, null, null, reason, userIp, sessionId, null);
		print(result);
		// Any other code, including null, ends the program after it prints.
		if ("CAS015".equals(result.getResultCode())) {
			print(client.doAgainSmsCBAuth(ask("SMS code"), mode, userIp, sessionId, null));
		} else if ("CAS014".equals(result.getResultCode())) {
			print(client.doAgainLocalCBAuth(approver, ask("approver's password"), mode, userIp, sessionId, null));
		}
	}

	private static String ask(String what) throws IOException {
		System.out.print(what + ": ");
		System.out.flush();
		String line = IN.readLine();
		return line == null ? "" : line.trim();
	}

	private static void print(CResult result) {
		System.out.println(result.getResultCode() + " " + result.getResultMsg());
		// resultCode and resultMsg are always printed, showing "null" when unset; the optional
		// fields print only when present.
		if (result.getUsername() != null) {
			System.out.println("  user / approvers: " + result.getUsername());
		}
		if (result.getAuthenMode() != null) {
			System.out.println("  modes: " + result.getAuthenMode());
		}
		if (result.getSessionId() != null) {
			System.out.println("  session id: " + result.getSessionId());
		}
	}
}

/*
 * Writes a casclient.properties naming a master and a slave address into a temporary folder and
 * loads it through Client.getInstance. It then drives requests at a LoopbackCasServer on the slave
 * port to show failover, and shows that after every server has failed the client sends nothing for
 * a while.
 */
package com.ralsarex.cas.authenclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsarex.cas.lcap.ResultCode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Client.getInstance(dir) with dir + "casclient.properties"; its own JVM (Surefire forks per class). */
class ClientSettingsTest {

	/**
	 * Binds port 0 to get a free ephemeral port, then closes it again, so nothing listens there
	 * until a test binds it; the master port is never bound, so connections to it are refused.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static CResult request(Client client) {
		return client.doCBAuth("zhangsan", null, "RES-1", "192.0.2.7", "OP01", null, "app-1", null);
	}

	@Test
	void configStringLeavesOutCertificateSecrets() {
		ClientConfig config = new ClientConfig();
		config.setHost("127.0.0.1");
		config.setCertKey("key-secret");
		config.setCertPasswd("passwd-secret");
		String printed = config.toString();
		assertTrue(printed.contains("Host=127.0.0.1") && !printed.contains("secret"), printed);
	}

	@Test
	void slaveTakesOverThenNoServerStopsCallsForReloadTime(@TempDir Path dir) throws Exception {
		int master = freePort();
		int slave = freePort();
		Properties p = new Properties();
		p.setProperty("client.authen.server.reloadtime", "5");
		p.setProperty("client.authen.server.master.host", "127.0.0.1");
		p.setProperty("client.authen.server.master.port", String.valueOf(master));
		p.setProperty("client.authen.server.slaver.host", "127.0.0.1");
		p.setProperty("client.authen.server.slaver.port", String.valueOf(slave));
		p.setProperty("client.authen.server.connection.timeout", "2");
		p.setProperty("client.authen.server.connection.trytimes", "2");
		try (FileOutputStream out = new FileOutputStream(new File(dir.toFile(), "casclient.properties"))) {
			p.store(out, null);
		}
		Client client = Client.getInstance(dir + File.separator);

		try (LoopbackCasServer server = new LoopbackCasServer(slave)) {
			server.reply(LoopbackCasServer.result(ResultCode.CAS_PASSED, "vault-1"));
			// The master refuses connections, so this answer can only come from the slave, which
			// records exactly one message.
			assertEquals("CAS000", request(client).getResultCode());
			assertEquals(1, server.received.size());
		}

		// Both ports now refuse connections: the client reports CAS001 with its own message
		// instead of throwing.
		CResult down = request(client);
		assertEquals("CAS001", down.getResultCode());
		assertEquals("无法连接到金库服务", down.getResultMsg());

		// A server is listening on the slave port again, yet the client still answers CAS001 and
		// the empty received list shows it never connected; this holds only while the reload time
		// set in the file has not run out.
		try (LoopbackCasServer server = new LoopbackCasServer(slave)) {
			assertEquals("CAS001", request(client).getResultCode());
			assertTrue(server.received.isEmpty());
		}
	}
}

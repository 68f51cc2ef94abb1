/*
 * Starts PaymentGateway in its own JVM on a free local port, once for the whole class, and kills
 * it after all tests. Each test sends requests through SumpayServiceImpl.execute and checks the
 * returned map. On success the decrypted fields are echoed back. For failures found on the client
 * side, the map holds resp_code 888888 with a message.
 */
package dalbevio.sumpay.merchant.integration.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import dalbevio.sumpay.merchant.integration.Example;
import dalbevio.sumpay.merchant.integration.request.Request;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SumpayServiceImplTest {
	private static Process gateway;
	private static String url;

	@BeforeClass
	public static void startGateway() throws Exception {
		int port = freePort();
		url = "http://localhost:" + port + "/";
		// Runs the source file directly with the current JVM's java launcher, which needs Java 11
		// or later and the project root as the working directory.
		gateway = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/PaymentGateway.java", String.valueOf(port))
				.redirectErrorStream(true).start();
		// Blocks until the gateway prints its first line. Because stderr is merged, the first line
		// of a startup exception shows up in the failure message.
		String ready = new BufferedReader(new InputStreamReader(gateway.getInputStream())).readLine();
		if ( ready == null || !ready.contains("listening") ) {
			fail("网关替身启动失败: " + ready);
		}
	}

	/** 取一个当前无人监听的本地端口 */
	private static int freePort() throws IOException {
		try ( ServerSocket socket = new ServerSocket(0) ) {
			return socket.getLocalPort();
		}
	}

	@AfterClass
	public static void stopGateway() {
		gateway.destroy();
	}

	@Test
	public void gatewayCallCarriesTheSentValuesBack() {
		Map<String, String> answer = new SumpayServiceImpl().execute(Example.request(url));
		assertEquals(answer.toString(), "000000", answer.get("resp_code"));
		assertEquals("13800138000", answer.get("mobile_no"));
		assertEquals("张三", answer.get("realname"));
		assertEquals("测试商品", answer.get("goods_name"));

		Request request = Example.request(url);
		request.setCharset("GBK");
		assertEquals("张三", new SumpayServiceImpl().execute(request).get("realname"));
	}

	@Test
	public void failuresGiveTheirCodeOrMessage() throws Exception {
		Request request = Example.request(url);
		// PaymentGateway signs its answers with gateway.pfx, so checking them against merchant.cer
		// cannot pass.
		request.setPublicKeyPath("stubs/keys/merchant.cer");
		Map<String, String> answer = new SumpayServiceImpl().execute(request);
		assertEquals("888888", answer.get("resp_code"));
		assertEquals("收到的响应验签失败", answer.get("resp_msg"));

		// freePort returns a port with no listener, so the POST is refused.
		answer = new SumpayServiceImpl().execute(Example.request("http://localhost:" + freePort() + "/"));
		assertEquals("888888", answer.get("resp_code"));
		assertEquals("请求失败，请确认参数填写正确", answer.get("resp_msg"));

		request = Example.request(url);
		// A blank password is rejected with a thrown exception, not with a resp_code in the map.
		request.setPassword(" ");
		try {
			new SumpayServiceImpl().execute(request);
			fail();
		} catch ( RuntimeException e ) {
			assertEquals("私钥密码不能为空", e.getMessage());
		}
	}
}

package yl.util.countly;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caldania.PlatformTest;

import org.junit.Test;

import java.io.File;
import java.io.FileWriter;

public class HttpRequestTest extends PlatformTest {

	@Test
	public void postAndUploadAreTrueOnlyOn2xx() throws Exception {
		HttpRequest request = new HttpRequest();
		assertTrue(request.post(server.url() + "/Api/Common/SdkInit", "{\"event\":\"start\"}"));
		assertFalse(request.post(server.url() + "/missing", "{}"));
		File file = File.createTempFile("countly", ".log");
		FileWriter writer = new FileWriter(file);
		writer.write("events");
		writer.close();
		assertTrue(request.upload(server.url() + "/Download/update.apk", file.getPath()));
		assertFalse(request.upload(server.url() + "/missing", file.getPath()));
	}
}

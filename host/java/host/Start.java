package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.Backend;
import standin.FtpStandIn;

/**
 * The start: the backend and FTP stand-ins on loopback, the app launched under Robolectric, then
 * one command a line from standard input, each answered with the screen as text on standard output
 * (the app's own printing goes to standard error). See {@link Device#run(String)}.
 */
@RunWith(DeviceRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	public static final int FTP_PORT = 2121;

	public static void main(String[] args) {
		DeviceRunner.DATABASES.mkdirs();
		Result r = new JUnitCore().run(Start.class);
		for (Failure f : r.getFailures())
			System.err.println(f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void host() throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		System.setOut(System.err);
		File ftpHome = new File("target/ftp-home");
		Backend backend = Backend.start(0);
		FtpStandIn ftp = FtpStandIn.start(FTP_PORT, ftpHome);
		backend.setFtpHome(ftpHome);
		System.setProperty("poolvideo.server", backend.baseUrl());
		System.setProperty("poolvideo.ftp.host", "127.0.0.1");
		try {
			Device device = Device.boot();
			out.print("> start\n" + device.screen());
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			String line;
			while (!device.finished() && (line = in.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				if (line.equals("quit"))
					break;
				out.print("> " + line + "\n" + device.run(line));
				out.flush();
			}
		} finally {
			ftp.stop();
			backend.stop();
		}
	}
}

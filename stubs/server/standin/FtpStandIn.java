// Stand-in for the app's FTP upload server: Apache FtpServer on 127.0.0.1 with the user and password
// that asy/UploadPost names, write permission in the given home folder; resume (REST/APPE) works as
// FtpServer does it; transfers at most poolvideo.rate bytes a second when that is set (a slow network).
// For runs and tests only.
package standin;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FtpStandIn {
	public static final String USER = "<FTP_USER>";
	public static final String PASSWORD = "<FTP_PASSWORD>";

	private final FtpServer server;
	private final Listener listener;

	private FtpStandIn(FtpServer server, Listener listener) {
		this.server = server;
		this.listener = listener;
	}

	/** port 2121 is the app's; 0 takes any free port (see {@link #port()}). */
	public static FtpStandIn start(int port, File home) throws FtpException {
		home.mkdirs();
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName(USER);
		user.setPassword(PASSWORD);
		user.setHomeDirectory(home.getAbsolutePath());
		List<Authority> rights = new ArrayList<Authority>();
		rights.add(new WritePermission());
		int rate = Integer.getInteger("poolvideo.rate", 0);
		if (rate > 0)
			rights.add(new TransferRatePermission(rate, rate));
		user.setAuthorities(rights);
		users.save(user);
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		lf.setPort(port);
		Listener listener = lf.createListener();
		FtpServerFactory sf = new FtpServerFactory();
		sf.setUserManager(users);
		sf.addListener("default", listener);
		FtpServer server = sf.createServer();
		server.start();
		return new FtpStandIn(server, listener);
	}

	public int port() {
		return listener.getPort();
	}

	public void stop() {
		server.stop();
	}
}

/*
 * Uploads one local file over FTP and resumes from the size the server already holds. connect must
 * succeed before upload. upload moves into the remote directory, compares sizes, streams the rest
 * from the matching offset and reports percentages through the handler. It then always
 * disconnects, so each upload needs a fresh connect. stop only sets a volatile flag that the
 * upload loop checks between buffers.
 */
package com.dalsatec.poolvideo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * FTP上传，支持断点续传。进度通过handler发出：what=1，arg1=百分比0~100（100=上传完成），-1=服务器上已有同样大小的文件
 */
public class ContinueFtp {
	public FTPClient ftpClient = new FTPClient();
	private Context context;
	private Handler handler;
	private volatile boolean stop;//stop()置位，上传线程看到后停止并断开

	public ContinueFtp(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public boolean connect(String hostname, int port, String username, String password) throws IOException {
		stop = false;
		// A connection still open from an earlier call is logged out first, so the client is never
		// connected twice.
		if (ftpClient.isConnected())
			disconnect();
		ftpClient.setControlEncoding("UTF-8");
		ftpClient.setConnectTimeout(10000);
		ftpClient.setSendDataSocketBufferSize(32 * 1024);//发送缓冲小，百分比按已发出的字节走，停止也快
		ftpClient.connect(hostname, port);
		// A negative greeting or a failed login disconnects and returns false instead of throwing.
		if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode()) && ftpClient.login(username, password)) {
			// Passive mode and binary type are set only after login; binary type sends the video
			// bytes unchanged.
			ftpClient.enterLocalPassiveMode();
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			return true;
		}
		disconnect();
		return false;
	}

	/**
	 * 上传本地文件到remote（如"/42/a.mp4"），服务器上已有部分时从其大小处续传；结束或停止后断开连接
	 */
	public void upload(String local, String remote) throws IOException {
		RandomAccessFile raf = null;
		try {
			long localSize = new File(local).length();
			String name = remote.substring(remote.lastIndexOf('/') + 1);
			// Splits remote at the last slash: for "/42/a.mp4" the directory is "/42/" and the
			// name is "a.mp4". createDirectory leaves the working directory there, so getSize and
			// storeFileStream use the bare name.
			createDirectory(remote.substring(0, remote.lastIndexOf('/') + 1));
			long remoteSize = 0;
			// A null size starts the upload from offset 0.
			String size = ftpClient.getSize(name);
			if (size != null) {
				remoteSize = Long.parseLong(size.trim());
				if (remoteSize == localSize) {
					send(-1);
					return;
				}
				if (remoteSize > localSize) {//服务器上的文件比本地大，重新上传
					ftpClient.deleteFile(name);
					remoteSize = 0;
				}
			}
			raf = new RandomAccessFile(local, "r");
			raf.seek(remoteSize);
			// The local read position and the FTP restart offset must match so the server appends
			// exactly where reading resumes. With 40 of 100 bytes stored, both start at byte 40
			// and the first report is 40%.
			ftpClient.setRestartOffset(remoteSize);
			OutputStream out = ftpClient.storeFileStream(name);
			if (out == null)
				throw new IOException(ftpClient.getReplyString());
			int percent = localSize == 0 ? 0 : (int) (remoteSize * 100 / localSize);
			send(percent);
			byte[] buffer = new byte[8192];
			long uploaded = remoteSize;
			int length;
			while (!stop && (length = raf.read(buffer)) != -1) {
				out.write(buffer, 0, length);
				uploaded += length;
				int now = (int) (uploaded * 100 / localSize);
				// Only rising values below 100 are sent, so 100 goes out once, after the server
				// confirms. For example, with 40 of 100 stored, one read of 60 gives 100 and is
				// held back.
				if (now > percent && now < 100) {
					percent = now;
					send(percent);
				}
			}
			out.close();
			if (ftpClient.completePendingCommand() && uploaded == localSize)//最后一块已发出时停止也算传完
				send(100);
		} finally {
			if (raf != null)
				raf.close();
			disconnect();
		}
	}

	/**
	 * 停止上传。在UI线程调用，不做网络操作：由上传线程停止并断开
	 */
	public void stop() throws IOException {
		// The flag stays set until the next connect clears it.
		stop = true;
	}

	/**
	 * 逐级创建并进入远程目录
	 */
	private void createDirectory(String dir) throws IOException {
		// Starts at the root each time, so dir is resolved as an absolute path wherever an earlier
		// upload left the client; the leading empty part of "/42/" is skipped.
		ftpClient.changeWorkingDirectory("/");
		for (String sub : dir.split("/")) {
			if (sub.length() == 0)
				continue;
			if (!ftpClient.changeWorkingDirectory(sub)) {
				if (!ftpClient.makeDirectory(sub) || !ftpClient.changeWorkingDirectory(sub))
					throw new IOException(ftpClient.getReplyString());
			}
		}
	}

	private void send(int percent) {
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = percent;
		handler.sendMessage(msg);
	}

	/**
	 * If logout throws, the socket is still closed by a plain disconnect.
	 */
	private void disconnect() {
		try {
			if (ftpClient.isConnected()) {
				ftpClient.logout();
				ftpClient.disconnect();
			}
		} catch (IOException e) {
			try {
				ftpClient.disconnect();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
}

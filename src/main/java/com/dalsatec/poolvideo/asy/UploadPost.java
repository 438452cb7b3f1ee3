/*
 * Uploads one local file over FTP into a folder named after the logged-in member, on a background
 * thread. The connection settings come from system properties with defaults, and the member id is
 * read once at construction. The upload runs only when the entity has a path and a title that
 * passes isFileName. Nothing is returned to the caller.
 */
package com.dalsatec.poolvideo.asy;

import android.os.AsyncTask;

import com.dalsatec.poolvideo.app.MainApplication;
import com.dalsatec.poolvideo.entity.UploadEntity;
import com.dalsatec.poolvideo.utils.ContinueFtp;

import java.io.IOException;

public class UploadPost extends AsyncTask<Object, Object, Object> {

    /**
     * Each connection setting can be overridden by a system property with the matching key.
     */
    private String remiteAddress = System.getProperty("poolvideo.ftp.host", "203.0.113.10");
    private String userName = System.getProperty("poolvideo.ftp.user", "<FTP_USER>");
    private String password = System.getProperty("poolvideo.ftp.password", "<FTP_PASSWORD>");
    private int port = 2121;
    private UploadEntity ue;
    private ContinueFtp cFtp;
    private Long memberId;

    public UploadPost(UploadEntity ue, ContinueFtp cFtp) {
        this.ue = ue;
        this.cFtp = cFtp;
        // Read once here; when no member is set, memberId stays null.
        if (MainApplication.getInstance().getMember() != null) {
            memberId = MainApplication.getInstance().getMember().getMemberId();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            // The null check on the title comes before isFileName, which would throw on a null
            // title.
            if (ue.getPath() != null && ue.getTitle() != null && isFileName(ue.getTitle())) {
                boolean isConnect = cFtp.connect(remiteAddress, port, userName, password);
                if (isConnect) {
                    // Example: member 42 and title "clip.mp4" give the remote path "/42/clip.mp4".
                    cFtp.upload(ue.getPath(), "/" + memberId + "/" + ue.getTitle());
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rejects empty names, "." and "..", and any name containing a forward or back slash, so the
     * title stays a single entry inside the member folder.
     */
    private static boolean isFileName(String name) {
        return !name.isEmpty() && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
    }
}

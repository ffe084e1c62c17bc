/*
 * Wraps one commons-net FTPClient per instance. connect logs in once, and both downloadFile and
 * uploadSingleFile reuse that session. They leave it open until closeConnect. After login the
 * client is in passive binary mode, and home holds the login folder that changeDir starts from for
 * relative paths. A name set with setRemoteFileName is used by the next upload only.
 */
package com.zenreren.listenclass.util.ftp;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * FTP client of the classroom (class FTP, group PC): downloads the roster, uploads photos.
 * Upload steps are reported to an UploadProgressListener by their text.
 */
public class FTPManager {

    /**
     * Passed as currentStep, so listeners compare against these two texts to learn the outcome.
     */
    public static final String FTP_UPLOAD_SUCCESS = "ftp文件上传成功";
    public static final String FTP_UPLOAD_FAIL = "ftp文件上传失败";

    private final String host;
    private final int port;
    private final String user;
    private final String pwd;
    private final FTPClient ftpClient = new FTPClient();
    private String remoteFileName;
    /**
     * Login folder, read after each new login; relative upload folders are resolved from it.
     */
    private String home = "/";

    public FTPManager(String host, int port, String user, String pwd) {
        this.host = host;
        this.port = port;
        this.user = user == null ? "anonymous" : user;
        this.pwd = pwd == null ? "" : pwd;
    }

    /**
     * Name the next upload gets on the server instead of the local file's name.
     */
    public void setRemoteFileName(String remoteFileName) {
        this.remoteFileName = remoteFileName;
    }

    public boolean connect() throws Exception {
        // An open connection is reused without a new login or new settings.
        if (ftpClient.isConnected()) {
            return true;
        }
        // Set before connect so the control channel uses UTF-8 for names from the first command.
        ftpClient.setControlEncoding("UTF-8");
        ftpClient.setConnectTimeout(5000);
        ftpClient.connect(host, port);
        // A negative greeting or a rejected login closes the socket and returns false instead of
        // throwing.
        if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode()) || !ftpClient.login(user, pwd)) {
            closeConnect();
            return false;
        }
        // Needed after each connect, because connecting resets the client to active mode; in
        // passive mode the client opens the data connections itself.
        ftpClient.enterLocalPassiveMode();
        // Binary, so files are copied byte for byte with no line-ending changes.
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        home = ftpClient.printWorkingDirectory();
        return true;
    }

    /**
     * Fetches remotePath into localDir under its own name; a remote folder brings all its files.
     */
    public boolean downloadFile(String localDir, String remotePath) throws Exception {
        if (!connect()) {
            return false;
        }
        new File(localDir).mkdirs();
        // Tried as a single file first: "/class/a.xls" lands as localDir/a.xls.
        if (retrieve(remotePath, new File(localDir, new File(remotePath).getName()))) {
            return true;
        }
        boolean result = false;
        // The file attempt failed and removed its output, so remotePath is listed as a folder;
        // only plain files at its top level are fetched, not subfolders.
        for (FTPFile file : ftpClient.listFiles(remotePath)) {
            if (file.isFile()) {
                // True if any one file arrived; every file is attempted regardless of earlier
                // failures.
                result |= retrieve(remotePath + "/" + file.getName(), new File(localDir, file.getName()));
            }
        }
        return result;
    }

    private boolean retrieve(String remote, File local) throws IOException {
        boolean ok;
        // The stream is closed before the delete below, so no open handle holds the file.
        try (OutputStream out = new FileOutputStream(local)) {
            ok = ftpClient.retrieveFile(remote, out);
        }
        if (!ok) {
            // A failed transfer leaves no empty or partial file behind.
            local.delete();
        }
        return ok;
    }

    public void uploadSingleFile(String localPath, String remoteDir, UploadProgressListener listener) throws Exception {
        uploadSingleFile(new File(localPath), remoteDir, listener);
    }

    /**
     * Connects, changes to remoteDir (made if missing) and stores the file there.
     */
    public void uploadSingleFile(File file, String remoteDir, UploadProgressListener listener) throws Exception {
        boolean ok = false;
        try {
            if (connect()) {
                changeDir(remoteDir);
                // A preset name applies to this upload only and is cleared even if the store
                // fails.
                String name = remoteFileName == null ? file.getName() : remoteFileName;
                remoteFileName = null;
                try (InputStream in = new FileInputStream(file)) {
                    ok = ftpClient.storeFile(name, in);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IOException becomes a failure report instead of escaping; uploadSize is file.length()
        // on success and 0 otherwise. The listener runs on the calling thread.
        listener.onUploadProgress(ok ? FTP_UPLOAD_SUCCESS : FTP_UPLOAD_FAIL, ok ? file.length() : 0, file);
    }

    private void changeDir(String remoteDir) throws IOException {
        // With no folder given, the client stays in whatever folder the previous command left it
        // in.
        if (remoteDir == null || remoteDir.isEmpty()) {
            return;
        }
        // each upload's folder is taken from the login folder, also on a connection kept open
        ftpClient.changeWorkingDirectory(remoteDir.startsWith("/") ? "/" : home);
        // Walks one level at a time and creates missing folders: "/a/b" starts at "/", skips the
        // empty first part, then enters or makes "a" and then "b".
        for (String part : remoteDir.split("/")) {
            if (part.isEmpty() || ftpClient.changeWorkingDirectory(part)) {
                continue;
            }
            ftpClient.makeDirectory(part);
            ftpClient.changeWorkingDirectory(part);
        }
    }

    public void closeConnect() throws IOException {
        if (ftpClient.isConnected()) {
            try {
                // disconnect in finally closes the socket even if logout fails.
                ftpClient.logout();
            } finally {
                ftpClient.disconnect();
            }
        }
    }

    public interface UploadProgressListener {
        void onUploadProgress(String currentStep, long uploadSize, File file);
    }
}

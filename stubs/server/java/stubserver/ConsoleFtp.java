// Starts the console's FTP server, a real one (Apache FtpServer): roster download and student uploads, rooted at the files folder; anonymous uploads stand in for a group PC's FTP.
package stubserver;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.nio.file.Path;
import java.util.List;

public final class ConsoleFtp {
    private final FtpServer ftp;
    private final ListenerFactory listener = new ListenerFactory();

    ConsoleFtp(Path root, int port, String user, String password) throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress("127.0.0.1");
        data.setPassiveExternalAddress("127.0.0.1");
        data.setActiveLocalAddress("127.0.0.1");
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        factory.addListener("default", listener.createListener());
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword(password);
        account.setHomeDirectory(root.toString());
        account.setAuthorities(List.of(new WritePermission()));
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(account);
        // the app logs in to a group PC without an account (GroupDiscussBean's user is never set)
        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        anonymous.setHomeDirectory(root.toString());
        anonymous.setAuthorities(List.of(new WritePermission()));
        factory.getUserManager().save(anonymous);
        ftp = factory.createServer();
        ftp.start();
    }

    public int port() {
        return ((org.apache.ftpserver.impl.DefaultFtpServer) ftp).getListener("default").getPort();
    }

    void stop() {
        ftp.stop();
    }
}

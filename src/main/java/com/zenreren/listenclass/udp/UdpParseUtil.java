/*
 * Parses pipe-separated "MT|..." UDP text from teacher machines into ClassInfo objects and keeps
 * two static lists: the teacher IPs already seen and one ClassInfo per IP. parseUDPMultiCast
 * registers a teacher the first time its MT_TeacherStart arrives. parseChangeClass and
 * parseMainChangeClass look up that registered entry, update it in place, and return it if
 * something changed. parseTeacherExit drops the IP and its entries on MT_TeacherStop.
 * parseClassInfo reads the same start message without touching the lists, so the change parsers
 * only find teachers that parseUDPMultiCast has recorded first.
 */
package com.zenreren.listenclass.udp;

import android.util.Log;

import com.zenreren.listenclass.bean.ClassInfo;

import java.util.ArrayList;

/**
 * 解析获取到的udp包
 */
public class UdpParseUtil {
    //已经连接的教师系统Ip集合
    public static ArrayList<String> teacherIPList = new ArrayList<String>();
    /**
     * Filled together with teacherIPList in parseUDPMultiCast and pruned together with it in
     * parseTeacherExit, so each recorded IP normally has one entry here.
     */
    public static ArrayList<ClassInfo> teacherClassList = new ArrayList<ClassInfo>();

    /**
     * Returns a new ClassInfo only for the first valid MT_TeacherStart from an IP. It returns null
     * for any other message, for an IP already recorded, for 10 to 17 fields, or for a non-numeric
     * port.
     */
    public static ClassInfo parseUDPMultiCast(String DatagramPacketData) {
        // The limit Integer.MAX_VALUE keeps trailing empty fields, so "MT|x||" gives four fields,
        // not two. The length checks and an empty password in the last field rely on this.
        String[] tempStrings = DatagramPacketData.split("\\|", Integer.MAX_VALUE);
        ClassInfo classInfo = null;
        // 老师连接通信
        if (tempStrings.length > 8
                && tempStrings[0].equalsIgnoreCase("MT")
                && tempStrings[1].equalsIgnoreCase("MT_TeacherStart")) {
            String ip = tempStrings[2].toString().trim();
            // 判断是否已记录该教师机
            if (!teacherIPList.contains(ip)) {
                // Accepted lengths are exactly 9 fields (no FTP part) or 18 and more, because the
                // FTP branch reads up to index 17. For example, 12 fields return null.
                if (tempStrings.length > 9 && tempStrings.length < 18) {
                    return null;
                }
                int port;
                try {
                    // An empty or non-numeric port throws NumberFormatException, which is caught
                    // and returns null before anything is recorded.
                    port = Integer.parseInt(tempStrings[3]);
                } catch (NumberFormatException e) {
                    return null;
                }
                classInfo = new ClassInfo();
                String classID = tempStrings[4];
                String teacherName = tempStrings[5];
                String teacherHead = tempStrings[6];
                String className = tempStrings[7];
                String classPassword = tempStrings[8];
                // With 18 or more fields, indexes 9 to 17 hold FTP IP, FTP port, user, password,
                // path, class type, HTTP port, room and time.
                if (tempStrings.length > 9) {
                    String ftpServerIP = tempStrings[9];
                    int ftpServerPort;
                    try {
                        // An empty FTP port fails here and returns null, unlike parseClassInfo,
                        // which reads it as 0.
                        ftpServerPort = Integer.parseInt(tempStrings[10]);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                    String ftpUserName = tempStrings[11];
                    String ftpPassword = tempStrings[12];
                    String ftpPath = tempStrings[13];
                    String lngClassType = tempStrings[14];
                    String httpPort = tempStrings[15];
                    String classRoom = tempStrings[16];
                    String classTime = tempStrings[17];
                    classInfo.setClassRoom(classRoom);
                    classInfo.setClassTime(classTime);
                    classInfo.setHttpPort(httpPort);
                    classInfo.setFtpIP(ftpServerIP);
                    classInfo.setFtpPort(ftpServerPort);
                    classInfo.setFtpUser(ftpUserName);
                    classInfo.setFtpPwd(ftpPassword);
                    classInfo.setFtpPath(ftpPath);
                    classInfo.setLngClassType(lngClassType);
                } else { //包中没有FTP信息时使用默认值
                    // Room, time and HTTP port are left unset in this branch.
                    classInfo.setFtpIP("172.16.52.166");
                    classInfo.setFtpPort(8221);
                    classInfo.setFtpUser("ftp_user");
                    classInfo.setFtpPwd("FTP_PASSWORD");
                    classInfo.setFtpPath("/lgftp/Teacher/20160308_192054/DownLoad/");
                    classInfo.setLngClassType("4");
                }

                classInfo.setClassIP(ip);
                classInfo.setClassPort(port);
                classInfo.setClassID(classID);
                classInfo.setTeacherName(teacherName);
                classInfo.setTeacherHead(teacherHead);
                classInfo.setClassName(className);
                classInfo.setClassPassword(classPassword);
                if (classPassword == null
                        || classPassword.equalsIgnoreCase("")) {
                    classInfo.setClasslockState(false);
                } else {
                    classInfo.setClasslockState(true);
                }
                // The IP is recorded only after every parse step has succeeded, so a rejected
                // packet leaves it free to register on a later valid one.
                teacherIPList.add(ip);
                teacherClassList.add(classInfo);
            }

        }
        return classInfo;
    }

    /**
     * Applies the same format and length rules as parseUDPMultiCast but skips the recorded-IP
     * check and never touches the lists. Each valid start message therefore gets a fresh
     * ClassInfo, and null is returned otherwise.
     */
    public static ClassInfo parseClassInfo(String DatagramPacketData) {
        String[] tempStrings = DatagramPacketData.split("\\|", Integer.MAX_VALUE);
        ClassInfo classInfo = null;
        // 老师连接通信
        if (tempStrings.length > 8
                && tempStrings[0].equalsIgnoreCase("MT")
                && tempStrings[1].equalsIgnoreCase("MT_TeacherStart")) {
            if (tempStrings.length > 9 && tempStrings.length < 18) {
                return null;
            }
            String ip = tempStrings[2].toString().trim();
            int port;
            try {
                port = Integer.parseInt(tempStrings[3]);
            } catch (NumberFormatException e) {
                return null;
            }
            classInfo = new ClassInfo();
            String classID = tempStrings[4];
            String teacherName = tempStrings[5];
            String teacherHead = tempStrings[6];
            String className = tempStrings[7];
            String classPassword = tempStrings[8];
            if (tempStrings.length > 9) {
                String ftpServerIP = tempStrings[9];
                String ftpRPort = tempStrings[10];
                int ftpServerPort;
                try {
                    // An empty FTP port field becomes 0 instead of rejecting the packet. Other
                    // non-numeric text still returns null.
                    ftpServerPort = Integer.parseInt("".equals(ftpRPort)?"0":ftpRPort);
                } catch (NumberFormatException e) {
                    return null;
                }
                String ftpUserName = tempStrings[11];
                String ftpPassword = tempStrings[12];
                String ftpPath = tempStrings[13];
                String lngClassType = tempStrings[14];
                String httpPort = tempStrings[15];
                String classRoom = tempStrings[16];
                String classTime = tempStrings[17];
                classInfo.setClassRoom(classRoom);
                classInfo.setClassTime(classTime);
                classInfo.setHttpPort(httpPort);
                classInfo.setFtpIP(ftpServerIP);
                classInfo.setFtpPort(ftpServerPort);
                classInfo.setFtpUser(ftpUserName);
                classInfo.setFtpPwd(ftpPassword);
                classInfo.setFtpPath(ftpPath);
                classInfo.setLngClassType(lngClassType);
            } else { //包中没有FTP信息时使用默认值
                classInfo.setFtpIP("172.16.52.166");
                classInfo.setFtpPort(8221);
                classInfo.setFtpUser("ftp_user");
                classInfo.setFtpPwd("FTP_PASSWORD");
                classInfo.setFtpPath("/lgftp/Teacher/20160308_192054/DownLoad/");
                classInfo.setLngClassType("4");
            }

            classInfo.setClassIP(ip);
            classInfo.setClassPort(port);
            classInfo.setClassID(classID);
            classInfo.setTeacherName(teacherName);
            classInfo.setTeacherHead(teacherHead);
            classInfo.setClassName(className);
            classInfo.setClassPassword(classPassword);
            // Same rule as before: only an empty field 8 leaves the class unlocked.
            classInfo.setClasslockState(!"".equals(classPassword));

            return classInfo;

        }
        return null;
    }

    /**
     * 解析修改密码广播
     */
    public static ClassInfo parseChangeClass(String mDataString) {
        // For a recorded IP, compares the class name (field 7) and password (field 8) with each
        // stored entry for that IP, ignoring case. It updates them and returns the first entry
        // that changed, or null.
        String[] tempStrings = mDataString.split("\\|", Integer.MAX_VALUE);
        if (tempStrings.length > 8
                && tempStrings[0].equalsIgnoreCase("MT")
                && tempStrings[1].equalsIgnoreCase("MT_TeacherStart")) {
            //获取到老师机发送的ip
            String ip = tempStrings[2];
            //遍历所有的班级，以及判断某台老师的消息是否有修改
            if (UdpParseUtil.teacherIPList.contains(ip)) {
                boolean ifChangeClass = false;
                // The loop returns as soon as an entry has changed, so later entries with the same
                // IP are not visited.
                for (ClassInfo CI : teacherClassList) {
                    if (CI.getClassIP().equalsIgnoreCase(ip)) {
                        if (!CI.getClassName().equalsIgnoreCase(tempStrings[7])) {
                            CI.setClassName(tempStrings[7]);
                            ifChangeClass = true;
                        }
                        // The comparison ignores case, so a password that differs only in letter
                        // case counts as unchanged and is not stored.
                        if (!CI.getClassPassword().equalsIgnoreCase(tempStrings[8])) {
                            CI.setClassPassword(tempStrings[8]);
                            // Clearing the password unlocks the class and also counts as a
                            // change.
                            if ("".equalsIgnoreCase(tempStrings[8])) { //去除密码
                                CI.setClasslockState(false);
                                ifChangeClass = true;
                            } else {
                                // Any non-empty new password locks the class and counts as a
                                // change.
                                CI.setClasslockState(true);
                                if ("".equalsIgnoreCase(CI.getClassPassword())) {

                                }
                                ifChangeClass = true;
                            }
                        }
                    }
                    if (ifChangeClass) {
                        return CI;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 解析班级修改信息(加入广播)
     */
    public static ClassInfo parseMainChangeClass(String mDataString) {
        // Like parseChangeClass, but it also compares teacher name (field 5) and teacher head
        // (field 6). It returns the first changed entry for a recorded IP, or null.
        String[] tempStrings = mDataString.split("\\|", Integer.MAX_VALUE);
        if (tempStrings.length > 8
                && tempStrings[0].equalsIgnoreCase("MT")
                && tempStrings[1].equalsIgnoreCase("MT_TeacherStart")) {
            //获取到老师机发送的ip
            String ip = tempStrings[2];
            //遍历所有的班级，以及判断某台老师的消息是否有修改
            if (UdpParseUtil.teacherIPList.contains(ip)) {
                boolean ifChangeClass = false;
                for (ClassInfo CI : teacherClassList) {
                    if (CI.getClassIP().equalsIgnoreCase(ip)) {
                        if (!CI.getTeacherName().equalsIgnoreCase(tempStrings[5])) {
                            CI.setTeacherName(tempStrings[5]);
                            ifChangeClass = true;
                        }
                        if (!CI.getTeacherHead().equalsIgnoreCase(tempStrings[6])) {
                            CI.setTeacherHead(tempStrings[6]);
                            ifChangeClass = true;
                        }
                        if (!CI.getClassName().equalsIgnoreCase(tempStrings[7])) {
                            CI.setClassName(tempStrings[7]);
                            ifChangeClass = true;
                        }
                        // The class ID is always overwritten from field 4, but on its own it does
                        // not mark the entry as changed, so an ID-only update returns null.
                        CI.setClassID(tempStrings[4]);
                        if (!CI.getClassPassword().equalsIgnoreCase(tempStrings[8])) {
                            CI.setClassPassword(tempStrings[8]);
                            // Lock state follows the new password: non-empty locks, empty unlocks.
                            if (!"".equalsIgnoreCase(CI.getClassPassword())) {
                                CI.setClasslockState(true);
                            } else {
                                CI.setClasslockState(false);
                            }
                            ifChangeClass = true;
                        }
                    }
                    if (ifChangeClass) {
                        return CI;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the IP from field 2 of an MT_TeacherStop with at least 3 fields, or an empty string
     * for any other message.
     */
    public static String parseTeacherExit(String mData) {
        String[] tempStrings = mData.split("\\|", Integer.MAX_VALUE);
        String ip = "";
        // 老师断开连接通信
        if (tempStrings.length > 2
                && tempStrings[0].equalsIgnoreCase("MT")
                && tempStrings[1].equalsIgnoreCase("MT_TeacherStop")) {
            ip = tempStrings[2];
            if (ip.contains(ip)) {
                // Both lists are updated. A later MT_TeacherStart from this IP is treated as
                // new by parseUDPMultiCast.
                teacherIPList.remove(ip);
                // Walks backwards so that removing index i does not shift an unchecked entry into
                // a slot the loop has already passed.
                for (int i = teacherClassList.size() - 1; i >= 0; i--) {
                    if (ip.equalsIgnoreCase(teacherClassList.get(i).getClassIP())) {
                        teacherClassList.remove(i);
                    }
                }
            }
            Log.d("", "ip为" + ip + "的教师退出课堂！");
        }
        return ip;
    }

}

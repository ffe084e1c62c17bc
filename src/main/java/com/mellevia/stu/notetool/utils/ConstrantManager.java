/*
 * Process-wide mutable state kept in public static fields: the subject and system selections
 * (current and fixed), the current resource and material, platform links, app state flags, pending
 * message-click data, user info, and service addresses. Any code may read or write these fields
 * directly, and nothing synchronizes access.
 */
package com.mellevia.stu.notetool.utils;

/**
 * ClassName: ConstrantManager
 * Description: 常量管理类
 */

public class ConstrantManager {

    /**
     * 最多可选图片数
     */
    public static int MAX_IMG = 9;
    /**
     * 表明当前是测试环境
     */
    public static boolean IS_DEBUG = false;

    /**
     * 全局笔记的笔记科目
     */
    public static String currnetNoteSubject = "全部";
    /**
     * Paired with currnetNoteSubject and currentNoteSubjectID; the three describe one selection,
     * and resetData sets them back together.
     */
    public static int currentNoteSubjectPosition = 0;
    public static String currentNoteSubjectID = "All";
    /**
     * A second subject selection with the same "All"/全部 defaults as the current one.
     */
    public static String fixNoteSubjectID = "All";
    public static String fixNoteSubject = "全部";
    /**
     * 当前系统的id
     */
    public static String currentSystemid = "All";
    public static String currentSystemName = "全部";
    public static int currentSystemPostion = 0;


    /**
     * 系统ID
     */
    public static String fixSystemid = "All";
    public static String fixSystemName = "全部";
    /**
     * 资源、资料id、名字、总页码
     */
    public static String currentResourceID = "";
    public static String currentResourceName = "";
    public static String MaterialID = "";
    public static String MaterialName = "";
    /**
     * -1 marks that no material is selected, which keeps it distinct from a real count of 0.
     */
    public static int MaterialTotal = -1;
    /**
     * ios和Android以及pc端的地址
     */
    public static String ResourceAndroidLink = "";
    public static String ResourcePCLink = "";
    public static String ResourceIOSLink = "";
    /**
     * 表示app是否被杀死，0表示活 1表示死了
     */
    public static int isAlive = 0;
    /**
     * 存放消息跳转的数据
     */
    public static String clickStr = "";

    /**
     * 是不是提前跳转了
     */
    public static boolean isPased = false;


    /**
     * 用户类型
     */
    public static int userType;
    /**
     * 用户基本信息
     */
    public static String Token = "";
    public static String childSchoolID = "";
    public static String childUserID = "";
    public static String currentUserName = "";
    public static String childUserName = "";
    public static String schoolLevel = "";//1小学，2初中，3高中，4职业，5家长

    /**
     * 笔记服务及图片上传的地址
     */
    public static String NOTE_URL = "http://192.168.3.157:1212/";
    /**
     * A complete endpoint, whereas NOTE_URL is a base ending in "/" that callers append paths to.
     */
    public static String UPLOAD_URL = "http://192.168.3.158:1314/api/V2/NoteTool/UploadImg";
    public static final String FILE_MANAGER_ROOT = "com.mellevia.stu.notetool";
    /**
     * Neither this nor offset is restored by resetData, so paging state survives a reset.
     */
    public static int NOTE_CURRENT_PAGE = 0;
    public static int offset = 0;


    /**
     * Restores the selection, resource, material, link and flag fields to their start values.
     * MAX_IMG, userType, Token and the other user fields, the URLs, and the paging fields keep
     * whatever values they hold.
     */
    public static void resetData() {
        // Forced to false no matter what it was set to before.
        ConstrantManager.IS_DEBUG = false;
        ConstrantManager.currnetNoteSubject = "全部";
        ConstrantManager.currentNoteSubjectPosition = 0;
        ConstrantManager.currentNoteSubjectID = "All";
        ConstrantManager.fixNoteSubjectID = "All";
        ConstrantManager.fixNoteSubject = "全部";
        ConstrantManager.currentSystemid = "All";
        ConstrantManager.currentSystemName = "全部";
        ConstrantManager.currentSystemPostion = 0;
        ConstrantManager.fixSystemid = "All";
        ConstrantManager.fixSystemName = "全部";
        ConstrantManager.currentResourceID = "";
        ConstrantManager.currentResourceName = "";
        ConstrantManager.MaterialID = "";
        ConstrantManager.MaterialName = "";
        ConstrantManager.MaterialTotal = -1;
        ConstrantManager.ResourceAndroidLink = "";
        ConstrantManager.ResourcePCLink = "";
        ConstrantManager.ResourceIOSLink = "";
        ConstrantManager.isAlive = 0;
        ConstrantManager.clickStr = "";
        ConstrantManager.isPased = false;
    }
}

/*
 * Validates caller-supplied session and subject parameters, then starts NoteActivity, and can also
 * ask the open note tool to close through EventBus. Each open overload first calls
 * ConstrantManager.resetData and then verifyParam. On success it reports to the callback, copies
 * the parameters into ConstrantManager's static fields, turns a one-letter subject code into a
 * full subject id and a display name, and starts NoteActivity with identity extras. On failure it
 * shows a toast and reports to the callback instead. The state lives in static fields, so each
 * open call overwrites what an earlier call stored.
 */
package com.mellevia.stu.notetool.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.mellevia.stu.notetool.activity.NoteActivity;
import com.mellevia.stu.notetool.callback.OpenNoteCallBack;
import com.mellevia.stu.notetool.model.NotifyFinishEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Lazily created single instance, reached through getInstance; the instance keeps no per-call
 * state, because every open call writes into ConstrantManager.
 */
public class NoteToolManager {

    /**
     * Volatile so that a thread reading the reference sees a fully constructed instance once
     * getInstance has assigned it.
     */
    private static volatile NoteToolManager noteToolManager;
    private SharedPreferences userSettings;

    private NoteToolManager(){}

    /**
     * Takes the class lock on every call, so the null check and the assignment cannot interleave
     * between threads; the first call creates the instance and all later calls return that same
     * object.
     */
    public static NoteToolManager getInstance(){
        synchronized (NoteToolManager.class) {
            if(noteToolManager ==null){
                noteToolManager = new NoteToolManager();
            }
        }
        return noteToolManager;
    }

    //资源
    public void openZenrerenNoteTool(Context context, String noteUrl, String childSchoolID, String childUserID,
                                   String childUserName, int userType, String token,
                                   String currentSystemid, String currentSystemName,
                                   String currentNoteSubjectID, String currentNoteSubject,
                                   String currentResourceName, String currentResourceID,
                                   String MaterialID , String MaterialName , int MaterialTotal ,
                                   String ResourceAndroidLink , String ResourceIOSLink ,
                                   String ResourcePCLink , OpenNoteCallBack callback){
        // Runs before validation, so even a call that verifyParam rejects clears whatever a
        // previous open call stored.
        ConstrantManager.resetData();
        // verifyParam tests the URL, school id, user name, token, system id and subject id for
        // null or empty, and requires userType to equal 2; childUserID and currentResourceID are
        // passed to it but not tested.
        if (this.verifyParam(context, noteUrl, childSchoolID, childUserID, childUserName, userType, token,  currentSystemid, currentNoteSubjectID, currentResourceID)){

               // The success callback fires before any field is stored or the activity is started,
               // so a callback that reads ConstrantManager at this point sees the values left by
               // the reset.
               if(callback !=null)callback.onSuccess("开启成功");

                Intent intent = new Intent(context, NoteActivity.class);
                ConstrantManager.NOTE_URL = noteUrl;
                // Built by plain concatenation, so noteUrl is expected to end with "/"; for
                // example "base/" gives "base/api/V2/Notes/UploadImg".
                ConstrantManager.UPLOAD_URL = noteUrl + "api/V2/Notes/UploadImg";
                //存入共有参数
                ConstrantManager.childSchoolID = childSchoolID;
                ConstrantManager.childUserID = childUserID;
                ConstrantManager.childUserName = childUserName;
                ConstrantManager.userType = userType;
                ConstrantManager.Token = token;
                ConstrantManager.currentSystemid = currentSystemid;
                ConstrantManager.currentSystemName = currentSystemName;
                ConstrantManager.fixSystemid = currentSystemid;
                ConstrantManager.fixSystemName = currentSystemName;
                ConstrantManager.currentResourceName = currentResourceName;
                // A null resource id leaves the value set by resetData rather than writing null;
                // currentResourceName above is assigned even when null.
                if (currentResourceID != null)ConstrantManager.currentResourceID = currentResourceID;

                //当前学科匹配(特殊编码转化成学科字段)
                String currentNoteSubjectID_temp = currentNoteSubjectID;
                if (currentNoteSubjectID != null) {
                    if (currentNoteSubjectID.equals("C"))
                        currentNoteSubjectID_temp = "S1-English";
                    else if (currentNoteSubjectID.equals("D"))
                        currentNoteSubjectID_temp = "S2-Physics";
                    else if (currentNoteSubjectID.equals("A"))
                        currentNoteSubjectID_temp = "S2-Chinese";
                    else if (currentNoteSubjectID.equals("B"))
                        currentNoteSubjectID_temp = "S2-Maths";
                    else if (currentNoteSubjectID.equals("E"))
                        currentNoteSubjectID_temp = "S2-Chemistry";
                    else if (currentNoteSubjectID.equals("F"))
                        currentNoteSubjectID_temp = "S2-Biology";
                    else if (currentNoteSubjectID.equals("G"))
                        currentNoteSubjectID_temp = "S2-Politics";
                    else if (currentNoteSubjectID.equals("H"))
                        currentNoteSubjectID_temp = "S2-History";
                    else if (currentNoteSubjectID.equals("I"))
                        currentNoteSubjectID_temp = "S2-Geography";
                }
                // The fix and current subject ids both receive the translated id, as the system id
                // and name do above.
                ConstrantManager.fixNoteSubjectID =  currentNoteSubjectID_temp;
                ConstrantManager.currentNoteSubjectID = currentNoteSubjectID_temp;

                //当前学科
                if (currentNoteSubject == null || currentNoteSubject.equals("")){
                    // verifyParam already rejected a null subject id, and the translation only
                    // substitutes non-null literals, so this check always passes here.
                    if (currentNoteSubjectID_temp != null) {
                        // Substring tests run in the order written and the first match wins; for
                        // example "S2-Maths" matches "Maths" and yields "数学", while an id matching
                        // none of the listed words falls through to the English name.
                        if (currentNoteSubjectID_temp.contains("English"))
                            ConstrantManager.fixNoteSubject = "英语";
                        else if (currentNoteSubjectID_temp.contains("Biology"))
                            ConstrantManager.fixNoteSubject = "生物";
                        else if (currentNoteSubjectID_temp.contains("Chemistry"))
                            ConstrantManager.fixNoteSubject = "化学";
                        else if (currentNoteSubjectID_temp.contains("Chinese"))
                            ConstrantManager.fixNoteSubject = "语文";
                        else if (currentNoteSubjectID_temp.contains("Geography"))
                            ConstrantManager.fixNoteSubject = "地理";
                        else if (currentNoteSubjectID_temp.contains("History"))
                            ConstrantManager.fixNoteSubject = "历史";
                        else if (currentNoteSubjectID_temp.contains("Maths"))
                            ConstrantManager.fixNoteSubject = "数学";
                        else if (currentNoteSubjectID_temp.contains("Physics"))
                            ConstrantManager.fixNoteSubject = "物理";
                        else if (currentNoteSubjectID_temp.contains("Politics"))
                            ConstrantManager.fixNoteSubject = "政治";
                        else if (currentNoteSubjectID_temp.contains("Other"))
                            ConstrantManager.fixNoteSubject = "其他";
                        else{
                            //无法识别传入学科均设置为英语
                            ConstrantManager.fixNoteSubject = "英语";
                        }
                        // The derived display name is mirrored into the current subject field so
                        // that both start out equal.
                        ConstrantManager.currnetNoteSubject =  ConstrantManager.fixNoteSubject;
                    }
                } else {
                    // The caller's name is stored without checking it against the subject id, so
                    // the name and the id can disagree.
                    ConstrantManager.fixNoteSubject = currentNoteSubject;
                    ConstrantManager.currnetNoteSubject = currentNoteSubject;
                }

                //存入资源共有参数
                if (MaterialID != null)ConstrantManager.MaterialID = MaterialID;
                ConstrantManager.MaterialName = MaterialName;
                ConstrantManager.MaterialTotal = MaterialTotal;
                ConstrantManager.ResourceAndroidLink = ResourceAndroidLink;
                ConstrantManager.ResourceIOSLink = ResourceIOSLink;
                ConstrantManager.ResourcePCLink = ResourcePCLink;

                // These extras repeat the identity values that were just stored in
                // ConstrantManager; userType travels as an int extra.
                intent.putExtra("systemId",currentSystemid);
                intent.putExtra("userId", childUserID);
                intent.putExtra("userType", userType);
                intent.putExtra("userName", childUserName);
                intent.putExtra("schoolId", childSchoolID);
                intent.putExtra("token",token);
                context.startActivity(intent);
        }else {
            // The toast and the failure callback carry the same message, and the activity is not
            // started.
            TextViewUtils.showToast(context,0,"参数不合法，开启笔记工具失败！");
            if(callback !=null)callback.onFailure("参数不合法，开启笔记工具失败！");
        }
    }

    //科目
    public void openZenrerenNoteTool(Context context, String noteUrl, String childSchoolID, String childUserID,
                                   String childUserName, int userType, String token ,
                                   String currentSystemid, String currentSystemName,
                                   String currentNoteSubjectID,
                                   String currentResourceID, String currentResourceName ,OpenNoteCallBack callback){
        // This overload takes no subject name and no material or link arguments, so those
        // ConstrantManager fields keep whatever resetData gives them.
        ConstrantManager.resetData();
        // It applies the same validation as the other overload, so the same null or empty rules
        // and the userType value of 2 apply.
        if (this.verifyParam(context, noteUrl, childSchoolID, childUserID, childUserName, userType, token, currentSystemid, currentNoteSubjectID, currentResourceID)){

                if(callback !=null)callback.onSuccess("开启成功");

                Intent intent = new Intent(context, NoteActivity.class);

                ConstrantManager.NOTE_URL = noteUrl;
                ConstrantManager.UPLOAD_URL = noteUrl + "api/V2/Notes/UploadImg";
                //存入共有参数
                ConstrantManager.childSchoolID = childSchoolID;
                ConstrantManager.childUserID = childUserID;
                ConstrantManager.childUserName = childUserName;
                ConstrantManager.userType = userType;
                ConstrantManager.Token = token;
                ConstrantManager.currentSystemid = currentSystemid;
                ConstrantManager.currentSystemName = currentSystemName;
                ConstrantManager.fixSystemid = currentSystemid;
                ConstrantManager.fixSystemName = currentSystemName;
                ConstrantManager.currentResourceName = currentResourceName;
                if (currentResourceID != null)ConstrantManager.currentResourceID = currentResourceID;

                //当前学科匹配(特殊编码转化成学科字段)
                String currentNoteSubjectID_temp = currentNoteSubjectID;
                if (currentNoteSubjectID != null) {
                    if (currentNoteSubjectID.equals("C"))
                        currentNoteSubjectID_temp = "S1-English";
                    else if (currentNoteSubjectID.equals("D"))
                        currentNoteSubjectID_temp = "S2-Physics";
                    else if (currentNoteSubjectID.equals("A"))
                        currentNoteSubjectID_temp = "S2-Chinese";
                    else if (currentNoteSubjectID.equals("B"))
                        currentNoteSubjectID_temp = "S2-Maths";
                    else if (currentNoteSubjectID.equals("E"))
                        currentNoteSubjectID_temp = "S2-Chemistry";
                    else if (currentNoteSubjectID.equals("F"))
                        currentNoteSubjectID_temp = "S2-Biology";
                    else if (currentNoteSubjectID.equals("G"))
                        currentNoteSubjectID_temp = "S2-Politics";
                    else if (currentNoteSubjectID.equals("H"))
                        currentNoteSubjectID_temp = "S2-History";
                    else if (currentNoteSubjectID.equals("I"))
                        currentNoteSubjectID_temp = "S2-Geography";
                }
                ConstrantManager.fixNoteSubjectID =  currentNoteSubjectID_temp;
                ConstrantManager.currentNoteSubjectID = currentNoteSubjectID_temp;

                //当前学科
                if (currentNoteSubjectID_temp != null) {
                    if (currentNoteSubjectID_temp.contains("English"))
                        ConstrantManager.fixNoteSubject = "英语";
                    else if (currentNoteSubjectID_temp.contains("Biology"))
                        ConstrantManager.fixNoteSubject = "生物";
                    else if (currentNoteSubjectID_temp.contains("Chemistry"))
                        ConstrantManager.fixNoteSubject = "化学";
                    else if (currentNoteSubjectID_temp.contains("Chinese"))
                        ConstrantManager.fixNoteSubject = "语文";
                    else if (currentNoteSubjectID_temp.contains("Geography"))
                        ConstrantManager.fixNoteSubject = "地理";
                    else if (currentNoteSubjectID_temp.contains("History"))
                        ConstrantManager.fixNoteSubject = "历史";
                    else if (currentNoteSubjectID_temp.contains("Maths"))
                        ConstrantManager.fixNoteSubject = "数学";
                    else if (currentNoteSubjectID_temp.contains("Physics"))
                        ConstrantManager.fixNoteSubject = "物理";
                    else if (currentNoteSubjectID_temp.contains("Politics"))
                        ConstrantManager.fixNoteSubject = "政治";
                    else if (currentNoteSubjectID_temp.contains("Other"))
                        ConstrantManager.fixNoteSubject = "其他";
                    else{
                        //无法识别传入学科均设置为英语
                        ConstrantManager.fixNoteSubject = "英语";
                    }
                    // Both subject name fields end up with the same derived value.
                    ConstrantManager.currnetNoteSubject =  ConstrantManager.fixNoteSubject;
                }

                intent.putExtra("systemId",currentSystemid);
                intent.putExtra("userId", childUserID);
                intent.putExtra("userType", userType);
                intent.putExtra("userName", childUserName);
                intent.putExtra("schoolId", childSchoolID);
                intent.putExtra("token",token);
                // The same extras as the other overload are attached, so NoteActivity receives
                // identical keys from either entry point.
                context.startActivity(intent);
        }else {
            TextViewUtils.showToast(context,0,"参数不合法，开启笔记工具失败！");
            if(callback !=null)callback.onFailure("参数不合法，开启笔记工具失败！");
        }
    }
    /**
     * Posts a NotifyFinishEvent on the default EventBus; only subscribers registered at the moment
     * of the post receive it, because a plain post is not kept for later subscribers.
     */
    public void closeNotetool(){
        NotifyFinishEvent notifyFinishEvent=new NotifyFinishEvent();
        notifyFinishEvent.setFinishSigin(1);//finishSigin   0：关闭无痕模式界面  1：关闭整个笔记工具
        EventBus.getDefault().post(notifyFinishEvent);
    }

    /**
     * The context argument is accepted but not read; the result depends only on the string fields
     * and userType.
     */
    private boolean verifyParam(Context context, String noteUrl, String childSchoolID, String childUserID, String childUserName,
                                int userType,String token , String currentSystemid, String currentNoteSubjectID, String currentResourceID){
           // Emptiness is tested with equals(""), so a string made only of spaces counts as
           // present; every condition must hold for the method to return true.
           if (noteUrl != null && !noteUrl.equals("")
                    && childSchoolID != null && !childSchoolID.equals("")
                    && childUserName != null && !childUserName.equals("")
                    && userType == 2
                    && token != null && !token.equals("")
                    && currentSystemid != null && !currentSystemid.equals("")
                   && currentNoteSubjectID != null && !currentNoteSubjectID.equals("")){
               return true;
            }else {
               return false;
            }
    }

}

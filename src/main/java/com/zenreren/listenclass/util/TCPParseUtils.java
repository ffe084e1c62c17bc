/*
 * Parses pipe-separated text messages received over TCP, shaped as T|Action|field..., into message
 * types and payload values. parseTCPData classifies a message by its action name, and most other
 * methods pull fields out of one kind of message. On a mismatch they return an empty string, null,
 * -1, an empty list or an empty object. Every split uses the limit Integer.MAX_VALUE, so trailing
 * empty fields are kept and field counts stay stable. parseStudent instead reads a student roster
 * XML file from disk and deletes it after parsing.
 */
package com.zenreren.listenclass.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zenreren.listenclass.bean.ClassInfo;
import com.zenreren.listenclass.bean.MaterialBean;
import com.zenreren.listenclass.bean.SignStudentModel;
import com.zenreren.listenclass.common.TcpMsgType;
import com.zenreren.listenclass.parse.PullTitleParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class TCPParseUtils {
    public TcpMsgType parseTCPData(String tcpReceiveData) {		 
        // With this limit, T|PT_DataShow|1| splits into four parts with the last one empty; a
        // plain split would drop that part and leave three.
        String[] stringtable = tcpReceiveData.split("\\|", Integer.MAX_VALUE);
        // The T marker is matched ignoring case, and a message without it, or without an action
        // field, falls through to other.
        if (stringtable.length > 1 && "T".equalsIgnoreCase(stringtable[0])) {
            String strActionName = stringtable[1];
            if ("PT_GetStudentInfo".equalsIgnoreCase(strActionName)) {
                return TcpMsgType.Get_studentInfo;
            } else if ("PT_DataShow".equalsIgnoreCase(strActionName)) {
                return TcpMsgType.Show_LesssonPlan;
            } else if ("PT_QuestionStart".equalsIgnoreCase(strActionName)) {
                return TcpMsgType.Start_Question;
            } else if ("PT_QuestionStop".equalsIgnoreCase(strActionName)) {
                return TcpMsgType.Stop_Question;
            } else if ("PT_QuestionFinish".equalsIgnoreCase(strActionName)) {
                return TcpMsgType.Finish_Question;
            } else if ("PT_FileDownloadList".equalsIgnoreCase(strActionName)) {
                return TcpMsgType.File_DownloadList;
            } else if ("PT_FileDownload".equalsIgnoreCase(strActionName)) {
                return TcpMsgType.File_Download;
            } else if ("PT_TeacherStop".equalsIgnoreCase(strActionName)) {
                return TcpMsgType.Exit_teacher;
            } else if ("PT_QuestionResult".equalsIgnoreCase(strActionName)) {
                return TcpMsgType.Question_Result;
            } else if ("PT_QuestionAgain".equalsIgnoreCase(strActionName)) {
                return TcpMsgType.Question_Again;
            } else if ("PT_ExamStart".equalsIgnoreCase(strActionName)) {
                return TcpMsgType.Exam_Start;
            } else if ("PT_ExamStop".equalsIgnoreCase(strActionName)) {
                return TcpMsgType.Exam_Stop;
            } else if ("PT_ExamResult".equalsIgnoreCase(strActionName)) {
                return TcpMsgType.Exam_Result;
            } else if ("PT_ExamShowAnswer".equalsIgnoreCase(strActionName)) {
                return TcpMsgType.Exam_show_Answer;
            } else if ("PT_ExamComment".equalsIgnoreCase(strActionName)) {
                return TcpMsgType.Exam_Comment;
            } else if ("PT_StartLogin".equalsIgnoreCase(strActionName)) {
                return TcpMsgType.Sign_Start_Login;
            } else if ("PT_CancelLogin".equalsIgnoreCase(strActionName)) {
                return TcpMsgType.Sign_Cancel_Login;
            } else if ("PT_CompleteLogin".equalsIgnoreCase(strActionName)) {
                return TcpMsgType.Sign_Complete_login;
            } else if ("PT_StudentLoginReturn".equalsIgnoreCase(strActionName)) {
                return TcpMsgType.Sign_Return_Login;
            } else if ("PT_ChangePassword".equalsIgnoreCase(strActionName)) {
                return TcpMsgType.Teacher_Change_Password;
            } else if ("PT_UserLogout".equals(strActionName)) {
                return TcpMsgType.Teacher_Logout;
            }
        }
        return TcpMsgType.other;
    }
    public static List<MaterialBean> parseMaterialShow(String strRevMsg) {
        List<MaterialBean> materials = new ArrayList<>();
        return materials;
    }

    /**
     * 作用：解析答题结果消息
     *
     * @param strRevMsg 接收到的TCP消息
     * @return
     */
    public String parseQuestionResult(String strRevMsg) {
        String[] stringtable = strRevMsg.split("\\|", Integer.MAX_VALUE);
        // Needs at least the T marker, the action and one value, so T|PT_QuestionResult|A gives A;
        // any mismatch gives an empty string.
        if (stringtable.length < 3 || !"T".equalsIgnoreCase(stringtable[0])) {
            return "";
        }
        String strActionName = stringtable[1];
        if (!"PT_QuestionResult".equalsIgnoreCase(strActionName)) {
            return "";
        }
        return stringtable[2];// 答题结果
    }

    /**
     * 作用：接收显示教学资料消息的具体解析
     *
     * @param strRevMsg 接收到的TCP消息
     * @return 解析出来的路径
     */
    public ArrayList<String> parseLessonPlan(String strRevMsg) {
        String[] stringtable = strRevMsg.split("\\|", Integer.MAX_VALUE);
        if (stringtable.length < 3 || !"T".equalsIgnoreCase(stringtable[0]))
            return null;

        String strActionName = stringtable[1];
        if (!"PT_DataShow".equalsIgnoreCase(strActionName))
            return null;

        ArrayList<String> listFilePath = new ArrayList<String>();
        int type;
        try {
            // A non-numeric type field returns null, the same as a malformed message.
            type = Integer.parseInt(stringtable[2]);
        } catch (NumberFormatException e) {
            return null;
        }
        // Type 1 needs 4 parts, type 2 needs 5 and type 3 needs 7; type 0 needs only the 3 already
        // checked.
        if ((type == 1 && stringtable.length < 4)
                || (type == 2 && stringtable.length < 5)
                || (type == 3 && stringtable.length < 7)) {
            return null;
        }
        if (type == 0) {

            String strPrefix = "file:///android_asset/";
            String strSurfix = ".html";
            listFilePath.add("欢迎进入星桥听课系统，请等待教师选择上课资料..." + ":" + strPrefix
                    + "welcome" + strSurfix);

        } else if (type == 1) {
            listFilePath.add(stringtable[3]);
        } else if (type == 2) {
            listFilePath.add(stringtable[3]);
            listFilePath.add(stringtable[4]);
        } else if (type == 3) {
            listFilePath.add(stringtable[3]);
            listFilePath.add(stringtable[4]);
            listFilePath.add(stringtable[5]);
            // The fourth entry is added only when part 6 has non-empty text before its first
            // colon: x:y is kept, while :y or a value with no colon is dropped.
            int colonIndex = stringtable[6].indexOf(":");
            String tmp = colonIndex < 0 ? "" : stringtable[6]
                    .substring(0, colonIndex);
            if (!"".equalsIgnoreCase(tmp)) {
                listFilePath.add(stringtable[6]);
            }
        }
        return listFilePath;
    }

    /**
     * 作用：解析xml文件
     *
     * @return
     */
    public static ArrayList<SignStudentModel> parseStudent(
            Context mContext, String strPath) {
        PullTitleParser mPullStudentListParser = new PullTitleParser();
        ArrayList<SignStudentModel> studentList = new ArrayList<>();
        try {
            File file = new File(strPath);
            if (!file.exists()) {
                // The Toast is shown on the main thread, so any thread may call this; the empty
                // list comes back at once.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "学生花名册不存在", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            } else {
                FileInputStream is = new FileInputStream(file);
                // The roster file is deleted only after parsing succeeds. If opening or parsing
                // throws, the exception is printed, the file stays on disk and the empty list is
                // returned.
                studentList = mPullStudentListParser.parseStudentListXml(is);
                com.blankj.utilcode.util.FileUtils.delete(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return studentList;
    }

    public String parseShowAnswerFlag(String strRevMsg) {
        String[] stringtable = strRevMsg.split("\\|", Integer.MAX_VALUE);
        // Same rule as parseQuestionResult, but for PT_ExamShowAnswer: part 2 is returned,
        // otherwise an empty string.
        boolean isTCP = stringtable.length > 2 && "T".equalsIgnoreCase(stringtable[0]);
        if (!isTCP) {
            return "";
        }
        String strActionName = stringtable[1];
        if (!"PT_ExamShowAnswer".equalsIgnoreCase(strActionName)) {
            return "";
        }
        return stringtable[2];
    }

    /**
     * 作用：解析开始签到消息。
     *
     * @param strRevMsg 接收到的TCP消息
     * @return 消息的结果以数组的形式返回
     */
    public String[] parseSignClass(String strRevMsg) {
        // Both entries stay null unless the message is a PT_StartLogin with at least four parts.
        // In that case entry 0 is part 2 and entry 1 is part 3, so callers must check for null.
        String[] info = new String[2];
        String[] stringtable = strRevMsg.split("\\|", Integer.MAX_VALUE);
        if (stringtable.length > 3 && "T".equalsIgnoreCase(stringtable[0])) {
            String strActionName = stringtable[1];
            if ("PT_StartLogin".equalsIgnoreCase(strActionName)) {
                // 接收到开始签到消息
                info[0] = stringtable[2];
                info[1] = stringtable[3];
            }
        }
        return info;
    }

    /**
     * 作用：开始答题解析
     *
     * @param strRevMsg ：接收到的TCP消息
     * @return 解析出答题类型
     */
    public int parseStartQuestion(String strRevMsg) {
        String[] stringtable = strRevMsg.split("\\|", Integer.MAX_VALUE);
        // A message that is too short, lacks the T marker or has another action also gives -1.
        if (stringtable.length > 2 && "T".equalsIgnoreCase(stringtable[0])) {
            String strActionName = stringtable[1];
            if ("PT_QuestionStart".equalsIgnoreCase(strActionName)) {
                String questionType = stringtable[2];
                // 该题目的类型：1、2、3，其他返回-1
                if ("1".equalsIgnoreCase(questionType)) {
                    return 1;
                } else if ("2".equalsIgnoreCase(questionType)) {
                    return 2;
                } else if ("3".equalsIgnoreCase(questionType)) {
                    return 3;
                }
            }
        }
        return -1;
    }

    /**
     * 作用：整个班级内容的更新的解析
     *
     * @param strRevMsg
     * @return
     */
    public static ClassInfo parseClassInfoUpdate(String strRevMsg) {
        String[] stringtable = strRevMsg.split("\\|", Integer.MAX_VALUE);
        ClassInfo classinfo = new ClassInfo();
        // Neither the T marker nor the action name is checked. Any message with at least four
        // parts fills the class name from part 2 and the password from part 3, and shorter ones
        // give an empty ClassInfo.
        if (stringtable.length > 3) {
            classinfo.setClassName(stringtable[2]);
            classinfo.setClassPassword(stringtable[3]);
        }
        return classinfo;
    }

    public static ClassInfo parseTeacherLogout(String strRevMsg) {
        String[] stringtable = strRevMsg.split("\\|", Integer.MAX_VALUE);
        ClassInfo classinfo = new ClassInfo();
        // Same shape as parseClassInfoUpdate, but parts 2 and 3 become the teacher name and class
        // ID, again without checking T or the action.
        if (stringtable.length > 3) {
            classinfo.setTeacherName(stringtable[2]);
            classinfo.setClassID(stringtable[3]);
        }
        return classinfo;
    }

    public ArrayList<String> parseAnswerQuestion(String strRevMsg) {
        ArrayList<String> answers = new ArrayList<>();
        String[] stringtable = strRevMsg.split("\\|", Integer.MAX_VALUE);
        // The answer payload is part 4. Fewer than five parts gives an empty list, and neither T
        // nor the action name is checked.
        if (stringtable.length < 5) {
            return answers;
        }
        String strAnswer = stringtable[4];
        // Pipes inside answers travel escaped as @%#@! so they don't split the message, and they
        // are restored before the answers are split on *&#%@. A*&#%@B@%#@!C becomes the two
        // answers A and B|C.
        String strAnswerNew = strAnswer.replace("@%#@!", "|");
        // The limit keeps a trailing empty answer, so A*&#%@ gives A and an empty string.
        String[] stringtableNew = strAnswerNew.split("\\*&#%@",
                Integer.MAX_VALUE);
        for (int i = 0; i < stringtableNew.length; i++) {
            answers.add(stringtableNew[i]);
        }
        return answers;
    }

    /**
     * 作用：解析登录消息的返回
     *
     * @param strRevMsg
     * @return
     */
    public String parseLoginReturn(String strRevMsg) {
        String[] stringtable = strRevMsg.split("\\|", Integer.MAX_VALUE);
        if (stringtable.length < 3 || !"T".equalsIgnoreCase(stringtable[0])) {
            return "";
        }
        String strActionName = stringtable[1];
        // Part 2 is returned only for PT_StudentLoginReturn; any other action gives an empty
        // string.
        if ("PT_StudentLoginReturn".equalsIgnoreCase(strActionName)) {
            return stringtable[2];
        }
        return "";
    }


    public String parseExit(String strRevMsg) {
        String[] stringtable = strRevMsg.split("\\|", Integer.MAX_VALUE);
        if (stringtable.length < 3 || !"T".equalsIgnoreCase(stringtable[0])) {
            return "";
        }
        String strActionName = stringtable[1];
        // Part 2 is returned only for PT_TeacherStop; shorter messages or other actions give an
        // empty string.
        if ("PT_TeacherStop".equalsIgnoreCase(strActionName)) {
            return stringtable[2];
        }
        return "";
    }

}

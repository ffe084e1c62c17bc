package com.zenreren.useraccount.securitysetting.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenreren.useraccount.R;
import com.zenreren.useraccount.securitysetting.bean.Que;
import com.zenreren.useraccount.userinfosetting.activities.AsBaseActivity;
import com.zenreren.useraccount.userinfosetting.base.CallBackManager;
import com.zenreren.useraccount.userinfosetting.base.Personalset;
import com.zenreren.useraccount.userinfosetting.netrequest.RetrofitServiceManager;
import com.zenreren.useraccount.userinfosetting.netrequest.UserinfoStringLoader;
import com.zenreren.useraccount.userinfosetting.utils.NetParamsUtils;
import com.zenreren.useraccount.userinfosetting.utils.StringUtil;
import com.zenreren.useraccount.userinfosetting.utils.WebApiUtil;
import com.zenreren.useraccount.userinfosetting.utils.ZxGsonUtil;
import com.zenreren.base.authentication.view.PickerView;
import com.zenreren.useraccount.userinfosetting.view.ProDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

/**
 * 修改密保问题与答案界面
 */
public class PwdQueActivity extends AsBaseActivity implements View.OnClickListener {
    /**
     * Extra key for a Parcelable ArrayList of Que supplied by the caller.
     */
    public static final String FLAG_QUELIST = "queList";//由外面传递过来的问题与答案
    private EditText etFirst;//第一个问题message
    private EditText etSecond;//第二个问题message
    private LinearLayout llQueList;//密保问题列表
    private TextView tvQueAdd;//添加问题
    private LayoutInflater inflater;
    private ArrayList<Que> queList;
    private View queView;//自定义View

    /**
     * These values match the ptype strings "0", "1" and "2" sent to SetSecQA.
     */
    private final int TYPE_ADD = 0;//密保问题添加
    private final int TYPE_MODIFY = 1;//密保问题修改
    private final int TYPE_DELETE = 2;//密保问题删除

    private Que que;//临时变量

    private AlertDialog mAddDialog;
    private AlertDialog mModifyDialog;
    private AlertDialog mDeleteDialog;
    private boolean isSueccess = false;
    private AlertDialog mChooseDialog;

    private List<String> ques;
    private RelativeLayout rl_userinfo_top_hint;
    private TextView tv_userinfo_top_hint;
    /**
     * Last question id a dialog was built for, shared by all three dialogs.
     */
    private StringBuffer sbBeforeQueId = new StringBuffer();
    private StringBuffer sb;
    private ProDialog proDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.useraccount_activity_userinfo_securitysetting_que);
        findView();
        Intent intent = getIntent();
        queList = intent.getParcelableArrayListExtra(FLAG_QUELIST);
        // With no list passed in, the screen shows the failure hint and returns before init, so no
        // rows are built.
        if (queList == null) {
            noDataView();
            tv_userinfo_top_hint.setText(R.string.pass_params_failed);
            tvQueAdd.setVisibility(View.GONE);
            return;
        } else if (queList.size() == 0) {
            noDataView();
        }
        // This runs for both empty and non-empty lists. The hint is only visible when noDataView
        // has run.
        tv_userinfo_top_hint.setText("暂未设置密保问题");
        ques = new ArrayList<>();
        Log.d("cloud", queList.toString());
        init();
    }

    @Override
    protected void onDestroy() {
        // Showing dialogs are closed before the window goes away.
        if (proDialog != null && proDialog.isShowing())
            proDialog.cancel();
        if (mAddDialog != null && mAddDialog.isShowing())
            mAddDialog.cancel();
        if (mChooseDialog != null && mChooseDialog.isShowing())
            mChooseDialog.cancel();
        if (mDeleteDialog != null && mDeleteDialog.isShowing())
            mDeleteDialog.cancel();
        if (mModifyDialog != null && mModifyDialog.isShowing())
            mModifyDialog.cancel();
        super.onDestroy();
    }

    private void findView() {
        tv_userinfo_top_hint = findViewById(R.id.tv_userinfo_top_hint);
        llQueList = findViewById(R.id.llQueList);
        // The add action lives in the toolbar's right-hand text view, not in this layout.
        tvQueAdd = toolbar.findViewById(R.id.tvActionBarRight);
        tvQueAdd.setVisibility(View.VISIBLE);
        tvQueAdd.setText("添加");
        tvQueAdd.setOnClickListener(this);
        rl_userinfo_top_hint = findViewById(R.id.rl_userinfo_top_hint);
    }

    private void init() {
        setCenterTitle(R.string.manager_safe_que);
        setLeftEvent(this);
        tvQueAdd.setOnClickListener(this);
        inflater = LayoutInflater.from(this);
        // Rows are added in the order given. Once a third row exists, adding is hidden.
        if (queList.size() > 0) {
            for (Que que : queList) {
                if (!addQueView(que))
                    tvQueAdd.setVisibility(View.GONE);
            }
        } else {
            tvQueAdd.setVisibility(View.VISIBLE);
        }
    }

    private boolean addQueView(Que que) {
        queView = inflater.inflate(R.layout.useraccount_userinfo_securitysetting_que_item, null);
        TextView tvQueCon = queView.findViewById(R.id.tvQueCon);
        queView.findViewById(R.id.tvQueModify).setOnClickListener(new QueClickListener(que));
        queView.findViewById(R.id.tvQueDelete).setOnClickListener(new QueClickListener(que));
        tvQueCon.setText(que.getQueCon());
        llQueList.addView(queView);
        //判断是否超过3个问题答案
        return llQueList.getChildCount() < 3;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivActionBarLeft) {
            exit();
        } else if (id == R.id.tvActionBarRight) {
            showAddDialog();
        }
    }

    private void exit() {
        // Result code 3 is returned only if at least one add, modify or delete succeeded in this
        // session.
        if (isSueccess)
            setResult(3);
        finish();
    }

    @Override
    public void onBackPressed() {
        exit();
    }


    private void showDeleteDialog(final Que que) {
        // dealResult and setSecQADataParse act on this field, so it must name the clicked question
        // before the request starts.
        this.que = que;
        // The dialog is reused only when que equals the id text recorded last time; otherwise it
        // is rebuilt with this question's listeners. That record is shared by the add, modify and
        // delete dialogs.
        if (mDeleteDialog == null || !que.equals(sbBeforeQueId.toString())) {
            View view = inflater.inflate(R.layout.useraccount_dialog_manager_safe_dialog_safe_que, null);
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            tvTitle.setText(R.string.manager_safe_que_delete);

            TextView tvName = view.findViewById(R.id.tvName);
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(que.getQueCon());

            final EditText etFirst = view.findViewById(R.id.etFirst);
            etFirst.setHint(R.string.manager_safe_que_hint_ans);

            TextView tvCancel = view.findViewById(R.id.tvCancel);
            TextView tvSure = view.findViewById(R.id.tvSure);
            tvCancel.setText(R.string.manager_safe_que_close_dialog);
            tvSure.setText(R.string.manager_safe_que_dialog_delete);

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDeleteDialog.cancel();
                    etFirst.setText("");
                }
            });

            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ans = etFirst.getText().toString().trim();
                    if (!TextUtils.isEmpty(ans)) {
                        // dealResult clears the activity-level etFirst, so it must point at this
                        // dialog's input before the request is sent.
                        PwdQueActivity.this.etFirst = etFirst;
                        //ptype, qid, question, answer,re_answer
                        String[] arr = new String[]{"2", que.getQueID(), que.getQueCon(), ans, ""};
                        String logParam = NetParamsUtils.getRequestPm(arr);

                        setSecQA(logParam, TYPE_DELETE);
                    } else {
                        toast(R.string.manager_safe_que_toast_ans_null);
                    }
                }
            });

            mDeleteDialog = new AlertDialog.Builder(this, R.style.dialog_soft_input)
                    .setView(view)
                    .create();
            // Not cancelable, so only the Cancel button closes it, and that path also clears the
            // input.
            mDeleteDialog.setCancelable(false);

            // Records this question's id for the reuse check on the next open.
            if (sbBeforeQueId != null && sbBeforeQueId.length() > 0)
                sbBeforeQueId.delete(0, sbBeforeQueId.length());
            sbBeforeQueId.append(que.getQueID());
        }
        mDeleteDialog.show();
    }

    private void showModifyDialog(final Que que) {
        this.que = que;

        if (mModifyDialog == null || !que.equals(sbBeforeQueId.toString())) {
            View view = inflater.inflate(R.layout.useraccount_dialog_manager_safe_dialog_safe_que, null);
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            tvTitle.setText(R.string.manager_safe_que_modify);

            TextView tvName = view.findViewById(R.id.tvName);
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(que.getQueCon());

            final EditText etFirst = view.findViewById(R.id.etFirst);
            etFirst.setHint(R.string.manager_safe_que_hint_modify);

            final EditText etSecond = view.findViewById(R.id.etSecond);
            etSecond.setHint(R.string.manager_safe_que_hint_ans2);

            view.findViewById(R.id.llSecond).setVisibility(View.VISIBLE);

            TextView tvCancel = view.findViewById(R.id.tvCancel);
            TextView tvSure = view.findViewById(R.id.tvSure);
            tvCancel.setText(R.string.manager_safe_que_close_dialog);
            tvSure.setText(R.string.manager_safe_que_dialog_modify);

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mModifyDialog.cancel();
                    etFirst.setText("");
                    etSecond.setText("");
                }
            });

            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String qVerify = etFirst.getText().toString().trim();
                    String ansVerify = etSecond.getText().toString().trim();
                    if (!TextUtils.isEmpty(qVerify) && !TextUtils.isEmpty(ansVerify)) {
                        // Both fields must reference this dialog's inputs, because dealResult
                        // clears them after a successful modify.
                        PwdQueActivity.this.etFirst = etFirst;
                        PwdQueActivity.this.etSecond = etSecond;
                        //ptype, qid, question, answer,re_answer
                        String[] arr = new String[]{"1", que.getQueID(), que.getQueCon(), qVerify, ansVerify};
                        String logParam = NetParamsUtils.getRequestPm(arr);

                        setSecQA(logParam, TYPE_MODIFY);
                    } else {
                        toast(R.string.manager_safe_que_toast_ans_null);
                    }
                }
            });

            mModifyDialog = new AlertDialog.Builder(this, R.style.dialog_soft_input)
                    .setView(view)
                    .create();
            mModifyDialog.setCancelable(false);


            if (sbBeforeQueId != null && sbBeforeQueId.length() > 0)
                sbBeforeQueId.delete(0, sbBeforeQueId.length());
            sbBeforeQueId.append(que.getQueID());
        }
        mModifyDialog.show();
    }

    private void showAddDialog() {
        // A fresh Que on every open, because the add dialog's confirm handler writes into whatever
        // this field holds. Reusing the old object would change an entry already in queList.
        que = new Que();
        if (mAddDialog == null || !que.equals(sbBeforeQueId.toString())) {
            View view = inflater.inflate(R.layout.useraccount_dialog_manager_safe_dialog_safe_que, null);
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            tvTitle.setText(R.string.manager_safe_que_add);

            final EditText etFirst = view.findViewById(R.id.etFirst);
            etFirst.setHint(R.string.manager_safe_que_hint_add);

            ImageView ivChoice = view.findViewById(R.id.ivChoice);
            ivChoice.setVisibility(View.VISIBLE);

            final EditText etSecond = view.findViewById(R.id.etSecond);
            etSecond.setHint(R.string.manager_safe_que_hint_ans);

            view.findViewById(R.id.llSecond).setVisibility(View.VISIBLE);

            TextView tvCancel = view.findViewById(R.id.tvCancel);
            TextView tvSure = view.findViewById(R.id.tvSure);
            tvCancel.setText(R.string.manager_safe_que_close_dialog);
            tvSure.setText(R.string.manager_safe_que_dialog_add);

            ivChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getSysSecQueDataParse and the picker's confirm button fill the
                    // activity-level etFirst, so it is bound to this dialog first.
                    PwdQueActivity.this.etFirst = etFirst;
                    // System questions are fetched only while the cached list is empty. The
                    // response handler opens the picker itself.
                    if (ques == null || ques.size() <= 0) {
                        getSysSecQue("");
                    } else
                        showSysQue(etFirst);
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAddDialog.cancel();
                    etFirst.setText("");
                    etSecond.setText("");
                }
            });

            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = etFirst.getText().toString().trim();
                    String ans = etSecond.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        toast(R.string.manager_safe_que_toast_que_null);
                        return;
                    } else if (!StringUtil.checkSecQue(text)) {
                        toast(R.string.manager_safe_que_toast_que_formaterror);
                        return;
                    }
                    if (TextUtils.isEmpty(ans)) {
                        toast(R.string.manager_safe_que_toast_ans_null);
                    } else {
                        PwdQueActivity.this.etFirst = etFirst;
                        PwdQueActivity.this.etSecond = etSecond;
                        // que here is the activity field set by showAddDialog, not a captured
                        // parameter.
                        que.setQueCon(text);
                        //ptype, qid, question, answer,re_answer
                        String[] arr = new String[]{"0", "", Uri.encode(text), Uri.encode(ans), ""};
                        String logParam = NetParamsUtils.getRequestPm(arr);

                        setSecQA(logParam, TYPE_ADD);
                    }
                }
            });

            mAddDialog = new AlertDialog.Builder(this, R.style.dialog_soft_input)
                    .setView(view)
                    .create();
            mAddDialog.setCancelable(false);


            if (sbBeforeQueId != null && sbBeforeQueId.length() > 0)
                sbBeforeQueId.delete(0, sbBeforeQueId.length());
            sbBeforeQueId.append(que.getQueID());
        }
        mAddDialog.show();
    }

    //服务器交互后，处理结果
    private void dealResult(int type, boolean isSucess) {
        if (type == TYPE_ADD) {
            if (isSucess) {
                toast(R.string.manager_safe_que_toast_add_success);
                // que already carries the entered content and, from setSecQADataParse, the new id.
                queList.add(que);
                if (!addQueView(que))
                    tvQueAdd.setVisibility(View.GONE);
                //dismiss
                if (mAddDialog != null && mAddDialog.isShowing()) {
                    mAddDialog.cancel();
                }
                // These are the add dialog's inputs, bound on confirm.
                etFirst.setText("");
                etSecond.setText("");
                resetVisiblity();
            } else
                toast(R.string.manager_safe_que_toast_add_fail);
        } else if (TYPE_MODIFY == type) {
            if (isSucess) {
                toast(R.string.manager_safe_que_toast_modify_success);
                // Modify only closes the dialog; the rows and queList are left as they are.
                mModifyDialog.cancel();
                etFirst.setText("");
                etSecond.setText("");
            } else
                toast(R.string.manager_safe_que_toast_modify_fail);
        } else if (TYPE_DELETE == type) {
            if (isSucess) {
                toast(R.string.manager_safe_que_toast_delete_success);
                queList.remove(que);
                // queView is the row captured when its delete button was clicked, not necessarily
                // the last added one.
                llQueList.removeView(queView);
                // A successful delete always leaves fewer than 3 rows, so adding is allowed again.
                tvQueAdd.setVisibility(View.VISIBLE);
                //dismiss
                if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
                    mDeleteDialog.cancel();
                }
                etFirst.setText("");
                resetVisiblity();
            } else
                toast(R.string.manager_safe_que_toast_delete_fail);
        }
    }

    //问题点击事件
    private class QueClickListener implements View.OnClickListener {

        private Que que;

        public QueClickListener(Que que) {
            this.que = que;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tvQueModify) {
                showModifyDialog(que);
            } else if (id == R.id.tvQueDelete) {
                // The delete button sits two levels below its row's root, so this points queView
                // at the clicked row. dealResult then removes exactly that row on success. Without
                // this, it would remove the last row built by addQueView.
                queView = (View) v.getParent().getParent();
                showDeleteDialog(que);
            }
        }
    }

    private void showSysQue(EditText etQue) {
        if (mChooseDialog == null) {
            View root = LayoutInflater.from(etQue.getContext())
                    .inflate(R.layout.useraccount_dialog_userinfo_securitysetting_safe_choosequestion, null);
            PickerView pickerView = root.findViewById(R.id.pv_manager_safe_dialog_choosequestion);
            TextView tvSure = root.findViewById(R.id.tvSure);
            TextView tvCancel = root.findViewById(R.id.tvCancel);
            // The picker is filled once, when this dialog is first built.
            pickerView.setData(ques);
            // Holds the last item the picker reported. It stays empty if the user confirms without
            // moving the picker.
            sb = new StringBuffer();
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no selection reported, the middle item is used, presumably the picker's
                    // initial position. For example, 5 questions gives index 2.
                    if (TextUtils.isEmpty(sb.toString())) {
                        if (ques.size() >= 0) {
                            etFirst.setText(ques.get(ques.size() / 2));
                        } else {
                            etFirst.setText("");
                        }
                    } else {
                        etFirst.setText(sb.toString());
                    }
                    mChooseDialog.dismiss();
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChooseDialog.dismiss();
                }
            });
            pickerView.setSelectedListener(new PickerView.OnItemSelectListener() {
                @Override
                public void onItemSelect(String text) {
                    if (sb.length() > 0)
                        sb.delete(0, sb.length());
                    sb.append(text);
                }
            });

            mChooseDialog = new AlertDialog.Builder(etQue.getContext(), R.style.dialog_soft_input)
                    .setView(root)
                    .create();
            mChooseDialog.setCancelable(false);
        }
        mChooseDialog.show();
    }


    private void noDataView() {
        rl_userinfo_top_hint.setVisibility(View.VISIBLE);
        tv_userinfo_top_hint.setVisibility(View.VISIBLE);
        tv_userinfo_top_hint.setText("暂未设置密保问题");
        tv_userinfo_top_hint.setCompoundDrawables(null, draw_nodata_view, null, null);
        llQueList.setVisibility(View.GONE);
    }

    //-------------------------------WebCallFx start------------------------//
    /**
     * 获取系统密保问题
     *
     * @param param
     */
    private void getSysSecQue(String param) {
        showProcessDialog();
        Retrofit retrofit = RetrofitServiceManager.getStringRetrofit(address);
        UserinfoStringLoader loader = new UserinfoStringLoader(retrofit);
        loader.getSysSecQue("GetSysSecQue", Personalset.token, param)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        getSysSecQueDataParse(result);
                        // The result is parsed before the progress dialog closes. Parsing may open
                        // the picker on success.
                        dismissProcessDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissProcessDialog();
                        toast(R.string.manager_safe_que_toast_sysque_fail);
                    }
                });
    }


    private void getSysSecQueDataParse(String result) {

        List<Que> list = null;

        if (!TextUtils.isEmpty(result)) {
            ZxGsonUtil gsonUtil = new ZxGsonUtil();
            JsonObject resultObj = WebApiUtil.getResult(result).getAsJsonObject();
            int error = resultObj.get("error").getAsInt();
            if (error == 0) {
                JsonArray queArr = resultObj.get("data").getAsJsonArray();
                // Only each question's content is kept; the picker works on plain strings.
                list = gsonUtil.jsonToList(queArr.toString(), Que.class);
                if (list == null || list.size() <= 0) {
                    toast(R.string.manager_safe_que_toast_sysque_no);
                    return;
                }
                if (list != null) {
                    ques.clear();
                    for (Que q : list) {
                        ques.add(q.getQueCon());
                    }
                }
                showSysQue(etFirst);
            } else if (error == 3) {
                toast(R.string.manager_token_invalid);
                CallBackManager.getInstance().invalid(error);
            } else {
                toast(R.string.manager_safe_que_toast_sysque_fail);
            }
        } else
            toast(R.string.manager_safe_que_toast_sysque_fail);
    }


    /**
     * 添加、修改或删除问题
     *
     * @param param
     * @param type
     */
    private void setSecQA(String param, final int type) {
        showProcessDialog();
        Retrofit retrofit = RetrofitServiceManager.getStringRetrofit(address);
        UserinfoStringLoader loader = new UserinfoStringLoader(retrofit);
        loader.setSecQA("SetSecQA", Personalset.token, param)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        setSecQADataParse(result, type);
                        dismissProcessDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissProcessDialog();
                        toast(R.string.manager_safe_que_update_failed);
                    }
                });
    }

    private void setSecQADataParse(String result, int type) {
        if (!TextUtils.isEmpty(result)) {
            // Expects an object carrying an integer error and, on 0, a data object with an integer
            // result.
            JsonObject resultObj = WebApiUtil.getResult(result).getAsJsonObject();
            int error = resultObj.get("error").getAsInt();
            if (error == 0) {
                JsonObject data = resultObj.get("data").getAsJsonObject();
                int res = data.get("result").getAsInt();
                // Result codes: -1 means verification failed, 0 is a failure for the given type, 1
                // is success, 4 is a duplicate question, and anything else is a generic failure.
                if (res == -1) {
                    toast(R.string.manager_safe_que_toast_verify);
                } else if (res == 0) {
                    dealResult(type, false);
                } else if (res == 1) {
                    if (type == TYPE_ADD) {
                        // The id is taken only for adds, so the new row's Que carries the server
                        // id for later modify or delete calls.
                        if (data.has("newid")) {
                            String newId = data.get("newid").getAsString();
                            que.setQueID(newId);
                        }
                    }
                    dealResult(type, true);
                    // Set after the UI update and never reset, so any one successful change makes
                    // exit report result code 3.
                    isSueccess = true;
                }else if (res == 4){
                    toast("添加的密保问题重复");
                }else{
                    toast(R.string.manager_safe_que_update_failed);
                }
            } else if (error == 3) {
                toast(R.string.manager_token_invalid);
                CallBackManager.getInstance().invalid(error);
            } else {
                toast(R.string.manager_safe_que_update_failed);
            }
        } else
            toast(R.string.manager_safe_que_update_failed);
    }

    //-------------------------------WebCallFx end------------------------//

    private void resetVisiblity() {
        // The top hint shows only when no rows remain. With 1 or more rows it is hidden, and the
        // list stays visible in every case.
        int childCount = llQueList.getChildCount();
        if (childCount >= 3) {
            rl_userinfo_top_hint.setVisibility(View.GONE);
            tv_userinfo_top_hint.setVisibility(View.GONE);
            llQueList.setVisibility(View.VISIBLE);
            tv_userinfo_top_hint.setCompoundDrawables(null, draw_nodata_view, null, null);
        } else if (childCount == 0) {
            rl_userinfo_top_hint.setVisibility(View.VISIBLE);
            tv_userinfo_top_hint.setVisibility(View.VISIBLE);
            llQueList.setVisibility(View.VISIBLE);
            tv_userinfo_top_hint.setCompoundDrawables(null, draw_nodata_view, null, null);
        } else {
            rl_userinfo_top_hint.setVisibility(View.GONE);
            tv_userinfo_top_hint.setVisibility(View.GONE);
            llQueList.setVisibility(View.VISIBLE);
            tv_userinfo_top_hint.setCompoundDrawables(null, draw_nodata_view, null, null);
        }

    }
}

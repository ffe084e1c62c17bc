/*
 * Searches the school directory over the network by keyword and returns the chosen school's name
 * and decrypted address to the caller. Nothing loads on start. A search runs only from the
 * keyboard's search action, the search button, or a tap on the empty layout, and each of these
 * goes through searchSchool. The text watcher keeps the clear icon and the button label in step
 * with the box, and the button decides between closing and searching from that label. Answers fill
 * mSchoolList, the adapter's own list, and refreshUI chooses between the list and the empty
 * layout.
 */
package com.zenreren.base.authentication.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenreren.base.authentication.R;
import com.zenreren.base.authentication.adapter.SchoolAdapter;
import com.zenreren.base.authentication.api.AuthenticationLoader;
import com.zenreren.base.authentication.bean.SchoolBean;
import com.zenreren.base.authentication.bean.SchoolInfoResult;
import com.zenreren.base.authentication.library.EmptyLayout;
import com.zenreren.base.authentication.library.RetrofitServiceManager;
import com.zenreren.base.authentication.utils.EncryptUtil;
import com.zenreren.base.authentication.utils.ToastUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

public class SelectSchoolActivity extends BaseActivity {

    /**
     * Same value as in SelectAllSchoolActivity; item clicks finish with this code rather than
     * RESULT_OK.
     */
    public static final int RESULT_SELECT_SCHOOL_CODE = 34;

    private EditText etSchoolKey;
    private ImageView ivSchoolDelete;
    private TextView tvCancelSearch;

    private SchoolAdapter mAdapter;
    private List<SchoolBean> mSchoolList;

    private EmptyLayout emptyLayout;
    private LinearLayout mLLHaveData;
    private RecyclerView mRecyclerSchool;
    /**
     * Subscription of the latest search, disposed in onDestroy; each new search replaces it.
     */
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication_activity_select_school);

        initView();
    }

    @Override
    protected boolean isAddToolbar() {
        return false;
    }

    private void initView() {
        etSchoolKey = (EditText) findViewById(R.id.et_school_key);
        // Focus goes to the search box at once, and the clear icon starts hidden because the box
        // starts empty.
        etSchoolKey.requestFocus();
        ivSchoolDelete = (ImageView) findViewById(R.id.iv_school_delete);
        ivSchoolDelete.setVisibility(View.INVISIBLE);
        tvCancelSearch = (TextView) findViewById(R.id.tv_cancel_search);

        mLLHaveData = (LinearLayout) findViewById(R.id.ll_have_data);

        mSchoolList = new ArrayList<>();

        mRecyclerSchool = (RecyclerView) findViewById(R.id.recycler_school);
        mAdapter = new SchoolAdapter(R.layout.authentication_item_school, mSchoolList);
        mRecyclerSchool.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerSchool.setAdapter(mAdapter);

        emptyLayout = (EmptyLayout) findViewById(R.id.emptyLayout);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry re-runs the search with whatever the box holds now, so an emptied box only
                // shows the toast.
                searchSchool(etSchoolKey.getText().toString().trim());
            }
        });

        etSchoolKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace counts as text here, so a single space shows the clear icon while
                // afterTextChanged trims and keeps the label 取消.
                if (TextUtils.isEmpty(s)) {
                    ivSchoolDelete.setVisibility(View.INVISIBLE);
                } else {
                    ivSchoolDelete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The label holds the button's state: 取消 for empty or blank text, 搜索 otherwise.
                tvCancelSearch.setText(TextUtils.isEmpty(s.toString().trim()) ? "取消" : "搜索");
            }
        });

        etSchoolKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is consumed; returning false leaves other actions to
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchStr = etSchoolKey.getText().toString().trim();
                    hideKeyboard();
                    searchSchool(searchStr);
                    return true;
                }
                return false;
            }
        });

        ivSchoolDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSchoolKey.setText("");
            }
        });

        tvCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchStr = etSchoolKey.getText().toString().trim();
                // Reads the label set in afterTextChanged: with 取消 the screen closes, otherwise a
                // search runs.
                if (tvCancelSearch.getText().toString().equalsIgnoreCase("取消")) {
                    finish();
                } else {
                    hideKeyboard();
                    searchSchool(searchStr);
                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores clicks while the list is empty.
                if (mSchoolList.size() <= 0) {
                    return;
                }
                SchoolBean schoolBean = mSchoolList.get(position);

                Intent intent = new Intent();
                intent.putExtra("SchoolName", schoolBean.getSchoolName());
                String schoolMainSvrAddr = schoolBean.getSchoolMainSvrAddr();
                // As in SelectAllSchoolActivity, the address goes through LgMgr_ParamDecrypt
                // before it is put under "SchoolAddress".
                String schoolAddr = EncryptUtil.LgMgr_ParamDecrypt(schoolMainSvrAddr);
                intent.putExtra("SchoolAddress", schoolAddr);

                setResult(RESULT_SELECT_SCHOOL_CODE, intent);

                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    private void searchSchool(String searchStr) {
        // 判断是否为空
        if (TextUtils.isEmpty(searchStr)) {
            ToastUtil.show(this, "学校名称不能为空!", Toast.LENGTH_SHORT);
            return;
        }

        showProcessDialog();
        Retrofit retrofit = RetrofitServiceManager.getGsonRetrofit("https://school-directory.example/API/SchoolMgr/");
        AuthenticationLoader loader = new AuthenticationLoader(retrofit);
        // The request carries both reverseMD5 of the key and the plain key.
        String cmd = EncryptUtil.reverseMD5(searchStr);
        mDisposable = loader.searchSchoolInfoByKeyword(cmd, searchStr).subscribe(new Consumer<SchoolInfoResult>() {
            @Override
            public void accept(SchoolInfoResult result) throws Exception {
                dismissProcessDialog();
                // A null result shows error type 2 with the list area hidden.
                if (result == null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    mLLHaveData.setVisibility(View.GONE);
                    emptyLayout.setErrorType(2);
                    return;
                }

                // Clearing before the code check means a rejected answer also empties the list,
                // although refreshUI is not called on that path.
                mSchoolList.clear();
                if (result.getCode() == 1) {
                    List<SchoolBean> schoolList = result.getSchoolList();
                    // Code 1 with a null or empty list still reaches refreshUI, which then shows
                    // the no-result message.
                    if (schoolList != null && schoolList.size() > 0) {
                        mSchoolList.addAll(schoolList);
                        refreshUI();
                    } else {
                        refreshUI();
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    mLLHaveData.setVisibility(View.GONE);
                    emptyLayout.setErrorType(2);
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dismissProcessDialog();
                // Any thrown error shows the same type 2 layout as a null or rejected answer.
                emptyLayout.setVisibility(View.VISIBLE);
                mLLHaveData.setVisibility(View.GONE);
                emptyLayout.setErrorType(2);
            }
        });

    }

    /**
     * Shows the list when mSchoolList has rows, otherwise the empty layout with type 6 and
     * 暂未搜索到学校; the adapter is notified in both cases.
     */
    private void refreshUI() {
        if (mSchoolList != null && mSchoolList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            mLLHaveData.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            mLLHaveData.setVisibility(View.GONE);
            emptyLayout.setErrorType(6, "暂未搜索到学校");
        }
        mAdapter.notifyDataSetChanged();
    }

}

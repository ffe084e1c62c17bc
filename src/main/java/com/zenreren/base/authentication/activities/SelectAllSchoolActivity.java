/*
 * Lets the user pick a school from the full directory and returns its name and decrypted address
 * to the caller. On start it fetches every school over the network. A good, non-empty answer is
 * sorted by pinyin letter, shown, and replaces the local school store. A null result, a rejected
 * code or a thrown error falls back to whatever the store already holds. The store then serves all
 * typing in the search box, so search never goes back to the network, and every path either fills
 * mSchoolList through refreshUI or clears it before notifying the adapter.
 */
package com.zenreren.base.authentication.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenreren.base.authentication.R;
import com.zenreren.base.authentication.adapter.AllSchoolAdapter;
import com.zenreren.base.authentication.api.AuthenticationLoader;
import com.zenreren.base.authentication.bean.SchoolBean;
import com.zenreren.base.authentication.bean.SchoolInfoResult;
import com.zenreren.base.authentication.dao.SchoolListResponse;
import com.zenreren.base.authentication.library.EmptyLayout;
import com.zenreren.base.authentication.library.RetrofitServiceManager;
import com.zenreren.base.authentication.utils.EncryptUtil;
import com.zenreren.base.authentication.utils.PinyinComparator;
import com.zenreren.base.authentication.utils.PinyinUtils;
import com.zenreren.base.authentication.view.SideBar;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Retrofit;

public class SelectAllSchoolActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivAuthenticationLeft;
    private TextView tvAuthenticationTitle;
    private EditText etSchoolKey;
    private RecyclerView recyclerSchool;
    private ImageView ivSchoolDelete;

    /**
     * Backing list handed to the adapter in initView; it is emptied and refilled in place and
     * never replaced, so the adapter always sees the same list object.
     */
    private List<SchoolBean> mSchoolList;
    private AllSchoolAdapter mAdapter;

    private EmptyLayout emptyLayout;
    private LinearLayout llHaveData;
    private TextView searchSchoolHint;

    private SideBar sideBar;
    private TextView tvLetterDialog;
    private LinearLayoutManager mLayoutManager;
    /**
     * Holds the subscription of the latest fetch so that onDestroy can dispose it.
     */
    private Disposable mDisposable;

    /**
     * Same value as in SelectSchoolActivity; item clicks finish with this code rather than
     * RESULT_OK, so callers must check for 34.
     */
    public static final int RESULT_SELECT_SCHOOL_CODE = 34;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication_activity_select_all_school);

        // Views and the adapter must exist before the listeners below and the fetch callbacks
        // touch them, so initView runs first and the network call runs last.
        initView();

        initEnvent();

        initListener();

        getDataFromNet();
    }

    private void initEnvent() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mLayoutManager.scrollToPosition(position);
                }

            }
        });

        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty or error layout retries the whole fetch.
                getDataFromNet();
            }
        });
    }

    private void getDataFromNet() {
        showProcessDialog();
        // Each call builds a new Retrofit instance and loader for the school directory endpoint.
        Retrofit retrofit = RetrofitServiceManager.getGsonRetrofit("https://school-directory.example/API/SchoolMgr/");
        AuthenticationLoader loader = new AuthenticationLoader(retrofit);
        // The request argument is EncryptUtil.reverseMD5 applied to the word "all", passed to
        // getAllSchoolInfo.
        mDisposable = loader.getAllSchoolInfo(EncryptUtil.reverseMD5("all"))
                .subscribe(new Consumer<SchoolInfoResult>() {
                    @Override
                    public void accept(SchoolInfoResult schoolInfoResult) throws Exception {
                        dismissProcessDialog();
                        // A null result is handled like a network failure, so stored schools are
                        // shown if there are any.
                        if (schoolInfoResult == null) {
                            handleNetWorkError();
                            return;
                        }

                        // Code 1 is the only accepted answer; any other code also takes the
                        // stored-list fallback.
                        if (schoolInfoResult.getCode() == 1) {
                            List<SchoolBean> schoolList = schoolInfoResult.getSchoolList();
                            if (schoolList != null && schoolList.size() > 0) {
                                // refreshUI shows the list and returns the sorted copy, so the
                                // store receives schools in display order.
                                List<SchoolBean> sortSchoolList = refreshUI(schoolList);

                                // 保存到数据库中
                                SchoolBean[] beans = new SchoolBean[sortSchoolList.size()];
                                // 先删除所有学校
                                SchoolListResponse.getInstance(getContext()).deleteAllSchools();
                                // Together with the delete just above, this leaves the store
                                // holding exactly this answer, with no schools left over from
                                // earlier fetches.
                                SchoolListResponse.getInstance(getContext()).insertSchoolList(sortSchoolList.toArray(beans));

                            } else {
                                // 清空数据库中的学校并提示用户
                                SchoolListResponse.getInstance(getContext()).deleteAllSchools();
                                // An empty success also wipes the store, so later searches find
                                // nothing; the empty layout then shows error type 5 instead of the
                                // type 2 used for failures.
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyLayout.setErrorType(5);
                            }
                        } else {
                            handleNetWorkError();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissProcessDialog();
                        handleNetWorkError();
                    }
                });
    }

    /**
     * Fallback shared by a null result, a non-1 code and a thrown error: show the stored list if
     * it has any school, otherwise the empty layout with error type 2.
     */
    private void handleNetWorkError() {
        List<SchoolBean> allSchoolList = SchoolListResponse.getInstance(this).getAllSchoolList();
        if (allSchoolList != null && allSchoolList.size() > 0) {
            // 说明以前有存过信息，则更新页面
            refreshUI(allSchoolList);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setErrorType(2);
        }
    }

    /**
     * 根据返回的学校列表更新页面
     */
    private List<SchoolBean> refreshUI(List<SchoolBean> schoolList) {
        // Every caller passes a non-empty list, so the empty layout is always hidden here.
        emptyLayout.setVisibility(View.GONE);
        //  设值首字母
        List<SchoolBean> sortSchoolList = new ArrayList<>();
        for (int i = 0; i < schoolList.size(); i++) {
            SchoolBean schoolBean = schoolList.get(i);
            // Sort letter: the result of getPinyinFirstLetter goes through ccs2Pinyin, and the
            // first character of that, uppercased, becomes the letter. For example, an output of
            // "beijing" gives "B". An empty conversion result would make substring throw.
            String pinyin = PinyinUtils.getPinyinFirstLetter(schoolBean.getSchoolName());
            String pinyinFormat = PinyinUtils.ccs2Pinyin(pinyin);
            String sortLetter = pinyinFormat.substring(0, 1).toUpperCase();
            // The letter is set on the caller's own beans; the new list only holds those same
            // beans so they can be reordered.
            schoolBean.setSortLetters(sortLetter);
            sortSchoolList.add(schoolBean);
        }
        // 排序
        Collections.sort(sortSchoolList, new PinyinComparator());

        // Clear and addAll keep the adapter's list object, and notifyDataSetChanged redraws every
        // row because no finer change is reported.
        mSchoolList.clear();
        mSchoolList.addAll(sortSchoolList);
        mAdapter.notifyDataSetChanged();

        return sortSchoolList;
    }

    private void initListener() {
        ivAuthenticationLeft.setOnClickListener(this);
        ivSchoolDelete.setOnClickListener(this);

        tvAuthenticationTitle.setText("选择学校");

        etSchoolKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty or spaces-only key restores browse mode. The side bar and letter
                // headers come back, the highlight key is cleared, and the full stored list is
                // shown.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    ivSchoolDelete.setVisibility(View.INVISIBLE);
                    sideBar.setVisibility(View.VISIBLE);
                    searchSchoolHint.setVisibility(View.GONE);
                    mAdapter.setShowHead(true);
                    mAdapter.setKey("");

                    List<SchoolBean> allSchoolList = SchoolListResponse.getInstance(getContext()).getAllSchoolList();
                    if (allSchoolList != null && allSchoolList.size() > 0) {
                        refreshUI(allSchoolList);
                    } else {
                        // With nothing stored, the list is emptied without showing the empty
                        // layout.
                        mSchoolList.clear();
                        mAdapter.notifyDataSetChanged();
                    }

                } else {
                    ivSchoolDelete.setVisibility(View.VISIBLE);
                    sideBar.setVisibility(View.INVISIBLE);
                    searchSchoolHint.setVisibility(View.VISIBLE);
                    mAdapter.setShowHead(false);
                    // For a non-empty key, the side bar is hidden, headers are turned off, and the
                    // trimmed key is passed to the adapter.
                    mAdapter.setKey(s.toString().trim());

                    // Searches only the local store, with the trimmed key wrapped in % on both
                    // sides; for example, typing ab queries "%ab%".
                    List<SchoolBean> searchSchoolList = SchoolListResponse.getInstance(getContext()).findSchoolListByKey("%" + s.toString().trim() + "%");
                    if (searchSchoolList != null && searchSchoolList.size() > 0) {
                        // The hint carries the match count; for example, 3 matches give 共搜索到3所学校:.
                        searchSchoolHint.setText("共搜索到" + searchSchoolList.size() + "所学校:");
                        // refreshUI also recomputes sort letters for the matches and re-sorts them
                        // with PinyinComparator.
                        refreshUI(searchSchoolList);

                    } else {
                        searchSchoolHint.setText("共搜索到0所学校:");
                        mSchoolList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected boolean isAddToolbar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the pending fetch's consumers from running against this destroyed
        // screen.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    private void initView() {
        ivAuthenticationLeft = (ImageView) findViewById(R.id.iv_authentication_Left);
        tvAuthenticationTitle = (TextView) findViewById(R.id.tv_authentication_Title);
        etSchoolKey = (EditText) findViewById(R.id.et_school_key);
        ivSchoolDelete = (ImageView) findViewById(R.id.iv_school_delete);

        llHaveData = (LinearLayout) findViewById(R.id.ll_have_data);
        searchSchoolHint = (TextView) findViewById(R.id.search_school_hint);

        recyclerSchool = (RecyclerView) findViewById(R.id.recycler_school);
        emptyLayout = (EmptyLayout) findViewById(R.id.emptyLayout);

        sideBar = (SideBar) findViewById(R.id.slide_bar);
        tvLetterDialog = (TextView) findViewById(R.id.tv_letter_dialog);
        sideBar.setTextView(tvLetterDialog);

        mSchoolList = new ArrayList<>();
        // The adapter wraps mSchoolList itself, which is why later code changes that list and then
        // notifies the adapter.
        mAdapter = new AllSchoolAdapter(mSchoolList);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerSchool.setLayoutManager(mLayoutManager);
        recyclerSchool.setAdapter(mAdapter);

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
                // The stored main server address goes through LgMgr_ParamDecrypt before it is
                // returned. The caller receives the name under "SchoolName" and this value under
                // "SchoolAddress".
                String schoolAddr = EncryptUtil.LgMgr_ParamDecrypt(schoolMainSvrAddr);
                intent.putExtra("SchoolAddress", schoolAddr);

                setResult(RESULT_SELECT_SCHOOL_CODE, intent);

                finish();
            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_authentication_Left) {
            finish();
        } else if (view.getId() == R.id.iv_school_delete) {
            // Clearing the text fires onTextChanged with an empty key, which restores the full
            // stored list.
            etSchoolKey.setText("");

        }
    }
}
